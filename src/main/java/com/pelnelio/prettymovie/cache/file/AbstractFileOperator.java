/*
 * Stores bitmaps as PNG files in one image directory under a root chosen by the subclass, and
 * trims that directory when it grows past a subclass limit. Construction creates the directories
 * and seeds a file counter from the directory listing. Each save queues a background task that
 * bumps the counter and, past the limit, deletes the oldest half of the files, then recounts from
 * disk. Read or write failures ask the owning FileOperatorContext to pick the storage again.
 */
package com.pelnelio.prettymovie.cache.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.pelnelio.prettymovie.utils.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractFileOperator implements FileCacheManager{

	/**
	 * This initializer calls the subclass hook during construction, before subclass instance
	 * fields are set, so the hook must not depend on them.
	 */
	private String TAG = getFileOperatorTag();
	
	private FileOperatorContext mFileOperatorContext;
	
	private File mImageDir;
	/**
	 * Approximate count of image files: raised once per save attempt and replaced by the real
	 * directory count at construction and after each trim.
	 */
	private AtomicInteger mImageFileCount = new AtomicInteger(0);
	
	public AbstractFileOperator(FileOperatorContext context){
		mFileOperatorContext = context;
		reset();
	}
	
	/**
	 * Runs from the constructor; mkdirs results are not checked, so a directory that cannot be
	 * created shows up later as failed saves or reads.
	 */
	private void reset(){
		File rootFile = getRootDir();
		MyLog.d(TAG, "rootFile=" + rootFile.getAbsolutePath());
		File dirData = new File(rootFile, FileConst.DIR_DATA);
		if (!dirData.exists())
			dirData.mkdirs();
		
		if (mImageDir == null)
			mImageDir = new File(dirData, FileConst.DIR_IMAGE);
		if (!mImageDir.exists())
			mImageDir.mkdirs();
		
		resetImageFileCount();
	}
	
	protected abstract File getRootDir();
	protected abstract int getImageFileMax();
	
	@Override
	public boolean saveImageToFile(String strFileName,Bitmap bitmap) {
		boolean ret = true;
		File fImage = null;
		try{
			fImage = new File(mImageDir, strFileName);
			// False here means a file with that name already existed and was left untouched, not
			// that writing failed.
			ret = saveBitmapToFile(bitmap, fImage);
		}catch(Exception e){
			try{
				if(fImage != null && fImage.exists()){
					fImage.delete();
				}
			}catch(Exception ex){}
			
			// A write failure may mean the storage went away, so the context picks an operator
			// again; later calls through FileCacheManagerImpl may then reach a new operator.
			mFileOperatorContext.updateFileOperateStrategy();
			MyLog.e(TAG, "saveImageToFile Exception:" + e.getMessage());
			e.printStackTrace();
			ret = false;
		}finally{
			// Runs after every call, successful or not, so the counter also grows for saves that
			// wrote nothing.
			checkClear();
		}
		return ret;
	}
	
	private boolean saveBitmapToFile(Bitmap bitmap, File fileBitmap) throws IOException {
		// An existing name is never overwritten; the call returns false and the old file stays.
		if (fileBitmap.exists()) {
			return false;
		}
		fileBitmap.createNewFile();
		FileOutputStream oStream = null;
		try {
			oStream = new FileOutputStream(fileBitmap);
			// A false from compress leaves an empty or partial file; the thrown IOException sends
			// saveImageToFile into its catch, which deletes it.
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 70, oStream)) {
				throw new IOException("compress failed: " + fileBitmap);
			}
		} finally {
			if (oStream != null) {
				try {
					oStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	@Override
	public Bitmap readImageBitmap(String strFileName) {
		MyLog.d(TAG, "read ------------" + strFileName);
		File f = null;
		Bitmap bitmap = null;
		try {
			f = new File(mImageDir, strFileName);
			if (f.exists()) {
				// decodeFile gives null for a file it cannot decode, which callers then treat the
				// same as a miss.
				bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
			}
		} catch (Exception e) {
			MyLog.d(TAG, e.getMessage());
			bitmap = null;
			e.printStackTrace();
			
			mFileOperatorContext.updateFileOperateStrategy();
		}
		return bitmap;
	}

	private void checkClear() {
		// Each call starts a new AsyncTask, so the count check runs off the caller's thread and
		// after this method returns.
		new ImageCheckClearTask().execute();
	}

	class ImageCheckClearTask extends AsyncTask<Object, Object, Object>{

		@Override
		protected Object doInBackground(Object... params) {
			// Uses the operator's monitor, the same one as the synchronized resetImageFileCount
			// and clearAllFile, so trimming, counting and clearing do not interleave.
			synchronized (AbstractFileOperator.this) {
				int tmpCount = mImageFileCount.addAndGet(1);
				// Example with the SD limit of 200: the save that lifts the counter to 201 starts
				// a trim.
				if (tmpCount > getImageFileMax()) {
					List<File> files = null;
					try {
						// listFiles() gives null once the directory is missing or unreadable: nothing
						// to trim then.
						File[] listed = mImageDir.listFiles();
						files = Arrays.asList(listed != null ? listed : new File[0]);
						// Sorts by oldest modification first, so the loop below removes the least
						// recently written files.
						Collections.sort(files, fileComparator);
						// The number of files to delete: 201 files times 0.5 gives 100 after
						// truncation, while a single file gives 0.
						final int size = (int) (files.size() * FileConst.FILE_CACHE_LOAD_FACTOR);
						File delf = null;
						for (int i = 0; i < size; i++) {
							try {
								delf = files.get(i);
								MyLog.d(TAG, "delete ------------" + delf.getName());
								delf.delete();
							} catch (Exception e) {
								MyLog.d(TAG, e.getMessage());
								e.printStackTrace();
							}
						}
					} catch (IllegalArgumentException e) {
						// sorting failed, delete every file instead
						e.printStackTrace();
						// files was filled before the sort, so the full listing is still at hand
						// here.
						if(files != null && files.size() != 0){
							final int size = files.size();
							File delf = null;
                            for(int i = 0; i < size; i++){
                            	try{
                            		delf = files.get(i);
                            		MyLog.d(TAG, "delete ------------" + delf.getName());
    								delf.delete();
                            	}catch(Exception e1){
                            		MyLog.d(TAG, e1.getMessage());
                            		e1.printStackTrace();
                            	}
                            }
						}
					} finally {
						System.gc();
						// Recounting from disk replaces the incremented value whether or not the
						// deletions succeeded.
						resetImageFileCount();
					}
				}
				return null;
			}
		}
	}
	
	private synchronized void resetImageFileCount() {
		try{
			int total = 0; 
			// A missing directory or a null listing leaves the count at 0.
			if(mImageDir != null && mImageDir.listFiles()!= null){
				total = mImageDir.listFiles().length;
			}
			mImageFileCount.set(total);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public synchronized boolean clearAllFile() {
		try{
			if(mImageDir != null && mImageDir.exists()){
				final List<File> files = Arrays.asList(mImageDir.listFiles());
				for(int i = 0; i < files.size(); i++){
					try{
						File f = files.get(i);
						MyLog.d(TAG, "delete ------------" + f.getName());
						f.delete();
					}catch(Exception e1){
						e1.printStackTrace();
					}
				}
			}
			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	
	private Comparator<File> fileComparator = new Comparator<File>(){
		@Override
		public int compare(File file1, File file2) {
			try {
				// Long.compare avoids the overflow that subtracting timestamps could cause; a
				// missing file reports 0 and so sorts first.
				return Long.compare(file1.lastModified(), file2.lastModified());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached only when lastModified throws.
			return -1;
		}
	};
	
	protected abstract String getFileOperatorTag();  
}
