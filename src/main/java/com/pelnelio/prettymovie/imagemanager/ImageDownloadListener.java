/*
 * Callback that receives a fetched bitmap with its URL and position.
 */
package com.pelnelio.prettymovie.imagemanager;

import android.graphics.Bitmap;

public interface ImageDownloadListener {
	public void onImageDownloadFinished(String url, Bitmap bitmap, ImageViewPositionEntry position);
}
