/*
 * Binds seven views of the SignedInActivity layout, including a MyGridView, into fields of the
 * target and clears them on unbind. The constructor stores target and resolves each ID from
 * source. unbind nulls the same seven fields and then the reference, and throws if it is called
 * again.
 */
package com.selvenex.mkmoney.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.ui.view.MyGridView;

public class SignedInActivityBinding<T extends SignedInActivity> implements Unbinder {
  protected T target;

  public SignedInActivityBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.ivBack = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTop = finder.findRequiredViewAsType(source, R.id.tv_top, "field 'tvTop'", TextView.class);
    target.tvCenter = finder.findRequiredViewAsType(source, R.id.tv_center, "field 'tvCenter'", TextView.class);
    target.tvRight = finder.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivRight = finder.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.signIn = finder.findRequiredViewAsType(source, R.id.sign_in, "field 'signIn'", TextView.class);
    // The view at R.id.gridView must be a MyGridView instance. Any other class there fails the
    // cast with IllegalStateException.
    target.gridView = finder.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", MyGridView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The null check makes a second unbind throw instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvTop = null;
    target.tvCenter = null;
    target.tvRight = null;
    target.ivRight = null;
    target.signIn = null;
    target.gridView = null;

    this.target = null;
  }
}
