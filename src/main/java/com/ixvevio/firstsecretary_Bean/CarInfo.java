/*
 * Carries one vehicle record between screens and data handling: a phone number and real name,
 * several car string fields, and the integer flags isConfirm, packageID and state. Every field is
 * reached only through a matching getter and setter pair, with no checks or conversion. The
 * strings stay null and the ints stay 0 until set, so a reader cannot tell an unset int from a
 * real zero.
 */
package com.ixvevio.firstsecretary_Bean;

public class CarInfo {
	private String phonenum;
	private String realname;
	private String carcph;
	private String carcjh;
	private String carfdj;
	private String carclx;
	private String cartime;
	/**
	 * Stays 0 until setIsConfirm is called, like packageID and state below.
	 */
	private int isConfirm;
	private String type;
	private String yxq;
	private String zcrq;
	private int packageID;
	private int state;
	

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getPackageID() {
		return packageID;
	}

	public void setPackageID(int packageID) {
		this.packageID = packageID;
	}

	public String getZcrq() {
		return zcrq;
	}

	public void setZcrq(String zcrq) {
		this.zcrq = zcrq;
	}

	public String getYxq() {
		return yxq;
	}

	public void setYxq(String yxq) {
		this.yxq = yxq;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getIsConfirm() {
		return isConfirm;
	}

	public void setIsConfirm(int isConfirm) {
		this.isConfirm = isConfirm;
	}

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getCarcph() {
		return carcph;
	}

	public void setCarcph(String carcph) {
		this.carcph = carcph;
	}

	public String getCarcjh() {
		return carcjh;
	}

	public void setCarcjh(String carcjh) {
		this.carcjh = carcjh;
	}

	public String getCarfdj() {
		return carfdj;
	}

	public void setCarfdj(String carfdj) {
		this.carfdj = carfdj;
	}

	public String getCarclx() {
		return carclx;
	}

	public void setCarclx(String carclx) {
		this.carclx = carclx;
	}

	public String getCartime() {
		return cartime;
	}

	public void setCartime(String cartime) {
		this.cartime = cartime;
	}

}
