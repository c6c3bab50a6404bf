/*
 * Drives login by SMS code, logout and the colour-ring dialog through real clicks, then checks the
 * outcome in three places: GlobalApp's current user, the user SharePreferenceUtil stores, and what
 * `server` records. The helpers share one rule. view() idles the main looper and then looks only
 * in the latest AlertDialog, so type, logInWith and every view() call act on whichever dialog
 * opened last. For that reason the order of clicks decides which dialog a helper touches.
 * Background work is awaited with waitFor polling rather than fixed pauses. smsArrives fakes the
 * SMS inbox with a content provider and a change notice, so the login code can reach the code
 * field without typing.
 */
package com.xz.ydls.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xz.ydls.AppTestBase;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.ui.activity.FragActivity;
import com.xz.ydls.ui.activity.UserCollectActivity;
import com.xz.ydls.ui.activity.UserInfoActivity;
import com.xz.ydls.util.SharePreferenceUtil;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** Log in by SMS code, log out, and set a ring as colour ring (彩铃), through the real dialogs. */
public class LoginAndColourRingTest extends AppTestBase {

	/**
	 * An 11-digit number with a 138 prefix, so its codes come from SENDER; the malformed case uses
	 * a 120 prefix instead.
	 */
	private static final String PHONE = "13800138000";
	/** The stand-in sends the codes of 138 phones from the config's mobile_number. */
	private static final String SENDER = "10658000";

	@Test
	public void myCollectionAsksForALoginWithTheCodeTheSmsFillsInThenOpens() {
		FragActivity main = launch();
		userTab(main);
		// Tapping my collection while logged out opens the login dialog first; the collection
		// screen is only checked as started once the login has finished.
		main.findViewById(R.id.ll_my_collect).performClick();
		type(R.id.et_mobile_number, PHONE);
		TextView verify = view(R.id.btn_verify);
		verify.performClick();
		// The code request completes asynchronously, so the test polls until `server` reports a
		// code for the phone.
		waitFor("the login code", () -> server.lastCode(PHONE) != null);
		// After a send, the button stays disabled and its label counts down in seconds (ending in
		// 秒).
		assertFalse("the code button counts down", verify.isEnabled());
		assertTrue(verify.getText().toString(), verify.getText().toString().endsWith("秒"));

		// The body embeds the code `server` issued. Waiting until the field equals that code shows
		// the app pulled it out of the message text.
		smsArrives(main, "【铃声】您的登录验证码是" + server.lastCode(PHONE) + "，请勿告诉他人。");
		EditText code = view(R.id.et_import_code);
		waitFor("the code from the SMS", () -> code.getText().toString().equals(server.lastCode(PHONE)));
		view(R.id.bt_user_login_confirm).performClick();
		waitFor("the login", () -> GlobalApp.getInstance().getCurrentUser() != null);

		assertEquals(PHONE, SharePreferenceUtil.getInstance(main).getUser().getMobile());
		// A successful login dismisses its dialog.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		List<String> tab = visibleTexts(main.findViewById(R.id.fl_fragment));
		// A user who has not paid shows as 普通用户, and the 未登录 label is gone.
		assertTrue(tab.toString(), tab.contains("普通用户") && !tab.contains("未登录"));
		assertEquals(View.GONE, main.findViewById(R.id.tv_login).getVisibility());
		// The collection click that started the login ends by opening the collection screen.
		startedActivity(main, UserCollectActivity.class);
	}

