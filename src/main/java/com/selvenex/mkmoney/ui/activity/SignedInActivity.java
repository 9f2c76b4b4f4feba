/*
 * Runs a daily sign-in screen. On creation it shows a blocking progress dialog, asks the server
 * for the current sign-in state, copies the reply into fields and fills a grid with one cell per
 * day. Pressing the sign-in button sends a second sign-in request with the current day and today's
 * amount, then marks the button as done. Depending on whether today is a reward day and whether an
 * ad with an icon came back, it then shows a toast, a red-packet dialog or a completion dialog.
 * The fields set by the first reply are read by the click handler, both dialogs and the grid
 * adapter.
 */
package com.selvenex.mkmoney.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.common.net.NetRequests;
import com.selvenex.mkmoney.common.stat.StatReporter;
import com.selvenex.mkmoney.ui.bean.commonbean.TAdResBase;
import com.selvenex.mkmoney.ui.bean.rspbean.TSignInResp;
import com.selvenex.mkmoney.ui.utils.LogUtils;
import com.selvenex.mkmoney.ui.utils.ScreenUtil;
import com.selvenex.mkmoney.ui.utils.ToastUtils;
import com.selvenex.mkmoney.ui.view.CustomProgressDialog;
import com.selvenex.mkmoney.ui.view.MyGridView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.mirevo.net.NetClient;
import org.mirevo.net.resp.ResponseMarker;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * @Description:每日签到页面
 */

public class SignedInActivity extends BaseActivity {
    /**
     * Does nothing here; the layout, listeners and data load are all set up in onCreate.
     */
    @Override
    public void initContent() {

    }

