/*
 * Base for the app's screens: it locks portrait orientation, reports resume and pause to
 * MobclickAgent, offers one reusable blocking progress dialog, and gives every navigation a fixed
 * slide transition. Each touch event is first fed to a GestureDetector, so a quick left-to-right
 * horizontal fling closes the screen through swipeBack and finish.
 */
package com.selvenex.mkmoney.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.ui.utils.LogUtils;
import com.selvenex.mkmoney.ui.utils.ScreenUtil;
import com.selvenex.mkmoney.ui.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends Activity {

    private GestureDetector gestureDetector;
    private CustomProgressDialog progressDialog;


    public abstract void initContent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                LogUtils.logDebugTag("onfling", "fling");
                // A fling whose horizontal speed is below 40 dp converted to pixels is consumed
                // and nothing happens.
                if (Math.abs(velocityX) < ScreenUtil.dpToPx(CustomApplication.appContext, 40.0F)) {
                    //fling的速度较小，不处理
                    return true;
                }
                // Both speeds are floats, so a fling with no vertical speed divides to Infinity
                // and counts as horizontal. For example, velocityX 900 with velocityY 300 gives 3
                // and passes, while 500 with 300 gives about 1.7 and falls through to the default
                // handler.
                if (Math.abs(velocityX) / Math.abs(velocityY) > 2) {
                    // The distance is measured in raw screen pixels. A right-to-left fling of more
                    // than 100 is consumed but does nothing.
                    if (e1.getRawX() - e2.getRawX() > 100) {
                        //right -> left
                        return true;
                    } else if (e2.getRawX() - e1.getRawX() > 100) {
                        //left -> right
                        swipeBack();
                        return true;
                    }
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The dialog is created once and reused, and each call resets its message and its
     * non-cancellable setting before showing it.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
        }
        progressDialog.setIntMessage(R.string.dialog_msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event before normal dispatch, and the method returns false
        // whatever the views did with the event.
        gestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return false;
    }


    public void swipeBack() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_pre_in, R.anim.anim_pre_out);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }
}
