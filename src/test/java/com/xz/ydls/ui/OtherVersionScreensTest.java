/*
 * Opens screens directly with open(), putting in the intent extras each one reads, then waits with
 * shows() until the expected texts are visible. Tests then exercise search, share sheets, play and
 * pause, image caching, setting, downloading and collecting works. State is shared through
 * `server`, the global dialog, toast and log shadows, GlobalApp and SharePreferenceUtil. launch()
 * runs first where a check depends on the main screen's own work, such as the version check or how
 * many share sheets open. row, file, works and tabList walk the WorkDetailActivity tabs. row only
 * finds laid-out rows, while works reads the whole adapter.
 */
package com.xz.ydls.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;
import com.xz.ydls.AppTestBase;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.ui.activity.AboutUsActivity;
import com.xz.ydls.ui.activity.ChannelContentActivity;
import com.xz.ydls.ui.activity.FragActivity;
import com.xz.ydls.ui.activity.GrasslandMusicListActivity;
import com.xz.ydls.ui.activity.RankContentActivity;
import com.xz.ydls.ui.activity.RankingContentActivity;
import com.xz.ydls.ui.activity.SearchActivity;
import com.xz.ydls.ui.activity.SearchResultActivity;
import com.xz.ydls.ui.activity.SelectSongActivity;
import com.xz.ydls.ui.activity.ShareActivity;
import com.xz.ydls.ui.activity.TopRankActivity;
import com.xz.ydls.ui.activity.UserWorkActivity;
import com.xz.ydls.ui.activity.WorkDetailActivity;
import com.xz.ydls.ui.fragment.FragWorkHot;
import com.xz.ydls.ui.fragment.FragWorkNew;
import com.xz.ydls.util.BizUtil;
import com.xz.ydls.util.SharePreferenceUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The screens of other versions that nothing in the program starts: each opens from an intent
 * with the extras its own code reads, as its callers in those versions build it.
 */
public class OtherVersionScreensTest extends AppTestBase {

	/**
	 * Base URL for image extras; the work detail test checks the disk cache by the full URL built
	 * from it.
	 */
	private static final String IMG = "http://www.app-server.example:8080/files/img/";

	@Test
	public void searchShowsTheHotWordsAndSearchesTheTypedText() {
		// Waits for the hot words before typing.
		SearchActivity search = shows(open(SearchActivity.class), "乌兰", "马头琴");
		// text from the soft keyboard comes with no key events
		((TextView) search.findViewById(R.id.et_seek_hint)).setText("林青");
		search.findViewById(R.id.tx_select_music).performClick();
		// The typed text goes on to the result screen as the focus_name extra.
		assertEquals("林青", startedActivity(search, SearchResultActivity.class).getIntent().getStringExtra("focus_name"));
	}

