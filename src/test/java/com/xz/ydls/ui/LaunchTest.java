/*
 * Starts the app through the base class's launch() and checks that the main screen's ring list
 * shows 草原晨曲 among its visible texts.
 */
package com.xz.ydls.ui;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xz.ydls.AppTestBase;
import com.xz.ydls.R;
import com.xz.ydls.ui.activity.FragActivity;

import java.util.List;

import org.junit.Test;

public class LaunchTest extends AppTestBase {

	@Test
	public void launcherReachesTheMainScreenWithTheRecommendedRings() {
		FragActivity main = launch();
		// The pull-to-refresh widget wraps the real list, and getRefreshableView gives the inner
		// ListView whose rows visibleTexts reads.
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_list)).getRefreshableView();
		List<String> texts = visibleTexts(list);
		// The message is the whole text list, so a failure shows what the screen held.
		assertTrue(texts.toString(), texts.contains("草原晨曲"));
	}
}
