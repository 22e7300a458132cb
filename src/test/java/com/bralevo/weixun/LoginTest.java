package com.bralevo.weixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TabHost;

import com.bralevo.weixun.autocallback.PhoneStateReceiver;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

	@Test
	public void signedUpNumberLogsInThroughWelcomeToTheTabs() throws Exception {
		Login login = logIn("13900000001", "secret");
		assertEquals(server.accounts.get("13900000001").balance.toPlainString(), prefs().getString("balance", ""));
		assertEquals("secret", prefs().getString("password", ""));
		WelcomeActivity welcome = next(login, WelcomeActivity.class);
		// This moves the main looper on two seconds so the welcome screen's timed hand-off to
		// MainActivity runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ActivityController<MainActivity> controller = nextController(welcome, MainActivity.class);
		MainActivity main = controller.get();
		assertTrue(welcome.isFinishing());

		// the push stand-in's bind reached the receiver, and MainActivity handed the ids to the server
		waitFor(() -> server.accounts.get("13900000001").pushChannelId != null);
		assertEquals(prefs().getString("channelId", ""), server.accounts.get("13900000001").pushChannelId);
		assertEquals(prefs().getString("userId", ""), server.accounts.get("13900000001").pushUserId);

		// the default tab is the purse page, and each radio button selects its tab
		TabHost tabs = main.getTabHost();
		assertShown(main.getWindow().getDecorView(), R.id.RadioButton1, R.id.RadioButton2, R.id.RadioButton5, R.id.RadioButton3, R.id.RadioButton4);
		assertEquals("信息", tabs.getCurrentTabTag());
		Intent purse = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(Brand.class.getName(), purse.getComponent().getClassName());
		assertEquals(prefs().getString("mypurse_url", "-"), purse.getStringExtra("url_key"));
		assertTrue(purse.getStringExtra("url_key").startsWith(server.home + "userwap/mypurse"));
		main.findViewById(R.id.RadioButton1).performClick();
		assertEquals("通话", tabs.getCurrentTabTag());
		assertEquals(CallActivity.class.getName(), shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
		main.findViewById(R.id.RadioButton2).performClick();
		assertEquals("通话记录", tabs.getCurrentTabTag());
		main.findViewById(R.id.RadioButton3).performClick();
		assertEquals("联系人", tabs.getCurrentTabTag());
		main.findViewById(R.id.RadioButton4).performClick();
		assertEquals("嘉盟科技", tabs.getCurrentTabTag());

		// the call-back ringtone is downloaded once
		String tones = prefs().getString("callback_tones", "");
		// The file is named after the last path segment of the stored callback_tones URL, so
		// ".../ring.mp3" becomes NTS_DownLoads/ring.mp3.
		File tone = new File(Environment.getExternalStorageDirectory(), "NTS_DownLoads/" + tones.substring(tones.lastIndexOf('/') + 1));
		waitFor(() -> tone.exists());
		// A fixed modification time marks the file. If pausing and resuming fetched the tone
		// again, the time would change. The sleep gives such a download time to start.
		tone.setLastModified(1000000L);
		controller.pause().resume();
		Thread.sleep(300);
		assertEquals(1000000L, tone.lastModified());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStoresNothing() throws Exception {
		signUp("13900000002", "secret");
		logIn("13900000002", "wrong");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("", prefs().getString("number", ""));
		assertEquals("", prefs().getString("balance", ""));
	}

	@Test
	public void anErrorPageOrAReplyThatIsNotJsonIsToldAndStoresNothing() throws Exception {
		signUp("13900000007", "secret");
		server.outage = 503;
		logIn("13900000007", "secret");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登录失败：") && ShadowToast.getTextOfLatestToast().contains("503"));
		// The second login gets a reply the app cannot read as JSON. Nothing is stored and no
		// screen opens.
		server.outage = 200;
		Login login = logIn("13900000007", "secret");
		assertEquals("登录失败，服务器返回的数据有误", ShadowToast.getTextOfLatestToast());
		assertEquals("", prefs().getString("number", ""));
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void shortNumberAndNoNetworkAreRefusedBeforeAnyRequest() throws Exception {
		// Ten digits, one short of a mobile number, is refused before any request.
		logIn("1390000000", "1");
		assertEquals("请输入一个正确的手机号码", ShadowToast.getTextOfLatestToast());
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, login is refused with a prompt instead of a request.
		shadowOf(cm).setActiveNetworkInfo(null);
		logIn("13900000003", "1");
		assertEquals("请检查网络链接!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void storedAccountGoesStraightOnAndSignUpOpensTheRegistrationPage() {
		Login fresh = start(Login.class);
		fresh.findViewById(R.id.buttonSignUp).performClick();
		freeregActivity signUp = next(fresh, freeregActivity.class);
		signUp.findViewById(R.id.base_imagebutton).performClick();
		assertTrue(signUp.isFinishing());
		// Once an account is stored, Login goes straight to WelcomeActivity and finishes itself.
		loggedIn("13900000004", "secret");
		Login login = start(Login.class);
		next(login, WelcomeActivity.class);
		assertTrue(login.isFinishing());
	}

	@Test
	@SuppressWarnings("removal")
	public void doubleBackClosesTheAppsScreensAndExits() {
		loggedIn("13900000006", "secret");
		MainActivity main = start(MainActivity.class);
		// With the account cleared, Login shows its form instead of going straight on, so the back
		// key reaches it.
		prefs().edit().clear().commit();
		Login login = start(Login.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only warns. A second one exits with status 0.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		SecurityManager before = System.getSecurityManager();
		// This turns System.exit into an exception the test can catch, so the test JVM keeps
		// running. Every other permission check passes, so the old manager can be put back.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			org.junit.Assert.fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// The exit also finished MainActivity, which was opened before Login.
		assertTrue(main.isFinishing());
	}

	@Test
	public void ringingCallIsAnsweredAndTheEndOfTheCallReachesMainActivity() {
		loggedIn("13900000005", "secret");
		MainActivity main = start(MainActivity.class);
		android.app.NotificationManager nm = (android.app.NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// The auto-answer notice is posted under id 1 as soon as MainActivity starts.
		assertEquals("回拨来电将自动接听", shadowOf(shadowOf(nm).getNotification(1)).getContentText().toString());
		TelephonyManager tm = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "075500000000");
		// A ringing call is answered by broadcasting a MEDIA_BUTTON intent.
		boolean headsethook = false;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			headsethook |= "android.intent.action.MEDIA_BUTTON".equals(i.getAction());
		assertTrue(headsethook);

		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "075500000000");
		// The receiver is called directly with the idle state. It must broadcast ACTION_END_CALL,
		// which MainActivity has a receiver for.
		new PhoneStateReceiver().onReceive(main, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		Intent end = new Intent(MainActivity.ACTION_END_CALL);
		assertEquals(MainActivity.ACTION_END_CALL, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
				.get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1).getAction());
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(end).isEmpty());
	}
}
