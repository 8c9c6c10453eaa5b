/*
 * Backs a list of OnlineActivityInfo rows, each showing the item's icon resource and title. Rows
 * reuse the ViewHolder stored on a recycled view, and the list only ever grows, through addAll.
 */
package com.pelnelio.prettymovie.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelio.prettymovie.R;
import com.pelnelio.prettymovie.info.OnlineActivityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页列表：每行显示活动的图标和标题
 */
public class DiscoveryAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<OnlineActivityInfo> mInfos;

	public DiscoveryAdapter(Context context) {
		this.mContext = context;
		this.mInfos = new ArrayList<OnlineActivityInfo>();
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
		// The position serves as the id, so ids follow positions, not items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row to reuse, so one is inflated and its
		// views are kept in a ViewHolder tag; later reuse then skips findViewById.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.discovery_listview_item, null);
			holder = new ViewHolder();
			holder.iconIV = (ImageView) convertView.findViewById(R.id.iconIV);
			holder.titleTV = (TextView) convertView.findViewById(R.id.titleTV);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		OnlineActivityInfo info = mInfos.get(position);
		holder.iconIV.setImageResource(info.getIconResourceId());
		holder.titleTV.setText(info.getTitle());

		return convertView;
	}

	/**
	 * Appends without calling notifyDataSetChanged, so the caller must call it before the list
	 * shows the new items.
	 */
	public void addAll(List<OnlineActivityInfo> list) {
		mInfos.addAll(list);
	}

	class ViewHolder {
		ImageView iconIV;
		TextView titleTV;
	}
}
