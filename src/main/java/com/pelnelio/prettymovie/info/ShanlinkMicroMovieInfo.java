/*
 * Micro movie record whose fields are protected, so subclasses can read and write them directly as
 * well as through the accessors.
 */
package com.pelnelio.prettymovie.info;

/**
 * 
 * 微电影信息：片名／入口url／poster／播放地址／页码；也是AbstractMovieInfo的基类
 */
public class ShanlinkMicroMovieInfo {
	protected String title = "";
	protected String url = "";
	protected String pic = "";
	protected String videoUrl = "";
	/**
	 * Starts at 1, not 0, so a record whose page was never set reports page 1.
	 */
	protected int page = 1;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
