/*
 * Static entry point that turns app calls into server requests. Each method lazily builds one
 * shared ApiRequest subclass for its endpoint. It then fills a new request bean, usually with
 * UserInfoProvider's user info plus the method's arguments, and hands bean, context and listener
 * to that sender's request method. Because senders live in static fields, one instance per
 * endpoint serves the whole process. Creation uses double-checked locking on NetRequests.class,
 * the same lock the synchronized sendVolleyString takes, which alone bypasses the senders and
 * NetClient.
 */
package com.selvenex.mkmoney.common.net;

import android.content.Context;

import com.selvenex.mkmoney.common.userinfo.UserInfoProvider;
import com.selvenex.mkmoney.heromodule.bean.THeroListReq;
import com.selvenex.mkmoney.ui.bean.reqbean.TConvertPointReq;
import com.selvenex.mkmoney.ui.bean.reqbean.TFeedbackReq;
import com.selvenex.mkmoney.ui.bean.reqbean.TGetAdDetailReq;
import com.selvenex.mkmoney.ui.bean.reqbean.TGetAdListReq;
import com.selvenex.mkmoney.ui.bean.reqbean.TGetDuibaUrlReq;
import com.selvenex.mkmoney.ui.bean.reqbean.TGetUserMoneyInfoReq;
import com.selvenex.mkmoney.ui.bean.reqbean.TMoneyRecordReq;
import com.selvenex.mkmoney.ui.bean.reqbean.TRegularUpdateReq;
import com.selvenex.mkmoney.ui.bean.reqbean.TResPacketReq;
import com.selvenex.mkmoney.ui.bean.reqbean.TSignInReq;
import com.selvenex.mkmoney.ui.bean.reqbean.TTaskCompleteReq;
import com.selvenex.mkmoney.ui.bean.reqbean.TUpdateReq;
import com.selvenex.mkmoney.ui.bean.reqbean.TUploadPkgReq;
import com.selvenex.mkmoney.ui.bean.reqbean.TUploadResourceActionReq;
import com.selvenex.mkmoney.ui.bean.reqbean.TUserDetailReq;
import com.selvenex.mkmoney.ui.bean.reqbean.TWithdrawMoneyReq;
import com.selvenex.mkmoney.ui.utils.LogUtils;

import org.mirevo.net.NetClient;

import java.util.List;

public class NetRequests {
    /**
     * Created on the first requestAdList call and reused afterwards; every sender field below
     * follows this same lazy, create-once pattern.
     */
    private static AdListRequest adListSender;

    /**
     * Shorthand that sends request type 0.
     */
    public static void requestAdList(Context context, NetClient.ResponseListener httpListener) {
        requestAdList(0,context,httpListener);
    }

    public static void requestAdList(int reqType,Context context, NetClient.ResponseListener httpListener){
        // The outer check skips the lock once the sender exists. The inner check stops two threads
        // that both saw null from each building a sender.
        if(adListSender == null){
            synchronized (NetRequests.class){
                if(adListSender == null){
                    adListSender = new AdListRequest();
                }
            }
        }

        TGetAdListReq adListReq = new TGetAdListReq();
        // User info is looked up on every call rather than kept in the sender, so the cached
        // sender never carries stale user data.
        adListReq.setUserInfo(UserInfoProvider.getUserInfo(context));
        adListReq.setReqType(reqType);

        adListSender.request(context, adListReq, httpListener);
    }

    private static AdDetailRequest adDetailSender;

    /**
     *请求广告详情
     */
    public static void requestAdDetail(String resId, String resVersion, int adStatus, Context context, NetClient.ResponseListener httpListener) {
        if (adDetailSender == null){
            synchronized (NetRequests.class){
                if(adDetailSender == null){
                    adDetailSender = new AdDetailRequest();
                }
            }
        }
        // A new bean per call, so concurrent requests never share or overwrite each other's
        // fields.
        TGetAdDetailReq req = new TGetAdDetailReq();
        req.setUserInfo(UserInfoProvider.getUserInfo(context));
        req.setResId(resId);
        req.setResVersion(resVersion);
        req.setAdStatus(adStatus);
        adDetailSender.request(context, req, httpListener);
    }