    /**
     * Shared by the initial load and the sign-in click; every success and error path ends in
     * dismissProgress so the non-cancelable dialog does not stay on screen.
     */
    private CustomProgressDialog progressDialog;
    @BindView(R.id.sign_in)
    TextView signIn;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_center)
    TextView tvCenter;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_top)
    TextView tvTop;
    @BindView(R.id.gridView)
    MyGridView gridView;
    /**
     * The server's current day number, compared against the grid's 1-based day numbers and sent
     * back with the sign-in request.
     */
    private int signDay;
    private TAdResBase ad;
    private double maxMoney;
    private double money;
    private String msg;
    /**
     * Day numbers that carry a red packet; checked against signDay and against each grid position.
     */
    private List<Integer> rewardDays;
    private int maxSignInDay;
    private SignInGridAdapter adapter;
    /**
     * True when signDay is one of rewardDays; it zeroes the amount sent on sign-in and picks the
     * red-packet dialog over the completion dialog.
     */
    private boolean inRewardDays;
    private double todayMoney;
    /**
     * 1 means today is already signed; set from the server reply and again after a successful
     * sign-in.
     */
    private int signedState;
    private String shareUrl;
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.singin_activity);
        ButterKnife.bind(this);
        // Creates the WeChat API handle that the share button later uses to send the timeline
        // request.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        progressDialog = CustomProgressDialog.createDialog(SignedInActivity.this);
        progressDialog.setIntMessage(R.string.dialog_msg);
        progressDialog.setCancelable(false);
        // Made non-cancelable so the screen stays blocked until loadSignInInfo's callback
        // dismisses it.
        progressDialog.show();
        setupListeners();
        loadSignInInfo();
    }

    private void loadSignInInfo() {
        // Same request as the click handler's, but with flag 0, day 0 and amount 0.0; only the
        // reply's fields are used here.
        NetRequests.signIn(CustomApplication.appContext, 0, 0, 0.0, new NetClient.ResponseListener() {
            @Override
            public void onSuccess(int requestCode, ResponseMarker response) {
                TSignInResp tSignInResp = (TSignInResp) response;
                LogUtils.logDebugTag("asdf", new Gson().toJson(tSignInResp));
                signDay = tSignInResp.getDay();
                ad = tSignInResp.getAd();
                maxMoney = tSignInResp.getMaxMoney();
                money = tSignInResp.getMoney();
                msg = tSignInResp.getMsg();
                rewardDays = tSignInResp.getDaysRP();
                signedState = tSignInResp.getIsSigned();
                shareUrl = tSignInResp.getShareUrl();
                LogUtils.logDebugTag("rp", rewardDays.toString());
                maxSignInDay = tSignInResp.getMaxSignInDay();
                // For example, rewardDays [3, 7] and signDay 3 give true; signDay 4 gives false.
                inRewardDays = rewardDays.contains(signDay);
                LogUtils.logDebugTag("iscontains", "" + inRewardDays);
                // The adapter is only created once the reply is in, because getCount and getView
                // read maxSignInDay, signDay, signedState and rewardDays.
                adapter = new SignInGridAdapter();
                gridView.setAdapter(adapter);
                // Disables the button's look on load when the server reports today as signed,
                // matching what a successful click does.
                if (signedState == 1) {
                    signIn.setBackgroundResource(R.drawable.btn_big_disable);
                    signIn.setText("今日已签到");
                }

                dismissProgress();
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                ToastUtils.showToast(getString(R.string.no_network));
                dismissProgress();
            }
        });

    }

    /**
     * 初始化事件
     */
    private void setupListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.getInstance().reportAction(null, "1502", null);
                if (progressDialog == null) {
                    progressDialog = CustomProgressDialog.createDialog(SignedInActivity.this);
                }
                progressDialog.setIntMessage(R.string.dialog_msg);
                progressDialog.setCancelable(false);
                progressDialog.show();
                // An already-signed day stops here, before any request, and closes the progress
                // dialog it just opened.
                if (signedState == 1) {
                    ToastUtils.showToast("今天已经签过到！");
                    dismissProgress();
                    return;
                }
                // A reward day sends 0 as the amount, so with money 0.35 a reward day sends 0 and
                // any other day sends 0.35.
                if (inRewardDays) {
                    todayMoney = 0;
                } else {
                    todayMoney = money;
                }
                NetRequests.signIn(CustomApplication.appContext, 1, signDay, todayMoney, new NetClient.ResponseListener() {
                    @Override
                    public void onSuccess(int requestCode, ResponseMarker response) {
                        signIn.setBackgroundResource(R.drawable.btn_big_disable);
                        signIn.setText("今日已签到");
                        // Updating the state makes later clicks stop at the signed check, and the
                        // redraw marks today's cell as pressed.
                        signedState = 1;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // The plain toast is used only when it is not a reward day and there is no
                        // ad icon; money 0.35 becomes Math.round(35.0) = 35 in the message.
                        if (!inRewardDays && (ad == null || ad.getIcon() == null)) {
                            ToastUtils.showToast("签到成功获得" + Math.round(money * 100) + "分奖励！");
                            dismissProgress();
                        } else {
                            // Reaching this branch on a non-reward day means ad and its icon are
                            // both non-null, which showCompleteDialog relies on.
                            if (inRewardDays) {
                                showRedPacketDialog();
                            } else {
                                showCompleteDialog();
                            }
                            dismissProgress();
                        }

                    }

                    @Override
                    public void onError(int requestCode, VolleyError error) {
                        ToastUtils.showToast(getString(R.string.no_network));
                        dismissProgress();
                    }
                });


            }
        });

        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * Builds a full-screen dialog that shows the reward amount plus the ad's subtitle and icon;
     * its two buttons either close it or open the ad's detail screen.
     */
    private void showCompleteDialog() {
        LayoutInflater inflater = LayoutInflater.from(SignedInActivity.this);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.signin_com_hb, null);
        final Dialog comDialog = new Dialog(SignedInActivity.this, R.style.signin_dialog);
        ImageView close = (ImageView) layout.findViewById(R.id.com_close);
        TextView fish = (TextView) layout.findViewById(R.id.com_fish);
        TextView com_jl = (TextView) layout.findViewById(R.id.com_jl);
        ImageView com_icon = (ImageView) layout.findViewById(R.id.com_icon);
        TextView com_sm = (TextView) layout.findViewById(R.id.com_sm);

        // Same conversion as the toast: the amount times 100, rounded to a whole number.
        com_jl.setText("已获得" + Math.round(money * 100) + "分奖励！");
        com_sm.setText(ad.getSubtitle());
        NetClient.getInstance(CustomApplication.appContext).displayImage(com_icon, ad.getIcon());


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comDialog != null && comDialog.isShowing()) {
                    comDialog.dismiss();
                }
            }
        });
        // Reports the action with the ad's id and package, then opens ApplicationDetailsActivity
        // with the ad's fields and mode "signin", closes the dialog and finishes this screen.
        fish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.getInstance().reportAction(ad.getResId(), "1503", "_" + ad.getPackageName());
                Intent intent = new Intent(SignedInActivity.this, ApplicationDetailsActivity.class);
                intent.putExtra("resId", ad.getResId());
                intent.putExtra("packagename", ad.getPackageName());
                intent.putExtra("resVersion", ad.getResVersion());
                intent.putExtra("adStatus", ad.getAdStatus());
                intent.putExtra("mode", "signin");
                startActivity(intent);
                if (comDialog != null && comDialog.isShowing()) {
                    comDialog.dismiss();
                }
                finish();

            }
        });
        // The dialog is shown first, and then its window gets the content view and a size equal to
        // the full screen width and height.
        comDialog.show();
        comDialog.getWindow().setContentView(layout);
        WindowManager.LayoutParams lp = comDialog.getWindow().getAttributes();
        lp.width = ScreenUtil.getScreenWidth(SignedInActivity.this);
        lp.height = ScreenUtil.getScreenHeight(SignedInActivity.this);
        comDialog.getWindow().setAttributes(lp);
        // Outside touches and the back key cannot close it, so only the close or fish button ends
        // it.
        comDialog.setCanceledOnTouchOutside(false);
        comDialog.setCancelable(false);
    }

    /**
     * Builds a full-screen red-packet dialog with a closed and an open panel: tapping openhb swaps
     * the closed panel for the open one showing the amount, the server message and a share button.
     */
    private void showRedPacketDialog() {
        LayoutInflater inflaterDl = LayoutInflater.from(SignedInActivity.this);
        RelativeLayout layout = (RelativeLayout) inflaterDl.inflate(R.layout.signin_hb, null);
        final Dialog hbDialog = new Dialog(SignedInActivity.this, R.style.signin_dialog);
        ImageView openhb = (ImageView) layout.findViewById(R.id.sign_openhb);
        RelativeLayout closed = (RelativeLayout) layout.findViewById(R.id.sign_closed);
        RelativeLayout open = (RelativeLayout) layout.findViewById(R.id.sign_open);
        ImageView close = (ImageView) layout.findViewById(R.id.sign_close);
        ImageView open_close = (ImageView) layout.findViewById(R.id.sign_open_close);
        TextView hb_je = (TextView) layout.findViewById(R.id.hb_je);
        TextView hb_next = (TextView) layout.findViewById(R.id.hb_next);
        TextView share = (TextView) layout.findViewById(R.id.share);
        TextView max_money = (TextView) layout.findViewById(R.id.signin_max);
        // The doubles are concatenated as they are, so a maxMoney of 5.0 shows as "5.0" and a
        // money of 0.35 as "0.35".
        max_money.setText("最高可得" + maxMoney + "元现金!");
        hb_next.setText(msg);
        hb_je.setText(money + "");
        hbDialog.show();
        hbDialog.getWindow().setContentView(layout);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hbDialog != null && hbDialog.isShowing()) {
                    hbDialog.dismiss();
                }
            }
        });
        open_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hbDialog != null && hbDialog.isShowing()) {
                    hbDialog.dismiss();
                }
            }
        });
        // Reports the action, then swaps panels by hiding the closed one and showing the open one;
        // nothing is requested from the server here.
        openhb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.getInstance().reportAction(null, "1504", null);
                closed.setVisibility(View.GONE);
                open.setVisibility(View.VISIBLE);
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast("准备打开微信");
                // Stops only when the application's WeChat handle exists and reports WeChat as not
                // installed; if that handle is null, sharing goes ahead.
                if (CustomApplication.wxApi != null && !CustomApplication.wxApi.isWXAppInstalled()) {
                    ToastUtils.showToast("您还未安装微信客户端呢");
                    return;
                }
                // Stores the amount on the application object before sending the share request.
                CustomApplication.shareReward = money;
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareUrl;
                // This local msg shadows the msg field that holds the server text.
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = "动动手指，月入千元！";
                msg.description = "推荐给你一个在手机上能赚钱的app";
                Bitmap thumb = BitmapFactory.decodeResource(CustomApplication.appContext.getResources(), R.mipmap.ic_launcher);
                // The launcher icon is encoded as PNG bytes for the share thumbnail.
                msg.thumbData = bitmapToBytes(thumb);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Gives the request an id of "webpage" followed by the current time in
                // milliseconds.
                req.transaction = createTransactionId("webpage");
                req.message = msg;
                // Sends the web page to the WeChat timeline rather than to a single chat, using
                // the handle created in onCreate.
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                wxApi.sendReq(req);
                if (hbDialog != null && hbDialog.isShowing()) {
                    hbDialog.dismiss();
                }
            }
        });
        WindowManager.LayoutParams lp = hbDialog.getWindow().getAttributes();
        lp.width = ScreenUtil.getScreenWidth(SignedInActivity.this);
        lp.height = ScreenUtil.getScreenHeight(SignedInActivity.this);
        hbDialog.getWindow().setAttributes(lp);
        hbDialog.setCanceledOnTouchOutside(false);
        hbDialog.setCancelable(false);
    }

    /**
     * Safe to call whether or not the dialog is showing; it only dismisses when it is visible.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }



    /**
     * Draws one cell per day up to maxSignInDay, reading the activity's fields directly, so
     * notifyDataSetChanged redraws it after signedState changes.
     */
    private class SignInGridAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        public SignInGridAdapter() {
            inflater = LayoutInflater.from(CustomApplication.appContext);
        }

        @Override
        public int getCount() {
            // The cell count equals maxSignInDay; with 7, days 1 to 7 are drawn at positions 0 to
            // 6.
            return maxSignInDay;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new cell on every call and ignores convertView.
            View inflate = inflater.inflate(R.layout.signin_item, null);
            RelativeLayout rl = (RelativeLayout) inflate.findViewById(R.id.rl);
            TextView tv_num = (TextView) inflate.findViewById(R.id.tv_num);
            ImageView iv_hb = (ImageView) inflate.findViewById(R.id.iv_hb);
            // Days before signDay are drawn as pressed; with signDay 3, positions 0 and 1 (days 1
            // and 2) are pressed.
            if (position + 1 < signDay) {
                rl.setBackgroundResource(R.drawable.sign_bg_press);

            }
            // Today's cell is drawn as pressed only once signedState is 1, for example position 2
            // when signDay is 3.
            if (position + 1 == signDay && signedState == 1) {
                rl.setBackgroundResource(R.drawable.sign_bg_press);
            }
            tv_num.setText(String.format("%d", position + 1));
            // On reward days the number is hidden and the red-packet image is shown instead.
            if (rewardDays != null && rewardDays.contains(position + 1)) {
                tv_num.setVisibility(View.INVISIBLE);
                iv_hb.setBackgroundResource(R.drawable.sign_redpacket);
            }
            return inflate;
        }
    }

    /**
     * Encodes the bitmap as PNG at quality 100 and returns the bytes in memory.
     */
    public byte[] bitmapToBytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Appends the current time in milliseconds to the type, or uses just the time when type is
     * null.
     */
    private String createTransactionId(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
