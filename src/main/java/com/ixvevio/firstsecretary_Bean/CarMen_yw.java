/*
 * Holds one business record (vehicle ID, booking code, business type, start time) as plain
 * strings; the accessors for everything but papay use a lower-case letter after get and set.
 */
package com.ixvevio.firstsecretary_Bean;

public class CarMen_yw {
	private String papay;//车辆ID
	private String indent;//预约码
	private String content;//业务类型
	private String start_time;//业务开始的时间

	public String getPapay() {
		return papay;
	}
	public void setPapay(String papay) {
		this.papay = papay;
	}
	public String getindent() {
		return indent;
	}
	public void setindent(String indent) {
		this.indent = indent;
	}
	public String getcontent() {
		return content;
	}
	public void setcontent(String content) {
		this.content = content;
	}
	public String getstart_time() {
		return start_time;
	}
	public void setstart_time(String start_time) {
		this.start_time = start_time;
	}
	

}
