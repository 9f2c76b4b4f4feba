/*
 * Connects ButterKnife to SignedInActivity by creating a SignedInActivityBinding from the target,
 * finder and source, which is returned as the Unbinder.
 */
package com.selvenex.mkmoney.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SignedInActivity_ViewBinder implements ViewBinder<SignedInActivity> {
  /**
   * Passes straight to createUnbinder, so both methods produce the same binding object.
   */
  @Override public Unbinder bind(Finder finder, SignedInActivity target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, SignedInActivity target, Object source) {
    return new SignedInActivityBinding<>(target, finder, source);
  }
}
