package com.xz.ydls.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.xz.stub.server.StandInServer;
import com.xz.ydls.AppConstant;
import com.xz.ydls.AppTestBase;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.access.cache.DataCacheAccess;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.domain.entity.ClientConfig;
import com.xz.ydls.ui.activity.FragActivity;
import com.xz.ydls.ui.activity.SplashActivity;
import com.xz.ydls.ui.activity.StartUpActivity;
import com.xz.ydls.util.SharePreferenceUtil;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The launcher: config, hot words and operator data saved, then the splash or the main screen. */
public class StartUpTest extends AppTestBase {

	/**
	 * Prefix of the image urls in the splash cases; the splash test expects the file named by the
	 * url's last segment in ES_IMAGE_DIR.
	 */
	private static final String IMG = "http://www.app-server.example:8080/files/img/";
	/**
	 * Read back to check what the launcher saved, and written to preset a config before a launch.
	 */
	private final SharePreferenceUtil prefs = SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication());

	/**
	 * Runs before every test; it calls the config query directly, with no activity involved.
	 */
	@Before
	public void warmUp() {
		// the first answer in a fresh sandbox is slow; it must come before the start screen's timer
		BizInterfaceFactory.getBizInterface(RuntimeEnvironment.getApplication()).queryConfigInfo();
	}

	@After
	public void restoreServerData() throws Exception {
		server.stop();
		server = StandInServer.start(StandInServer.PORT);
	}

	@Test
	public void withoutSplashImagesTheMainScreenOpensOnceAfterItsDelay() throws Exception {
		// An empty image list leaves no splash to choose, so the launcher can only go to the main
		// screen; show_duration 4 is the value the next wait looks for.
		server.setData("config", "start_up_images", JSON.parseArray("[]"));
		server.setData("config", "show_duration", 4);
		StartUpActivity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
		waitFor("the config saved", () -> prefs.getClientConfig().getShow_duration() == 4);
		// The config answer has been handled here, yet nothing has started, so the main screen
		// waits for its delay rather than opening with the answer.
		assertNull("not before its delay", shadowOf(start).peekNextStartedActivity());
		assertEquals(5, prefs.getClientConfig().getMax_req_duration().intValue());
		assertEquals("乌兰", GlobalApp.getInstance().getHotwords().get(0).getName());
		assertEquals("乌兰", DataCacheAccess.getInstance().queryHotWordList().getList().get(0).getName());
		// The operator number holds three groups split by "/", the first starting with the listed
		// prefixes.
		assertEquals(3, prefs.getOperatorNumber().split("/").length);
		assertTrue(prefs.getOperatorNumber().startsWith("134,135,"));
		assertEquals("10658000/10655000/10659000", prefs.getCommunicationNumber());
		// getNextStartedActivity below also removes the intent it returns.
		waitFor("the main screen", () -> shadowOf(start).peekNextStartedActivity() != null);
		assertEquals(FragActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

		// the timer runs out (after 0 s) before the config answer is handled: both open the main screen
		prefs.setClientConfig(new ClientConfig(0, 4));
		// The config stored above makes the timer run out at once; the wait for 5 below tells the
		// fresh answer apart from that stored value.
		StartUpActivity late = Robolectric.buildActivity(StartUpActivity.class).setup().get();
		// Real time for the config request to answer before the looper runs the timer.
		Thread.sleep(1500);
		waitFor("the config saved", () -> prefs.getClientConfig().getMax_req_duration() == 5);
		// Four seconds of looper time run every delayed task, so a second start from either path
		// would be queued by now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// Takes the first start; the null peek after it proves no second one was queued.
		shadowOf(late).getNextStartedActivity();
		assertNull("the main screen opens once", shadowOf(late).peekNextStartedActivity());

		// the user leaves the start screen before it moves on: nothing opens after it
		prefs.setClientConfig(new ClientConfig(0, 4));
		StartUpActivity left = Robolectric.buildActivity(StartUpActivity.class).setup().get();
		// Leaves before the delay; the same sleep and idle as above then give the timer and the
		// answer their chance to start something.
		left.onBackPressed();
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(shadowOf(left).peekNextStartedActivity());
	}

	@Test
	public void aValidSplashIsDownloadedAndShownForShowDurationThenTheMainScreen() {
		// A two-second splash: the idles below check it at 1900 ms (nothing yet) and at 2100 ms in
		// total (main screen).
		server.setData("config", "show_duration", 2);
		File image = new File(AppConstant.ES_IMAGE_DIR, "splash_1.png");
		// Deleted first, so a non-empty file afterwards can only come from this launch; a missing
		// file has length 0.
		image.delete();
		Intent next = startUp();
		assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
		// The splash gets the local path of the download, not its url.
		assertEquals(image.getPath(), next.getStringExtra("image_url"));
		assertTrue("downloaded", image.length() > 0);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		startedActivity(splash, FragActivity.class);
	}

	@Test
	public void aSplashNotYetStartedExpiredOrNotDownloadedIsNotShown() throws Exception {
		// A connected Wi-Fi network, so the lack of a network is not why a splash is skipped.
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// One byte makes the file non-empty, so its presence alone does not decide whether a
		// splash is shown.
		File kept = new File(AppConstant.ES_IMAGE_DIR, "splash_1.png"); // from an earlier run
		kept.getParentFile().mkdirs();
		Files.write(kept.toPath(), new byte[] {1});
		String[] cases = { // not downloaded (another is), not yet started (the first is), expired (the other has no end)
				"[{image_url:'" + IMG + "missing.png',start_time:'2016-01-01 00:00:00',end_time:'2098-12-31 23:59:59',status:1},"
						+ "{image_url:'" + IMG + "splash_1.png',start_time:'2016-01-01 00:00:00',end_time:'2099-12-31 23:59:59',status:1}]",
				"[{image_url:'" + IMG + "splash_2.png',start_time:'2016-01-01 00:00:00',end_time:'2099-12-31 23:59:59',status:1},"
						+ "{image_url:'" + IMG + "splash_1.png',start_time:'2090-01-01 00:00:00',end_time:'2095-12-31 23:59:59',status:1}]",
				"[{image_url:'" + IMG + "splash_1.png',start_time:'2016-01-01 00:00:00',end_time:'2020-12-31 23:59:59',status:1},"
						+ "{image_url:'" + IMG + "splash_2.png',start_time:'2016-01-01 00:00:00',status:1}]"};
		// Each case must go straight to the main screen; the case's JSON is the assertion message,
		// so a failure names the case.
		for (String images : cases) {
			server.setData("config", "start_up_images", JSON.parseArray(images));
			assertEquals(images, FragActivity.class.getName(), startUp().getComponent().getClassName());
		}
	}

	@Test
	public void withTheServerDownItShowsTheNetErrorAndStillReachesTheMainScreen() {
		server.stop();
		assertEquals(FragActivity.class.getName(), startUp().getComponent().getClassName());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
	}

	/** Starts the launcher and answers the intent of the screen it opens. */
	private static Intent startUp() {
		// getNextStartedActivity also removes the intent, so a later peek on this activity sees
		// only newer starts.
		StartUpActivity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
		waitFor("the start screen to move on", () -> shadowOf(start).peekNextStartedActivity() != null);
		return shadowOf(start).getNextStartedActivity();
	}
}
