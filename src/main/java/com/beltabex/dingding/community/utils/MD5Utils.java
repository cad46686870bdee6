/*
 * Hashes the string's UTF-8 bytes with MD5 and returns 32 lowercase hex digits; masking with 0xff
 * makes a byte such as -1 print as ff.
 */
package com.beltabex.dingding.community.utils;

import java.security.MessageDigest;

public class MD5Utils {
	public static String MD5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
