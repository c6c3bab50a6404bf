package com.xz.ydls.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xz.stub.server.StandInServer;
import com.xz.ydls.AppTestBase;
import com.xz.ydls.R;
import com.xz.ydls.access.ApiUrl;
import com.xz.ydls.access.cache.DataCacheAccess;
import com.xz.ydls.domain.entity.ShareItem;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.ShareEventData;
import com.xz.ydls.ui.activity.ChannelActivity;
import com.xz.ydls.ui.activity.ChannelRecommendActivity;
import com.xz.ydls.ui.activity.FragActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The recommend and channel tabs, a channel's rings and a section's channels (issue 6). */
public class BrowseTest extends AppTestBase {

	@Test
	public void recommendTabPagesUpToTheLastPageAndPullDownStartsAgain() {
		FragActivity main = launch();
		PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.lv_list);
		ListView list = ptr.getRefreshableView();
		waitFor("page 1", () -> rows(list) == 10);
		// Child 1 is the first ring's row, which starts with its index, name and author.
		assertEquals(asList("1", "草原晨曲", "乌兰"), visibleTexts(list.getChildAt(1)).subList(0, 3));
		// A pull-up that fails offline leaves page 2 to the next one.
		setOnline(false);
		pullUp(ptr);
		// The failed pull-up shows the net error as a toast.
		waitFor("the failed pull-up", () -> main.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
		setOnline(true);
		pullUp(ptr);
		waitFor("page 2", () -> rows(list) == 20);
		pullUp(ptr);
		// 26 rows are 10 + 10 + 6, so page 3 is short and is the last page.
		waitFor("page 3, the last", () -> rows(list) == 26);
		// The last page (has_more false) stops the pull-up and shows the "all loaded" line.
		assertEquals(Mode.PULL_FROM_START, ptr.getMode());
		pullUp(ptr);
		// Gives the looper a second in which an unwanted load could happen.
		waitFor("a second", after(1000));
		assertEquals(26, rows(list));
		assertTrue(visibleTexts(list).contains(main.getString(R.string.load_full)));
		assertFalse(visibleTexts(list).contains(main.getString(R.string.pull_to_refresh_refreshing_label)));
		list.setSelection(1);
		waitFor("the list to scroll back", () -> list.getFirstVisiblePosition() <= 1);
		// Back at the top, a downward drag of half the height starts a refresh.
		drag(ptr, ptr.getHeight() / 2);
		// The refresh returns to page 1, 10 rows, and allows pull-up again.
		waitFor("page 1 again", () -> rows(list) == 10 && ptr.getMode() == Mode.BOTH);
	}

