/*
 * Checks what the app keeps on the device: entries in the data disk cache that DataCacheAccess
 * reads back, the byte caches for audio and images, and the user and client config that
 * SharePreferenceUtil saves. It runs with the AppTestBase host, so GlobalApp and its caches are
 * set up as in the running app.
 */
package com.xz.ydls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.xz.base.core.cache.AbsDiskCache;
import com.xz.base.util.Base64Util;
import com.xz.ydls.access.ApiUrl;
import com.xz.ydls.access.cache.DataCacheAccess;
import com.xz.ydls.access.model.resp.QueryHotWordListResp;
import com.xz.ydls.domain.entity.ClientConfig;
import com.xz.ydls.domain.entity.HotWord;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.util.SharePreferenceUtil;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** What the app keeps on the phone: the data disk cache and the saved preferences. */
public class StoredStateTest extends AppTestBase {

	@Test
	public void cachedAnswersReadBackWithTheirTimeStamp() {
		HotWord word = new HotWord();
		word.setId("91");
		word.setName("乌兰");
		String url = ApiUrl.getQueryHotWordListUrl();
		String body = JSON.toJSONString(new QueryHotWordListResp(Arrays.asList(word)));
		// The entry is written straight into the disk cache in its stored form: the Base64 body,
		// '#', then the time stamp.
		GlobalApp.getInstance().getDataDiskCache().save(url, Base64Util.encode(body) + "#2016-05-01 10:15:30");

		// The answer is read back from the cache entry written above, not from the server.
		QueryHotWordListResp cached = DataCacheAccess.getInstance().queryHotWordList();
		assertEquals("乌兰", cached.getList().get(0).getName());

		// The same body without "#stamp" is refused as a cache entry.
		GlobalApp.getInstance().getDataDiskCache().save(url, Base64Util.encode(body));
		assertNull("an entry without its time stamp is no cache", DataCacheAccess.getInstance().queryHotWordList());
	}

	@Test
	public void readingTheAudioAndImageCachesLeavesNoFileOpen() {
		AbsDiskCache<byte[]> audio = GlobalApp.getInstance().getAudioDiskCache();
		AbsDiskCache<byte[]> images = GlobalApp.getInstance().getImageDiskCache();
		byte[] data = {1, 2, 3};
		audio.save("http://www.app-server.example:8080/files/ring/101.wav", data);
		images.save("http://www.app-server.example:8080/files/img/1.png", data);
		// /proc/self/fd lists the process's open file descriptors, so its size before and after
		// shows any files left open.
		File fds = new File("/proc/self/fd");
		int open = fds.list().length;
		// The loop runs 100 finds; if each one left a file open, the count would rise by about
		// 100, well past the allowance of 50 that absorbs unrelated descriptors.
		for (int i = 0; i < 50; i++) {
			assertArrayEquals(data, audio.find("http://www.app-server.example:8080/files/ring/101.wav"));
			assertArrayEquals(data, images.find("http://www.app-server.example:8080/files/img/1.png"));
		}
		assertTrue("files left open: " + (fds.list().length - open), fds.list().length < open + 50);
	}

	@Test
	public void userAndClientConfigRoundTrip() {
		SharePreferenceUtil prefs = SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
		// Before any save, the getter returns the built-in default rather than null.
		assertEquals("the start screen waits 5 s before any config is saved", 5,
				prefs.getClientConfig().getMax_req_duration().intValue());
		// The arguments are max_req_duration 8 and show_duration 2, in the same order the defaults
		// use.
		prefs.setClientConfig(new ClientConfig(8, 2));
		assertEquals(8, prefs.getClientConfig().getMax_req_duration().intValue());
		assertEquals(2, prefs.getClientConfig().getShow_duration());

		User user = new User();
		user.setId("1001");
		user.setMobile("13800138000");
		// The id list checks that collections also survive the JSON round trip.
		user.setCollected_id_list(Arrays.asList("101", "104"));
		prefs.setUser(user);
		User saved = prefs.getUser();
		assertEquals("13800138000", saved.getMobile());
		assertEquals(Arrays.asList("101", "104"), saved.getCollected_id_list());
	}
}
