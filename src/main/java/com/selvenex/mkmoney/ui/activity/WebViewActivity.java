/*
 * Shows an HTML page taken from the user account and, after a countdown, lets the user claim a
 * reward. onCreate reads the ad extras from the intent, loads the page and sets up tvRight to
 * leave for MainActivity. It also sets up tv5 as the claim button, left unclickable, then starts
 * RewardCountdownTimer, whose onFinish makes tv5 clickable. A successful claim opens
 * ApplicationDetailsActivity with the stored extras when isNullAd is false, and MainActivity
 * otherwise, then finishes. The back key does nothing here.
 */
package com.selvenex.mkmoney.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.common.net.NetRequests;
import com.selvenex.mkmoney.common.stat.StatReporter;
import com.selvenex.mkmoney.common.userinfo.UserInfoProvider;
import com.selvenex.mkmoney.ui.MainActivity;
import com.selvenex.mkmoney.ui.utils.LogUtils;
import com.selvenex.mkmoney.ui.utils.ToastUtils;
import com.selvenex.mkmoney.ui.view.CustomProgressDialog;
import org.mirevo.net.NetClient;
import org.mirevo.net.resp.ResponseMarker;

public class WebViewActivity extends BaseActivity {
    private RewardCountdownTimer countdownTimer;
    private CustomProgressDialog progressDialog;
    /**
     * Copied from the launching intent in onCreate and forwarded unchanged to
     * ApplicationDetailsActivity after a successful claim.
     */
    private int adStatus;
    private String resVersion, resId, extraTitle;
    private boolean isNullAd;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv5)
    TextView tv5;
    @BindView(R.id.tv_center)
    TextView tvCenter;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_top)
    TextView tvTop;
    @BindView(R.id.web_view)
    WebView webView;
    /**
     * Sets the timer length (10 × 1000 = 10000 ms) and is then counted down by onTick to drive the
     * seconds label.
     */
    private int countdownSeconds =
            10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);
        ButterKnife.bind(this);
        resId = getIntent().getStringExtra("resId");
        resVersion = getIntent().getStringExtra("resVersion");
        adStatus = getIntent().getIntExtra("adStatus", 0);
        // Defaults to true when the extra is missing, so a claim then leads to MainActivity rather
        // than the details screen.
        isNullAd = getIntent().getBooleanExtra("isNull", true);
        StatReporter.getInstance
                ().reportAction(null
                , "1008", null);
        String htmlUrl = UserInfoProvider.getUserAccount().getHtmlUrl();
        LogUtils.logDebugTag("WebViewActivity_htmlUrl", htmlUrl);
        webView.loadUrl(htmlUrl);
        tv5.setClickable(false);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void

            onClick(View v) {
                StatReporter.getInstance
                        ().reportAction(null
                        , "1010", null);
                startActivity(new Intent(WebViewActivity.this, MainActivity.class));
                finish();
            }
        });
        tv5.setText("领取" + UserInfoProvider.getUserAccount().getRewardWatching() + "元" +
                "红包" + ","
                + "体验一个任务"
                + "!");
        // setOnClickListener makes a view clickable again, so setClickable(false) is repeated after
        // it below; the countdown's onFinish enables the claim.
        tv5.setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void

            onClick(View v) {
                StatReporter.getInstance
                                ().reportAction(null,
                                "1009"
                        , null);
                // The dialog is created on the first tap and reused after that; its message and
                // cancelable flag are set again on each tap.
                if(progressDialog == null){
                    progressDialog = CustomProgressDialog.createDialog(WebViewActivity.this);
                }
                progressDialog.setIntMessage(R.string.dialog_msg);
                progressDialog.setCancelable(false);
                progressDialog.show();
                // Claims the reward amount held in the user account; the listener below decides
                // where the user goes next.
                NetRequests.requestTaskComplete("watchingHtml", "null"
                        , 0, UserInfoProvider.getUserAccount().getRewardWatching(), false, CustomApplication.appContext, new
                                NetClient.ResponseListener() {
                                    @Override
                                    public void

                                    onSuccess(int requestCode, ResponseMarker response) {
                                        ToastUtils.showToast("领取成功");
                                        if(!isNullAd){
                                        Intent intent = new Intent(WebViewActivity.this, ApplicationDetailsActivity.class);
                                        intent.putExtra("resId", resId);
                                        intent.putExtra("resVersion", resVersion);
                                        intent.putExtra("adStatus", adStatus);
                                        intent.putExtra("mode", "signin");
                                        startActivity(intent);
                                        // finish() does not end this method, so the dismiss check
                                        // below still runs after either branch.
                                        finish();
                                        }else{
                                            startActivity(new Intent(WebViewActivity.this,
                                                    MainActivity.class));
                                            finish();
                                        }
                                        if(progressDialog != null && progressDialog.isShowing()){
                                            progressDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void

                                    onError(int requestCode,
                                      VolleyError error) {
                                        // On failure only the dialog closes; tv5 stays clickable,
                                        // so the user can tap to claim again.
                                        if(progressDialog != null && progressDialog.isShowing()){
                                            progressDialog.dismiss();
                                        }
                                    }
                                });
            }
        });
        tv5.setClickable(false);
        // The L suffix makes the product a long: 10 × 1000 gives 10000 ms, with one tick per 1000
        // ms.
        countdownTimer = new RewardCountdownTimer(countdownSeconds * 1000L, 1000);
        countdownTimer.start();
    }


    @Override
    protected void onDestroy() {
        // Stops pending ticks so the timer no longer updates tvTime or tv5 after the activity is
        // destroyed.
        countdownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void

    initContent() {

    }


    class RewardCountdownTimer extends CountDownTimer {
        public

        RewardCountdownTimer(long millisInFuture,
                             long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void

        onTick(long millisUntilFinished) {
            // The label uses this counter rather than millisUntilFinished, so it drops by one on
            // each tick that actually fires.
            countdownSeconds--;
            tvTime.
                    setText(
                            countdownSeconds + "秒");
        }

        @Override
        public void

        onFinish() {
            // Forces 0 so the label ends at 0 whatever count the ticks reached, then enables the
            // claim.
            countdownSeconds = 0;
            tvTime.
                    setText("0秒");
            tv5.setBackgroundResource(R.drawable.selector_collect_selector);
            tv5.setClickable(true);
            ToastUtils.showToast("您可以领取了");
        }
    }

    /**
     * The empty body replaces the default handler, so the back key does not close this screen.
     */
    @Override
    public void

    onBackPressed() {

    }
}
