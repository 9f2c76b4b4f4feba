/*
 * ButterKnife entry point for RedPacketActivity: bind hands the target, finder and source to
 * RedPacketActivityBinding and returns it as the Unbinder.
 */
package com.selvenex.mkmoney.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RedPacketActivity_ViewBinder implements ViewBinder<RedPacketActivity> {
  @Override
  public Unbinder bind(Finder finder, RedPacketActivity target, Object source) {
    return new RedPacketActivityBinding<>(target, finder, source);
  }
}
