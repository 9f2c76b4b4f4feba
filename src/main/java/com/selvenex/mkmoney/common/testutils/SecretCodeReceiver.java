/*
 * Ignores the intent contents and asks the shared SecretCodeOverlay instance to show itself with
 * the receiving context.
 */
package com.selvenex.mkmoney.common.testutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 拨号盘输入暗码 *#*#666233#*#* 时打开秘密界面
 */
public class SecretCodeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SecretCodeOverlay.getInstance().show(context);
    }
}