	@Test
	public void loginRefusesAnEmptyOrMalformedPhoneAndAWrongCode() {
		FragActivity main = launch();
		openLogin(main);
		EditText mobile = view(R.id.et_mobile_number);
		TextView verify = view(R.id.btn_verify);
		// Both an empty phone and a 120-prefixed one must be refused locally: the field shakes and
		// the countdown never starts.
		for (String bad : Arrays.asList("", "12012345678")) {
			mobile.setText(bad);
			// Clearing the previous shake makes each pass prove its own animation; otherwise the
			// first iteration's animation would satisfy the second check.
			mobile.clearAnimation();
			verify.performClick();
			assertTrue("the phone field shakes for '" + bad + "'", mobile.getAnimation() != null);
			assertTrue(verify.isEnabled());
		}

		mobile.setText(PHONE);
		verify.performClick();
		waitFor("the login code", () -> server.lastCode(PHONE) != null);
		// Picks a code certain to differ from the real one. If `server` sent 000000 the test types
		// 111111, and otherwise it types 000000.
		logInWith(PHONE, "000000".equals(server.lastCode(PHONE)) ? "111111" : "000000");
		waitFor("the answer to a wrong code", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(GlobalApp.getInstance().getCurrentUser());
		assertTrue("the dialog stays for another try", ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The refused phone never reached `server`, so no code exists for it.
		assertNull("no code was asked for the malformed phone", server.lastCode("12012345678"));
	}

	@Test
	public void logOutFromTheUserTab() {
		// Stores a user before launch, so the app starts logged in without going through the
		// dialog.
		User saved = new User();
		saved.setId("1001");
		saved.setMobile(PHONE);
		SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setUser(saved);
		FragActivity main = launch();
		userTab(main);
		main.findViewById(R.id.ll_my_more_particulars).performClick();
		// The details row starts UserInfoActivity for a result. Robolectric only records the
		// request, so the test builds that screen itself from the captured intent.
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, request.intent).setup().get();
		info.findViewById(R.id.btn_quit).performClick();
		// view() finds the quit confirm because it is now the latest dialog, opened by
		// UserInfoActivity.
		view(R.id.bt_user_quit_confirm).performClick();

		assertTrue(info.isFinishing());
		assertNull(SharePreferenceUtil.getInstance(main).getUser());
		assertNull(GlobalApp.getInstance().getCurrentUser());
		// Hands UserInfoActivity's result back to the main screen. This is what refreshes the user
		// tab to 未登录 and shows the login button again.
		shadowOf(main).receiveResult(request.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		assertTrue(visibleTexts(main.findViewById(R.id.fl_fragment)).contains("未登录"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_login).getVisibility());
	}

	@Test
	public void aMemberOnlyConfirmsTheColourRing() {
		String member = "13800138001";
		// Marked as paid before launch and login, so the colour-ring dialog is the plain confirm
		// with no phone or code fields.
		server.markPaid(member);
		FragActivity main = launch();
		logIn(main, member);
		setColourRing(main);
		Dialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(visibleTexts(confirm.getWindow().getDecorView()).contains("将《草原晨曲》设置为你的默认彩铃？"));
		assertNull("no phone or code is asked", confirm.findViewById(R.id.et_import_code));
		view(R.id.bt_confirm).performClick();

		// The success dialog is recognised by its bt_my_aware button, since it then becomes the
		// latest dialog.
		waitFor("the success dialog", () -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bt_my_aware) != null);
		// `server` stores the ring name on the member's record, and the user tab shows it too.
		assertEquals("草原晨曲", server.user(member).getString("diy_ring_name"));
		assertTrue(visibleTexts(main.findViewById(R.id.fl_fragment)).contains("草原晨曲"));
	}

	@Test
	public void anyoneElseGivesPhoneAndCodeAndNeedsThePaidService() {
		String mobile = "13800138002";
		FragActivity main = launch();
		logIn(main, mobile);
		// Kept so that the separate colour-ring code can be told apart from the login code that
		// `server` already holds.
		String loginCode = server.lastCode(mobile);
		setColourRing(main);
		// The colour-ring dialog comes prefilled with the logged-in phone.
		assertEquals(mobile, ((EditText) view(R.id.et_mobile_number)).getText().toString());
		view(R.id.btn_verify).performClick();
		waitFor("the colour-ring code", () -> !loginCode.equals(server.lastCode(mobile)));
		EditText code = view(R.id.et_import_code);
		code.setText(server.lastCode(mobile));

		// "Go" on the code field confirms this dialog, not the login dialog opened before it.
		code.onEditorAction(EditorInfo.IME_ACTION_GO);
		// Without the paid service the set is refused with 设置失败: the member flag stays false and
		// `server` keeps an empty ring name.
		waitFor("the refusal", () -> "设置失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(GlobalApp.getInstance().getCurrentUser().isVip_user());
		assertEquals("", server.user(mobile).getString("diy_ring_name"));

		// Marks the phone paid and retries with the same dialog and code. Success must then
		// refresh the member flag and the ring name in the current user.
		server.markPaid(mobile);
		code.onEditorAction(EditorInfo.IME_ACTION_GO);
		waitFor("the success dialog", () -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bt_my_aware) != null);
		User user = GlobalApp.getInstance().getCurrentUser();
		assertTrue("the member flag is refreshed", user.isVip_user());
		assertEquals("草原晨曲", user.getDiy_ring_name());
		List<String> tab = visibleTexts(main.findViewById(R.id.fl_fragment));
		assertTrue(tab.toString(), tab.contains("VIP会员") && tab.contains("草原晨曲"));
	}

	// ------------------------------------------------------------------ helpers

	private static void openLogin(FragActivity main) {
		// Opens the login dialog from the user tab's login label.
		userTab(main);
		main.findViewById(R.id.tv_login).performClick();
	}

	/**
	 * Switches to the user tab. Idling the main looper lets the fragment switch finish before
	 * callers look up its views.
	 */
	private static void userTab(FragActivity main) {
		main.findViewById(R.id.rb_user).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs the phone in through the user tab's login dialog with the code the stand-in sent. */
	private static void logIn(FragActivity main, String phone) {
		// Waits for the code and then for the login, so that on return GlobalApp holds a current
		// user.
		openLogin(main);
		type(R.id.et_mobile_number, phone);
		view(R.id.btn_verify).performClick();
		waitFor("the login code", () -> server.lastCode(phone) != null);
		logInWith(phone, server.lastCode(phone));
		waitFor("the login", () -> GlobalApp.getInstance().getCurrentUser() != null);
	}

	/**
	 * Fills both fields of the dialog on top and confirms. The result arrives asynchronously, so
	 * callers must wait for it.
	 */
	private static void logInWith(String phone, String code) {
		type(R.id.et_mobile_number, phone);
		type(R.id.et_import_code, code);
		view(R.id.bt_user_login_confirm).performClick();
	}

	/** Taps "set as colour ring" on the first recommended ring (草原晨曲). */
	private static void setColourRing(FragActivity main) {
		// Only the rows laid out now are searched. Rows without the set button, such as list
		// headers, are skipped, and the first one that has it is tapped.
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_list)).getRefreshableView();
		for (int i = 0; i < list.getChildCount(); i++) {
			View button = list.getChildAt(i).findViewById(R.id.tv_set_polyphonic);
			if (button != null) {
				button.performClick();
				return;
			}
		}
		// Fails the test when no laid-out row carries the set button.
		throw new AssertionError("no ring row");
	}

