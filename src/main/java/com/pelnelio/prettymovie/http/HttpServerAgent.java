package com.pelnelio.prettymovie.http;

import android.graphics.Bitmap;

/**
 * Blocking HTTP helpers; call them off the main thread.
 */
public interface HttpServerAgent {
	
	/**
	 * GET method to  download a bitmap.
	 * @param url The address from which the bitmap to download from.
	 * @return bitmap The downloaded bitmap, null if failed to download.
	 */
	public Bitmap doGetReadBitmap(String url);
	
	/**
	 * POST method to read simple string for the HTTP response content.
	 * @return The received message, or an error message in JSON if an error occurred.
	 */
	public String doPostReadSimpleString(String url);
	
	/**
	 * GET method to send simple content in HTTP request.
	 * @return Whether the data was send successfully.
	 */
	public boolean doGetSendSimpleContent(String url);
	
	/**
	 * Do Http get request without another try. 不会另外在多做断线重连尝试
	 * @param url
	 * @return
	 */
	public String doGetNoRetry(String url);
}
