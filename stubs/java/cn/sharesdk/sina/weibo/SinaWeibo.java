package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's Sina Weibo platform (cn.sharesdk.sina.weibo.SinaWeibo),
 * a library that cannot be had. Written from this project's callers, not from ShareSDK's source:
 * its NAME picks it in ShareSDK.getPlatform, and sharing to it does no network (see Platform).
 */
public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";
}
