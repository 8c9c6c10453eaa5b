/*
 * Lays out a list of micro movie entries two per row, and each half shows a title and a thumbnail
 * that starts the player when tapped. getCount reports rows, and getView maps row n to entries 2n
 * and 2n+1, hiding any half with no entry. The thumbnail size is computed once from the screen
 * width and kept in static fields. Images come from the cache or from a background download whose
 * listener posts to the handler. The handler finds the target image view through the row's view
 * holder tag and a pair of layout ids, and checks the view's url tag before setting the bitmap.
 */
package com.pelnelio.prettymovie.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelio.prettymovie.Const;
import com.pelnelio.prettymovie.R;
import com.pelnelio.prettymovie.cache.ImageCacheManagerImpl;
import com.pelnelio.prettymovie.imagemanager.AsyncAddDownloadTask;
import com.pelnelio.prettymovie.imagemanager.BitmapEntry;
import com.pelnelio.prettymovie.imagemanager.ImageDownloadListener;
import com.pelnelio.prettymovie.imagemanager.ImageViewPositionEntry;
import com.pelnelio.prettymovie.info.HistoryMovieInfo;
import com.pelnelio.prettymovie.info.ShanlinkMicroMovieInfo;
import com.pelnelio.prettymovie.provider.shanlink.ShanlinkDatabaseUtils;
import com.pelnelio.prettymovie.utils.MyLog;
import com.pelnelio.prettymovie.utils.UMengAnalyticsSdkAgent;
import com.huawei.PEPlayer.PEPlayerActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChannelMicroMovieLibraryAdapter extends BaseAdapter {

	@SuppressWarnings("unused")
	public static final String TAG = ChannelMicroMovieLibraryAdapter.class.getSimpleName();

	private static final int HANDLER_MSG_UPDATE_IMAGE = 1;

	private ArrayList<ShanlinkMicroMovieInfo> mInfos;
	private Activity mContext;
	private ListView mListView;

	/**
	 * Static, so the size computed by the first getView is reused by every later adapter instance.
	 * Zero in either field means it has not been computed yet.
	 */
	private static int mImageWidth = 0;
	private static int mImageHeight = 0;

	public ChannelMicroMovieLibraryAdapter(Context context, ListView listView) {
		this.mContext = (Activity) context;
		this.mListView = listView;
		this.mInfos = new ArrayList<ShanlinkMicroMovieInfo>();
	}

	@Override
	public int getCount() {
		// Rounds up to whole rows: 4 entries give 2 rows, and 5 give 3, in which case the last row
		// has only a left entry.
		return (mInfos.size() % 2 == 0) ? mInfos.size() / 2 : mInfos.size() / 2 + 1;
	}

	@Override
	public Object getItem(int position) {
		// Indexes the flat entry list, not rows; getView passes 2 * row or 2 * row + 1.
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = View.inflate(mContext, R.layout.channel_micro_movie_library_gridview_item, null);

			holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.leftLayout);
			holder.leftThumbnailIV = (ImageView) holder.leftLayout.findViewById(R.id.thumbnailIV);
			holder.leftTitleTV = (TextView) holder.leftLayout.findViewById(R.id.titleTV);
			
			holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.rightLayout);
			holder.rightThumbnailIV = (ImageView) holder.rightLayout.findViewById(R.id.thumbnailIV);
			holder.rightTitleTV = (TextView) holder.rightLayout.findViewById(R.id.titleTV);
			
			// The holder doubles as the row's tag, and the handler later finds the row with
			// findViewWithTag(holder), which matches this same object.
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both halves start hidden so a reused row never shows a stale entry, and each half is
		// shown again only if it has an entry.
		holder.leftLayout.setVisibility(View.INVISIBLE);
		holder.rightLayout.setVisibility(View.INVISIBLE);

		// compute the image size once; the height follows the width
		if (mImageWidth == 0 || mImageHeight == 0) {
			int[] size = getImageViewLayoutSize();
			mImageWidth = size[0];
			mImageHeight = size[1];
		}

		// Example for row 2 of 5 entries: 4 < 5 fills the left half, while 5 < 5 fails and the
		// right half stays hidden.
		if (position * 2 < mInfos.size()) {
			final ShanlinkMicroMovieInfo leftInfo = (ShanlinkMicroMovieInfo) getItem(position * 2);
			holder.leftTitleTV.setText(leftInfo.getTitle());
			
			holder.leftThumbnailIV.setLayoutParams(new RelativeLayout.LayoutParams(mImageWidth, mImageHeight));
			holder.leftThumbnailIV.setScaleType(ImageView.ScaleType.FIT_XY);
			// Records how to reach this image view from the row: the holder tag, then the left
			// container, then the thumbnail id. The container id is needed because both halves use
			// the same thumbnail id.
			ImageViewPositionEntry positionEntry = new ImageViewPositionEntry();
	    	positionEntry.setInflatedLayoutTag(holder);
	    	positionEntry.setParentLayoutId(R.id.leftLayout);
	    	positionEntry.setImageViewLayoutId(R.id.thumbnailIV);
			// A reused row keeps the same holder, so the image view's url tag tells a late download
			// for the row's former item from one for its current item.
			setImage(holder.leftThumbnailIV, R.drawable.default_channel_15_and_micro, leftInfo.getPic(), positionEntry);
			// A new listener on each bind captures the current entry and replaces the one set for
			// the row's former item.
			holder.leftThumbnailIV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClick(leftInfo);
				}
			});
			holder.leftLayout.setVisibility(View.VISIBLE);
		}
		
		if (position * 2 + 1 < mInfos.size()) {
			final ShanlinkMicroMovieInfo rightInfo = (ShanlinkMicroMovieInfo) getItem(position * 2 + 1);
			holder.rightTitleTV.setText(rightInfo.getTitle());
			
			holder.rightThumbnailIV.setLayoutParams(new RelativeLayout.LayoutParams(mImageWidth, mImageHeight));
			holder.rightThumbnailIV.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageViewPositionEntry positionEntry = new ImageViewPositionEntry();
	    	positionEntry.setInflatedLayoutTag(holder);
	    	positionEntry.setParentLayoutId(R.id.rightLayout);
	    	positionEntry.setImageViewLayoutId(R.id.thumbnailIV);
			setImage(holder.rightThumbnailIV, R.drawable.default_channel_15_and_micro, rightInfo.getPic(), positionEntry);
			holder.rightThumbnailIV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClick(rightInfo);
				}
			});
			holder.rightLayout.setVisibility(View.VISIBLE);
		}


		return convertView;
	}

	private void setImage(ImageView view, int defaultResourceId, String url, ImageViewPositionEntry positionEntry) {
		// Set before any branch, so every outcome, including an empty url, replaces the previous
		// url.
		view.setTag(url);
		if (TextUtils.isEmpty(url)) {
			view.setImageResource(defaultResourceId);
		} else {
			Bitmap bmp = ImageCacheManagerImpl.getInstance().getImageFromCache(url);
			if (bmp != null) {
				view.setImageBitmap(bmp);
			} else {
				view.setImageResource(defaultResourceId);
				// The position entry travels with the download and comes back in the listener,
				// which lets the handler find the view.
				new AsyncAddDownloadTask(imageDownloadFinishedListener, positionEntry).execute(url);
			}
		}
	}

	/**
	 * Forwards each result that has a url to the handler, keeping the position entry given in
	 * setImage.
	 */
	private ImageDownloadListener imageDownloadFinishedListener = new ImageDownloadListener() {

		@Override
		public void onImageDownloadFinished(String url, Bitmap bmp, ImageViewPositionEntry position) {
			if (!TextUtils.isEmpty(url)) {
				Message msg = new Message();
				msg.what = HANDLER_MSG_UPDATE_IMAGE;
				BitmapEntry entry = new BitmapEntry(url, bmp, position);
				msg.obj = entry;
				handler.sendMessage(msg);
			}
		}
	};

	/**
	 * Bound to the looper of the thread that constructs the adapter, so image views are changed
	 * only on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_MSG_UPDATE_IMAGE: { // update image
					try {
						BitmapEntry entry = (BitmapEntry) msg.obj;
						ImageViewPositionEntry position = entry.getPosition();
						// If the row has left the list, this returns null and the next call
						// throws; the catch below logs that and the result is dropped.
						View rootLayout = mListView.findViewWithTag(position.getInflatedLayoutTag());
						View parentLayout = rootLayout.findViewById(position.getParentLayoutId());
						ImageView iv = (ImageView) parentLayout.findViewById(position.getImageViewLayoutId());
						// Applies the bitmap only if the view still carries the same url, and a
						// null bitmap keeps the placeholder.
						if (iv != null && entry.getUrl().equals(iv.getTag())) {
							Bitmap bmp = entry.getBmp();
							if (bmp != null) {
								iv.setImageBitmap(bmp);
								iv.invalidate();
							}
						}
					} catch (Exception e) {
						MyLog.e(TAG, e.getMessage(), e);
					}
					break;
				}
				default: {
					break;
				}
			}
		}
	};

	public void addAll(List<ShanlinkMicroMovieInfo> list) {
		mInfos.addAll(list);
	}

	public void clear() {
		mInfos.clear();
	}

	private int[] getImageViewLayoutSize() {
		int[] res = new int[2];

		// two images per row, separated by three horizontal margins
		int horizontalMargin = (int) mContext.getResources().getDimension(R.dimen.horizontal_margin);
		DisplayMetrics outMetrics = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// Example: a 1080 px wide screen with a 24 px margin gives (1080 - 72) / 2 = 504 px.
		int w = (outMetrics.widthPixels - (horizontalMargin * 3)) / 2;
		// Height is 0.56 of the width, rounded: round(282.24) gives 282 px.
		int h = (int) Math.round(w * 0.56);
		res[0] = w;
		res[1] = h;

		return res;
	}

	/**
	 * Ignores a null entry. Otherwise it starts the player activity with the title and video url,
	 * then stores a history entry and reports an analytics event.
	 */
	public void onItemClick(ShanlinkMicroMovieInfo info) {
		
		if (info != null) {
			// for play with player
			Intent i = new Intent(mContext, PEPlayerActivity.class);
			i.putExtra(Const.EXTRA_MOVIE_NAME, info.getTitle());
			i.putExtra(Const.EXTRA_MOVIE_URL, info.getVideoUrl());
			mContext.startActivity(i);
			
			HistoryMovieInfo historyInfo = new HistoryMovieInfo();
			// The history entry is marked with is_cmcc 0 and stamped with the current time in
			// milliseconds since the epoch.
			historyInfo.setIs_cmcc(0);
			historyInfo.setTitle(info.getTitle());
			historyInfo.setPic(info.getPic());
			historyInfo.setTime(new Date().getTime());
			ShanlinkDatabaseUtils.insertOrUpdateOneHistoryMovieInfo(mContext, historyInfo);

			// play
			UMengAnalyticsSdkAgent.onPlayMicroMovieEventValue(mContext, info);
		}		
		
	}
	
	/**
	 * Caches each half's container and child views so reused rows skip findViewById, and a holder
	 * stays with the row it was created for.
	 */
	class ViewHolder {
        RelativeLayout leftLayout;
        ImageView leftThumbnailIV;
        TextView leftTitleTV;

        RelativeLayout rightLayout;
        ImageView rightThumbnailIV;
        TextView rightTitleTV;
    }
}
