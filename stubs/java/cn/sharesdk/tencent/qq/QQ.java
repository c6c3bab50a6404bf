package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq.QQ),
 * a library that cannot be had. Written from this project's callers, not from ShareSDK's source:
 * its NAME picks it in ShareSDK.getPlatform, and sharing to it does no network (see Platform).
 */
public class QQ extends Platform {

	public static final String NAME = "QQ";
}
