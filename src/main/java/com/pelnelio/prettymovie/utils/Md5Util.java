/*
 * Hashes a string's UTF-8 bytes, or a file's contents, with MessageDigest MD5 and renders the
 * digest through toHex. The checked exceptions caught here are logged and turned into a null
 * result.
 */
package com.pelnelio.prettymovie.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具，结果为32位小写十六进制字符串
 */
public class Md5Util {
	private static final String TAG = Md5Util.class.getSimpleName();

	public static String md5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			return toHex(digest.digest(str.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			MyLog.e(TAG, "md5 exception: " + e.getMessage());
		} catch (UnsupportedEncodingException e) {
			MyLog.e(TAG, "md5 exception: " + e.getMessage());
		}
		return null;
	}

	/**
	 * 文件的MD5，读取失败时返回null
	 */
	public static String getFileMD5(File file) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			// Reads the file in 8192-byte chunks, so a large file is hashed without being loaded
			// whole.
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			return toHex(digest.digest());
		} catch (NoSuchAlgorithmException e) {
			MyLog.e(TAG, "getFileMD5 exception: " + e.getMessage());
		} catch (IOException e) {
			MyLog.e(TAG, "getFileMD5 exception: " + e.getMessage());
		} finally {
			// The stream is closed whenever it was opened; a failure while closing is ignored,
			// since the hash or null has already been decided.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking with 0xf undoes sign extension: byte -1 gives (b >> 4) & 0xf = 15 and b &
			// 0xf = 15, so "ff", and byte 5 gives "05", keeping two digits per byte.
			sb.append(Character.forDigit((b >> 4) & 0xf, 16));
			sb.append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
