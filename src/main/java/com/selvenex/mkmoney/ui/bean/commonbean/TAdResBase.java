/*
 * Holds one ad resource in a plain object: text fields, a cash amount and integer codes, all set
 * and read through getters and setters that do no checking. HomeListAdapter reads its icon, title,
 * subtitle, userEarn, received, remain and conner to fill a home list row. toString lists all
 * thirteen fields.
 */
package com.selvenex.mkmoney.ui.bean.commonbean;

public class TAdResBase{

	// 用于首页展示的广告信息，广告资源的列表
	private String resId;  	// 广告资源的ID
	private String resVersion;		// 广告资源的version信息
	/**
	 * Passed unchanged to ImageLoader as the image location when HomeListAdapter draws a row.
	 */
	private String icon;		// 广告资源的图标
	private String packageName;// 包名
	private String title;		// 广告资源的标题
	private String subtitle;		// 广告资源的描述

	/**
	 * Shown after a ￥ sign in Java's double form, so a value of 3 renders as ￥ 3.0.
	 */
	private double userEarn; 	// 用户获得的现金
	
	private int adType;		// 广告资源的类型
	private int adSource;		// 广告源头
	private int adStatus;		// 广告的状态
	/**
	 * This value and received default to 0 and feed the detail line of a new row in
	 * HomeListAdapter.
	 */
	private int remain;		// 剩下的数目
	private int received;		// 领取到的数目

    /**
     * HomeListAdapter hides the corner tag for 0 and shows the good tag for 1; other values leave
     * the tag as it was.
     */
    private int conner;//角标

    public int getConner() {
        return conner;
    }

    public void setConner(int conner) {
        this.conner = conner;
    }

    public int getReceived() {
		return received;
	}

	public void setReceived(int received) {
		this.received = received;
	}

	public int getRemain() {
		return remain;
	}

	public void setRemain(int remain) {
		this.remain = remain;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}



	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public double getUserEarn() {
		return userEarn;
	}

	public void setUserEarn(double userEarn) {
		this.userEarn = userEarn;
	}


	public int getAdType() {
		return adType;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public int getAdSource() {
		return adSource;
	}

	public void setAdSource(int adSource) {
		this.adSource = adSource;
	}

	public int getAdStatus() {
		return adStatus;
	}

	public void setAdStatus(int adStatus) {
		this.adStatus = adStatus;
	}

	@Override
	public String toString() {
		return "TAdResBase{" +
				"resId='" + resId + '\'' +
				", resVersion='" + resVersion + '\'' +
				", icon='" + icon + '\'' +
				", packageName='" + packageName + '\'' +
				", title='" + title + '\'' +
				", subtitle='" + subtitle + '\'' +
				", userEarn=" + userEarn +
				", adType=" + adType +
				", adSource=" + adSource +
				", adStatus=" + adStatus +
				", remain=" + remain +
				", received=" + received +
				", conner=" + conner +
				'}';
	}
}
