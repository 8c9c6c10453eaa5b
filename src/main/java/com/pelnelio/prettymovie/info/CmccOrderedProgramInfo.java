/*
 * Plain record of one ordered program. Its fields default to empty strings or 0, and only
 * productID can be read back, since the other seven fields have setters alone. It is not
 * Parcelable, so it cannot go into an Intent extra as it is.
 */
package com.pelnelio.prettymovie.info;

/**
 * 
 * 已点播内容信息
 */
public class CmccOrderedProgramInfo {
	private String productID = "";
	private String name = "";
	private int chargeMode = 0;
	private int price = 0;
	private String description = "";
	private String orderStartTime = "";
	private String freeStartTime = "";
	private String freeEndTime = "";

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setChargeMode(int chargeMode) {
		this.chargeMode = chargeMode;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setOrderStartTime(String orderStartTime) {
		this.orderStartTime = orderStartTime;
	}

	public void setFreeStartTime(String freeStartTime) {
		this.freeStartTime = freeStartTime;
	}

	public void setFreeEndTime(String freeEndTime) {
		this.freeEndTime = freeEndTime;
	}
}