	/**
	 * Sets the text of a field in the latest dialog; view() asserts the field exists.
	 */
	private static void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	/**
	 * Idles first so a dialog opened by the last click is already shown. The unchecked cast takes
	 * the caller's type, so a mismatch fails at the call site.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends View> T view(int id) {
		shadowOf(Looper.getMainLooper()).idle();
		T v = (T) ShadowAlertDialog.getLatestAlertDialog().findViewById(id);
		// Names the missing id, so a step that looks in the wrong dialog fails at once.
		assertTrue("no view " + id + " in the dialog", v != null);
		return v;
	}

	/** The phone's SMS inbox receives a message from the operator's sender. */
	private static void smsArrives(FragActivity main, final String body) {
		// Registers under the sms authority. query answers with a single body column holding the
		// message only when the selection arguments contain SENDER, and with an empty cursor
		// otherwise.
		ShadowContentResolver.registerProviderInternal("sms", new ContentProvider() {
			@Override
			public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
				MatrixCursor c = new MatrixCursor(new String[] {"body"});
				if (Arrays.asList(args).contains(SENDER)) {
					c.addRow(new Object[] {body});
				}
				return c;
			}

			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		// Without this change notice nothing would query the faked inbox; it wakes content
		// observers watching SMS URIs.
		main.getContentResolver().notifyChange(Uri.parse("content://sms/inbox/1"), null);
	}
}
