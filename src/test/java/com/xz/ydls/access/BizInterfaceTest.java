package com.xz.ydls.access;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xz.base.model.net.resp.BaseResp;
import com.xz.stub.server.StandInServer;
import com.xz.ydls.AppConstant;
import com.xz.ydls.AppTestBase;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.CollectResp;
import com.xz.ydls.access.model.resp.LoginResp;
import com.xz.ydls.access.model.resp.QueryRecommendListResp;
import com.xz.ydls.access.model.resp.QuerySearchListResp;
import com.xz.ydls.access.model.resp.SetDiyResp;
import com.xz.ydls.access.model.resp.SyncUploadResp;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.entity.User;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Each backend job through the app's BizInterfaceImpl against the running stand-in server. */
public class BizInterfaceTest extends AppTestBase {

	private Context app;
	private IBizInterface biz;

	@Before
	public void setUpBiz() {
		app = RuntimeEnvironment.getApplication();
		// A fresh interface is built before every test.
		biz = BizInterfaceFactory.getBizInterface(app);
	}

	/** Logs the phone in with the code the stand-in sent it by SMS. */
	private User login(String mobile) {
		// The code must be sent first, because the server only records a phone's code when it
		// sends one.
		assertTrue(biz.sendLoginCode(mobile).isFlag());
		LoginResp resp = biz.login(mobile, server.lastCode(mobile));
		assertTrue(resp.getMsg(), resp.isFlag());
		return resp.getUser();
	}

	private RingItem firstRecommendedRing() {
		// The first ring of page 1, so the ring exists on the server.
		return biz.queryRingRecommendList(1, AppConstant.PAGE_SIZE).getList().get(0);
	}

	@Test
	public void recommendedRingsPageToTheirEnd() {
		List<String> ids = new ArrayList<String>();
		QueryRecommendListResp page;
		int pageIndex = 0;
		do {
			// Pre-incrementing starts the pages at 1.
			page = biz.queryRingRecommendList(++pageIndex, AppConstant.PAGE_SIZE);
			assertTrue(page.getMsg(), page.isFlag());
			for (RingItem ring : page.getList()) {
				ids.add(ring.getId());
				// The index is a 1-based position that runs on across pages; for example, the
				// first ring of page 2 carries PAGE_SIZE + 1.
				assertEquals("index runs on across pages", String.valueOf(ids.size()), ring.getIndex());
			}
		} while (page.has_more());
		// More than one page is required, or the paging would not be tested.
		assertTrue(pageIndex > 1);
		assertEquals(page.getRecord_count(), ids.size());
		assertEquals("no ring twice", ids.size(), new HashSet<String>(ids).size());
		// A page past the end gives an empty list rather than an error.
		assertTrue(biz.queryRingRecommendList(pageIndex + 1, AppConstant.PAGE_SIZE).getList().isEmpty());
	}

	@Test
	public void searchFindsByWordAndByHotWordAndRepeatsAHotWordFromTheCache() throws Exception {
		// A null hot-word id searches by the keyword alone.
		QuerySearchListResp byWord = biz.querySearchList("乌兰", null, 1, AppConstant.PAGE_SIZE);
		assertTrue(byWord.getRecord_count() > 0);
		for (RingItem ring : byWord.getList()) {
			// A match may be in either the name or the author.
			assertTrue(ring.getName() + "/" + ring.getAuthor(), (ring.getName() + ring.getAuthor()).contains("乌兰"));
		}
		Thread.sleep(1000); // a cache stamped in the second of the last change would be stale
		QuerySearchListResp byHotWord = biz.querySearchList("草原", "92", 1, AppConstant.PAGE_SIZE);
		// The hot-word search is checked against a fixed order of ids.
		assertEquals(Arrays.asList("101", "119", "131", "106", "128", "122", "104", "105", "110", "115"), idsOf(byHotWord.getList()));
		// The first fetch comes from the server; the same call again is served from the cache.
		assertFalse(byHotWord.has_cache());
		QuerySearchListResp again = biz.querySearchList("草原", "92", 1, AppConstant.PAGE_SIZE);
		assertTrue("nothing changed, so the cached page serves", again.has_cache());
		assertEquals(idsOf(byHotWord.getList()), idsOf(again.getList()));
	}

	private static List<String> idsOf(List<RingItem> rings) {
		List<String> ids = new ArrayList<String>();
		for (RingItem ring : rings) {
			ids.add(ring.getId());
		}
		return ids;
	}

	@Test
	public void collectThenListThenUnCollect() {
		User user = login("13800138001");
		RingItem ring = firstRecommendedRing();
		// Collecting answers the user's updated list of collected ids.
		CollectResp collected = biz.collect(user.getId(), ring.getType(), ring.getId());
		assertTrue(collected.getMsg(), collected.isFlag());
		assertEquals(Arrays.asList(ring.getId()), collected.getCollected_id_list());
		List<RingItem> list = biz.queryCollectList(user.getId(), 1, AppConstant.PAGE_SIZE).getList();
		assertEquals(Arrays.asList(ring.getId()), idsOf(list));
		// Index numbering starts at "1" in the collect list.
		assertEquals("1", list.get(0).getIndex());

		// Un-collecting the only ring leaves the id list empty and the record count at zero.
		assertTrue(biz.unCollect(user.getId(), ring.getType(), ring.getId()).getCollected_id_list().isEmpty());
		assertEquals(0, biz.queryCollectList(user.getId(), 1, AppConstant.PAGE_SIZE).getRecord_count());
	}

