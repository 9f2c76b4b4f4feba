/*
 * Holds one task's integer id, day, type, usage time and status, a text description, a double
 * price and a screenshot string, all set and read through getters and setters that do no checking.
 * Numeric fields start at 0 and the string fields start as null.
 */
package com.selvenex.mkmoney.ui.bean.commonbean;

/**
 * 客户端服务器端通信的通用JAVA BEAN对象
 */
public class TAdTaskBase{

	private int taskId;				// 当前任务的ID
	private int taskday;
	private int taskType;		// 任务的类型
	private int useTime;	// 任务的使用时常
	private String taskDesc; // 任务的描述
	private double taskPrice;	// 任务的价格
	private int taskStatus;	// 当前任务的状态
    /**
     * Left out of toString, which prints the other seven fields.
     */
    private String screenShot;//任务截图


    public String getScreenShot() {
        return screenShot;
    }

    public void setScreenShot(String screenShot) {
        this.screenShot = screenShot;
    }

    public int getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(int taskStatus) {
		this.taskStatus = taskStatus;
	}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public int getTaskday() {
		return taskday;
	}

	public void setTaskday(int taskday) {
		this.taskday = taskday;
	}

	public int getTaskType() {
		return taskType;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public int getUseTime() {
		return useTime;
	}

	public void setUseTime(int useTime) {
		this.useTime = useTime;
	}

	public String getTaskDesc() {
		return taskDesc;
	}

	public void setTaskDesc(String taskDesc) {
		this.taskDesc = taskDesc;
	}

	public double getTaskPrice() {
		return taskPrice;
	}

	public void setTaskPrice(double taskPrice) {
		this.taskPrice = taskPrice;
	}

	@Override
	public String toString() {
		// Values are concatenated as they stand, so an unset taskDesc prints as taskDesc='null'.
		return "TAdTaskBase{" +
				"taskId=" + taskId +
				", taskday=" + taskday +
				", taskType=" + taskType +
				", useTime=" + useTime +
				", taskDesc='" + taskDesc + '\'' +
				", taskPrice=" + taskPrice +
				", taskStatus=" + taskStatus +
				'}';
	}
}
