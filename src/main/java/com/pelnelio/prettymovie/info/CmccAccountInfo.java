/*
 * Account record passed between components as a Parcelable. Its strings start empty and timestamp
 * starts at 0, and the parcel holds phone number, password and timestamp in that order.
 */
package com.pelnelio.prettymovie.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * 用户帐号信息：号码、密码、最近使用时间
 */
public class CmccAccountInfo implements Parcelable {
	private String phoneNumber = "";
	private String password = "";
	private long timestamp = 0;		//最近使用时间

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public String toString() {
		// The text form carries the phone number and timestamp but not the password.
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append("phoneNumber:");
		builder.append(phoneNumber);
		builder.append(", timestamp:");
		builder.append(timestamp);
		builder.append("}");
		return builder.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A Parcel is read by position, so this field order must match createFromParcel exactly; a
		// new field has to go in at the same place in both methods.
		dest.writeString(phoneNumber);
		dest.writeString(password);
		dest.writeLong(timestamp);
	}

	public static final Parcelable.Creator<CmccAccountInfo> CREATOR = new Creator<CmccAccountInfo>() {
		@Override
		public CmccAccountInfo[] newArray(int size) {
			return new CmccAccountInfo[size];
		}

		@Override
		public CmccAccountInfo createFromParcel(Parcel source) {
			// Builds a fresh instance and assigns the private fields directly, reading them in the
			// order they were written.
			CmccAccountInfo temp = new CmccAccountInfo();
			temp.phoneNumber = source.readString();
			temp.password = source.readString();
			temp.timestamp = source.readLong();
			return temp;
		}
	};
}
