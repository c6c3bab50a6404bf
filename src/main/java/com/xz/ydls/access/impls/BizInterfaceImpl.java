/*
 * Implements IBizInterface as one shared instance that turns each business call into a JSON
 * request, sends it through HttpClientUtil.postJson and parses the reply string into a typed
 * response with fastjson. Each interface method catches any exception, logs it, reports it through
 * saveErrorLog (except saveErrorLog itself) and, apart from upload, returns a failure response
 * built from mErrorMsg instead of throwing. Several list queries add a first-page disk cache:
 * getCache supplies the stored last-update time, the request carries it, and the reply is either
 * saved with setCache or replaced by the cached copy when the server says nothing is new.
 * mErrorMsg is rewritten by setErrorMsg or by the offline branches just before each failure
 * response reads it. upload differs from the rest: it posts a file through FinalHttp and reports
 * through the caller's callback.
 */
package com.xz.ydls.access.impls;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.xz.base.core.cache.AbsDiskCache;
import com.xz.base.core.net.HttpClientUtil;
import com.xz.base.model.CacheData;
import com.xz.base.model.net.req.BaseReq;
import com.xz.base.model.net.resp.BaseResp;
import com.xz.base.model.net.resp.CheckVersionResp;
import com.xz.base.util.Base64Util;
import com.xz.base.util.LogUtil;
import com.xz.base.util.NetUtil;
import com.xz.base.util.StringUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.MyCrashHandler;
import com.xz.ydls.R;
import com.xz.ydls.access.ApiUrl;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.req.CollectReq;
import com.xz.ydls.access.model.req.EditAvatarReq;
import com.xz.ydls.access.model.req.EditNickNameReq;
import com.xz.ydls.access.model.req.LoginReq;
import com.xz.ydls.access.model.req.OpenAccountReq;
import com.xz.ydls.access.model.req.QueryCollectListReq;
import com.xz.ydls.access.model.req.QueryHotWordListReq;
import com.xz.ydls.access.model.req.QueryMusicChannelContentReq;
import com.xz.ydls.access.model.req.QueryMusicChannelListReq;
import com.xz.ydls.access.model.req.QueryMusicHotListReq;
import com.xz.ydls.access.model.req.QueryRecommendListReq;
import com.xz.ydls.access.model.req.QueryRingChannelContentReq;
import com.xz.ydls.access.model.req.QueryRingChannelIndexListReq;
import com.xz.ydls.access.model.req.QueryRingChannelListReq;
import com.xz.ydls.access.model.req.QueryRingRankContentReq;
import com.xz.ydls.access.model.req.QueryRingRankListReq;
import com.xz.ydls.access.model.req.QueryRingRecommendListReq;
import com.xz.ydls.access.model.req.QuerySearchListReq;
import com.xz.ydls.access.model.req.QuerySquareContentReq;
import com.xz.ydls.access.model.req.QuerySquareListReq;
import com.xz.ydls.access.model.req.QueryWorkListReq;
import com.xz.ydls.access.model.req.SaveErrorLogReq;
import com.xz.ydls.access.model.req.SendLoginCodeReq;
import com.xz.ydls.access.model.req.SendSmsReq;
import com.xz.ydls.access.model.req.SetCountReq;
import com.xz.ydls.access.model.req.SetDiyReq;
import com.xz.ydls.access.model.req.ShareReq;
import com.xz.ydls.access.model.req.SubmitAdviceReq;
import com.xz.ydls.access.model.req.SyncUploadReq;
import com.xz.ydls.access.model.resp.CollectResp;
import com.xz.ydls.access.model.resp.LoginResp;
import com.xz.ydls.access.model.resp.QueryCollectListResp;
import com.xz.ydls.access.model.resp.QueryConfigInfoResp;
import com.xz.ydls.access.model.resp.QueryHotWordListResp;
import com.xz.ydls.access.model.resp.QueryMusicChannelContentResp;
import com.xz.ydls.access.model.resp.QueryMusicChannelListResp;
import com.xz.ydls.access.model.resp.QueryMusicHotListResp;
import com.xz.ydls.access.model.resp.QueryRecommendListResp;
import com.xz.ydls.access.model.resp.QueryRingChannelContentResp;
import com.xz.ydls.access.model.resp.QueryRingChannelIndexListResp;
import com.xz.ydls.access.model.resp.QueryRingChannelListResp;
import com.xz.ydls.access.model.resp.QueryRingRankContentResp;
import com.xz.ydls.access.model.resp.QueryRingRankListResp;
import com.xz.ydls.access.model.resp.QuerySearchListResp;
import com.xz.ydls.access.model.resp.QuerySquareContentResp;
import com.xz.ydls.access.model.resp.QuerySquareListResp;
import com.xz.ydls.access.model.resp.QueryWorkListResp;
import com.xz.ydls.access.model.resp.SetDiyResp;
import com.xz.ydls.domain.entity.AppInfo;
import com.xz.ydls.domain.enums.EnumCollectType;
import com.xz.ydls.domain.enums.EnumErrorLogType;
import com.xz.ydls.util.SharePreferenceUtil;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * The single instance is shared by every caller, so mErrorMsg and mDataDiskCache are written by
 * whichever call runs last, and each failure path sets mErrorMsg immediately before building its
 * response.
 */
public class BizInterfaceImpl implements IBizInterface {
	/**
	 * Log and error-report tags are this prefix plus a method label, e.g. TAG+"checkVersion" gives
	 * "BizInterfaceImpl.checkVersion".
	 */
	private static final String TAG = "BizInterfaceImpl.";
	/**
	 * Static and overwritten on every getInstance call, so string resources, network checks and
	 * preferences use the context from the most recent caller; getInstance is the only way shown
	 * to reach the instance, so it is set before any method runs.
	 */
	private static Context mContext = null;
	/**
	 * Not initialised here; getCache and setCache fetch it from GlobalApp on every use and store
	 * it, so this field only holds the last cache fetched.
	 */
	private AbsDiskCache<String> mDataDiskCache;
	/**
	 * Text placed in failure responses; setErrorMsg or an offline branch replaces it before each
	 * use, so the initial value only matters if neither has run.
	 */
	private String mErrorMsg = "服务端错误，请联系客服";

