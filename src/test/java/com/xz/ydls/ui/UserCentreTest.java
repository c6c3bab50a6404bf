package com.xz.ydls.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xz.base.core.ringtone.RingtoneManagerStanderd;
import com.xz.stub.server.StandInServer;
import com.xz.ydls.AppConstant;
import com.xz.ydls.AppTestBase;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.ui.activity.AdviceActivity;
import com.xz.ydls.ui.activity.ChangeColorRingActivity;
import com.xz.ydls.ui.activity.CropImageActivity;
import com.xz.ydls.ui.activity.FragActivity;
import com.xz.ydls.ui.activity.UpdateUserNicknameActivity;
import com.xz.ydls.ui.activity.UserCollectActivity;
import com.xz.ydls.ui.activity.UserInfoActivity;
import com.xz.ydls.util.BitmapUtil;
import com.xz.ydls.util.SharePreferenceUtil;

import java.awt.image.BufferedImage;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The user centre against the stand-in: the user tab, my collections, change tone, the profile
 * and advice. A logged-in user comes from logging the phone in at the stand-in and saving the
 * answered user the way a finished login does (logIn); where a screen offers login, its login
 * dialog is used with the code the stand-in sent (logInThroughDialog).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real JPEG files, as the profile saves and shows them
public class UserCentreTest extends AppTestBase {

	/** The sources the phone's player was given, each once, in order. */
	private final List<DataSource> played = new ArrayList<DataSource>();
	/**
	 * The application context and business interface used to set up server state without going
	 * through any screen.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private final IBizInterface biz = BizInterfaceFactory.getBizInterface(app);

	@Before
	public void phone() throws Exception {
		// Called for each source the shadow player prepares; the contains check drops repeats, so
		// played.get(0) and get(1) are the first two distinct sources in play order.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			if (!played.contains(source)) {
				played.add(source);
			}
			// Every source reports a 3000 ms length and no preparation delay.
			return new ShadowMediaPlayer.MediaInfo(3000, 0);
		});
	}

	/** Logs the phone in at the stand-in and saves the user the way a finished login does. */
	private User logIn(String mobile) {
		biz.sendLoginCode(mobile);
		User user = biz.login(mobile, server.lastCode(mobile)).getUser();
		// Saving to both the preferences and GlobalApp makes the app treat the phone as logged in;
		// calling logIn again after server-side changes refreshes the saved user with them.
		SharePreferenceUtil.getInstance(app).setUser(user);
		GlobalApp.getInstance().setUser(user);
		return user;
	}

	private static void logInThroughDialog(String mobile) {
		// The latest dialog must be the login dialog, so the caller has just opened it.
		Dialog login = ShadowDialog.getLatestDialog();
		((TextView) login.findViewById(R.id.et_mobile_number)).setText(mobile);
		login.findViewById(R.id.btn_verify).performClick();
		waitFor("the login code", () -> server.lastCode(mobile) != null);
		((TextView) login.findViewById(R.id.et_import_code)).setText(server.lastCode(mobile));
		login.findViewById(R.id.bt_user_login_confirm).performClick();
	}

