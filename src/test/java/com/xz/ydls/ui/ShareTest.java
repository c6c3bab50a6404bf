/*
 * Checks the share dialog reached from a ring row and from a channel page: what is shared to each
 * platform, the share count on the server, and the Weibo text screen that refuses blank text. Each
 * share is observed through the ShareSDK log tag. awaitShare first waits for the success toast,
 * then expects exactly one log entry for the platform. The tests search that entry's message for
 * the title, URL and type fields.
 */
package com.xz.ydls.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.xz.ydls.AppConstant;
import com.xz.ydls.AppTestBase;
import com.xz.ydls.R;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.ui.activity.AdviceShareMicroblogSina;
import com.xz.ydls.ui.activity.ChannelActivity;
import com.xz.ydls.ui.activity.FragActivity;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Sharing a ring or a channel through the share dialog; the ShareSDK stand-in logs what it is given. */
public class ShareTest extends AppTestBase {

	@Test
	public void ringRowSharesTheRingToWechatAndCountsIt() {
		FragActivity main = launch();
		// The first share button found in the list; its tag holds the RingItem of its row.
		View tv_share = main.findViewById(R.id.lv_list).findViewById(R.id.tv_share);
		RingItem ring = (RingItem) tv_share.getTag();
		tv_share.performClick();
		// Quitting the dialog shares nothing, so the count read after it is the baseline.
		click(ShadowDialog.getLatestDialog(), R.id.btn_quit_share);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		int count = server.count(ring.getId(), 0);

		tv_share.performClick();
		click(ShadowDialog.getLatestDialog(), R.id.ll_share_weixin);
		String shared = awaitShare("Wechat");
		// The share image must exist as share_pic.jpg in the app's image directory, and its path
		// is passed to the share.
		String image = AppConstant.ES_IMAGE_DIR + File.separator + "share_pic.jpg";
		assertContains(shared, "title=" + ring.getName(), "musicUrl=" + ring.getPlay_url(), "shareType=5", "imagePath=" + image);
		assertTrue(new File(image).isFile());
		// Sharing the ring raises the server's count of kind 0 for it by exactly one.
		waitFor("the share count", () -> server.count(ring.getId(), 0) == count + 1);
	}

	@Test
	public void channelHeaderSharesTheChannelPageToQzone() {
		FragActivity main = launch();
		main.findViewById(R.id.rb_channel).performClick();
		// Waits until the channel grid exists and has laid out at least one cell.
		waitFor("the channels", () -> main.findViewById(R.id.gv_recommend) != null && ((GridView) main.findViewById(R.id.gv_recommend)).getChildCount() > 0);
		((GridView) main.findViewById(R.id.gv_recommend)).getChildAt(0).performClick();
		ChannelActivity channel = startedActivity(main, ChannelActivity.class);
		// The channel page gets its share URL and image URL as intent extras, and the share must
		// carry them unchanged.
		String url = channel.getIntent().getStringExtra("share_url");
		channel.findViewById(R.id.ll_header_right).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.ll_share_qqzone);
		assertContains(awaitShare("QZone"), "url=" + url, "imageUrl=" + channel.getIntent().getStringExtra("share_image_url"), "shareType=4");
	}

	@Test
	public void weiboSendsTheTypedTextWithTheRingAndRefusesABlankOne() {
		FragActivity main = launch();
		View tv_share = main.findViewById(R.id.lv_list).findViewById(R.id.tv_share);
		RingItem ring = (RingItem) tv_share.getTag();
		tv_share.performClick();
		click(ShadowDialog.getLatestDialog(), R.id.ll_share_microblog);
		AdviceShareMicroblogSina weibo = startedActivity(main, AdviceShareMicroblogSina.class);
		EditText ed_describe = (EditText) weibo.findViewById(R.id.ed_describe);
		// A text of only spaces is refused: the field starts an animation and the screen stays
		// open.
		ed_describe.setText("   ");
		// tv_singer_name acts as the send button on this screen.
		weibo.findViewById(R.id.tv_singer_name).performClick();
		assertNotNull(ed_describe.getAnimation());
		assertFalse(weibo.isFinishing());

		ed_describe.setText("好听的铃声");
		weibo.findViewById(R.id.tv_singer_name).performClick();
		assertContains(awaitShare("SinaWeibo"), "text=好听的铃声", "title=" + ring.getName(), "url=" + ring.getPlay_url());
		// With the share done, the screen finishes itself.
		waitFor("the screen to close", weibo::isFinishing);
	}

	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	/** What the stand-in was given for the platform, once the app shows the share's result. */
	private static String awaitShare(String platform) {
		// Waiting for the success toast before reading the log ensures the share has already been
		// handed over.
		waitFor("the share result", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ShareSDK");
		// Exactly one entry is allowed, so a test that shares twice would fail here.
		assertEquals(1, logs.size());
		assertTrue(logs.get(0).msg, logs.get(0).msg.startsWith(platform + " shares "));
		return logs.get(0).msg;
	}

	private static void assertContains(String text, String... parts) {
		for (String part : parts) {
			// The message names the full text and the missing part.
			assertTrue(text + " lacks " + part, text.contains(part));
		}
	}
}
