/*
 * Percent-encodes only characters that take more than one byte, while one-byte characters such as
 * ASCII letters and spaces are appended unchanged.
 */
package com.pelnelio.prettymovie.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UriUtil {
	
	public static String urlEncode(String str) throws UnsupportedEncodingException {
		StringBuffer ret = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			// A character outside the BMP is taken whole, both its surrogate halves.
			String cha = str.substring(i, str.offsetByCodePoints(i, 1));
			i += cha.length() - 1;
			// getBytes uses the default charset, so the byte count decides which branch runs.
			byte[] bs = cha.getBytes();
			if (bs == null || bs.length <= 0) throw new UnsupportedEncodingException();
			if (bs.length == 1) {
				ret.append(cha);
			} else {
				// With a UTF-8 default, "é" gives two bytes and becomes "%C3%A9", while "a" stays
				// "a".
				String tmp = URLEncoder.encode(new String(bs), "UTF-8");
				ret.append(tmp);
			}
		}
		return ret.toString();
		
	}
}
