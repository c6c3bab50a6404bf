package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's PlatformActionListener (cn.sharesdk.framework), a library that cannot be
 * had. Written from this project's callers, not from ShareSDK's source: how a Platform answers a
 * share, on the Android main thread.
 */
public interface PlatformActionListener {

	/** The share went through; res holds what was shared. */
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	/** The share failed with t. */
	void onError(Platform platform, int action, Throwable t);

	/** The user cancelled the share. */
	void onCancel(Platform platform, int action);
}
