/*
 * Static helpers that turn a string's UTF-8 bytes into a lowercase hex MD5 and convert dip to
 * pixels by screen density.
 */
package com.garnovik.app.Comm;

import android.content.Context;

import java.security.MessageDigest;

public class AppComm {

	/**
	 * 32 位小写 MD5
	 */
	public static String MD5Encode(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff prints a negative byte such as -1 as ff, so the 16 digest
				// bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds: 3 dp at density 1.5 is 4.5, giving 5 rather than 4.
		return (int) (dpValue * scale + 0.5f);
	}
}
