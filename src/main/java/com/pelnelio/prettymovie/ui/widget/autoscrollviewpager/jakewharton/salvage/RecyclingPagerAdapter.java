/*
 * Pages come from getView. destroyItem detaches a page and keeps it in a scrap list, and
 * instantiateItem hands the most recently scrapped view back as convertView, whatever position it
 * showed before.
 */
package com.pelnelio.prettymovie.ui.widget.autoscrollviewpager.jakewharton.salvage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 以getView(position, convertView, container)构建页面的PagerAdapter；移除的页面留作下次的convertView
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	private final ArrayList<View> mScrapViews = new ArrayList<View>();	//回收的页面

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		View convertView = mScrapViews.isEmpty() ? null : mScrapViews.remove(mScrapViews.size() - 1);
		// getView must return a view with no parent, because addView rejects a child that is
		// already attached; a scrapped view meets this because destroyItem removed it.
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		mScrapViews.add(view);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public abstract View getView(int position, View convertView, ViewGroup container);
}
