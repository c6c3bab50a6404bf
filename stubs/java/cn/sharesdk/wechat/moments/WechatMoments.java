package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's WeChat Moments platform (cn.sharesdk.wechat.moments.WechatMoments),
 * a library that cannot be had. Written from this project's callers, not from ShareSDK's source:
 * its NAME picks it in ShareSDK.getPlatform, and sharing to it does no network (see Platform).
 */
public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";
}
