/*
 * Contract for fetching bitmaps by URL and clearing the image cache.
 */
package com.pelnelio.prettymovie.cache;

import android.graphics.Bitmap;

public interface ImageCacheManager {

	Bitmap getImageFromCache(String imgURL);
	Bitmap getImageBitmap(String pathUrl);
	void clearCache();
}
