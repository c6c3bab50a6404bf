/*
 * Abstract base for disk caches built on DiskLruCache. A subclass sets mContext and mMaxSize and
 * then calls init with a directory name. init resolves the directory through DiskCacheUtil,
 * creates it if needed and opens mDiskLruCache in it. The subclass's save, exists, find, remove,
 * flush, close and delete all work on that shared directory and cache instance.
 */
package com.xz.base.core.cache;

import android.content.Context;

import com.jakewharton.disklrucache.DiskLruCache;
import com.xz.base.util.OSUtil;

import java.io.File;

/**
 * 本地磁盘缓存抽象
 * 
 */
public abstract class AbsDiskCache<T> 
{
	protected Context mContext; 
	protected File mCacheFileDir;
	protected DiskLruCache mDiskLruCache;
	/**
	 * Size limit in megabytes; it must be assigned before init, which converts it to bytes.
	 */
	protected int mMaxSize;
    
    /** 
     * 构造磁盘缓存，mMaxSize为最大可用的空间，单位：MB
     * @param uniqueName 缓存目录名
     */
    protected void init(String uniqueName)
    {
        try
        {
        	mCacheFileDir = DiskCacheUtil.getDiskCacheDir(mContext, uniqueName); 
            if (mCacheFileDir != null) 
            {
                if (!mCacheFileDir.exists()) 
                {
                	mCacheFileDir.mkdirs(); 
                }
                // The app version is passed to DiskLruCache.open, and that library discards
                // existing entries when the version differs from the one recorded in the cache.
                int versionCode = OSUtil.getAppVersion(mContext);
                // Value count 1 means each entry has exactly one file, at index 0. For example,
                // mMaxSize 20 gives 20*1024*1024 = 20971520 bytes; the int product stays in range
                // only up to 2047 MB.
                mDiskLruCache = DiskLruCache.open(mCacheFileDir, versionCode, 1, mMaxSize * 1024 * 1024); //单位是B
            }
        }
        catch (Exception ex)
        {
            // Any failure is only printed, so mCacheFileDir or mDiskLruCache can remain unset
            // after init returns.
            ex.printStackTrace();
        }        
    }     
    
    public String getCacheFileDirPath()
    {
    	// Needs a directory already resolved by init.
    	return mCacheFileDir.getAbsolutePath();
    }
    
    /**
     * 向磁盘中写入数据
     * @param key
     * @param value
     * @return
     */
    public abstract boolean save(String key, T value);
    
    /**
     * 检测是否存在指定的文件
     * @param key
     * @return
     */
    public abstract boolean exists(String key);
    
    /**
     * 从磁盘中读取指定key的数据
     * @param key
     * @return
     */
    public abstract T find(String key);
    
    /**
     * 从磁盘中删除指定的数据
     * @param key
     */
    public abstract void remove(String key);
   
    /**
     * 将缓存写入磁盘
     */
    public abstract void flush();
    
    /**
     * 关闭缓存
     */
    public abstract void close();

    /**
     * 删除缓存
     */
    public abstract void delete();
}
