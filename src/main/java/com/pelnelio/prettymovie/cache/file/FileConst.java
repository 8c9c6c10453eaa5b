/*
 * Directory names, per-storage file limits, and the fraction deleted when the image cache is
 * trimmed.
 */
package com.pelnelio.prettymovie.cache.file;

public interface FileConst {
	String ROM_DATA_ROOT_DIR = "/data/data/com.pelnelio.prettymovie/cache";
	String DIR_DATA = ".dir_com.pelnelio.prettymovie";
	String DIR_IMAGE = "dir_image";
	
	int SDCARD_IMAGE_FILE_MAX = 200;
	int ROM_IMAGE_FILE_MAX = 100;
	float FILE_CACHE_LOAD_FACTOR = 0.5f;
}
