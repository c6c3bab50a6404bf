/*
 * Caches strings in a "data_cache" DiskLruCache directory, keyed by MD5Util.hashKey of the
 * caller's key. save checks storage first, then writes the text into index 0, commits and flushes.
 * find returns the stored text, or null when the key is absent. exists checks for the entry's ".0"
 * file on disk.
 */
package com.xz.base.core.cache;

import android.content.Context;

import com.jakewharton.disklrucache.DiskLruCache;
import com.xz.base.util.LogUtil;
import com.xz.base.util.MD5Util;
import com.xz.base.util.StorageUtil;
import com.xz.base.util.StringUtil;

import java.io.File;
import java.io.IOException;

/**
 * 磁盘中的字符串数据
 * 
 */
public class DataDiskCache extends AbsDiskCache<String>{	
	private static final String CACHE_DIR = "data_cache";   //唯一name，此处使用最简单的缓存目录
	private static final String TAG = "DataDiskCache";

	/**
	 * Does not open the cache; mContext, mMaxSize and init are all left unset.
	 */
	public DataDiskCache() {
	}

	public DataDiskCache(Context context, int maxSizeInMB) {
		mContext = context;
		this.mMaxSize = maxSizeInMB;
		init(CACHE_DIR);
	}
	
	@Override
	public boolean save(String key, String value) {
		boolean isOk = false;
		if (StringUtil.isBlank(key) || value == null) {
			return isOk;
		}
		
		// The threshold here is 10; when the check fails, save returns false and nothing is
		// written.
		boolean sdcardIsOk = StorageUtil.checkSDCard(mContext, 10);
		if (sdcardIsOk) {
			String keyUri = MD5Util.hashKey(key);
			try {
				DiskLruCache.Editor editor = mDiskLruCache.edit(keyUri); 	
                if (editor != null) 
                {
                    // Editor.set writes the whole string as the single value of the entry.
                    editor.set(0, value); 
                    editor.commit();
                    flush();
                }
                // Also reached when edit returned null because the entry was busy, in which case
                // nothing was written.
                isOk = true;
			} catch (IOException ex) {
				LogUtil.error(TAG, "保存数据到磁盘时出错", ex);
			}
		}
		return isOk;
	}

	@Override
	public boolean exists(String uri) {
		String key = MD5Util.hashKey(uri);
		// There is no blank check, unlike save. The ".0" suffix matches DiskLruCache's file name
		// for value index 0.
		File cacheFile = new File(mCacheFileDir + File.separator + key + ".0"); //磁盘缓存文件默认是0后缀的
		return cacheFile.exists();
	}

	@Override
	public String find(String key) {
		String data = null;
		String keyUri = MD5Util.hashKey(key);
		try {
			DiskLruCache.Snapshot snapshot = mDiskLruCache.get(keyUri);
			if (snapshot != null) {				
				// Reads the full value as text; a missing entry leaves data null.
				data = snapshot.getString(0);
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
			// After delete the cache is closed, so it must be reopened through init before further
			// use.
			mDiskLruCache.delete();  
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
	}
}
