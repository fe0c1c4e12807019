/*
 * Holds one entry as three strings, an id, a content text and a date, each stored exactly as set.
 */
package com.ixvevio.firstsecretary_Bean;

public class MyFusion {
	private String id;
	private String content;
	private String date;

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
