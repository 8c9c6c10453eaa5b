/*
 * Moves the enqueue onto a background thread: doInBackground wraps params[0], the listener and the
 * position in an ImageDownloadTask and appends it to the tail of the shared ImageDownloadQueue.
 */
package com.pelnelio.prettymovie.imagemanager;

import android.os.AsyncTask;

public class AsyncAddDownloadTask extends AsyncTask<String, Object, Object>{
	private ImageDownloadQueue mImageDownloadQueue = ImageDownloadQueue.getInstance();
	private ImageDownloadListener mImageDownloadListener;
	private ImageViewPositionEntry mPosition;

	public AsyncAddDownloadTask(ImageDownloadListener imageDownloadListener, ImageViewPositionEntry position) {
		mImageDownloadListener = imageDownloadListener;
		mPosition = position;
	}

	@Override
	protected Object doInBackground(String... params) {
		try {
			String url = params[0];
			ImageDownloadTask task = new ImageDownloadTask(url, mImageDownloadListener, mPosition);
			mImageDownloadQueue.addTask(task, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
