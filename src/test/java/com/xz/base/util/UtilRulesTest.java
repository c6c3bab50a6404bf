/*
 * Pins the contracts of the base utilities with fixed inputs and literal expected values. The
 * tests cover Base64 and MD5 encoding, mobile-number and verify-code checks, text masking, GET URL
 * building, stream copying, and date parsing and formatting. Other code depends on these exact
 * formats, so a change to any of them fails here first.
 */
package com.xz.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.xz.base.core.net.HttpClientUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the base utils that the cache format, the login checks and the splash dates rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

	@Test
	public void base64IsOneUnwrappedLineThatRoundTrips() {
		assertEquals("e30=", Base64Util.encode("{}"));
		String json = "{\"list\":[{\"name\":\"草原晨曲，乌兰\"}],\"now\":\"2016-05-01 10:15:30\"}";
		// The tripled text is long enough that an encoder that wraps lines would insert line
		// breaks.
		String encoded = Base64Util.encode(json + json + json);
		// The encoded text must hold no line break and no '#', because a cache entry joins the
		// Base64 body and its time stamp with '#'.
		assertFalse(encoded.contains("\n") || encoded.contains("#"));
		assertEquals(json + json + json, Base64Util.decode(encoded));
	}

	@Test
	public void md5KeysAreLowerCaseHex() {
		// The digest is 32 lowercase hex characters.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.hashKey("abc"));
	}

	@Test
	public void mobileNumbersAreElevenDigitsFromThirteenUp() {
		assertTrue(ValidateUtil.isValidMobile("13800138000"));
		// The second digit 2 is below 3, so the number is refused.
		assertFalse(ValidateUtil.isValidMobile("12800138000"));
		assertFalse(ValidateUtil.isValidMobile("1380013800"));
		assertFalse(ValidateUtil.isValidMobile("1380013800a"));
		// Null is rejected with false rather than an exception.
		assertFalse(ValidateUtil.isValidMobile(null));
	}

	@Test
	public void verifyCodesHaveExactlyTheirLengthInDigits() {
		assertTrue(ValidateUtil.isValidVerifyCode("123456", 6));
		assertTrue(ValidateUtil.isValidVerifyCode("1234", 4));
		// The length must match exactly: five digits fail when six are required.
		assertFalse(ValidateUtil.isValidVerifyCode("12345", 6));
		assertFalse(ValidateUtil.isValidVerifyCode("12345a", 6));
	}

	@Test
	public void masksRunToTheTextsEnd() {
		// The third argument is an inclusive end index: (3, 6) masks indices 3 to 6, "1234", with
		// four stars.
		assertEquals("138****5678", StringUtil.replaceText("13812345678", 3, 6));
		// An end past the text is cut at its last character, so (7, 20) masks indices 7 to 10.
		assertEquals("1381234****", StringUtil.replaceText("13812345678", 7, 20));
	}

	@Test
	public void getParametersKeepSpacesAmpersandsAndChinese() {
		// The value holds a space, an ampersand and Chinese text; unless it is encoded, "&page=2"
		// would split off as a second parameter.
		String url = HttpClientUtil.buildUrl("http://www.app-server.example:8080/api/client/search",
				Collections.singletonMap("keyword", "草原 晨曲&page=2"));
		assertEquals("草原 晨曲&page=2", Uri.parse(url).getQueryParameter("keyword"));
	}

	@Test
	public void aStreamArrivingInPartsIsCopiedWhole() throws Exception {
		File dir = Files.createTempDirectory("copy").toFile();
		// The sequence stream returns its 3000 and 5000 bytes in separate reads, so a copy that
		// stopped after the first read would leave 3000 bytes.
		IOUtil.copyFile(new SequenceInputStream(new ByteArrayInputStream(new byte[3000]), new ByteArrayInputStream(new byte[5000])),
				dir.getPath(), "ring.mp3");
		assertEquals(8000, new File(dir, "ring.mp3").length());
	}

	@Test
	public void serverDatesParseWithOrWithoutTheTime() throws Exception {
		SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		assertEquals(full.parse("2099-12-31 23:59:59"), DateUtil.strToDate("2099-12-31 23:59:59"));
		// A date without a time parses as midnight of that day.
		assertEquals(full.parse("2016-03-15 00:00:00"), DateUtil.strToDate("2016-03-15"));
		// Text that fits neither pattern gives null rather than an exception.
		assertNull(DateUtil.strToDate("soon"));
	}

	@Test
	public void timesFormatAsTheRequestsAndListsShowThem() throws Exception {
		Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2016-03-15 14:05:09");
		assertEquals("140509", DateTimeUtil.formatTime(d, "HHmmss"));
		assertEquals("03-15", DateTimeUtil.formatToMonthDay("2016-03-15 14:05:09"));
		// Null gives an empty string, not null.
		assertEquals("", DateTimeUtil.formatToMonthDay(null));
	}
}
