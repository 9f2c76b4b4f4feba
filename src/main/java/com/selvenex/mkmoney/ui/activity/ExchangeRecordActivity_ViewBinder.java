/*
 * Connects ExchangeRecordActivity to ButterKnife: bind passes finder, target and source to
 * bindTarget, which builds a new ExchangeRecordActivityUnbinder from them and returns it as the
 * Unbinder.
 */
package com.selvenex.mkmoney.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ExchangeRecordActivity_ViewBinder implements ViewBinder<ExchangeRecordActivity> {
  @Override
  public Unbinder bind(Finder finder, ExchangeRecordActivity target, Object source) {
    return bindTarget(finder, target, source);
  }

  public Unbinder bindTarget(Finder finder, ExchangeRecordActivity target, Object source) {
    return new ExchangeRecordActivityUnbinder<>(target, finder, source);
  }
}
