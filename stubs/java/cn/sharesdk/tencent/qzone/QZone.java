package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's QZone platform (cn.sharesdk.tencent.qzone.QZone),
 * a library that cannot be had. Written from this project's callers, not from ShareSDK's source:
 * its NAME picks it in ShareSDK.getPlatform, and sharing to it does no network (see Platform).
 */
public class QZone extends Platform {

	public static final String NAME = "QZone";
}
