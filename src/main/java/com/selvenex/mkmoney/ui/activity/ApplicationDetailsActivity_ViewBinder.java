/*
 * Connects ApplicationDetailsActivity to ButterKnife: bind hands its finder, target and source
 * straight to bindTarget, which wraps them in an ApplicationDetailsActivityUnbinder and returns it
 * as the Unbinder.
 */
package com.selvenex.mkmoney.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ApplicationDetailsActivity_ViewBinder implements ViewBinder<ApplicationDetailsActivity> {
  @Override
  public Unbinder bind(Finder finder, ApplicationDetailsActivity target, Object source) {
    return bindTarget(finder, target, source);
  }

  public Unbinder bindTarget(Finder finder, ApplicationDetailsActivity target, Object source) {
    return new ApplicationDetailsActivityUnbinder<>(target, finder, source);
  }
}
