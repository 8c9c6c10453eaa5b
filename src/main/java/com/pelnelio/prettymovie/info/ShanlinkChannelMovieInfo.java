/*
 * Holds one topic-list entry: everything a carousel entry has, plus category, display,
 * description, info, two ids and a page. writeToParcel and CREATOR fully replace the parent's
 * versions instead of calling super. They write and read the parent's ten values, then cat,
 * display, desc, info, shanboId, subId and page, then the optional cmccMovieInfo behind a 1/0
 * flag. Because the static CREATOR here hides the parent's, a parcel written by this class must be
 * read with this CREATOR, or the reads fall out of step after updateTime.
 */
package com.pelnelio.prettymovie.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * 专题列表
 */
public class ShanlinkChannelMovieInfo extends ShanlinkCarouselMovieInfo implements Parcelable {
	private int cat = 0;
	private int display = 0;
	private String desc = "";
	private String info = "";
	private int shanboId = 0;
	/**
	 * Has no initializer, so it starts at 0 like the other ints except page.
	 */
	private int subId;
	/**
	 * Starts at 1; createFromParcel replaces it with the parcelled value.
	 */
	private int page = 1;

	public int getCat() {
		return cat;
	}

	public void setCat(int cat) {
		this.cat = cat;
	}

	public int getDisplay() {
		return display;
	}

	public void setDisplay(int display) {
		this.display = display;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getShanboId() {
		return shanboId;
	}

	public void setShanboId(int shanboId) {
		this.shanboId = shanboId;
	}

	public int getSubId() {
		return subId;
	}

	public void setSubId(int subId) {
		this.subId = subId;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * Lists the parent's keys itself rather than calling super, so any field added to the parent
	 * has to be added here as well.
	 */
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
		builder.append(", cat:");
		builder.append(cat);
		builder.append(", display:");
		builder.append(display);
		builder.append(", desc:");
		builder.append(desc);
		builder.append(", info:");
		builder.append(info);
		builder.append(", shanboId:");
		builder.append(shanboId);
		builder.append(", subId:");
		builder.append(subId);
		builder.append(", page:");
		builder.append(page);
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
		// The subclass values go after updateTime and before the presence flag; createFromParcel
		// reads them at the same point.
		dest.writeInt(cat);
		dest.writeInt(display);
		dest.writeString(desc);
		dest.writeString(info);
		dest.writeInt(shanboId);
		dest.writeInt(subId);
		dest.writeInt(page);
		if (cmccMovieInfo != null) {
			dest.writeInt(1);
			cmccMovieInfo.writeToParcel(dest, flags);
		} else {
			dest.writeInt(0);
		}
	}

	public static final Parcelable.Creator<ShanlinkChannelMovieInfo> CREATOR = new Creator<ShanlinkChannelMovieInfo>() {

		@Override
		public ShanlinkChannelMovieInfo createFromParcel(Parcel source) {
			// Built with the no-argument constructor, then every field is overwritten from the
			// parcel in the order it was written.
			ShanlinkChannelMovieInfo movieInfo = new ShanlinkChannelMovieInfo();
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
			// Private fields are assigned directly, which the anonymous Creator can do because it
			// is nested in this class.
			movieInfo.cat = source.readInt();
			movieInfo.display = source.readInt();
			movieInfo.desc = source.readString();
			movieInfo.info = source.readString();
			movieInfo.shanboId = source.readInt();
			movieInfo.subId = source.readInt();
			movieInfo.page = source.readInt();
			// Nonzero means a nested CmccMovieInfo follows; 0 leaves cmccMovieInfo unassigned.
			int flag = source.readInt();
			if (flag != 0) {
				movieInfo.cmccMovieInfo = CmccMovieInfo.CREATOR.createFromParcel(source);
			}

			return movieInfo;
		}

		public ShanlinkChannelMovieInfo[] newArray(int size) {
			return new ShanlinkChannelMovieInfo[size];
		}
	};
}
