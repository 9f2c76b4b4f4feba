/*
 * Response bean that groups ad resources into five lists and carries three string-to-string
 * message maps. Four lists are named new, running, done and missed, and a fifth holds general ads.
 * The accessors only store and return the references they are given, so callers share the same
 * list and map instances.
 */
package com.selvenex.mkmoney.ui.bean.rspbean;

import com.selvenex.mkmoney.ui.bean.commonbean.TAdResBase;

import java.util.List;
import java.util.Map;

public class TGetAdListResp extends TBaseResp {
	/**
	 * Null until set; this class never creates any of its lists itself.
	 */
	private List<TAdResBase> newRes;
	private List<TAdResBase> runningRes;
	private List<TAdResBase> doneRes;
	private List<TAdResBase> missRes;
	private List<TAdResBase> ads;
	/**
	 * Keys and values are plain strings; these three maps have no defaults and stay null unless
	 * set.
	 */
	private Map<String, String> earnedMsg;
	private Map<String, String> withdrawMsg;
    private Map<String, String> signRPMsg;

	public Map<String, String> getEarnedMsg() {
		return earnedMsg;
	}

	public void setEarnedMsg(Map<String, String> earnedMsg) {
		this.earnedMsg = earnedMsg;
	}

	public Map<String, String> getWithdrawMsg() {
		return withdrawMsg;
	}

	public void setWithdrawMsg(Map<String, String> withdrawMsg) {
		this.withdrawMsg = withdrawMsg;
	}

	public List<TAdResBase> getMissRes() {
		return missRes;
	}

	public void setMissRes(List<TAdResBase> missRes) {
		this.missRes = missRes;
	}

	public List<TAdResBase> getNewRes() {
		return newRes;
	}

	public void setRunningRes(List<TAdResBase> runningRes) {
		this.runningRes = runningRes;
	}

	public List<TAdResBase> getDoneRes() {
		return doneRes;
	}

	public void setDoneRes(List<TAdResBase> doneRes) {
		this.doneRes = doneRes;
	}

	public List<TAdResBase> getAds() {
		return ads;
	}

	public void setAds(List<TAdResBase> ads) {
		this.ads = ads;
	}

	public void setNewRes(List<TAdResBase> newRes) {
		this.newRes = newRes;
	}

	public List<TAdResBase> getRunningRes() {
		return runningRes;
	}

    public Map<String, String> getSignRPMsg() {
        return signRPMsg;
    }

    public void setSignRPMsg(Map<String, String> signRPMsg) {
        this.signRPMsg = signRPMsg;
    }

    @Override
	public String toString() {
		return "TGetAdListResp{" +
				"newRes=" + newRes +
				", runningRes=" + runningRes +
				", doneRes=" + doneRes +
				", missRes=" + missRes +
				", ads=" + ads +
				"} " + super.toString();
	}
}