	private static FragActivity userTab() {
		FragActivity main = launch();
		main.findViewById(R.id.rb_user).performClick();
		// Runs the work the tab switch posted, so the tab's views are filled before the caller
		// reads them.
		shadowOf(main.getMainLooper()).idle();
		return main;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The shown text view under the root that reads the name, or null. */
	private static View shown(View root, String name) {
		// Hidden subtrees are skipped whole, so text inside a view that is not visible never
		// matches; the search is depth-first and returns the first match in child order.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && name.equals(((TextView) root).getText().toString())) {
			return root;
		}
		// The instanceof test sits in the loop condition, so a leaf view runs no iterations.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = shown(((ViewGroup) root).getChildAt(i), name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The list row under the root that shows the ring's name, or null. */
	private static View row(View root, String name) {
		View v = shown(root, name);
		// Climbs from the matched text view to the child of the ListView, which is the whole row,
		// or stays null when the text is not shown.
		while (v != null && !(v.getParent() instanceof ListView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Whether the play button shows its playing progress. */
	private static boolean playing(View button) {
		// Playing is read from the round progress bar inside the button being visible.
		return button.findViewById(R.id.cp_roundbar).getVisibility() == View.VISIBLE;
	}

	private static int rows(PullToRefreshListView list) {
		// Counts through the wrapped adapter, so the pull-to-refresh header and footer are not
		// counted.
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void userTabOffersLoginAndShowsTheUserAfterIt() {
		FragActivity main = userTab();
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_login).getVisibility());
		main.findViewById(R.id.tv_login).performClick();
		logInThroughDialog("13900139000");
		// The phone is masked by keeping the first three and last three of its eleven digits, with
		// five stars between them.
		waitFor("the user's phone", () -> text(main, R.id.tv_phone).equals("139*****000"));
		assertEquals(View.GONE, main.findViewById(R.id.tv_login).getVisibility());
		assertEquals("普通用户", text(main, R.id.tv_hint));
	}

	@Test
	public void userTabShowsTheUserAndPlaysTheirTones() throws Exception {
		String mobile = "13800138001";
		server.markPaid(mobile);
		User user = logIn(mobile);
		biz.setDiy(mobile, null, 1, "104");
		biz.editNickName("乌兰", user.getId());
		// A second login saves the user again, now with the DIY ring and nickname set just before.
		logIn(mobile);
		File tone = new File(AppConstant.ES_DOWNLOAD_RING_DIR, "cy.mp3");
		tone.getParentFile().mkdirs();
		// 64 zero bytes are enough for a file the ringtone manager can point at.
		Files.write(tone.toPath(), new byte[64]);
		new RingtoneManagerStanderd().setRingtone(app, tone.getPath(), "草原晨曲-乌兰");

		FragActivity main = userTab();
		assertEquals("乌兰", text(main, R.id.tv_special_name));
		assertEquals("138*****001", text(main, R.id.tv_phone));
		assertEquals("VIP会员", text(main, R.id.tv_hint));
		assertEquals("马头琴之歌", text(main, R.id.tv_user_music_name));
		// The ringtone was named "草原晨曲-乌兰" and the tab shows only the part before the dash.
		assertEquals("草原晨曲", text(main, R.id.tv_music_name_incoming));
		assertEquals(View.GONE, main.findViewById(R.id.btn_lock).getVisibility());

		View incoming = main.findViewById(R.id.btn_incoming);
		View diy = main.findViewById(R.id.btn_polyphonic);
		incoming.performClick();
		waitFor("the ringtone to play", () -> playing(incoming));
		// The first thing played is the phone's default ringtone as the ringtone manager reports
		// it.
		assertEquals(DataSource.toDataSource(app, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE)), played.get(0));
		diy.performClick();
		waitFor("the colour ring to play", () -> playing(diy));
		// Starting the second button hides the first's progress, so only one plays at a time.
		assertFalse(playing(incoming));
		assertEquals(DataSource.toDataSource(AppConstant.ES_PLAYING_RING_DIR + "/temp.mp3"), played.get(1));
	}

	@Test
	public void collectionsArePagedAndARowPlaysSetsAndUncollects() {
		String mobile = "13800138003";
		User user = logIn(mobile);
		// Eleven collections, ids 101 to 111; the list then shows 10 rows on the first page and 11
		// after one pull-up.
		for (int id = 101; id <= 111; id++) {
			biz.collect(user.getId(), 1, String.valueOf(id));
		}
		// Logged in again so the saved user carries the new collections.
		logIn(mobile);
		FragActivity main = userTab();
		main.findViewById(R.id.ll_my_collect).performClick();
		UserCollectActivity page = startedActivity(main, UserCollectActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.lv_list);
		waitFor("the first page", () -> rows(list) == 10);
		page.onPullUpToRefresh(list);
		waitFor("the second page", () -> rows(list) == 11);

		// The row is looked up again before each step, as the list may redraw its rows between
		// them.
		row(list, "月光小夜曲").performClick();
		waitFor("the ring to play", () -> playing(row(list, "月光小夜曲").findViewById(R.id.btn_play)));
		row(list, "月光小夜曲").findViewById(R.id.tv_set_tinkle).performClick();
		waitFor("the choice of tone", () -> ShadowDialog.getLatestDialog().findViewById(R.id.ll_incoming) != null);
		// Choosing the incoming-call option in the dialog sets the system ringtone, named after
		// the ring.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_incoming).performClick();
		assertEquals("月光小夜曲", new RingtoneManagerStanderd().getCurrentRingtone(app).getName());

		row(list, "月光小夜曲").findViewById(R.id.ll_cancel_collect).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_user_quit_confirm).performClick();
		waitFor("the row to go", () -> row(list, "月光小夜曲") == null);
		assertFalse(server.user(mobile).getJSONArray("collected_id_list").contains("102"));
		assertEquals("2", ((TextView) row(list, "清晨鸟鸣").findViewById(R.id.tv_count)).getText().toString());
		row(list, "清晨鸟鸣").findViewById(R.id.ll_cancel_collect).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_user_quit_confirm).performClick();
		// This row was never played or set, and it is removed the same way.
		waitFor("the row never opened to go", () -> row(list, "清晨鸟鸣") == null);
	}

