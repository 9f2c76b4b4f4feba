/*
 * Base class for the app's JSON API calls: each subclass supplies an endpoint URL, a request code
 * and a response class. request serializes the TBaseReq with Gson and sends it through NetClient.
 * Without network the listener gets an error at once; with no uid in the request, the user is
 * activated first and the call is sent from the activation callback with the new uid filled in.
 */
package com.selvenex.mkmoney.common.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.common.useractivate.UserActivator;
import com.selvenex.mkmoney.common.userinfo.UserInfoProvider;
import com.selvenex.mkmoney.ui.bean.reqbean.TBaseReq;
import com.selvenex.mkmoney.ui.utils.LogUtils;
import com.selvenex.mkmoney.ui.utils.NetworkUtils;

import org.mirevo.net.NetClient;

/**
 * api请求基类
 * <p/>
 */
public abstract class ApiRequest {
    protected Gson gson = new Gson();

    public static int defaultTimeout = 10000;

    public abstract String getUrl();

    public abstract int getRequestCode();

    public abstract Class getResponseClass();

    public void request(final Context context, final TBaseReq req, NetClient.ResponseListener listener) {
        // Uses the subclass's own request code as the code the listener receives.
        request(context, req, getRequestCode(), listener);
    }

    public void request(final Context context, final TBaseReq req, final int customCode, final NetClient.ResponseListener listener) {
        if (!NetworkUtils.isNetworkAvailable(context)) {// 网络不可用
            // The error is delivered synchronously on the caller's thread with customCode, and
            // nothing is sent.
            listener.onError(customCode, new com.android.volley.VolleyError("no network"));
        } else if (TextUtils.isEmpty(req.getUserInfo().getUid())) {// 无uid时需要等激活用户，确保api调用时uid存在
            UserActivator.activateWithListener(
                    context, 401, new UserActivator.ActivateCallback() {
                        @Override
                        public void onActivated() {
                            // 用户已激活，获取新的uid
                            req.getUserInfo().setUid(UserInfoProvider.getUserInfo(CustomApplication.appContext).getUid());
                            LogUtils.logDebug("activateUser, request: " + req);

                            // Serialized only after the uid is set, so the JSON carries the uid
                            // obtained by activation.
                            String request = gson.toJson(req);
                            NetClient.getInstance(context).request(
                                    getUrl(), request,
                                    customCode, getResponseClass(), listener, false);
                        }
                    }
            );
        } else {
            LogUtils.logDebug("url: " + getUrl() + " || " + "request: " + req);

            String request = gson.toJson(req);
            // The JSON body, code and response class go to the shared NetClient instance; the
            // listener gets its result from there.
            NetClient.getInstance(context).request(
                    getUrl(), request, customCode, getResponseClass(), listener, false);
        }

    }
}
