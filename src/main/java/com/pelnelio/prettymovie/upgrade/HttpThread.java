/*
 * Runs one HTTP GET on its own thread with 15-second connect and read timeouts, a fixed browser
 * user agent, the system proxy selector and, off wifi, the platform proxy. An optional
 * ResponseHandler turns the response into the result code; without one the code stays -1. Caught
 * failures go to Callback.onFailure and set the code to -3, then onEnd receives the code. stopThis
 * can be called from another thread to abort the request in flight. Static helpers read a response
 * body, unzipping gzip and decoding with the declared charset or utf-8.
 */
package com.pelnelio.prettymovie.upgrade;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.http.AndroidHttpClient;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ProxySelector;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * 简化HttpClient的流程处理，并方便取消事务
 */
public class HttpThread extends Thread {

    /**
     * Both methods are empty by default, so a subclass overrides only what it needs. On failure,
     * onFailure runs before onEnd, and both run on the worker thread.
     */
    public abstract static class Callback {
        public void onEnd(int resultCode) {
        };

        public void onFailure(Exception e) {
        };
    }

    /**
     * Nothing runs until start() is called. The context is used only for connectivity and proxy
     * lookups.
     */
    public HttpThread(Context context, String url, Callback callback,
            ResponseHandler<Integer> responseHandler) {
        mContext = context;
        mUrl = url;
        mCallback = callback;
        mResponseHandler = responseHandler;
    }

    private final Context mContext;

    private ResponseHandler<Integer> mResponseHandler;
    /**
     * Set by stopThis and at the end of run, and read through isShouldBeStop.
     */
    private boolean mIsShouldBeStop = false;
    private final String mUrl;
    private final Callback mCallback;
    /**
     * mClient and mRequest exist only while run is executing. stopThis uses them to cancel that
     * work.
     */
    private DefaultHttpClient mClient = null;
    private HttpUriRequest mRequest;

    public boolean isShouldBeStop() {
        return mIsShouldBeStop;
    }

    /**
     * Aborts the request first, so an execute blocked in run is interrupted, and then shuts down
     * the connections. Exceptions are only printed, and the flag is set either way.
     */
    public void stopThis() {
        try {
            if (mRequest != null) {
                mRequest.abort();
            }

            if (mClient != null) {
                mClient.getConnectionManager().shutdown();
                mClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mIsShouldBeStop = true;
    }

    @Override
    public void run() {
        // Stays -1 when no handler is given and the request succeeds. It becomes -3 on any caught
        // failure, and otherwise takes the handler's value.
        int resultCode = -1;
        try {
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
            HttpConnectionParams.setSoTimeout(httpParameters, 15000);

            HttpProtocolParams.setUserAgent(httpParameters,
                    "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US) AppleWebKit/533.4 (KHTML, like Gecko) Chrome/5.0.375.125 Safari/533.4");
            mClient = new DefaultHttpClient(httpParameters);
            // Uses the JVM ProxySelector for routing. setProxyIfNecessary may then put a default
            // proxy on the request's own params.
            mClient.setRoutePlanner(new SystemDefaultRoutePlanner(ProxySelector.getDefault()));

            mRequest = new HttpGet(mUrl);
            setProxyIfNecessary(mRequest);

            // Only the handler reads the response. Without one, the response is executed but its
            // body is not consumed here.
            if (mResponseHandler != null) {
                resultCode = mClient.execute(mRequest, mResponseHandler);
            } else {
                mClient.execute(mRequest);
            }
        } catch (ConnectTimeoutException e) {
            if (mCallback != null) {
                mCallback.onFailure(e);
            }
            resultCode = (-3);
        } catch (ClientProtocolException e) {
            if (mCallback != null) {
                mCallback.onFailure(e);
            }
            resultCode = (-3);
        } catch (IOException e) {
            if (mCallback != null) {
                mCallback.onFailure(e);
            }
            resultCode = (-3);
        } catch (RuntimeException e) {
            if (mCallback != null) {
                mCallback.onFailure(e);
            }
            resultCode = (-3);
        } finally {
            // Clears the client and the request so that a later stopThis has nothing left to
            // abort. Read once, as stopThis may clear mClient meanwhile.
            DefaultHttpClient client = mClient;
            if (client != null) {
                client.getConnectionManager().shutdown();
                mClient = null;
                mRequest = null;
            }
        }

        // Runs after finally, so the connections are already shut down when onEnd sees the code.
        if (mCallback != null) {
            mCallback.onEnd(resultCode);
        }

        mIsShouldBeStop = true;
    }

    /**
     * Decides on gzip from the Content-Encoding element names. The caller must close the returned
     * stream.
     */
    public static InputStream getEntityContent(HttpResponse response) throws IOException {

        HttpEntity entity = response.getEntity();
        Header contentEncoding = entity.getContentEncoding();
        return containsValue(contentEncoding, "gzip") ? AndroidHttpClient
                .getUngzippedContent(entity) : entity.getContent();
    }

    /**
     * Falls back to utf-8 when the entity declares no charset. For example, a plain "text/html"
     * Content-Type is decoded as utf-8.
     */
    public static String getEntityContentString(HttpResponse response) throws IOException {
        String charset = EntityUtils.getContentCharSet(response.getEntity());
        if (TextUtils.isEmpty(charset)) {
            charset = "utf-8";
        }

        InputStream input = getEntityContent(response);
        // collect all bytes first so multi-byte characters are not split across reads
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int bytesRead = 0;
        try {
            while ((bytesRead = input.read(buf)) != -1) {
                bos.write(buf, 0, bytesRead);
            }
        } finally {
            input.close();
        }

        // An empty body gives null, not an empty string.
        return bos.size() > 0 ? new String(bos.toByteArray(), charset) : null;
    }

    /**
     * Header.getElements splits comma-separated values, and the match is exact and case-sensitive.
     * "deflate, gzip" matches, while "GZIP" does not.
     */
    private static boolean containsValue(Header element, String value) {
        if (element == null) {
            return false;
        }
        if (value == null) {
            return false;
        }
        for (HeaderElement ele : element.getElements()) {
            if (value.equals(ele.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * On a non-wifi connection, sets the request to use the proxy given by
     * {@link Proxy#getHost} and {@link Proxy#getPort}, if one is configured.
     */
    private void setProxyIfNecessary(HttpUriRequest request) {
        ConnectivityManager connectivity;
        connectivity = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connection counts as not mobile and no proxy is set.
        NetworkInfo networkInfo = (connectivity == null ? null : connectivity.getActiveNetworkInfo());
        boolean mobileConnection = false;
        if (null != networkInfo) {
            mobileConnection = (networkInfo.getType() != ConnectivityManager.TYPE_WIFI);// true is mobile
        }

        if (mobileConnection) {
            final String host = Proxy.getHost(mContext);
            if (host != null) {
                final int port = Proxy.getPort(mContext);
                // A negative port means no usable proxy, so the request is left unchanged.
                if (port >= 0) {
                    HttpHost proxy = new HttpHost(host, port);
                    ConnRouteParams.setDefaultProxy(request.getParams(), proxy);
                }
            }
        }
    }
}
