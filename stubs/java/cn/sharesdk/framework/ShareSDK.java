package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Stand-in for ShareSDK's entry class (cn.sharesdk.framework.ShareSDK), a library that cannot be
 * had. Written from this project's callers, not from ShareSDK's source: a plain stand-in for the
 * share service, with no app keys and no network; it hands out the platforms by NAME.
 */
public class ShareSDK {

	/**
	 * Called before any getPlatform. The stand-in has no keys to read and no service to reach,
	 * so there is nothing to set up.
	 */
	public static void initSDK(Context context) {
	}

	/** The platform with the given NAME (Wechat.NAME, QQ.NAME, ...), or null for another name. */
	public static Platform getPlatform(String name) {
		if (Wechat.NAME.equals(name)) {
			return new Wechat();
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments();
		} else if (QQ.NAME.equals(name)) {
			return new QQ();
		} else if (QZone.NAME.equals(name)) {
			return new QZone();
		} else if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo();
		}
		return null;
	}
}
