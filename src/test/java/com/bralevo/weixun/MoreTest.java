package com.bralevo.weixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bralevo.weixun.settings.CounselingHelp;
import com.bralevo.weixun.settings.FeedBackActivity;
import com.bralevo.weixun.settings.ManagerBoss;
import com.bralevo.weixun.settings.ManagerStore;
import com.bralevo.weixun.settings.ManagerUpload;
import com.bralevo.weixun.settings.SelectPicActivity;
import com.bralevo.weixun.textview.MyImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MoreTest extends AppTestBase {
	private static int accounts = 0;
	private String number;

	@Before
	public void loggedIn() throws Exception {
		// The counter is static, so each test logs in with its own number: 13900000060, then
		// ...61, and so on. After ten tests the number grows to twelve digits.
		number = "1390000006" + accounts++;
		logIn(number, "secret");
		forgetStarted();
	}

	private static View popupView(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	@Test
	public void rowsOpenTheirScreens() {
		MoreActivity more = start(MoreActivity.class);
		volumeKey(more);
		// rows and screens pair up by index, so keep their length and order equal.
		int[] rows = { R.id.button_pay, R.id.button_settings, R.id.button_help, R.id.feedback, R.id.sotre_manager, R.id.button_search_list };
		Class<?>[] screens = { CardPaySetting.class, VipActivity.class, CounselingHelp.class, FeedBackActivity.class, ManagerStore.class,
				Search_ListActivity.class };
		for (int i = 0; i < rows.length; i++) {
			more.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		}
		more.findViewById(R.id.button_AD).performClick();
		// The share button starts a chooser, and the share intent sits in its EXTRA_INTENT.
		Intent share = shadowOf(more).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(prefs().getString("sms_msg", "-"), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void areaCodeLetsShortNumbersBeCalledAndEmptyClearsIt() throws Exception {
		MoreActivity more = start(MoreActivity.class);
		more.findViewById(R.id.set_code).performClick();
		assertShown(popupView(R.id.bt_popcode).getRootView(), R.id.bt_popcancle, R.id.bt_popcode);
		((EditText) popupView(R.id.et_pop_edittext)).setText("010");
		popupView(R.id.bt_popcode).performClick();
		assertEquals("010", prefs().getString("set_code", ""));

		start(MainActivity.class);
		forgetStarted();
		CallActivity call = start(CallActivity.class);
		// 6612345 is seven digits and is callable only with the area code set. With "010" stored,
		// it goes to CallBackUI.
		for (int key : new int[] { R.id.dialNum6, R.id.dialNum6, R.id.dialNum1, R.id.dialNum2, R.id.dialNum3, R.id.dialNum4, R.id.dialNum5 })
			call.findViewById(key).performClick();
		call.findViewById(R.id.bt_call).performClick();
		assertEquals(CallBackUI.class.getName(), shadowOf(call).getNextStartedActivity().getComponent().getClassName());

		// An empty code is stored as an empty string, not removed.
		more.findViewById(R.id.set_code).performClick();
		((EditText) popupView(R.id.et_pop_edittext)).setText("");
		popupView(R.id.bt_popcode).performClick();
		assertEquals("", prefs().getString("set_code", "-"));
	}

	@Test
	public void showNumberSwitchPostsTheModeAndNetworkSwitchIsStored() throws Exception {
		MoreActivity more = start(MoreActivity.class);
		CompoundButton show = (CompoundButton) more.findViewById(R.id.visiable_number_switchbutton);
		// Unchecking posts mode 1 to the server and stores it; checking posts mode 2.
		show.setChecked(false);
		waitFor(() -> "1".equals(server.accounts.get(number).shownumMode));
		assertEquals("1", prefs().getString("shownum_mode", ""));
		show.setChecked(true);
		waitFor(() -> "2".equals(server.accounts.get(number).shownumMode));
		((CompoundButton) more.findViewById(R.id.settings_cb)).setChecked(true);
		assertTrue(prefs().getBoolean("cb_network", false));
	}

	@Test
	public void updateOffersTheServersVersionOnlyWhenItIsNewer() throws Exception {
		start(SettingsTab.class);
		// SettingsTab fetches the server's version into update_server_ver. The update button
		// compares against it, so the test waits for it first.
		waitFor(() -> prefs().contains("update_server_ver"));
		MoreActivity more = start(MoreActivity.class);
		more.findViewById(R.id.update).performClick();
		assertEquals("此版本已为最新版本", ShadowToast.getTextOfLatestToast());

		// A server version of 2 is newer than the app's, so the update dialog appears.
		server.version = 2;
		start(SettingsTab.class);
		waitFor(() -> "2".equals(prefs().getString("update_server_ver", "")));
		more = start(MoreActivity.class);
		more.findViewById(R.id.update).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(server.versionMsg, shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming downloads weixun.apk into the app's external downloads directory.
		File apk = new File(more.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "weixun.apk");
		waitFor(() -> apk.length() > 0);
	}

	@Test
	public void feedbackIsSentOnlyWithText() throws Exception {
		FeedBackActivity feedback = start(FeedBackActivity.class);
		feedback.findViewById(R.id.feed_back_btn).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.et_feedmsg)).setText("通话很清楚");
		feedback.findViewById(R.id.feed_back_btn).performClick();
		waitFor(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("通话很清楚", server.accounts.get(number).feedback.get(0));
	}

	@Test
	public void pagesLoadWithTheAccountsValues() throws Exception {
		assertEquals(server.home + "sm/index",
				shadowOf((WebView) start(CounselingHelp.class).findViewById(R.id.help_webview)).getLastLoadedUrl());
		String cdr = shadowOf((WebView) start(Search_ListActivity.class).findViewById(R.id.webView1)).getLastLoadedUrl();
		// The call-record page carries the number, the IMEI as k, and a sign parameter.
		assertTrue(cdr.startsWith(server.home + "sync/cdr/username/?username=" + number + "&k=" + IMEI + "&sign="));
		prefs().edit().putString("managername", "13700000099").commit();
		assertEquals(server.home + "sync/agentmanage/13700000099",
				shadowOf((WebView) start(ManagerBoss.class).findViewById(R.id.manager_web)).getLastLoadedUrl());
	}

	/** Fills BusinessesAD's form and returns the agent the stand-in made of it. */
	private StubServer.Agent apply(String phone) throws Exception {
		BusinessesAD apply = start(BusinessesAD.class);
		apply.findViewById(R.id.confirmapply).performClick();
		// An empty form is refused with a dialog before anything is posted.
		assertEquals("请输入店名", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		((EditText) apply.findViewById(R.id.editbusinesses)).setText("街角小店");
		((EditText) apply.findViewById(R.id.editcontacts)).setText("张三");
		((EditText) apply.findViewById(R.id.editcontactsphone)).setText(phone);
		((EditText) apply.findViewById(R.id.editadress)).setText("人民路1号");
		apply.findViewById(R.id.confirmapply).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the post runs off the UI thread
		waitFor(() -> apply.isFinishing());
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		// Agents are looked up by the contact phone given in the form.
		return server.agents.get(phone);
	}

	private ManagerStore agentLogin(String phone, String password) throws Exception {
		ManagerStore store = start(ManagerStore.class);
		((EditText) store.findViewById(R.id.sotre_phone)).setText(phone);
		((EditText) store.findViewById(R.id.store_password)).setText(password);
		store.findViewById(R.id.store_login).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the login runs off the UI thread
		// The dialog closing means the login reply has been handled.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return store;
	}

	@Test
	public void applicationMakesAnAgentWhoLogsInToTheBackOffice() throws Exception {
		ManagerStore register = start(ManagerStore.class);
		register.findViewById(R.id.store_registered).performClick();
		assertEquals(BusinessesAD.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		StubServer.Agent agent = apply("13700000011");
		assertNotNull(agent);

		agentLogin("13700000011", "wrong");
		assertEquals("代理账号或密码错误", ShadowToast.getTextOfLatestToast());
		ManagerStore store = agentLogin("13700000011", agent.password);
		// Only a correct password opens MainManager.
		MainManager manager = next(store, MainManager.class);
		manager.findViewById(R.id.bt_imagemanager).performClick();
		ManagerUpload upload = next(manager, ManagerUpload.class);
		assertEquals(agent.balance.toPlainString(), ((TextView) upload.findViewById(R.id.balcance_01)).getText().toString());
		manager.findViewById(R.id.bt_rechargemanager).performClick();
		assertEquals(SkyRecharActivity.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
		manager.findViewById(R.id.bt_manager01).performClick();
		assertEquals(ManagerBoss.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());

		store = start(ManagerStore.class);
		((EditText) store.findViewById(R.id.sotre_phone)).setText("13700000011");
		store.findViewById(R.id.store_forget).performClick();
		waitFor(() -> "请保持手机畅通，系统将语音回复您当前的密码。".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) store.findViewById(R.id.sotre_phone)).setText("13700000012");
		store.findViewById(R.id.store_forget).performClick();
		waitFor(() -> "该代理账号不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void pictureFromSelectPicIsCroppedAndUploaded() throws Exception {
		StubServer.Agent agent = apply("13700000013");
		agentLogin("13700000013", agent.password);
		forgetStarted();
		ManagerUpload upload = start(ManagerUpload.class);
		upload.findViewById(R.id.select_waiting).performClick();
		Intent forResult = shadowOf(upload).getNextStartedActivity();

		SelectPicActivity select = org.robolectric.Robolectric.buildActivity(SelectPicActivity.class, forResult).setup().get();
		select.findViewById(R.id.btn_take_photo).performClick();
		Intent camera = shadowOf(select).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera would write to the EXTRA_OUTPUT path. Since none runs, the test writes a
		// 300×200 JPEG there and returns RESULT_OK itself.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(select).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(select.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

		// SelectPicActivity's result intent is handed back to ManagerUpload as the answer to its
		// request.
		shadowOf(upload).receiveResult(forResult, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		Bitmap shown = ((BitmapDrawable) ((MyImageView) upload.findViewById(R.id.image_waiting)).getDrawable()).getBitmap();
		// The 300×200 photo is cropped square before it is shown.
		assertEquals(shown.getWidth(), shown.getHeight());
		upload.findViewById(R.id.manager_upload).performClick();
		// The picture reaches the server under the key callimg before the success toast.
		waitFor(() -> agent.images.containsKey("callimg"));
		waitFor(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void rechargeIsUnpaidAndExitClearsTheAccount() throws Exception {
		StubServer.Agent agent = apply("13700000014");
		agentLogin("13700000014", agent.password);
		SkyRecharActivity recharge = start(SkyRecharActivity.class);
		((EditText) recharge.findViewById(R.id.etnumber)).setText(number);
		((EditText) recharge.findViewById(R.id.etmoney)).setText("50");
		recharge.findViewById(R.id.etpay).performClick();
		// No payment is made, so the reply reports the recharge as unpaid.
		waitFor(() -> ShadowToast.getTextOfLatestToast().contains("未付款"));

		forgetStarted();
		MoreActivity more = start(MoreActivity.class);
		more.findViewById(R.id.button_exit).performClick();
		// Exit removes the stored number and password. The Login it opens stays, since no account
		// is stored.
		assertFalse(prefs().contains("number"));
		assertFalse(prefs().contains("password"));
		Login login = next(more, Login.class);
		assertFalse(login.isFinishing());
	}
}
