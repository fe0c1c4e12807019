/*
 * Holds one order record as plain fields with accessors: a string identifier, a name, an integer
 * total, a date kept as text, integer state and type codes, and an isPay value stored as a String.
 * Nothing is checked, so every field starts at null or zero until set.
 */
package com.ixvevio.firstsecretary_Bean;

public class IndentMsg {
	private String indent;
	private String name;
	private int total;
	private String date;
	private int state;
	private int indentType;
	private String isPay;

	public String getIndent() {
		return indent;
	}

	public void setIndent(String indent) {
		this.indent = indent;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getIndentType() {
		return indentType;
	}

	public void setIndentType(int indentType) {
		this.indentType = indentType;
	}

	public String getIsPay() {
		return isPay;
	}

}