	/**
	 * Holder idiom: the JVM initialises this nested class, and so creates the instance, on the
	 * first getInstance call, and class initialisation runs once, giving one instance without
	 * explicit locking.
	 */
	private static class BizInterfaceImplHolder {
		private static BizInterfaceImpl mInstance = new BizInterfaceImpl();
	}

	/**
	 * Always returns the same instance whatever context is passed; the context only replaces the
	 * static mContext.
	 */
	public static BizInterfaceImpl getInstance(Context context){
		mContext = context;
		return BizInterfaceImplHolder.mInstance;
	}

	/**
	 * Chooses the failure text after an exception: with a connection present any failure counts as
	 * server_error, without one it is net_error. Connectivity is checked at the moment of failure,
	 * not when the request started.
	 */
	private void setErrorMsg(){
		boolean flag = isNetworkAvailable();
		if(flag){
			mErrorMsg = mContext.getString(R.string.server_error);
		}
		else{
			mErrorMsg = mContext.getString(R.string.net_error);
		}
	}

	/**
	 * Used both to pick the failure message and, in the cached queries, to skip the request
	 * entirely and answer from cache state when offline.
	 */
	private boolean isNetworkAvailable(){
		return NetUtil.isNetworkConnected(mContext);
	}

	/**
	 * Sends a bare BaseReq with no method-specific fields; on failure the error report carries a
	 * null user id and the caller gets CheckVersionResp(false, message).
	 */
	@Override
	public CheckVersionResp checkVersion(){
		CheckVersionResp resp;
		try{
			String reqUrl = ApiUrl.getCheckVersionUrl();
			BaseReq req = new BaseReq();
			String reqJson = JSON.toJSONString(req);
			// postJson returns the reply as a String, so the call blocks the calling thread until
			// it completes; any I/O or parse exception jumps to the catch below.
			String resJson= HttpClientUtil.postJson(reqUrl, reqJson);
			resp = JSON.parseObject(resJson, CheckVersionResp.class);
		}
		catch (Exception ex){
			LogUtil.error(TAG+"checkVersion",ex.getMessage(),ex);
			saveErrorLog(null, EnumErrorLogType.接口异常.getValue(),TAG+"checkVersion",ex.getMessage(),ex);
			setErrorMsg();
			resp = new CheckVersionResp(false, mErrorMsg);
		}
		return resp;
	}

	@Override
	public BaseResp saveErrorLog(String user_id, Integer type, String tag, String content, Throwable throwable){
		BaseResp resp;
		try{
			String reqUrl = ApiUrl.getSaveErrorLogUrl();
            // A non-blank content is bracketed and prefixed to the exception details, e.g. content
            // "timeout" gives "【timeout】" followed by MyCrashHandler's exception and OS text;
            // blank content sends the details alone.
            String errorContent = StringUtil.isNotBlank(content)?"【"+content+"】"+ MyCrashHandler.getInstance().getExceptionInfoWithOSInfo(throwable):MyCrashHandler.getInstance().getExceptionInfoWithOSInfo(throwable);
            // Every report carries the AppInfo kept in shared preferences, read through the shared
            // mContext.
            AppInfo appInfo = SharePreferenceUtil.getInstance(mContext).getAppInfo();
            SaveErrorLogReq req = new SaveErrorLogReq(appInfo, user_id, type,tag,errorContent);
			String reqJson = JSON.toJSONString(req);
			String resJson= HttpClientUtil.postJson(reqUrl, reqJson);
			resp = JSON.parseObject(resJson, BaseResp.class);
		}
		catch (Exception ex){
			// This catch only logs and builds a failure response; it never calls saveErrorLog
			// again, so a failing report cannot recurse.
			LogUtil.error(TAG+"saveErrorLog",ex.getMessage(),ex);
			setErrorMsg();
			resp = new BaseResp(false, mErrorMsg);
		}
		return resp;
	}


	/**
	 * Takes no parameters; the request is a fresh QueryRingRankListReq and failures are reported
	 * with a null id.
	 */
	@Override
	public QueryRingRankListResp queryRingRankList() {
		QueryRingRankListResp resp;
		try{
			String reqUrl = ApiUrl.getQueryRingRankUrl();
			QueryRingRankListReq reg = new QueryRingRankListReq();
			String reqJson = JSON.toJSONString(reg);
			String resJson= HttpClientUtil.postJson(reqUrl, reqJson);
			resp = JSON.parseObject(resJson, QueryRingRankListResp.class);
		}
		catch (Exception ex){
			LogUtil.error(TAG+"QueryRingRankList",ex.getMessage(),ex);
			saveErrorLog(null,EnumErrorLogType.接口异常.getValue(),TAG+"QueryRingRankList",ex.getMessage(),ex);
			setErrorMsg();
			resp = new QueryRingRankListResp(false, mErrorMsg);
		}
		return resp;
	}

	/**
	 * Requests one page of a rank's content; rank_id doubles as the identifier in the error
	 * report.
	 */
	@Override
	public QueryRingRankContentResp queryRingRankContent(String rank_id, int page_index, int page_size) {
		QueryRingRankContentResp resp;
		try{
			String reqUrl = ApiUrl.getQueryRingRankContentUrl();
			QueryRingRankContentReq reg = new QueryRingRankContentReq(rank_id, page_index, page_size);
			String reqJson = JSON.toJSONString(reg);
			String resJson= HttpClientUtil.postJson(reqUrl, reqJson);
			resp = JSON.parseObject(resJson, QueryRingRankContentResp.class);
		}
		catch (Exception ex){
			LogUtil.error(TAG+"QueryRingRankContent",ex.getMessage(),ex);
			saveErrorLog(rank_id,EnumErrorLogType.接口异常.getValue(),TAG+"QueryRingRankContent",ex.getMessage(),ex);
			setErrorMsg();
			resp = new QueryRingRankContentResp(false, mErrorMsg);
		}
		return resp;
	}


