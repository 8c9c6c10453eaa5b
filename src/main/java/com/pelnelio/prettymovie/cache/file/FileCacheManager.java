/*
 * Contract for saving, reading and deleting bitmap files by file name.
 */
package com.pelnelio.prettymovie.cache.file;

import android.graphics.Bitmap;

public interface FileCacheManager {

	boolean saveImageToFile(String strFileName,
			Bitmap bitmap);

	Bitmap readImageBitmap(String strFileName);
	
	boolean clearAllFile();
}
