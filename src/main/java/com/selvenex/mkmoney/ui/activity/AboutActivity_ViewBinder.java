/*
 * ButterKnife's entry point for AboutActivity: each bind call returns a new AboutActivityBinding
 * wired to the given target.
 */
package com.selvenex.mkmoney.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AboutActivity_ViewBinder implements ViewBinder<AboutActivity> {
  @Override
  public Unbinder bind(Finder finder, AboutActivity target, Object source) {
    return new AboutActivityBinding<>(target, finder, source);
  }
}