	/**
	 * Paged but uncached: every call goes to the server with the page index and size passed
	 * straight through.
	 */
	@Override
	public QueryMusicHotListResp queryMusicHotList(int page_index, int page_size) {
		QueryMusicHotListResp resp;
		try{
			String reqUrl = ApiUrl.getQueryMusicHotListUrl();
			QueryMusicHotListReq reg = new QueryMusicHotListReq(page_index, page_size);
			String reqJson = JSON.toJSONString(reg);
			String resJson= HttpClientUtil.postJson(reqUrl, reqJson);
			resp = JSON.parseObject(resJson, QueryMusicHotListResp.class);
		}
		catch (Exception ex){
			LogUtil.error(TAG+"QueryMusicHotList",ex.getMessage(),ex);
			saveErrorLog(null,EnumErrorLogType.接口异常.getValue(),TAG+"QueryMusicHotList",ex.getMessage(),ex);
			setErrorMsg();
			resp = new QueryMusicHotListResp(false, mErrorMsg);
		}
		return resp;
	}


	/**
	 * Same flow as queryMusicHotList against the channel-list URL; failures reuse the
	 * "QueryMusicHotList" tag.
	 */
	@Override
	public QueryMusicChannelListResp queryMusicChannelList(int page_index, int page_size) {
		QueryMusicChannelListResp resp;
		try{
			String reqUrl = ApiUrl.getQueryMusicChannelListUrl();
			QueryMusicChannelListReq reg = new QueryMusicChannelListReq(page_index, page_size);
			String reqJson = JSON.toJSONString(reg);
			String resJson= HttpClientUtil.postJson(reqUrl, reqJson);
			resp = JSON.parseObject(resJson, QueryMusicChannelListResp.class);
		}
		catch (Exception ex){
			LogUtil.error(TAG+"QueryMusicHotList",ex.getMessage(),ex);
			saveErrorLog(null,EnumErrorLogType.接口异常.getValue(),TAG+"QueryMusicHotList",ex.getMessage(),ex);
			setErrorMsg();
			resp = new QueryMusicChannelListResp(false, mErrorMsg);
		}
		return resp;
	}


	/**
	 * Pages the content of one music channel; the channel id is the identifier in error reports,
	 * tagged "QueryRingChannelContent".
	 */
	@Override
	public QueryMusicChannelContentResp queryMusicChannelContent(String id, int page_index, int page_size) {
		QueryMusicChannelContentResp resp;
		try{
			String reqUrl = ApiUrl.getQueryMusicChannelContentUrl();
			QueryMusicChannelContentReq reg = new QueryMusicChannelContentReq(id, page_index, page_size);
			String reqJson = JSON.toJSONString(reg);
			String resJson= HttpClientUtil.postJson(reqUrl, reqJson);
			resp = JSON.parseObject(resJson, QueryMusicChannelContentResp.class);
		}
		catch (Exception ex){
			LogUtil.error(TAG+"QueryRingChannelContent",ex.getMessage(),ex);
			saveErrorLog(id,EnumErrorLogType.接口异常.getValue(),TAG+"QueryRingChannelContent",ex.getMessage(),ex);
			setErrorMsg();
			resp = new QueryMusicChannelContentResp(false, mErrorMsg);
		}
		return resp;
	}

	/**
	 * Parameterless and uncached; failures report a null id.
	 */
	@Override
	public QuerySquareListResp querySquareList() {
		QuerySquareListResp resp;
		try{
			String reqUrl = ApiUrl.getQuerySquareListUrl();
			QuerySquareListReq reg = new QuerySquareListReq();
			String reqJson = JSON.toJSONString(reg);
			String resJson= HttpClientUtil.postJson(reqUrl, reqJson);
			resp = JSON.parseObject(resJson, QuerySquareListResp.class);
		}
		catch (Exception ex){
			LogUtil.error(TAG+"QuerySquareList",ex.getMessage(),ex);
			saveErrorLog(null,EnumErrorLogType.接口异常.getValue(),TAG+"QuerySquareList",ex.getMessage(),ex);
			setErrorMsg();
			resp = new QuerySquareListResp(false, mErrorMsg);
		}
		return resp;
	}

	/**
	 * Passes id, type and paging straight into the request; id identifies the failure in the error
	 * report.
	 */
	@Override
	public QuerySquareContentResp querySquareContent(String id, int type, int page_index, int page_size) {
		QuerySquareContentResp resp;
		try{
			String reqUrl = ApiUrl.getQuerySquareContentUrl();
			QuerySquareContentReq reg = new QuerySquareContentReq(id, type, page_index, page_size);
			String reqJson = JSON.toJSONString(reg);
			String resJson= HttpClientUtil.postJson(reqUrl, reqJson);
			resp = JSON.parseObject(resJson, QuerySquareContentResp.class);
		}
		catch (Exception ex){
			LogUtil.error(TAG+"QuerySquareContent",ex.getMessage(),ex);
			saveErrorLog(id,EnumErrorLogType.接口异常.getValue(),TAG+"QuerySquareContent",ex.getMessage(),ex);
			setErrorMsg();
			resp = new QuerySquareContentResp(false, mErrorMsg);
		}
		return resp;
	}

	/**
	 * Builds the same bare BaseReq as checkVersion, only against the config URL and parsed as
	 * QueryConfigInfoResp.
	 */
	@Override
	public QueryConfigInfoResp queryConfigInfo() {
		QueryConfigInfoResp resp;
		try{
			String reqUrl = ApiUrl.getQueryConfigInfoUrl();
			BaseReq reg = new BaseReq();
			String reqJson = JSON.toJSONString(reg);
			String resJson= HttpClientUtil.postJson(reqUrl, reqJson);
			resp = JSON.parseObject(resJson, QueryConfigInfoResp.class);
		}
		catch (Exception ex){
			LogUtil.error(TAG+"Base",ex.getMessage(),ex);
			saveErrorLog(null,EnumErrorLogType.接口异常.getValue(),TAG+"QueryConfigInfoResp",ex.getMessage(),ex);
			setErrorMsg();
			resp = new  QueryConfigInfoResp(false, mErrorMsg);
		}
		return resp;
	}

