/*
 * Hashes a string to 32 lowercase hex digits from the MD5 of its UTF-8 bytes.
 */
package com.xz.base.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具类
 */
public final class MD5Util {

	/**
	 * 计算 key 的 MD5，32位小写十六进制（用作磁盘缓存的文件名）
	 * @param key
	 * @return
	 */
	public static String hashKey(String key) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// For a byte below 0x10, toHexString gives one digit (0x0a gives "a"), so a '0' is
				// added to keep two digits per byte.
				String hex = Integer.toHexString(0xFF & b);
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException ex) {
			// The fallback is the decimal hashCode, which is not 32 hex digits and can be
			// negative.
			return String.valueOf(key.hashCode());
		} catch (UnsupportedEncodingException ex) {
			return String.valueOf(key.hashCode());
		}
	}
}
