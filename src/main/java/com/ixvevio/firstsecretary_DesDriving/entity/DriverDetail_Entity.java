/*
 * Holds one driver's detail strings plus a list of appraisal entries, each behind a getter and
 * setter that store and return values without checks. The strings and the list are null until set.
 */
package com.ixvevio.firstsecretary_DesDriving.entity;

import java.util.List;

public class DriverDetail_Entity {
	private String nameString;
	private String nativeSpaceString;
	private String driverNumberString;
	private String desDriver_num;
	private String leveString;
	private String telephoneString;
	
	/**
	 * The list is kept by reference: setAppraise_Entities stores the caller's list and
	 * getAppraise_Entities returns that same object, so adding to either changes what the other
	 * sees. It is null, not empty, until set, so callers must check before iterating.
	 */
	private List<DriverDetail_Appraise_Entity> appraise_Entities;

	public String getNameString() {
		return nameString;
	}

	public void setNameString(String nameString) {
		this.nameString = nameString;
	}

	public String getNativeSpaceString() {
		return nativeSpaceString;
	}

	public void setNativeSpaceString(String nativeSpaceString) {
		this.nativeSpaceString = nativeSpaceString;
	}

	public String getDriverNumberString() {
		return driverNumberString;
	}

	public void setDriverNumberString(String driverNumberString) {
		this.driverNumberString = driverNumberString;
	}

	public String getDesDriver_num() {
		return desDriver_num;
	}

	public void setDesDriver_num(String desDriver_num) {
		this.desDriver_num = desDriver_num;
	}

	public String getLeveString() {
		return leveString;
	}

	public void setLeveString(String leveString) {
		this.leveString = leveString;
	}

	public String getTelephoneString() {
		return telephoneString;
	}

	public void setTelephoneString(String telephoneString) {
		this.telephoneString = telephoneString;
	}

	public List<DriverDetail_Appraise_Entity> getAppraise_Entities() {
		return appraise_Entities;
	}

	public void setAppraise_Entities(
			List<DriverDetail_Appraise_Entity> appraise_Entities) {
		this.appraise_Entities = appraise_Entities;
	}
	
}
