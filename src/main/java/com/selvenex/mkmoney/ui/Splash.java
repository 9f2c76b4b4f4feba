package com.selvenex.mkmoney.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.common.useractivate.UserActivator;
import com.selvenex.mkmoney.common.userinfo.UserInfoProvider;
import com.selvenex.mkmoney.ui.activity.RedPacketActivity;

/**
 * 启动页:等用户激活(CustomApplication 启动时发起)完成后进入
 * 填写资料领红包页(有资料奖励时)或主页
 */
public class Splash extends Activity {

    private final Runnable waitForActivation = new Runnable() {
        @Override
        public void run() {
            // UserActivator.activate 的回调填好账户信息后才继续
            if (!UserActivator.activated) {
                CustomApplication.mainHandler.postDelayed(this, 200);
                return;
            }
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
        CustomApplication.mainHandler.post(waitForActivation);
    }

    @Override
    protected void onDestroy() {
        CustomApplication.mainHandler.removeCallbacks(waitForActivation);
        super.onDestroy();
    }
}
