/*
 * Holds one driver's record of twelve fields, each with a getter and setter and no validation or
 * derived values. A new object has null strings, int fields at 0 and double fields at 0.0.
 */
package com.ixvevio.firstsecretary_DesDriving.entity;

public class DrivierEntity {
	private int driId;
	private String licenseNum;
	/**
	 * lat and lot default to 0.0, so an object whose setters were never called reads as 0.0, 0.0
	 * and cannot be told apart from one set to those values.
	 */
	private double lat;
	private double lot;
	private String tel_num;
	private String nameString;
	private int leveInt;
	private String hometown;
	/**
	 * totalTimes changes only through its setter; nothing here increments it.
	 */
	private int totalTimes;
	private String starTime;
	/**
	 * isBusy is an int, not a boolean, so any int value can be set and read back.
	 */
	private int isBusy;
	private String iconNameString;
	
	
	
	public String getIconNameString() {
		return iconNameString;
	}
	public void setIconNameString(String iconNameString) {
		this.iconNameString = iconNameString;
	}
	public int getIsBusy() {
		return isBusy;
	}
	public void setIsBusy(int isBusy) {
		this.isBusy = isBusy;
	}
	public int getTotalTimes() {
		return totalTimes;
	}
	public void setTotalTimes(int totalTimes) {
		this.totalTimes = totalTimes;
	}
	public String getStarTime() {
		return starTime;
	}
	public void setStarTime(String starTime) {
		this.starTime = starTime;
	}
	public int getDriId() {
		return driId;
	}
	public void setDriId(int driId) {
		this.driId = driId;
	}
	public String getLicenseNum() {
		return licenseNum;
	}
	public void setLicenseNum(String licenseNum) {
		this.licenseNum = licenseNum;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLot() {
		return lot;
	}
	public void setLot(double lot) {
		this.lot = lot;
	}
	public String getTel_num() {
		return tel_num;
	}
	public void setTel_num(String tel_num) {
		this.tel_num = tel_num;
	}
	public String getNameString() {
		return nameString;
	}
	public void setNameString(String nameString) {
		this.nameString = nameString;
	}
	public int getLeveInt() {
		return leveInt;
	}
	public void setLeveInt(int leveInt) {
		this.leveInt = leveInt;
	}
	public String getHometown() {
		return hometown;
	}
	public void setHometown(String hometown) {
		this.hometown = hometown;
	}
	
}
