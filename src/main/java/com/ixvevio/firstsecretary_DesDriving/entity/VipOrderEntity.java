/*
 * Record of one VIP package order: package id, status code, chp, begin and end dates as text,
 * payment id and user id. Only packageId, status and chp have getters; the dates, payment id and
 * user id can be set but not read back through this class.
 */
package com.ixvevio.firstsecretary_DesDriving.entity;

public class VipOrderEntity {
	private String packageId;
	private int status;
	private String chp;
	private String beginDate;
	private String endDate;
	private String paymentId;
	private String userPid;

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getChp() {
		return chp;
	}

	public void setChp(String chp) {
		this.chp = chp;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setPaymentId(String paymentId) {
		this.paymentId = paymentId;
	}

	public void setUserPid(String userPid) {
		this.userPid = userPid;
	}

}