	/** The view of the change-tone page at the position. */
	private static View tab(ViewPager pager, int position) {
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
	}

	@Test
	public void changeToneAppliesARecommendationAndLoadsMyCollectionsOnSwipe() {
		String mobile = "13800138004";
		biz.collect(logIn(mobile).getId(), 1, "116");
		FragActivity main = userTab();
		main.findViewById(R.id.rl_change_button_incoming).performClick();
		ChangeColorRingActivity change = startedActivity(main, ChangeColorRingActivity.class);
		ViewPager pager = (ViewPager) change.findViewById(R.id.vp_fragment_work_detail);
		int sets = server.count("102", 2);
		waitFor("the recommendations", () -> row(tab(pager, 0), "月光小夜曲") != null);
		row(tab(pager, 0), "月光小夜曲").findViewById(R.id.rl_change_button).performClick();
		waitFor("the ringtone", () -> new RingtoneManagerStanderd().getCurrentRingtone(app) != null);
		assertEquals("月光小夜曲", new RingtoneManagerStanderd().getCurrentRingtone(app).getName());
		assertEquals(sets + 1, server.count("102", 2));

		// Nothing is listed on the second page before it is swiped to; the swipe makes it load.
		assertNull(row(tab(pager, 1), "Xingkong Manbu"));
		pager.setCurrentItem(1);
		waitFor("my collections", () -> row(tab(pager, 1), "Xingkong Manbu") != null);
	}

