/*
 * Mutable holder for three layout ids and a tag object that goes with an image request.
 * ImageDownloadQueue passes it unchanged from the task to onImageDownloadFinished, so a listener
 * gets back the same object it supplied.
 */
package com.pelnelio.prettymovie.imagemanager;

/**
 * layout position object
 *
 */
public class ImageViewPositionEntry {
	private int rootLayoutId;
	private int parentLayoutId;
	private int imageViewLayoutId;
	private Object inflatedLayoutTag; //layout tag.bind data

	public int getRootLayoutId() {
		return rootLayoutId;
	}

	public void setRootLayoutId(int rootLayoutId) {
		this.rootLayoutId = rootLayoutId;
	}

	public int getParentLayoutId() {
		return parentLayoutId;
	}

	public void setParentLayoutId(int parentLayoutId) {
		this.parentLayoutId = parentLayoutId;
	}

	public int getImageViewLayoutId() {
		return imageViewLayoutId;
	}

	public void setImageViewLayoutId(int imageViewLayoutId) {
		this.imageViewLayoutId = imageViewLayoutId;
	}

	public Object getInflatedLayoutTag() {
		return inflatedLayoutTag;
	}

	public void setInflatedLayoutTag(Object inflatedLayoutTag) {
		this.inflatedLayoutTag = inflatedLayoutTag;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append("rootLayoutId:");
		builder.append(rootLayoutId);
		builder.append(", parentLayoutId:");
		builder.append(parentLayoutId);
		builder.append(", imageViewLayoutId:");
		builder.append(imageViewLayoutId);
		builder.append(", inflatedLayoutTag:");
		builder.append(inflatedLayoutTag);
		builder.append("}");
		return builder.toString();
	}
}
