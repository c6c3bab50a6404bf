/*
 * Covers the main activity's shell: the four tabs and how they stop playback, the version check
 * with its update offer, exiting with two back presses, push broadcasts handled while running and
 * after exit, and failed calls and crashes reported to the server's error log. Several tests
 * change server data with setData, so the @After step restarts the server on its port after every
 * test.
 */
package com.xz.ydls.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xz.base.core.player.EnumPlayState;
import com.xz.stub.server.StandInServer;
import com.xz.ydls.AppTestBase;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.MyCrashHandler;
import com.xz.ydls.R;
import com.xz.ydls.ui.activity.FragActivity;
import com.xz.ydls.ui.activity.StartUpActivity;
import com.xz.ydls.ui.fragment.FragChannel;
import com.xz.ydls.ui.fragment.FragRecommend;
import com.xz.ydls.ui.fragment.FragSearch;
import com.xz.ydls.ui.fragment.FragUser;
import com.xz.ydls.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The main screen's shell: tabs, the update check, back to exit; push messages; error reports. */
public class ShellTest extends AppTestBase {

	/**
	 * App preferences that hold the saved version info, the exit flag, and the app info whose
	 * network type error reports carry.
	 */
	private final SharePreferenceUtil prefs = SharePreferenceUtil.getInstance(GlobalApp.getInstance());

	@After
	public void restoreServerData() throws Exception {
		server.stop();
		server = StandInServer.start(StandInServer.PORT);
	}

	@Test
	public void theFourTabsSwitchAndStopPlayback() {
		// MediaInfo(20000, 0) has no preparation delay, so the first row starts playing without
		// the clock being advanced.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
		FragActivity main = launch();
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_list)).getRefreshableView();
		// Skips the list headers, so this is the first ring row.
		list.getChildAt(list.getHeaderViewsCount()).performClick();
		waitFor("playing", () -> GlobalApp.getBizService().getCurrentPlayer().getState() == EnumPlayState.PLAYING);
		int[] tabs = {R.id.rb_channel, R.id.rb_search, R.id.rb_user, R.id.rb_recommend};
		Class<?>[] shown = {FragChannel.class, FragSearch.class, FragUser.class, FragRecommend.class};
		// Visits the tabs in this order; after each one, playback is STOPPED and only the matching
		// fragment is visible.
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(EnumPlayState.STOPPED, GlobalApp.getBizService().getCurrentPlayer().getState());
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				// Each fragment's visibility must equal whether it is of the expected class.
				assertEquals(f + " after tab " + i, f.getClass() == shown[i], f.isVisible());
			}
		}
	}

	@Test
	public void theUpdateCheckSaysNothingWithoutANewerVersionAndOffersANewerOne() {
		FragActivity main = launch();
		// The first launch saves the version info; with no newer version, neither a dialog nor a
		// toast appears.
		waitFor("the version checked", () -> prefs.getVersionInfo() != null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(ShadowToast.getLatestToast());

		// A newer version and a download url make the next activity offer the update.
		server.setData("version", "version", "2.0");
		server.setData("version", "url", "http://www.app-server.example:8080/files/img/splash_1.png");
		FragActivity again = Robolectric.buildActivity(FragActivity.class).setup().get();
		waitFor("the offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(offer).getMessage().toString().startsWith("发现新版本 2.0"));
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Accepting the offer starts an activity for the APK MIME type, which is the package
		// installer.
		waitFor("the installer", () -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals("application/vnd.android.package-archive", shadowOf(again).getNextStartedActivity().getType());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		FragActivity main = launch();
		// The first back press only shows the toast; the second press right after it finishes the
		// activity and saves the exited flag.
		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
		assertTrue(prefs.getIsExited());
	}

	@Test
	public void aPushMessageIsBroadcastInTheRunningAppOrNotifiedOnceItExited() throws Exception {
		GlobalApp app = GlobalApp.getInstance();
		// The registration broadcast must be logged under the JPushReceiver tag, including its id.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra("cn.jpush.android.REGISTRATION_ID", "reg-0815"));
		// A message push with a title, a text and a JSON extra holding notify_id.
		Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_TITLE, "新铃声")
				.putExtra(JPushInterface.EXTRA_MESSAGE, "马头琴新曲上线").putExtra(JPushInterface.EXTRA_EXTRA, "{\"notify_id\":\"7\"}");
		app.sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag("JPushReceiver").stream().anyMatch(l -> l.msg.contains("reg-0815")));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// While the app runs, the push is rebroadcast inside the app with its text under the
		// message extra.
		Intent inApp = sent.get(sent.size() - 1);
		assertEquals("com.xz.ydls.MESSAGE_RECEIVED_ACTION", inApp.getAction());
		assertEquals("马头琴新曲上线", inApp.getStringExtra("message"));
		// A push without the extra field is still rebroadcast with its text.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "没有附加字段"));
		shadowOf(Looper.getMainLooper()).idle();
		sent = shadowOf(app).getBroadcastIntents();
		assertEquals("没有附加字段", sent.get(sent.size() - 1).getStringExtra("message"));

		// After exit, the same push becomes notification 1, whose content intent opens
		// StartUpActivity with the message.
		app.exit();
		app.sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
		assertEquals("新铃声", shown.tickerText.toString());
		// Sending the PendingIntent starts the activity, which the app's shadow records.
		shown.contentIntent.send();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(StartUpActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("马头琴新曲上线", open.getStringExtra("message"));
	}

	@Test
	public void aFailedCallAndACrashAreReportedWithTheSavedAppInfo() throws Exception {
		server.setData("version", "suggest_type", "强制"); // a version record the app cannot read
		launch();
		// The version check fails on that record, and the app reports it as an error log.
		waitFor("the error log", () -> !server.errorLogs().isEmpty());
		String netType = prefs.getAppInfo().getNet_type();
		JSONObject failed = server.errorLogs().get(0);
		assertEquals("BizInterfaceImpl.checkVersion", failed.getString("code"));
		assertEquals(1, failed.getIntValue("type"));
		// Every report carries the network type saved in the app info; the crash report below is
		// checked for the same value.
		assertEquals(netType, failed.getString("net_type"));

		List<Throwable> passedOn = new ArrayList<Throwable>();
		// The current default handler is saved and replaced by one that records what it receives,
		// playing the part of the system's handler that the crash handler hands crashes on to.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e)); // the system's handler
		try {
			MyCrashHandler.getInstance().init(GlobalApp.getInstance());
			// The exception escapes the thread and goes to the default handler that init
			// installed; join returns only after that handler has run.
			Thread crashing = new Thread(() -> {
				throw new IllegalStateException("界面崩溃");
			});
			crashing.start();
			crashing.join();
		} finally {
			// Restores the saved handler even when the test fails.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		// The newest entry is the crash report, of type 2, and its content holds the exception
		// message.
		JSONObject crash = server.errorLogs().get(server.errorLogs().size() - 1);
		assertEquals(2, crash.getIntValue("type"));
		assertTrue(crash.getString("content").contains("界面崩溃"));
		assertEquals(netType, crash.getString("net_type"));
		// The crash is handed on to the previous default handler exactly once.
		assertEquals(1, passedOn.size());
	}

	private static void back(FragActivity main) {
		// Both halves of a key press are sent, as a real back key would send them.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
