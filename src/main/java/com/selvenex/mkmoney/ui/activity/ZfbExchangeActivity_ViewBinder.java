/*
 * Creates a ZfbExchangeActivityBinding for a ZfbExchangeActivity from the given finder and source
 * and returns it as the Unbinder that ButterKnife later calls.
 */
package com.selvenex.mkmoney.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ZfbExchangeActivity_ViewBinder implements ViewBinder<ZfbExchangeActivity> {
  @Override
  public Unbinder bind(Finder finder, ZfbExchangeActivity target, Object source) {
    return new ZfbExchangeActivityBinding<>(target, finder, source);
  }
}
