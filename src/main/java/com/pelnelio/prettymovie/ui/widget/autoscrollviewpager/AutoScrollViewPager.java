/*
 * Each MSG_SCROLL message moves one page forward and queues the next message after interval ms, so
 * scrolling continues until stopAutoScroll removes the pending message.
 */
package com.pelnelio.prettymovie.ui.widget.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动翻页的ViewPager：startAutoScroll后每隔interval毫秒翻到下一页，最后一页之后回到第一页
 */
public class AutoScrollViewPager extends ViewPager {

	private static final int MSG_SCROLL = 0;

	private long interval = 1500;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SCROLL) {
				scrollOnce();
				sendScrollMessage();
			}
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		sendScrollMessage();
	}

	public void stopAutoScroll() {
		handler.removeMessages(MSG_SCROLL);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	private void sendScrollMessage() {
		// Clearing first keeps at most one message queued, so calling startAutoScroll twice does
		// not double the speed.
		handler.removeMessages(MSG_SCROLL);
		handler.sendEmptyMessageDelayed(MSG_SCROLL, interval);
	}

	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		// With no adapter or only one page nothing moves, but the loop keeps rescheduling itself.
		if (adapter == null || adapter.getCount() <= 1) {
			return;
		}
		// Wraps to the start: with 3 pages, item 2 goes to (2 + 1) % 3 = 0.
		setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
	}
}
