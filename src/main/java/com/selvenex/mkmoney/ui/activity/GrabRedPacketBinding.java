/*
 * Connects the GrabRedPacket screen's views to fields of the target and detaches them again. The
 * constructor looks up fifteen views by resource ID in source and writes each into a field of
 * target. It keeps target so unbind can null the same fields and then drop the reference. Calls
 * must go construct, then unbind once, because a second unbind throws. No click listeners are
 * attached, so unbind only clears fields.
 */
package com.selvenex.mkmoney.ui.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.selvenex.mkmoney.R;

public class GrabRedPacketBinding<T extends GrabRedPacket> implements Unbinder {
  /**
   * Non-null from construction until unbind. Its null state is how a repeated unbind is detected.
   */
  protected T target;

  public GrabRedPacketBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the ID is absent from source or the view is not
    // the given class. The quoted text only names the field in that message, and a failure
    // part-way leaves the earlier fields already set.
    target.ivBack = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTop = finder.findRequiredViewAsType(source, R.id.tv_top, "field 'tvTop'", TextView.class);
    target.tvCenter = finder.findRequiredViewAsType(source, R.id.tv_center, "field 'tvCenter'", TextView.class);
    target.tvRight = finder.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivRight = finder.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.time = finder.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.goGrad = finder.findRequiredViewAsType(source, R.id.go_grad, "field 'goGrad'", TextView.class);
    target.tvGrad = finder.findRequiredViewAsType(source, R.id.tv_grad, "field 'tvGrad'", TextView.class);
    target.comLayout = finder.findRequiredViewAsType(source, R.id.com, "field 'com'", LinearLayout.class);
    target.goTask = finder.findRequiredViewAsType(source, R.id.go_task, "field 'goTask'", TextView.class);
    target.not = finder.findRequiredViewAsType(source, R.id.not, "field 'not'", LinearLayout.class);
    target.redJe = finder.findRequiredViewAsType(source, R.id.red_je, "field 'redJe'", TextView.class);
    target.share = finder.findRequiredViewAsType(source, R.id.share, "field 'share'", TextView.class);
    target.win = finder.findRequiredViewAsType(source, R.id.win, "field 'win'", LinearLayout.class);
    target.start = finder.findRequiredViewAsType(source, R.id.start, "field 'start'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since the first call ends by setting this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvTop = null;
    target.tvCenter = null;
    target.tvRight = null;
    target.ivRight = null;
    target.time = null;
    target.goGrad = null;
    target.tvGrad = null;
    target.comLayout = null;
    target.goTask = null;
    target.not = null;
    target.redJe = null;
    target.share = null;
    target.win = null;
    target.start = null;

    // Released last so this binder no longer keeps the target reachable.
    this.target = null;
  }
}
