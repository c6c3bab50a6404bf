/*
 * Percent-encodes only spaces and non-ASCII characters of a URL, so it can be opened as a
 * java.net.URL.
 */
package com.xz.base.core.net;

import java.nio.charset.Charset;

/**
 * URL 编码工具类
 */
public final class UrlEncode {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * 把 URL 中的空格和非ASCII字符（如中文文件名）按 UTF-8 编码，其余字符（: / ? & = # % 等）保持不变
	 * 如 "http://h/a 铃.mp3" 编码为 "http://h/a%20%E9%93%83.mp3"
	 * @param url
	 * @return
	 */
	public static String encodeUTF8(String url) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < url.length()) {
			int codePoint = url.codePointAt(i);
			// Moves past both chars of a surrogate pair, so a supplementary character is encoded
			// as one 4-byte UTF-8 sequence.
			i += Character.charCount(codePoint);
			if (codePoint == ' ') {
				sb.append("%20");
			} else if (codePoint < 0x80) {
				sb.append((char) codePoint);
			} else {
				byte[] bytes = new String(Character.toChars(codePoint)).getBytes(UTF8);
				for (byte b : bytes) {
					// Masking with 0x0F undoes sign extension: byte 0xE9 is -23, and -23 >> 4 is
					// -2, which masks to 14 ('E'); -23 & 0x0F gives 9.
					sb.append('%').append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
				}
			}
		}
		return sb.toString();
	}
}
