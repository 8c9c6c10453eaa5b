/*
 * Backs a ListView of watch-history rows, each with a selection check, a poster, a title, director
 * and leading-actor lines and a formatted time. getView binds recycled rows and passes the poster
 * URL to setImage, which uses the image cache or starts an AsyncAddDownloadTask and tags the row
 * view with the URL. When a download ends, the listener posts a message to the handler, which
 * finds the row still carrying that tag and sets its poster. The poster size is measured once from
 * the screen width and kept in static fields shared by every instance. addAll and clear only
 * change the list, so the caller refreshes the ListView itself.
 */
package com.pelnelio.prettymovie.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnelio.prettymovie.R;
import com.pelnelio.prettymovie.cache.ImageCacheManagerImpl;
import com.pelnelio.prettymovie.imagemanager.AsyncAddDownloadTask;
import com.pelnelio.prettymovie.imagemanager.BitmapEntry;
import com.pelnelio.prettymovie.imagemanager.ImageDownloadListener;
import com.pelnelio.prettymovie.imagemanager.ImageViewPositionEntry;
import com.pelnelio.prettymovie.info.CmccMovieInfo;
import com.pelnelio.prettymovie.info.HistoryMovieInfo;
import com.pelnelio.prettymovie.utils.DateUtil;
import com.pelnelio.prettymovie.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {
	private static final String TAG = HistoryAdapter.class.getSimpleName();
	private static final int HANDLER_MSG_UPDATE_IMAGE = 1;
	
	private Activity mContext;
	private ArrayList<HistoryMovieInfo> mInfos;
	private ListView mListView;
	/**
	 * Static, so the size measured by the first getView is reused by every HistoryAdapter; zero
	 * means not yet measured.
	 */
	private static int mImageWidth  = 0;
	private static int mImageHeight = 0;
	
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case HANDLER_MSG_UPDATE_IMAGE:
				try 
				{
					BitmapEntry entry = (BitmapEntry) msg.obj;
					// A row recycled for another item had its tag reset by setImage, so the lookup
					// returns null and the bitmap is dropped rather than shown in the wrong row.
					View view = mListView.findViewWithTag(entry.getUrl());
					if(view != null)
					{
						ImageView icon = (ImageView) view.findViewById(R.id.posterIV);
						if (icon != null) 
						{
							Bitmap bmp = entry.getBmp();
							// A finished download with no bitmap leaves the row on the default
							// poster.
							if (bmp == null) 
							{
								icon.setImageResource(R.drawable.default_movie_library);
							} 
							else 
							{
								icon.setImageBitmap(bmp);
							}

							icon.invalidate();
						}
					}
				} 
				catch (Exception e)
				{
					// Any failure, such as a bad cast of msg.obj, is logged and not thrown out of
					// the handler.
					MyLog.e(TAG, e.getMessage(), e);
				}
				break;
			}
		}
	};
	
	private ImageDownloadListener imageDownloadFinishedListener = new ImageDownloadListener() {

		@Override
		public void onImageDownloadFinished(String downUrl, Bitmap img,
				ImageViewPositionEntry entry) 
		{
			// An empty URL could never match a row tag, so no message is sent.
			if(!TextUtils.isEmpty(downUrl))
			{
				Message msg = new Message();
				msg.what = HANDLER_MSG_UPDATE_IMAGE;
				BitmapEntry e = new BitmapEntry(downUrl, img, null);
				msg.obj = e;
				// Hands the result from whatever thread calls the listener over to the handler's
				// thread.
				handler.sendMessage(msg);
			}
		}

	};

	
	public HistoryAdapter(Context context, ListView listView) 
	{
		// The context must be an Activity, or this cast throws; getImageViewLayoutSize needs its
		// window manager.
		this.mContext = (Activity) context;
		this.mListView = listView;
		this.mInfos = new ArrayList<HistoryMovieInfo>();
	}

	@Override
	public int getCount() 
	{
		return this.mInfos.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return this.mInfos.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView == null)
		{
			convertView = View.inflate(mContext, R.layout.history_listview_item, null);
		}
		
		// For example, on a 1080 px wide screen: width round(248.4) = 248 and height round(248 /
		// 0.67 ≈ 370.1) = 370.
		if(mImageWidth == 0 || mImageHeight == 0)
		{
			int[] layoutSizeArray = getImageViewLayoutSize();
			mImageWidth =  layoutSizeArray[0];
			mImageHeight = layoutSizeArray[1];
		}
		
		HistoryMovieInfo info = (HistoryMovieInfo) getItem(position);
		
		ImageView checkIV = (ImageView) convertView.findViewById(R.id.checkIV);
		// Only a value of 1 shows the selected check; any other value shows the normal one.
		if(info.getIs_select() == 1)
		{
			checkIV.setImageResource(R.drawable.check_selected_img);
		}
		else
		{
			checkIV.setImageResource(R.drawable.check_normal_img);
		}
		
		ImageView posterIV = (ImageView) convertView.findViewById(R.id.posterIV);
		// The size is set on every bind, and FIT_XY stretches each bitmap to fill exactly that
		// box, whatever its own aspect ratio.
		posterIV.setLayoutParams(new LinearLayout.LayoutParams(mImageWidth, mImageHeight));
		posterIV.setScaleType(ImageView.ScaleType.FIT_XY);
		TextView titleTV          = (TextView) convertView.findViewById(R.id.titleTV);
		TextView directorTV       = (TextView) convertView.findViewById(R.id.directorTV);
		TextView leadingActorTV   = (TextView) convertView.findViewById(R.id.leadingActorTV);
		TextView lastWatchTimeTV  = (TextView) convertView.findViewById(R.id.lastWatchTimeTV);
		
		// Director and leading actor start empty, as a recycled row may hold another movie's;
		// only complete CMCC entries fill them.
		directorTV.setText("");
		leadingActorTV.setText("");
		// CMCC entries take poster and title from the nested CmccMovieInfo; other entries use
		// their own pic and title.
		if(info.getIs_cmcc() == 1)
		{
			CmccMovieInfo cmccInfo = info.getCmccMovieInfo();
			if(cmccInfo != null)
			{
				setImage(convertView, posterIV, cmccInfo.getImgUrl());
				titleTV.setText(cmccInfo.getName());
				if(cmccInfo.getIs_complete() == 1)
				{
					directorTV.setText(cmccInfo.getDirector());
					leadingActorTV.setText(cmccInfo.getLeadingActor());
				}
			}
			else
			{
				// A CMCC entry with no CmccMovieInfo gets the default poster and an empty title.
				setImage(convertView, posterIV, null);
				titleTV.setText("");
			}
		}
		else
		{
			setImage(convertView, posterIV, info.getPic());
			titleTV.setText(info.getTitle());
			directorTV.setText("");
			leadingActorTV.setText("");
		}
		
		// Shown for every row whichever branch ran above.
		lastWatchTimeTV.setText(DateUtil.getFormattedTime(info.getTime()));
		
		return convertView;
	}

	
	/**
	 * On a cache hit the bitmap is set at once; on a miss the default poster shows and the bitmap
	 * arrives later through the handler.
	 */
	private void setImage(View convertView, ImageView imageView, String imageUrl)
	{
		// Tagged only while its own download is pending, so a recycled row drops its old url.
		convertView.setTag(null);
		if (TextUtils.isEmpty(imageUrl))
		{
			imageView.setImageResource(R.drawable.default_movie_library);
		} 
		else 
		{
			Bitmap bmp = ImageCacheManagerImpl.getInstance().getImageFromCache(
					imageUrl);
			if (bmp == null)
			{
				convertView.setTag(imageUrl);
				imageView.setImageResource(R.drawable.default_movie_library);
				AsyncAddDownloadTask addTask = new AsyncAddDownloadTask(
						imageDownloadFinishedListener, null);
				// Each cache miss on a bind starts its own task; its result returns through
				// imageDownloadFinishedListener.
				addTask.execute(imageUrl);
			} 
			else 
			{
				imageView.setImageBitmap(bmp);
			}
		}
	}
	
	
	public void addAll(List<HistoryMovieInfo> datas) 
	{
		// Appends after any existing items; clear first to replace them.
		this.mInfos.addAll(datas);
	}

	public void clear() 
	{
		this.mInfos.clear();
	}
	
	
	// Poster width is 23% of the screen width, height keeps a 0.67 width/height ratio
	private int[] getImageViewLayoutSize()
	{
		int[] size = new int[2];
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// For example, a 720 px screen gives width round(165.6) = 166 and height round(166 / 0.67
		// ≈ 247.8) = 248.
		int width = (int) Math.round(screenWidth * 0.23);
		int height = (int) Math.round(width / 0.67);
		size[0] = width;
		size[1] = height;
		return size;
	}
}
