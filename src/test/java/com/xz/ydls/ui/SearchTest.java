/*
 * Exercises the search tab of the main screen and SearchResultActivity: hot word chips, keyword
 * searches from the tab and from the result page, paging and refreshing of results, and the search
 * history with its delete and clear actions. searchTab opens the tab and waits for hot words. A
 * search starts by typing into et_seek_hint and pressing search, and startedActivity then yields
 * the result page whose rings ringNames reads. Leaving a result page goes through returnTo, which
 * waits until the page finishes and feeds its result back to the main screen. Only after that does
 * the history show the newest keyword on top.
 */
package com.xz.ydls.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xz.stub.server.StandInServer;
import com.xz.ydls.AppTestBase;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.ui.activity.FragActivity;
import com.xz.ydls.ui.activity.SearchResultActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The search tab: hot words, a keyword search and its result page, the search history. */
public class SearchTest extends AppTestBase {

	/**
	 * The hot words the server supplies, in display order; both the online fetch and the offline
	 * disk cache must yield exactly this list.
	 */
	private static final List<String> HOT_WORDS = Arrays.asList("乌兰", "草原", "马头琴", "闹钟", "短信提示");

	/**
	 * A fixed 360 dp wide xhdpi screen, so whether each chip fits is measured against one known
	 * width.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void searchTabShowsTheHotWordsWholeAndAnEmptyHistory() {
		FragActivity main = searchTab(launch());
		assertEquals(HOT_WORDS, texts(main, R.id.keywords_layout));
		ViewGroup rows = (ViewGroup) main.findViewById(R.id.keywords_layout);
		for (int r = 0; r < rows.getChildCount(); r++) {
			for (int c = 0; c < ((ViewGroup) rows.getChildAt(r)).getChildCount(); c++) {
				TextView chip = (TextView) ((ViewGroup) rows.getChildAt(r)).getChildAt(c);
				// getEllipsisCount(0) is the number of characters cut from the first line; 0 means
				// the word shows whole.
				assertEquals(chip.getText() + " is cut", 0, chip.getLayout().getEllipsisCount(0));
			}
		}
		// With no searches made yet, the tab shows the empty-history text.
		assertTrue(texts(main, R.id.fl_fragment).contains("暂无搜索记录"));
	}

	@Test
	public void withoutTheLaunchListHotWordsComeFromTheServerElseOfflineFromTheDiskCache() {
		launch();
		// Clearing the hot words kept from launch makes the new activity fetch them for itself.
		GlobalApp.getInstance().setHotwords(null);
		FragActivity online = searchTab(Robolectric.buildActivity(FragActivity.class).setup().get());
		assertEquals(HOT_WORDS, texts(online, R.id.keywords_layout));

		GlobalApp.getInstance().setHotwords(null);
		// With no active network, the next activity must fall back to the hot words kept on disk
		// from the online fetch.
		shadowOf((ConnectivityManager) online.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		FragActivity offline = searchTab(Robolectric.buildActivity(FragActivity.class).setup().get());
		assertEquals(HOT_WORDS, texts(offline, R.id.keywords_layout));
	}

	@Test
	public void typedKeywordOpensItsRingsAndTheResultPageSearchesAgainClearsAndCloses() {
		FragActivity main = searchTab(launch());
		EditText box = (EditText) main.findViewById(R.id.et_seek_hint);
		box.setText("  ");
		// Neither the action button nor the keyboard's search action may start a result page for a
		// keyword of only spaces.
		main.findViewById(R.id.tx_select_music).performClick();
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertNull("a blank keyword is refused", shadowOf(main).getNextStartedActivity());

		box.setText("林青");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SearchResultActivity result = startedActivity(main, SearchResultActivity.class);
		assertEquals(Arrays.asList("月光小夜曲", "小河淌水", "思念的歌", "安静的夜"), ringNames(result));

		EditText resultBox = (EditText) result.findViewById(R.id.et_seek_hint);
		// A search typed on the result page reloads the same activity's list, so the test polls
		// until a ring of the new keyword appears.
		resultBox.setText("苏和");
		result.findViewById(R.id.tx_select_music).performClick();
		waitFor("the rings of 苏和", () -> ringNames(result).contains("故乡的云"));
		assertEquals(Arrays.asList("蓝色天空", "银色月亮", "故乡的云"), ringNames(result));

		// Cancelling empties the box and turns the action button's text to 取消, after which a click
		// on it closes the page.
		result.findViewById(R.id.iv_btn_cancel).performClick();
		assertEquals("", resultBox.getText().toString());
		assertEquals(Arrays.asList("取消"), texts(result, R.id.tx_select_music));
		result.findViewById(R.id.tx_select_music).performClick();
		returnTo(main, result);
		// Newest first: the keyword searched on the result page is recorded as well, each entry is
		// followed by its 删除 button, and the clear action comes last.
		assertEquals(Arrays.asList("苏和", "删除", "林青", "删除", "清空搜索记录"), texts(main, R.id.history_keywords_layout));
	}

	@Test
	public void hotWordOpensItsRingsPagedByPullUpAndRefreshedByPullDown() throws Exception {
		FragActivity main = searchTab(launch());
		((ViewGroup) ((ViewGroup) main.findViewById(R.id.keywords_layout)).getChildAt(0)).getChildAt(1).performClick();
		SearchResultActivity result = startedActivity(main, SearchResultActivity.class);
		assertEquals("92", result.getIntent().getStringExtra("focus_id"));
		assertEquals(10, ringNames(result).size());

		// Two upward drags pull the list past its end and load the next page: 2 more rings, 12 in
		// all.
		drag(result, -1500);
		drag(result, -600);
		waitFor("the second page", () -> ringNames(result).size() == 12);
		assertEquals("银色月亮", ringNames(result).get(11));

		// Two downward drags pull down to refresh, which replaces the list with the 10 rings of
		// the first page.
		drag(result, 1500);
		drag(result, 600);
		waitFor("the first page again", () -> ringNames(result).size() == 10);

		// after a search with no rings, the hot word's rings (its cached page) show again
		EditText box = (EditText) result.findViewById(R.id.et_seek_hint);
		box.setText("没有这首歌");
		result.findViewById(R.id.tx_select_music).performClick();
		waitFor("the no-data hint", () -> texts(result, R.id.ll_main).contains("暂无数据"));
		box.setText("草原");
		result.findViewById(R.id.tx_select_music).performClick();
		// The list view shows again in place of the no-data view.
		waitFor("the hot word's rings", () -> result.findViewById(R.id.lv_list).isShown());
		assertEquals(10, ringNames(result).size());

		// opened again once the server's data changed, the page lists each ring once
		closeAndReturnTo(main, result);
		// The server is restarted on the same port before the page is reopened; after the network
		// answer the page must still hold 10 rings, not the cached ones plus the new ones.
		server.stop();
		server = StandInServer.start(StandInServer.PORT);
		((ViewGroup) ((ViewGroup) main.findViewById(R.id.keywords_layout)).getChildAt(0)).getChildAt(1).performClick();
		SearchResultActivity again = startedActivity(main, SearchResultActivity.class);
		// The loading dialog closes once the network answer is in.
		waitFor("the network answer", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(10, ringNames(again).size());
	}

	@Test
	public void historyEntriesSearchAgainAndAreDeletedOrCleared() {
		FragActivity main = searchTab(launch());
		EditText box = (EditText) main.findViewById(R.id.et_seek_hint);
		// Two searches, each closed by the header's back button, fill the history in this order.
		for (String word : new String[] {"林青", "苏和"}) {
			box.setText(word);
			main.findViewById(R.id.tx_select_music).performClick();
			closeAndReturnTo(main, startedActivity(main, SearchResultActivity.class));
		}
		ViewGroup history = (ViewGroup) main.findViewById(R.id.history_keywords_layout);
		assertEquals(Arrays.asList("苏和", "删除", "林青", "删除", "清空搜索记录"), visibleTexts(history));

		// Each history entry is one child holding its word and its delete button, so child 1 is
		// the older entry, 林青.
		history.getChildAt(1).performClick();
		SearchResultActivity result = startedActivity(main, SearchResultActivity.class);
		assertEquals("林青", result.getIntent().getStringExtra("focus_name"));
		closeAndReturnTo(main, result);
		// Searching a history word again moves it to the top.
		assertEquals(Arrays.asList("林青", "删除", "苏和", "删除", "清空搜索记录"), visibleTexts(history));

		// Deleting child 1, which is now 苏和, leaves one entry followed by the clear action.
		history.getChildAt(1).findViewById(R.id.delete).performClick();
		assertEquals(Arrays.asList("林青", "删除", "清空搜索记录"), visibleTexts(history));
		assertFalse(texts(main, R.id.fl_fragment).contains("暂无搜索记录"));
		// Child 1 is now the clear action, and clicking it empties the history.
		history.getChildAt(1).performClick();
		assertTrue(visibleTexts(history).isEmpty());
		assertTrue("the empty-history view shows again", texts(main, R.id.fl_fragment).contains("暂无搜索记录"));
	}

	/** Taps the search tab and waits for its hot words. */
	private static FragActivity searchTab(FragActivity main) {
		main.findViewById(R.id.rb_search).performClick();
		// keywords_layout is null until the search fragment has created its view, hence the null
		// check before reading its texts.
		waitFor("the hot words", () -> main.findViewById(R.id.keywords_layout) != null
				&& !texts(main, R.id.keywords_layout).isEmpty());
		return main;
	}

