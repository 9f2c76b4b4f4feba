/*
 * Binds the QuestionActivity views to fields of the target and routes two clicks to its methods.
 * The constructor looks up nine views. For the back image and the qs_btn button it also keeps the
 * raw View in a private field and installs a debouncing click listener that calls setIvBack or
 * setQsTv on target. unbind nulls the target's fields, removes both listeners through the kept
 * Views, then forgets target; calling it twice throws.
 */
package com.selvenex.mkmoney.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.selvenex.mkmoney.R;

public class QuestionActivityBinding<T extends QuestionActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can still reach the view to detach its listener after the target's own field
   * has been nulled.
   */
  private View ivBackView;
  private View qsTvView;

  public QuestionActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Found as a plain View first because the same object is needed both as the typed field and as
    // the listener host.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'setIvBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener drops clicks delivered before its posted reset runs, so a quick
    // double tap calls setIvBack only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setIvBack();
      }
    });
    target.tvTop = finder.findRequiredViewAsType(source, R.id.tv_top, "field 'tvTop'", TextView.class);
    target.tvCenter = finder.findRequiredViewAsType(source, R.id.tv_center, "field 'tvCenter'", TextView.class);
    target.tvRight = finder.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivRight = finder.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.qsContent = finder.findRequiredViewAsType(source, R.id.qs_content, "field 'qsContent'", EditText.class);
    target.qsPhone = finder.findRequiredViewAsType(source, R.id.qs_phone, "field 'qsPhone'", EditText.class);
    target.qsQq = finder.findRequiredViewAsType(source, R.id.qs_qq, "field 'qsQq'", EditText.class);
    // The ID is qs_btn while the field is qsTv, and the cast requires the view to be a Button.
    view = finder.findRequiredView(source, R.id.qs_btn, "field 'qsTv' and method 'setQsTv'");
    target.qsTv = finder.castView(view, R.id.qs_btn, "field 'qsTv'", Button.class);
    qsTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setQsTv();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvTop = null;
    target.tvCenter = null;
    target.tvRight = null;
    target.ivRight = null;
    target.qsContent = null;
    target.qsPhone = null;
    target.qsQq = null;
    target.qsTv = null;

    // Removing the listeners matters because the anonymous classes capture target, and left in
    // place they would keep it reachable from the views.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    qsTvView.setOnClickListener(null);
    qsTvView = null;

    this.target = null;
  }
}
