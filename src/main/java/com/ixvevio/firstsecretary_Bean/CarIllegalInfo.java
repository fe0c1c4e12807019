/*
 * Mutable holder of one record: each field has a plain getter and setter with no checks, so unset
 * ints read 0, strings read null and the boolean reads false.
 */
package com.ixvevio.firstsecretary_Bean;

public class CarIllegalInfo {
	private int number;
	private String time;
	private String address;
	private String city;
	private String cityId;
	/**
	 * Unset and zero cannot be told apart for cost and poun.
	 */
	private int cost;
	private int poun;
	/**
	 * A separate String, not worked out from cost and poun; setting one leaves the others
	 * unchanged.
	 */
	private String cost_poun;
	private String iskeban;
	private String wzdm;
	private String info;
	/**
	 * This id is a String, unlike the int number field.
	 */
	private String id;
	private boolean checked;

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public int getPoun() {
		return poun;
	}

	public void setPoun(int poun) {
		this.poun = poun;
	}

	public String getCost_poun() {
		return cost_poun;
	}

	public void setCost_poun(String cost_poun) {
		this.cost_poun = cost_poun;
	}

	public String getIskeban() {
		return iskeban;
	}

	public void setIskeban(String iskeban) {
		this.iskeban = iskeban;
	}

	public String getWzdm() {
		return wzdm;
	}

	public void setWzdm(String wzdm) {
		this.wzdm = wzdm;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
