package com.bralevo.weixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import cn.domob.data.AdView;
import cn.domob.data.AppWallView;
import cn.domob.data.BannerResponse;
import cn.domob.data.OErrorInfo;
import cn.domob.data.OManager;
import cn.domob.data.VideoAdController;
import cn.domob.video.player.VideoPlayer;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AdServer;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DomobTest extends AppTestBase {
	/**
	 * Key under which the ad server keeps points, consumed points and orders.
	 */
	private static final String PUBLISHER = "YOUR_DOMOB_PUBLISHER_ID";
	/**
	 * Each test gets a new number (13900000100, 13900000101, ...), since accounts persist on the
	 * shared server. EarnTest uses the 1390000009 prefix, so the two sets don't collide while each
	 * class has fewer than ten tests.
	 */
	private static int accounts = 0;
	private AdServer ads;
	private StubServer.Account account;

	@Before
	public void adServerAndAccount() throws Exception {
		// The endpoint comes from the manifest meta-data, so the stub listens where the app sends.
		String endpoint = RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo("com.bralevo.weixun",
				PackageManager.GET_META_DATA).metaData.getString("DOMOB_ENDPOINT");
		ads = new AdServer(endpoint).start();
		String number = "1390000010" + accounts++;
		logIn(number, "secret");
		account = server.accounts.get(number);
		start(SettingsTab.class);
	}

	@After
	public void stopAdServer() {
		ads.stop();
	}

	/** Opens the Domob wall from EarnActivity's bt2 and returns the template's web view once the offers are in it. */
	private WebView openWall(EarnActivity earn) throws Exception {
		earn.findViewById(R.id.bt2).performClick();
		// The wall opens in a dialog asynchronously.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		AdView adView = (AdView) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		WebView template = (WebView) ((android.view.ViewGroup) adView.getChildAt(0)).getChildAt(0);
		assertEquals("file:///android_asset/index.html", shadowOf(template).getLastLoadedUrl());
		// The offers are in once the template has had JavaScript evaluated in it.
		waitFor(() -> shadowOf(template).getLastEvaluatedJavascript() != null);
		return template;
	}

	private boolean reported(String type) {
		return reported(type, null);
	}

	/** A report of this type reached the ad server, carrying this session id where one is given. */
	private boolean reported(String type, String sid) {
		// The ad server's thread may add reports while this loop reads them.
		synchronized (ads.reports) {
			for (Map<String, String> r : ads.reports)
				if (type.equals(r.get("type")) && (sid == null || sid.equals(r.get("sid"))))
					return true;
		}
		return false;
	}

	private static void action(WebView template, String url) {
		shadowOf(template).getWebViewClient().shouldOverrideUrlLoading(template, url);
	}

	@Test
	public void wallShowsTheServersOffersEvenWhenTheConfigIsRefused() throws Exception {
		ads.refuseConfig = true;
		WebView template = openWall(start(EarnActivity.class));
		String js = shadowOf(template).getLastEvaluatedJavascript();
		assertTrue(js.startsWith("initTemplateCallback("));
		assertTrue(js.contains("天气预报"));
		assertTrue(js.contains("\"installed\":false"));
	}

	@Test
	public void closingTheWallConsumesTheUnspentPointsAndUploadsThem() throws Exception {
		// 50 earned minus 30 consumed leaves 20. Closing consumes those 20 (consumed becomes 50)
		// and uploads a reward of 20.
		ads.points.put(PUBLISHER, 50);
		ads.consumed.put(PUBLISHER, 30);
		EarnActivity earn = start(EarnActivity.class);
		WebView template = openWall(earn);
		waitFor(() -> reported("wall_present"));
		action(template, "domob://close");
		waitFor(() -> account.rewardBalance == 20);
		assertEquals(50, (int) ads.consumed.get(PUBLISHER));
		waitFor(() -> "20".equals(((android.widget.TextView) earn.findViewById(R.id.tv_RMB)).getText().toString()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(reported("wall_close"));
	}

	@Test
	public void nothingLeftToConsumeIsOutOfPoints() throws Exception {
		// Earned equals consumed, so nothing is left to consume and no reward is uploaded.
		ads.points.put(PUBLISHER, 30);
		ads.consumed.put(PUBLISHER, 30);
		action(openWall(start(EarnActivity.class)), "domob://close");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("总积分不足"));
		assertEquals("总积分不足，消费失败：总积分：30总消费积分：30", ShadowToast.getTextOfLatestToast());
		assertEquals(0, account.rewardBalance);
	}

	@Test
	public void anOrderTheServerHasHadIsARepeat() throws Exception {
		ads.points.put(PUBLISHER, 40);
		WebView template = openWall(start(EarnActivity.class));
		// Marks every id of the form publisher/millis for the next 10 s as already seen, so the
		// order made on close is a repeat.
		long now = System.currentTimeMillis();
		for (long t = now; t < now + 10000; t++)
			ads.orders.add(PUBLISHER + "/" + t);
		action(template, "domob://close");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("订单号重复"));
		assertEquals(0, account.rewardBalance);
	}

	@Test
	public void anAdServerErrorReachesCheckPointsFailed() throws Exception {
		WebView template = openWall(start(EarnActivity.class));
		// Refused only after the wall loaded, so only the close path meets the error.
		ads.refuseAll = true;
		action(template, "domob://close");
		waitFor(() -> "[1001] 广告服务暂不可用".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aClickedOfferIsReportedWithItsSessionAndAWallWithoutManagerCloses() throws Exception {
		EarnActivity earn = start(EarnActivity.class);
		action(openWall(earn), "domob://toast?id=101&msg=ok");
		waitFor(() -> reported("item_clicked", "t101"));

		// A wall made without a manager removes its own view on close.
		AppWallView alone = new AppWallView(earn);
		action((WebView) alone.getChildAt(0), "domob://close");
		assertEquals(0, alone.getChildCount());
	}

	@Test
	public void closingAVideoTellsTheListenerOnce() throws Exception {
		EarnActivity earn = start(EarnActivity.class);
		int[] closes = { 0 };
		VideoAdController video = new VideoAdController(earn, null, BannerResponse.parse("{}", earn),
				new OManager.AddVideoWallListener() {
					public void onAddWallSucess() {
					}

					public void onAddWallClose() {
						closes[0]++;
					}

					public void onAddWallFailed(OErrorInfo error) {
					}
				});
		// Idling after each step runs the work the controller posts to the main thread.
		video.onVideoReady(new VideoPlayer(earn, "", 600, 300, 0, "", video, ""));
		shadowOf(earn.getMainLooper()).idle();
		video.onOverrideUrl("domob://videoclose");
		shadowOf(earn.getMainLooper()).idle();
		assertEquals(1, closes[0]);
	}
}
