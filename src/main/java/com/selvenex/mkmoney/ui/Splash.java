/*
 * Shows nothing itself and only routes the first screen. It polls on the main thread until
 * activation has answered. It then opens RedPacketActivity when the account carries a profile
 * reward above zero, or MainActivity otherwise, and finishes.
 */
package com.selvenex.mkmoney.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.common.useractivate.UserActivator;
import com.selvenex.mkmoney.common.userinfo.UserInfoProvider;
import com.selvenex.mkmoney.ui.activity.RedPacketActivity;

/**
 * 启动页:等用户激活(CustomApplication 启动时发起)有了结果后进入
 * 填写资料领红包页(有资料奖励时)或主页(激活失败时也进主页)
 */
public class Splash extends Activity {

    private final Runnable waitForActivation = new Runnable() {
        @Override
        public void run() {
            // UserActivator.activate 的回调填好账户信息(或出错)后才继续
            if (!UserActivator.answered) {
                // Re-posts itself every 200 ms with no time limit, so the splash stays until
                // answered becomes true.
                CustomApplication.mainHandler.postDelayed(this, 200);
                return;
            }
            // Any positive reward, e.g. 1, opens RedPacketActivity; 0 or less goes to the main
            // page.
            if (UserInfoProvider.getUserAccount().getRewardUploadInfo() > 0) {
                startActivity(new Intent(Splash.this, RedPacketActivity.class));
            } else {
                startActivity(new Intent(Splash.this, MainActivity.class));
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 每次启动都重新检查更新; 弹出新用户红包的那次启动由主页关掉
        CustomApplication.prefs.edit().putBoolean("isUpdate", true).commit();
        CustomApplication.mainHandler.post(waitForActivation);
    }

    @Override
    protected void onDestroy() {
        // Stops the polling loop so that a destroyed Splash does not later start another activity.
        CustomApplication.mainHandler.removeCallbacks(waitForActivation);
        super.onDestroy();
    }
}
