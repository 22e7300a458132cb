package com.bralevo.weixun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** Starts the stand-in server and prepares the device as an install would: IMEI, SIM number, permissions. */
public abstract class AppTestBase {
	/**
	 * Fixed device id that prepareDevice gives the telephony shadow before every test.
	 */
	public static final String IMEI = "860000000000001";
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// The path is relative to the working directory, so tests must run from the module's root.
		server = new StubServer(new File("src/main/res/values/strings.xml")).start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void prepareDevice() throws Exception {
		// The server is static and shared by the whole class. A test that sets an outage (EarnTest
		// sets 503) would otherwise fail every test after it.
		server.outage = 0;
		Application app = RuntimeEnvironment.getApplication();
		// Grants every permission the manifest requests, so code behind permission checks runs as
		// on an install that granted them.
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId(IMEI);
		shadowOf(tm).setLine1Number("+8613800000000");
	}

	protected static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Makes an account through the sign-up page's form, as a person would. */
	protected static void signUp(String number, String password) throws Exception {
		// The fields are sent without URL encoding, so number and password must not contain '&' or
		// '='.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.home + "wap/reg/uid/").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("number=" + number + "&password=" + password).getBytes("UTF-8"));
		// Reading the response makes the request complete before signUp returns.
		c.getInputStream().readAllBytes();
	}

	/** Signs up and logs in through the Login screen, as a person would; returns the Login activity. */
	protected static Login logIn(String number, String password) throws Exception {
		// Accounts live on the shared server for the whole class, so a number already signed up is
		// only logged in.
		if (!server.accounts.containsKey(number))
			signUp(number, password);
		Login login = start(Login.class);
		((android.widget.EditText) login.findViewById(R.id.editNumber)).setText(number);
		((android.widget.EditText) login.findViewById(R.id.editPassword)).setText(password);
		login.findViewById(R.id.buttonLogin).performClick();
		// the request runs off the UI thread: when the click returns, nothing has opened yet
		org.junit.Assert.assertNull(shadowOf(login).peekNextStartedActivity());
		// Done once no dialog is showing: the Login request has finished, whichever way it went.
		waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() == null
				|| !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		return login;
	}

	/** Forgets the activities started so far, so that the next one a test follows is its own. */
	protected static void forgetStarted() {
		// Drains the queue of started intents until it returns null.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
	}

	/** The call log and contacts providers a device has. */
	protected static void deviceProviders() {
		// One FakeProvider class stands in for each of these authorities.
		Robolectric.setupContentProvider(FakeProvider.class, "call_log");
		Robolectric.setupContentProvider(FakeProvider.class, "com.android.contacts");
		Robolectric.setupContentProvider(FakeProvider.class, "sms");
	}

	/** Stores an account as Login does after a successful login. */
	protected static void loggedIn(String number, String password) {
		prefs().edit().putString("number", number).putString("password", password).commit();
	}

	/** Runs the main looper until the condition holds: AsyncTasks finish off the main thread. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after 10 s. Each round sleeps 20 ms, then runs the main looper so results
		// posted from background threads are delivered.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + condition);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Lays the view out on a 480x800 screen and checks that each of the given views gets a width there. */
	protected static void assertShown(android.view.View root, int... ids) {
		// Exact width of 480, height of at most 800. A view laid out with width 0 counts as not
		// shown.
		root.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
				android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.AT_MOST));
		root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		for (int id : ids)
			org.junit.Assert.assertTrue(root.getResources().getResourceEntryName(id), root.findViewById(id).getWidth() > 0);
	}

	/** Presses a volume key on the screen: only back closes a screen. */
	protected static void volumeKey(Activity activity) {
		activity.onKeyDown(android.view.KeyEvent.KEYCODE_VOLUME_UP,
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_UP));
		org.junit.Assert.assertFalse(activity.isFinishing());
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		// setup() takes the activity through create, start and resume, so its views exist and it
		// is visible.
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** Builds the activity that another one started, from its intent. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		return nextController(from, cls).get();
	}

	protected static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails if the next started activity is of another class. It throws if nothing was
		// started.
		org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}
}
