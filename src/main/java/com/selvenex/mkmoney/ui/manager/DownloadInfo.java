/*
 * Holds the state of one app download. DownloadInfo.fromAppInfo builds it from an AppInfo, copying
 * the task fields (id, URL, name, package, price, version, task id, use time, message, tag,
 * earnings, type, succession flag). After that, DownloadManager2's task thread writes state, byte
 * count, percentage, total size and file path into the same instance while observers read it. No
 * field is copied or guarded on access, so every reader sees the live values.
 */
package com.selvenex.mkmoney.ui.manager;

import com.selvenex.mkmoney.ui.bean.AppInfo;

import java.io.Serializable;

public class DownloadInfo implements Serializable {

    /**
     * 对应应用的id
     */
    private String id;

    /**
     * 下载状态
     */
    private int state;

    /**
     * 当前下载进度
     */
    private int currentLength;

    /**
     * 对应应用的下载地址
     */
    private String downloadUrl;

    /**
     * 下载的文件在手机内的存放地址
     */
    private String path;
    private int useTime;
    private int taskId;
    private String resVersion;
    private String msg;
    private String tag;

    public String getSuccessionTask() {
        return successionTask;
    }

    public void setSuccessionTask(String successionTask) {
        this.successionTask = successionTask;
    }

    /**
     * Starts as the string "false", but fromAppInfo overwrites it with whatever
     * AppInfo.getSuccessionTask returns, which may be null.
     */
    private String successionTask="false";

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getUseTime() {
        return useTime;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getResVersion() {
        return resVersion;
    }

    public void setResVersion(String resVersion) {
        this.resVersion = resVersion;
    }

    public double getTaskPrice() {
        return taskPrice;
    }

    public void setTaskPrice(double taskPrice) {
        this.taskPrice = taskPrice;
    }

    private double taskPrice;
    private String packageName;
    /**
     * Set by the download task from HttpURLConnection.getContentLength, which gives -1 when the
     * response carries no length.
     */
    private int total;
    private String name;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Holds a percentage from 0 to 100 written by the download task, not a byte count. It stays 0
     * while total is unknown. toString prints it under the label "len".
     */
    private long progress;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    /**
     * Copies the AppInfo fields into a new record and resets the download part. Path, total and
     * progress keep their defaults (null, 0, 0) until a task runs.
     */
    public static DownloadInfo fromAppInfo(AppInfo appInfo) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setAppId(appInfo.getId());
        downloadInfo.setDownloadUrl(appInfo.getDownloadUrl());
        // STATE_NONE is one of the two states for which DownloadManager2.download starts a task,
        // so a fresh record is always downloadable.
        downloadInfo.setState(DownloadManager2.STATE_NONE);
        downloadInfo.setCurrentLength(0);
        downloadInfo.setName(appInfo.getName());
        downloadInfo.setPackageName(appInfo.getPackageName());
        downloadInfo.setTaskPrice(appInfo.getTaskPrice());
        downloadInfo.setResVersion(appInfo.getResversion());
        downloadInfo.setTaskId(appInfo.getTaskid());
        downloadInfo.setUseTime(appInfo.getUsetime());
        downloadInfo.setMsg(appInfo.getMsg());
        downloadInfo.setTag(appInfo.getTag());
        downloadInfo.setEarnTotal(appInfo.getEarnTotal());
        downloadInfo.setTaskType(appInfo.getTaskType());
        downloadInfo.setSuccessionTask(appInfo.getSuccessionTask());
        return downloadInfo;
    }

    public String getAppId() {
        return id;
    }

    public void setAppId(String id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    /**
     * Takes one of the DownloadManager2 STATE_ constants. It is written from the calling thread in
     * download() and later from the pool thread in DownloadTask.
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getCurrentLength() {
        return currentLength;
    }

    /**
     * Number of bytes written to the file so far, cast from the task's long sum.
     * DownloadTask.handleFailure sets it back to 0.
     */
    public void setCurrentLength(int currentLength) {
        this.currentLength = currentLength;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        // msg, tag, earnTotal, taskType and successionTask are not included in this text.
        return "DownloadInfo{" +
                "id='" + id + '\'' +
                ", state=" + state +
                ", currentLength=" + currentLength +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", path='" + path + '\'' +
                ", taskid=" + taskId +
                ", resversion='" + resVersion + '\'' +
                ", usertime=" + useTime +
                ", taskPrice=" + taskPrice +
                ", packagename='" + packageName + '\'' +
                ", total=" + total +
                ", name='" + name + '\'' +
                ", len=" + progress +
                '}';
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    private double earnTotal;

    public double getEarnTotal() {
        return earnTotal;
    }

    public void setEarnTotal(double earnTotal) {
        this.earnTotal = earnTotal;
    }

    private int taskType;

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }
}
