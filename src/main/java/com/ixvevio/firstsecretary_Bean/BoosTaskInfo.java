/*
 * Holds one task node's time, status and position as plain strings that callers set and read
 * through getters and setters; nothing is parsed or checked.
 */
package com.ixvevio.firstsecretary_Bean;

public class BoosTaskInfo {
	private String task_time;//节点时间
	private String task_result;//节点状态
	private String task_point;//所处的节点点位
	
	public String getTask_time() {
		return task_time;
	}
	public void setTask_time(String task_time) {
		this.task_time = task_time;
	}
	public String getTask_result() {
		return task_result;
	}
	public void setTask_result(String task_result) {
		this.task_result = task_result;
	}
	public String getTask_point() {
		return task_point;
	}
	public void setTask_point(String task_point) {
		this.task_point = task_point;
	}
	

}
