/*
 * Shows a timed red-packet grab screen. On start and on each resume it asks the server for the
 * next start time and the server clock, and uses their difference to pick one of three states:
 * counting down, open for five minutes, or over. A RedPacketCountDownTimer drives the countdown
 * text and turns the grab button on when the count reaches zero; when the timer finishes, the
 * status is loaded again, so each step of the cycle starts from a fresh server reply. Tapping the
 * enabled button sends the grab request, stops the timer and shows a win or no-win layout with the
 * amount, and the share and task buttons use the link and resource ids from that reply.
 */
package com.selvenex.mkmoney.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.common.net.NetRequests;
import com.selvenex.mkmoney.common.stat.StatReporter;
import com.selvenex.mkmoney.ui.MainActivity;
import com.selvenex.mkmoney.ui.bean.rspbean.TRedPacketResp;
import com.selvenex.mkmoney.ui.utils.DateUtils;
import com.selvenex.mkmoney.ui.utils.LogUtils;
import com.selvenex.mkmoney.ui.utils.ScreenUtil;
import com.selvenex.mkmoney.ui.utils.ToastUtils;
import com.selvenex.mkmoney.ui.view.CheckSwitchButton;
import com.selvenex.mkmoney.ui.view.CustomProgressDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.mirevo.net.NetClient;
import org.mirevo.net.resp.ResponseMarker;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * 抢红包
 */

