// Stand-in for android.net.http.AndroidHttpClient, gone from SDK 35: only getUngzippedContent.
package android.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public final class AndroidHttpClient {
	private AndroidHttpClient() { }

	/** The entity's stream, gunzipped when its Content-Encoding says gzip. */
	public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
		InputStream in = entity.getContent();
		Header enc = entity.getContentEncoding();
		// Unlike the platform's, this match ignores case.
		if (in != null && enc != null && enc.getValue() != null && enc.getValue().toLowerCase().contains("gzip")) {
			return new GZIPInputStream(in);
		}
		return in;
	}
}
