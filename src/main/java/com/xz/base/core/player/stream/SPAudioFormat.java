package com.xz.base.core.player.stream;

/**
 * 音频格式
 *
 */
public class SPAudioFormat {
	/**
	 * 未知格式
	 */
	public static final int FORMAT_UNKNOWN = 0;
	/**
	 * mp3 格式
	 */
	public static final int FORMAT_MP3 = 1;
	/**
	 * aac 格式用fdk
	 */
	public static final int FORMAT_AAC_FDK = 2;
	/**
	 * aac 格式用faad
	 */
	public static final int FORMAT_AAC_FAAD = 3;
	/**
	 * m4a 格式
	 */
	public static final int FORMAT_M4A = 4;
	/**
	 * 支持的最大内置格式 ID
	 * 0 < index <= MAX_BUILT_IN_FORMAT_ID
	 * 用户自定义格式时，请使用在此基础上递增的数字
	 */
	public static final int MAX_BUILT_IN_FORMAT_ID = 100;
}