	/**
	 * Sends the mobile number in SendSmsReq; on failure that number is the identifier in the error
	 * report.
	 */
	@Override
	public BaseResp sendSms(String mobile) {
		BaseResp resp;
		try{
			String reqUrl = ApiUrl.getSendSmsUrl();
			SendSmsReq reg = new  SendSmsReq(mobile);
			String reqJson = JSON.toJSONString(reg);
			String resJson= HttpClientUtil.postJson(reqUrl, reqJson);
			resp = JSON.parseObject(resJson, BaseResp.class);
		}
		catch (Exception ex){
			LogUtil.error(TAG+"Base",ex.getMessage(),ex);
			saveErrorLog(mobile,EnumErrorLogType.接口异常.getValue(),TAG+"Base",ex.getMessage(),ex);
			setErrorMsg();
			resp = new  BaseResp(false, mErrorMsg);
		}
		return resp;
	}

	/**
	 * Product code, verify code and mobile go in one request; only product_code is attached to an
	 * error report.
	 */
	@Override
	public BaseResp openAccount(String product_code, String verify_code, String mobile) {
		BaseResp resp;
		try{
			String reqUrl = ApiUrl.getOpenAccountUrl();
			OpenAccountReq reg = new OpenAccountReq(product_code, verify_code, mobile);
			String reqJson = JSON.toJSONString(reg);
			String resJson= HttpClientUtil.postJson(reqUrl, reqJson);
			resp = JSON.parseObject(resJson, BaseResp.class);
		}
		catch (Exception ex){
			LogUtil.error(TAG+"Base",ex.getMessage(),ex);
			saveErrorLog(product_code,EnumErrorLogType.接口异常.getValue(),TAG+"Base",ex.getMessage(),ex);
			setErrorMsg();
			resp = new BaseResp(false, mErrorMsg);
		}
		return resp;
	}

	/**
	 * The reply is parsed as SetDiyResp; mobile identifies the failure in the error report.
	 */
	@Override
	public SetDiyResp setDiy(String mobile, String verify_code, Integer resource_type, String resource_id) {
		SetDiyResp resp;
		try{
			String reqUrl = ApiUrl.getSetDiyUrl();
			SetDiyReq reg = new  SetDiyReq(mobile, verify_code, resource_type, resource_id);
			String reqJson = JSON.toJSONString(reg);
			String resJson= HttpClientUtil.postJson(reqUrl, reqJson);
			resp = JSON.parseObject(resJson, SetDiyResp.class);
		}
		catch (Exception ex){
			LogUtil.error(TAG+"Base",ex.getMessage(),ex);
			saveErrorLog(mobile,EnumErrorLogType.接口异常.getValue(),TAG+"Base",ex.getMessage(),ex);
			setErrorMsg();
			resp = new SetDiyResp(false, mErrorMsg);
		}
		return resp;
	}

	/**
	 * Forwards type and resource fields unchanged; resource_id identifies a failure.
	 */
	@Override
	public BaseResp setCount(Integer type, Integer resource_type, String resource_id) {
		BaseResp resp;
		try{
			String reqUrl = ApiUrl.getSetCountUrl();
			SetCountReq reg = new SetCountReq(type, resource_type, resource_id);
			String reqJson = JSON.toJSONString(reg);
			String resJson= HttpClientUtil.postJson(reqUrl, reqJson);
			resp = JSON.parseObject(resJson, BaseResp.class);
		}
		catch (Exception ex){
			LogUtil.error(TAG+"Base",ex.getMessage(),ex);
			saveErrorLog(resource_id,EnumErrorLogType.接口异常.getValue(),TAG+"Base",ex.getMessage(),ex);
			setErrorMsg();
			resp = new BaseResp(false, mErrorMsg);
		}
		return resp;
	}

	/**
	 * Posts to the collect URL with EnumCollectType.收藏 as the action, so collect and unCollect
	 * differ only in that value.
	 */
	@Override
	public CollectResp collect(String user_id, Integer resource_type, String resource_id) {
		CollectResp resp;
		try{
			String reqUrl = ApiUrl.getCollectUrl();
			CollectReq reg = new  CollectReq(user_id, EnumCollectType.收藏.getValue(), resource_type, resource_id);
			String reqJson = JSON.toJSONString(reg);
			String resJson= HttpClientUtil.postJson(reqUrl, reqJson);
			resp = JSON.parseObject(resJson, CollectResp.class);
		}
		catch (Exception ex){
			LogUtil.error(TAG+"Base",ex.getMessage(),ex);
			saveErrorLog(resource_id,EnumErrorLogType.接口异常.getValue(),TAG+"Base",ex.getMessage(),ex);
			setErrorMsg();
			resp = new CollectResp(false, mErrorMsg);
		}
		return resp;
	}

	/**
	 * Same URL and request class as collect; the server tells the two apart solely by
	 * EnumCollectType.取消收藏.
	 */
	@Override
	public CollectResp unCollect(String user_id, Integer resource_type, String resource_id) {
		CollectResp resp;
		try{
			String reqUrl = ApiUrl.getCollectUrl();
			CollectReq reg = new CollectReq(user_id, EnumCollectType.取消收藏.getValue(), resource_type, resource_id);
			String reqJson = JSON.toJSONString(reg);
			String resJson= HttpClientUtil.postJson(reqUrl, reqJson);
			resp = JSON.parseObject(resJson, CollectResp.class);
		}
		catch (Exception ex){
			LogUtil.error(TAG+"Base",ex.getMessage(),ex);
			saveErrorLog(resource_id,EnumErrorLogType.接口异常.getValue(),TAG+"Base",ex.getMessage(),ex);
			setErrorMsg();
			resp = new  CollectResp(false, mErrorMsg);
		}
		return resp;
	}

