/*
 * Extends AbstractMovieInfo with an int type, an int pos, and long createTime and updateTime, each
 * a plain field with a getter and setter and no checks or conversions.
 */
package com.pelnelio.prettymovie.info;

/**
 * 
 * 广告列表，页码用基类的page
 */
public class ShanlinkAdMovieInfo extends AbstractMovieInfo {
	private int type = 0;
	private long createTime = 0;
	private long updateTime = 0;
	private int pos = 0;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}
}
