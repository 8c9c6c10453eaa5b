// Stand-in for the content server behind ShanlinkUrlGenerator (http://cms.example/...): a loopback
// HTTP server reached through the JVM's http.proxyHost/http.proxyPort. Answers come from
// stubs/content_server.json and from what it was sent; every picture is a plain PNG and the
// upgrade package is target/resources.ap_ (the app's own resource package).
package example.cms;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentServer {
	private static final String DATA = "stubs/content_server.json";
	private static final String PACKAGE = "target/resources.ap_";

	private final HttpServer mServer;
	private final JSONObject mData;
	private final JSONArray mCoupons = new JSONArray();
	private final List<String[]> mFeedback = new ArrayList<String[]>();
	private int mNewestVersionCode;
	private String mMd5rand;

	/** Starts on a free loopback port and points the JVM's HTTP proxy properties at it. */
	public static ContentServer start() throws IOException {
		ContentServer server = new ContentServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		return server;
	}

	private ContentServer() throws IOException {
		try {
			mData = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
			mNewestVersionCode = mData.getJSONObject("version").getInt("version_code");
		} catch (JSONException e) {
			throw new IOException(DATA + ": " + e.getMessage(), e);
		}
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
		if (String.valueOf(getPort()).equals(System.getProperty("http.proxyPort"))) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	/** For tests: version_upgrade offers an upgrade only to a version_code below this. */
	public synchronized void setNewestVersionCode(int versionCode) {
		mNewestVersionCode = versionCode;
	}

	/** For tests: version_upgrade advertises this md5rand instead of the package's own (null: its own). */
	public synchronized void setMd5rand(String md5rand) {
		mMd5rand = md5rand;
	}

	/** For tests: the feedback received by user_suggests, each as {email, content}. */
	public synchronized List<String[]> getFeedback() {
		return new ArrayList<String[]>(mFeedback);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			// Through a proxy the request target is the absolute URL; getPath works for both forms.
			URI uri = ex.getRequestURI();
			String path = uri.getPath();
			if (path.endsWith(".png") || path.endsWith(".jpg") || path.startsWith("/img/")) {
				send(ex, 200, "image/png", png(path));
			} else if (path.equals(URI.create(mData.getJSONObject("version").getString("dwUrl")).getPath())) {
				send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(Paths.get(PACKAGE)));
			} else if (path.endsWith("/index.php")) {
				String json = answer(new JSONObject(param(uri.getRawQuery(), "param"))).toString();
				send(ex, 200, "application/json", ascii(json).getBytes(StandardCharsets.US_ASCII));
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private synchronized JSONObject answer(JSONObject p) throws Exception {
		String type = p.optString("type");
		JSONObject res;
		if ("win_prize".equals(type)) {
			JSONObject coupon = mData.getJSONObject("coupon");
			int id = mCoupons.length() + 1;
			int aid = p.optInt("aid");
			JSONObject c = new JSONObject().put("id", id).put("mobile", p.optString("mobile"))
					.put("coupon_num", String.format("MYX%d%06d", aid, id))
					.put("coupon_title", coupon.getString("name"))
					.put("expiry_date", LocalDate.now().plusDays(coupon.getInt("days")).toString())
					.put("type", p.optInt("prizetype")).put("event", p.optString("event"))
					.put("ctime", Instant.now().getEpochSecond());
			mCoupons.put(c);
			res = new JSONObject().put("coupon", new JSONObject().put("id", id)
					.put("coupon_num", c.get("coupon_num")).put("name", c.get("coupon_title"))
					.put("expiry_date", c.get("expiry_date")).put("aid", aid));
		} else if ("my_coupon".equals(type)) {
			JSONArray mine = new JSONArray();
			for (int i = 0; i < mCoupons.length(); i++) {
				if (mCoupons.getJSONObject(i).getString("mobile").equals(p.optString("mobile"))) {
					mine.put(mCoupons.getJSONObject(i));
				}
			}
			res = new JSONObject().put("myCoupon", mine);
		} else if ("user_suggests".equals(type)) {
			mFeedback.add(new String[] {p.optString("email"), p.optString("content")});
			res = new JSONObject();
		} else if ("version_upgrade".equals(type)) {
			JSONObject info = new JSONObject().put("flag", 0);
			if (p.optInt("version_code") < mNewestVersionCode) {
				JSONObject v = mData.getJSONObject("version");
				info.put("flag", 1).put("version_code", mNewestVersionCode)
						.put("version_name", v.getString("version_name"))
						.put("upgradeDesc", v.getString("upgradeDesc")).put("dwUrl", v.getString("dwUrl"))
						.put("md5rand", mMd5rand != null ? mMd5rand : md5(Files.readAllBytes(Paths.get(PACKAGE))));
			}
			res = new JSONObject().put("newVersionInfo", info);
		} else if (mData.getJSONObject("answers").has(type)) {
			res = new JSONObject(mData.getJSONObject("answers").getJSONObject(type).toString());
		} else {
			return new JSONObject().put("nErrCode", 1).put("nDescription", "unknown type: " + type);
		}
		return res.put("nErrCode", 0);
	}

	private static String param(String rawQuery, String name) throws IOException {
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			}
		}
		return "{}";
	}

	// Non-ASCII as \\uXXXX, so the app's default-charset decoding cannot garble it.
	private static String ascii(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			sb.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		return sb.toString();
	}

	private static byte[] png(String path) throws IOException {
		BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
		int rgb = 0x707070 | (path.hashCode() & 0x7f7f7f);
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static String md5(byte[] data) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
