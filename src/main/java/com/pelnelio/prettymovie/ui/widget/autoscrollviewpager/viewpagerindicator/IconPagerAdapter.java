/*
 * Pager adapter contract giving the page count and an icon resource for each page index.
 */
package com.pelnelio.prettymovie.ui.widget.autoscrollviewpager.viewpagerindicator;

public interface IconPagerAdapter {
	int getIconResId(int index);
	 int getCount();
}
