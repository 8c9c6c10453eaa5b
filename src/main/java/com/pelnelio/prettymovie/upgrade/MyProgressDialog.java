/*
 * Each override wraps its call in runOnUiThread. That runs the call at once when already on the UI
 * thread and otherwise queues it, keeping calls in order.
 */
package com.pelnelio.prettymovie.upgrade;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 下载进度对话框：下载线程设置的进度转到UI线程执行
 */
public class MyProgressDialog extends ProgressDialog {
	private final Activity mActivity;

	public MyProgressDialog(Activity activity) {
		super(activity);
		mActivity = activity;
	}

	@Override
	public void setProgress(final int value) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// MyProgressDialog.super reaches ProgressDialog's own setter from inside the
				// Runnable; calling setProgress here would loop back into this override.
				MyProgressDialog.super.setProgress(value);
			}
		});
	}

	@Override
	public void setMax(final int max) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MyProgressDialog.super.setMax(max);
			}
		});
	}

	@Override
	public void setIndeterminate(final boolean indeterminate) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MyProgressDialog.super.setIndeterminate(indeterminate);
			}
		});
	}
}
