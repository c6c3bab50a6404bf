/*
 * Reads JSON responses stored on disk under endpoint-based keys and turns them back into typed
 * response objects. Each query method builds a key from an ApiUrl address plus optional path
 * segments, looks it up through getCache and parses the decoded text with fastjson. A miss, a
 * malformed entry or a parse failure each yield null. The hasCacheOf methods build the same keys
 * but only test whether the key exists. The disk cache is fetched from GlobalApp on every access
 * and kept in one shared field, and the class is reached through a single lazily created instance.
 */
package com.xz.ydls.access.cache;

import com.alibaba.fastjson.JSON;
import com.xz.base.core.cache.AbsDiskCache;
import com.xz.base.model.CacheData;
import com.xz.base.util.Base64Util;
import com.xz.base.util.LogUtil;
import com.xz.base.util.StringUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.access.ApiUrl;
import com.xz.ydls.access.model.resp.QueryCollectListResp;
import com.xz.ydls.access.model.resp.QueryHotWordListResp;
import com.xz.ydls.access.model.resp.QueryRecommendListResp;
import com.xz.ydls.access.model.resp.QueryRingChannelContentResp;
import com.xz.ydls.access.model.resp.QueryRingChannelIndexListResp;
import com.xz.ydls.access.model.resp.QueryRingChannelListResp;
import com.xz.ydls.access.model.resp.QuerySearchListResp;

/**
 * 缓存Access
 */
public class DataCacheAccess {
    private static final String TAG = "DataCacheAccess.";

    /**
     * The JVM initializes this nested class, and so creates the one instance, the first time
     * getInstance reads it. Class-initialization locking keeps the instance from being created
     * twice.
     */
    private static class DataCacheAccessHolder {
        private static DataCacheAccess mInstance = new DataCacheAccess();
    }

    public static DataCacheAccess getInstance() {
        return DataCacheAccessHolder.mInstance;
    }

    ////////////////////////////////////////////////////////////////////////////////////

    /**
     * 获取缓存数据
     * @param url
     * @return
     */
    private CacheData getCache(String url) {
        // The cache reference is read again from the application object on each call rather than
        // once in a constructor. It is therefore only needed after GlobalApp has been set up.
        mDataDiskCache = GlobalApp.getInstance().getDataDiskCache();
        CacheData data = null;
        String encodeData = mDataDiskCache.find(url);
        if (StringUtil.isBlank(encodeData)) {
            data = new CacheData(false);
        } else {
            // A stored entry has the form base64Data#extra: the first part is decoded into JSON
            // text, and the second is handed to CacheData as it stands. Base64 text never contains
            // '#', so the split cannot fall inside the data. "QUJD#x" gives two parts, while
            // "QUJD#" gives only one part because split drops trailing empty strings, and it is
            // reported as no cache.
            String[] array = encodeData.split("#");
            if (array.length < 2) {
                data = new CacheData(false);
            } else {
                data = new CacheData(true, Base64Util.decode(array[0]), array[1]);
            }
        }
        return data;
    }

    /**
     * 消除缓存
     * @param url
     */
    public void clearCache(String url) {
        // A blank URL is ignored, so no removal is attempted with an empty key.
        if (StringUtil.isBlank(url)) {
            return;
        }
        mDataDiskCache = GlobalApp.getInstance().getDataDiskCache();
        mDataDiskCache.remove(url);
    }

    public boolean hasCache(String url) {
        boolean flag = false;
        // A blank URL is reported as not cached without touching the disk cache.
        if (StringUtil.isBlank(url)) {

        } else {
            mDataDiskCache = GlobalApp.getInstance().getDataDiskCache();
            flag = mDataDiskCache.exists(url);
        }
        return flag;
    }

    ////////////////////////////////////////////////////////////////////////////////////

    private AbsDiskCache<String> mDataDiskCache;

    public QueryRecommendListResp queryRingRecommendList() {
        QueryRecommendListResp result = null;
        try {
            String reqUrl = ApiUrl.getQueryRingRecommendListUrl();
            // For lists without parameters the key is the bare endpoint address. has_cache is
            // false for missing, blank or malformed entries, and result then stays null.
            CacheData cacheData = getCache(reqUrl);
            if (cacheData.has_cache()) {
                result = JSON.parseObject(cacheData.getData(),QueryRecommendListResp.class);
            }
        } catch (Exception e) {
            LogUtil.error(TAG+" QueryRecommendList",e.getMessage(),e);
        }
        return result;
    }

    public QueryRingChannelIndexListResp queryRingChannelIndexList() {
        QueryRingChannelIndexListResp result = null;
        try {
            String reqUrl = ApiUrl.getQueryRingChannelIndexListUrl();
            CacheData cacheData = getCache(reqUrl);
            if (cacheData.has_cache()) {
                result = JSON.parseObject(cacheData.getData(),QueryRingChannelIndexListResp.class);
            }
        } catch (Exception e) {
            LogUtil.error(TAG+"QueryRingChannelIndexList",e.getMessage(),e);
        }
        return result;
    }

