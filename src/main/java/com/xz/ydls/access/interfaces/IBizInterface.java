package com.xz.ydls.access.interfaces;

import com.xz.base.model.net.resp.BaseResp;
import com.xz.base.model.net.resp.CheckVersionResp;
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

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 业务逻辑接口
 */
public interface IBizInterface {

	/**
	 * 配置信息
	 * 
	 * @return
	 */
	public QueryConfigInfoResp queryConfigInfo();

	/**
	 * 检测版本
	 */
	public CheckVersionResp checkVersion();

	/**
	 * 保存错误日志
	 * 
	 * @param code
	 * @param content
	 * @param ex
	 * @return
	 */
	public BaseResp saveErrorLog(String user_id, Integer type, String code,
			String content, Throwable ex);

	/**
	 * 首页推荐铃声列表
	 * 
	 * @return
	 */
	public QueryRecommendListResp queryRingRecommendList(int page_index,
			int page_size);

	/**
	 * 音乐频道首页列表
	 * 
	 * @return
	 */
	public QueryMusicChannelListResp queryMusicChannelList(int page_index,
			int page_size);

	/**
	 * 音乐频道首页分类内容
	 * 
	 * @return
	 */
	public QueryMusicChannelContentResp queryMusicChannelContent(
			String channel_id, int page_index, int page_size);

	/**
	 * 音乐频道热门列表
	 * 
	 * @return
	 */
	public QueryMusicHotListResp queryMusicHotList(int page_index,
			int page_size);

	/**
	 * 首页频道列表
	 * 
	 * @return
	 */
	public QueryRingChannelListResp queryRingChannelList(Integer type);

	/**
	 * 首页频道索引列表
	 * 
	 * @return
	 */
	public QueryRingChannelIndexListResp queryRingChannelIndexList();

	/**
	 * 首页频道分类推荐铃声列表
	 * 
	 * @return
	 */
	public QueryRecommendListResp queryRecommendList(Integer type,
			int page_index, int page_size);

	/**
	 * 首页频道分类铃声列表
	 */
	public QueryRingChannelContentResp queryRingChannelContent(
			String channel_id, Integer type_id, int page_index,
			int page_size);

	/**
	 * 搜索列表
	 */
	public QuerySearchListResp querySearchList(String key_word,
			String key_id, int page_index, int page_size);

	/**
	 * 广场列表
	 */
	public QuerySquareListResp querySquareList();

	/**
	 * 广场内容
	 */
	public QuerySquareContentResp querySquareContent(String square_id,
			int type, int page_index, int page_size);

	/**
	 * 铃声排行榜列表
	 */
	public QueryRingRankListResp queryRingRankList();

	/**
	 * 铃声排行榜内容
	 */
	public QueryRingRankContentResp queryRingRankContent(String rank_id,
			int page_index, int page_size);

	/**
	 * 删除收藏列表
	 */
	public CollectResp unCollect(String user_id, Integer resource_type,
			String resource_id);

	/**
	 * 添加收藏列表
	 */
	public CollectResp collect(String user_id, Integer resource_type,
			String resource_id);

	/**
	 * 收藏类表
	 */
	public QueryCollectListResp queryCollectList(String user_id, int page_index,
			int page_size);

	/**
	 * 作品列表
	 */
	public QueryWorkListResp queryWorkList(String user_id, int page_index,
			int page_size);

	/**
	 * 提交建议
	 */
	public BaseResp submitAdvice(String content, String contact, String user_id);

	/**
	 * 分享铃声
	 * 
	 */
	public BaseResp share(String user_id, Integer type, String related_id);

	/**
	 * 设置
	 */
	public BaseResp setCount(Integer type, Integer resource_type, String resource_id);

	/**
	 * 设置彩铃
	 * 
	 * @param mobile
	 * @param verify_code
	 * @param resource_type
	 * @return
	 */
	public SetDiyResp setDiy(String mobile, String verify_code, Integer resource_type,
			String resource_id);

	/**
	 * 异步上传文件
	 * 
	 * @param filepath
	 */
	void upload(String filepath, AjaxCallBack<String> ajaxCallBack);

	/**
	 * 发送登录验证码
	 * 
	 * @param phone
	 * @return
	 */
	public BaseResp sendLoginCode(String phone);

	/**
	 * 登录
	 * 
	 * @param phone
	 * @param code
	 * @return
	 */
	public LoginResp login(String phone, String code);

	/**
	 * 注册
	 * 
	 * @param product_code
	 * @param verify_code
	 * @param mobile
	 * @return
	 */
	public BaseResp openAccount(String product_code, String verify_code,
			String mobile);

	/**
	 * 编辑昵称
	 * 
	 * @param nick_name
	 * @return
	 */
	public BaseResp editNickName(String nick_name, String user_id);

	/**
	 * 编辑头像
	 * 
	 * @return
	 */
	public BaseResp editAvatar(String avatar, String user_id);

	/**
	 * 发送验证码
	 * 
	 * @param phone
	 * @return
	 */
	public BaseResp sendSms(String phone);

	/**
	 * 搜索热词
	 * 
	 * @return
	 */
	public QueryHotWordListResp queryHotWordList();
}
