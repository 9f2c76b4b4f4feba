/*
 * Connects WebViewActivity to its view bindings: bind casts the target and returns a
 * WebViewActivityBinding built from target, finder and source as the Unbinder.
 */
package com.selvenex.mkmoney.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WebViewActivity_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    return bindWebViewActivity(finder, (WebViewActivity) target, source);
  }

  public Unbinder bindWebViewActivity(Finder finder, WebViewActivity target, Object source) {
    return new WebViewActivityBinding<>(target, finder, source);
  }
}