	@Test
	public void offlineTheRecommendTabShowsTheCachedRingsElseAnErrorThatRetries() {
		// The main screen as the start screen opens it, on a device without network or cache.
		setOnline(false);
		// The activity is built directly, as the start screen opens it, rather than through
		// launch.
		FragActivity main = Robolectric.buildActivity(FragActivity.class).setup().get();
		// The error hint view only exists once a load has failed.
		waitFor("the error hint", () -> main.findViewById(R.id.tv_error_hint) != null);
		TextView hint = (TextView) main.findViewById(R.id.tv_error_hint);
		assertEquals(main.getString(R.string.net_error), hint.getText().toString());
		setOnline(true);
		hint.performClick();
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_list)).getRefreshableView();
		waitFor("the rings after the retry", () -> rows(list) == 10 && list.isShown());

		setOnline(false);
		FragActivity again = Robolectric.buildActivity(FragActivity.class).setup().get();
		ListView cached = ((PullToRefreshListView) again.findViewById(R.id.lv_list)).getRefreshableView();
		// The rings come from the cache the earlier successful load wrote.
		waitFor("the cached rings", () -> rows(cached) == 10);
		waitFor("the network try", after(1000));
		assertTrue(cached.isShown() && !((PullToRefreshListView) again.findViewById(R.id.lv_list)).isRefreshing());
		// With cached rings shown, the failed network try adds no error hint.
		assertNull(again.findViewById(R.id.tv_error_hint));
	}

	@Test
	public void channelTabOpensAChannelsRingsPageByPageAndSharesIt() throws Exception {
		FragActivity main = launch();
		main.findViewById(R.id.rb_channel).performClick();
		waitFor("the channel tab", () -> main.findViewById(R.id.ptrsv_content) != null);
		GridView recommend = (GridView) main.findViewById(R.id.gv_recommend);
		waitFor("the sections", () -> recommend.getChildCount() == 3);
		assertEquals(asList("经典老歌", "清新自然", "今日推荐"), visibleTexts(recommend));
		// The deleted channel of the section is left out.
		assertEquals(asList("乌兰首发专辑", "何远新歌"), visibleTexts(main.findViewById(R.id.gv_first)));
		// Child 2 is the third section, whose title the channel screen must show.
		recommend.getChildAt(2).performClick();
		ChannelActivity channel = startedActivity(main, ChannelActivity.class);
		assertEquals("今日推荐", ((TextView) channel.findViewById(R.id.tv_header_title)).getText().toString());
		PullToRefreshListView ptr = (PullToRefreshListView) channel.findViewById(R.id.lv_list);
		ListView list = ptr.getRefreshableView();
		waitFor("page 1", () -> rows(list) == 10);
		// a pull-up that fails (the server is down) loads the same page at the next pull-up
		server.stop();
		try {
			pullUp(ptr);
			// While the server is stopped, the pull-up shows the net error toast and keeps page 2
			// for the next pull.
			waitFor("the error", () -> main.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			server = StandInServer.start(StandInServer.PORT);
		}
		pullUp(ptr);
		waitFor("page 2", () -> rows(list) == 20);
		pullUp(ptr);
		// 25 rows are 10 + 10 + 5, and the mode shows the last page was reached.
		waitFor("page 3, the last", () -> rows(list) == 25 && ptr.getMode() == Mode.PULL_FROM_START);

		Shares shares = new Shares();
		// The listener is registered only around the click, so it holds just the share event from
		// that tap.
		EventBus.getDefault().register(shares);
		try {
			channel.findViewById(R.id.ll_header_right).performClick();
		} finally {
			EventBus.getDefault().unregister(shares);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing() && dialog.findViewById(R.id.ll_share_qq) != null);
		assertEquals("今日推荐", shares.items.get(0).getTitle());
		// The shared URL ends with the channel's id.
		assertEquals("http://www.app-server.example:8080/share/channel/13", shares.items.get(0).getUrl());
	}

	@Test
	public void moreShowsEveryChannelOfTheSectionFromTheServerAlsoAfterAnOfflineRetry() {
		FragActivity main = launch();
		main.findViewById(R.id.rb_channel).performClick();
		waitFor("the channel tab", () -> main.findViewById(R.id.ptrsv_content) != null);
		GridView hot = (GridView) main.findViewById(R.id.gv_focus);
		// The hot section shows six channels on the tab, with a "more" button for the rest.
		waitFor("the hot section", () -> hot.getChildCount() == 6);
		View more = main.findViewById(R.id.bt_focus_more);
		assertTrue(more.isShown());
		// Without the index cache, what the page shows can only come from the server: offline
		// first, then by a tap on the error hint once online.
		DataCacheAccess.getInstance().clearCache(ApiUrl.getQueryRingChannelIndexListUrl());
		setOnline(false);
		more.performClick();
		ChannelRecommendActivity all = startedActivity(main, ChannelRecommendActivity.class);
		waitFor("the error hint", () -> all.findViewById(R.id.tv_error_hint) != null);
		setOnline(true);
		all.findViewById(R.id.tv_error_hint).performClick();
		GridView grid = (GridView) all.findViewById(R.id.gv_recommend);
		// The full list holds seven channels, one more than the tab showed.
		waitFor("the section's channels", () -> grid.getChildCount() == 7 && grid.isShown());
		assertEquals(asList("热门彩铃", "热门来电", "热门闹铃", "热门短信", "经典怀旧", "民族风情", "轻音乐"),
				visibleTexts(grid));
		grid.getChildAt(6).performClick();
		ChannelActivity channel = startedActivity(all, ChannelActivity.class);
		ListView list = ((PullToRefreshListView) channel.findViewById(R.id.lv_list)).getRefreshableView();
		waitFor("the channel's rings", () -> rows(list) == 4);
		assertEquals("轻音乐", ((TextView) channel.findViewById(R.id.tv_header_title)).getText().toString());
	}

	/**
	 * The network info captured on the first call, used to give the network back later.
	 */
	private NetworkInfo mNetwork;

	/** Takes the device's network away or gives it back. */
	private void setOnline(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mNetwork == null) {
			// Only the first call captures it, so later offline calls cannot overwrite it with
			// null.
			mNetwork = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(on ? mNetwork : null);
	}

	/** Hears the app's "share" events. */
	public static class Shares {
		final List<ShareItem> items = new ArrayList<ShareItem>();

		public void onEventMainThread(EventObject<?> event) {
			if (event.isTagWith("share")) {
				// Only events tagged "share" are kept; other bus traffic is ignored.
				items.add(((ShareEventData) event.getData()).getItem());
			}
		}
	}

	/** True once the looper's clock has run on by ms. */
	static BooleanSupplier after(long ms) {
		// The end time is fixed when after is called, and the uptime clock is the one waitFor's
		// idleFor advances.
		long end = SystemClock.uptimeMillis() + ms;
		return () -> SystemClock.uptimeMillis() >= end;
	}

	/** The list's rows, without the pull-to-refresh header and footers. */
	static int rows(ListView list) {
		// The cast holds because pull-to-refresh wraps the list's adapter once header or footer
		// views are added.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Scrolls the list to its last row and drags a finger up on it, as a user pulls up. */
	static void pullUp(PullToRefreshListView ptr) {
		ListView list = ptr.getRefreshableView();
		// Selecting past the last data row scrolls the list to its end.
		list.setSelection(rows(list));
		// Waits until the footer area is in view, so the drag counts as a pull from the end.
		waitFor("the list to scroll", () -> list.getLastVisiblePosition() >= list.getCount() - 2);
		// Dragging up by half the view's height counts as a pull-up.
		drag(ptr, -ptr.getHeight() / 2);
	}

	/** A finger drag of dy pixels down the view (up when dy < 0). */
	static void drag(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 10 ms apart each cover a tenth of the distance; for dy = -300, the finger
			// is at y - 30, then y - 60, and so on down to y - 300.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		// The finger lifts 120 ms after touching down, at the full distance.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
	}
}
