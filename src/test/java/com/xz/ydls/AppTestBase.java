package com.xz.ydls;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.common.soloader.SoLoaderShim;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.MobclickAgent;
import com.xz.stub.server.StandInServer;
import com.xz.ydls.service.BizService;
import com.xz.ydls.ui.activity.FragActivity;
import com.xz.ydls.ui.activity.SplashActivity;
import com.xz.ydls.ui.activity.StartUpActivity;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The host's part for tests that run the app: the stand-in server on the app's port, a mounted
 * SD card with free space, and BizService bound to GlobalApp the way the system binds it.
 * The main looper runs on Robolectric's clock; waitFor lets background work and delayed
 * messages happen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Shared by all tests of a class: started before the first and stopped after the last.
	 */
	protected static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start(StandInServer.PORT);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUpHost() throws Exception {
		// A fresh app-wide bus: the activities of earlier tests are never destroyed and would
		// still answer its events.
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		// Clearing the static default makes EventBus.getDefault build a new bus.
		bus.set(null, null);
		ShadowLog.stream = System.out;
		// Exceptions reach the test instead of Umeng's handler.
		MobclickAgent.setCatchUncaughtExceptions(false);
		// Fresco then skips loading native libraries, which the JVM test has none of.
		SoLoaderShim.setInTestMode();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 200000 blocks in total, 150000 free and 150000 available, so free-space checks on the SD
		// card pass.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 150000, 150000);
		GlobalApp app = (GlobalApp) RuntimeEnvironment.getApplication();
		BizService service = Robolectric.setupService(BizService.class);
		Intent intent = new Intent(app, BizService.class);
		// Robolectric records the bindings without connecting them, so each recorded connection is
		// handed the binder here.
		for (ServiceConnection c : shadowOf(app).getBoundServiceConnections()) {
			c.onServiceConnected(new ComponentName(app, BizService.class), service.onBind(intent));
		}
	}

	/** Runs the main looper, its clock and real time until the condition holds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// Fails after 20 seconds of real time.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			// Moves the clock 200 ms so delayed messages fire; the sleep lets background threads
			// run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A last idle runs whatever was posted when the condition came true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Starts the app from its launcher as a user does, through the splash when the start screen
	 * opens it, and answers the main screen once its recommend tab shows rings.
	 */
	protected static FragActivity launch() {
		StartUpActivity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
		waitFor("the start screen to move on", () -> shadowOf(start).peekNextStartedActivity() != null);
		Activity from = start;
		// The start screen opens either the splash or the main screen directly.
		if (SplashActivity.class.getName().equals(shadowOf(start).peekNextStartedActivity().getComponent().getClassName())) {
			SplashActivity splash = startedActivity(start, SplashActivity.class);
			waitFor("the splash to end", () -> shadowOf(splash).peekNextStartedActivity() != null);
			from = splash;
		}
		FragActivity main = startedActivity(from, FragActivity.class);
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_list)).getRefreshableView();
		waitFor("the recommended rings", () -> list.getAdapter().getCount() > 2);
		return main;
	}

	/** The activity the given one started last, created and resumed, or fails. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T startedActivity(Activity from, Class<T> type) {
		// get consumes the intent, unlike the peek used while waiting.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started from " + from, next != null);
		assertTrue("started " + next.getComponent(), type.getName().equals(next.getComponent().getClassName()));
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/**
	 * A server that gives every file's length as 18000 bytes and sends 9000, then holds the
	 * connection until released and ends it.
	 */
	protected static HttpServer halfServer(CountDownLatch release) throws IOException {
		HttpServer half = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		half.setExecutor(Executors.newCachedThreadPool());
		half.createContext("/", ex -> {
			// It declares 18000 bytes but sends only 9000, so the download holds at 50% until
			// released.
			ex.sendResponseHeaders(200, 18000);
			ex.getResponseBody().write(new byte[9000]);
			ex.getResponseBody().flush();
			try {
				release.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			// The connection then ends short of the declared length.
			ex.close();
		});
		half.start();
		return half;
	}

	/** The texts of the shown TextViews under the view, in layout order. */
	protected static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collectTexts(view, texts);
		return texts;
	}

	private static void collectTexts(View view, List<String> texts) {
		// INVISIBLE and GONE views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
