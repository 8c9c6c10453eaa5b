/*
 * Coupon record that travels as a Parcelable and may embed the OnlineActivityInfo it belongs to.
 * The embedded record is written inline through its own writeToParcel after a 1 or 0 marker, and
 * it is read back through OnlineActivityInfo.CREATOR, so the field order of both classes is part
 * of this parcel layout. expiryDate is the string that DateUtil.checkMyCouponValid parses.
 */
package com.pelnelio.prettymovie.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * 优惠券信息，expiryDate格式为yyyy-MM-dd
 */
public class CouponInfo implements Parcelable {
	private int id = 0;
	private String phoneNumber = "";
	private String code = "";			//兑换码
	private String title = "";
	private String expiryDate = "";
	private int type = 0;
	private OnlineActivityInfo onlineActivityInfo = null;	//所属活动，可能为null

	/**
	 * id, phoneNumber and type have setters only; within this class they are read back solely from
	 * the parcel.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public void setType(int type) {
		this.type = type;
	}

	public OnlineActivityInfo getOnlineActivityInfo() {
		return onlineActivityInfo;
	}

	public void setOnlineActivityInfo(OnlineActivityInfo onlineActivityInfo) {
		this.onlineActivityInfo = onlineActivityInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(phoneNumber);
		dest.writeString(code);
		dest.writeString(title);
		dest.writeString(expiryDate);
		dest.writeInt(type);
		// 先写1或0，表示后面是否有活动信息
		if (onlineActivityInfo != null) {
			dest.writeInt(1);
			// Unlike writeParcelable, this writes no class name, so the reader must already know
			// the embedded type.
			onlineActivityInfo.writeToParcel(dest, flags);
		} else {
			dest.writeInt(0);
		}
	}

	public static final Parcelable.Creator<CouponInfo> CREATOR = new Creator<CouponInfo>() {
		@Override
		public CouponInfo[] newArray(int size) {
			return new CouponInfo[size];
		}

		@Override
		public CouponInfo createFromParcel(Parcel source) {
			CouponInfo temp = new CouponInfo();
			temp.id = source.readInt();
			temp.phoneNumber = source.readString();
			temp.code = source.readString();
			temp.title = source.readString();
			temp.expiryDate = source.readString();
			temp.type = source.readInt();
			// Any non-zero marker leads to reading an embedded activity; with 0 the field stays
			// null, so a coupon that was written without an activity returns null from
			// getOnlineActivityInfo.
			if (source.readInt() != 0) {
				temp.onlineActivityInfo = OnlineActivityInfo.CREATOR.createFromParcel(source);
			}
			return temp;
		}
	};
}
