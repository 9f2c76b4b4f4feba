/*
 * Binder that hands view binding for AccountCenterActivity to AccountCenterActivityUnbinder,
 * passing it the target, finder and source; bind simply delegates to createUnbinder.
 */
package com.selvenex.mkmoney.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AccountCenterActivity_ViewBinder implements ViewBinder<AccountCenterActivity> {
  @Override
  public Unbinder bind(Finder finder, AccountCenterActivity target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, AccountCenterActivity target,
      Object source) {
    return new AccountCenterActivityUnbinder<>(target, finder, source);
  }
}
