/*
 * Describes one service location as plain fields: a name, a location text, a service description,
 * lists of car types and telephone numbers, and a latitude and longitude pair. Values are stored
 * exactly as set, with no checks or defaults beyond null and zero.
 */
package com.ixvevio.firstsecretary_Bean;

import java.util.List;

public class KeepFitEntity {
	private String nameString;
	private String location;
	private String serviceDesc;
	/**
	 * The setters store the given list reference itself, so later changes to that list show
	 * through the getter.
	 */
	private List<String> carTypeList;
	private List<String> telNums;
	private double latitude;
	private double longitude;

	public String getNameString() {
		return nameString;
	}

	public void setNameString(String nameString) {
		this.nameString = nameString;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getServiceDesc() {
		return serviceDesc;
	}

	public void setServiceDesc(String serviceDesc) {
		this.serviceDesc = serviceDesc;
	}

	public List<String> getCarTypeList() {
		return carTypeList;
	}

	public void setCarTypeList(List<String> carTypeList) {
		this.carTypeList = carTypeList;
	}

	public List<String> getTelNums() {
		return telNums;
	}

	public void setTelNums(List<String> telNums) {
		this.telNums = telNums;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

}
