/*
 * Base for pages. Each resume reports the subclass's getPageName as a page start and then reports
 * the resume; each pause reports a page end and then the pause, both after the super call.
 */
package com.pelnelio.prettymovie.activities;

import android.app.Activity;

import com.pelnelio.prettymovie.utils.UMengAnalyticsSdkAgent;

/**
 * 所有页面的基类，向统计SDK报告页面的开始/结束和resume/pause
 */
public abstract class BaseActivity extends Activity implements UMengAnalyticsSdkAgent.Analytics {

	@Override
	protected void onResume() {
		super.onResume();
		UMengAnalyticsSdkAgent.onPageStart(getPageName());
		UMengAnalyticsSdkAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengAnalyticsSdkAgent.onPageEnd(getPageName());
		UMengAnalyticsSdkAgent.onPause(this);
	}
}
