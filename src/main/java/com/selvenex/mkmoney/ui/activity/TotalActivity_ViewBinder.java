/*
 * Connects TotalActivity to its view bindings: bind casts the target and returns a
 * TotalActivityBinding built from target, finder and source as the Unbinder.
 */
package com.selvenex.mkmoney.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TotalActivity_ViewBinder implements ViewBinder {
  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    return bindTotalActivity(finder, (TotalActivity) target, source);
  }

  public Unbinder bindTotalActivity(Finder finder, TotalActivity target, Object source) {
    return new TotalActivityBinding<>(target, finder, source);
  }
}