	/**
	 * related_id, not user_id, is attached to an error report.
	 */
	@Override
	public BaseResp share(String user_id, Integer type, String related_id) {
		BaseResp resp;
		try{
			String reqUrl = ApiUrl.getShareUrl();
			ShareReq reg = new ShareReq(user_id, type, related_id);
			String reqJson = JSON.toJSONString(reg);
			String resJson= HttpClientUtil.postJson(reqUrl, reqJson);
			resp = JSON.parseObject(resJson, BaseResp.class);
		}
		catch (Exception ex){
			LogUtil.error(TAG+"Base",ex.getMessage(),ex);
			saveErrorLog(related_id,EnumErrorLogType.接口异常.getValue(),TAG+"Base",ex.getMessage(),ex);
			setErrorMsg();
			resp = new BaseResp(false, mErrorMsg);
		}
		return resp;
	}

	/**
	 * user_id is sent in the request, but a failure is reported with a null id.
	 */
	@Override
	public QueryWorkListResp queryWorkList(String user_id, int page_index, int page_size) {
		QueryWorkListResp resp;
		try{
			String reqUrl = ApiUrl.getQueryWorkListUrl();
			QueryWorkListReq reg = new QueryWorkListReq(user_id, page_index, page_size);
			String reqJson = JSON.toJSONString(reg);
			String resJson= HttpClientUtil.postJson(reqUrl, reqJson);
			resp = JSON.parseObject(resJson, QueryWorkListResp.class);
		}
		catch (Exception ex){
			LogUtil.error(TAG+"QueryWorkList",ex.getMessage(),ex);
			saveErrorLog(null,EnumErrorLogType.接口异常.getValue(),TAG+"QueryWorkList",ex.getMessage(),ex);
			setErrorMsg();
			resp = new  QueryWorkListResp(false, mErrorMsg);
		}
		return resp;
	}

	/**
	 * The advice text itself is passed as the identifier of an error report.
	 */
	@Override
	public BaseResp submitAdvice(String content, String contact, String user_id) {
		BaseResp resp;
		try{
			String reqUrl = ApiUrl.getSubmitAdviceUrl();
			SubmitAdviceReq reg = new SubmitAdviceReq(content, contact, user_id);
			String reqJson = JSON.toJSONString(reg);
			String resJson= HttpClientUtil.postJson(reqUrl, reqJson);
			resp = JSON.parseObject(resJson, BaseResp.class);
		}
		catch (Exception ex){
			LogUtil.error(TAG+"Base",ex.getMessage(),ex);
			saveErrorLog(content,EnumErrorLogType.接口异常.getValue(),TAG+"Base",ex.getMessage(),ex);
			setErrorMsg();
			resp = new BaseResp(false, mErrorMsg);
		}
		return resp;
	}

	/**
	 * Posts mobile and verify code; the reply is parsed as LoginResp, and mobile identifies a
	 * failure.
	 */
	@Override
	public LoginResp login(String mobile, String verify_code){
		LoginResp resp;
		try{
			String reqUrl = ApiUrl.getLoginUrl();
			LoginReq reg = new  LoginReq(mobile, verify_code);
			String reqJson = JSON.toJSONString(reg);
			String resJson= HttpClientUtil.postJson(reqUrl, reqJson);
			resp = JSON.parseObject(resJson, LoginResp.class);
		}
		catch (Exception ex){
			LogUtil.error(TAG+"Base",ex.getMessage(),ex);
			saveErrorLog(mobile,EnumErrorLogType.接口异常.getValue(),TAG+"Base",ex.getMessage(),ex);
			setErrorMsg();
			resp = new LoginResp(false, mErrorMsg);
		}
		return resp;
	}


	/**
	 * The new nick name, not user_id, identifies a failure in the error report.
	 */
	@Override
	public BaseResp editNickName(String nick_name, String user_id){
		BaseResp resp;
		try{
			String reqUrl = ApiUrl.getEditNickNameUrl();
			EditNickNameReq reg = new EditNickNameReq(nick_name, user_id);
			String reqJson = JSON.toJSONString(reg);
			String resJson= HttpClientUtil.postJson(reqUrl, reqJson);
			resp = JSON.parseObject(resJson, BaseResp.class);
		}
		catch (Exception ex){
			LogUtil.error(TAG+"Base",ex.getMessage(),ex);
			saveErrorLog(nick_name,EnumErrorLogType.接口异常.getValue(),TAG+"Base",ex.getMessage(),ex);
			setErrorMsg();
			resp = new BaseResp(false, mErrorMsg);
		}
		return resp;
	}

	/**
	 * Asynchronous: FinalHttp posts the file and reports through callBack, so this method returns
	 * before the upload finishes and never touches mErrorMsg.
	 */
	@Override
	public void upload(String filePath, AjaxCallBack<String> callBack) {
		try{
			// A blank path makes the method return without invoking callBack, so the caller
			// receives neither success nor failure.
			if(!StringUtil.isBlank(filePath)){
				SyncUploadReq req = new SyncUploadReq();
				// The upload URL comes from SyncUploadReq.buildUrl rather than from ApiUrl like
				// the other calls.
				String url = req.buildUrl();
				AjaxParams params = new AjaxParams();
				File file = new File(filePath);
				// The file goes under the form field "file"; whether it exists is not checked
				// here.
				params.put("file",file);
				FinalHttp finalHttp = new FinalHttp();
				finalHttp.post(url, params, callBack);
			}
		}
		catch(Exception ex){
			LogUtil.error(TAG+"Base", ex.getMessage(), ex);
			saveErrorLog(filePath,EnumErrorLogType.接口异常.getValue(),TAG+"Base",ex.getMessage(),ex);
			// Only exceptions thrown while setting up the post reach this catch; they are passed
			// to onFailure with error code 0 and the exception message.
			callBack.onFailure(ex, 0, ex.getMessage());
		}
	}

