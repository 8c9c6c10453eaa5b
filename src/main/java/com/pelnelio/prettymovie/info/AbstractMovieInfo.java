package com.pelnelio.prettymovie.info;

/**
 * 
 * <p>常用电影信息抽象类</p>
 * <br/>
 * <b>描述:</b>
 * </br> ShanlinkMicroMovieInfo：片名／入口url／poster
 * </br> CmccMovieInfo：播放器需要的信息
 *
 */
public abstract class AbstractMovieInfo extends ShanlinkMicroMovieInfo {
	/**
	 * May be null; HistoryMovieInfo dereferences it when is_cmcc is 1.
	 */
	protected CmccMovieInfo cmccMovieInfo = null;	//播放所需的CMCC信息
	/**
	 * Defaults to the empty string, not null.
	 */
	protected String md5 = "";						//电影名md5

	/**
	 * 
	 * <p>获取CMCC电影信息</p>
	 * @return CMCC电影信息
	 */
	public CmccMovieInfo getCmccMovieInfo() {
		return cmccMovieInfo;
	}

	/**
	 * 
	 * <p>设置CMCC电影信息</p>
	 * @param cmccMovieInfo CMCC电影信息
	 */
	public void setCmccMovieInfo(CmccMovieInfo cmccMovieInfo) {
		this.cmccMovieInfo = cmccMovieInfo;
	}

	/**
	 * 
	 * <p>获取电影名的MD5值</p>
	 * @return 电影名的MD5值
	 */
	public String getMd5() {
		return md5;
	}

	/**
	 * 
	 * <p>设置电影名的MD5值</p>
	 * @param md5 电影名的MD5值
	 */
	public void setMd5(String md5) {
		this.md5 = md5;
	}

}
