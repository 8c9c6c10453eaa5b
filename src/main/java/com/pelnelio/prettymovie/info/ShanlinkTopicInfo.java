/*
 * Topic record with an int subId and two strings, title and desc, which default to 0 and empty; it
 * has accessors only and no checks.
 */
package com.pelnelio.prettymovie.info;

/**
 * 
 * 专题信息
 */
public class ShanlinkTopicInfo {
	private int subId = 0;
	private String title = "";
	private String desc = "";

	public int getSubId() {
		return subId;
	}

	public void setSubId(int subId) {
		this.subId = subId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