    public QueryRingChannelListResp queryRingChannelList(Integer type) {
        QueryRingChannelListResp result = null;
        try {
            String reqUrl = ApiUrl.getQueryRingChannelListUrl();
            // String concatenation turns a null type into the text "null", so a null type reads
            // the entry under .../query_list/null instead of failing. A type of 2 gives the list
            // address followed by "/2".
            String key = reqUrl+"/"+type;
            CacheData cacheData = getCache(key);
            if (cacheData.has_cache()) {
                result = JSON.parseObject(cacheData.getData(),QueryRingChannelListResp.class);
            }
        } catch (Exception e) {
            LogUtil.error(TAG+"QueryRingChannelList",e.getMessage(),e);
        }
        return result;
    }

    public QueryRingChannelContentResp queryRingChannelContent(String id,Integer type_id) {
        QueryRingChannelContentResp result = null;
        try {
            String reqUrl = ApiUrl.getQueryRingChannelContentUrl();
            // id and type_id become path segments in that order: id "a1" with type_id 3 gives
            // .../query_content/a1/3. Swapping the segments would miss the stored entries.
            String key = reqUrl+"/"+id+"/"+type_id;
            CacheData cacheData = getCache(key);
            if (cacheData.has_cache()) {
                result = JSON.parseObject(cacheData.getData(),QueryRingChannelContentResp.class);
            }
        } catch (Exception e) {
            LogUtil.error(TAG+"QueryRingChannelContent",e.getMessage(),e);
        }
        return result;
    }

    public QueryHotWordListResp queryHotWordList() {
        QueryHotWordListResp result = null;
        try {
            String reqUrl = ApiUrl.getQueryHotWordListUrl();
            CacheData cacheData = getCache(reqUrl);
            if (cacheData.has_cache()) {
                result = JSON.parseObject(cacheData.getData(),QueryHotWordListResp.class);
            }
        } catch (Exception e) {
            LogUtil.error(TAG+"QueryHotWordList",e.getMessage(),e);
        }
        return result;
    }

    public QuerySearchListResp querySearchList(String key_id) {
        QuerySearchListResp result = null;
        try {
            String reqUrl = ApiUrl.getQuerySearchListUrl();
            String key = reqUrl+"/"+key_id;
            CacheData cacheData = getCache(key);
            // The key is built even for a blank key_id, but the text is parsed only when key_id
            // has content, so a blank search returns null here. hasCacheOfSearchList has no such
            // check and can return true for the same key.
            if (cacheData.has_cache() && StringUtil.isNotBlank(key_id)) {
                result = JSON.parseObject(cacheData.getData(),QuerySearchListResp.class);
            }
        } catch (Exception e) {
            LogUtil.error(TAG+"QuerySearchList",e.getMessage(),e);
        }
        return result;
    }

    public QueryCollectListResp queryCollectList(String user_id) {
        QueryCollectListResp result = null;
        try {
            String reqUrl = ApiUrl.getQueryCollectListUrl();
            // Collect lists are keyed per user, so different user ids never share an entry.
            String key = reqUrl+"/"+user_id;
            CacheData cacheData = getCache(key);
            if (cacheData.has_cache()) {
                result = JSON.parseObject(cacheData.getData(),QueryCollectListResp.class);
            }
        } catch (Exception e) {
            LogUtil.error(TAG+"QueryCollectList",e.getMessage(),e);
        }
        return result;
    }

    public QueryRecommendListResp queryRecommendList(Integer type) {
        QueryRecommendListResp result = null;
        try {
            String reqUrl = ApiUrl.getQueryRecommendListUrl();
            String key = reqUrl+"/"+type;
            CacheData cacheData = getCache(key);
            if (cacheData.has_cache()) {
                result = JSON.parseObject(cacheData.getData(),QueryRecommendListResp.class);
            }
        } catch (Exception e) {
            LogUtil.error(TAG+"queryRecommendList",e.getMessage(),e);
        }
        return result;
    }

    public boolean hasCacheOfRingRecommendList() {
        // Each hasCacheOf method rebuilds its key exactly as the matching query method does, so
        // the two have to change together. Only the key's existence is tested, so a malformed or
        // unparseable entry still counts as cached while the query method returns null for it.
        String key = ApiUrl.getQueryRingRecommendListUrl();
        return hasCache(key);
    }

    public boolean hasCacheOfRingChannelIndexList() {
        String key = ApiUrl.getQueryRingChannelIndexListUrl();
        return hasCache(key);
    }

    public boolean hasCacheOfRingChannelList(Integer type) {
        String reqUrl = ApiUrl.getQueryRingChannelListUrl();
        String key = reqUrl+"/"+type;
        return hasCache(key);
    }

    public boolean hasCacheOfRingChannelContent(String id,Integer type_id) {
        String reqUrl = ApiUrl.getQueryRingChannelContentUrl();
        String key = reqUrl+"/"+id+"/"+type_id;
        return hasCache(key);
    }

    public boolean hasCacheOfHotWordList() {
        String key = ApiUrl.getQueryHotWordListUrl();
        return hasCache(key);
    }

    public boolean hasCacheOfSearchList(String key_id) {
        String reqUrl = ApiUrl.getQuerySearchListUrl();
        String key = reqUrl+"/"+key_id;
        return hasCache(key);
    }

    public boolean hasCacheOfRecommendList(Integer type) {
        String reqUrl = ApiUrl.getQueryRecommendListUrl();
        String key = reqUrl+"/"+type;
        return hasCache(key);
    }
}
