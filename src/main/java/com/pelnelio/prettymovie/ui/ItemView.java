/*
 * Holds one bottom-bar tab: its id, label, normal and selected icons, and its inflated view.
 * setSelected writes the label, the selected flags and the matching icon into that view's
 * children.
 */
package com.pelnelio.prettymovie.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelio.prettymovie.R;

class ItemView {
	private String id;
	private String text;
	private Drawable icon;
	private Drawable icon_selected;
	private View v;

	public ItemView(String id, String s, Drawable d, Drawable selected, View v) {
		this.id = id;
		text = s;
		icon = d;
		icon_selected = selected;
		this.v = v;

	}

	/**
	 * Looks up the three children on every call and rewrites the label each time. The selected
	 * flag is set on both the text and the container, so their state-based resources can react.
	 * The icon is swapped as the image's background.
	 */
	public void setSelected(boolean b) {
		TextView tv = (TextView) v.findViewById(R.id.bottom_txt);
		tv.setText(text);
		tv.setSelected(b);

		View bottom = v.findViewById(R.id.bottom_item);
		bottom.setSelected(b);

		ImageView iv = (ImageView) v.findViewById(R.id.bottom_img);
		if (b) {
			iv.setBackgroundDrawable(icon_selected);
		} else {
			iv.setBackgroundDrawable(icon);
		}
	}

	public String getText() {
		return text;
	}

	public Drawable getIcon() {
		return icon;
	}

	public Drawable getIcon_selected() {
		return icon_selected;
	}

	public View getView() {
		return v;
	}

	public String getId() {
		return id;
	}

}
