/*
 * Feeds a grid of movie library entries, and each cell shows a title and a thumbnail sized from
 * the current screen and orientation. getView fills a reused or new cell, sizes its image view
 * through getImageViewLayoutWidth with a 4:3 height, and hands the image url to setImage. setImage
 * shows a cached bitmap or a placeholder. On a cache miss it tags the cell with the url and starts
 * a download whose listener posts the result to the handler. The handler finds the cell that still
 * carries that url tag in the grid and puts in the downloaded bitmap or the placeholder.
 */
package com.pelnelio.prettymovie.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelio.prettymovie.R;
import com.pelnelio.prettymovie.cache.ImageCacheManagerImpl;
import com.pelnelio.prettymovie.imagemanager.AsyncAddDownloadTask;
import com.pelnelio.prettymovie.imagemanager.BitmapEntry;
import com.pelnelio.prettymovie.imagemanager.ImageDownloadListener;
import com.pelnelio.prettymovie.imagemanager.ImageViewPositionEntry;
import com.pelnelio.prettymovie.info.CmccMovieInfo;
import com.pelnelio.prettymovie.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

public class Channel5Or15MovieLibraryAdapter extends BaseAdapter {
	 
	@SuppressWarnings("unused")
	public static final String TAG = Channel5Or15MovieLibraryAdapter.class.getSimpleName();

	private static final int HANDLER_MSG_UPDATE_IMAGE = 1;
	
	private ArrayList<CmccMovieInfo> mInfos;
	private Activity mContext;
	private GridView mGridView;

	public Channel5Or15MovieLibraryAdapter(Context context, GridView gridView) {
		// The cast requires an Activity, whose window manager getImageViewLayoutWidth uses to read
		// the display metrics.
		this.mContext = (Activity) context;
		this.mGridView = gridView;
		this.mInfos = new ArrayList<CmccMovieInfo>();
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.channel_5_or_15_movie_library_gridview_item, null);
		}

		CmccMovieInfo info = (CmccMovieInfo) getItem(position);
		
		TextView titleTV = (TextView) convertView.findViewById(R.id.titleTV);
		titleTV.setText(info.getName());
		
		ImageView iv = (ImageView) convertView.findViewById(R.id.thumbnailIV);
		// Recomputed on every call, so the size follows the current orientation.
		int imageSize = getImageViewLayoutWidth();
		// Height is a quarter of the width, truncated, times three: a 540 px width gives (540 / 4)
		// * 3 = 405 px, while 455 px gives 113 * 3 = 339 px.
		iv.setLayoutParams(new RelativeLayout.LayoutParams(imageSize, (imageSize / 4) * 3));
		// FIT_XY stretches the bitmap to this 4:3 box whatever its own aspect ratio.
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		setImage(convertView, iv, info.getImgUrl());
		

		return convertView;
	}
	
	private void setImage(View convertView, ImageView view, String url) {
		// Tagged only while its own download is pending, so a recycled cell drops its old url.
		convertView.setTag(null);
		if (TextUtils.isEmpty(url)) {
			view.setImageResource(R.drawable.default_movie_library);
		} else {
			Bitmap bmp = ImageCacheManagerImpl.getInstance().getImageFromCache(url);
			// A cache hit leaves the cell untagged, so a download still pending for the cell's
			// former item finds no view to update.
			if (bmp != null) {
				view.setImageBitmap(bmp);
			} else {
				convertView.setTag(url);
				view.setImageResource(R.drawable.default_movie_library);
				new AsyncAddDownloadTask(imageDownloadFinishedListener, null).execute(url);
			}
		}
	}
	
	/**
	 * Drops results without a url. The rest go to the handler with no position entry, since cells
	 * are found by their url tag alone.
	 */
	private ImageDownloadListener imageDownloadFinishedListener = new ImageDownloadListener() {

		@Override
		public void onImageDownloadFinished(String url, Bitmap bmp, ImageViewPositionEntry position) {
			if (!TextUtils.isEmpty(url)) {

				Message msg = new Message();
				msg.what = HANDLER_MSG_UPDATE_IMAGE;
				BitmapEntry entry = new BitmapEntry(url, bmp, null);
				msg.obj = entry;
				handler.sendMessage(msg);
			}
		}
	};
	
    /**
     * Bound to the looper of the thread that constructs the adapter, so grid cells are changed
     * only on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HANDLER_MSG_UPDATE_IMAGE: { // update image
                try {
                	BitmapEntry entry = (BitmapEntry) msg.obj;
					// No match means the cell was refilled with another item or scrolled away, and
					// the result is dropped.
					View convertView = mGridView.findViewWithTag(entry.getUrl());
					if (convertView != null) {
		        		ImageView imageView = (ImageView) convertView.findViewById(R.id.thumbnailIV);
		        		if (imageView != null) {
		        			Bitmap bmp = entry.getBmp();
							
		        			if (bmp == null) {
		        				imageView.setImageResource(R.drawable.default_movie_library);
		        			} else {
		        				imageView.setImageBitmap(bmp);
		        			}
		        			imageView.invalidate();
		        		}
					}
                } catch (Exception e) {
                	// Any exception while updating is logged here instead of escaping the message
                	// loop.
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

	/**
	 * Neither addAll nor clear notifies the grid of the change.
	 */
	public void addAll(List<CmccMovieInfo> list) {
		mInfos.addAll(list);
	}
	
	public void clear() {
		mInfos.clear();
	}
	
	/**
	 * get width of image:
	 * landscape: 1/3 of the longer screen side; portrait: 1/2 of the shorter screen side
	 * @return width in pixels
	 */
	private int getImageViewLayoutWidth() {
		int width = 0;
		DisplayMetrics outMetrics = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		Configuration cf = mContext.getResources().getConfiguration();
		if (cf.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			// Comparing both sides makes the result independent of which side the metrics report
			// as width.
			if (outMetrics.widthPixels > outMetrics.heightPixels) {
				width = outMetrics.widthPixels;
			} else {
				width = outMetrics.heightPixels;
			}
			// Landscape example: metrics of 1920 x 1080 pick 1920, and round(1920 / 3.0) gives 640
			// px.
			width = (int) Math.round(width / 3.0);
		} else {
			if (outMetrics.widthPixels < outMetrics.heightPixels) {
				width = outMetrics.widthPixels;
			} else {
				width = outMetrics.heightPixels;
			}
			// Portrait example: metrics of 1080 x 1920 pick 1080, and round(1080 / 2.0) gives 540
			// px.
			width = (int) Math.round(width / 2.0);
		}
		return width;
	}
}
