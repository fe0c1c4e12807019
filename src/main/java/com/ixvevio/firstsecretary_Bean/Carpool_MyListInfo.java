/*
 * Mutable holder of one record: each field has a plain getter and setter with no checks, so unset
 * ints read 0 and unset strings read null. Nothing here converts or validates values, and the
 * start and end fields are independent strings.
 */
package com.ixvevio.firstsecretary_Bean;

public class Carpool_MyListInfo {
	/**
	 * id and pinchePid are separate ints; setting one never changes the other.
	 */
	private int id;
	private int pinchePid;
	private int ispa;
	private String name;
	private String star_addree;
	private String star_datailaddree;
	private String end_addree;
	private String end_datailaddree;
	private String other;
	private String time;
	/**
	 * Kept as text, so nothing here parses or checks it as a number.
	 */
	private String price;
	/**
	 * sex, sizenum and status default to 0, so an unset value cannot be told apart from 0.
	 */
	private int sex;
	private int sizenum;
	private int status;
	/**
	 * A String, so leading zeros and separators are kept as given.
	 */
	private String phonenum;
	private String cartype;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPinchePid() {
		return pinchePid;
	}

	public void setPinchePid(int pinchePid) {
		this.pinchePid = pinchePid;
	}

	public int getIspa() {
		return ispa;
	}

	public void setIspa(int ispa) {
		this.ispa = ispa;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStar_addree() {
		return star_addree;
	}

	public void setStar_addree(String star_addree) {
		this.star_addree = star_addree;
	}

	public String getStar_datailaddree() {
		return star_datailaddree;
	}

	public void setStar_datailaddree(String star_datailaddree) {
		this.star_datailaddree = star_datailaddree;
	}

	public String getEnd_addree() {
		return end_addree;
	}

	public void setEnd_addree(String end_addree) {
		this.end_addree = end_addree;
	}

	public String getEnd_datailaddree() {
		return end_datailaddree;
	}

	public void setEnd_datailaddree(String end_datailaddree) {
		this.end_datailaddree = end_datailaddree;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getSizenum() {
		return sizenum;
	}

	public void setSizenum(int sizenum) {
		this.sizenum = sizenum;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public String getCartype() {
		return cartype;
	}

	public void setCartype(String cartype) {
		this.cartype = cartype;
	}

}
