/*
 * Discovery entry record, shown by DiscoveryAdapter through its title and iconResourceId and
 * carried as a Parcelable. The parcel order is id, title, content, createTime, listOrder,
 * iconResourceId, url. CouponInfo embeds this same layout inside its own parcel, so any change
 * here also changes what CouponInfo reads.
 */
package com.pelnelio.prettymovie.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * 发现页的活动信息；内置入口带url，服务器活动不带
 */
public class OnlineActivityInfo implements Parcelable {
	private int id = 0;
	private String title = "";
	private String content = "";
	private long createTime = 0;
	private int listOrder = 0;
	/**
	 * Drawable resource id that DiscoveryAdapter passes to setImageResource.
	 */
	private int iconResourceId = 0;
	private String url = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getListOrder() {
		return listOrder;
	}

	public void setListOrder(int listOrder) {
		this.listOrder = listOrder;
	}

	public int getIconResourceId() {
		return iconResourceId;
	}

	public void setIconResourceId(int iconResourceId) {
		this.iconResourceId = iconResourceId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The long createTime sits between strings and ints here, and createFromParcel must read
		// it with readLong at the same spot; a mismatch there shifts every later field.
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeLong(createTime);
		dest.writeInt(listOrder);
		dest.writeInt(iconResourceId);
		dest.writeString(url);
	}

	public static final Parcelable.Creator<OnlineActivityInfo> CREATOR = new Creator<OnlineActivityInfo>() {
		@Override
		public OnlineActivityInfo[] newArray(int size) {
			return new OnlineActivityInfo[size];
		}

		@Override
		public OnlineActivityInfo createFromParcel(Parcel source) {
			// Mirrors writeToParcel field for field; CouponInfo's reader also calls this directly
			// for its embedded activity.
			OnlineActivityInfo temp = new OnlineActivityInfo();
			temp.id = source.readInt();
			temp.title = source.readString();
			temp.content = source.readString();
			temp.createTime = source.readLong();
			temp.listOrder = source.readInt();
			temp.iconResourceId = source.readInt();
			temp.url = source.readString();
			return temp;
		}
	};
}
