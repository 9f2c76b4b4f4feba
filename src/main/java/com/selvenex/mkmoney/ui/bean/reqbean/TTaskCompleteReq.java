/*
 * Request bean reporting one task by resource id and version, task id and task price, plus a
 * boolean flag. Its string form chains into the base request, so userInfo must be non-null before
 * printing.
 */
package com.selvenex.mkmoney.ui.bean.reqbean;

/**
 * 任务完成上传
 */
public class TTaskCompleteReq extends TBaseReq{
    private String resId;
    private String resVersion;
    private int taskId;
    private double taskPrice;
    /**
     * The explicit false matches the default; the accessors are named isIns and setIns.
     */
    private boolean isIns=false;

    public boolean isIns() {
        return isIns;
    }

    public void setIns(boolean ins) {
        isIns = ins;
    }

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

    public double getTaskPrice() {
        return taskPrice;
    }

    public void setTaskPrice(double taskPrice) {
        this.taskPrice = taskPrice;
    }

    @Override
    public String toString() {
        return "TTaskCompleteReq{" +
                "resId='" + resId + '\'' +
                ", resVersion='" + resVersion + '\'' +
                ", taskId=" + taskId +
                ", taskPrice=" + taskPrice +
                "} " + super.toString();
    }
}
