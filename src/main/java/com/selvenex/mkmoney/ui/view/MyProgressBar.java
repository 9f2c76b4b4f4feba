/*
 * A horizontal progress bar, styled through the default style attribute passed to the
 * three-argument constructor.
 */
package com.selvenex.mkmoney.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 下载进度条：横向，进度为百分比（0-100）
 */
public class MyProgressBar extends ProgressBar {

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
