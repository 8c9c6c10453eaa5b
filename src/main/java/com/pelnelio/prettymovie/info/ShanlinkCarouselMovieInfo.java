/*
 * Holds one carousel entry and flattens it into an Android Parcel. writeToParcel writes the
 * inherited title, md5, url and pic, then this class's six fields, then a presence flag and, if it
 * is set, the nested cmccMovieInfo; CREATOR reads them back in the same sequence. The subclasses
 * in this package repeat this prefix in their own writeToParcel and CREATOR, so any change to the
 * field order here has to be made there too.
 */
package com.pelnelio.prettymovie.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * 首页轮播列表
 */
public class ShanlinkCarouselMovieInfo extends AbstractMovieInfo implements Parcelable {
	protected long movieId = 0;
	protected int type = 0; // 1 表示首页轮播，2 表示今日电影轮播
	/**
	 * Defaults to 1 rather than 0; createFromParcel overwrites it with the parcelled value.
	 */
	protected int listOrder = 1;
	protected String alias = "";
	protected long createTime = 0;
	protected long updateTime = 0;

	public long getMovieId() {
		return movieId;
	}

	public void setMovieId(long movieId) {
		this.movieId = movieId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getListOrder() {
		return listOrder;
	}

	public void setListOrder(int listOrder) {
		this.listOrder = listOrder;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append("title:");
		builder.append(title);
		builder.append(", url:");
		builder.append(url);
		builder.append(", pic:");
		builder.append(pic);
		builder.append(", md5:");
		builder.append(md5);
		builder.append(", movieId:");
		builder.append(movieId);
		builder.append(", type:");
		builder.append(type);
		builder.append(", listOrder:");
		builder.append(listOrder);
		builder.append(", alias:");
		builder.append(alias);
		builder.append(", createTime:");
		builder.append(createTime);
		builder.append(", updateTime:");
		builder.append(updateTime);
		// Here the nested info is optional, unlike in MyFavoriteMovieInfo, and it is appended only
		// when present.
		if (cmccMovieInfo != null) {
			builder.append(", cmccMovieInfo:");
			builder.append(cmccMovieInfo.toString());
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
		dest.writeString(title);
		dest.writeString(md5);
		dest.writeString(url);
		dest.writeString(pic);
		dest.writeLong(movieId);
		dest.writeInt(type);
		dest.writeInt(listOrder);
		dest.writeString(alias);
		dest.writeLong(createTime);
		dest.writeLong(updateTime);
		// Writes 1 or 0 ahead of the nested object so the reader knows whether one follows;
		// without this marker a null could not be told apart from the values that come next.
		if (cmccMovieInfo != null) {
			dest.writeInt(1);
			cmccMovieInfo.writeToParcel(dest, flags);
		} else {
			dest.writeInt(0);
		}
	}

	public static final Parcelable.Creator<ShanlinkCarouselMovieInfo> CREATOR = new Creator<ShanlinkCarouselMovieInfo>() {

		@Override
		public ShanlinkCarouselMovieInfo createFromParcel(Parcel source) {
			ShanlinkCarouselMovieInfo movieInfo = new ShanlinkCarouselMovieInfo();
			movieInfo.title = source.readString();
			movieInfo.md5 = source.readString();
			movieInfo.url = source.readString();
			movieInfo.pic = source.readString();
			movieInfo.movieId = source.readLong();
			movieInfo.type = source.readInt();
			movieInfo.listOrder = source.readInt();
			movieInfo.alias = source.readString();
			movieInfo.createTime = source.readLong();
			movieInfo.updateTime = source.readLong();
			// Any nonzero flag counts as present; on 0 cmccMovieInfo is not assigned.
			int flag = source.readInt();
			if (flag != 0) {
				movieInfo.cmccMovieInfo = CmccMovieInfo.CREATOR.createFromParcel(source);
			}

			return movieInfo;
		}

		// Gives Parcelable.Creator an array of the requested size; its elements start null.
		public ShanlinkCarouselMovieInfo[] newArray(int size) {
			return new ShanlinkCarouselMovieInfo[size];
		}
	};

}
