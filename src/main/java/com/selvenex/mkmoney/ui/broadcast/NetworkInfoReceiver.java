/*
 * Resends stored task-complete requests whenever a network-change broadcast arrives while
 * connected. onReceive opens the failed-task cursor through TaskFailStore, and
 * resubmitPendingTasks walks it one row at a time. It moves to the next row only from inside the
 * previous request's callback, so the posts go out one after another. Rows that succeed are
 * deleted through the database the query opened, and rows that fail stay for the next connectivity
 * change. When the cursor runs out, the cursor and that database reference are released.
 */
package com.selvenex.mkmoney.ui.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.ui.bean.rspbean.TTaskCompleteResp;
import com.selvenex.mkmoney.ui.db.TaskFailStore;
import com.selvenex.mkmoney.ui.global.AppConstants;
import com.selvenex.mkmoney.ui.utils.LogUtils;
import com.selvenex.mkmoney.ui.utils.NetworkUtil;

import org.mirevo.net.NetClient;
import org.mirevo.net.resp.ResponseMarker;

/**
 * 网络状态有变化时接收器
 */
public class NetworkInfoReceiver extends BroadcastReceiver {
    private TaskFailStore taskFailStore;//未提交成功应用信息
    @Override
    public void onReceive(Context context, Intent intent) {
        int status = NetworkUtil.getNetworkState(context);
        //有网络,立即请求缓存的任务
        if(status!=0){
            LogUtils.logDebugTag("当前有网络", "当前有网络");
            taskFailStore=new TaskFailStore(CustomApplication.appContext);
            //查询缓存的失败任务并逐条重新提交服务器
            final Cursor cursor = taskFailStore.queryFailedTasks();
            resubmitPendingTasks(cursor);
        }
    }
    private void resubmitPendingTasks(final Cursor cursor){
        LogUtils.logDebugTag("abcddbca","abcddbca");
        // Each call uses up exactly one row, so the number of calls is bounded by the row count
        // plus the final one that closes.
        if(cursor.moveToNext()){
            LogUtils.logDebugTag("abcddbca1","abcddbca");
            // Rows whose JSON is blank after trimming are skipped without a request, for example a
            // row holding only spaces.
            if(TextUtils.isEmpty(cursor.getString(1).trim())){
                resubmitPendingTasks(cursor);//空记录跳过,继续下一条
                return;
            }
            // Column 0 is _id and column 1 is jsoninfo, matching the projection in
            // queryFailedTasks.
            final int id = cursor.getInt(0);
            String s = cursor.getString(1);
            LogUtils.logDebugTag("networkinfoReceiver",s);
            // The stored JSON is posted unchanged to taskCompleteUrl under requestCode503 and
            // parsed as TTaskCompleteResp.
            NetClient.getInstance(CustomApplication.appContext).request(AppConstants.taskCompleteUrl, s, AppConstants.requestCode503, TTaskCompleteResp.class, new NetClient.ResponseListener() {
                @Override
                public void onSuccess(int requestCode, ResponseMarker response) {
                    LogUtils.logDebugTag("任务重新提交完成", "任务重新提交完成");
                    // Deleting through the query's database works because closeDatabase runs only
                    // after the last row has been handled.
                    taskFailStore.deleteFailedTaskQuick(String.valueOf(id));//使用查询时打开的数据库删除记录
                    resubmitPendingTasks(cursor);
                }
                @Override
                public void onError(int requestCode, VolleyError error) {
                    LogUtils.logDebugTag("任务重新提交失败", "任务重新提交失败");
                    //没提交成功就不删除记录,继续提交下一条
                    resubmitPendingTasks(cursor);
                }
            },false);
        }else{
            // No rows left: the cursor and the reference taken in queryFailedTasks are released
            // here, so every walk must reach this branch.
            if(cursor!=null&&!cursor.isClosed()){
                cursor.close();
            }
            taskFailStore.closeDatabase();
        }
    }
}
