/*
 * Sends HTTP requests through one shared agent and turns each reply into a Bitmap, a string or a
 * flag. The inner factory checks connectivity, opens an HttpURLConnection with 15-second timeouts
 * and connects it. Three request methods wrap that in an anonymous HttpRetryTask: doWork opens a
 * connection and reads the reply, isSuccess decides whether to try again, and release, which
 * execute calls after every attempt, closes the stream and disconnects. doGetNoRetry makes one
 * attempt with the same cleanup in a finally block. Failures in string requests come back as a
 * JSON error object, not as an exception.
 */
package com.pelnelio.prettymovie.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelnelio.prettymovie.utils.MyLog;
import com.pelnelio.prettymovie.utils.UriUtil;
import com.pelnelio.prettymovie.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpServerAgentImpl implements HttpServerAgent{
	private static volatile HttpServerAgent instance;
	private static final String TAG = HttpServerAgentImpl.class.getSimpleName();
	private static Lock LOCK = new ReentrantLock();

	
	/**
	 * Created once per agent; each request asks it for a new connection, so no connection is
	 * shared between calls.
	 */
	private HttpConnectionFactory mHttpConnectionFactory;
	
	/**
	 * Double-checked lazy creation under LOCK; instance is volatile.
	 */
	public static HttpServerAgent getInstance() {
		if (instance == null) {
			try {
				LOCK.lock();
				if (instance == null) {
					instance = new HttpServerAgentImpl();
				}
			} finally {
				LOCK.unlock();
			}
		}
		return instance;
	}
	
	private HttpServerAgentImpl() {
		mHttpConnectionFactory = new HttpConnectionFactory();
	}
	
	public Bitmap doGetReadBitmap(String url) {
		// The connection and stream are fields so release can reach what the latest doWork opened;
		// execute calls release after each of up to three attempts.
		HttpRetryTask<String, Bitmap> httpRetryTask = new HttpRetryTask<String, Bitmap>() {
			HttpURLConnection conn = null;
			InputStream inputStream = null;

			@Override
			public Bitmap doWork(String... param) {

				Bitmap bitmap = null;
				try {
					conn = mHttpConnectionFactory.newGetHttpConnection(param[0]);
					int status = conn.getResponseCode();
					// Any status other than 200 throws, so the catch leaves bitmap null, isSuccess
					// fails and execute tries again.
					if (status != HttpURLConnection.HTTP_OK) {
						throw new IOException();
					}
					inputStream = conn.getInputStream();
					// The bitmap is decoded before release closes the stream, so the returned
					// object does not depend on the connection.
					bitmap = BitmapFactory.decodeStream(inputStream);
				} catch (Exception e) {
					MyLog.d(TAG, "downloadBmp Exception:" + e.getMessage());
					e.printStackTrace();
				}
				return bitmap;
			}

			@Override
			public boolean isSuccess(Bitmap result) {
				return result != null;
			}

			public void release() {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
						MyLog.d(TAG, "close Exception:" + e.getMessage());
					}
					// Cleared so the next attempt's release does not close the same stream again.
					inputStream = null;
				}
				releaseConnection(conn);
			}
		};

		return httpRetryTask.execute(url);
	}


	public String doPostReadSimpleString(String url) {

		HttpRetryTask<String, String> httpRetryTask = new HttpRetryTask<String, String>() {

			HttpURLConnection conn = null;
			InputStream inputStream = null;
			// Set by isSuccess from the reply's nErrCode, or -1 when the reply cannot be parsed;
			// only 0 counts as success.
			int mErrno = -1;

			@Override
			public String doWork(String... param) {

				String strResult = null;

				try {
					conn = mHttpConnectionFactory.newPostHttpConnection(param[0]);
					int status = conn.getResponseCode();
					if (status != HttpURLConnection.HTTP_OK) {
						// A non-200 status becomes error JSON; for example status 500 gives
						// nErrCode "-1" and nDescription "500", which isSuccess rejects, so the
						// request is retried.
						strResult = getContentExceptionMessage(Integer.toString(status));
					} else {
						inputStream = conn.getInputStream();
						strResult = getContentSuccessMessage(inputStream);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					MyLog.d(TAG, e.getMessage());
					strResult = getContentExceptionMessage(e.getMessage());
				} catch (IOException e) {
					e.printStackTrace();
					MyLog.d(TAG, e.getMessage());
					strResult = getContentExceptionMessage(e.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
					MyLog.d(TAG, e.getMessage());
					strResult = getContentExceptionMessage(e.getMessage());
				}

				return strResult;
			}

			@Override
			public boolean isSuccess(String result) {
				try {
					// getInt also accepts a numeric string, so the error JSON built here reads as
					// -1; a body that is not JSON, or that lacks nErrCode, throws JSONException
					// and also counts as -1.
					mErrno = new JSONObject(result).getInt("nErrCode");
				} catch (JSONException e) {
					mErrno = -1;
				}
				return mErrno == 0;
			}

			public void release() {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
						MyLog.d(TAG, "close Exception:" + e.getMessage());
					}
					inputStream = null;
				}
				releaseConnection(conn);
			}
		};
		
		// After three failed attempts the last reply is returned, which may be the error JSON or a
		// server reply with a nonzero nErrCode.
		return httpRetryTask.execute(url);
	}

	public boolean doGetSendSimpleContent(String url) {
		
		HttpRetryTask<String, Boolean> httpRetryTask = new HttpRetryTask<String, Boolean>() {
			
			HttpURLConnection conn = null;
			
			@Override
			public Boolean doWork(String... param) {
			
				try {
					conn = mHttpConnectionFactory.newGetHttpConnection(param[0]);
					int status = conn.getResponseCode();
					// Only status 200 counts as sent; any other status, or an exception, returns
					// false and the attempt is retried.
					if (status == HttpURLConnection.HTTP_OK) {
						return true;
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					MyLog.d(TAG, e.getMessage());
				} catch (IOException e) {
					e.printStackTrace();
					MyLog.d(TAG, e.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
					MyLog.d(TAG, e.getMessage());
				}

				return false;
			}

			@Override
			public boolean isSuccess(Boolean result) {
				// doWork returns true or false on every path, so the unboxing never meets null.
				return result;
			}

			public void release() {
				releaseConnection(conn);
			}
		};
		
		// Returns false once all three attempts fail.
		return httpRetryTask.execute(url);
	}

	@Override
	public String doGetNoRetry(String url) {
		
		// One attempt only: the connection and stream are locals and are released in the finally
		// block whatever the outcome.
		HttpURLConnection conn = null;
		InputStream inputStream = null;
		String strResult = null;
		
		try {
			conn = mHttpConnectionFactory.newGetHttpConnection(url);
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				strResult = getContentExceptionMessage(Integer.toString(status));
			} else {
				inputStream = conn.getInputStream();
				strResult = getContentSuccessMessage(inputStream);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			MyLog.d(TAG, e.getMessage());
			strResult = getContentExceptionMessage(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			MyLog.d(TAG, e.getMessage());
			strResult = getContentExceptionMessage(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.d(TAG, e.getMessage());
			strResult = getContentExceptionMessage(e.getMessage());
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					MyLog.d(TAG, "close Exception:" + e.getMessage());
				}
			}
			releaseConnection(conn);
		}
		return strResult;
	}

	/**
	 * process the response stream to String.
	 * 
	 * @param inputStream
	 * @return
	 * @throws Exception
	 */
	private String getContentSuccessMessage(InputStream inputStream)
			throws Exception {
		// Reads the whole body into one String. For example "<!-- ad -->{"a":1}" becomes
		// "{"a":1}", while a reply that starts with "<!--" but holds no "{" is kept whole.
		String inputStr = new String(Utils.readInputStream(inputStream));
		// Content wrapped in "<!--" is cut down to start at its first "{"
		StringBuffer sb = new StringBuffer();
		if (inputStr.startsWith("<!--")) {
			int pos = inputStr.indexOf("{");
			sb.append(pos >= 0 ? inputStr.substring(pos) : inputStr);
		} else {
			sb.append(inputStr);
		}
		
		return sb.toString();
	}

	/**
	 * The message is quoted as a JSON string, so a quote in it keeps the error JSON valid.
	 */
	private String getContentExceptionMessage(String exceptionMsg) {
		// String.valueOf turns a null message into the text null; nErrCode is the string "-1", not
		// a number, which isSuccess still reads as -1.
		return "{\"nErrCode\":\"-1\",\"nDescription\":" + JSONObject.quote(String.valueOf(exceptionMsg)) + "}";
	}
	
	private class HttpConnectionFactory {
		
		NetworkManager mNetworkManager;
		
		public HttpConnectionFactory() {
			// Connectivity answers depend on the shared NetworkManagerImpl having been given a
			// Context through updateNetworkTypes.
			mNetworkManager = NetworkManagerImpl.getInstance();
		}
		
		/**
		 * Get a new HTTP GET connection.
		 * 
		 * @param url
		 *            The url to connect.
		 * @return The new HTTP connection.
		 * @throws IOException
		 */
		private HttpURLConnection newGetHttpConnection(String url) throws IOException {
			
			// Fails fast with IOException before any URL work when no network is connected;
			// callers catch it like any other I/O failure, so the retrying methods still retry.
			if (!mNetworkManager.hasConnectivity()) {
				throw new IOException("has no Connectivity");
			}
			
			MyLog.d(TAG, "Get Connection url..." + url);
			URL uri = new URL(UriUtil.urlEncode(url));
			MyLog.d(TAG, "Get Connection url..." + UriUtil.urlEncode(url));
			HttpURLConnection conn = (HttpURLConnection) uri.openConnection();

			conn.setDoInput(true);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("accept", "*/*");

			// Connect and read each time out after 15 seconds, so one attempt can wait up to that
			// long in each phase.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestProperty("http.useragent",
					"Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US) AppleWebKit/533.4 (KHTML, like Gecko) Chrome/5.0.375.125 Safari/533.4");
			// Connects before returning, so callers can call getResponseCode directly.
			conn.connect();

			return conn;
		}

		/**
		 * Get a new HTTP POST connection.
		 * 
		 * @param url
		 *            The url to connect.
		 * @return The new HTTP connection.
		 * @throws IOException
		 */
		private HttpURLConnection newPostHttpConnection(String url) throws IOException {
			
			if (!mNetworkManager.hasConnectivity()) {
				throw new IOException("has no Connectivity");
			}
			
			MyLog.d(TAG, "Post Connection url..." + url);
			URL uri = new URL(UriUtil.urlEncode(url));
			MyLog.d(TAG, "Post Connection url..." + UriUtil.urlEncode(url));

			HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestProperty("http.useragent",
					"Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US) AppleWebKit/533.4 (KHTML, like Gecko) Chrome/5.0.375.125 Safari/533.4");
			conn.connect();

			return conn;
		}
	}
	
	/**
	 * Accepts null so release is harmless after a failed connection attempt.
	 */
	private void releaseConnection(HttpURLConnection conn) {
		// Null when the factory threw before returning a connection.
		if (conn != null) {
			conn.disconnect();
		}
	}
}
