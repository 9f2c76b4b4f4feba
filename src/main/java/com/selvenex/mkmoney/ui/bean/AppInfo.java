/*
 * Holds one app task's identity, download address, price, usage time and earnings in a
 * Serializable object, read and written through getters and setters that do no checking. Two
 * fields start with non-null defaults. The rest start with Java defaults, null or zero. toString
 * reports the identity and task fields but leaves out msg, successionTask, tag, earnTotal and
 * taskType.
 */
package com.selvenex.mkmoney.ui.bean;

import java.io.Serializable;

/**
 * 应用信息
 */
public class AppInfo implements Serializable {
    private String id;//资源的id
    private String name;
    private String packageName;
    private String downloadUrl;
    /**
     * Held as a double, so toString prints it in Java's default double form, for example 2.0
     * rather than 2.
     */
    private double taskPrice;//任务价格
    private int usetime;//使用时长
    private int taskid;
    private String resversion;//应用版本
    private String msg;
    /**
     * Stored as text, not a boolean; it starts as "false" rather than null, so the getter returns
     * that until a setter call replaces it.
     */
    private String successionTask="false";
    /**
     * Starts as "com" until setTag replaces it.
     */
    private String tag="com";
    /**
     * Starts at 0 until setEarnTotal is called, as taskType does until setTaskType is called.
     */
    private double earnTotal;
    private int taskType;
    public String getSuccessionTask() {
        return successionTask;
    }

    public void setSuccessionTask(String successionTask) {
        this.successionTask = successionTask;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getUsetime() {
        return usetime;
    }

    public void setUsetime(int usetime) {
        this.usetime = usetime;
    }

    public int getTaskid() {
        return taskid;
    }

    public void setTaskid(int taskid) {
        this.taskid = taskid;
    }

    public String getResversion() {
        return resversion;
    }

    public void setResversion(String resversion) {
        this.resversion = resversion;
    }

    public double getTaskPrice() {
        return taskPrice;
    }

    public void setTaskPrice(double taskPrice) {
        this.taskPrice = taskPrice;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Only the eight fields from id to resversion appear. Each value is concatenated as it
        // stands, so an unset name prints as name='null'.
        return "AppInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", packageName='" + packageName + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", taskPrice=" + taskPrice +
                ", usetime=" + usetime +
                ", taskid=" + taskid +
                ", resversion='" + resversion + '\'' +
                '}';
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public double getEarnTotal() {
        return earnTotal;
    }

    public void setEarnTotal(double earnTotal) {
        this.earnTotal = earnTotal;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }
}
