/*
 * Hands ButterKnife's bind call for QuestionActivity to a new QuestionActivityBinding, which it
 * returns as the Unbinder.
 */
package com.selvenex.mkmoney.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class QuestionActivity_ViewBinder implements ViewBinder<QuestionActivity> {
  @Override
  public Unbinder bind(Finder finder, QuestionActivity target, Object source) {
    return new QuestionActivityBinding<>(target, finder, source);
  }
}
