/*
 * Parcelable record of a local user: a phone number, three int flags where 0 means false and 1
 * means true, and a list of CmccAccountInfo entries keyed by phone number. The list helpers find
 * entries by a linear scan on phone number. Adding merges into an existing match, removing drops
 * the first match, and a separate lookup picks the entry with the largest timestamp. writeToParcel
 * and CREATOR must stay in step, handling the same fields in the same order, with the list written
 * as a count followed by that many entries.
 */
package com.pelnelio.prettymovie.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>本地用户信息</p>
 * <br/>
 * <b>描述:</b>
 * </br> 1. is_rememberPassword为1时，cmccAccountInfoList可能为空
 * </br>
 * </br> 2. is_autoLogin为1时，is_rememberPassword可能不是1
 *
 */
public class AppUserInfo implements Parcelable {
	private String phoneNumber = "";				//用户ID
	private int is_cmccAccount = 0;					//用户是否已登录cmcc：0表示未登录，1表示已登录
	private int is_autoLogin = 0;					//用户是否自动登录：0表示false，1表示true
	private int is_rememberPassword = 0;			//用户是否记住了密码：0表示false，1表示true
	/**
	 * Starts empty rather than null, and every method except getLatestUsedCmccAccountInfo calls it
	 * without a null check, so a null passed to setCmccAccountInfoList makes those methods throw.
	 */
	private List<CmccAccountInfo> cmccAccountInfoList = new ArrayList<CmccAccountInfo>();	//用户信息列表

	/**
	 * 
	 * <p>获取用户ID</p>
	 * @return 用户ID的值
	 */
	public String getPhoneNumber() {
		return phoneNumber;
	}

	/**
	 * 
	 * <p>设置用户ID</p>
	 * @param phoneNumber 用户ID
	 */
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/**
	 * 
	 * <p>获取用户是否已登录cmcc</p>
	 * @return 0表示未登录，1表示已登录
	 */
	public int getIs_cmccAccount() {
		return is_cmccAccount;
	}

	/**
	 * 
	 * <p>设置用户是否已登录cmcc</p>
	 * @param is_cmccAccount 0表示未登录，1表示已登录
	 */
	public void setIs_cmccAccount(int is_cmccAccount) {
		this.is_cmccAccount = is_cmccAccount;
	}

	/**
	 * 
	 * <p>获取用户是否自动登录</p>
	 * @return 0表示false，1表示true
	 */
	public int getIs_autoLogin() {
		return is_autoLogin;
	}

	/**
	 * 
	 * <p>设置用户是否自动登录</p>
	 * @param is_autoLogin 0表示false，1表示true
	 */
	public void setIs_autoLogin(int is_autoLogin) {
		this.is_autoLogin = is_autoLogin;
	}

	/**
	 * 
	 * <p>获取用户是否记住了密码</p>
	 * @return 0表示false，1表示true
	 */
	public int getIs_rememberPassword() {
		return is_rememberPassword;
	}

	/**
	 * 
	 * <p>设置用户是否记住了密码</p>
	 * @param is_rememberPassword 0表示false，1表示true
	 */
	public void setIs_rememberPassword(int is_rememberPassword) {
		this.is_rememberPassword = is_rememberPassword;
	}

	/**
	 * 
	 * <p>获取用户信息列表</p>
	 * @return 用户信息列表
	 */
	public List<CmccAccountInfo> getCmccAccountInfoList() {
		return cmccAccountInfoList;
	}

	/**
	 * 
	 * <p>设置用户信息列表</p>
	 * @param cmccAccountInfoList 用户信息列表
	 */
	public void setCmccAccountInfoList(List<CmccAccountInfo> cmccAccountInfoList) {
		this.cmccAccountInfoList = cmccAccountInfoList;
	}

	/**
	 * 
	 * <p>增加一个用户信息，已存在同号码时更新密码和使用时间</p>
	 * @param cmccAccountInfo 用户信息
	 * @return true：新增成功；false：已存在或新增失败
	 */
	public boolean addCmccAccountInfo(CmccAccountInfo cmccAccountInfo) {
		// Entries match on phone number only; a match gets the new password and timestamp but
		// keeps its position.
		boolean flag = false;
		for (CmccAccountInfo temp : cmccAccountInfoList) {
			// The stored entry's number calls equals, and the scan stops at the first match, so
			// any later entries with the same number are left as they are.
			if (temp.getPhoneNumber().equals(cmccAccountInfo.getPhoneNumber())) {
				temp.setPassword(cmccAccountInfo.getPassword());
				temp.setTimestamp(cmccAccountInfo.getTimestamp());
				flag = true;
				break;
			}
		}
		// Example: adding number A when A is stored updates that entry and returns false; adding a
		// new number B appends it and returns the result of List.add, which is true for the
		// ArrayList made here or by CREATOR.
		return flag ? false : cmccAccountInfoList.add(cmccAccountInfo);
	}

