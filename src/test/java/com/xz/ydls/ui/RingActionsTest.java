/*
 * Drives one ring row of the recommend list through playing, pausing and the phone-call interplay,
 * collecting and un-collecting after a code login, setting it as a tone from a download, and
 * downloads that are cut short. Each test launches the main screen, finds the row view with row()
 * and its RingItem with item(), clicks the row's views, and polls app or server state with
 * waitFor. Before each test, 101.wav is deleted from the ring download directory and the shared
 * media player is released. Every Robolectric media source is then made to report a 20 s length
 * and a 2 s preparation, and each one is recorded in played. The last entry of played therefore
 * tells which source the player opened: the URL, the disk cache or the downloaded file.
 */
package com.xz.ydls.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.media.RingtoneManager;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;
import com.xz.base.core.player.AbsPlayer;
import com.xz.base.core.player.EnumPlayState;
import com.xz.base.core.player.PlayerManager;
import com.xz.base.util.MD5Util;
import com.xz.ydls.AppConstant;
import com.xz.ydls.AppTestBase;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.service.BizService;
import com.xz.ydls.ui.activity.FragActivity;
import com.xz.ydls.util.BizUtil;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The actions on a ring row of the recommend list: play, collect and un-collect, download and
 * set, through the real screens and FragActivity's handlers. (Un-collecting in My collections
 * is UserCentreTest's.)
 */
public class RingActionsTest extends AppTestBase {

	/**
	 * Name of the ring every test acts on; row() matches it against the tv_music_name text and
	 * item() against RingItem.getName().
	 */
	private static final String RING = "草原晨曲";
	/**
	 * Sources the shadow media player was handed, in order; JUnit makes a new instance per test,
	 * so each test starts with an empty list.
	 */
	private final List<DataSource> played = new ArrayList<DataSource>();

