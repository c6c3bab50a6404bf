/*
 * Static bindings to native MP3 decoding code loaded from the "mad" library. initDecoder returns a
 * long handle, and each other method takes that handle to register an input or output stream,
 * start or stop decoding, read progress, or release it.
 */
package com.xz.base.core.player.stream;

import java.io.InputStream;
import java.io.OutputStream;

public class MP3NativePullDecoder {

	
	public static native long initDecoder();
	public static native boolean registerInputStream(long handle, InputStream inputStream);
	public static native boolean registerOutputStream(long handle, OutputStream out);
	
	
	
	
	public static native int startDecode(long handle);
	
	public static native int stopDecode(long handle);
	
	
	
	
	/**
	 * 获取解码进度
	 */
	public static native long getDecodeProgress(long handle);
	
	
	
	
	public static native void unInitDecoder(long handle);
	
	
	
	static{
		// Runs once when the class is initialized, so the library is loaded before any native
		// method is called.
		System.loadLibrary("mad");
	}
}