public class GrabRedPacket extends BaseActivity implements View.OnClickListener {
    /**
     * These are the two values of activityState: in STATE_RUNNING each timer tick lowers
     * remainingMillis and updates the screen, while STATE_ENDED is set while the five-minute grab
     * window is open, and then ticks only log.
     */
    private static final int STATE_ENDED = 0;
    private static final int STATE_RUNNING = 1;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_center)
    TextView tvCenter;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.start)
    TextView start;
    @BindView(R.id.go_grad)
    TextView goGrad;
    @BindView(R.id.tv_grad)
    TextView tvGrad;
    @BindView(R.id.red_je)
    TextView redJe;
    @BindView(R.id.com)
    LinearLayout comLayout;
    @BindView(R.id.win)
    LinearLayout win;
    @BindView(R.id.not)
    LinearLayout not;
    @BindView(R.id.share)
    TextView share;
    @BindView(R.id.go_task)
    TextView goTask;
    @BindView(R.id.tv_top)
    TextView tvTop;
    /**
     * This is the switch in the reminder dialog, and it is reassigned each time the dialog is
     * built.
     */
    private CheckSwitchButton mCheckSwithcButton;
    private CustomProgressDialog progressDialog;
    private RedPacketCountDownTimer countDownTimer;
    /**
     * True while the grab button is enabled; onClick ignores taps on tv_grad while it is false.
     */
    private boolean isgrad = false;
    /**
     * Server clock from the last status reply; the countdown is measured against this value, not
     * the device clock.
     */
    private long serverTimeMillis;
    /**
     * The share link, resource id and version are set only by a grab reply, so until then goTask
     * opens nothing because resId and resVersion are null.
     */
    private String shareUrl;
    private String nextStartTime;
    private String resId;
    private String resVersion;
    private IWXAPI wxApi;
    private int activityState = STATE_RUNNING;//初始化活动的状态
    /**
     * Milliseconds left until grabbing opens. Each tick lowers it by exactly 1000 instead of
     * reading the timer, and zero or less means the button should be enabled.
     */
    private long remainingMillis;  //倒计时
    private long elapsedMillis;
    /**
     * Read from the intent extra keyed "NC_Grad". When it equals that same string, opening the
     * screen reports 1608 and a back press returns to MainActivity.
     */
    private String entrySource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grabredoacket_activity);
        ButterKnife.bind(this);
        entrySource = getIntent().getStringExtra("NC_Grad");
        if (!TextUtils.isEmpty(entrySource) && entrySource.equals("NC_Grad")) {
            StatReporter.getInstance().reportAction(null, "1608", null);
        }
        // This local API object sends the share request, while the install check in the share
        // handler uses CustomApplication.wxApi.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // The dialog is built once and covers the first status load; the reply handlers hide it
        // through dismissProgress.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setIntMessage(R.string.dialog_msg);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        initViews();
        // onResume runs right after onCreate, so the first display requests the status twice, and
        // each reply cancels and replaces the timer.
        loadRedPacketStatus();
    }

    /**
     * Requests the status with argument 0 and maps the reply to a state. been is the next start
     * time minus the server time in ms: above zero means counting down; from zero down to just
     * above minus five minutes means the window is open; minus five minutes or less means it is
     * over. With no next time or on a network error the countdown views are hidden.
     */
    private void loadRedPacketStatus() {
        NetRequests.requestResPacket(CustomApplication.appContext, 0, new NetClient.ResponseListener() {
            @Override
            public void onSuccess(int requestCode, ResponseMarker responseMarker) {
                // A reply that comes after the screen was left starts no timer.
                if (isFinishing()) {
                    return;
                }
                TRedPacketResp redPacketResp = (TRedPacketResp) responseMarker;
                // Each reply replaces the running timer, so only one timer ticks at a time.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                serverTimeMillis = redPacketResp.getTimeMillis();
                nextStartTime = redPacketResp.getNextTime();
                if (!TextUtils.isEmpty(nextStartTime)) {
                    // Expects nextStartTime as a date and a time separated by a space; the second
                    // part, the time of day, is shown as the start label.
                    String[] times = nextStartTime.trim().split(" ");
                    start.setText("(" + "开抢时间 " + times[1] + ")");
                    String serverTimeFormatted = DateUtils.formatDateTimeSeconds(serverTimeMillis);
                    LogUtils.logDebug(serverTimeFormatted);
                    // Both times go through the same seconds-precision pattern, so been is a whole
                    // number of seconds; for example, a start 90 s after the server time gives
                    // been = 90000.
                    long been = DateUtils.parseToMillis(nextStartTime, "yyyy-MM-dd HH:mm:ss") - DateUtils.parseToMillis(serverTimeFormatted, "yyyy-MM-dd HH:mm:ss");
                    if (been > 0) {//没到开抢时间
                        activityState = STATE_RUNNING;
                        goGrad.setVisibility(View.VISIBLE);
                        start.setVisibility(View.VISIBLE);
                        // The timer outlives the countdown by the five-minute window. For been =
                        // 90000 it runs 390000 ms; remainingMillis reaches zero after about 90
                        // ticks and the button turns on, and onFinish reloads once the window has
                        // passed.
                        countDownTimer = new RedPacketCountDownTimer(been + TimeUnit.MINUTES.toMillis(5), 1000);
                        // the 8 hour offset makes the remaining duration format as a clock time
                        String formatted = DateUtils.formatTimeSeconds(been - TimeUnit.HOURS.toMillis(8));
                        remainingMillis = Math.abs(been);
                        time.setText(formatted);
                        isgrad = false;
                        tvGrad.setBackgroundResource(R.drawable.btn_redpocket_disable);
                    } else if (been <= -TimeUnit.MINUTES.toMillis(5)) {//超过开抢时间
                        dismissProgress();
                        isgrad = false;
                        tvGrad.setBackgroundResource(R.drawable.btn_redpocket_disable);
                        time.setText("抢红包未开始");
                        goGrad.setVisibility(View.INVISIBLE);
                        start.setVisibility(View.INVISIBLE);
                        return;
                    } else {// 开抢时间中过程
                        // Inside the window the button is enabled at once, and the timer runs only
                        // for what is left of the five minutes; for example, been = -120000 gives
                        // a 180000 ms timer. Because activityState is STATE_ENDED, its ticks leave
                        // the screen alone until onFinish reloads.
                        activityState = STATE_ENDED;
                        time.setText("开抢了");
                        isgrad = true;
                        tvGrad.setBackgroundResource(R.drawable.btn_redpocket_normal);
                        goGrad.setVisibility(View.INVISIBLE);
                        start.setVisibility(View.INVISIBLE);
                        countDownTimer = new RedPacketCountDownTimer(TimeUnit.MINUTES.toMillis(5) - Math.abs(been), 1000);
                        // Set one second short of the timer length; onTick does not use it in this
                        // state.
                        remainingMillis = TimeUnit.MINUTES.toMillis(5) - Math.abs(been) - TimeUnit.SECONDS.toMillis(1);
                    }
                    String seft = DateUtils.formatTimeSeconds(Math.abs(been) - TimeUnit.HOURS.toMillis(8));
                    // Reached only from the countdown and window branches, and both of them assign
                    // a fresh timer just before.
                    countDownTimer.start();
                    dismissProgress();
                } else {//未开始有异常情况
                    dismissProgress();
                    time.setText("抢红包未开始");
                    goGrad.setVisibility(View.INVISIBLE);
                    start.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                time.setText("抢红包未开始");
                goGrad.setVisibility(View.INVISIBLE);
                start.setVisibility(View.INVISIBLE);
                dismissProgress();
            }
        });
    }

    /**
     * Sets up the title bar and the click handlers: tv_grad goes to the activity's own onClick,
     * and the other buttons use inline listeners.
     */
    private void initViews() {
        tvCenter.setVisibility(View.VISIBLE);
        tvCenter.setText("抢红包");
        tvRight.setText("提醒");
        tvRight.setTextSize(13);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setTextColor(Color.parseColor("#ffffff"));
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.getInstance().reportAction(null, "1605", null);
                showRemindSettingDialog();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvGrad.setOnClickListener(this);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.getInstance().reportAction(null, "1604", null);
                // The share stops only when the WeChat API exists and reports no installed app; if
                // CustomApplication.wxApi is null, the request is still sent.
                if (CustomApplication.wxApi != null && !CustomApplication.wxApi.isWXAppInstalled()) {
                    ToastUtils.showToast("您还未安装微信客户端呢");
                    return;
                }
                // shareReward, a field shared on CustomApplication, is reset to 0 before each
                // share is sent.
                CustomApplication.shareReward = 0;
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = "动动手指，月入千元！";
                msg.description = "推荐给你一个在手机上能赚钱的app";
                // The launcher icon becomes the thumbnail, as PNG bytes from compressBitmap.
                Bitmap thumb = BitmapFactory.decodeResource(CustomApplication.appContext.getResources(), R.mipmap.ic_launcher);
                msg.thumbData = compressBitmap(thumb);
                SendMessageToWX.Req req = new SendMessageToWX.Req();

                req.transaction = createTransactionId("webpage");
                req.message = msg;
                // WXSceneTimeline posts the link to the WeChat Moments timeline instead of a chat.
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                wxApi.sendReq(req);
            }
        });
        goTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.getInstance().reportAction(null, "1603", null);
                Intent intent = new Intent(GrabRedPacket.this, ApplicationDetailsActivity.class);
                // resId and resVersion come only from a grab reply, so before a grab the tap
                // reports the action but opens nothing.
                if (resId != null && resVersion != null) {
                    intent.putExtra("resId", resId);
                    intent.putExtra("resVersion", resVersion);
                    intent.putExtra("mode", "signin");
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_grad:
                LogUtils.logDebugTag("isgrad", isgrad + "");
                if (isgrad) {
                    StatReporter.getInstance().reportAction(null, "1602", null);
                    if (progressDialog == null) {
                        progressDialog = CustomProgressDialog.createDialog(this);
                        progressDialog.setIntMessage(R.string.dialog_msg);
                        progressDialog.setCancelable(false);
                    }
                    progressDialog.show();
                    grabRedPacket();

                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each successful load starts a new timer and cancels the running one first, so two
        // timers don't both decrement remainingMillis.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        loadRedPacketStatus();
    }

    @Override
    public void initContent() {

    }


    /**
     * Updates the countdown once per second; the time shown comes from remainingMillis, not from
     * millisUntilFinished.
     */
    class RedPacketCountDownTimer extends CountDownTimer {


        public RedPacketCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks change the screen only in STATE_RUNNING. At remainingMillis <= 0 the button is
            // enabled once, guarded by isgrad; otherwise the countdown views are restored if
            // needed, and remainingMillis drops by 1000 before it is shown.
            boolean active = activityState == STATE_RUNNING;
            if (active) {
                LogUtils.logDebugTag("end", "end");
                if (remainingMillis <= 0) {
                    if (!isgrad) {
                        isgrad = true;
                        time.setText("开抢了");
                        tvGrad.setBackgroundResource(R.drawable.btn_redpocket_normal);
                        goGrad.setVisibility(View.INVISIBLE);
                        start.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (isgrad) {
                        tvGrad.setBackgroundResource(R.drawable.btn_redpocket_disable);
                        goGrad.setVisibility(View.VISIBLE);
                        start.setVisibility(View.VISIBLE);
                    }
                    isgrad = false;
                    // The step is a fixed second: from remainingMillis = 10000, ten ticks reach 0,
                    // and the eleventh tick enables the button.
                    remainingMillis -= TimeUnit.SECONDS.toMillis(1);
                    String formatted = DateUtils.formatTimeSeconds(remainingMillis - TimeUnit.HOURS.toMillis(8));
                    time.setText(formatted);
                }
            } else {
                LogUtils.logDebugTag("start", "start");
            }
            LogUtils.logDebugTag("abs", remainingMillis + "");
        }

        @Override
        public void onFinish() {
            loadRedPacketStatus();
            LogUtils.logDebugTag("safd", "finish'");
            String originalTime = DateUtils.formatTimeSeconds(-TimeUnit.HOURS.toMillis(8));
        }
    }

    /**
     * Sends the grab with argument 1. A successful reply stops the countdown, stores the share
     * link and resource ids and hides the countdown block; it shows the win layout when result is
     * 1 and the no-win layout otherwise. On error only the dialog is dismissed, and the button
     * stays enabled.
     */
    private void grabRedPacket() {
        NetRequests.requestResPacket(CustomApplication.appContext, 1, new NetClient.ResponseListener() {
            @Override
            public void onSuccess(int requestCode, ResponseMarker responseMarker) {
                dismissProgress();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                TRedPacketResp redPacketResp = (TRedPacketResp) responseMarker;
                double money = redPacketResp.getMoney();
                int result = redPacketResp.getResult();
                resId = redPacketResp.getResId();
                resVersion = redPacketResp.getResVersion();
                shareUrl = redPacketResp.getShareMsg();
                // %s prints the double in its default string form; for example, 1.5 shows as
                // "1.5".
                redJe.setText(String.format("%s", money));
                comLayout.setVisibility(View.INVISIBLE);
                if (result == 1) {
                    win.setVisibility(View.VISIBLE);
                    not.setVisibility(View.INVISIBLE);
                } else {
                    win.setVisibility(View.INVISIBLE);
                    not.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                dismissProgress();
            }
        });
    }

    /**
     * Encodes the bitmap as PNG into a byte array for the share thumbnail. PNG is lossless, so the
     * quality value 100 has no effect.
     */
    public byte[] compressBitmap(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Builds a request tag from the type followed by the current epoch milliseconds, or from the
     * milliseconds alone when type is null.
     */
    private String createTransactionId(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) :
                type + System.currentTimeMillis();
    }

    /**
     * Builds a new reminder dialog on each call. The switch starts from the "isRemind" preference,
     * true when never set, and each toggle reports 1606 with "_0" for on or "_1" for off, then
     * writes the new value with a synchronous commit.
     */
    private void showRemindSettingDialog() {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.grad_red_setting, null);
        final Dialog comDialog = new Dialog(this, R.style.signin_dialog);
        ImageView close = (ImageView) linearLayout.findViewById(R.id.close_set);
        mCheckSwithcButton = (CheckSwitchButton) linearLayout.findViewById(R.id.mCheckSwithcButton);
        mCheckSwithcButton.setChecked(CustomApplication.prefs.getBoolean("isRemind", true));
        mCheckSwithcButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    StatReporter.getInstance().reportAction(null, "1606", "_0");
                    CustomApplication.prefs.edit().putBoolean("isRemind", true).commit();
                } else {
                    StatReporter.getInstance().reportAction(null, "1606", "_1");
                    CustomApplication.prefs.edit().putBoolean("isRemind", false).commit();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comDialog != null && comDialog.isShowing()) {
                    comDialog.dismiss();
                }

            }
        });
        comDialog.show();
        // The content view and the full-screen size are applied to the window after show(). The
        // dialog closes by the close icon or by back, but not by a touch outside.
        comDialog.getWindow().setContentView(linearLayout);
        WindowManager.LayoutParams lp = comDialog.getWindow().getAttributes();
        lp.width = ScreenUtil.getScreenWidth(this);
        lp.height = ScreenUtil.getScreenHeight(this);
        comDialog.getWindow().setAttributes(lp);
        comDialog.setCanceledOnTouchOutside(false);
        comDialog.setCancelable(true);
    }

    /**
     * Hides the progress dialog only when it exists and is showing, so any reply path can call it.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled so no more ticks or onFinish reloads run after the screen is
        // gone.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

    }

    @Override
    public void onBackPressed() {
        // When the screen was opened with the NC_Grad marker, MainActivity is started before the
        // normal back handling finishes this screen.
        if (!TextUtils.isEmpty(entrySource) && entrySource.equals("NC_Grad")) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.onBackPressed();
    }

}
