package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's WeChat friends platform (cn.sharesdk.wechat.friends.Wechat),
 * a library that cannot be had. Written from this project's callers, not from ShareSDK's source:
 * its NAME picks it in ShareSDK.getPlatform, and sharing to it does no network (see Platform).
 */
public class Wechat extends Platform {

	public static final String NAME = "Wechat";
}