    private static UpdateRequest updateSender;
    /**
     * Sends only the user info; the bean has no other fields set here.
     */
    public static void requestUpdate(Context context, NetClient.ResponseListener httpListener){
        if(updateSender == null){
            synchronized (NetRequests.class){
                if(updateSender == null){
                    updateSender = new UpdateRequest();
                }
            }
        }

        TUpdateReq req = new TUpdateReq();
        req.setUserInfo(UserInfoProvider.getUserInfo(context));

        updateSender.request(context, req, httpListener);
    }


    private static TaskCompleteTask taskCompleteSender;
    /**
     * Copies every argument into TTaskCompleteReq and sends it through TaskCompleteTask, whose
     * request code is always 500.
     */
    public static void requestTaskComplete(String resId,String resVersion,int taskId,double taskPrice,boolean isIns,
                                           Context context, NetClient.ResponseListener httpListener){
        if (taskCompleteSender == null){
            synchronized (NetRequests.class){
                if(taskCompleteSender == null){
                    taskCompleteSender = new TaskCompleteTask();
                }
            }
        }
        TTaskCompleteReq req = new TTaskCompleteReq();
        req.setUserInfo(UserInfoProvider.getUserInfo(context));
        req.setResId(resId);
        req.setResVersion(resVersion);
        req.setTaskId(taskId);
        req.setTaskPrice(taskPrice);
        req.setIns(isIns);
        taskCompleteSender.request(context, req, httpListener);
    }



    private static UploadPkgTask uploadPkgSender;
    /**
     * Takes no listener from the caller, so results are only logged. Callers cannot observe
     * success or failure.
     */
    public static void uploadPackages(int type,List<String> packages,final Context context){

        if(uploadPkgSender == null){
            synchronized (NetRequests.class){
                if(uploadPkgSender == null){
                    uploadPkgSender = new UploadPkgTask();
                }
            }
        }

        TUploadPkgReq req = new TUploadPkgReq();
        req.setUserInfo(UserInfoProvider.getUserInfo(context));
        req.setType(type);

        req.setInstalls(packages);
        uploadPkgSender.request(context, req, new NetClient.ResponseListener() {
            @Override
            public void onError(int i, com.android.volley.VolleyError volleyError) {
                // Code 100 is the fixed code UploadPkgTask returns, so this cancels that upload's
                // entry on NetClient. The success branch does the same.
                NetClient.getInstance(context).cancelRequest(100);
                LogUtils.logDebug("uploadPkg出现未知错误__(1,2)");
            }

            @Override
            public void onSuccess(int i, org.mirevo.net.resp.ResponseMarker volleyResponse) {
                NetClient.getInstance(context).cancelRequest(100);
                LogUtils.logDebug("uploadPkg数据上传成功");
            }
        });
    }




    private static UploadActionTask uploadActionSender;
    /**
     * UploadActionTask hands out a new request code per call, so several action uploads in flight
     * keep distinct codes instead of sharing one.
     */
    public static void uploadResourceAction(String resId, String actionId,
                                            String para,Context context, NetClient.ResponseListener httpListener){
        if(uploadActionSender == null){
            synchronized (NetRequests.class){
                if(uploadActionSender == null){
                    uploadActionSender = new UploadActionTask();
                }
            }
        }

        TUploadResourceActionReq req = new TUploadResourceActionReq();
        req.setUserInfo(UserInfoProvider.getUserInfo(context));
        req.setResId(resId);
        req.setActionId(actionId);
        req.setPara(para);
        uploadActionSender.request(context, req, httpListener);


    }




    private static WithdrawTask withdrawSender;
    /**
     * Unlike most methods here, no user info is set. The caller-built bean is sent exactly as
     * given, so the caller must fill every field.
     */
    public static void requestWithdraw(TWithdrawMoneyReq withdrawMoneyReq,
                                       Context context, NetClient.ResponseListener httpListener){
        if(withdrawSender == null){
            synchronized (NetRequests.class){
                if(withdrawSender == null){
                    withdrawSender = new WithdrawTask();
                }
            }
        }

        withdrawSender.request(context, withdrawMoneyReq, httpListener);
    }



    private static FeedbackTask feedbackSender;

    /**
     * Content, phone number and qq go out with the user info through FeedbackTask, code 600.
     */
    public static void sendFeedback(Context context,String content,String phoneNumber,String qq, NetClient.ResponseListener httpListener) {
        if(feedbackSender == null){
            synchronized (NetRequests.class){
                if(feedbackSender == null){
                    feedbackSender = new FeedbackTask();
                }
            }
        }

        TFeedbackReq req = new TFeedbackReq();
        req.setUserInfo(UserInfoProvider.getUserInfo(context));
        req.setContent(content);
        req.setPhoneNumber(phoneNumber);
        req.setQq(qq);

        feedbackSender.request(context, req, httpListener);
    }




