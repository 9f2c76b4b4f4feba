/*
 * A ViewFlipper that cycles through one-line text rows, each flip sliding the current row up and
 * out while the next slides in from below. startWithList replaces the rows and starts the timer
 * only when there is more than one.
 */
package com.selvenex.mkmoney.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 竖向滚动的公告栏：每行一个 TextView，由下往上轮流翻出
 */
public class MarqueeView extends ViewFlipper {
    /**
     * Milliseconds each row stays shown before the next flip, longer than the 500 ms slide.
     */
    private static final int INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    /**
     * Y values are fractions of the view's own height: 1 is one full height below and -1 one full
     * height above, so rows enter from 1 to 0 and leave from 0 to -1.
     */
    private Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIM_DURATION);
        return animation;
    }

    /**
     * 换成给定的几行文字，多于一行时开始翻动
     */
    public void startWithList(List<String> lines) {
        // Stops first so the flip timer does not run while the children are removed and rebuilt.
        stopFlipping();
        removeAllViews();
        for (String line : lines) {
            TextView textView = new TextView(getContext());
            textView.setText(line);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // A single row stays still, and an empty list leaves the view blank; a null list throws at
        // the loop.
        if (lines.size() > 1) {
            startFlipping();
        }
    }
}
