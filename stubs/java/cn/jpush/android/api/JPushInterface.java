package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for JPush's JPushInterface (cn.jpush.android.api.JPushInterface), a library that cannot
 * be had. Written from this project's callers and JPush's documented constants, not from JPush's
 * source: a plain stand-in for the push service. It connects to no push server, so nothing is
 * pushed; the constants are the broadcast actions and extra keys JPushReceiver reads (the
 * receiver's manifest intent-filter lists the actions), so a message can be handed to the
 * receiver as a broadcast with these keys.
 */
public class JPushInterface {

	private static final String TAG = "JPushInterface";

	/** The device got its registration id. */
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	/** A custom message arrived. */
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	/** A notification was shown. */
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	/** The user opened a notification. */
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	/** The message title. */
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	/** The custom message text. */
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	/** The extra fields of a message, as JSON text. */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	/** Starts the push service for the app; the stand-in has no server to register with. */
	public static void init(Context context) {
		// Only logs; JPush's own init starts its push service and registers the device, so no
		// registration id ever arrives here.
		Log.d(TAG, "init " + context.getPackageName() + ": stand-in, no push server");
	}
}
