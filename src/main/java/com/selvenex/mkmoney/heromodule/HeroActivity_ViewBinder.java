/*
 * ButterKnife's entry point for HeroActivity; bind hands all the work to a new
 * HeroActivityUnbinder.
 */
package com.selvenex.mkmoney.heromodule;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HeroActivity_ViewBinder implements ViewBinder<HeroActivity> {
  @Override public Unbinder bind(Finder finder, HeroActivity target, Object source) {
    return new HeroActivityUnbinder<>(target, finder, source);
  }
}
