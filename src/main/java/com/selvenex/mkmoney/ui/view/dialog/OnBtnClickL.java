/*
 * Callback interface with one no-argument method, onBtnClick, for button-click listeners.
 */
package com.selvenex.mkmoney.ui.view.dialog;

public interface OnBtnClickL {
    void onBtnClick();
}
