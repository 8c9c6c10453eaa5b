/*
 * Backs a list of the user's coupons. Each row's background shows whether DateUtil judges the
 * coupon's expiry date still valid. One text joins the title, the redeem-code label and the code,
 * and the other joins the expiry label and the date. Items are appended with addAll and removed
 * with clear; neither refreshes the list.
 */
package com.pelnelio.prettymovie.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelio.prettymovie.R;
import com.pelnelio.prettymovie.info.CouponInfo;
import com.pelnelio.prettymovie.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCouponAdapter extends BaseAdapter {

	private static final String TAG = MyCouponAdapter.class.getSimpleName();
	
	private Activity mContext;
	private ArrayList<CouponInfo> mInfos;
	
	public MyCouponAdapter(Context context)
	{
		// The context must be an Activity, or this cast throws.
		this.mContext = (Activity) context;
		this.mInfos = new ArrayList<CouponInfo>();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// Rows are recycled, so every view below is set on each bind to overwrite the previous
		// coupon's values.
		if(convertView == null)
		{
			convertView = View.inflate(mContext, R.layout.my_coupon_listview_item, null);
		}
		
		CouponInfo info = (CouponInfo) getItem(position);

		// Validity is judged only from the expiry date string held by the coupon.
		boolean isValid = DateUtil.checkMyCouponValid(info.getExpiryDate());
		LinearLayout myCouponLayout = (LinearLayout) convertView.findViewById(R.id.myCouponLayout);
		if(isValid)
		{
			myCouponLayout.setBackgroundResource(R.drawable.coupon_valid_bg);
		}
		else
		{
			myCouponLayout.setBackgroundResource(R.drawable.coupon_invalid_bg);
		}
		
		TextView myCouponNameAndCodeTV = (TextView) convertView.findViewById(R.id.myCouponNameAndCodeTV);
		// The parts are joined with no separator, so any spacing comes from the redeem-code label
		// string itself.
		StringBuffer nameAndCodeSB = new StringBuffer(String.valueOf(info.getTitle())).append(mContext.getResources().getString(R.string.redeem_code_tip)).append(info.getCode());
		myCouponNameAndCodeTV.setText(nameAndCodeSB.toString());
		
		TextView myCouponExpiryDateTV = (TextView) convertView.findViewById(R.id.myCouponExpiryDateTV);
		// The raw expiry date string is shown as stored, not reformatted.
		StringBuffer expiryDateSB = new StringBuffer(mContext.getResources().getString(R.string.expiry_date_tip)).append(info.getExpiryDate());
		myCouponExpiryDateTV.setText(expiryDateSB.toString());
		
		return convertView;
	}
	
	public void addAll(List<CouponInfo> datas)
	{
		this.mInfos.addAll(datas);
	}
	
	public void clear()
	{
		this.mInfos.clear();
	}
	
}
