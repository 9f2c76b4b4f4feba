/*
 * Binds the views of an AccountCenterActivity layout into the activity's fields and later clears
 * them again. The constructor looks up each view id in the given source through the Finder and
 * assigns it straight to the matching field of the target. unbind sets those same fields back to
 * null and then drops the target. The constructor must therefore run first, and unbind may run
 * only once per instance.
 */
package com.selvenex.mkmoney.ui.activity;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.selvenex.mkmoney.R;

/**
 * Generic over subclasses of AccountCenterActivity, so one binder fills the inherited fields of
 * any subclass by direct assignment.
 */
public class AccountCenterActivityUnbinder<T extends AccountCenterActivity> implements Unbinder {
  /**
   * Null once unbind has run; it doubles as the flag that rejects a second unbind.
   */
  protected T target;

  /**
   * Every lookup is required: if an id is absent from source or its view is not of the requested
   * class, the Finder throws and the activity is left partly bound. The quoted field text only
   * names the field in that error.
   */
  public AccountCenterActivityUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.ivBack = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTop = finder.findRequiredViewAsType(source, R.id.tv_top, "field 'tvTop'", TextView.class);
    target.tvCenter = finder.findRequiredViewAsType(source, R.id.tv_center, "field 'tvCenter'", TextView.class);
    target.tvRight = finder.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivRight = finder.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.redNc = finder.findRequiredViewAsType(source, R.id.red_nc, "field 'redNc'", EditText.class);
    target.redName = finder.findRequiredViewAsType(source, R.id.red_name, "field 'redName'", EditText.class);
    target.redTvSex = finder.findRequiredViewAsType(source, R.id.red_tv_sex, "field 'redTvSex'", TextView.class);
    target.redSex = finder.findRequiredViewAsType(source, R.id.red_sex, "field 'redSex'", LinearLayout.class);
    target.redPhone = finder.findRequiredViewAsType(source, R.id.red_phone, "field 'redPhone'", EditText.class);
    target.redTvSr = finder.findRequiredViewAsType(source, R.id.red_tv_sr, "field 'redTvSr'", TextView.class);
    target.redSr = finder.findRequiredViewAsType(source, R.id.red_sr, "field 'redSr'", LinearLayout.class);
    target.redZy = finder.findRequiredViewAsType(source, R.id.red_zy, "field 'redZy'", LinearLayout.class);
    target.redTvNum = finder.findRequiredViewAsType(source, R.id.red_tv_num, "field 'redTvNum'", TextView.class);
    target.redNum = finder.findRequiredViewAsType(source, R.id.red_num, "field 'redNum'", LinearLayout.class);
    target.redTv = finder.findRequiredViewAsType(source, R.id.red_tv, "field 'redTv'", TextView.class);
    target.ivSex = finder.findRequiredViewAsType(source, R.id.iv_sex, "field 'ivSex'", ImageView.class);
    target.ivSr = finder.findRequiredViewAsType(source, R.id.iv_sr, "field 'ivSr'", ImageView.class);
    target.ivZy = finder.findRequiredViewAsType(source, R.id.iv_zy, "field 'ivZy'", ImageView.class);
    target.ivNum = finder.findRequiredViewAsType(source, R.id.iv_num, "field 'ivNum'", ImageView.class);
    target.tvLastTime = finder.findRequiredViewAsType(source, R.id.tv_last_time, "field 'tvLastTime'", TextView.class);
    target.canWrite = finder.findRequiredViewAsType(source, R.id.can_write, "field 'canWrite'", LinearLayout.class);
    target.redTvZy = finder.findRequiredViewAsType(source, R.id.red_tv_zy, "field 'redTvZy'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target null and fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field releases the activity's references to the view hierarchy; this list must
    // match the constructor's assignments field for field.
    target.ivBack = null;
    target.tvTop = null;
    target.tvCenter = null;
    target.tvRight = null;
    target.ivRight = null;
    target.redNc = null;
    target.redName = null;
    target.redTvSex = null;
    target.redSex = null;
    target.redPhone = null;
    target.redTvSr = null;
    target.redSr = null;
    target.redZy = null;
    target.redTvNum = null;
    target.redNum = null;
    target.redTv = null;
    target.ivSex = null;
    target.ivSr = null;
    target.ivZy = null;
    target.ivNum = null;
    target.tvLastTime = null;
    target.canWrite = null;
    target.redTvZy = null;

    // Cleared last so that the guard above trips on any later call.
    this.target = null;
  }
}
