/*
 * Receives WeChat SDK results: onCreate and onNewIntent pass the incoming intent to the
 * application-wide wxApi with this activity as handler, which leads to onResp. onResp maps the
 * response code to a string resource shown as a toast. It reports action "1505" with "0" for a
 * rewarded successful share and "1" for cancel, denial or any other error, and on a successful
 * send-message response with a pending share reward it asks the server to mark the task complete.
 * The activity finishes after each response.
 */
package com.selvenex.mkmoney.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.common.net.NetRequests;
import com.selvenex.mkmoney.common.stat.StatReporter;
import com.selvenex.mkmoney.ui.utils.LogUtils;
import com.selvenex.mkmoney.ui.utils.ToastUtils;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.mirevo.net.NetClient;
import org.mirevo.net.resp.ResponseMarker;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomApplication.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Defaults to the unknown-error text; each branch below overwrites it, and the result is
        // always shown as a toast before finish().
        int result = R.string.errcode_unknown;

        switch (baseResp.errCode){
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                ToastUtils.showToast(baseResp.getType()+"");
                LogUtils.logDebugTag("type", baseResp.getType()+"");
                switch (baseResp.getType()){
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        LogUtils.logDebugTag("type", "this is "+CustomApplication.shareReward);
                        // A reward is claimed only when shareReward is non-zero; the stat report
                        // is sent before the request, whatever its outcome.
                        if (CustomApplication.shareReward != 0) {
                            StatReporter.getInstance().reportAction(null, "1505", "0");
                            // On success the reward amount is shown and shareReward reset to 0, so
                            // a later share does not claim it again; on error the reward is left
                            // unchanged and only the error is logged.
                            NetRequests.requestTaskComplete("signInRP", null, 0, CustomApplication.shareReward, false, CustomApplication.appContext, new NetClient.ResponseListener() {
                                @Override
                                public void onSuccess(int requestCode, ResponseMarker response) {
                                    ToastUtils.showToast("分享成功获得"+CustomApplication.shareReward+"元奖励！");
                                    CustomApplication.shareReward = 0;
                                }
                                @Override
                                public void onError(int requestCode, VolleyError error) {
                                    LogUtils.logDebugTag("type", error.toString());
                                }
                            });
                        }
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                StatReporter.getInstance().reportAction(null, "1505", "1");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                StatReporter.getInstance().reportAction(null, "1505", "1");
                break;
            default:
                result = R.string.errcode_unknown;
                StatReporter.getInstance().reportAction(null, "1505", "1");
                break;
        }

        ToastUtils.showToastRes(result);
        LogUtils.logDebugTag("asfd", baseResp.getType()+":"+baseResp.errCode);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent; the response is then
        // handled and the activity finished.
        setIntent(intent);
        CustomApplication.wxApi.handleIntent(intent, this);
        finish();
    }
}