	@Test
	public void loginTakesTheSentCodeAndRefusesAnother() {
		String mobile = "13800138002";
		assertTrue(biz.sendLoginCode(mobile).isFlag());
		String code = server.lastCode(mobile);
		// The wrong code is chosen so it can never equal the one that was sent.
		assertFalse(biz.login(mobile, code.equals("000000") ? "111111" : "000000").isFlag());
		LoginResp resp = biz.login(mobile, code);
		assertTrue(resp.getMsg(), resp.isFlag());
		assertEquals(mobile, resp.getUser().getMobile());
		// A newly logged-in phone is not a VIP user.
		assertFalse(resp.getUser().isVip_user());
	}

	@Test
	public void colourRingIsRefusedUnpaidAndSetOnceThePhoneIsPaid() {
		String mobile = "13800138003";
		RingItem ring = firstRecommendedRing();
		// setDiy takes the code sent by sendSms, and the same code is used again after payment.
		assertTrue(biz.sendSms(mobile).isFlag());
		String code = server.lastCode(mobile);
		SetDiyResp refused = biz.setDiy(mobile, code, ring.getType(), ring.getId());
		assertFalse(refused.isFlag());
		assertTrue(refused.getMsg(), refused.getMsg().contains("未开通"));

		// Only the server's paid flag changes between the refused call and the accepted one.
		server.markPaid(mobile);
		SetDiyResp set = biz.setDiy(mobile, code, ring.getType(), ring.getId());
		assertTrue(set.getMsg(), set.isFlag());
		assertTrue(set.getUser().isVip_user());
		assertEquals(ring.getName(), set.getUser().getDiy_ring_name());
		// The user in the answer carries the ring's name and play URL as the colour ring.
		assertEquals(ring.getPlay_url(), set.getUser().getDiy_ring_url());
	}

	@Test
	public void adviceIsStored() {
		User user = login("13800138004");
		assertTrue(biz.submitAdvice("铃声再多一些", "qq 10001", user.getId()).isFlag());
		List<JSONObject> advices = server.advices();
		// The newest advice is the last entry in the server's list.
		assertEquals("铃声再多一些", advices.get(advices.size() - 1).getString("content"));
		assertEquals(user.getId(), advices.get(advices.size() - 1).getString("user_id"));
	}

	@Test
	public void nickNameIsChanged() {
		User user = login("13800138005");
		assertTrue(biz.editNickName("草原歌者", user.getId()).isFlag());
		assertEquals("草原歌者", server.user(user.getMobile()).getString("nick_name"));
	}

	@Test
	public void avatarIsUploadedThenSet() throws Exception {
		User user = login("13800138006");
		File image = new File(app.getCacheDir(), "portrait.jpg");
		// The bytes are not a real image; the test only checks that the same bytes come back.
		byte[] bytes = "a small jpeg stand-in".getBytes("UTF-8");
		Files.write(image.toPath(), bytes);
		// A one-element array lets the callback hand back its answer.
		final String[] answer = new String[1];
		biz.upload(image.getPath(), new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String text) {
				answer[0] = text;
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A failure also fills the answer, so waitFor ends instead of timing out, and the
				// JSON parse that follows then fails.
				answer[0] = "failed: " + strMsg;
			}
		});
		// The callback runs on the main looper, which waitFor drives.
		waitFor("the upload", () -> answer[0] != null);
		String fileUrl = JSON.parseObject(answer[0], SyncUploadResp.class).getFile_url();
		try (InputStream in = new URL(fileUrl).openStream()) {
			assertArrayEquals("the stored file is served", bytes, in.readAllBytes());
		}
		assertTrue(biz.editAvatar(fileUrl, user.getId()).isFlag());
		assertEquals(fileUrl, server.user(user.getMobile()).getString("avatar"));
	}

	/**
	 * With the server down each call answers flag false and the message of the case: the net
	 * error while the phone is offline, else the server error, whatever an earlier call left.
	 */
	@Test
	public void withTheServerStoppedCallsAnswerTheNetOrServerError() throws Exception {
		String mobile = "13800138007";
		User user = login(mobile);
		// The user is logged in before the server stops, so later calls have a valid id.
		server.stop();
		try {
			ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
			// The current network info is kept so it can be restored after the offline checks.
			NetworkInfo online = cm.getActiveNetworkInfo();
			shadowOf(cm).setActiveNetworkInfo(null);
			assertFailure(app.getString(R.string.net_error), biz.login(mobile, "123456"));
			assertFailure(app.getString(R.string.net_error), biz.queryCollectList(user.getId(), 1, AppConstant.PAGE_SIZE));
			// Back online, a refused connection is reported as the server error, not the net
			// error.
			shadowOf(cm).setActiveNetworkInfo(online);
			String serverError = app.getString(R.string.server_error);
			assertFailure(serverError, biz.sendLoginCode(mobile));
			assertFailure(serverError, biz.editNickName("草原歌者", user.getId()));
			assertFailure(serverError, biz.editAvatar("http://www.ringtone-app.example:8080/files/a.jpg", user.getId()));
			assertFailure(serverError, biz.queryRecommendList(1, 1, AppConstant.PAGE_SIZE));
		} finally {
			// The static field is reassigned, so the class teardown stops the new server.
			server = StandInServer.start(StandInServer.PORT);
		}
	}

	private static void assertFailure(String msg, BaseResp resp) {
		assertFalse(resp.isFlag());
		assertEquals(msg, resp.getMsg());
	}
}
