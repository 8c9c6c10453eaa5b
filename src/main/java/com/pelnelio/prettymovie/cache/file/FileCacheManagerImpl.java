/*
 * A process-wide facade that forwards each file-cache call to whichever operator
 * FileOperatorContext holds at that moment, turning any exception into false or null.
 */
package com.pelnelio.prettymovie.cache.file;

import android.graphics.Bitmap;

public class FileCacheManagerImpl implements FileCacheManager{
	
	private static FileCacheManagerImpl instance;
	private static final String TAG = FileCacheManagerImpl.class.getSimpleName();

	private FileOperatorContext mFileOperatorContext;
	
	/**
	 * Synchronized lazy creation, so every caller shares one instance and, through it, the one
	 * context.
	 */
	public static synchronized FileCacheManagerImpl getInstance(){
		if(instance == null){
			instance = new FileCacheManagerImpl();
		}
		return instance;
	}
	
	private FileCacheManagerImpl(){
		mFileOperatorContext = FileOperatorContext.getInstance();
	}
	
	@Override
	public boolean saveImageToFile(String strFileName,
			Bitmap bitmap) {
		boolean result = false;
		try{
			// The operator is fetched on every call rather than kept, so a storage switch made by
			// the context applies from the next call on.
			result = mFileOperatorContext.getFileOperator().saveImageToFile(strFileName, bitmap);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public Bitmap readImageBitmap(String strFileName) {
		Bitmap result = null;
		try{
			result = mFileOperatorContext.getFileOperator().readImageBitmap(strFileName);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean clearAllFile() {
		boolean result = false;
		try{
			result = mFileOperatorContext.getFileOperator().clearAllFile();
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

}
