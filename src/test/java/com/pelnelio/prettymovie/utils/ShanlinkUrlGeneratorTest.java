/*
 * Tests ShanlinkUrlGenerator.getURLByType. For feedback, the URL's "param" query value must parse
 * back as JSON holding the exact email and content, including quotes, a newline and non-ASCII
 * text. The URL must also carry version v1.0 and a token equal to the MD5 of the IMSI followed by
 * the salt. The feedback, coupon and prize APIs must throw IllegalArgumentException when their
 * required entries are missing.
 */
package com.pelnelio.prettymovie.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShanlinkUrlGeneratorTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void feedbackTextIsEscapedAndTokenFollowsTheImsi() throws Exception {
		Map<String, String> extra = new HashMap<String, String>();
		extra.put("email", "a\"b@example.com");
		// The quote and the newline would break the JSON unless escaped, so the exact round-trip
		// below proves the escaping.
		extra.put("content", "第一行\n\"引号\"");
		Uri uri = Uri.parse(ShanlinkUrlGenerator.getURLByType(context, ShanlinkUrlGenerator.API_TYPE_FEEDBACK_PAGE, extra));
		JSONObject param = new JSONObject(uri.getQueryParameter("param"));
		assertEquals("user_suggests", param.getString("type"));
		assertEquals("a\"b@example.com", param.getString("email"));
		assertEquals("第一行\n\"引号\"", param.getString("content"));
		assertEquals("v1.0", uri.getQueryParameter("version"));
		// The token is recomputed from the same getIMSI call, so the test holds whatever that
		// returns under Robolectric.
		assertEquals(Md5Util.md5(Utils.getIMSI(context) + "YOUR_TOKEN_SALT"), uri.getQueryParameter("token"));
	}

	@Test
	public void apisThatNeedParametersRefuseWithoutThem() {
		Map<String, String> partial = new HashMap<String, String>();
		partial.put("email", "x@example.com");
		// The map has only an email, which leaves each of these APIs short of something it needs.
		String[][] cases = {
				{ShanlinkUrlGenerator.API_TYPE_FEEDBACK_PAGE}, {ShanlinkUrlGenerator.API_TYPE_MY_COUPON_PAGE},
				{ShanlinkUrlGenerator.API_TYPE_WIN_PRIZE_PAGE}};
		for (String[] c : cases) {
			try {
				ShanlinkUrlGenerator.getURLByType(context, c[0], partial);
				// fail throws AssertionError, which the IllegalArgumentException catch does not
				// swallow, so a built URL fails the test.
				fail(c[0] + " built a URL without its parameters");
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}