    private static UserMoneyInfoRequest userMoneyInfoSender;
    /**
     * Only user info is sent; the reply type comes from UserMoneyInfoRequest.
     */
    public static void requestUserMoneyInfo(Context context, NetClient.ResponseListener httpListener) {

        if(userMoneyInfoSender == null){
            synchronized (NetRequests.class){
                if(userMoneyInfoSender == null){
                    userMoneyInfoSender = new UserMoneyInfoRequest();
                }
            }
        }
        TGetUserMoneyInfoReq req = new TGetUserMoneyInfoReq();
        req.setUserInfo(UserInfoProvider.getUserInfo(context));
        userMoneyInfoSender.request(context, req, httpListener);

    }



    private static UserDetailTask userDetailSender;

    /**
     * Sends every profile field through UserDetailTask, code 700. requestUserDetail reuses this
     * method too, so changes to its parameters affect both paths.
     */
    public static void updateUserDetail(Context context,String name,String birthday,int sex,
                                        int friendsNumber,String nickName,String mobileNumber,int reqType,double reward,String career,NetClient.ResponseListener responseListener){
        if(userDetailSender == null){
            synchronized (NetRequests.class){
                if(userDetailSender == null){
                    userDetailSender = new UserDetailTask();
                }
            }
        }

        TUserDetailReq req = new TUserDetailReq();
        req.setUserInfo(UserInfoProvider.getUserInfo(context));
        req.setName(name);
        req.setBirthday(birthday);
        req.setSex(sex);
        req.setFriendsNumber(friendsNumber);
        req.setNickName(nickName);
        req.setMobileNumber(mobileNumber);
        req.setReqType(reqType);
        req.setReward(reward);
        req.setCareer(career);
        userDetailSender.request(context, req, responseListener);
    }
    //////////////////////// 用户资料  /////////////////////////////////

    public static void requestUserDetail(Context context, NetClient.ResponseListener httpListener) {
        // The read is the update call with every string null and every number 0, including reqType
        // 0 and reward 0.
        updateUserDetail(context, null, null, 0, 0, null, null, 0,0,null, httpListener);
    }


    /////////////////////////////  积分兑换 /////////////////////////////////////////
    private static ConvertPointRequest convertPointSender;
    /**
     * Platform id and point amount go into TConvertPointReq. Setting the user info last is
     * harmless because the bean is only sent after all setters run.
     */
    public static void convertPoints(Context context, int PlatId, double Points, NetClient.ResponseListener httpListener) {

        if (convertPointSender == null) {
            synchronized (NetRequests.class) {
                if (convertPointSender == null) {
                    convertPointSender = new ConvertPointRequest();
                }
            }
        }
        TConvertPointReq req = new TConvertPointReq();
        req.setPlatformId(PlatId);
        req.setPoint(Points);
        req.setUserInfo(UserInfoProvider.getUserInfo(context));
        convertPointSender.request(context, req, httpListener);
    }

    private static MoneyRecordRequest moneyRecordSender;

    /**
     * reqType is passed through untouched; what each value selects is decided by the server.
     */
    public static void requestMoneyRecords(Context context, int reqType, NetClient.ResponseListener httpListener) {
        if(moneyRecordSender == null){
            synchronized (NetRequests.class){
                if(moneyRecordSender == null){
                    moneyRecordSender = new MoneyRecordRequest();
                }
            }
        }
        TMoneyRecordReq req = new TMoneyRecordReq();
        req.setUserInfo(UserInfoProvider.getUserInfo(context));
        req.setReqType(reqType);
        moneyRecordSender.request(context, req, httpListener);
    }

    /////////////////////////////签到/////////////////////////////////////////
    private static SignInRequest signInSender;

    /**
     * Day and money are sent as given; nothing here checks them against earlier sign-ins.
     */
    public static void signIn(Context context, int reqType, int day, double money, NetClient.ResponseListener httpListener){


        if(signInSender == null){
            synchronized (NetRequests.class){
                if(signInSender == null){
                    signInSender = new SignInRequest();
                }
            }
        }
        TSignInReq req = new TSignInReq();
        req.setUserInfo(UserInfoProvider.getUserInfo(context));
        req.setReqType(reqType);
        req.setDay(day);
        req.setMoney(money);
        signInSender.request(context, req, httpListener);
    }

