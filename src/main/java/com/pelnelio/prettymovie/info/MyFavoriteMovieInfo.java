/*
 * Holds one favorited movie and lets it be passed in an Android Parcel. The is_cmcc field decides
 * which content the object carries: when it is 1, the inherited cmccMovieInfo and md5; otherwise
 * the inherited title, url and pic. toString, writeToParcel and createFromParcel all branch on
 * that same test, so the three must stay in step.
 */
package com.pelnelio.prettymovie.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * 我的收藏信息
 */
public class MyFavoriteMovieInfo extends AbstractMovieInfo implements Parcelable {
	/**
	 * Defaults to 1, so a new instance takes the cmccMovieInfo branch until it is changed; any
	 * value other than 1, not only 0, takes the title/url/pic branch.
	 */
	private int is_cmcc = 1; // 0:深影 1:咪咕
	private int is_favorite = 1;
	private long time = -1; // 添加收藏的时间

	public MyFavoriteMovieInfo() {
		super();
	}

	public int getIs_cmcc() {
		return is_cmcc;
	}

	public void setIs_cmcc(int is_cmcc) {
		this.is_cmcc = is_cmcc;
	}

	public int getIs_favorite() {
		return is_favorite;
	}

	public void setIs_favorite(int is_favorite) {
		this.is_favorite = is_favorite;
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
		builder.append("is_favorite:");
		builder.append(is_favorite);
		builder.append("time:");
		builder.append(time);
		// cmccMovieInfo is dereferenced here and in writeToParcel without a null check, so it must
		// be set whenever is_cmcc is 1.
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

	// for parcel
	public int describeContents() {
		return 0;
	}

	// for parcel
	public void writeToParcel(Parcel dest, int flags) {
		// is_cmcc is written before the branch so the reader knows which fields follow;
		// createFromParcel must read the values in exactly this order.
		dest.writeInt(is_favorite);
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

	public static final Parcelable.Creator<MyFavoriteMovieInfo> CREATOR = new Creator<MyFavoriteMovieInfo>() {

		@Override
		public MyFavoriteMovieInfo createFromParcel(Parcel source) {
			MyFavoriteMovieInfo movieInfo = new MyFavoriteMovieInfo();
			movieInfo.is_favorite = source.readInt();
			movieInfo.time = source.readLong();
			movieInfo.is_cmcc = source.readInt();
			if (movieInfo.is_cmcc == 1) {
				movieInfo.cmccMovieInfo = CmccMovieInfo.CREATOR.createFromParcel(source);
				movieInfo.md5 = source.readString();
			} else {
				movieInfo.title = source.readString();
				movieInfo.url = source.readString();
				movieInfo.pic = source.readString();
			}
			return movieInfo;
		}

		public MyFavoriteMovieInfo[] newArray(int size) {
			return new MyFavoriteMovieInfo[size];
		}
	};

}