	@Test
	public void changeToneMyCollectionsPagesOnAfterAFailedPullUp() {
		User user = logIn("13800138009");
		for (int id = 101; id <= 111; id++) {
			biz.collect(user.getId(), 1, String.valueOf(id));
		}
		FragActivity main = userTab();
		main.findViewById(R.id.rl_change_button_clock).performClick();
		ViewPager pager = (ViewPager) startedActivity(main, ChangeColorRingActivity.class).findViewById(R.id.vp_fragment_work_detail);
		pager.setCurrentItem(1);
		PullToRefreshListView list = (PullToRefreshListView) tab(pager, 1).findViewById(R.id.lv_list);
		waitFor("the first page", () -> rows(list) == 10);
		// The current network is kept so it can be put back after the failed pull-up.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// No active network makes the pull-up fail with the network error toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		BrowseTest.pullUp(list);
		waitFor("the failed pull-up", () -> app.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(cm).setActiveNetworkInfo(network);
		BrowseTest.pullUp(list);
		// After the failure, a new pull-up with the network back still loads the second page, 10
		// rows becoming 11.
		waitFor("the second page", () -> rows(list) == 11);
	}

	@Test
	public void changeToneMyCollectionsTabLogsInInline() {
		String mobile = "13800138005";
		biz.sendLoginCode(mobile);
		biz.collect(biz.login(mobile, server.lastCode(mobile)).getUser().getId(), 1, "116");
		FragActivity main = userTab();
		main.findViewById(R.id.rl_change_button_note).performClick();
		ChangeColorRingActivity change = startedActivity(main, ChangeColorRingActivity.class);
		ViewPager pager = (ViewPager) change.findViewById(R.id.vp_fragment_work_detail);
		// The tab is picked by the text its indicator shows.
		shown(change.findViewById(R.id.svpi_indicator), "我的收藏").performClick();
		shadowOf(main.getMainLooper()).idle();
		tab(pager, 1).findViewById(R.id.btn_login).performClick();
		logInThroughDialog(mobile);
		waitFor("my collections", () -> row(tab(pager, 1), "Xingkong Manbu") != null);
	}

	@Test
	public void profileSavesTheNicknameAndACroppedAvatarThatTheUserTabShows() throws Exception {
		String mobile = "13800138006";
		logIn(mobile);
		FragActivity main = userTab();
		main.findViewById(R.id.ll_my_more_particulars).performClick();
		// Kept so the profile's result can be delivered back to the main screen for this very
		// intent.
		Intent toProfile = shadowOf(main).peekNextStartedActivity();
		UserInfoActivity profile = startedActivity(main, UserInfoActivity.class);

		profile.findViewById(R.id.ll_user_nickname).performClick();
		Intent toNickname = shadowOf(profile).peekNextStartedActivity();
		UpdateUserNicknameActivity nickname = startedActivity(profile, UpdateUserNicknameActivity.class);
		((TextView) nickname.findViewById(R.id.et_user_nickname)).setText("  ");
		nickname.findViewById(R.id.ll_user_save).performClick();
		assertFalse("an empty nickname is refused", nickname.isFinishing());
		((TextView) nickname.findViewById(R.id.et_user_nickname)).setText("乌兰");
		nickname.findViewById(R.id.ll_user_save).performClick();
		waitFor("the nickname to be saved", nickname::isFinishing);
		assertEquals("乌兰", server.user(mobile).getString("nick_name"));
		// Hands the nickname screen's result code back to the profile, as returning from it would.
		shadowOf(profile).receiveResult(toNickname, shadowOf(nickname).getResultCode(), null);
		assertEquals("乌兰", text(profile, R.id.tv_user_nickname));

		File photo = photo();
		crop(profile, photo, R.id.bt_confirm);
		// The latest dialog after a confirmed crop is the loading dialog shown during the upload.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor("the avatar to be saved", () -> !loading.isShowing());
		String avatar = server.user(mobile).getString("avatar");
		assertTrue(avatar, avatar.startsWith("http://www.ringtone-app.example:8080/files/upload/"));
		assertEquals(avatar, GlobalApp.getInstance().getCurrentUser().getAvatar());
		// A cancelled crop is checked on the same loading dialog, which stays closed.
		crop(profile, photo, R.id.bt_cancel);
		assertFalse("a cancelled crop uploads nothing", loading.isShowing());

		shadowOf(main).receiveResult(toProfile, shadowOf(profile).getResultCode(), null);
		// The tab saves the avatar under the url's last segment; for example a url ending in
		// "/x.jpg" gives "x.jpg" in the image folder.
		File shown = new File(AppConstant.ES_IMAGE_DIR, avatar.substring(avatar.lastIndexOf('/') + 1));
		// The wait ends once the saved file decodes as an image.
		waitFor("the user tab to show the avatar", () -> BitmapUtil.revitionImageSize(shown.getPath()) != null);
		assertEquals("乌兰", text(main, R.id.tv_special_name));
	}

	private static File photo() throws Exception {
		File jpg = new File(Environment.getExternalStorageDirectory(), "DCIM/me.jpg");
		jpg.getParentFile().mkdirs();
		// An 80 by 60 RGB image, all black, written as a real JPEG for the crop to read.
		ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		return jpg;
	}

	/** Picks the photo from the gallery on the profile and ends the crop with the button. */
	private static void crop(UserInfoActivity profile, File photo, int button) {
		// On the profile this view opens the upload dialog, whose button starts the gallery pick.
		profile.findViewById(R.id.ll_my_more_particulars).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_this_uploading).performClick();
		Intent pick = shadowOf(profile).getNextStartedActivity();
		// Answers the pick with the file's uri, as a gallery would.
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent toCrop = shadowOf(profile).peekNextStartedActivity();
		CropImageActivity crop = startedActivity(profile, CropImageActivity.class);
		crop.findViewById(button).performClick();
		// Hands the crop screen's result code back to the profile, which acts on it for confirm
		// and cancel alike.
		shadowOf(profile).receiveResult(toCrop, shadowOf(crop).getResultCode(), null);
	}