    private static RegularUpdateRequest regularUpdateSender;
    /**
     * 定时检测更新
     */
    public static void requestRegularUpdate(Context context,NetClient.ResponseListener httpListener){
        // Same lazy creation as above. This method is also the one that writes a debug tag on
        // every call.
        if(regularUpdateSender == null){
            synchronized (NetRequests.class){
                if(regularUpdateSender == null){
                    regularUpdateSender = new RegularUpdateRequest();
                }
            }
        }

        TRegularUpdateReq req = new TRegularUpdateReq();
        req.setUserInfo(UserInfoProvider.getUserInfo(context));
        // Logs under tag "spe" each time a regular update check is sent.
        LogUtils.logDebugTag("spe","timerefreshupdate");

        regularUpdateSender.request(context, req, httpListener);
    }

    private static RedPacketDetailRequest resPacketSender;

    /**
     * Sent through RedPacketDetailRequest.
     */
    public static void requestResPacket(Context context, int reqType, NetClient.ResponseListener httpListener) {
        if(resPacketSender == null){
            synchronized (NetRequests.class){
                if(resPacketSender == null){
                    resPacketSender = new RedPacketDetailRequest();
                }
            }
        }
        TResPacketReq req = new TResPacketReq();
        req.setUserInfo(UserInfoProvider.getUserInfo(context));
        req.setReqType(reqType);
        resPacketSender.request(context, req, httpListener);
    }

    private static RedPacketRequest resPacketV2Sender;

    /**
     * Builds the same TResPacketReq as requestResPacket but sends it through RedPacketRequest, so
     * only the sender differs between the two.
     */
    public static void requestResPacketV2(Context context, int reqType, NetClient.ResponseListener httpListener) {
        if(resPacketV2Sender == null){
            synchronized (NetRequests.class){
                if(resPacketV2Sender == null){
                    resPacketV2Sender = new RedPacketRequest();
                }
            }
        }
        TResPacketReq req = new TResPacketReq();
        req.setUserInfo(UserInfoProvider.getUserInfo(context));
        req.setReqType(reqType);
        resPacketV2Sender.request(context, req, httpListener);
    }

    private static DuibaUrlRequest duibaUrlSender;

    /**
     * The redirect string goes into the bean unchanged next to the user info.
     */
    public static void requestDuibaUrl(Context context, String redirect, NetClient.ResponseListener httpListener) {
        if(duibaUrlSender == null){
            synchronized (NetRequests.class){
                if(duibaUrlSender == null){
                    duibaUrlSender = new DuibaUrlRequest();
                }
            }
        }
        TGetDuibaUrlReq req = new TGetDuibaUrlReq();
        req.setUserInfo(UserInfoProvider.getUserInfo(context));
        req.setRedirect(redirect);
        duibaUrlSender.request(context, req, httpListener);
    }

    /**
     * Goes around NetClient and the ApiRequest senders. It sends a plain GET whose body arrives as
     * a String, with no user info and no request code. One Volley queue, made on the first call,
     * serves every call.
     */
    private static com.android.volley.RequestQueue mRequestQueue;

    /**
     * Being static synchronized, this locks NetRequests.class, the lock the sender blocks use. The
     * queue is built from the context of the first call only; later contexts are ignored.
     */
    public static synchronized void sendVolleyString(Context context,String url,com.android.volley.Response.Listener<String> listener,com.android.volley.Response.ErrorListener errorListener) {
        if (mRequestQueue == null) {
            mRequestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context);
        }
        com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.GET,url,
                listener,errorListener);
        // Adding to the queue returns immediately; the listener or errorListener runs when Volley
        // finishes the GET.
        mRequestQueue.add(stringRequest);
    }

    private static HeroListRequest heroListSender;
    /**
     * The type argument becomes reqType and likeUid becomes likedUid in THeroListReq.
     */
    public static void requestHeroList(Context context, int type, String likeUid,NetClient.ResponseListener httpListener) {
        if(heroListSender == null){
            synchronized (NetRequests.class){
                if(heroListSender == null){
                    heroListSender = new HeroListRequest();
                }
            }
        }
        THeroListReq req = new THeroListReq();
        req.setUserInfo(UserInfoProvider.getUserInfo(context));
        req.setReqType(type);
        req.setLikedUid(likeUid);
        heroListSender.request(context, req, httpListener);
    }

}
