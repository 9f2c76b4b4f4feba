/*
 * Binds seven views of the WebViewActivity layout, among them a WebView, into fields of the target
 * and clears them on unbind. The constructor stores target and looks up each ID in source. unbind
 * nulls the same fields and then the reference, and throws on a second call.
 */
package com.selvenex.mkmoney.ui.activity;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.selvenex.mkmoney.R;

public class WebViewActivityBinding<T extends WebViewActivity> implements Unbinder {
  protected T target;

  public WebViewActivityBinding(T target, Finder finder, Object source) {
    this.target = target;

    // No iv_back lookup is made here, and the first view bound is tv_time.
    target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvTop = finder.findRequiredViewAsType(source, R.id.tv_top, "field 'tvTop'", TextView.class);
    target.tvCenter = finder.findRequiredViewAsType(source, R.id.tv_center, "field 'tvCenter'", TextView.class);
    target.tvRight = finder.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivRight = finder.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.tv5 = finder.findRequiredViewAsType(source, R.id.tv5, "field 'tv5'", TextView.class);
    // unbind only nulls this field and calls nothing on the WebView itself.
    target.webView = finder.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The null check turns a repeated unbind into an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTime = null;
    target.tvTop = null;
    target.tvCenter = null;
    target.tvRight = null;
    target.ivRight = null;
    target.tv5 = null;
    target.webView = null;

    this.target = null;
  }
}
