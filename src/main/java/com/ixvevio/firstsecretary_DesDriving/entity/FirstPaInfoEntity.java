/*
 * Holds six driver fields, four strings and two ints, each with an unchecked getter and setter.
 * The strings start null and the ints 0.
 */
package com.ixvevio.firstsecretary_DesDriving.entity;

public class FirstPaInfoEntity {
	private String driverName;
	/**
	 * The field is Flag with a capital F, while the setter's parameter is flag; Java is
	 * case-sensitive, so these are separate names, and getFlag and setFlag are the accessors.
	 */
	private int Flag;
	private String licenseNumber;
	private String cellPhone;
	private String hometown;
	private int drivY;
	
	
	public String getDriverName() {
		return driverName;
	}
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}
	public int getFlag() {
		return Flag;
	}
	public void setFlag(int flag) {
		this.Flag = flag;
	}
	public String getLicenseNumber() {
		return licenseNumber;
	}
	public void setLicenseNumber(String licenseNumber) {
		this.licenseNumber = licenseNumber;
	}
	public String getCellPhone() {
		return cellPhone;
	}
	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}
	public String getHometown() {
		return hometown;
	}
	public void setHometown(String hometown) {
		this.hometown = hometown;
	}
	public int getDrivY() {
		return drivY;
	}
	public void setDrivY(int drivY) {
		this.drivY = drivY;
	}
	
}
