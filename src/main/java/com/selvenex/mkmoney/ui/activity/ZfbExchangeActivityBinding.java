/*
 * Binds thirty views of the ZfbExchangeActivity layout into fields of the target and clears them
 * on unbind. The constructor stores target and resolves each ID from source with a typed lookup.
 * Five repeating groups of a TextView, an EditText and a RelativeLayout sit among other TextViews
 * and a LinearLayout. unbind nulls every field in the same order and then the reference. No
 * listeners are attached, and unbind must follow construction exactly once.
 */
package com.selvenex.mkmoney.ui.activity;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.selvenex.mkmoney.R;

public class ZfbExchangeActivityBinding<T extends ZfbExchangeActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, and its null state is the only record that unbind has
   * already run.
   */
  protected T target;

  public ZfbExchangeActivityBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Any ID missing from source, or bound to a view of another class, throws
    // IllegalStateException carrying the quoted field name. Fields assigned before that point are
    // left set.
    target.ivBack = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTop = finder.findRequiredViewAsType(source, R.id.tv_top, "field 'tvTop'", TextView.class);
    target.tvCenter = finder.findRequiredViewAsType(source, R.id.tv_center, "field 'tvCenter'", TextView.class);
    target.tvRight = finder.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivRight = finder.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.tvAll = finder.findRequiredViewAsType(source, R.id.tv_all, "field 'tvAll'", TextView.class);
    // This starts the first of five groups, each made of a TextView, an EditText and a
    // RelativeLayout. The numbered edit and rel fields then follow edit and rel in step, from 2 up
    // to 5.
    target.tvQq = finder.findRequiredViewAsType(source, R.id.tv_qq, "field 'tvQq'", TextView.class);
    // The EditText cast means a plain TextView at R.id.edit would fail here. The same holds for
    // edit2 through edit5.
    target.edit = finder.findRequiredViewAsType(source, R.id.edit, "field 'edit'", EditText.class);
    target.rel = finder.findRequiredViewAsType(source, R.id.rel, "field 'rel'", RelativeLayout.class);
    target.tvQq2 = finder.findRequiredViewAsType(source, R.id.tv_qq2, "field 'tvQq2'", TextView.class);
    target.edit2 = finder.findRequiredViewAsType(source, R.id.edit2, "field 'edit2'", EditText.class);
    target.rel2 = finder.findRequiredViewAsType(source, R.id.rel2, "field 'rel2'", RelativeLayout.class);
    // tv1 to tv4, lin, tv5 and tv6 are simple typed bindings with no listener attached.
    target.tv1 = finder.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.tv2 = finder.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    target.tv3 = finder.findRequiredViewAsType(source, R.id.tv3, "field 'tv3'", TextView.class);
    target.tv4 = finder.findRequiredViewAsType(source, R.id.tv4, "field 'tv4'", TextView.class);
    target.lin = finder.findRequiredViewAsType(source, R.id.lin, "field 'lin'", LinearLayout.class);
    target.tv5 = finder.findRequiredViewAsType(source, R.id.tv5, "field 'tv5'", TextView.class);
    target.tv6 = finder.findRequiredViewAsType(source, R.id.tv6, "field 'tv6'", TextView.class);
    target.tvAa = finder.findRequiredViewAsType(source, R.id.tv_aa, "field 'tvAa'", TextView.class);
    target.tvSfz = finder.findRequiredViewAsType(source, R.id.tv_sfz, "field 'tvSfz'", TextView.class);
    // The third, fourth and fifth groups pair the tv_sfz, tv_dh and tv_qq_ms labels with edit3,
    // edit4 and edit5.
    target.edit3 = finder.findRequiredViewAsType(source, R.id.edit3, "field 'edit3'", EditText.class);
    target.rel3 = finder.findRequiredViewAsType(source, R.id.rel3, "field 'rel3'", RelativeLayout.class);
    target.tvDh = finder.findRequiredViewAsType(source, R.id.tv_dh, "field 'tvDh'", TextView.class);
    target.edit4 = finder.findRequiredViewAsType(source, R.id.edit4, "field 'edit4'", EditText.class);
    target.rel4 = finder.findRequiredViewAsType(source, R.id.rel4, "field 'rel4'", RelativeLayout.class);
    target.tvA = finder.findRequiredViewAsType(source, R.id.tv_a, "field 'tvA'", TextView.class);
    target.tvQqMs = finder.findRequiredViewAsType(source, R.id.tv_qq_ms, "field 'tvQqMs'", TextView.class);
    target.edit5 = finder.findRequiredViewAsType(source, R.id.edit5, "field 'edit5'", EditText.class);
    target.rel5 = finder.findRequiredViewAsType(source, R.id.rel5, "field 'rel5'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one ends by nulling this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears all thirty fields assigned in the constructor. Any new binding added there needs a
    // matching line here, or its view stays referenced by the target.
    target.ivBack = null;
    target.tvTop = null;
    target.tvCenter = null;
    target.tvRight = null;
    target.ivRight = null;
    target.tvAll = null;
    target.tvQq = null;
    target.edit = null;
    target.rel = null;
    target.tvQq2 = null;
    target.edit2 = null;
    target.rel2 = null;
    target.tv1 = null;
    target.tv2 = null;
    target.tv3 = null;
    target.tv4 = null;
    target.lin = null;
    target.tv5 = null;
    target.tv6 = null;
    target.tvAa = null;
    target.tvSfz = null;
    target.edit3 = null;
    target.rel3 = null;
    target.tvDh = null;
    target.edit4 = null;
    target.rel4 = null;
    target.tvA = null;
    target.tvQqMs = null;
    target.edit5 = null;
    target.rel5 = null;

    // Done after the fields so that the null check above still sees the target during this call.
    this.target = null;
  }
}