	@Test
	public void anAvatarThatIsNoImageIsFetchedOnce() throws Exception {
		String mobile = "13800138010";
		// The avatar url names a sound file, so the download never decodes as an image.
		biz.editAvatar("http://www.app-server.example:8080/files/ring/101.wav", logIn(mobile).getId());
		logIn(mobile);
		File fetched = new File(AppConstant.ES_IMAGE_DIR, "101.wav");
		userTab();
		waitFor("the avatar download", fetched::isFile);
		fetched.delete();
		long end = System.currentTimeMillis() + 2000;
		// Two seconds of real time, long enough for a second fetch to land if the tab retried.
		waitFor("two seconds", () -> System.currentTimeMillis() > end);
		assertFalse("fetched again", fetched.exists());
	}

	@Test
	public void aFailedAvatarUploadClosesTheLoadingDialog() throws Exception {
		logIn("13800138007");
		UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		// The server is down before the crop, so the upload fails; the finally block starts it
		// again for the rest of this test and for later ones.
		server.stop();
		try {
			crop(profile, photo(), R.id.bt_confirm);
			Dialog loading = ShadowDialog.getLatestDialog();
			waitFor("the loading dialog to close", () -> !loading.isShowing());
			assertEquals("头像更换失败", ShadowToast.getTextOfLatestToast());
		} finally {
			server = StandInServer.start(StandInServer.PORT);
		}
		// A failed upload leaves the current user's avatar empty.
		assertEquals("", GlobalApp.getInstance().getCurrentUser().getAvatar());

		// the image file cannot be written (a file holds the image folder's name): a message, no upload
		File dir = new File(AppConstant.ES_IMAGE_DIR);
		File kept = new File(dir.getPath() + ".kept");
		// The image folder is moved aside and an empty file put at its path, so the cropped image
		// cannot be saved there; the finally block puts the folder back.
		dir.renameTo(kept);
		Files.write(dir.toPath(), new byte[0]);
		try {
			// Cleared so the failure message checked below can only come from this crop.
			ShadowToast.reset();
			crop(profile, photo(), R.id.bt_confirm);
			assertEquals("头像更换失败", ShadowToast.getTextOfLatestToast());
		} finally {
			dir.delete();
			kept.renameTo(dir);
		}
		assertEquals("", GlobalApp.getInstance().getCurrentUser().getAvatar());
	}

	@Test
	public void adviceIsSentWithContentAndContactAndRefusedWithoutContent() {
		logIn("13800138008");
		FragActivity main = userTab();
		main.findViewById(R.id.ll_suggest).performClick();
		AdviceActivity advice = startedActivity(main, AdviceActivity.class);
		// The contact field starts with the logged-in user's phone.
		assertEquals("13800138008", text(advice, R.id.et_feedback_relation));
		int before = server.advices().size();
		((TextView) advice.findViewById(R.id.et_feedback_content)).setText(" ");
		advice.findViewById(R.id.rl_accomplish_button).performClick();
		assertEquals(before, server.advices().size());

		((TextView) advice.findViewById(R.id.et_feedback_content)).setText("铃声很好听");
		advice.findViewById(R.id.rl_accomplish_button).performClick();
		waitFor("the thanks", () -> "提交成功，感谢您的意见".equals(ShadowToast.getTextOfLatestToast()));
		// The new advice is appended, so it sits at the index equal to the earlier count.
		assertEquals("铃声很好听", server.advices().get(before).getString("content"));
		assertEquals("13800138008", server.advices().get(before).getString("contact"));
	}
}
