/*
 * Static helpers for reading streams and files into strings or byte arrays, and for copying,
 * creating, testing and deleting files. readFromGZIP peeks at the first two bytes through getShort
 * to decide whether to unzip before decoding UTF-8 text. readBytesFromFile reuses
 * readBytesFromStream. Most methods catch their own exceptions and log or print them, so failure
 * shows up only as a null result or a missing file.
 */
package com.xz.base.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

/**
 * 输入输出工具类
 */
public final class IOUtil {

	private static String TAG = "IOUtil";

	/**
	 * 读取InputStream
	 * 
	 * @param inputStream
	 * @return
	 */
	public static String readFromStream(InputStream inputStream) {
		// Stays null if any read fails; the exception is logged, not thrown.
		String result = null;
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			StringBuffer sb = new StringBuffer();
			String line;
			// readLine strips line terminators, so lines are joined with no separator: "a\nb"
			// becomes "ab".
			while ((line = bufferedReader.readLine()) != null) {
				sb.append(line);
			}
			result = sb.toString();
			// Closing the reader also closes the caller's stream.
			inputStreamReader.close();
			bufferedReader.close();
		} catch (Exception e) {
			LogUtil.error(TAG, "读取InputStream时出错", e);
		}
		return result;
	}

	/**
	 * 读取InputStream，若为GZIP格式则先解压
	 * 
	 * @param inputStream
	 * @return
	 */
	public static String readFromGZIP(InputStream inputStream) {
		String result = null;
		try {
			BufferedInputStream in = new BufferedInputStream(inputStream);
			// Marking two bytes lets reset() rewind after the peek, so the header bytes still
			// reach the decoder.
			in.mark(2);
			byte[] buffer = new byte[2];
			// readCount is -1 on an empty stream, which forces the plain-text branch whatever the buffer
			// holds.
			int readCount = in.read(buffer);
			in.reset();
			// If only one byte was read, buffer[1] is still 0, so the value's low byte is 0 and
			// cannot match the GZIP header.
			int headerMagic = IOUtil.getShort(buffer);
            InputStream inputStreamTemp = null;
			// 8075 即 0x1f8b，GZIP 文件头
			if (readCount != -1 && headerMagic == 8075) {
                inputStreamTemp = new GZIPInputStream(in);
			}else{
				inputStreamTemp = in;
			}
			InputStreamReader inputStreamReader = new InputStreamReader(inputStreamTemp, "utf-8");
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			StringBuffer sb = new StringBuffer();
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				sb.append(line);
			}
			result = sb.toString();
			inputStreamReader.close();
			bufferedReader.close();
		} catch (Exception e) {
			LogUtil.error(TAG, "读取InputStream时出错", e);
		}
		return result;
	}

	/**
	 * 读取IO流的字节数组
	 * 
	 * @param in
	 * @return
	 */
	public static byte[] readBytesFromStream(InputStream in) {
		// Returns null on a read error, and an empty array for an empty stream. The input stream
		// is left open for the caller.
		byte[] data = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte buf[] = new byte[128];
			do {
				int rc = in.read(buf, 0, buf.length);
				if (rc <= 0)
					break;
				bos.write(buf, 0, rc);
			} while (true);
			data = bos.toByteArray();
			bos.close();
		} catch (Exception e) {
			LogUtil.error(TAG, "读取InputStream时出错", e);
		}
		return data;
	}

	/**
	 * 从文件中读取字节数组
	 * 
	 * @param path
	 * @return
	 */
	public static byte[] readBytesFromFile(String path) {
		byte[] data = null;
		try {
			File file = new File(path);
			FileInputStream in = new FileInputStream(file);
			// If reading fails, data comes back null and the file is still closed. If opening
			// fails, data stays null.
			data = readBytesFromStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Combines two bytes big-endian. Example: 0x1f, 0x8b gives (31 << 8) | 139 = 8075. The first
	 * byte is sign-extended, so a first byte of 0x80 or above gives a negative result.
	 */
	public static int getShort(byte[] data) {
		return (data[0] << 8) | data[1] & 0xFF;
	}

	/**
	 * 拷贝文件
	 * 
	 * @param old_path
	 * @param new_path
	 */
	public static void copyFile(String old_path, String new_path) {
		File data_file = new File(old_path);
		File target_dir = new File(new_path);
		// The target must already exist. Otherwise the method returns silently, so this overload
		// only overwrites an existing file.
		if (!data_file.exists() || !target_dir.exists()) {
			return;
		}
		try {
			FileInputStream fi = new FileInputStream(data_file);
			FileOutputStream fo = new FileOutputStream(target_dir);
			byte[] by = new byte[fi.available()];
			fi.read(by);
			fo.write(by);
			fi.close();
			fo.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 拷贝文件
	 * 
	 * @param old_path
	 * @param new_path
	 * @param file_name
	 */
	public static void copyFile(String old_path, String new_path, String file_name) {
		File data_file = new File(old_path);
		if (!data_file.exists())
			return;
		File target_dir = new File(new_path);
		try {
			// mkdir creates only the last directory level, so the parent directories must already
			// exist.
			target_dir.mkdir();
			File file = new File(target_dir, file_name);
			// createNewFile does nothing if the file exists. The FileOutputStream below then
			// truncates it.
			file.createNewFile();
			FileInputStream fi = new FileInputStream(data_file);
			FileOutputStream fo = new FileOutputStream(file);
			byte[] by = new byte[fi.available()];
			fi.read(by);
			fo.write(by);
			fi.close();
			fo.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 拷贝文件
	 * 
	 * @param inputStream
	 * @param new_path
	 * @param file_name
	 */
	public static void copyFile(InputStream inputStream, String new_path, String file_name) {
		File target_dir = new File(new_path);
		try {
			if (!target_dir.exists())
				target_dir.mkdir();
			File file = new File(target_dir, file_name);
			if (!file.exists()) {
				file.createNewFile();
			}

			target_dir = file != null ? file : target_dir;
			FileOutputStream fo = new FileOutputStream(target_dir);
			byte[] by = new byte[8192];
			int n;
			// Copies in 8192-byte chunks until read returns -1. The caller's stream is closed
			// afterwards.
			while ((n = inputStream.read(by)) != -1)
				fo.write(by, 0, n);
			inputStream.close();
			fo.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建文件夹
	 * 
	 * @param dirPath
	 *            文件夹路径
	 */
	public static void mkdir(String dirPath) {
		if (!StringUtil.isBlank(dirPath)) {
			File dir = new File(dirPath);
			if (!dir.exists()) {
				// mkdirs also creates missing parents. A blank path is ignored.
				dir.mkdirs();
			}
		}
	}

	/**
	 * 删除文件
	 * 
	 * @param path
	 *            文件路径
	 */
	public static void deleteFile(String path) {
		if (!StringUtil.isBlank(path)) {
			try {
				File file = new File(path);
				if (file.exists()) {
					// The boolean result of delete is ignored, so a failed delete is silent.
					file.delete();
				}
			} catch (Exception ex) {
				LogUtil.error(TAG, "删除文件时出错", ex);
			}
		}
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param path
	 *            文件路径
	 */
	public static boolean exists(String path) {
		boolean result = false;
		// A blank path gives false without touching the file system.
		if (!StringUtil.isBlank(path)) {
			try {
				File file = new File(path);
				result = file.exists();
			} catch (Exception ex) {
				LogUtil.error(TAG, "判断文件是否存在时出错", ex);
			}
		}
		return result;
	}

	/**
	 * 删除目录下的所有文件
	 * 
	 * @param root
	 *            目录
	 */
	public static void deleteAllFiles(File root) {
		File files[] = root.listFiles();
		// listFiles returns null when root is not a directory or cannot be read, and the loop is
		// then skipped.
		if (files != null)
			for (File f : files) {
				if (f.isDirectory()) { // 判断是否为文件夹
					// Recursing first empties a subdirectory so that it can then be deleted. The
					// root directory itself is kept.
					deleteAllFiles(f);
				}
				try {
					f.delete();
				} catch (Exception e) {
					LogUtil.error(TAG, "删除文件时出错");
				}
			}
	}
}
