package com.bralevo.weixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.baidu.mobads.appoffers.OffersManager;
import com.bralevo.weixun.library.AdwallActivity;
import com.newqm.sdkoffer.QuMiConnect;

import cn.immob.sdk.AdUtility;

import net.miidiwall.SDK.AdWall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EarnTest extends AppTestBase {
	/**
	 * A number per test under the 1390000009 prefix keeps each test's reward balance separate on
	 * the shared server.
	 */
	private static int accounts = 0;
	private StubServer.Account account;

	@Before
	public void loggedInWithTheSettingsTab() throws Exception {
		String number = "1390000009" + accounts++;
		logIn(number, "secret");
		account = server.accounts.get(number);
		start(SettingsTab.class);
		forgetStarted();
		// The SDK point counters are static, so they are reset here or points from an earlier test
		// would carry over.
		AdUtility.setScore(0);
		OffersManager.setPoints(0);
		AdWall.setPoints(0);
	}

	/** Waits until the server's reward balance is the given figure and the screen shows it. */
	private static void rewardShown(EarnActivity earn, StubServer.Account account, int reward) throws Exception {
		TextView rmb = (TextView) earn.findViewById(R.id.tv_RMB);
		waitFor(() -> account.rewardBalance == reward && rmb.getText().toString().equals(String.valueOf(reward)));
		assertEquals(String.valueOf(reward), prefs().getString("rewardBalance", ""));
	}

	@Test
	public void opensWithTheStoredRewardAndTheOfferWallTips() {
		prefs().edit().putString("rewardBalance", "12").commit();
		EarnActivity earn = start(EarnActivity.class);
		assertEquals("12", ((TextView) earn.findViewById(R.id.tv_RMB)).getText().toString());
		String tip = prefs().getString("offerwall_tip", "-");
		assertEquals(tip, ((TextView) earn.findViewById(R.id.text_title)).getText().toString());
		assertEquals(tip + "①区", ((TextView) earn.findViewById(R.id.text_earn_01)).getText().toString());
		assertEquals(tip + "⑤区", ((TextView) earn.findViewById(R.id.text_earn_05)).getText().toString());
	}

	@Test
	public void eachWallsPointsAreSpentAndUploaded() throws Exception {
		ActivityController<EarnActivity> controller = Robolectric.buildActivity(EarnActivity.class).setup();
		EarnActivity earn = controller.get();
		// Gives the start-up upload time to run. With no points anywhere, nothing may be credited.
		Thread.sleep(300);
		assertEquals(0, account.rewardBalance);

		AdUtility.setScore(5);
		// Points are collected on resume. Running total: 5, then +7 = 12, +11 = 23, +13 = 36.
		controller.pause().resume();
		rewardShown(earn, account, 5);

		OffersManager.setPoints(7);
		controller.pause().resume();
		rewardShown(earn, account, 12);
		// Points that were uploaded are spent down to zero in the SDK.
		assertEquals(0, OffersManager.getPoints(earn));

		AdWall.setPoints(11);
		controller.pause().resume();
		rewardShown(earn, account, 23);

		QuMiConnect.getQumiConnectInstance().setPoints(13);
		// QuMi points are collected by the bt5 click, not on resume.
		earn.findViewById(R.id.bt5).performClick();
		rewardShown(earn, account, 36);
	}

	@Test
	public void limeiOpensItsWallAndBackCloses() {
		EarnActivity earn = start(EarnActivity.class);
		earn.findViewById(R.id.bt1).performClick();
		AdwallActivity wall = next(earn, AdwallActivity.class);
		TextView name = (TextView) ((android.view.ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Limei 积分墙", name.getText().toString());
		name.performClick();
		assertTrue(wall.isFinishing());
		// A volume key must not finish the screen. Only the back button below does.
		volumeKey(earn);
		earn.findViewById(R.id.earn_backfinsh).performClick();
		assertTrue(earn.isFinishing());
	}

	@Test
	public void anUploadThatFailsIsTold() throws Exception {
		// The server answers every request with 503, so the 5 points are not credited and the user
		// is told so.
		server.outage = 503;
		AdUtility.setScore(5);
		start(EarnActivity.class);
		waitFor(() -> "积分上传失败，5分未到账，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, account.rewardBalance);
	}
}
