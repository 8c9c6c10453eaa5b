/*
 * Movie record carried between activities as a Parcelable. Every string field starts as an empty
 * string and each int at 0, and the setters assign without checks, so a field is null only when a
 * caller sets null or a null was written into the parcel. writeToParcel and createFromParcel walk
 * the thirteen fields in one fixed order, and toString prints all of them.
 */
package com.pelnelio.prettymovie.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * CMCC电影信息，播放器需要的信息
 */
public class CmccMovieInfo implements Parcelable {
	/**
	 * Kind code, written as the first int of the parcel; this class does not interpret its values.
	 */
	private int type = 0;
	private String contentId = "";
	private String name = "";
	private String desc = "";
	private String rootNodeId = "";		//内容列表根节点nodeId，调用方会对其equals
	private String nodeId = "";
	private String imgUrl = "";
	private String director = "";
	private String leadingActor = "";
	private String showTime = "";
	private String score = "";
	private int is_complete = 0;		//1表示已获取详情
	private String md5 = "";			//电影名md5

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getRootNodeId() {
		return rootNodeId;
	}

	public void setRootNodeId(String rootNodeId) {
		this.rootNodeId = rootNodeId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getLeadingActor() {
		return leadingActor;
	}

	public void setLeadingActor(String leadingActor) {
		this.leadingActor = leadingActor;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public int getIs_complete() {
		return is_complete;
	}

	public void setIs_complete(int is_complete) {
		this.is_complete = is_complete;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append("type:");
		builder.append(type);
		builder.append(", contentId:");
		builder.append(contentId);
		builder.append(", name:");
		builder.append(name);
		builder.append(", desc:");
		builder.append(desc);
		builder.append(", rootNodeId:");
		builder.append(rootNodeId);
		builder.append(", nodeId:");
		builder.append(nodeId);
		builder.append(", imgUrl:");
		builder.append(imgUrl);
		builder.append(", director:");
		builder.append(director);
		builder.append(", leadingActor:");
		builder.append(leadingActor);
		builder.append(", showTime:");
		builder.append(showTime);
		builder.append(", score:");
		builder.append(score);
		builder.append(", is_complete:");
		builder.append(is_complete);
		builder.append(", md5:");
		builder.append(md5);
		builder.append("}");
		return builder.toString();
	}

	// for parcel
	public int describeContents() {
		// Returns 0 because the parcel holds only ints and strings, and no file descriptors.
		return 0;
	}

	// for parcel
	public void writeToParcel(Parcel dest, int flags) {
		// Writes two ints and eleven strings, with is_complete between score and md5. Readers must
		// follow this exact sequence, or every later field shifts.
		dest.writeInt(type);
		dest.writeString(contentId);
		dest.writeString(name);
		dest.writeString(desc);
		dest.writeString(rootNodeId);
		dest.writeString(nodeId);
		dest.writeString(imgUrl);
		dest.writeString(director);
		dest.writeString(leadingActor);
		dest.writeString(showTime);
		dest.writeString(score);
		dest.writeInt(is_complete);
		dest.writeString(md5);
	}

	public static final Parcelable.Creator<CmccMovieInfo> CREATOR = new Creator<CmccMovieInfo>() {

		@Override
		public CmccMovieInfo createFromParcel(Parcel source) {
			// Reads in the same order writeToParcel uses; a string written as null comes back as
			// null, not as the empty default.
			CmccMovieInfo movieInfo = new CmccMovieInfo();
			movieInfo.type = source.readInt();
			movieInfo.contentId = source.readString();
			movieInfo.name = source.readString();
			movieInfo.desc = source.readString();
			movieInfo.rootNodeId = source.readString();
			movieInfo.nodeId = source.readString();
			movieInfo.imgUrl = source.readString();
			movieInfo.director = source.readString();
			movieInfo.leadingActor = source.readString();
			movieInfo.showTime = source.readString();
			movieInfo.score = source.readString();
			movieInfo.is_complete = source.readInt();
			movieInfo.md5 = source.readString();
			return movieInfo;
		}

		// Only allocates a typed array of null slots, as the Parcelable contract asks.
		public CmccMovieInfo[] newArray(int size) {
			return new CmccMovieInfo[size];
		}
	};
}