	/**
	 * Sends the avatar value with user_id; the avatar value identifies a failure.
	 */
	@Override
	public BaseResp editAvatar(String avatar, String user_id){
		BaseResp resp;
		try{
			String reqUrl = ApiUrl.getEditAvatarUrl();
			EditAvatarReq reg = new EditAvatarReq(avatar, user_id);
			String reqJson = JSON.toJSONString(reg);
			String resJson= HttpClientUtil.postJson(reqUrl, reqJson);
			resp = JSON.parseObject(resJson, BaseResp.class);
		}
		catch (Exception ex){
			LogUtil.error(TAG+"Base",ex.getMessage(),ex);
			saveErrorLog(avatar,EnumErrorLogType.接口异常.getValue(),TAG+"Base",ex.getMessage(),ex);
			setErrorMsg();
			resp = new BaseResp(false, mErrorMsg);
		}
		return resp;
	}

	/**
	 * Uses its own login-code URL and request class, separate from sendSms, with the same
	 * mobile-only payload.
	 */
	@Override
	public BaseResp sendLoginCode(String mobile) {
		BaseResp resp;
		try{
			String reqUrl = ApiUrl.getSendLoginCodeUrl();
			SendLoginCodeReq reg = new SendLoginCodeReq(mobile);
			String reqJson = JSON.toJSONString(reg);
			String resJson= HttpClientUtil.postJson(reqUrl, reqJson);
			resp = JSON.parseObject(resJson, BaseResp.class);
		}
		catch (Exception ex){
			LogUtil.error(TAG+"Base",ex.getMessage(),ex);
			saveErrorLog(mobile,EnumErrorLogType.接口异常.getValue(),TAG+"Base",ex.getMessage(),ex);
			setErrorMsg();
			resp = new BaseResp(false, mErrorMsg);
		}
		return resp;
	}

	/**
	 * Cached query: reads the page-1 cache for this URL, sends its timestamp, and either stores
	 * the new reply or returns the cached one. Pages after the first never read or write cache, so
	 * their requests carry a null last_update_time.
	 */
	@Override
	public QueryRecommendListResp queryRingRecommendList(int page_index, int page_size) {
		QueryRecommendListResp result;
		try{
			String reqUrl = ApiUrl.getQueryRingRecommendListUrl();
			String last_update_time = null;
			CacheData cacheData = getCache(reqUrl, page_index);
			if(cacheData.has_cache()){
				last_update_time = cacheData.getLast_update_time();
			}
			// Checked after reading the cache so the offline branch can still tell the caller
			// whether cached data exists.
			boolean flag = isNetworkAvailable();
			if(flag) {
				QueryRingRecommendListReq reg = new QueryRingRecommendListReq(page_index, page_size, last_update_time);
				String reqJson = JSON.toJSONString(reg);
				String resJson= HttpClientUtil.postJson(reqUrl, reqJson);
				result = JSON.parseObject(resJson, QueryRecommendListResp.class);
				// has_new means the server sent fresh data: the raw reply JSON is stored with
				// result.getNow() as the timestamp the next request will send.
				if(result.has_new()){
					setCache(reqUrl, resJson, page_index, result.getNow());
				}
				else{
					// Otherwise the live reply is discarded and the cached JSON is reparsed and
					// flagged has_cache, so the caller sees the stored data.
					result = JSON.parseObject(cacheData.getData(), QueryRecommendListResp.class);
					result.setHas_cache(true);
				}
			}
			else{
				// Offline: mErrorMsg is set straight to net_error without setErrorMsg, and the
				// failure response only flags whether a cache entry exists; the cached data itself
				// is not returned.
				mErrorMsg = mContext.getString(R.string.net_error);
				result = new QueryRecommendListResp(false, mErrorMsg);
				result.setHas_cache(cacheData.has_cache());
			}
		}
		catch (Exception ex){
			LogUtil.error(TAG+" QueryRecommendList",ex.getMessage(),ex);
			saveErrorLog(null,EnumErrorLogType.接口异常.getValue(),TAG+" QueryRecommendList",ex.getMessage(),ex);
			setErrorMsg();
			result = new QueryRecommendListResp(false, mErrorMsg);
		}
		return result;
	}

	/**
	 * Not paged, so it always uses page 1 and is always eligible for cache; the key is the bare
	 * URL.
	 */
	@Override
	public QueryRingChannelIndexListResp queryRingChannelIndexList() {
		QueryRingChannelIndexListResp result;
		try{
			String reqUrl = ApiUrl.getQueryRingChannelIndexListUrl();
			String last_update_time = null;
			CacheData cacheData = getCache(reqUrl, 1);
			if(cacheData.has_cache()){
				last_update_time = cacheData.getLast_update_time();
			}
			boolean flag = isNetworkAvailable();
			if(flag) {
				QueryRingChannelIndexListReq reg = new QueryRingChannelIndexListReq(last_update_time);
				String reqJson = JSON.toJSONString(reg);
				String resJson= HttpClientUtil.postJson(reqUrl, reqJson);
				result = JSON.parseObject(resJson, QueryRingChannelIndexListResp.class);
				if(result.has_new()){
					setCache(reqUrl, resJson, 1, result.getNow());
				}
				else{
					result = JSON.parseObject(cacheData.getData(), QueryRingChannelIndexListResp.class);
					result.setHas_cache(true);
				}
			}
			else{
				mErrorMsg = mContext.getString(R.string.net_error);
				result = new QueryRingChannelIndexListResp(false, mErrorMsg);
				result.setHas_cache(cacheData.has_cache());
			}
		}
		catch (Exception ex){
			LogUtil.error(TAG+"QueryRingChannelIndexList",ex.getMessage(),ex);
			saveErrorLog(null,EnumErrorLogType.接口异常.getValue(),TAG+"QueryRingChannelIndexList",ex.getMessage(),ex);
			setErrorMsg();
			result = new QueryRingChannelIndexListResp(false, mErrorMsg);
		}
		return result;
	}


