/*
 * Holds one editor-recommended entry, adding position, display, description and page to the
 * carousel fields. writeToParcel and CREATOR copy the parent's ten-value prefix instead of calling
 * super. They then add pos, display, desc and page, and end with a 1/0 flag followed, when it is
 * 1, by the nested cmccMovieInfo. The read order in createFromParcel must match the write order
 * value for value.
 */
package com.pelnelio.prettymovie.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * 编辑推荐列表
 */
public class ShanlinkEditorSuggestMovieInfo extends ShanlinkCarouselMovieInfo implements Parcelable {
	private int pos = 0;
	private int display = 0;
	private String desc = "";
	/**
	 * Defaults to 1 while pos and display default to 0; createFromParcel overwrites all four.
	 */
	private int page = 1;

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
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

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * Builds the whole string itself instead of extending the parent's output, so any parent field
	 * added later has to be added here too.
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
		builder.append(", pos:");
		builder.append(pos);
		builder.append(", display:");
		builder.append(display);
		builder.append(", desc:");
		builder.append(desc);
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
		// The subclass values sit between updateTime and the presence flag, which is where
		// createFromParcel expects them.
		dest.writeInt(pos);
		dest.writeInt(display);
		dest.writeString(desc);
		dest.writeInt(page);
		// Uses the same optional-object marker as the parent: either 1 followed by the object's
		// own parcel data, or 0 on its own.
		if (cmccMovieInfo != null) {
			dest.writeInt(1);
			cmccMovieInfo.writeToParcel(dest, flags);
		} else {
			dest.writeInt(0);
		}
	}

	public static final Parcelable.Creator<ShanlinkEditorSuggestMovieInfo> CREATOR = new Creator<ShanlinkEditorSuggestMovieInfo>() {

		@Override
		public ShanlinkEditorSuggestMovieInfo createFromParcel(Parcel source) {
			ShanlinkEditorSuggestMovieInfo movieInfo = new ShanlinkEditorSuggestMovieInfo();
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
			movieInfo.pos = source.readInt();
			movieInfo.display = source.readInt();
			movieInfo.desc = source.readString();
			movieInfo.page = source.readInt();
			// Only a 0 flag skips the nested read; any other value is treated as present.
			int flag = source.readInt();
			if (flag != 0) {
				movieInfo.cmccMovieInfo = CmccMovieInfo.CREATOR.createFromParcel(source);
			}

			return movieInfo;
		}

		// Returns an array of the requested size for Parcelable.Creator; its elements start null.
		public ShanlinkEditorSuggestMovieInfo[] newArray(int size) {
			return new ShanlinkEditorSuggestMovieInfo[size];
		}
	};
}
