/*
 * Builds the absolute HTTP endpoint addresses the client calls, with one static getter per server
 * action. Each getter joins a fixed server prefix, a module path and an action name, and builds a
 * new string on every call. DataCacheAccess also uses several of these strings as disk-cache keys,
 * sometimes with parameters appended. Their exact text therefore matters for cached data as well
 * as for network requests.
 */
package com.xz.ydls.access;

/**
 * APIurl接口
 */
public class ApiUrl {

    /**
     * Every getter repeats the same scheme, host and port literally, so moving the server means
     * editing each one. The module prefix ends in a slash, so the action name is appended with no
     * separator.
     */
    public final static String getCheckVersionUrl() {
        return "http://www.app-server.example:8080/api/client/common/" + "check_version";
    }

    /**
     * The rank getters share one module path and differ only in the final action segment, list
     * versus content.
     */
    public final static String getQueryRingRankUrl() {
        return "http://www.app-server.example:8080/api/client/ring/rank/" + "query_list";
    }

    public final static String getQueryRingRankContentUrl() {
        return "http://www.app-server.example:8080/api/client/ring/rank/" + "query_content";
    }

    /**
     * The channel index list address is used unchanged as a cache key. DataCacheAccess appends
     * type and id segments to the channel list and channel content addresses.
     */
    public final static String getQueryRingChannelIndexListUrl() {
        return "http://www.app-server.example:8080/api/client/ring/channel/" + "query_index_list";
    }

    public final static String getQueryRingChannelListUrl() {
        return "http://www.app-server.example:8080/api/client/ring/channel/" + "query_list";
    }

    public final static String getQueryRingChannelContentUrl() {
        return "http://www.app-server.example:8080/api/client/ring/channel/" + "query_content";
    }

    public final static String getQueryMusicChannelContentUrl() {
        return "http://www.app-server.example:8080/api/client/music/channel/" + "query_content";
    }

    public final static String getQueryMusicHotListUrl() {
        return "http://www.app-server.example:8080/api/client/music/" + "query_hot_list";
    }

    public final static String getQueryMusicChannelListUrl() {
        return "http://www.app-server.example:8080/api/client/music/channel/" + "query_list";
    }

    /**
     * The hot-word and search-list addresses double as cache keys. The search-list key is this
     * address plus a slash and the search key id.
     */
    public final static String getQueryHotWordListUrl() {
        return "http://www.app-server.example:8080/api/client/search/" + "query_hot_word_list";
    }

    public final static String getQuerySearchListUrl() {
        return "http://www.app-server.example:8080/api/client/search/" + "query_list";
    }

    public final static String getQuerySquareListUrl() {
        return "http://www.app-server.example:8080/api/client/work/square/" + "query_list";
    }

    public final static String getQuerySquareContentUrl() {
        return "http://www.app-server.example:8080/api/client/work/square/" + "query_content";
    }

    /**
     * The collect and recommend lists are cached under these user-module addresses followed by a
     * slash and the user id or type.
     */
    public final static String getQueryCollectListUrl() {
        return "http://www.app-server.example:8080/api/client/user/" + "query_collect_list";
    }

    public final static String getQueryWorkListUrl() {
        return "http://www.app-server.example:8080/api/client/user/" + "query_work_list";
    }

    public final static String getQueryRecommendListUrl() {
        return "http://www.app-server.example:8080/api/client/user/" + "query_recommend_list";
    }

    public final static String getSendLoginCodeUrl() {
        return "http://www.app-server.example:8080/api/client/biz/" + "send_login_code";
    }

    /**
     * The action name matches getQueryRecommendListUrl, but the module path differs (ring versus
     * user), so the two getters give distinct cache keys.
     */
    public final static String getQueryRingRecommendListUrl() {
        return "http://www.app-server.example:8080/api/client/ring/" + "query_recommend_list";
    }

    public final static String getSendSmsUrl() {
        return "http://www.app-server.example:8080/api/client/biz/" + "send_sms";
    }

    public final static String getOpenAccountUrl() {
        return "http://www.app-server.example:8080/api/client/biz/" + "open_account";
    }

    public final static String getSetDiyUrl() {
        return "http://www.app-server.example:8080/api/client/biz/" + "set_diy";
    }

    public final static String getSetCountUrl() {
        return "http://www.app-server.example:8080/api/client/biz/" + "set_count";
    }

    public final static String getCollectUrl() {
        return "http://www.app-server.example:8080/api/client/biz/" + "collect";
    }

    public final static String getShareUrl() {
        return "http://www.app-server.example:8080/api/client/biz/" + "share";
    }

    /**
     * The action segment is returned exactly as written and has to match the server's route
     * character for character.
     */
    public final static String getSubmitAdviceUrl() {
        return "http://www.app-server.example:8080/api/client/user/" + "submit_adivce";
    }

    public final static String getEditNickNameUrl() {
        return "http://www.app-server.example:8080/api/client/user/" + "edit_nick_name";
    }

    public final static String getEditAvatarUrl() {
        return "http://www.app-server.example:8080/api/client/user/" + "edit_avatar";
    }

    public final static String getLoginUrl() {
        return "http://www.app-server.example:8080/api/client/user/" + "login";
    }

    public final static String getRegisterUrl() {
        return "http://www.app-server.example:8080/api/client/user/" + "register";
    }

    public final static String getEditAddressUrl() {
        return "http://www.app-server.example:8080/api/client/user/" + "edit_address";
    }

    public final static String getQueryRegionUrl() {
        return "http://www.app-server.example:8080/api/client/common/" + "query_region";
    }

    /**
     * There are two config getters on different modules: this one under config with action
     * query_info, and getQueryConfigInfoUrl under common with action query_config_info.
     */
    public final static String getQueryConfigUrl() {
        return "http://www.app-server.example:8080/api/client/config/" + "query_info";
    }

    public final static String getQueryMessageListUrl() {
        return "http://www.app-server.example:8080/api/client/message/" + "query_list";
    }

    public final static String getSaveErrorLogUrl() {
        return "http://www.app-server.example:8080/api/client/common/" + "save_error_log";
    }

    public final static String getQueryConfigInfoUrl() {
        return "http://www.app-server.example:8080/api/client/common/" + "query_config_info";
    }
}
