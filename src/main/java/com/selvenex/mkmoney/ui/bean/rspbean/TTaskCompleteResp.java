/*
 * Response bean echoing a task's resource id, version and task id, with integer status codes for
 * the resource and the task and a nested money summary. toString chains in the nested summary's
 * own string and the base-response text.
 */
package com.selvenex.mkmoney.ui.bean.rspbean;

/**
 * 任务完成结果
 */
public class TTaskCompleteResp extends TBaseResp {
    private String resId;
    private String resVersion;
    /**
     * Status codes are plain ints; their meanings are not defined in this class, and an unset code
     * reads as 0.
     */
    private int resStatus;
    private int taskId;
    private int taskStatus;
    /**
     * Null until set; concatenation in toString prints it as null without throwing.
     */
    private TGetUserMoneyInfoResp userMoney;

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getResVersion() {
        return resVersion;
    }

    public void setResVersion(String resVersion) {
        this.resVersion = resVersion;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getResStatus() {
        return resStatus;
    }

    public void setResStatus(int resStatus) {
        this.resStatus = resStatus;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public TGetUserMoneyInfoResp getUserMoney() {
        return userMoney;
    }

    public void setUserMoney(TGetUserMoneyInfoResp userMoney) {
        this.userMoney = userMoney;
    }

    @Override
    public String toString() {
        return "TTaskCompleteResp{" +
                "resId='" + resId + '\'' +
                ", resVersion='" + resVersion + '\'' +
                ", resStatus=" + resStatus +
                ", taskId=" + taskId +
                ", taskStatus=" + taskStatus +
                ", userMoney=" + userMoney +
                "} " + super.toString();
    }
}