	/** 
	 * <p>删除用户信息</p>
	 * @param cmccAccountInfo 用户信息 
	 * @return 删除的用户信息，如果删除失败的话，则为空 
	 */
	public CmccAccountInfo removeCmccAccountInfo(CmccAccountInfo cmccAccountInfo) {
		// Matches on phone number, not on identity, so a different object with the same number
		// removes the stored entry, and the stored one is what comes back.
		CmccAccountInfo removedObj = null;
		int index = -1;
		for (int i = 0; i < cmccAccountInfoList.size(); i++) {
			CmccAccountInfo temp = cmccAccountInfoList.get(i);
			if (temp.getPhoneNumber().equals(cmccAccountInfo.getPhoneNumber())) {
				index = i;
				break;
			}
		}
		if (index != -1) {
			removedObj = cmccAccountInfoList.remove(index);
		}
		return removedObj;
	}

	/** 
	 * <p>直接根据phoneNumber查找用户信息</p>
	 * @param phoneNumber 用户电话号码 
	 * @return 根据phoneNumber找到的用户信息，如果没找到的话，则为空 
	 */
	public CmccAccountInfo getCmccAccountInfoByPhoneNumber(String phoneNumber) {
		// The stored number calls equals with the argument, so a null argument matches nothing and
		// null is returned.
		CmccAccountInfo temp = null;
		for (int i = 0; i < cmccAccountInfoList.size(); i++) {
			temp = cmccAccountInfoList.get(i);
			if (temp.getPhoneNumber().equals(phoneNumber)) {
				return temp;
			}
		}
		return null;
	}

	/**
	 * 
	 * <p>获取最近使用的用户cmcc信息</p>
	 * @return 最近使用的用户cmcc信息
	 */
	public CmccAccountInfo getLatestUsedCmccAccountInfo() {
		if (cmccAccountInfoList == null || cmccAccountInfoList.size() == 0) {
			return null;
		}

		// Any timestamp above Long.MIN_VALUE replaces this start value, and the strict comparison
		// keeps the earliest of equal maxima. Example: timestamps 5, 9, 9 give index 1. Only if
		// every entry holds Long.MIN_VALUE does the index stay -1, and then null is returned.
		long maxTimestamp = Long.MIN_VALUE;
		int maxTimestampCmccAccountInfoIndex = -1;
		for (int i = 0; i < cmccAccountInfoList.size(); i++) {
			CmccAccountInfo cmccAccountInfo = cmccAccountInfoList.get(i);
			if (cmccAccountInfo.getTimestamp() > maxTimestamp) {
				maxTimestamp = cmccAccountInfo.getTimestamp();
				maxTimestampCmccAccountInfoIndex = i;
			}
		}

		if (maxTimestampCmccAccountInfoIndex != -1) {
			return cmccAccountInfoList.get(maxTimestampCmccAccountInfoIndex);
		} else {
			return null;
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append("phoneNumber:");
		builder.append(phoneNumber);
		builder.append(", is_cmccAccount:");
		builder.append(is_cmccAccount);
		builder.append(", is_autoLogin:");
		builder.append(is_autoLogin);
		builder.append(", is_rememberPassword:");
		builder.append(is_rememberPassword);
		// The list part is left out when the list is empty; entries are joined by appending a
		// comma after each and then deleting the last one.
		if (cmccAccountInfoList.size() > 0) {
			builder.append(", cmccAccountInfoList:[");
			for (int i = 0; i < cmccAccountInfoList.size(); i++) {
				CmccAccountInfo temp = cmccAccountInfoList.get(i);
				builder.append(temp.toString());
				builder.append(",");
			}
			builder.deleteCharAt(builder.length() - 1);
			builder.append("]");
		}
		builder.append("}");
		return builder.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(phoneNumber);
		dest.writeInt(is_cmccAccount);
		dest.writeInt(is_autoLogin);
		dest.writeInt(is_rememberPassword);
		// Both branches write the count first, and entries follow in list order, each written by
		// its own writeToParcel.
		if (cmccAccountInfoList.size() > 0) {
			dest.writeInt(cmccAccountInfoList.size());
			for (int i = 0; i < cmccAccountInfoList.size(); i++) {
				CmccAccountInfo temp = cmccAccountInfoList.get(i);
				temp.writeToParcel(dest, flags);
			}
		} else {
			dest.writeInt(0);
		}
	}

	public static final Parcelable.Creator<AppUserInfo> CREATOR = new Creator<AppUserInfo>() {
		@Override
		public AppUserInfo[] newArray(int size) {
			return new AppUserInfo[size];
		}

		@Override
		public AppUserInfo createFromParcel(Parcel source) {
			AppUserInfo temp = new AppUserInfo();
			// Reads must follow the order of writeToParcel exactly: one string, three ints, the
			// count, then the entries.
			temp.phoneNumber = source.readString();
			temp.is_cmccAccount = source.readInt();
			temp.is_autoLogin = source.readInt();
			temp.is_rememberPassword = source.readInt();

			int cmccAccountInfoListSize = source.readInt();
			// A count of 0 keeps the empty list from the field initializer instead of building a
			// new one.
			if (cmccAccountInfoListSize != 0) {
				temp.cmccAccountInfoList = new ArrayList<CmccAccountInfo>();
				for (int i = 0; i < cmccAccountInfoListSize; i++) {
					CmccAccountInfo cmccAccountInfo = CmccAccountInfo.CREATOR.createFromParcel(source);
					temp.cmccAccountInfoList.add(cmccAccountInfo);
				}
			}
			return temp;
		}
	};
}
