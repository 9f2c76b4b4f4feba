/*
 * Hands ButterKnife's bind call for GrabRedPacket to a new GrabRedPacketBinding, which it returns
 * as the Unbinder.
 */
package com.selvenex.mkmoney.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GrabRedPacket_ViewBinder implements ViewBinder<GrabRedPacket> {
  @Override
  public Unbinder bind(Finder finder, GrabRedPacket target, Object source) {
    return new GrabRedPacketBinding<>(target, finder, source);
  }
}
