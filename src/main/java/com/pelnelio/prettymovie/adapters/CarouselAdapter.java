/*
 * Supplies pages for an auto-scrolling view pager from a list of carousel movie entries, and each
 * page shows one poster image. getView reuses or inflates a page and passes the entry's picture
 * url to setImage. setImage shows a cached bitmap, or shows a placeholder and starts a background
 * download. The download listener forwards each result as a message to the handler, which finds
 * the page still tagged with that url inside the pager and sets its image. With infinite looping
 * on, page positions wrap around the entry list.
 */
package com.pelnelio.prettymovie.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelnelio.prettymovie.R;
import com.pelnelio.prettymovie.cache.ImageCacheManagerImpl;
import com.pelnelio.prettymovie.imagemanager.AsyncAddDownloadTask;
import com.pelnelio.prettymovie.imagemanager.BitmapEntry;
import com.pelnelio.prettymovie.imagemanager.ImageDownloadListener;
import com.pelnelio.prettymovie.imagemanager.ImageViewPositionEntry;
import com.pelnelio.prettymovie.info.ShanlinkCarouselMovieInfo;
import com.pelnelio.prettymovie.ui.widget.autoscrollviewpager.AutoScrollViewPager;
import com.pelnelio.prettymovie.ui.widget.autoscrollviewpager.jakewharton.salvage.RecyclingPagerAdapter;
import com.pelnelio.prettymovie.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

public class CarouselAdapter extends RecyclingPagerAdapter {

	@SuppressWarnings("unused")
	public static final String TAG = CarouselAdapter.class.getSimpleName();

	private static final int HANDLER_MSG_UPDATE_IMAGE = 1;
	
	private ArrayList<ShanlinkCarouselMovieInfo> mInfos;
	private Context mContext;
	/**
	 * When true, getCount reports Integer.MAX_VALUE and getItem wraps every position back onto the
	 * list.
	 */
	private boolean isInfiniteLoop;
	private AutoScrollViewPager mViewPager;

	public CarouselAdapter(Context context, AutoScrollViewPager viewPager) {
		this.mContext = context;
		this.mViewPager = viewPager;
		this.mInfos = new ArrayList<ShanlinkCarouselMovieInfo>();
		this.isInfiniteLoop = false;
	}

	@Override
	public int getCount() {
		return isInfiniteLoop ? Integer.MAX_VALUE : mInfos.size();
	}

	public Object getItem(int position) {
		// Wraps a large pager position onto the list: with 3 entries, position 7 gives 7 % 3 = 1.
		int newPosition = isInfiniteLoop ? position % mInfos.size() : position;
		return mInfos.get(newPosition);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		ShanlinkCarouselMovieInfo info = (ShanlinkCarouselMovieInfo)getItem(position);
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.home_carousel_image_item, null);
		}

		ImageView carouselIV = (ImageView) convertView.findViewById(R.id.carouselIV);

		setImage(convertView, carouselIV, info.getPic());

		return convertView;
	}
	
	/**
	 * Neither addAll nor clear notifies the pager of the change.
	 */
	public void addAll(List<ShanlinkCarouselMovieInfo> list) {
		mInfos.addAll(list);
	}
	
	public void clear() {
		mInfos.clear();
	}
	
	private void setImage(View convertView, ImageView view, String url) {
		// Tagged only while its own download is pending, so a recycled page drops its old url.
		convertView.setTag(null);
		if (TextUtils.isEmpty(url)) {
			view.setImageResource(R.drawable.default_carousel);
		} else {
			// On a cache hit the image is shown at once and the page stays untagged, so no later
			// download result can touch it.
			Bitmap bmp = ImageCacheManagerImpl.getInstance().getImageFromCache(url);
			if (bmp != null) {
				view.setImageBitmap(bmp);
			} else {
				// The url tag is how the handler later finds this page among the pager's children.
				convertView.setTag(url);
				view.setImageResource(R.drawable.default_carousel);
				new AsyncAddDownloadTask(imageDownloadFinishedListener, null).execute(url);
			}
		}
	}
	
	/**
	 * Runs when a download ends. Results with a null or empty url are dropped, and the rest are
	 * wrapped with no position entry and posted to the handler.
	 */
	private ImageDownloadListener imageDownloadFinishedListener = new ImageDownloadListener() {

		@Override
		public void onImageDownloadFinished(String url, Bitmap bmp, ImageViewPositionEntry position) {
			if (url != null && !url.equals("")) {

				Message msg = new Message();
				msg.what = HANDLER_MSG_UPDATE_IMAGE;
				BitmapEntry entry = new BitmapEntry(url, bmp, null);
				msg.obj = entry;
				handler.sendMessage(msg);
			}
		}
	};
	
    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the adapter, and page views are changed only on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HANDLER_MSG_UPDATE_IMAGE: { // update image
                try {
                	BitmapEntry entry = (BitmapEntry) msg.obj;

					// Finds the page by its url tag. If the page was refilled for another url or
					// has left the pager, nothing matches and the result is ignored.
					View convertView = mViewPager.findViewWithTag(entry.getUrl());
					if (convertView != null) {
		        		ImageView imageView = (ImageView) convertView.findViewById(R.id.carouselIV);
						Bitmap bmp = entry.getBmp();
						
						// A failed download (null bitmap) puts the placeholder back.
						if (bmp == null) {
							imageView.setImageResource(R.drawable.default_carousel);
						} else {
							imageView.setImageBitmap(bmp);
						}
						imageView.invalidate();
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
	
	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * Returns this so the call can be chained after the constructor.
	 */
	public CarouselAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}
}
