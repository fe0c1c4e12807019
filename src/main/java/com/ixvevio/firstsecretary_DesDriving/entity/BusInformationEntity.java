/*
 * Plain mutable holder for one order record with seven fields, each behind a getter and setter
 * that do no checks, so values are stored as given and read back unchanged. Until set, the strings
 * are null and the ints 0.
 */
package com.ixvevio.firstsecretary_DesDriving.entity;

public class BusInformationEntity {
	private String busContentString;
	private String beginTime;
	private int defMoney;
	private String realNameString;
	/**
	 * state and isAssess are plain ints with no range check, so any int can be set.
	 */
	private int state;
	private String orderNum;
	private int isAssess;
	

	public int getIsAssess() {
		return isAssess;
	}
	public void setIsAssess(int isAssess) {
		this.isAssess = isAssess;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getRealNameString() {
		return realNameString;
	}
	public void setRealNameString(String realNameString) {
		this.realNameString = realNameString;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	public String getBusContentString() {
		return busContentString;
	}
	public void setBusContentString(String busContentString) {
		this.busContentString = busContentString;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public int getDefMoney() {
		return defMoney;
	}
	public void setDefMoney(int defMoney) {
		this.defMoney = defMoney;
	}
	/**
	 * Prints six fields starting with orderNum and leaves out isAssess, so two objects that differ
	 * only in isAssess print the same.
	 */
	@Override
	public String toString() {
		return "BusInformationEntity [orderNum=" + orderNum
				+ ", busContentString=" + busContentString + ", beginTime="
				+ beginTime + ", defMoney=" + defMoney + ", realNameString="
				+ realNameString + ", state=" + state + "]";
	}
	
}
