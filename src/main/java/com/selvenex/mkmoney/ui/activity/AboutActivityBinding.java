/*
 * Connects AboutActivity's views to its fields and the back-icon click to setIvBack, and undoes
 * both in unbind.
 */
package com.selvenex.mkmoney.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.selvenex.mkmoney.R;

public class AboutActivityBinding<T extends AboutActivity> implements Unbinder {
  protected T target;

  private View ivBackView;

  public AboutActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming this description when the id is absent from the
    // layout; the view is kept so unbind can detach its listener.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'setIvBack'");
    ivBackView = view;
    // DebouncingOnClickListener drops clicks that arrive right after one another, so a double tap
    // calls setIvBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setIvBack();
      }
    });
    target.tvCenter = finder.findRequiredViewAsType(source, R.id.tv_center, "field 'tvCenter'", TextView.class);
    target.tvVersion = finder.findRequiredViewAsType(source, R.id.about_version, "field 'tvVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvCenter = null;
    target.tvVersion = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;

    this.target = null;
  }
}
