/*
 * Bundles one message's numeric id and its content, source, time and title strings with a
 * SlideView reference, so a UI component travels with the data it belongs to.
 */
package com.ixvevio.firstsecretary_Bean;

import com.ixvevio.firstsecretary_UI.SlideView;

public class Message {
	private int msgPID;
	private String contentStr;
	private String sourceStr;
	private String timeStr;
	private String titleStr;
	/**
	 * Holds a view object rather than data, so keeping a Message alive also keeps that view
	 * reachable.
	 */
	private SlideView slideView;

	public int getMsgPID() {
		return msgPID;
	}

	public void setMsgPID(int msgPID) {
		this.msgPID = msgPID;
	}

	public String getContentStr() {
		return contentStr;
	}

	public void setContentStr(String contentStr) {
		this.contentStr = contentStr;
	}

	public String getSourceStr() {
		return sourceStr;
	}

	public void setSourceStr(String sourceStr) {
		this.sourceStr = sourceStr;
	}

	public String getTimeStr() {
		return timeStr;
	}

	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}

	public void setTitleStr(String titleStr) {
		this.titleStr = titleStr;
	}

	public SlideView getSlideView() {
		return slideView;
	}

	public void setSlideView(SlideView slideView) {
		this.slideView = slideView;
	}

}
