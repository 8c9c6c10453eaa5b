/*
 * Chooses where image files live: external storage when it reports mounted, otherwise a fixed
 * internal cache path, and holds the one operator for that choice. updateFileOperateStrategy
 * builds a fresh operator under the write lock and getFileOperator reads it under the read lock,
 * so readers never see a half-set field. Operators call back into updateFileOperateStrategy when a
 * read or write fails.
 */
package com.pelnelio.prettymovie.cache.file;

import android.os.Environment;

import com.pelnelio.prettymovie.utils.MyLog;

import java.io.File;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class FileOperatorContext {
	private final static String TAG = FileOperatorContext.class.getSimpleName();
	
	private static FileOperatorContext instance;
	private static ReadWriteLock refreshStrategyLock = new ReentrantReadWriteLock();
	private AbstractFileOperator mCurrentFileOperator;
	
	public static synchronized FileOperatorContext getInstance(){
		if(instance == null){
			try{
				refreshStrategyLock.writeLock().lock();
				if(instance == null){
					instance = new FileOperatorContext();
				}
			}finally{
				refreshStrategyLock.writeLock().unlock();
			}
		}
		return instance;
	}
	
	private FileOperatorContext(){
		// Building an operator creates its directories and counts its files, so the first
		// getInstance call does disk work.
		updateFileOperateStrategy();
	}
	
	
	public void updateFileOperateStrategy(){
		try{
			refreshStrategyLock.writeLock().lock();
			// The mounted state is checked on each call, so a card removed or inserted since the
			// last call changes which operator is built.
			if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
				try {
					// Each call replaces the operator with a new instance, whose counter starts
					// from a fresh directory listing.
					mCurrentFileOperator = new SdCardFileOperator(FileOperatorContext.this);
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    			MyLog.e(TAG, e.getMessage());
	    			mCurrentFileOperator = new RomFileOperator(FileOperatorContext.this);
	    		}
			}else{
				mCurrentFileOperator = new RomFileOperator(FileOperatorContext.this);
			}
		}finally{
			refreshStrategyLock.writeLock().unlock();
		}
	}
	
	public AbstractFileOperator getFileOperator(){
		try{
			refreshStrategyLock.readLock().lock();
			// The lock guards only the read of the field; the returned operator can be replaced
			// right after a caller receives it.
			return mCurrentFileOperator;
		}finally{
			refreshStrategyLock.readLock().unlock();
		}
	}

	/**
	 * rom file operator
	 */
	class RomFileOperator extends AbstractFileOperator {
		private final static String TAG = "RomFileOperator";

		public RomFileOperator(FileOperatorContext context) {
			super(context);
		}

		@Override
		protected File getRootDir() {
			return new File(FileConst.ROM_DATA_ROOT_DIR);
		}

		@Override
		protected int getImageFileMax() {
			return FileConst.ROM_IMAGE_FILE_MAX;
		}

		@Override
		protected String getFileOperatorTag() {
			return TAG;
		}
	}

	/**
	 * sdcard file operator
	 */
	class SdCardFileOperator extends AbstractFileOperator {
		private final static String TAG = "SdCardFileOperator";
		
		public SdCardFileOperator(FileOperatorContext context) {
			super(context);
		}

		@Override
		protected File getRootDir() {
			return Environment.getExternalStorageDirectory();
		}

		@Override
		protected int getImageFileMax() {
			return FileConst.SDCARD_IMAGE_FILE_MAX;
		}
		
		@Override
		protected String getFileOperatorTag() {
			return TAG;
		}
	}
}
