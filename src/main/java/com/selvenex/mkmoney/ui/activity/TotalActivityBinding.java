/*
 * Binds fourteen views of the TotalActivity layout into fields of the target and clears them in
 * unbind. They include a PullToRefreshListView and two untyped Views. The constructor keeps target
 * and resolves each ID against source. unbind nulls those fields and then the reference, and a
 * second unbind throws.
 */
package com.selvenex.mkmoney.ui.activity;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.ui.view.PullToRefreshListView;

public class TotalActivityBinding<T extends TotalActivity> implements Unbinder {
  protected T target;

  public TotalActivityBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.ivBack = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTop = finder.findRequiredViewAsType(source, R.id.tv_top, "field 'tvTop'", TextView.class);
    target.tvCenter = finder.findRequiredViewAsType(source, R.id.tv_center, "field 'tvCenter'", TextView.class);
    target.tvRight = finder.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivRight = finder.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    // findRequiredView without a class performs no cast, so any View type at R.id.view is
    // accepted. Note that the field is view1, not view.
    target.view1 = finder.findRequiredView(source, R.id.view, "field 'view1'");
    // Field and ID names cross over here. tv11 takes R.id.tv1, while tv1 further down takes
    // R.id.tv_1, so renaming either must keep these pairs intact.
    target.tv11 = finder.findRequiredViewAsType(source, R.id.tv1, "field 'tv11'", TextView.class);
    target.rel1 = finder.findRequiredViewAsType(source, R.id.rel1, "field 'rel1'", RelativeLayout.class);
    // The cast succeeds only if the view is an instance of this PullToRefreshListView class.
    target.listView = finder.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", PullToRefreshListView.class);
    // R.id.view_, with its trailing underscore, goes to the field view. The same pattern pairs
    // iv_, tv_ and rel_ with iv, tv and rel.
    target.view = finder.findRequiredView(source, R.id.view_, "field 'view'");
    target.iv = finder.findRequiredViewAsType(source, R.id.iv_, "field 'iv'", ImageView.class);
    target.tv = finder.findRequiredViewAsType(source, R.id.tv_, "field 'tv'", TextView.class);
    target.tv1 = finder.findRequiredViewAsType(source, R.id.tv_1, "field 'tv1'", TextView.class);
    target.rel = finder.findRequiredViewAsType(source, R.id.rel_, "field 'rel'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a repeat call, because the first unbind ends by nulling this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvTop = null;
    target.tvCenter = null;
    target.tvRight = null;
    target.ivRight = null;
    target.view1 = null;
    target.tv11 = null;
    target.rel1 = null;
    target.listView = null;
    target.view = null;
    target.iv = null;
    target.tv = null;
    target.tv1 = null;
    target.rel = null;

    this.target = null;
  }
}
