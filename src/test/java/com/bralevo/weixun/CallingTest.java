package com.bralevo.weixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;
import android.graphics.Color;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.weixun.view.JazzyViewPager;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CallingTest extends AppTestBase {

	@Before
	public void loggedInWithTabs() throws Exception {
		// Providers are registered before login and MainActivity, so screens that query them on
		// start find them.
		deviceProviders();
		logIn("13900000020", "secret");
		start(MainActivity.class);
		// Drops what login and MainActivity started, so next() in a test sees only the activity
		// that test causes.
		forgetStarted();
	}

	private static void type(CallActivity call, String digits) {
		// Indexed by digit value (keys[c - '0']), so digits may only contain '0' to '9'.
		int[] keys = { R.id.dialNum0, R.id.dialNum1, R.id.dialNum2, R.id.dialNum3, R.id.dialNum4, R.id.dialNum5,
				R.id.dialNum6, R.id.dialNum7, R.id.dialNum8, R.id.dialNum9 };
		for (char c : digits.toCharArray())
			call.findViewById(keys[c - '0']).performClick();
	}

	/** CallBackUI opened by a call path: it asks the server for the call-back and shows its answer. */
	private static String callBackAnswer(android.app.Activity from, String callee) throws Exception {
		// A call path stores the callee in prefs before it opens CallBackUI.
		assertEquals(callee, prefs().getString("callee", ""));
		CallBackUI ui = next(from, CallBackUI.class);
		assertEquals(callee, ((TextView) ui.findViewById(R.id.textViewCallee)).getText().toString());
		TextView status = (TextView) ui.findViewById(R.id.textViewStatus);
		// This is the pending status text. Waits until the server's answer replaces it.
		waitFor(() -> !status.getText().toString().equals("请求回拨中..."));
		System.out.println("CallBackUI shows: " + status.getText());
		return status.getText().toString();
	}

	private static int callLogRows() {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void keypadCallGoesThroughCallBack() throws Exception {
		CallActivity call = start(CallActivity.class);
		EditText number = (EditText) call.findViewById(R.id.edite_text);
		// Twelve digits, then one delete: "138000011112" leaves "13800001111".
		type(call, "138000011112");
		call.findViewById(R.id.bt_delete).performClick();
		assertEquals("13800001111", number.getText().toString());
		call.findViewById(R.id.bt_call).performClick();
		// The call is written to the call log before the call-back is requested.
		assertEquals(1, callLogRows());
		assertTrue(callBackAnswer(call, "13800001111").contains("13800001111"));
		assertTrue(server.accounts.get("13900000020").calls.contains("13800001111"));
		assertEquals("", number.getText().toString());

		type(call, "12345");
		// A long press on delete clears the whole field, not one digit.
		call.findViewById(R.id.bt_delete).performLongClick();
		assertEquals("", number.getText().toString());
	}

	@Test
	public void shortNumberWithoutAreaCodeShowsTheNotice() {
		CallActivity call = start(CallActivity.class);
		// Five digits with no area code gets the notice instead of a call, and no activity opens.
		type(call, "12345");
		call.findViewById(R.id.bt_call).performClick();
		TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text);
		assertEquals("打固话，请加区号；打短号，请用本机打", text.getText().toString());
		assertNull(shadowOf(call).getNextStartedActivity());
	}

	@Test
	public void bannerPagerHasAPagePerDialBannerAndShareReachesWeChat() {
		ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class).setup();
		CallActivity call = controller.get();
		JazzyViewPager pager = (JazzyViewPager) call.findViewById(R.id.jazzy_pager);
		// One page per dial banner, three in all.
		assertEquals(3, pager.getAdapter().getCount());

		// the pages rotate while the screen shows, and keep only the pages beside the current one
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// 3100 ms is just past one rotation step, so the pager moves from page 0 to page 1.
		main.idleFor(Duration.ofMillis(3100));
		assertEquals(1, pager.getCurrentItem());
		controller.pause().stop();
		// While stopped, 6100 ms passes with no rotation, so the pager stays on page 1.
		main.idleFor(Duration.ofMillis(6100));
		assertEquals(1, pager.getCurrentItem());
		controller.restart().resume();
		main.idleFor(Duration.ofMillis(3100));
		assertEquals(2, pager.getCurrentItem());
		// Page 2 is the last page, so only page 1 is beside it: two children in all.
		assertEquals(2, pager.getChildCount());

		// without WeChat the market page opens
		call.findViewById(R.id.img_share).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(0);
		// With no WeChat package installed, sharing opens the store page for WeChat.
		assertEquals("market://details?id=com.tencent.mm", shadowOf(call).getNextStartedActivity().getDataString());

		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(call.getPackageManager()).installPackage(wechat);
		// Clears earlier requests so that get(0) is this share's request.
		WXAPIFactory.sentRequests.clear();
		call.findViewById(R.id.img_share).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		SendMessageToWX.Req req = WXAPIFactory.sentRequests.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals(prefs().getString("share_url", "-"), ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		// The description is share_content with share_url appended.
		assertEquals(prefs().getString("share_content", "-") + prefs().getString("share_url", "-"), req.message.description);
	}

	@Test
	public void callLogListsNewestFirstCallsBackAndEmpties() throws Exception {
		// Today at 14:05 is shown as "今天 14:05". The other row, at 1000 ms after the epoch, is
		// older and sorts after it.
		java.util.Calendar afternoon = java.util.Calendar.getInstance();
		afternoon.set(java.util.Calendar.HOUR_OF_DAY, 14);
		afternoon.set(java.util.Calendar.MINUTE, 5);
		for (String[] row : new String[][] { { "13700000001", "1000" }, { "13700000002", "" + afternoon.getTimeInMillis() } }) {
			ContentValues v = new ContentValues();
			v.put(CallLog.Calls.NUMBER, row[0]);
			v.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
			v.put(CallLog.Calls.DATE, Long.parseLong(row[1]));
			RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
		}
		CallogTab log = start(CallogTab.class);
		ListView list = (ListView) log.findViewById(R.id.screen_tab_history_listView);
		shadowOf(list).populateItems();
		assertEquals(2, list.getAdapter().getCount());
		TextView first = (TextView) list.getChildAt(0).findViewById(R.id.phone);
		// Newest first: the afternoon row leads.
		assertEquals("13700000002", first.getText().toString());
		assertEquals("今天 14:05", ((TextView) list.getChildAt(0).findViewById(R.id.time)).getText().toString());
		assertShown(list.getChildAt(0), R.id.nickname, R.id.phone, R.id.time);
		shadowOf(list).performItemClick(0);
		assertTrue(callBackAnswer(log, "13700000002").contains("13700000002"));

		log.findViewById(R.id.imageButton_trash).performClick();
		assertEquals(0, list.getAdapter().getCount());
		// The trash button empties the provider as well as the list.
		assertEquals(0, callLogRows());
	}

	@Test
	public void contactsAreSortedByPinyinMatchedOnesRedAndCallBack() throws Exception {
		// 13900000021 becomes a registered account. "00000021" shares its tail but is a different
		// number.
		signUp("13900000021", "pw");
		String[][] people = { { "王五", "13900000021" }, { "Alice", "13700000003" }, { "张三", "00000021" } };
		for (int i = 0; i < people.length; i++) {
			ContentValues v = new ContentValues();
			v.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, i + 1);
			v.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, people[i][0]);
			v.put(ContactsContract.CommonDataKinds.Phone.NUMBER, people[i][1]);
			v.put(ContactsContract.CommonDataKinds.Phone.PHOTO_ID, 0);
			v.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
			RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, v);
		}
		ContactsTab contacts = start(ContactsTab.class);
		// local_call being stored is the signal that the contact check finished, so the colours
		// are final.
		waitFor(() -> !prefs().getString("local_call", "").isEmpty());
		ListView list = (ListView) contacts.findViewById(R.id.listview);
		shadowOf(list).populateItems();
		TextView alice = (TextView) list.getChildAt(0).findViewById(R.id.nickNameView);
		TextView wang = (TextView) list.getChildAt(1).findViewById(R.id.nickNameView);
		assertEquals("Alice", alice.getText().toString());
		assertEquals("王五", wang.getText().toString());
		assertEquals(Color.BLACK, alice.getCurrentTextColor());
		// Only the contact whose number is a registered account is red. Alice and 张三 stay black.
		assertEquals(Color.RED, wang.getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) list.getChildAt(2).findViewById(R.id.nickNameView)).getCurrentTextColor());
		shadowOf(list).performItemClick(1);
		assertTrue(callBackAnswer(contacts, "13900000021").contains("13900000021"));
	}

	@Test
	public void callBackRefusesACalleeThatIsNotANumber() throws Exception {
		// CALLBACK makes CallBackUI request a call-back as soon as it starts.
		prefs().edit().putString("callee", "abc").putBoolean("CALLBACK", true).commit();
		CallBackUI ui = start(CallBackUI.class);
		TextView status = (TextView) ui.findViewById(R.id.textViewStatus);
		waitFor(() -> !status.getText().toString().equals("请求回拨中..."));
		assertEquals("被叫号码不正确", status.getText().toString());
		// A callee that is not a number is refused before it ever reaches the server's call list.
		assertFalse(server.accounts.get("13900000020").calls.contains("abc"));
	}

	@Test
	public void dialerTabCallsAndRefreshesTheAccount() throws Exception {
		DialerTab dialer = start(DialerTab.class);
		EditText number = (EditText) dialer.findViewById(R.id.screen_tab_dialer_editText_number);
		for (char c : "12345".toCharArray())
			dialer.findViewById(getId("screen_tab_dialer_button_" + c)).performClick();
		assertEquals("12345", number.getText().toString());
		dialer.findViewById(R.id.screen_tab_dialer_button_audio).performClick();
		TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text);
		// A short number gets a notice rather than a call.
		assertTrue(text.getText().length() > 0);
		assertNull(shadowOf(dialer).getNextStartedActivity());

		number.setText("13800002222");
		dialer.findViewById(R.id.screen_tab_dialer_button_audio).performClick();
		assertTrue(callBackAnswer(dialer, "13800002222").contains("13800002222"));

		server.accounts.get("13900000020").balance = new java.math.BigDecimal("42.50");
		// With vip_id removed, the refresh must store "0" on its own.
		prefs().edit().remove("vip_id").commit();
		dialer.updateCredits();
		waitFor(() -> "42.50".equals(prefs().getString("balance", "")));
		assertEquals("0", prefs().getString("vip_id", ""));
	}

	private static int getId(String name) throws Exception {
		// Throws NoSuchFieldException if R.id has no such name.
		return R.id.class.getField(name).getInt(null);
	}
}