	/**
	 * The cache key adds the type, e.g. type 3 gives URL+"/3" and a null type gives URL+"/null",
	 * so each type has its own entry and timestamp.
	 */
	@Override
	public QueryRingChannelListResp queryRingChannelList(Integer type) {
		QueryRingChannelListResp result;
		try{
			String reqUrl = ApiUrl.getQueryRingChannelListUrl();
			String last_update_time = null;
			String key = reqUrl+"/"+type;
			CacheData cacheData = getCache(key, 1);
			if(cacheData.has_cache()){
				last_update_time = cacheData.getLast_update_time();
			}
			boolean flag = isNetworkAvailable();
			if(flag) {
				QueryRingChannelListReq reg = new QueryRingChannelListReq(type, last_update_time);
				String reqJson = JSON.toJSONString(reg);
				String resJson= HttpClientUtil.postJson(reqUrl, reqJson);
				result = JSON.parseObject(resJson, QueryRingChannelListResp.class);
				if(result.has_new()){
					setCache(key, resJson, 1, result.getNow());
				}
				else{
					result = JSON.parseObject(cacheData.getData(), QueryRingChannelListResp.class);
					result.setHas_cache(true);
				}
			}
			else{
				mErrorMsg = mContext.getString(R.string.net_error);
				result = new QueryRingChannelListResp(false, mErrorMsg);
				result.setHas_cache(cacheData.has_cache());
			}
		}
		catch (Exception ex){
			LogUtil.error(TAG+"QueryRingChannelList",ex.getMessage(),ex);
			saveErrorLog(null,EnumErrorLogType.接口异常.getValue(),TAG+"QueryRingChannelList",ex.getMessage(),ex);
			setErrorMsg();
			result = new QueryRingChannelListResp(false, mErrorMsg);
		}
		return result;
	}


	/**
	 * Key combines channel id and type_id, e.g. id "5" and type_id 2 give URL+"/5/2"; page_index
	 * decides whether the cache is read or written.
	 */
	@Override
	public QueryRingChannelContentResp queryRingChannelContent(String id, Integer type_id,int page_index, int page_size) {
		QueryRingChannelContentResp result;
		try{
			String reqUrl = ApiUrl.getQueryRingChannelContentUrl();
			String last_update_time = null;
			String key = reqUrl+"/"+id+"/"+type_id;
			CacheData cacheData = getCache(key, page_index);
			if(cacheData.has_cache()){
				last_update_time = cacheData.getLast_update_time();
			}
			boolean flag = isNetworkAvailable();
			if(flag) {
				QueryRingChannelContentReq reg = new QueryRingChannelContentReq(id,type_id,page_index,page_size,last_update_time);
				String reqJson = JSON.toJSONString(reg);
				String resJson= HttpClientUtil.postJson(reqUrl, reqJson);
				result = JSON.parseObject(resJson, QueryRingChannelContentResp.class);
				if(result.has_new()){
					setCache(key, resJson, page_index, result.getNow());
				}
				else{
					result = JSON.parseObject(cacheData.getData(), QueryRingChannelContentResp.class);
					result.setHas_cache(true);
				}
			}
			else{
				mErrorMsg = mContext.getString(R.string.net_error);
				result = new QueryRingChannelContentResp(false, mErrorMsg);
				result.setHas_cache(cacheData.has_cache());
			}
		}
		catch (Exception ex){
			LogUtil.error(TAG+"QueryRingChannelContent",ex.getMessage(),ex);
			saveErrorLog(id,EnumErrorLogType.接口异常.getValue(),TAG+"QueryRingChannelContent",ex.getMessage(),ex);
			setErrorMsg();
			result = new QueryRingChannelContentResp(false, mErrorMsg);
		}
		return result;
	}

	/**
	 * Same single-page cache flow as queryRingChannelIndexList, keyed by the bare hot-word URL.
	 */
	@Override
	public QueryHotWordListResp queryHotWordList() {
		QueryHotWordListResp result;
		try{
			String reqUrl = ApiUrl.getQueryHotWordListUrl();
			String last_update_time = null;
			CacheData cacheData = getCache(reqUrl, 1);
			if(cacheData.has_cache()){
				last_update_time = cacheData.getLast_update_time();
			}
			boolean flag = isNetworkAvailable();
			if(flag){
				QueryHotWordListReq reg = new QueryHotWordListReq(last_update_time);
				String reqJson = JSON.toJSONString(reg);
				String resJson= HttpClientUtil.postJson(reqUrl, reqJson);
				result = JSON.parseObject(resJson, QueryHotWordListResp.class);
				if(result.has_new()){
					setCache(reqUrl, resJson, 1, result.getNow());
				}
				else{
					result = JSON.parseObject(cacheData.getData(), QueryHotWordListResp.class);
					result.setHas_cache(true);
				}
			}
			else{
				mErrorMsg = mContext.getString(R.string.net_error);
				result = new QueryHotWordListResp(false, mErrorMsg);
				result.setHas_cache(cacheData.has_cache());
			}
		}
		catch (Exception ex){
			LogUtil.error(TAG + "QueryHotWordList", ex.getMessage(), ex);
			saveErrorLog(null,EnumErrorLogType.接口异常.getValue(),TAG+"QueryHotWordList",ex.getMessage(),ex);
			setErrorMsg();
			result = new QueryHotWordListResp(false, mErrorMsg);
		}
		return result;
	}


