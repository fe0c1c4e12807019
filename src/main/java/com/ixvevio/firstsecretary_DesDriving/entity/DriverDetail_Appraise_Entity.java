/*
 * Holds one appraisal of a driver: telephone, content text, time text and a rating, with plain
 * getters and setters and no checks on any value.
 */
package com.ixvevio.firstsecretary_DesDriving.entity;

public class DriverDetail_Appraise_Entity {
	private String telephoneString;
	private String contentString;
	private String timeString;
	/**
	 * Held as a double, so a fractional rating such as 4.5 is kept exactly as given.
	 */
	private double leveInt;

	public String getTelephoneString() {
		return telephoneString;
	}

	public void setTelephoneString(String telephoneString) {
		this.telephoneString = telephoneString;
	}

	public String getContentString() {
		return contentString;
	}

	public void setContentString(String contentString) {
		this.contentString = contentString;
	}

	public String getTimeString() {
		return timeString;
	}

	public void setTimeString(String timeString) {
		this.timeString = timeString;
	}

	public double getLeveInt() {
		return leveInt;
	}

	public void setLeveInt(double leveInt) {
		this.leveInt = leveInt;
	}

}
