/*
 * Fills the view fields of an ApplicationDetailsActivity from a layout source and clears them on
 * unbind. The constructor resolves each id through the Finder and stores it on the target,
 * including custom list, grid and progress-bar views and two plain View fields. unbind refuses to
 * run on a cleared binder, nulls the same fields, then drops its own reference to the target.
 */
package com.selvenex.mkmoney.ui.activity;

import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.ui.view.MyGridView;
import com.selvenex.mkmoney.ui.view.MyListView;
import com.selvenex.mkmoney.ui.view.MyProgressBar;

/**
 * Typed on any ApplicationDetailsActivity subclass so fields declared there are reachable by
 * direct assignment.
 */
public class ApplicationDetailsActivityUnbinder<T extends ApplicationDetailsActivity> implements Unbinder {
  protected T target;

  /**
   * A missing id or a view that is not of the requested class makes the Finder throw, aborting the
   * binding midway. The quoted text is used only to name the field in that error.
   */
  public ApplicationDetailsActivityUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.ivBack = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTop = finder.findRequiredViewAsType(source, R.id.tv_top, "field 'tvTop'", TextView.class);
    target.tvCenter = finder.findRequiredViewAsType(source, R.id.tv_center, "field 'tvCenter'", TextView.class);
    target.tvRight = finder.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivRight = finder.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.ivHead = finder.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvContent = finder.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvM = finder.findRequiredViewAsType(source, R.id.tv_m, "field 'tvM'", TextView.class);
    target.rel = finder.findRequiredViewAsType(source, R.id.rel, "field 'rel'", RelativeLayout.class);
    target.tvShuom = finder.findRequiredViewAsType(source, R.id.tv_shuom, "field 'tvShuom'", TextView.class);
    // findRequiredView without a class returns an untyped View, so line1 gets no type check,
    // unlike its neighbours.
    target.line1 = finder.findRequiredView(source, R.id.line1, "field 'line1'");
    target.rel2 = finder.findRequiredViewAsType(source, R.id.rel2, "field 'rel2'", RelativeLayout.class);
    // MyListView and MyGridView are requested by their own class, so the layout must declare those
    // exact custom types at these ids rather than the stock widgets.
    target.listView = finder.findRequiredViewAsType(source, R.id.listView, "field 'listView'", MyListView.class);
    target.tvJietu = finder.findRequiredViewAsType(source, R.id.tv_jietu, "field 'tvJietu'", TextView.class);
    target.line2 = finder.findRequiredView(source, R.id.line2, "field 'line2'");
    target.rel3 = finder.findRequiredViewAsType(source, R.id.rel3, "field 'rel3'", RelativeLayout.class);
    target.gridView = finder.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", MyGridView.class);
    target.hsView = finder.findRequiredViewAsType(source, R.id.hsView, "field 'hsView'", HorizontalScrollView.class);
    target.scroll = finder.findRequiredViewAsType(source, R.id.scroll, "field 'scroll'", ScrollView.class);
    target.tvDownload = finder.findRequiredViewAsType(source, R.id.tv_download, "field 'tvDownload'", TextView.class);
    // Same rule for the progress bar: the view at progressBar1 must be a MyProgressBar or binding
    // fails here.
    target.progressBar1 = finder.findRequiredViewAsType(source, R.id.progressBar1, "field 'progressBar1'", MyProgressBar.class);
    target.rr = finder.findRequiredViewAsType(source, R.id.rr, "field 'rr'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Rejects a second unbind; target is null only after an earlier call completed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvTop = null;
    target.tvCenter = null;
    target.tvRight = null;
    target.ivRight = null;
    target.ivHead = null;
    target.tvName = null;
    target.tvContent = null;
    target.tvM = null;
    target.rel = null;
    target.tvShuom = null;
    target.line1 = null;
    target.rel2 = null;
    target.listView = null;
    target.tvJietu = null;
    target.line2 = null;
    target.rel3 = null;
    target.gridView = null;
    target.hsView = null;
    target.scroll = null;
    target.tvDownload = null;
    target.progressBar1 = null;
    target.rr = null;

    // Dropping the target lets the activity be collected even while this binder object is still
    // referenced.
    this.target = null;
  }
}