	/**
	 * The cache key uses key_id only, so searches with the same key_id but different keywords
	 * share one entry.
	 */
	@Override
	public QuerySearchListResp querySearchList(String keyword, String key_id,int page_index, int page_size){
		QuerySearchListResp result;
		try{
			String reqUrl = ApiUrl.getQuerySearchListUrl();
			String last_update_time = null;
			String key = reqUrl+"/"+key_id;
			CacheData cacheData = getCache(key, page_index);
			if(cacheData.has_cache()){
				last_update_time = cacheData.getLast_update_time();
			}
			boolean flag = isNetworkAvailable();
			if(flag){
				QuerySearchListReq reg = new QuerySearchListReq(keyword, key_id,page_index,page_size,last_update_time);
				String reqJson = JSON.toJSONString(reg);
				String resJson= HttpClientUtil.postJson(reqUrl, reqJson);
				result = JSON.parseObject(resJson, QuerySearchListResp.class);
				// With a blank key_id the live reply is returned as is and never stored, though
				// the cache was still read and its timestamp sent.
				if(StringUtil.isNotBlank(key_id)){
					if(result.has_new()){
						setCache(key, resJson, page_index, result.getNow());
					}
					else{
						result = JSON.parseObject(cacheData.getData(), QuerySearchListResp.class);
						result.setHas_cache(true);
					}
				}
			}
			else{
				mErrorMsg = mContext.getString(R.string.net_error);
				result = new QuerySearchListResp(false, mErrorMsg);
				result.setHas_cache(cacheData.has_cache());
			}
		}
		catch (Exception ex){
			LogUtil.error(TAG + "QuerySearchList", ex.getMessage(), ex);
			saveErrorLog(keyword,EnumErrorLogType.接口异常.getValue(),TAG+"QuerySearchList",ex.getMessage(),ex);
			setErrorMsg();
			result = new QuerySearchListResp(false, mErrorMsg);
		}
		return result;
	}


	/**
	 * Deliberately uncached: it checks connectivity first and always sends a null
	 * last_update_time, so every page comes fresh from the server.
	 */
	@Override
	public QueryCollectListResp queryCollectList(String user_id, int page_index, int page_size) {
		QueryCollectListResp resp;
		try{
			String reqUrl = ApiUrl.getQueryCollectListUrl();
			boolean flag = isNetworkAvailable();
			if(flag) {
				QueryCollectListReq reg = new QueryCollectListReq(user_id, page_index, page_size, null);
				String reqJson = JSON.toJSONString(reg);
				String resJson= HttpClientUtil.postJson(reqUrl, reqJson);
				resp = JSON.parseObject(resJson, QueryCollectListResp.class);
			}
			else{
				mErrorMsg = mContext.getString(R.string.net_error);
				resp = new QueryCollectListResp(false, mErrorMsg);
			}
		}
		catch (Exception ex){
			LogUtil.error(TAG+"QueryCollectList",ex.getMessage(),ex);
			saveErrorLog(null,EnumErrorLogType.接口异常.getValue(),TAG+"QueryCollectList",ex.getMessage(),ex);
			setErrorMsg();
			resp = new QueryCollectListResp(false, mErrorMsg);
		}
		return resp;
	}


	/**
	 * Same response type as queryRingRecommendList but a different URL and a per-type key, so the
	 * two never share cache entries.
	 */
	@Override
	public QueryRecommendListResp queryRecommendList(Integer type, int page_index, int page_size) {
		QueryRecommendListResp result;
		try{
			String reqUrl = ApiUrl.getQueryRecommendListUrl();
			String last_update_time = null;
			String key = reqUrl+"/"+type;
			CacheData cacheData = getCache(key, page_index);
			if(cacheData.has_cache()){
				last_update_time = cacheData.getLast_update_time();
			}
			boolean flag = isNetworkAvailable();
			if(flag) {
				QueryRecommendListReq reg = new QueryRecommendListReq(type, page_index, page_size, last_update_time);
				String reqJson = JSON.toJSONString(reg);
				String resJson= HttpClientUtil.postJson(reqUrl, reqJson);
				result = JSON.parseObject(resJson, QueryRecommendListResp.class);
				if(result.has_new()){
					setCache(key, resJson, page_index, result.getNow());
				}
				else{
					result = JSON.parseObject(cacheData.getData(), QueryRecommendListResp.class);
					result.setHas_cache(true);
				}
			}
			else{
				mErrorMsg = mContext.getString(R.string.net_error);
				result = new QueryRecommendListResp(false, mErrorMsg);
				result.setHas_cache(cacheData.has_cache());
			}
		}
		catch (Exception ex){
			LogUtil.error(TAG+"QueryWorkList",ex.getMessage(),ex);
			saveErrorLog(null,EnumErrorLogType.接口异常.getValue(),TAG+"QueryWorkList",ex.getMessage(),ex);
			setErrorMsg();
			result = new QueryRecommendListResp(false, mErrorMsg);
		}
		return result;
	}


	// Cache entries are stored as Base64(data) + "#" + last update time; only the first page is cached.
	private CacheData getCache(String url, int page_index){
		CacheData data;
		if(page_index != 1){
			data = new CacheData(false);
		}
		else {
			// The cache object is fetched from GlobalApp on each read rather than once at
			// construction.
			mDataDiskCache = GlobalApp.getInstance().getDataDiskCache();
			String encodeData = mDataDiskCache.find(url);
			if (StringUtil.isBlank(encodeData)) {
				data = new CacheData(false);
			} else {
				// Java split drops trailing empty parts, so an entry "X#" yields one part and
				// counts as no cache; with more than one "#" the parts after the second are
				// ignored.
				String[] array = encodeData.split("#");
				if (array.length < 2) {
					data = new CacheData(false);
				} else {
					// The first part is Base64-decoded back to the reply JSON; the second is kept
					// as text and sent back as last_update_time.
					data = new CacheData(true, Base64Util.decode(array[0]), array[1]);
				}
			}
		}
		return data;
	}

	/**
	 * Writes only when key and data are non-blank and page_index is 1; other pages are silently
	 * skipped, matching getCache's rule.
	 */
	private void setCache(String url, String data, int page_index, String now){
		if((!StringUtil.isBlank(url)) && (!StringUtil.isBlank(data)) && page_index ==1){
			// A null now is concatenated as the text "null", so it would later be read back and
			// sent as the timestamp "null".
			data = Base64Util.encode(data) + "#" + now;
			mDataDiskCache = GlobalApp.getInstance().getDataDiskCache();
			// Any earlier entry under the key is removed before the new one is saved, so each key
			// holds one reply.
			mDataDiskCache.remove(url);
			mDataDiskCache.save(url, data);
		}
	}
}
