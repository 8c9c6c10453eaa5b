/*
 * History entry that holds its movie in one of two shapes, chosen by is_cmcc. When the flag is 1
 * the inherited cmccMovieInfo and md5 are used, and otherwise the inherited title, url and pic.
 * toString, writeToParcel and CREATOR all branch on the flag. The parcel therefore carries
 * is_select, time and the flag before the shape-specific fields, and the reader uses the flag to
 * decide what follows.
 */
package com.pelnelio.prettymovie.info;

import android.os.Parcel;
import android.os.Parcelable;

public class HistoryMovieInfo extends AbstractMovieInfo implements Parcelable {
	/**
	 * Defaults to 1, so an entry has the cmccMovieInfo shape until set otherwise, and in that
	 * shape cmccMovieInfo must be non-null for toString and writeToParcel.
	 */
	private int is_cmcc = 1;
	private int is_select = 0;
	private long time = -1L;

	public int getIs_cmcc() {
		return is_cmcc;
	}

	public void setIs_cmcc(int is_cmcc) {
		this.is_cmcc = is_cmcc;
	}
	
	public int getIs_select() {
		return is_select;
	}

	public void setIs_select(int is_select) {
		this.is_select = is_select;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append("is_cmcc:");
		builder.append(is_cmcc);
		// These three fields are appended with no separator between them, so a default entry
		// begins {is_cmcc:1is_select:0time:-1.
		builder.append("is_select:");
		builder.append(is_select);
		builder.append("time:");
		builder.append(time);
		if (is_cmcc == 1) {
			builder.append(", cmccMovieInfo:");
			builder.append(cmccMovieInfo.toString());
			builder.append(", md5:");
			builder.append(md5);
		} else {
			builder.append(", title:");
			builder.append(title);
			builder.append(", url:");
			builder.append(url);
			builder.append(", pic:");
			builder.append(pic);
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
		dest.writeInt(is_select);
		dest.writeLong(time);
		dest.writeInt(is_cmcc);
		if (is_cmcc == 1) {
			cmccMovieInfo.writeToParcel(dest, flags);
			dest.writeString(md5);
		} else {
			dest.writeString(title);
			dest.writeString(url);
			dest.writeString(pic);
		}
	}

	public static final Parcelable.Creator<HistoryMovieInfo> CREATOR = new Creator<HistoryMovieInfo>() {
		@Override
		public HistoryMovieInfo[] newArray(int size) {
			return new HistoryMovieInfo[size];
		}

		@Override
		public HistoryMovieInfo createFromParcel(Parcel source) {
			HistoryMovieInfo temp = new HistoryMovieInfo();
			temp.is_select = source.readInt();
			temp.time = source.readLong();
			temp.is_cmcc = source.readInt();
			if (temp.is_cmcc == 1) {
				temp.cmccMovieInfo = CmccMovieInfo.CREATOR.createFromParcel(source);
				temp.md5 = source.readString();
			} else {
				temp.title = source.readString();
				temp.url = source.readString();
				temp.pic = source.readString();
			}
			return temp;
		}
	};
}
