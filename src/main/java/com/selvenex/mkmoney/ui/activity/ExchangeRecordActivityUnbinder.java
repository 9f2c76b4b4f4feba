/*
 * Connects the views of an ExchangeRecordActivity layout to the activity's fields and clears them
 * again. The constructor looks up the title-bar views, a PullToRefreshListView and a few more
 * views by id and writes them into the target. unbind nulls the same fields, then releases the
 * target, and fails if it was already called.
 */
package com.selvenex.mkmoney.ui.activity;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.ui.view.PullToRefreshListView;

public class ExchangeRecordActivityUnbinder<T extends ExchangeRecordActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup is required; a missing id or mismatched view class makes the Finder throw before
   * the remaining fields are set.
   */
  public ExchangeRecordActivityUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.ivBack = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTop = finder.findRequiredViewAsType(source, R.id.tv_top, "field 'tvTop'", TextView.class);
    target.tvCenter = finder.findRequiredViewAsType(source, R.id.tv_center, "field 'tvCenter'", TextView.class);
    target.tvRight = finder.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivRight = finder.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    // Bound to R.id.list_view but typed as PullToRefreshListView, so the Finder throws if that id
    // holds any other widget.
    target.listView = finder.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", PullToRefreshListView.class);
    // Untyped lookup: view is accepted as whatever View sits at that id.
    target.view = finder.findRequiredView(source, R.id.view_, "field 'view'");
    target.iv = finder.findRequiredViewAsType(source, R.id.iv_, "field 'iv'", ImageView.class);
    target.tv = finder.findRequiredViewAsType(source, R.id.tv_, "field 'tv'", TextView.class);
    target.tv1 = finder.findRequiredViewAsType(source, R.id.tv_1, "field 'tv1'", TextView.class);
    target.rel = finder.findRequiredViewAsType(source, R.id.rel_, "field 'rel'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Target is null only after a previous unbind, so this makes a repeat call an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvTop = null;
    target.tvCenter = null;
    target.tvRight = null;
    target.ivRight = null;
    target.listView = null;
    target.view = null;
    target.iv = null;
    target.tv = null;
    target.tv1 = null;
    target.rel = null;

    this.target = null;
  }
}