	@Test
	public void channelContentShowsTheChannelAndSharesIt() {
		launch();
		// Carries the share extras as well, which the share posted below reuses as its title and
		// url.
		Activity channel = shows(open(ChannelContentActivity.class, "header_name", "经典老歌", "item_id", "11", "channel_type", 1,
				"image_url", IMG + "channel_11_b.png", "update_time", "04-12更新", "share_url", "http://www.app-server.example:8080/share/channel/11",
				"share_image_url", IMG + "channel_11_s.png", "share_description", "耳熟能详的老歌"), "04-12更新", "草原晨曲", "鸿雁");
		// The header's right button opens the share sheet, and the QQ zone entry posts the share.
		channel.findViewById(R.id.ll_header_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_qqzone).performClick();
		waitFor("the share result", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// Reads the first ShareSDK log entry, which records the title and url handed to the share.
		String shared = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
		assertTrue(shared, shared.contains("title=经典老歌") && shared.contains("url=http://www.app-server.example:8080/share/channel/11"));
	}

	@Test
	public void rankContentShowsTheRankWithNoShareButton() {
		// Opened without share extras, and the screen must show no 分享 text.
		Activity rank = shows(open(RankContentActivity.class, "header_name", "铃声飙升榜", "item_id", "61", "channel_type", 3,
				"image_url", IMG + "rank_61_b.png", "update_time", "04-20更新"), "铃声飙升榜", "Tianbian", "海边散步");
		assertFalse(visibleTexts(rank.getWindow().getDecorView()).contains("分享"));
	}

	@Test
	public void rankingContentShowsTheTypeRingsAndSharesTheListOnce() {
		launch();
		Activity ranking = shows(open(RankingContentActivity.class, "type", 2, "header_name", "来电"), "月光小夜曲");
		// every main screen still alive answers a share post: the header share opens as many
		// sheets as a ring row's single share does
		int before = ShadowDialog.getShownDialogs().size();
		ranking.findViewById(R.id.lv_list).findViewById(R.id.tv_share).performClick();
		// perShare is the number of sheets one row share opens. The header share must add the same
		// number, so for example with 3 per share the total grows by 6.
		int perShare = ShadowDialog.getShownDialogs().size() - before;
		ranking.findViewById(R.id.ll_header_right).performClick();
		assertEquals(before + 2 * perShare, ShadowDialog.getShownDialogs().size());
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_qq).performClick();
		waitFor("the share result", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// The shared title is built from the header name 来电 plus 铃声精选.
		assertTrue(ShadowLog.getLogsForTag("ShareSDK").get(0).msg.contains("title=来电铃声精选"));
	}

	@Test
	public void grasslandMusicListShowsTheChannelMusic() {
		// Opens the channel by id and waits for its header and its music.
		shows(open(GrasslandMusicListActivity.class, "item_id", "81", "header_name", "草原音乐"), "草原音乐", "草原晨曲");
	}

	@Test
	public void topRankShowsSixDemoRowsWithNoShareButton() {
		Activity top = shows(open(TopRankActivity.class), "彩铃Top榜");
		ListView list = ((PullToRefreshListView) top.findViewById(R.id.ll_music_list)).getRefreshableView();
		// The pull-to-refresh header wraps the adapter, so the six demo rows are counted on the
		// wrapped one.
		waitFor("the demo rows", () -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 6);
		assertFalse(visibleTexts(top.getWindow().getDecorView()).contains("分享"));
		// findViewById on the list hits the first row. Its first tap swaps the icon to pause and
		// the second tap swaps it back to play, with an idle after each so the view updates.
		list.findViewById(R.id.ll_play_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.icon_pause_gray, shadowOf(((ImageView) list.findViewById(R.id.iv_icon_operate)).getDrawable()).getCreatedFromResId());
		list.findViewById(R.id.ll_play_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.icon_play_gray, shadowOf(((ImageView) list.findViewById(R.id.iv_icon_operate)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void selectSongListsTheSongsUnderTheirLetters() {
		SelectSongActivity select = open(SelectSongActivity.class);
		List<String> texts = visibleTexts(select.getWindow().getDecorView());
		// Skips the first visible text; each section letter comes just before its song.
		assertEquals(texts.toString(), Arrays.asList("A", "阿刁", "B", "白月光"), texts.subList(1, 5));
		((TextView) select.findViewById(R.id.et_seek_hint)).setText("阿刁");
		// Typing in the search field turns the button into 搜索 and shows the clear button.
		assertEquals("搜索", ((TextView) select.findViewById(R.id.tx_select_music)).getText().toString());
		assertTrue(select.findViewById(R.id.iv_btn_cancel).isShown());
	}

	@Test
	public void userWorkShowsTheLoggedInUsersWorks() {
		Context app = RuntimeEnvironment.getApplication();
		IBizInterface biz = BizInterfaceFactory.getBizInterface(app);
		biz.sendLoginCode("13800138013");
		// Logs in through the business interface directly and stores the user before the screen
		// opens. The screen therefore finds a user whose works are empty and shows 暂无数据.
		SharePreferenceUtil.getInstance(app).setUser(biz.login("13800138013", server.lastCode("13800138013")).getUser());
		shows(open(UserWorkActivity.class, "header_name", "我的作品"), "我的作品", "暂无数据");
	}

	@Test
	public void aboutUsShowsTheVersionAndItsCheck() {
		FragActivity main = launch();
		// The version info is saved by the main screen's check; without it About us could not show
		// 已是最新版本.
		waitFor("the version check", () -> SharePreferenceUtil.getInstance(main).getVersionInfo() != null);
		shows(open(AboutUsActivity.class, "header_name", "关于我们"), "关于我们", "1.0", "已是最新版本");
	}

	@Test
	public void sharePageOpensTheShareSheet() {
		// The finish button opens the share sheet as the latest dialog.
		open(ShareActivity.class).findViewById(R.id.rl_accomplish_button).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing() && sheet.findViewById(R.id.ll_share_microblog) != null);
	}

	@Test
	public void workDetailShowsItsSquaresImageAndWorksHotAndNewest() {
		String image = IMG + "square_72_b.png";
		FragmentActivity screen = shows(open(WorkDetailActivity.class, "header_name", "翻唱广场", "image_url", image,
				"describe_name", "翻唱的老歌", "id", "72"), "翻唱广场", "翻唱的老歌", "热门", "最新");
		ImageView header = (ImageView) screen.findViewById(R.id.lv_singer_mage);
		// Done only when the image file is in the disk cache and the header shows a
		// TransitionDrawable whose second layer is the loaded bitmap.
		waitFor("the fetched image, shown and cached", () -> GlobalApp.getInstance().getImageDiskCache().exists(image)
				&& header.getDrawable() instanceof TransitionDrawable && ((TransitionDrawable) header.getDrawable()).getDrawable(1) instanceof BitmapDrawable);
		// The hot tab lists the works in one order, and the newest tab lists the same four
		// reversed.
		assertEquals(Arrays.asList("小河淌水", "思念的歌", "故乡的云", "安静的夜"), works(screen, FragWorkHot.class));
		((ViewGroup) screen.findViewById(R.id.svpi_indicator)).getChildAt(1).performClick();
		assertEquals(Arrays.asList("安静的夜", "故乡的云", "思念的歌", "小河淌水"), works(screen, FragWorkNew.class));
	}

	/**
	 * With a ring playing, a work whose file is kept is set at once, another downloads into its own
	 * row, and collect takes the tapped work.
	 */
	@Test
	public void workDetailSetsAKeptWorkDownloadsAnotherInItsRowAndCollectsTheTappedOne() throws Exception {
		// Every played source reports a 20000 ms duration after a 2000 ms preparation delay, so a
		// ring is playing while the works are set.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(20000, 2000));
		FragActivity main = launch();
		row(((PullToRefreshListView) main.findViewById(R.id.lv_list)).getRefreshableView(), "草原晨曲").performClick();
		// Tapping 草原晨曲 starts playback; the test waits until a player exists.
		waitFor("a player", () -> GlobalApp.getBizService().getCurrentPlayer() != null);
		ListView hot = tabList(open(WorkDetailActivity.class, "header_name", "翻唱广场", "id", "72"), FragWorkHot.class);
		File kept = file(hot, "小河淌水");
		// Writing 100 bytes at the work's local path makes it count as kept. Deleting the other
		// work's file forces that one to download.
		Files.write(kept.toPath(), new byte[100]);
		file(hot, "思念的歌").delete();
		row(hot, "小河淌水").findViewById(R.id.ll_set_tinkle).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_incoming).performClick();
		// The kept work is set as the incoming-call ring at once, so the success toast follows the
		// tap directly.
		assertEquals(main.getString(R.string.set_succeed), ShadowToast.getTextOfLatestToast());
		row(hot, "思念的歌").findViewById(R.id.ll_set_tinkle).performClick();
		waitFor("the downloaded work's choice", () -> ShadowDialog.getLatestDialog().isShowing());
		// Once downloaded, the choice dialog opens and the work's own row shows 100% progress.
		assertEquals("100%", ((TextView) row(hot, "思念的歌").findViewById(R.id.tv_current_download)).getText().toString());
		IBizInterface biz = BizInterfaceFactory.getBizInterface(main);
		biz.sendLoginCode("13800138014");
		// Sets a logged-in user, which the collect step below acts for.
		GlobalApp.getInstance().setUser(biz.login("13800138014", server.lastCode("13800138014")).getUser());
		// The set button's tag holds the row's RingItem. Its id must appear in the user's
		// collected list, proving collect took the tapped work.
		RingItem tapped = (RingItem) row(hot, "小河淌水").findViewById(R.id.ll_set_tinkle).getTag();
		row(hot, "小河淌水").findViewById(R.id.ll_collect).performClick();
		waitFor("the tapped work collected", () -> GlobalApp.getInstance().getCurrentUser().getCollected_id_list() != null
				&& GlobalApp.getInstance().getCurrentUser().getCollected_id_list().contains(tapped.getId()));
		// Removes both work files so later tests find neither kept.
		kept.delete();
		file(hot, "思念的歌").delete();
	}

	/** A work's download stopped half-way leaves no part, and its row hides the download strip. */
	@Test
	public void workDetailDropsAStoppedDownload() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		// `release` is counted down only after stop has been tapped, so `half` is still sending
		// while the download is stopped.
		HttpServer half = halfServer(release);
		try {
			ListView hot = tabList(open(WorkDetailActivity.class, "header_name", "翻唱广场", "id", "72"), FragWorkHot.class);
			((RingItem) row(hot, "小河淌水").findViewById(R.id.ll_set_tinkle).getTag()).setPlay_url("http://127.0.0.1:" + half.getAddress().getPort() + "/109.wav");
			File part = file(hot, "小河淌水");
			part.delete();
			row(hot, "小河淌水").findViewById(R.id.ll_set_tinkle).performClick();
			// Waits until 9000 bytes of the work are on disk before tapping stop.
			waitFor("half of the work", () -> part.length() == 9000);
			row(hot, "小河淌水").findViewById(R.id.iv_stop_download).performClick();
			release.countDown();
			// A stopped download must delete its file and hide the row's download strip.
			waitFor("the part to go", () -> !part.exists() && row(hot, "小河淌水").findViewById(R.id.ll_download).getVisibility() == View.GONE);
		} finally {
			// Stopped in finally, so the port is freed even when a wait fails.
			half.stop(0);
		}
	}

	/** The row of the list that shows the ring or work. */
	private static View row(ListView list, String name) {
		// Compares each laid-out row's name view by content and returns the first match; rows
		// scrolled out of view are not found.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(R.id.tv_music_name);
			if (t != null && name.contentEquals(t.getText())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Where the app keeps the file of the row's work. */
	private static File file(ListView list, String name) {
		// The path comes from BizUtil.buildLocalFilePath for the RingItem tagged on the row's set
		// button.
		return new File(BizUtil.buildLocalFilePath((RingItem) row(list, name).findViewById(R.id.ll_set_tinkle).getTag()));
	}

	/** The works the tab of WorkDetailActivity lists, once it lists some. */
	private static List<String> works(FragmentActivity screen, Class<? extends Fragment> tab) {
		ListView list = tabList(screen, tab);
		List<String> names = new ArrayList<String>();
		// Reads the adapter rather than the laid-out rows, so works off screen count too. Items
		// that aren't a RingItem, such as what header positions return, are skipped.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof RingItem) {
				names.add(((RingItem) list.getAdapter().getItem(i)).getName());
			}
		}
		return names;
	}

	/** The list of the tab of WorkDetailActivity, once it lists some works. */
	private static ListView tabList(FragmentActivity screen, Class<? extends Fragment> tab) {
		// Picks the first fragment of the tab's class and waits until its list's adapter holds
		// more than two entries.
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f)) {
				ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.lv_ugc_hot)).getRefreshableView();
				waitFor("the works", () -> list.getAdapter().getCount() > 2);
				return list;
			}
		}
		throw new AssertionError("no tab " + tab.getSimpleName());
	}

	/** The screen started from an intent with the given extras (String or Integer values), created and resumed. */
	private static <T extends Activity> T open(Class<T> type, Object... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		// Extras come as key and value pairs. Integer values go in as int extras and any other
		// value is cast to String, so an odd count or a value of another type throws.
		for (int i = 0; i < extras.length; i += 2) {
			if (extras[i + 1] instanceof Integer) {
				intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
			} else {
				intent.putExtra((String) extras[i], (String) extras[i + 1]);
			}
		}
		// setup() creates, starts and resumes the screen before it is returned.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits until the screen shows all the texts. */
	private static <T extends Activity> T shows(T screen, String... texts) {
		// The wait's message lists the expected texts, so a timeout shows what was missing.
		waitFor(Arrays.toString(texts), () -> visibleTexts(screen.getWindow().getDecorView()).containsAll(Arrays.asList(texts)));
		return screen;
	}
}