	/** No download and no player left by an earlier test; every source plays 20 s, ready after 2 s. */
	@Before
	public void freshRingAndPlayer() {
		// Removes a download an earlier test may have written, so setting a tone has to download
		// again.
		new File(AppConstant.ES_DOWNLOAD_RING_DIR, "101.wav").delete();
		// The player comes from the PlayerManager singleton, so without this its state would carry
		// into the next test.
		PlayerManager.getInstance().getCurrentPlayer(PlayerManager.PLAYER_TYPE_MEDIA).release();
		// MediaInfo(20000, 2000) gives a 20000 ms duration and a 2000 ms preparation delay, so
		// PLAYING is reached only once the clock passes 2 s.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new MediaInfo(20000, 2000);
		});
	}

	@Test
	public void playShowsPreparingPlayingAndPausedStopsOnATabSwitchAndReplaysFromTheCache() {
		FragActivity main = launch();
		RingItem ring = item(main, RING);
		row(main, RING).performClick();
		// Idling only 50 ms keeps the source inside its 2000 ms preparation, so the row must still
		// show its loading bar.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals(View.VISIBLE, row(main, RING).findViewById(R.id.pb_loadingbar).getVisibility());
		waitFor("playing", () -> player().getState() == EnumPlayState.PLAYING);
		// Once playing, the row swaps the loading bar for the round progress bar.
		assertEquals(View.VISIBLE, row(main, RING).findViewById(R.id.cp_roundbar).getVisibility());
		// Shadow of the telephony service the BizService asked for; setting its call state
		// delivers the change to the listener that service registered.
		ShadowTelephonyManager phone = shadowOf(GlobalApp.getBizService().getSystemService(TelephonyManager.class));
		// A ringing call pauses playback, and because the pause came from the call, the idle state
		// after it resumes playback.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals(EnumPlayState.PAUSED, player().getState());
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals("the call's end resumes what it paused", EnumPlayState.PLAYING, player().getState());
		// Now the user pauses: the play icon shows again when the row leaves the playing state.
		row(main, RING).findViewById(R.id.btn_play).performClick();
		waitFor("paused", () -> row(main, RING).findViewById(R.id.iv_play_icon).getVisibility() == View.VISIBLE);
		assertEquals(EnumPlayState.PAUSED, player().getState());
		// A full call cycle must not resume a pause the user made.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals("a call leaves what the user paused paused", EnumPlayState.PAUSED, player().getState());
		// Switching tabs stops playback outright, giving STOPPED rather than PAUSED.
		main.findViewById(R.id.rb_search).performClick();
		assertEquals(EnumPlayState.STOPPED, player().getState());
		main.findViewById(R.id.rb_recommend).performClick();
		// Playing again after the stop must read the disk cache entry that the first play filled,
		// not the URL.
		row(main, RING).findViewById(R.id.btn_play).performClick();
		waitFor("playing again", () -> player().getState() == EnumPlayState.PLAYING);
		// The cache file path is the disk cache directory, then MD5Util.hashKey of the play URL,
		// then the suffix .0; the newest recorded source must equal it.
		String cached = GlobalApp.getInstance().getAudioDiskCache().getCacheFileDirPath() + File.separator
				+ MD5Util.hashKey(ring.getPlay_url()) + ".0";
		assertEquals(DataSource.toDataSource(cached), played.get(played.size() - 1));

		// A second BizService is created and destroyed on its own; LISTEN_NONE afterwards shows
		// that destroying it unregisters its call listener.
		ServiceController<BizService> service = Robolectric.buildService(BizService.class).create();
		ShadowTelephonyManager itsPhone = shadowOf(service.get().getSystemService(TelephonyManager.class));
		service.destroy();
		assertEquals("a destroyed service listens for no calls", PhoneStateListener.LISTEN_NONE, itsPhone.getEventFlags());
	}

	@Test
	public void collectLoggedOutLogsInFirstAndCollectsThenUncollectsAndCollectsAgain() {
		FragActivity main = launch();
		RingItem ring = item(main, RING);
		// Collecting while logged out opens the login dialog; the collect itself is sent only
		// after the login succeeds.
		row(main, RING).findViewById(R.id.ll_collect).performClick();
		Dialog login = ShadowDialog.getLatestDialog();
		((TextView) login.findViewById(R.id.et_mobile_number)).setText("13800138000");
		login.findViewById(R.id.btn_verify).performClick();
		// The server records the code it issued for the number, and the test types that code back
		// in.
		waitFor("the login code", () -> server.lastCode("13800138000") != null);
		((TextView) login.findViewById(R.id.et_import_code)).setText(server.lastCode("13800138000"));
		login.findViewById(R.id.bt_user_login_confirm).performClick();
		// kept() reads the app's current user and collected() reads the server's record; both must
		// agree after every step.
		waitFor("the collect asked for", () -> kept(ring));
		assertEquals(Arrays.asList(ring.getId()), collected());
		assertTrue(ring.isCollected());

		// On a collected ring, the same button asks for confirmation before un-collecting.
		row(main, RING).findViewById(R.id.ll_collect).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_user_quit_confirm).performClick();
		waitFor("the un-collect", () -> !kept(ring));
		assertTrue(collected().isEmpty());
		assertFalse(ring.isCollected());
		// Now logged in and not collected, the button collects at once with no dialog.
		row(main, RING).findViewById(R.id.ll_collect).performClick();
		waitFor("the collect", () -> kept(ring));
		assertEquals(Arrays.asList(ring.getId()), collected());
		assertTrue(ring.isCollected());
	}

	@Test
	public void setDownloadsOnceThenSetsTheChosenToneAndTheFilePlays() {
		FragActivity main = launch();
		RingItem ring = item(main, RING);
		// Path the download of this ring is written to; its lastModified shows whether the second
		// set downloads again.
		File file = new File(BizUtil.buildLocalFilePath(ring));
		row(main, RING).performClick();
		row(main, RING).findViewById(R.id.tv_set_tinkle).performClick();
		waitFor("the choice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_incoming).performClick();
		// The incoming-tone choice must raise the server's count of kind 2 for this ring to
		// exactly 1.
		waitFor("the count", () -> server.count(ring.getId(), 2) == 1);
		assertEquals(main.getString(R.string.set_succeed), ShadowToast.getTextOfLatestToast());
		assertTrue(RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE) != null);
		// If this timestamp is unchanged after the alarm set, the file was reused rather than
		// fetched again.
		long written = file.lastModified();
		row(main, RING).findViewById(R.id.tv_set_tinkle).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_alarm).performClick();
		// The alarm choice raises the count of kind 3 instead.
		waitFor("the alarm count", () -> server.count(ring.getId(), 3) == 1);
		assertEquals(written, file.lastModified());
		assertTrue(RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_ALARM) != null);
		row(main, RING).performClick();
		row(main, RING).performClick();
		waitFor("playing", () -> player().getState() == EnumPlayState.PLAYING);
		// Once the file exists, the player is handed its local path, not the URL or the cache.
		assertEquals(DataSource.toDataSource(file.getPath()), played.get(played.size() - 1));
	}

	@Test
	public void aStoppedDownloadLeavesNoPartialFile() throws Exception {
		// The user taps the row's stop button while half of the bytes are on disk.
		downloadHalfOfTheRingThen(main -> row(main, RING).findViewById(R.id.iv_stop_download).performClick());
	}

	/** The server drops the connection half-way: the download fails, as the app hears it. */
	@Test
	public void aDownloadCutOffShortOfItsLengthLeavesNoFile() throws Exception {
		// No action here: the server's ending of the connection alone must count as a failed
		// download.
		downloadHalfOfTheRingThen(main -> { });
	}

	/**
	 * Sets the ring from a server that gives its length as 18000 bytes and sends 9000; once the
	 * step is done it ends the connection. The part must go.
	 */
	private void downloadHalfOfTheRingThen(Consumer<FragActivity> step) throws Exception {
		// Counted down only after step has run, so step always acts while the transfer is still
		// open at 9000 bytes.
		CountDownLatch release = new CountDownLatch(1);
		HttpServer half = halfServer(release);
		try {
			FragActivity main = launch();
			RingItem ring = item(main, RING);
			row(main, RING).performClick();
			// The URL is replaced on the RingItem the adapter holds, so the set-tone download
			// fetches from the half server.
			ring.setPlay_url("http://127.0.0.1:" + half.getAddress().getPort() + "/101.wav");
			File file = new File(BizUtil.buildLocalFilePath(ring));
			row(main, RING).findViewById(R.id.tv_set_tinkle).performClick();
			// 9000 bytes on disk means all of the sent half has been written; ll_download shows
			// that the download is still in progress.
			waitFor("half of the ring", () -> file.length() == 9000);
			assertEquals(View.VISIBLE, row(main, RING).findViewById(R.id.ll_download).getVisibility());
			step.accept(main);
			release.countDown();
			// Whether it is stopped or cut off, the partial file has to be deleted.
			waitFor("the part to go", () -> !file.exists());
		} finally {
			// stop(0) closes the server without a grace period, and the finally block does this
			// even when an assertion failed.
			half.stop(0);
		}
	}

	/** The rings the stand-in has collected for the phone. */
	private static List<String> collected() {
		// Reads the collected_id_list array of the server's record for the number as strings; the
		// list is empty once nothing is collected.
		return server.user("13800138000").getJSONArray("collected_id_list").toJavaList(String.class);
	}

	/** Whether the user, as the app keeps it, has the ring collected. */
	private static boolean kept(RingItem ring) {
		User user = GlobalApp.getInstance().getCurrentUser();
		// Returns false while no user is logged in, so a wait for a collect keeps polling until
		// the login has finished.
		return user != null && BizUtil.isCollected(user.getCollected_id_list(), ring.getId());
	}

	private static AbsPlayer player() {
		// The player the BizService currently uses; the tests read its state directly.
		return GlobalApp.getBizService().getCurrentPlayer();
	}

	private static ListView list(Activity activity) {
		// PullToRefreshListView wraps the list; getRefreshableView returns the inner ListView,
		// whose adapter and children hold the rows.
		return ((PullToRefreshListView) activity.findViewById(R.id.lv_list)).getRefreshableView();
	}

	private static RingItem item(Activity activity, String name) {
		ListView list = list(activity);
		// Scans adapter items rather than child views, so it finds the ring even when its row is
		// not laid out; entries that are not RingItem are skipped.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof RingItem && name.equals(((RingItem) o).getName())) {
				return (RingItem) o;
			}
		}
		throw new AssertionError("no ring " + name);
	}

	private static View row(Activity activity, String name) {
		ListView list = list(activity);
		// Only rows currently laid out are children, and ListView recycles them, so callers look
		// the row up again before each use instead of keeping the view.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(R.id.tv_music_name);
			// contentEquals compares against the CharSequence text, which need not be a String.
			if (t != null && name.contentEquals(t.getText())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name);
	}
}
