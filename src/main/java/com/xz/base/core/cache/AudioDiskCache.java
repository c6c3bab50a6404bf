/*
 * Caches raw byte arrays (audio) in an "audio_cache" DiskLruCache directory. Every caller key is
 * first passed through MD5Util.hashKey, so save, exists, find and remove all address the same
 * entry. save writes only after a storage check, then commits and flushes. find loads the whole
 * entry into memory. exists looks for the entry's file directly instead of going through the
 * cache.
 */
package com.xz.base.core.cache;

import android.content.Context;

import com.jakewharton.disklrucache.DiskLruCache;
import com.xz.base.util.IOUtil;
import com.xz.base.util.LogUtil;
import com.xz.base.util.MD5Util;
import com.xz.base.util.StorageUtil;
import com.xz.base.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 磁盘中的音频缓存
 * 
 */
public class AudioDiskCache extends AbsDiskCache<byte[]> {	
	private static final String CACHE_DIR = "audio_cache";   //唯一name，此处使用最简单的缓存目录
	private static final String TAG = "AudioDiskCache";

	/**
	 * Leaves every field unset and does not call init, so the cache is not opened.
	 */
	public AudioDiskCache() {
	}

	/**
	 * The size must be stored before init, because init reads mMaxSize when it opens the cache.
	 */
	public AudioDiskCache(Context context, int maxSizeInMB) {
		mContext = context;
		this.mMaxSize = maxSizeInMB;
		init(CACHE_DIR);
	}
	
	@Override
	public boolean save(String key, byte[] data) {
		boolean isOk = false;
		if (StringUtil.isBlank(key) || data == null) {
			return isOk;
		}
		
		// Writing goes ahead only if StorageUtil.checkSDCard accepts the threshold 50; otherwise
		// save returns false without touching the cache.
		boolean sdcardIsOk = StorageUtil.checkSDCard(mContext, 50);
		if (sdcardIsOk) {
			String keyUri = MD5Util.hashKey(key);
			try {
				DiskLruCache.Editor editor = mDiskLruCache.edit(keyUri); 	
                // DiskLruCache returns a null editor while the entry is already being edited; in
                // that case nothing is written, yet isOk still becomes true.
                if (editor != null) 
                {
                    OutputStream outputStream = editor.newOutputStream(0);
                    outputStream.write(data);
                    // commit publishes the new value, and flush then writes the cache journal to
                    // disk.
                    editor.commit();
                    flush();
                    outputStream.close();
                }
                isOk = true;
			} catch (IOException ex) {
				LogUtil.error(TAG, "保存数据到磁盘时出错", ex);
			}
		}
		return isOk;
   }
	
	@Override
	public boolean exists(String key) {
		boolean isExists = false;
		if (StringUtil.isBlank(key)) {
			return isExists;
		}
		String keyUri = MD5Util.hashKey(key);
		// DiskLruCache stores the clean file for index 0 as the hashed key plus ".0". This check
		// therefore does not affect LRU order.
		String filePath = mCacheFileDir + File.separator + keyUri + ".0"; //音频磁盘缓存文件默认是0后缀的
		File cacheFile = new File(filePath);
		isExists = cacheFile.exists();
		return isExists;
	}
	
	@Override
	public byte[] find(String key) {
		byte[] data = null;
		
		// Unlike save and exists, there is no blank check here, so the key goes straight to
		// hashKey.
		String keyUri = MD5Util.hashKey(key);
		try {
			DiskLruCache.Snapshot snapshot = mDiskLruCache.get(keyUri);
			if (snapshot != null) {		
				InputStream in = snapshot.getInputStream(0);
				// The entire stream is read into one array before the snapshot is closed. A
				// missing key yields null.
				data = IOUtil.readBytesFromStream(in);
				snapshot.close();
			}
		} catch (IOException ex) {
			LogUtil.error(TAG, "从磁盘中获取数据时出错", ex);
		}		
		return data;
	}
	
	@Override
	public void remove(String key) {
		String keyUri = MD5Util.hashKey(key);
		try {
			// Removing a key that is not present changes nothing.
			mDiskLruCache.remove(keyUri);
		} catch (IOException ex) {
			LogUtil.error(TAG, "从磁盘中删除数据时出错", ex);
		}
	}

	@Override
	public void flush() {
		try
		{
			mDiskLruCache.flush();
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}		
	}
	
	@Override
	public void close() {
		try
        {
            mDiskLruCache.close(); 
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
	}

	@Override
	public void delete() {
		try
        {
			// Closes the cache and deletes its directory contents; init must run again before any
			// further use.
			mDiskLruCache.delete();  
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }		
	}
}
