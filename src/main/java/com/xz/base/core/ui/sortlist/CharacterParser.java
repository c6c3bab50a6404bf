package com.xz.base.core.ui.sortlist;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母，用于按字母排序。
 * The first-level characters of GB2312 (codes B0A1 to D7F9, about 3755 common characters) are
 * laid out in pinyin order, so the code of a character tells its first letter: each letter starts
 * at a fixed code (啊 B0A1 is a, 芭 B0C5 is b, ...). Characters outside that block are kept as they
 * are, and so sort under "#".
 */
public class CharacterParser {

	/** 各字母在 GB2312 一级汉字中第一个字的编码，最后一个是一级汉字的结束（不含） */
	private static final int[] BOUNDARIES = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
			0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA,
			0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };

	/** BOUNDARIES[i] 到 BOUNDARIES[i+1] 之间的字的首字母（拼音没有 i、u、v 开头的字） */
	private static final char[] LETTERS = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o',
			'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z' };

	private static CharacterParser sInstance = new CharacterParser();

	public static CharacterParser getInstance() {
		return sInstance;
	}

	/**
	 * 把字符串中的一级汉字换成其拼音首字母（小写），其他字符原样保留。
	 * 例如 "张三abc" 得 "zsabc"。
	 */
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			char letter = firstLetter(c);
			sb.append(letter != 0 ? letter : c);
		}
		return sb.toString();
	}

	/**
	 * 一级汉字的拼音首字母，不是一级汉字时返回 0
	 */
	private char firstLetter(char c) {
		// ASCII characters are kept as they are.
		if (c < 0x80) {
			return 0;
		}
		byte[] bytes;
		try {
			// GBK encodes every GB2312 character with its GB2312 code.
			bytes = String.valueOf(c).getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			return 0;
		}
		// A character GBK cannot encode becomes one replacement byte and is kept as it is.
		if (bytes.length != 2) {
			return 0;
		}
		// The mask undoes sign extension. Bytes 0xB0 and 0xA1 give 0xB0A1, which lies in [0xB0A1,
		// 0xB0C5) and so gives 'a'.
		int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
		// BOUNDARIES has one more entry than LETTERS, so BOUNDARIES[i + 1] stays in range.
		for (int i = 0; i < LETTERS.length; i++) {
			if (code >= BOUNDARIES[i] && code < BOUNDARIES[i + 1]) {
				return LETTERS[i];
			}
		}
		return 0;
	}
}
