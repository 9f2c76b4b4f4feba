/*
 * Binds nineteen views of the RedPacketActivity layout into fields of the target and clears them
 * again. The constructor resolves each ID against source and casts it to ImageView, TextView,
 * EditText or LinearLayout. It stores target so unbind can later null every field it set and then
 * drop the reference. No listeners are registered, so the only shared state is the target
 * reference, and unbind may run just once, after construction.
 */
package com.selvenex.mkmoney.ui.activity;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.selvenex.mkmoney.R;

public class RedPacketActivityBinding<T extends RedPacketActivity> implements Unbinder {
  /**
   * Non-null between construction and unbind, and unbind reads it to find the fields to clear.
   */
  protected T target;

  public RedPacketActivityBinding(T target, Finder finder, Object source) {
    this.target = target;

    // A missing ID or a view of another class throws IllegalStateException here, naming the field
    // from the quoted text. Fields assigned before the failure stay set.
    target.ivBack = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTop = finder.findRequiredViewAsType(source, R.id.tv_top, "field 'tvTop'", TextView.class);
    target.tvCenter = finder.findRequiredViewAsType(source, R.id.tv_center, "field 'tvCenter'", TextView.class);
    target.tvRight = finder.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivRight = finder.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.llHeadImage = finder.findRequiredViewAsType(source, R.id.ll_head_image, "field 'llHeadImage'", LinearLayout.class);
    target.tvLastTime = finder.findRequiredViewAsType(source, R.id.tv_last_time, "field 'tvLastTime'", TextView.class);
    // These three are typed EditText, so the views at red_nc, red_name and red_phone must be
    // EditText instances or the cast fails.
    target.redNc = finder.findRequiredViewAsType(source, R.id.red_nc, "field 'redNc'", EditText.class);
    target.redName = finder.findRequiredViewAsType(source, R.id.red_name, "field 'redName'", EditText.class);
    target.redPhone = finder.findRequiredViewAsType(source, R.id.red_phone, "field 'redPhone'", EditText.class);
    target.redTv = finder.findRequiredViewAsType(source, R.id.red_tv, "field 'redTv'", TextView.class);
    // The red_sex, red_sr, red_zy and red_num views are bound as LinearLayout, separately from the
    // matching red_tv_ TextViews.
    target.redSex = finder.findRequiredViewAsType(source, R.id.red_sex, "field 'redSex'", LinearLayout.class);
    target.redSr = finder.findRequiredViewAsType(source, R.id.red_sr, "field 'redSr'", LinearLayout.class);
    target.redTvSex = finder.findRequiredViewAsType(source, R.id.red_tv_sex, "field 'redTvSex'", TextView.class);
    target.redTvSr = finder.findRequiredViewAsType(source, R.id.red_tv_sr, "field 'redTvSr'", TextView.class);
    target.redTvZy = finder.findRequiredViewAsType(source, R.id.red_tv_zy, "field 'redTvZy'", TextView.class);
    target.redZy = finder.findRequiredViewAsType(source, R.id.red_zy, "field 'redZy'", LinearLayout.class);
    target.redTvNum = finder.findRequiredViewAsType(source, R.id.red_tv_num, "field 'redTvNum'", TextView.class);
    target.redNum = finder.findRequiredViewAsType(source, R.id.red_num, "field 'redNum'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call, since the first ends by nulling this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // These are the same nineteen fields the constructor sets. A field added there must be cleared
    // here too, or the view stays referenced after unbinding.
    target.ivBack = null;
    target.tvTop = null;
    target.tvCenter = null;
    target.tvRight = null;
    target.ivRight = null;
    target.llHeadImage = null;
    target.tvLastTime = null;
    target.redNc = null;
    target.redName = null;
    target.redPhone = null;
    target.redTv = null;
    target.redSex = null;
    target.redSr = null;
    target.redTvSex = null;
    target.redTvSr = null;
    target.redTvZy = null;
    target.redZy = null;
    target.redTvNum = null;
    target.redNum = null;

    this.target = null;
  }
}
