/*
 * Builds a horizontal bottom navigation bar of four equally wide tabs for a NavigationActivity.
 * Each tab is an inflated item view wrapped in an ItemView that keeps its label and its two icons.
 * A click asks the activity to switch to that tab's label and then marks only that tab as
 * selected. The movie-library tab switches only when a static check on HomePageActivity returns
 * true. A listener registered with the activity keeps the selection in step when the tab is
 * changed elsewhere.
 */
package com.pelnelio.prettymovie.ui;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pelnelio.prettymovie.R;
import com.pelnelio.prettymovie.activities.HomePageActivity;
import com.pelnelio.prettymovie.activities.NavigationActivity;

import java.util.ArrayList;
import java.util.List;

public class BottomBar extends FrameLayout implements View.OnClickListener {
	private static final String TAG = BottomBar.class.getSimpleName();
	private LayoutInflater mInflater;
	private LinearLayout mRootLayout;
	/**
	 * Holds the tabs in the order they are displayed; onClick and updateState both search it.
	 */
	private List<ItemView> mItemList;
	private NavigationActivity mContext;

	private ActivityChangeListener mActivityChangeListener;

	/**
	 * mRootLayout must exist before the addItem calls, because each call adds a cell to it.
	 */
	public BottomBar(NavigationActivity context) {
		super(context);

		mContext = context;
		mItemList = new ArrayList<ItemView>();

		mInflater = LayoutInflater.from(context);
		mRootLayout = new LinearLayout(mContext);
		mRootLayout.setOrientation(LinearLayout.HORIZONTAL);

		addItem(NavigationActivity.TAB_LABEL_HOME, mContext.getString(R.string.home), R.drawable.bottom_home_normal,
				R.drawable.bottom_home_selected);
		addItem(NavigationActivity.TAB_LABEL_MOVIE_LIBRARY, mContext.getString(R.string.movie_library),
				R.drawable.bottom_movie_library_normal, R.drawable.bottom_movie_library_selected);
		addItem(NavigationActivity.TAB_LABEL_DISCOVERY, mContext.getString(R.string.discovery),
				R.drawable.bottom_discovery_normal, R.drawable.bottom_discovery_selected);
		addItem(NavigationActivity.TAB_LABEL_MY, mContext.getString(R.string.my), R.drawable.bottom_my_normal,
				R.drawable.bottom_my_selected);

		// With four items of weight 1 and a weight sum of 4, each tab gets a quarter of the width.
		mRootLayout.setWeightSum(mItemList.size());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(mRootLayout, params);

		mActivityChangeListener = new ActivityChangeListener();
		// The activity calls back into updateState, so selection also follows tab switches that no
		// click here started.
		mContext.addActivityChangeListener(mActivityChangeListener);
	}

	/**
	 * Each tab gets a centered cell of width 0 and weight 1, so the width is split by weight, and
	 * this bar receives its clicks.
	 */
	public void addItem(String id, String text, int res, int res_selected) {
		LinearLayout ll = new LinearLayout(mContext);
		ll.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
		mRootLayout.addView(ll, params);

		// The view is inflated with no parent, so the cell's params1 decide its size.
		View child = mInflater.inflate(R.layout.navigation_bottombar_item, null);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		ll.addView(child, params1);
		child.setClickable(true);
		child.setOnClickListener(this);

		ItemView it = new ItemView(id, text, mContext.getResources().getDrawable(res), mContext.getResources()
				.getDrawable(res_selected), child);

		mItemList.add(it);
	}

	/**
	 * Selects each item whose id equals tabLabel and clears every other one, so an unknown or null
	 * label leaves no tab selected.
	 */
	private void updateState(String tabLabel) {
		for (int i = 0; i < mItemList.size(); i++) {
			ItemView iv = mItemList.get(i);
			if (iv.getId().equals(tabLabel)) {
				iv.setSelected(true);
			} else {
				iv.setSelected(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < mItemList.size(); i++) {
			ItemView iv = mItemList.get(i);
			// Matches by view identity, because the listener is set on the inflated child itself.
			if (iv.getView() == v) {
				// If the check fails for the movie-library tab, neither the activity nor the
				// selection changes. The break still stops the search.
				if(!iv.getId().equals(NavigationActivity.TAB_LABEL_MOVIE_LIBRARY)
					||HomePageActivity.checkAppUserStatusAndChannel15NodeDataForBottomBar()){
					mContext.switchActivity(iv.getId(), null);
					updateState(iv.getId());
				}
				break;
			}
		}
	}

	/**
	 * Forwards activity-driven tab changes to updateState.
	 */
	class ActivityChangeListener implements NavigationActivity.ActivityChangeListener{

		@Override
		public void selectedActivityChanged(String tabLabel) {
			updateState(tabLabel);
		}
		
	}
}
