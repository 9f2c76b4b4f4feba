/*
 * Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), which no registry
 * serves. The API it makes talks to no WeChat: isWXAppInstalled asks the PackageManager for
 * com.tencent.mm, sendReq keeps the request (getLastSentReq) and answers true, and handleIntent
 * reads WeChat's answer from the intent that starts WXEntryActivity (int extras "errCode" and
 * "type") and hands it to onResp.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    private static BaseReq lastSent;

    /** The last request sent to WeChat through any API made here. */
    public static BaseReq getLastSentReq() {
        return lastSent;
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context);
    }

    private static class Api implements IWXAPI {
        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            lastSent = req;
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra("errCode")
                    || intent.getIntExtra("type", 0) != ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                return false;
            }
            BaseResp resp = new SendMessageToWX.Resp();
            resp.errCode = intent.getIntExtra("errCode", 0);
            handler.onResp(resp);
            return true;
        }
    }
}
