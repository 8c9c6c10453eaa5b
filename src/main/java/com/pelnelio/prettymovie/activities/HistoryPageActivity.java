/*
 * Lists the movie history loaded through ShanlinkDatabaseUtils and lets the user mark and delete
 * entries. Each entry carries an is_select flag. Tapping a row toggles the flag, and the
 * select-all button sets every flag to 1. Delete removes flagged entries from
 * mHistoryMovieInfoList, refills the adapter from that list and saves it back. The list field is
 * shared by the adapter fill and the save, so it is the single source of what remains.
 */
package com.pelnelio.prettymovie.activities;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelio.prettymovie.R;
import com.pelnelio.prettymovie.adapters.HistoryAdapter;
import com.pelnelio.prettymovie.info.HistoryMovieInfo;
import com.pelnelio.prettymovie.provider.shanlink.ShanlinkDatabaseUtils;

import java.util.List;

public class HistoryPageActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private static final String TAG = HistoryPageActivity.class
			.getSimpleName();

	private RelativeLayout mTitleLayout = null;

	private ImageButton mLogoIB = null;
	private ImageButton mBackIB = null;
	private ImageButton mHistoryIB = null;
	private ImageButton mFeedbackIB = null;
	private ImageButton mShareIB = null;
	private TextView mTitleTV = null;
	private TextView mRegisterOrLoginTV = null;

	private RelativeLayout mSelectAllButtonLayout = null;
	private RelativeLayout mDeleteButtonLayout = null;
	private ListView mHistoryLV = null;

	private HistoryAdapter mAdapter = null;
	private List<HistoryMovieInfo> mHistoryMovieInfoList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The list is loaded before the layout is inflated and kept in a field, because the delete
		// handler trims and saves this same list.
		mHistoryMovieInfoList = ShanlinkDatabaseUtils
				.getHistoryMovieInfoList(this);

		setContentView(R.layout.activity_history);

		mTitleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		buildTitleLayout();

		mSelectAllButtonLayout = (RelativeLayout) findViewById(R.id.selectAllButtonLayout);
		// These are final so the anonymous touch listener can recolour them.
		final TextView selectAllTV = (TextView) mSelectAllButtonLayout
				.findViewById(R.id.selectAllTV);
		mSelectAllButtonLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mAdapter is assigned later in onCreate, but this runs only on a click after
				// onCreate has finished. Select-all sets flags and never clears them, so tapping
				// it twice leaves everything selected.
				int count = mAdapter.getCount();
				for (int i = 0; i < count; i++) {
					((HistoryMovieInfo) mAdapter.getItem(i)).setIs_select(1);
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		// Highlight the button text while it is pressed
		mSelectAllButtonLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					selectAllTV.setTextColor(getResources().getColor(
							R.color.white));
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					selectAllTV.setTextColor(getResources().getColor(
							R.color.history_button_text_color));
					break;
				}
				// Returning false leaves the touch unconsumed, so the click listener still
				// receives the tap.
				return false;
			}
		});

		mDeleteButtonLayout = (RelativeLayout) findViewById(R.id.deleteButtonLayout);
		final TextView deleteTV = (TextView) mDeleteButtonLayout
				.findViewById(R.id.deleteTV);
		mDeleteButtonLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Items are walked through the adapter and removed from the backing list by
				// remove(Object). For example, with three entries and only the second flagged, the
				// list keeps two.
				int count = mAdapter.getCount();
				for (int i = 0; i < count; i++) {
					HistoryMovieInfo historyMovieInfo = (HistoryMovieInfo) mAdapter
							.getItem(i);
					if (historyMovieInfo.getIs_select() == 1) {
						mHistoryMovieInfoList.remove(historyMovieInfo);
					}
				}
				// The adapter is cleared, reattached and refilled from the trimmed list, so the
				// rows match what will be saved.
				mAdapter.clear();
				mHistoryLV.setAdapter(mAdapter);
				mAdapter.addAll(mHistoryMovieInfoList);
				mAdapter.notifyDataSetChanged();
				// The list is saved on every delete tap, even when nothing was flagged.
				ShanlinkDatabaseUtils.saveHistoryMovieInfoList(
						HistoryPageActivity.this, mHistoryMovieInfoList);
			}
		});
		mDeleteButtonLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					deleteTV.setTextColor(getResources().getColor(
							R.color.white));
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					deleteTV.setTextColor(getResources().getColor(
							R.color.history_button_text_color));
					break;
				}
				return false;
			}
		});

		mHistoryLV = (ListView) findViewById(R.id.historyLV);
		mHistoryLV.setOnItemClickListener(this);
		mAdapter = new HistoryAdapter(this, mHistoryLV);
		mAdapter.addAll(mHistoryMovieInfoList);
		mHistoryLV.setAdapter(mAdapter);
	}

	private void buildTitleLayout() {
		mLogoIB = (ImageButton) mTitleLayout.findViewById(R.id.logoIB);
		mLogoIB.setVisibility(View.GONE);

		mBackIB = (ImageButton) mTitleLayout.findViewById(R.id.backIB);
		mBackIB.setVisibility(View.VISIBLE);
		mBackIB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mHistoryIB = (ImageButton) mTitleLayout.findViewById(R.id.historyIB);
		mHistoryIB.setVisibility(View.GONE);

		mFeedbackIB = (ImageButton) mTitleLayout.findViewById(R.id.feedbackIB);
		mFeedbackIB.setVisibility(View.GONE);

		mShareIB = (ImageButton) mTitleLayout.findViewById(R.id.shareIB);
		mShareIB.setVisibility(View.GONE);

		mTitleTV = (TextView) mTitleLayout.findViewById(R.id.titleTV);
		mTitleTV.setText(R.string.history2);

		mRegisterOrLoginTV = (TextView) mTitleLayout
				.findViewById(R.id.registerOrLoginTV);
		mRegisterOrLoginTV.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Toggle the selection state of the tapped entry
		HistoryMovieInfo historyMovieInfo = (HistoryMovieInfo) mAdapter
				.getItem(position);
		// Any value other than 1 counts as unselected and becomes 1.
		if (historyMovieInfo.getIs_select() == 1) {
			historyMovieInfo.setIs_select(0);
		} else {
			historyMovieInfo.setIs_select(1);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public String getPageName() {
		return "History Page";
	}

}
