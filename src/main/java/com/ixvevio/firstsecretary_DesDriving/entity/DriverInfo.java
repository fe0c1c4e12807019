/*
 * Record of a driver's account and vehicle: user id, real name, phone, car type, cJNmber, cPNmber,
 * engine number and isConfirm. It has setters and no getters, so nothing in this class reads the
 * fields back.
 */
package com.ixvevio.firstsecretary_DesDriving.entity;

public class DriverInfo {
	private int userID;
	private String realName;
	private String telNum;
	private String carType;
	private String cJNmber;
	private String cPNmber;
	private String engineNum;
	/**
	 * Stored as an int, exactly as given, with no range check.
	 */
	private int isConfirm;

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setTelNum(String telNum) {
		this.telNum = telNum;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public void setcJNmber(String cJNmber) {
		this.cJNmber = cJNmber;
	}

	public void setcPNmber(String cPNmber) {
		this.cPNmber = cPNmber;
	}

	public void setEngineNum(String engineNum) {
		this.engineNum = engineNum;
	}

	public void setIsConfirm(int isConfirm) {
		this.isConfirm = isConfirm;
	}

}
