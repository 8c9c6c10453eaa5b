/*
 * Keeps one process-wide list of image requests and drains it with two worker slots on a cached
 * thread pool, one worker taking from the head and one from the tail. addTask enqueues under the
 * list's own monitor and then calls checkAndStartWork, which submits a worker for each empty slot.
 * Each worker loops until it finds the list empty, gets every bitmap through ImageCacheManagerImpl
 * and calls the task's listener on that worker thread. Slot futures are guarded by the instance
 * lock and the list by its monitor, and neither is held while a bitmap is fetched.
 */
package com.pelnelio.prettymovie.imagemanager;

import android.graphics.Bitmap;
import android.util.Log;

import com.pelnelio.prettymovie.cache.ImageCacheManagerImpl;
import com.pelnelio.prettymovie.utils.MyLog;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Queue for image Download request
 *
 */
public class ImageDownloadQueue {
	private static final String TAG = ImageDownloadQueue.class.getSimpleName();
	/**
	 * Each future only marks its slot as busy: it is non-null from submission until the worker's
	 * finally block clears it.
	 */
	private Future<?> mFirstWorkerFuture = null;
	private Future<?> mLastWorkerFuture = null;
	private ExecutorService mThreadExecutor = Executors.newCachedThreadPool();
	private LinkedList<ImageDownloadTask> mQueue = new LinkedList<ImageDownloadTask>() ;

	private static ImageDownloadQueue singleInstance = null;

	public static synchronized ImageDownloadQueue getInstance() {
		if (singleInstance == null) {
			singleInstance = new ImageDownloadQueue();
		}
		return singleInstance;
	}

	/**
	 * remove the image download listener
	 * @param listener
	 */
	public void removeImageDownloadListener(ImageDownloadListener listener) {
		// Iterates the queue under its lock, as workers and addTask change it under that lock.
		synchronized (mQueue) {
			for (Iterator<ImageDownloadTask> iterator = mQueue.iterator(); iterator
					.hasNext();) {
				ImageDownloadTask task = iterator.next();
				if (listener == task.getListener()) {
					task.setListener(null);
				}
			}
		}
	}

	/**
	 * add image download request to the queue
	 * @param task
	 * @param isFirst
	 */
	public void addTask(ImageDownloadTask task, boolean isFirst) {
		// contains uses ImageDownloadTask.equals, which matches on URL and on whether a listener
		// is set, so a second request for a queued URL is dropped and no worker is started;
		// isFirst puts the task at the head, where the head worker takes it next.
		synchronized (mQueue) {
			if (mQueue.contains(task)) {
				MyLog.d(TAG, "mQueue.contains-------------------------------------");
				return;
			}
			if (isFirst) {
				mQueue.addFirst(task);
			} else {
				mQueue.addLast(task);
			}

		}

		checkAndStartWork();
	}

	public synchronized void checkAndStartWork() {
		// Two workers drain the queue, one from each end
		if (mFirstWorkerFuture == null) {
			mFirstWorkerFuture = mThreadExecutor.submit(new Runnable() {
				public void run() {
					try {
						downloadWorkOnFirst();
					} catch (Exception e) {
						Log.e(TAG, e.getMessage(), e);
					} finally {
						synchronized (ImageDownloadQueue.this) {
							mFirstWorkerFuture = null;
						}
						// A task added after this worker saw the queue empty found the slot still
						// taken and started no worker, so one starts here.
						synchronized (mQueue) {
							if (!mQueue.isEmpty()) {
								checkAndStartWork();
							}
						}
					}
				}
			});
		}
		if (mLastWorkerFuture == null) {
			mLastWorkerFuture = mThreadExecutor.submit(new Runnable() {
				public void run() {
					try {
						downloadWorkOnLast();
					} catch (Exception e) {
						Log.e(TAG, e.getMessage(), e);
					} finally {
						synchronized (ImageDownloadQueue.this) {
							mLastWorkerFuture = null;
						}
						synchronized (mQueue) {
							if (!mQueue.isEmpty()) {
								checkAndStartWork();
							}
						}
					}
				}
			});
		}
	}

	/**
	 * download image work
	 */
	private void downloadWorkOnFirst() {
		while (!Thread.currentThread().isInterrupted()) {

			ImageDownloadTask task = null;
			synchronized (mQueue) {
				if (mQueue.size() == 0) {
					return;
				}

				task = mQueue.removeFirst();
			}

			// Null tasks and tasks with a null or empty URL are skipped, and the loop moves on to
			// the next one.
			if (null == task || task.getUrl() == null || task.getUrl().equals("")) {
				continue;
			}

			// The fetch runs outside the list lock, so addTask and the other worker can use the
			// list meanwhile.
			Bitmap bmp = ImageCacheManagerImpl.getInstance().getImageBitmap(task.getUrl());
			// The task is already off the list here, so removeImageDownloadListener cannot reach
			// it, and its listener, if set, is still called.
			ImageDownloadListener listener = task.getListener();
			if(listener != null)
			{
				listener.onImageDownloadFinished(task.getUrl(),
						bmp, task.getPosition());
			}
		}
	}

	private void downloadWorkOnLast() {
		while (!Thread.currentThread().isInterrupted()) {

			ImageDownloadTask task = null;
			synchronized (mQueue) {
				if (mQueue.size() == 0) {
					return;
				}

				// Taking from the tail serves the most recently appended request first, while the
				// head worker serves the oldest.
				task = mQueue.removeLast();
			}

			if (null == task || task.getUrl() == null || task.getUrl().equals("")) {
				continue;
			}

			Bitmap bmp = ImageCacheManagerImpl.getInstance().getImageBitmap(task.getUrl());

			ImageDownloadListener listener = task.getListener();
			if(listener != null)
			{
				listener.onImageDownloadFinished(task.getUrl(), bmp, task.getPosition());
			}
		}
	}
}
