/*
 * Builds a loading dialog in code: a rounded, translucent dark panel with a spinner and one line
 * of text. The window has no title and a transparent background, so only the panel shows. Text is
 * set afterwards from a string resource through setIntMessage.
 */
package com.selvenex.mkmoney.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvenex.mkmoney.ui.utils.DensityUtil;

/**
 * 加载中对话框：转圈加一行提示文字
 */
public class CustomProgressDialog extends Dialog {
    private TextView messageView;

    public CustomProgressDialog(Context context) {
        super(context);
        // Must run before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the rounded panel show without the default dialog
        // frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int padding = DensityUtil.dip2px(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // ARGB value with alpha 0xcc, about 80 percent opaque black.
        background.setColor(0xcc000000);
        background.setCornerRadius(DensityUtil.dip2px(context, 8));
        layout.setBackgroundDrawable(background);

        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        // Left padding only, so the text sits the same 16 dp away from the spinner as the panel
        // edges.
        messageView.setPadding(padding, 0, 0, 0);
        layout.addView(messageView);
        setContentView(layout);
    }

    public static CustomProgressDialog createDialog(Context context) {
        return new CustomProgressDialog(context);
    }

    public void setIntMessage(int resId) {
        // resId must be a string resource id; a number that is not a resource makes setText throw.
        messageView.setText(resId);
    }
}
