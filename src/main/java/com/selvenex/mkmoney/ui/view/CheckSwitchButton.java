/*
 * A plain CheckBox subclass whose on/off state is its checked state; only the XML-inflation
 * constructor exists.
 */
package com.selvenex.mkmoney.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关按钮：选中为开，未选中为关
 */
public class CheckSwitchButton extends CheckBox {

    public CheckSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
