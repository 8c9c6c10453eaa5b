/*
 * Immutable result of one image load: the url it came from, the decoded bitmap and the
 * ImageViewPositionEntry it is meant for, all set in the constructor and only read afterwards.
 */
package com.pelnelio.prettymovie.imagemanager;

import android.graphics.Bitmap;

/**
 * 下载完成的图片：url、位图（可能为null）和ImageView位置（可能为null）
 */
public class BitmapEntry {
	private String url;
	private Bitmap bmp;
	private ImageViewPositionEntry position;

	public BitmapEntry(String url, Bitmap bmp, ImageViewPositionEntry position) {
		this.url = url;
		this.bmp = bmp;
		this.position = position;
	}

	public String getUrl() {
		return url;
	}

	public Bitmap getBmp() {
		return bmp;
	}

	public ImageViewPositionEntry getPosition() {
		return position;
	}
}