	/** The names of the rings the result page lists, once it lists some. */
	private static List<String> ringNames(SearchResultActivity result) {
		ListView list = ((PullToRefreshListView) result.findViewById(R.id.lv_list)).getRefreshableView();
		// Waits until the adapter holds more than 2 items; entries that are not RingItem are left
		// out of the names.
		waitFor("the results", () -> list.getAdapter().getCount() > 2);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof RingItem) {
				names.add(((RingItem) list.getAdapter().getItem(i)).getName());
			}
		}
		return names;
	}

	private static List<String> texts(Activity activity, int id) {
		return visibleTexts(activity.findViewById(id));
	}

	private static void closeAndReturnTo(FragActivity main, SearchResultActivity result) {
		// The header's left button closes the result page.
		result.findViewById(R.id.ll_header_left).performClick();
		returnTo(main, result);
	}

	/** The result page closes, and the system hands its result back to the main screen. */
	private static void returnTo(FragActivity main, SearchResultActivity result) {
		waitFor("the result page to close", () -> result.isFinishing());
		// The finished page's result is delivered to the main screen by hand, with
		// RESULT_CANCELED, and the main looper is idled so the main screen can handle it.
		shadowOf(main).receiveResult(result.getIntent(), Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger drags the result list by dy pixels (down when positive) and lets go. */
	private static void drag(SearchResultActivity result, int dy) {
		View ptr = result.findViewById(R.id.lv_list);
		// The drag starts at the centre of the list view.
		float x = ptr.getWidth() / 2f;
		float y = ptr.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves 10 ms apart, each one dy/10 further; for example, dy = -600 moves 60 px up at
		// each step and ends at y - 600.
		for (int i = 1; i <= 10; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		// The finger lifts at t + 110, after the last move at t + 100.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
		// The condition is already true; the call only serves to let the list settle before the
		// next step.
		waitFor("the list to settle", () -> true);
	}
}
