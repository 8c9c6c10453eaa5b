package com.pelnelio.prettymovie.imagemanager;

/**
 * Encapsulation Download Request
 *
 */
public class ImageDownloadTask {
	private String mUrl;
	private ImageDownloadListener listener;
	private ImageViewPositionEntry position;

	public ImageDownloadTask(String url, ImageDownloadListener listener, ImageViewPositionEntry position) {
		super();
		this.mUrl = url;
		this.listener = listener;
		this.position = position;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public ImageDownloadListener getListener() {
		return listener;
	}

	public void setListener(ImageDownloadListener listener) {
		this.listener = listener;
	}

	public ImageViewPositionEntry getPosition() {
		return position;
	}

	public void setPosition(ImageViewPositionEntry position) {
		this.position = position;
	}

	/**
	 * Hash uses only the URL, consistent with equals, which also compares URLs.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mUrl == null) ? 0 : mUrl.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null) {
			return false;
		}

		if (getClass() != obj.getClass()) {
			return false;
		}

		ImageDownloadTask other = (ImageDownloadTask) obj;
		// A task with no listener (one whose listener was removed) never equals one that has a
		// listener, either way round, so a live request is not dropped for a dead one.
		if ((this.listener == null) != (other.listener == null)) {
			return false;
		}

		if (mUrl == null) {
			if (other.mUrl != null) {
				return false;
			}
		} else if (!mUrl.equals(other.mUrl)) {
			return false;
		}
		return true;
	}

}
