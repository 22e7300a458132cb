package com.bralevo.weixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTabTest extends AppTestBase {
	/**
	 * A static counter gives each test a fresh account: 13900000040, then 13900000041, and so on.
	 */
	private static int accounts = 0;
	private String number;
	private StubServer.Account account;

	@Before
	public void loggedIn() throws Exception {
		// A new number per test keeps one test's account state from reaching the next.
		number = "1390000004" + accounts++;
		logIn(number, "secret");
		account = server.accounts.get(number);
		// Drops the activities started while logging in, so getNextStartedActivity sees only what
		// the test starts.
		forgetStarted();
	}

	/**
	 * Returns the intent started by the click, or null if none was started.
	 */
	private static Intent clicked(Activity activity, View button) {
		button.performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Brand takes its title from url_name and its address from url_key.
	 */
	private static void assertBrand(Intent intent, String title, String url) {
		assertEquals(Brand.class.getName(), intent.getComponent().getClassName());
		assertEquals(title, intent.getStringExtra("url_name"));
		assertEquals(url, intent.getStringExtra("url_key"));
	}

	@Test
	public void settingsTabShowsTheAccountAndOpensItsScreens() throws Exception {
		account.vip = true;
		account.point = 7;
		// Threads present beforehand are recorded so that only the one this tab starts is counted.
		Set<Thread> before = rotations();
		ActivityController<SettingsTab> controller = Robolectric.buildActivity(SettingsTab.class).setup();
		SettingsTab tab = controller.get();
		// The account values reach the prefs asynchronously, so wait before the popup reads them.
		waitFor(() -> "1".equals(prefs().getString("vip_id", "")) && "7".equals(prefs().getString("point", "")));

		tab.findViewById(R.id.inquiry).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View info = popup.getContentView();
		assertEquals("余额:" + account.balance.toPlainString() + "元", ((TextView) info.findViewById(R.id.pop_balance)).getText().toString());
		assertEquals("金币:7个", ((TextView) info.findViewById(R.id.pop_gold)).getText().toString());
		assertEquals("拥有特权:VIP", ((TextView) info.findViewById(R.id.pop_tequan)).getText().toString());
		assertEquals("过期时间:" + account.expdate, ((TextView) info.findViewById(R.id.pop_expdate)).getText().toString());
		assertEquals(CardPaySetting.class.getName(), clicked(tab, info.findViewById(R.id.pop_btsure)).getComponent().getClassName());
		// Reopened to reach the gold-exchange button on a fresh popup.
		tab.findViewById(R.id.inquiry).performClick();
		info = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		Intent gold = clicked(tab, info.findViewById(R.id.pop_goldduihuan));
		assertBrand(gold, "金币商城", server.home + "userwap/shop/index?u=" + number);
		// The password travels in the posted form, never in the query string.
		assertEquals("p=secret", gold.getStringExtra("url_post"));

		assertEquals(prefs().getString("title", "-"), ((TextView) tab.findViewById(R.id.text_maquree)).getText().toString());
		ViewPager banners = (ViewPager) ((ViewGroup) tab.findViewById(R.id.view_pager_content)).getChildAt(0);
		assertEquals(3, banners.getAdapter().getCount());

		assertBrand(clicked(tab, tab.findViewById(R.id.shop)), "充值", server.home + "userwap/pay?u=" + number);
		assertBrand(clicked(tab, tab.findViewById(R.id.apply_store)), "商城", server.home + "userwap/shopping?u=" + number);
		assertBrand(clicked(tab, tab.findViewById(R.id.look)), "找一找", server.home + "userwap/find?u=" + number);
		Intent game = clicked(tab, tab.findViewById(R.id.set_earn_call));
		assertEquals("游戏专区", game.getStringExtra("url_name"));
		// startsWith, because more parameters follow the IMEI.
		assertTrue(game.getStringExtra("url_key").startsWith(server.home + "sync/game?username=" + number + "&k=" + IMEI));
		Intent dial = clicked(tab, tab.findViewById(R.id.set_hot_call));
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		assertEquals(LotteryActivity.class.getName(), clicked(tab, tab.findViewById(R.id.button_lottery)).getComponent().getClassName());
		assertEquals(MoreActivity.class.getName(), clicked(tab, tab.findViewById(R.id.more)).getComponent().getClassName());

		// the banner rotation's thread ends with the tab
		Set<Thread> rotation = rotations();
		rotation.removeAll(before);
		assertEquals(1, rotation.size());
		controller.destroy();
		// Destroying the tab must end the rotation thread.
		waitFor(() -> !rotation.iterator().next().isAlive());
	}

	/** The threads running the settings tab's banner rotation. */
	private static Set<Thread> rotations() {
		Set<Thread> found = new HashSet<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement frame : t.getValue())
				if (frame.getClassName().startsWith(SettingsTab.class.getName() + "$"))
					found.add(t.getKey());
		return found;
	}

	@Test
	public void brandLoadsItsUrlWithOrWithoutATitle() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Brand.class).putExtra("url_key", server.home + "sm/index")
				.putExtra("url_name", "帮助");
		Brand brand = Robolectric.buildActivity(Brand.class, intent).setup().get();
		assertEquals("帮助", ((TextView) brand.findViewById(R.id.base_text)).getText().toString());
		assertEquals(server.home + "sm/index", shadowOf((WebView) brand.findViewById(R.id.webView1)).getLastLoadedUrl());
		brand.findViewById(R.id.base_imagebutton).performClick();
		assertTrue(brand.isFinishing());

		// Without url_name the title is empty text, not an error.
		intent.removeExtra("url_name");
		brand = Robolectric.buildActivity(Brand.class, intent).setup().get();
		assertEquals("", ((TextView) brand.findViewById(R.id.base_text)).getText().toString());
	}

	/** Opens the lottery, confirms the day's draw and returns the activity once the answer is shown. */
	private LotteryActivity draw() throws Exception {
		LotteryActivity lottery = start(LotteryActivity.class);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("今天的免费抽奖，确定抽奖吗？", ((TextView) confirm.findViewById(R.id.text)).getText().toString());
		assertShown(confirm.getWindow().getDecorView(), R.id.dialog_button_ok, R.id.dialog_button_cancel);
		confirm.findViewById(R.id.dialog_button_ok).performClick();
		// Waits for either a new dialog, meaning a refusal or the daily limit, or the answer in
		// the rubbler.
		waitFor(() -> ShadowDialog.getLatestDialog() != confirm
				|| ((TextView) lottery.findViewById(R.id.rubbler)).getText().length() > 0);
		return lottery;
	}

	@Test
	public void vipDrawsOncePerDay() throws Exception {
		account.vip = true;
		LotteryActivity lottery = draw();
		String shown = ((TextView) lottery.findViewById(R.id.rubbler)).getText().toString();
		assertEquals("恭喜你！抽中" + account.point + "个金币", shown);
		assertEquals("1", ((TextView) lottery.findViewById(R.id.zongshu)).getText().toString());
		// Lifting the finger off the scratch card shows tryagain and next.
		lottery.findViewById(R.id.rubbler).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertShown(lottery.getWindow().getDecorView(), R.id.tryagain, R.id.next);

		// A second draw on the same day leaves 0 draws and shows the limit message.
		assertEquals("0", ((TextView) draw().findViewById(R.id.zongshu)).getText().toString());
		assertEquals("今天的免费抽奖已用完", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void nonVipIsRefusedTheDrawAndCanGoToTheGoldShop() throws Exception {
		LotteryActivity lottery = draw();
		assertEquals("免费抽奖仅限VIP用户", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
		// A refused draw grants no gold.
		assertEquals(0, account.point);
		Intent gold = clicked(lottery, lottery.findViewById(R.id.vip_gold));
		assertBrand(gold, "金币商城", server.home + "userwap/shop/index?u=" + number);
		// the password goes in the posted form, not in the address
		java.net.HttpURLConnection shop = (java.net.HttpURLConnection) new java.net.URL(gold.getStringExtra("url_key")).openConnection();
		shop.setDoOutput(true);
		shop.getOutputStream().write(gold.getStringExtra("url_post").getBytes("UTF-8"));
		// The server finds the account from the posted password and answers with its gold.
		assertTrue(new String(shop.getInputStream().readAllBytes(), "UTF-8").contains("账号 " + number + " 的金币 0"));
	}

	@Test
	public void vipOpensWithEnoughBalanceAndCloses() throws Exception {
		account.balance = new BigDecimal("7.00");
		VipActivity vip = start(VipActivity.class);
		vip.findViewById(R.id.bt_open_vip).performClick();
		waitFor(() -> "1".equals(prefs().getString("vip_id", "")));
		// Opening costs 5.00, so 7.00 leaves 2.00.
		assertEquals("2.00", prefs().getString("balance", ""));
		assertEquals("VIP", ((TextView) vip.findViewById(R.id.textView_vip)).getText().toString());

		vip.findViewById(R.id.bt_close_vip).performClick();
		waitFor(() -> "0".equals(prefs().getString("vip_id", "")));
		vip.findViewById(R.id.bt_open_vip).performClick();
		// With 2.00 left, opening again is refused and the balance is not touched.
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("余额不足"));
		assertEquals("0", prefs().getString("vip_id", ""));
		assertEquals(new BigDecimal("2.00"), account.balance);
	}

	@Test
	public void cardTopUpNeedsTheCardAndIsUnpaid() throws Exception {
		CardPaySetting pay = start(CardPaySetting.class);
		// The phone field is prefilled with the logged-in number.
		assertEquals(number, ((EditText) pay.findViewById(R.id.editPhoneNumber)).getText().toString());
		pay.findViewById(R.id.buttonPay).performClick();
		// An empty card number and password are refused before any request.
		assertEquals("请填手机号、写卡号、卡密", ShadowToast.getTextOfLatestToast());
		((EditText) pay.findViewById(R.id.editTextCardNumber)).setText("123456789");
		((EditText) pay.findViewById(R.id.editTextPassword)).setText("987654");
		pay.findViewById(R.id.buttonPay).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast().contains("未付款"));
	}

	@Test
	public void findListsTheClientAppsAndMakeFriendsLoadsItsPage() throws Exception {
		FindActivity find = start(FindActivity.class);
		volumeKey(find);
		GridView grid = (GridView) find.findViewById(R.id.gridview);
		assertEquals(3, grid.getAdapter().getCount());
		shadowOf(grid).populateItems();
		// The item at position 1 opens the find page with app=商城 and no title.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent brand = shadowOf(find).getNextStartedActivity();
		assertEquals(server.home + "userwap/find?u=" + number + "&app=商城", brand.getStringExtra("url_key"));
		assertNull(brand.getStringExtra("url_name"));

		MakeFriends friends = start(MakeFriends.class);
		volumeKey(friends);
		String url = shadowOf((WebView) friends.findViewById(R.id.near_shop_web)).getLastLoadedUrl();
		assertTrue(url.startsWith(server.home + "sync/find?username=" + number + "&k=" + IMEI));
		assertTrue(new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8").contains(number));
	}
}
