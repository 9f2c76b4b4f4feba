/*
 * Collects request parameters in a plain object with twenty strings and two ints, all set and read
 * through getters and setters that do no checking. toString renders all twenty-two fields as one
 * JSON-shaped object, with keys equal to the field names in declaration order. Nothing in the
 * class fills the fields by itself, so whatever builds a request must call the setters before
 * reading toString.
 */
package com.selvenex.mkmoney.ui.bean.commonbean;

/**
 * 任务请求时封装的网络请求参数
 */
public class TUserInfo {

	// userToken，用来区分用户
	private String tk;
	
	private String uid;
	private String cid;
	// imei号
	private String im;
	// imsi号
	private String is;
	// cellinfo
	private String ct;
	private String cp;
	// 手机型号
	private String md;
	private String nt;
	// 客户端版本
	private String vs;
	private String mc;
	private String yy;
	private String myy;
	private String pn;
	private String bn;
	private String dm;
	private String on;
	private String ov;
	/**
	 * This int and dh default to 0, while the string fields default to null.
	 */
	private int dw;
	private int dh;
	private String in;
	private String ip;

	public String getIp() {
		return ip;
	}

	/**
	 * Setters store the value without trimming or validation, so toString receives exactly what
	 * was set.
	 */
	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getTk() {
		return tk;
	}

	public void setTk(String tk) {
		this.tk = tk;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getIm() {
		return im;
	}

	public void setIm(String im) {
		this.im = im;
	}

	public String getIs() {
		return is;
	}

	public void setIs(String is) {
		this.is = is;
	}

	public String getCt() {
		return ct;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}

	public String getCp() {
		return cp;
	}

	public void setCp(String cp) {
		this.cp = cp;
	}

	public String getMd() {
		return md;
	}

	public void setMd(String md) {
		this.md = md;
	}

	public String getNt() {
		return nt;
	}

	public void setNt(String nt) {
		this.nt = nt;
	}

	public String getVs() {
		return vs;
	}

	public void setVs(String vs) {
		this.vs = vs;
	}

	public String getMc() {
		return mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public String getYy() {
		return yy;
	}

	public void setYy(String yy) {
		this.yy = yy;
	}

	public String getMyy() {
		return myy;
	}

	public void setMyy(String myy) {
		this.myy = myy;
	}

	public String getPn() {
		return pn;
	}

	public void setPn(String pn) {
		this.pn = pn;
	}

	public String getBn() {
		return bn;
	}

	public void setBn(String bn) {
		this.bn = bn;
	}

	public String getDm() {
		return dm;
	}

	public void setDm(String dm) {
		this.dm = dm;
	}

	public String getOn() {
		return on;
	}

	public void setOn(String on) {
		this.on = on;
	}

	public String getOv() {
		return ov;
	}

	public void setOv(String ov) {
		this.ov = ov;
	}

	public int getDw() {
		return dw;
	}

	public void setDw(int dw) {
		this.dw = dw;
	}

	public int getDh() {
		return dh;
	}

	public void setDh(int dh) {
		this.dh = dh;
	}

	public String getIn() {
		return in;
	}

	public void setIn(String in) {
		this.in = in;
	}

	@Override
	public String toString() {
		// Every value is placed between quotes exactly as its text reads, and the two ints are
		// quoted too. For example, tk abc and dw 720 give {"tk":"abc",...,"dw":"720",...}. A field
		// that was never set appears as the quoted text null.
		return "{" +
				"\"tk\":" + "\"" + tk + "\"" +
				",\"uid\":" + "\"" + uid + "\"" +
				",\"cid\":" + "\"" + cid + "\"" +
				",\"im\":" + "\"" + im + "\"" +
				",\"is\":" + "\"" + is + "\"" +
				",\"ct\":" + "\"" + ct + "\"" +
				",\"cp\":" + "\"" + cp + "\"" +
				",\"md\":" + "\"" + md + "\"" +
				",\"nt\":" + "\"" + nt + "\"" +
				",\"vs\":" + "\"" + vs + "\"" +
				",\"mc\":" + "\"" + mc + "\"" +
				",\"yy\":" + "\"" + yy + "\"" +
				",\"myy\":" + "\"" + myy + "\"" +
				",\"pn\":" + "\"" + pn + "\"" +
				",\"bn\":" + "\"" + bn + "\"" +
				",\"dm\":" + "\"" + dm + "\"" +
				",\"on\":" + "\"" + on + "\"" +
				",\"ov\":" + "\"" + ov + "\"" +
				",\"dw\":" + "\"" + dw + "\"" +
				",\"dh\":" + "\"" + dh + "\"" +
				",\"in\":" + "\"" + in + "\"" +
				",\"ip\":" + "\"" + ip + "\"" +
				'}';
	}
}
