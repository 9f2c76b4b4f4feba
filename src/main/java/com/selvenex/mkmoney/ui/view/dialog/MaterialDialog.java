/*
 * Builds a confirm dialog in code: a rounded white panel in a transparent, untitled window sized
 * to 88 percent of the screen width. Builder-style methods return this so that title, content,
 * button text and animations can be chained before show. show plays the optional entry animation
 * on the panel once the window is up. dismiss either closes at once or plays the exit animation
 * and closes from its end callback, with isDismissing ignoring repeat calls meanwhile.
 */
package com.selvenex.mkmoney.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.selvenex.mkmoney.ui.utils.DensityUtil;
import com.selvenex.mkmoney.ui.utils.ScreenUtil;

/**
 * 提示对话框：标题、内容、左右两个按钮，可带显示和消失动画。
 * 左右按钮没有设置 OnBtnClickL 时点击只关闭对话框。
 */
public class MaterialDialog extends Dialog {
    private LinearLayout rootView;
    private TextView titleView;
    private TextView contentView;
    private TextView leftBtn;
    private TextView rightBtn;
    /**
     * Null means the dialog appears or closes without animation.
     */
    private BaseAnimatorSet showAnim;
    private BaseAnimatorSet dismissAnim;
    private OnBtnClickL leftListener;
    private OnBtnClickL rightListener;
    /**
     * True only between the start of the exit animation and its end callback.
     */
    private boolean isDismissing;

    public MaterialDialog(Context context) {
        super(context);
        // Must come before setContentView, or the feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window lets the panel's rounded corners show instead of the default dialog
        // frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int padding = DensityUtil.dip2px(context, 20);
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DensityUtil.dip2px(context, 5));
        rootView.setBackgroundDrawable(background);

        titleView = new TextView(context);
        titleView.setText("温馨提示");
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        titleView.setPadding(padding, padding, padding, 0);
        rootView.addView(titleView);

        contentView = new TextView(context);
        contentView.setTextSize(14);
        contentView.setTextColor(Color.parseColor("#666666"));
        // Half top padding keeps the content close to the title.
        contentView.setPadding(padding, padding / 2, padding, padding);
        rootView.addView(contentView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Buttons gather at the end edge, the left button placed first.
        buttons.setGravity(Gravity.END);
        leftBtn = createButton(context, "取消");
        rightBtn = createButton(context, "确定");
        buttons.addView(leftBtn);
        buttons.addView(rightBtn);
        rootView.addView(buttons);

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A set listener replaces the default close, so it must call dismiss itself if the
                // dialog should close.
                if (leftListener != null) {
                    leftListener.onBtnClick();
                } else {
                    dismiss();
                }
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null) {
                    rightListener.onBtnClick();
                } else {
                    dismiss();
                }
            }
        });
        // Example: a 1080 px wide screen gives 950.4, truncated to 950 px.
        setContentView(rootView, new ViewGroup.LayoutParams(
                (int) (ScreenUtil.getScreenWidth(context) * 0.88), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private TextView createButton(Context context, String text) {
        int padding = DensityUtil.dip2px(context, 15);
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(15);
        button.setTextColor(Color.parseColor("#E9413A"));
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    public MaterialDialog title(String title) {
        titleView.setText(title);
        return this;
    }

    public MaterialDialog content(String content) {
        contentView.setText(content);
        return this;
    }

    /**
     * 按钮文字，依次为左、右
     */
    public MaterialDialog btnText(String... texts) {
        // Strings beyond the second are ignored; missing ones keep the default texts.
        if (texts.length > 0) {
            leftBtn.setText(texts[0]);
        }
        if (texts.length > 1) {
            rightBtn.setText(texts[1]);
        }
        return this;
    }

    public MaterialDialog showAnim(BaseAnimatorSet showAnim) {
        this.showAnim = showAnim;
        return this;
    }

    public MaterialDialog dismissAnim(BaseAnimatorSet dismissAnim) {
        this.dismissAnim = dismissAnim;
        return this;
    }

    /**
     * 按钮点击监听，依次为左、右
     */
    public void setOnBtnClickL(OnBtnClickL... listeners) {
        // Only the supplied positions change; a null entry brings back close-on-click for that
        // button.
        if (listeners.length > 0) {
            leftListener = listeners[0];
        }
        if (listeners.length > 1) {
            rightListener = listeners[1];
        }
    }

    @Override
    public void show() {
        // The window is shown first so the panel is attached before it is animated.
        super.show();
        if (showAnim != null) {
            showAnim.playOn(rootView, null);
        }
    }

    /**
     * 有消失动画时，动画播完才真正关闭，isShowing 在此之前仍为 true
     */
    @Override
    public void dismiss() {
        // Calls made during the exit animation are ignored; the running animation finishes the
        // close.
        if (isDismissing) {
            return;
        }
        if (dismissAnim == null) {
            super.dismiss();
            return;
        }
        isDismissing = true;
        // playOn resets the panel first, so the exit animation always starts from full opacity and
        // its normal position.
        dismissAnim.playOn(rootView, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared first so the same dialog can be shown and dismissed again later.
                isDismissing = false;
                // Calls Dialog.dismiss directly; this class's own dismiss would start the exit
                // animation again, because isDismissing has just been cleared.
                MaterialDialog.super.dismiss();
            }
        });
    }
}
