/*
 * Sets and reads the device's default ringtone, alarm and notification sounds. setDefault records
 * an audio file in MediaStore and passes the returned row Uri to RingtoneManager. From Android 10
 * on, a new media item is created and the file's bytes are copied into it. Earlier versions match
 * an existing row by its file path or insert one. getCurrent resolves the current default Uri to a
 * RingInfo whose name is read from MediaStore.
 */
package com.xz.base.core.ringtone;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.xz.base.util.IOUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 通过 MediaStore 和 RingtoneManager 设置、读取系统铃声
 * 设置铃声需要 WRITE_SETTINGS 权限
 */
public class RingtoneManagerStanderd implements RingtoneManagerInterface {

	@Override
	public void setRingtone(Context context, String path, String name) {
		setDefault(context, path, name, RingtoneManager.TYPE_RINGTONE);
	}

	@Override
	public void setAlarm(Context context, String path, String name) {
		setDefault(context, path, name, RingtoneManager.TYPE_ALARM);
	}

	@Override
	public void setNotification(Context context, String path, String name) {
		setDefault(context, path, name, RingtoneManager.TYPE_NOTIFICATION);
	}

	/**
	 * 当前的来电铃声
	 * @param context
	 * @return 没有设置时返回 null
	 */
	public RingInfo getCurrentRingtone(Context context) {
		return getCurrent(context, RingtoneManager.TYPE_RINGTONE);
	}

	/**
	 * 当前的闹钟铃声
	 * @param context
	 * @return 没有设置时返回 null
	 */
	public RingInfo getCurrentAlarm(Context context) {
		return getCurrent(context, RingtoneManager.TYPE_ALARM);
	}

	/**
	 * 当前的通知（短信）铃声
	 * @param context
	 * @return 没有设置时返回 null
	 */
	public RingInfo getCurrentNotification(Context context) {
		return getCurrent(context, RingtoneManager.TYPE_NOTIFICATION);
	}

	/**
	 * 把音频文件登记到媒体库，再设为指定类型的默认铃声
	 */
	private void setDefault(Context context, String path, String name, int type) {
		Uri ringUri;
		// From Android 10 on, MediaStore paths are scoped, so the file's content is copied into a
		// new media item.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			ringUri = insertMediaFile(context, path, name, type);
		} else {
			ringUri = insertMediaPath(context, path, name, type);
		}
		if (ringUri == null) {
			// The caller gets an unchecked exception instead of a silent failure.
			throw new IllegalStateException("无法登记铃声文件: " + path);
		}
		RingtoneManager.setActualDefaultRingtoneUri(context, type, ringUri);
	}

	/**
	 * 按文件路径登记到媒体库（已登记则更新）
	 */
	private Uri insertMediaPath(Context context, String path, String name, int type) {
		File file = new File(path);
		String filePath = file.getAbsolutePath();
		ContentResolver resolver = context.getContentResolver();
		// Picks the internal or external audio table based on where the path lies.
		Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(filePath);

		ContentValues values = buildValues(name, type);
		values.put(MediaStore.MediaColumns.DATA, filePath);
		values.put(MediaStore.MediaColumns.SIZE, file.length());

		Uri ringUri = null;
		// A row that already exists for the same absolute path is updated rather than duplicated.
		Cursor cursor = resolver.query(contentUri, new String[] { MediaStore.MediaColumns._ID },
				MediaStore.MediaColumns.DATA + "=?", new String[] { filePath }, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				long id = cursor.getLong(0);
				ringUri = Uri.withAppendedPath(contentUri, String.valueOf(id));
				resolver.update(ringUri, values, null, null);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (ringUri == null) {
			// Insert can return null, which setDefault reports as an exception.
			ringUri = resolver.insert(contentUri, values);
		}
		return ringUri;
	}

	/**
	 * Android 10 起媒体库不接受文件路径：新建媒体文件（放在铃声、闹钟或通知目录）并写入音频内容
	 */
	private Uri insertMediaFile(Context context, String path, String name, int type) {
		File file = new File(path);
		// The whole file is read into memory before the media row is created.
		byte[] data = IOUtil.readBytesFromFile(file.getAbsolutePath());
		if (data == null) {
			throw new IllegalStateException("无法读取铃声文件: " + path);
		}
		ContentResolver resolver = context.getContentResolver();

		ContentValues values = buildValues(name, type);
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
		// Puts the new item in the standard Ringtones, Alarms or Notifications folder that matches
		// the type.
		values.put(MediaStore.MediaColumns.RELATIVE_PATH, getDirectory(type));

		Uri ringUri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		if (ringUri == null) {
			return null;
		}
		try {
			OutputStream out = resolver.openOutputStream(ringUri);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException ex) {
			// The new row is deleted so no empty media item is left behind when the write fails.
			resolver.delete(ringUri, null, null);
			throw new IllegalStateException("无法写入铃声文件: " + path, ex);
		}
		return ringUri;
	}

	private ContentValues buildValues(String name, int type) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.TITLE, name);
		// Every file is recorded as MPEG audio, whatever its real format.
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
		// Only the flag matching type is true; an unknown type leaves all three false.
		values.put(MediaStore.Audio.Media.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
		values.put(MediaStore.Audio.Media.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		return values;
	}

	private String getDirectory(int type) {
		switch (type) {
		case RingtoneManager.TYPE_ALARM:
			return Environment.DIRECTORY_ALARMS;
		case RingtoneManager.TYPE_NOTIFICATION:
			return Environment.DIRECTORY_NOTIFICATIONS;
		// TYPE_RINGTONE and any unlisted type both go to the Ringtones folder.
		default:
			return Environment.DIRECTORY_RINGTONES;
		}
	}

	/**
	 * 读取指定类型的默认铃声
	 */
	private RingInfo getCurrent(Context context, int type) {
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, type);
		if (uri == null) {
			return null;
		}
		String name = null;
		// Title lookup only; if the Uri has no matching row, the name stays null.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.TITLE },
				null, null, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return new RingInfo(name, uri.toString());
	}
}
