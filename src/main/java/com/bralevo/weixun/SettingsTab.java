/*
 * Runs the settings tab screen. On create and on each resume it posts a signed login request. The
 * JSON reply arrives in gethttpstring, where it is parsed, copied field by field into the default
 * SharedPreferences and used to rebuild an auto-rotating banner pager. Those preferences are the
 * store shared between the reply and the UI: onResume, onClick and the account popup read labels,
 * icons, URLs and account values from them, so they show whatever the last successful reply
 * cached. A background thread advances the banner through viewHandler until onDestroy clears
 * bannerRunning.
 */
package com.bralevo.weixun;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralevo.weixun.application.LanceApp;
import com.bralevo.weixun.bean.ClientAppBean;
import com.bralevo.weixun.bean.UserLoginBean;
import com.bralevo.weixun.https.AsyncUpdateSoftWare;
import com.bralevo.weixun.inter.AsyncDoback;
import com.bralevo.weixun.inter.HttpAsyncTask;
import com.bralevo.weixun.models.HttpTool;
import com.bralevo.weixun.textview.MyText;
import com.bralevo.weixun.util.AppConfig;
import com.bralevo.weixun.util.DateUtil;
import com.bralevo.weixun.util.GsonTools;
import com.bralevo.weixun.util.ImageLoaderManager;
import com.bralevo.weixun.autocallback.MD5Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The lint suppression covers the anonymous viewHandler below, which holds an implicit reference
 * to this activity.
 */
@SuppressLint("HandlerLeak")
public class SettingsTab extends Activity implements View.OnClickListener, AsyncDoback {

	private LinearLayout inquiry;
	private LinearLayout look, shop;
	private LinearLayout set_hotcall, set_earn_call, apply, bt_update,
			btn_lottery;

	private static final String TAG = SettingsTab.class.getCanonicalName();
	/**
	 * Static reference assigned in onCreate to the most recently created instance; nothing in this
	 * class resets it.
	 */
	public static Activity instance = null;
	private ViewPager adViewPager;
	private List<View> pageViews;
	private ImageView[] imageViews;
	private AdPageAdapter adapter;
	private ImageView imageView;
	/**
	 * Created in a field initializer during construction, so it is bound to the UI thread's
	 * looper. Each message's what field is the page index the banner thread wants shown, so the
	 * actual page switch runs on the UI thread.
	 */
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adViewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};
	// 屏幕适配
	private RelativeLayout layout;
	private LinearLayout pagerLayout;

	private PopupWindow popupWindow;
	private TextView pop_privilege, pop_username, pop_balance,
			pop_expdate;
	private Button pop_btsure, pop_goldexchange;
	private Intent mIntent;
	private MyText marquee;
	private TextView text_earn_call;
	SharedPreferences mPref;
	private ImageView pay_image, find_image;
	private TextView find_tip, shop_tip, text_hotcall;
	Thread mythread;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_tab_settings);
		// These default preferences are the cache that gethttpstring fills and that the views
		// below read from.
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		CookieSyncManager.createInstance(this);
		// Today's date from DateUtil is written under "days" only when it differs from the stored
		// value, so the write happens once per date change.
		day = DateUtil.getTodayDate();
		if (!day.equals(mPref.getString("days", ""))) {
			saveToday();
		}

		DisplayMetrics dm = new DisplayMetrics();
		SettingsTab.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		// The same vibrator is also handed to the application object so code holding LanceApp can
		// use it.
		mVibrator = (Vibrator) getApplication().getSystemService(
				Context.VIBRATOR_SERVICE);
		((LanceApp) getApplication()).mVibrator = mVibrator;
		// "number" is the logged-in account name; buildLoginParams and the game link read the same
		// key.
		account = mPref.getString("number", null);

		instance = this;
		shop_tip = findViewById(R.id.shop_tip);
		find_tip = findViewById(R.id.find_tip);
		pay_image = findViewById(R.id.pay_image);
		find_image = findViewById(R.id.find_img);
		text_earn_call = findViewById(R.id.text_earn_calls);
		layout = findViewById(R.id.relayout);
		inquiry = findViewById(R.id.inquiry);
		text_hotcall = findViewById(R.id.text_hot_call);
		look = findViewById(R.id.look);
		pagerLayout = findViewById(R.id.view_pager_content);
		set_hotcall = findViewById(R.id.set_hot_call);
		set_earn_call = findViewById(R.id.set_earn_call);
		btn_lottery = findViewById(R.id.button_lottery);
		shop = findViewById(R.id.shop);
		inquiry.setOnClickListener(this);
		look.setOnClickListener(this);
		set_hotcall.setOnClickListener(this);
		set_earn_call.setOnClickListener(this);
		btn_lottery.setOnClickListener(this);
		shop.setOnClickListener(this);
		apply = findViewById(R.id.apply_store);
		apply.setOnClickListener(this);
		bt_update = findViewById(R.id.more);
		bt_update.setOnClickListener(this);
		marquee = findViewById(R.id.text_maquree);
		// Starts the version check task against CHECK_VERSION with this activity as its context,
		// passing one empty-string parameter.
		new AsyncUpdateSoftWare(AppConfig.CHECK_VERSION, this)
				.execute(new String[] { "" });
		// Height is width times 198/320, a 320:198 header; for a 1080 px wide screen that is
		// 1080*198/320 = 668 px, with integer division dropping the .25. Multiplying before
		// dividing keeps that precision.
		layout.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels, dm.widthPixels
				* 198 / 320));
		// onResume calls updateCredits as well, so the first launch sends the login request from
		// both places.
		updateCredits();
	}

	/**
	 * commit writes synchronously, so the date is stored before onCreate continues.
	 */
	private void saveToday() {
		// 记录今天的日期
		mPref.edit().putString("days", day).commit();

	}

	private String account = "";

	/**
	 * Fills labels and icons from cached preferences, with built-in defaults, so values from the
	 * previous reply show until the new one is parsed. Any exception in the block is printed and
	 * the resume still completes.
	 */
	@Override
	protected void onResume() {
		try {
			updateCredits();
			strHotLine = mPref.getString("hotcall_tip", "服务热线");
			strFind = mPref.getString("client_find_tip", "找一找");
			strShop = mPref.getString("client_shop_tip", "商城");
			text_hotcall.setText(strHotLine);
			find_tip.setText(strFind);
			shop_tip.setText(strShop);
			mPref.getString("header_ico", " ");
			String pub = mPref.getString("title", "");
			// The bulletin only replaces and restarts the marquee when it is non-empty; otherwise
			// the marquee keeps its prior state.
			if (pub != null && !"".equals(pub)) {

				marquee.setText(pub);
				marquee.init(getWindowManager());
				marquee.startScroll();
			}
			String payIco = mPref.getString("client_pay_ico", "");
			String findIco = mPref.getString("client_find_ico", "");
			// 充值图标

			ImageLoaderManager imageLoaderManager = new ImageLoaderManager(this);
			imageLoaderManager.setViewImage(pay_image, payIco);
			// 更多应用的图标
			if (TextUtils.isEmpty(findIco)) {
				find_image.setImageResource(R.drawable.set_find);
			} else {
				new ImageLoaderManager(this).setViewImage(find_image, findIco);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("Onresume", "Onresume");
		super.onResume();

	}

	private UserLoginBean userLoginBean = null;

	/**
	 * Rebuilds the banner from userLoginBean each time a reply is parsed. The old pager is removed
	 * and a new one, sized like the header, is added. initPageAdapter must run before
	 * initCirclePoint because the dot array is sized from pageViews. The rotation thread is
	 * started only while bannerRunning is false, so it keeps running across rebuilds and reads
	 * whatever imageViews holds.
	 */
	private void initViewPager() {
		isContinue = true;
		pagerLayout.removeAllViews();
		adViewPager = new ViewPager(this);
		DisplayMetrics dm = new DisplayMetrics();
		SettingsTab.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		adViewPager.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels,
				dm.widthPixels * 198 / 320));
		pagerLayout.addView(adViewPager);
		initPageAdapter();
		initCirclePoint();
		adViewPager.setAdapter(adapter);

		adViewPager.setOnPageChangeListener(new AdPageChangeListener());

		if (!bannerRunning) {
			// 每两秒切换到下一张广告图
			new Thread(new Runnable() {
				public void run() {

					bannerRunning = true;

					while (bannerRunning) {
						if (isContinue) {
							Message message = new Message();
							// The index is read before nextPage advances it, so the first message
							// shows page 0 and each later one shows the next page.
							message.what = atomicInteger.get();
							viewHandler.sendMessage(message);
							nextPage();
						}
					}

				}

				// After incrementing past the last dot, the banner count is subtracted to wrap:
				// with 3 banners the index goes 2 → 3 → 0. The wrap relies on imageViews.length
				// equalling the banner count; both come from the same banner list.
				private void nextPage() {
					atomicInteger.incrementAndGet();
					if (atomicInteger.get() > imageViews.length - 1) {
						atomicInteger.getAndAdd(-userLoginBean.data.banner
								.size());
					}
					try {
						// The two-second sleep sets the rotation interval; an interrupt is
						// swallowed and the loop simply continues.
						Thread.sleep(2000);
					} catch (InterruptedException e) {

					}
				}

			}).start();
		}

	}

	/**
	 * Adds one 10x10 px dot per page to viewGroup, the first one focused. The group is cleared
	 * first so repeated rebuilds do not stack dots.
	 */
	private void initCirclePoint() {
		ViewGroup group = findViewById(R.id.viewGroup);
		group.removeAllViews();

		imageViews = new ImageView[pageViews.size()];
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.point_focused);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.point_unfocused);
			}
			group.addView(imageViews[i]);
		}
	}

	/**
	 * Creates one ImageView per banner entry, with its image set from that entry's ico via
	 * ImageLoaderManager, and wraps the list in a new adapter.
	 */
	private void initPageAdapter() {
		pageViews = new ArrayList<View>();

		for (int i = 0; i < userLoginBean.data.banner.size(); i++) {
			ImageView page = new ImageView(this);
			ImageLoaderManager imageLoaderManager = new ImageLoaderManager(this);
			imageLoaderManager.setViewImage(page,
					userLoginBean.data.banner.get(i).ico);
			pageViews.add(page);
		}
		adapter = new AdPageAdapter(pageViews);
	}

	RadioGroup dotGroupButton;

	/**
	 * Current banner index, shared by the worker thread (advance and wrap) and the UI thread
	 * (onPageSelected). A manual swipe therefore resumes rotation from the page the user chose.
	 */
	private AtomicInteger atomicInteger = new AtomicInteger(0);
	private boolean isContinue = true;

	// 开始更新
	private void updateCredits() {
		new HttpAsyncTask(this, AppConfig.INITLOGIN_URL)
				.execute(buildLoginParams());
	}

	/**
	 * Builds the login form: fixed appid and password, the stored number as username, packageid
	 * from resources and the current Unix time in seconds. HttpTool.calculateSign turns the map
	 * into a string, which is hashed with MD5Util.MD5 and lowercased into "sign". sign must be put
	 * last, after every signed field. Any exception returns null, which updateCredits passes
	 * straight to execute.
	 */
	private Map<String, String> buildLoginParams() {
		Map<String, String> map;
		try {
			// Milliseconds divided by 1000 in long arithmetic, so 12345678 ms becomes "12345".
			String time = new StringBuilder().append(
					new Date().getTime() / 1000).toString();

			map = new HashMap<String, String>();
			map.put("appid", "1000");
			map.put("username", mPref.getString("number", ""));
			map.put("password", "1");
			map.put("packageid", getResources().getString(R.string.packageid));
			map.put("timeline", time);

			String auth = HttpTool.calculateSign(map);
			String sign = MD5Util.MD5(auth).toLowerCase();
			map.put("sign", sign);
		} catch (Exception e) {

			return null;
		}
		return map;
	}

	/**
	 * Serves the prebuilt banner views by position; isViewFromObject compares by identity because
	 * instantiateItem returns the view itself as the page key.
	 */
	private final class AdPageAdapter extends PagerAdapter {
		private List<View> views = null;

		public AdPageAdapter(List<View> views) {
			this.views = views;
		}

		public int getCount() {
			return views.size();
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Removes the page's view from the pager when the pager discards that page.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));

		}

		/**
		 * Attaches the view and a click handler that opens Brand with the banner's url. The url is
		 * read from userLoginBean at click time, so after a newer reply the click uses the newest
		 * list at that position.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = views.get(position);
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Log.e("Viewpager的postion", new StringBuilder().append(
							position).toString());
					Intent intent = new Intent(SettingsTab.this, Brand.class);
					intent.putExtra("url_key",
							userLoginBean.data.banner.get(position).url);
					startActivity(intent);
				}
			});
			ViewPager viewPager = (ViewPager) container;
			viewPager.addView(view);
			return views.get(position);
		}

		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

	}

	public final class AdPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * Syncs atomicInteger with the selected page so rotation continues from there, then marks
		 * that dot focused and every other dot unfocused.
		 */
		public void onPageSelected(int position) {
			atomicInteger.getAndSet(position);
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position]
						.setBackgroundResource(R.drawable.point_focused);
				if (position != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.point_unfocused);
				}
			}
		}

	}

	private String day = "";

	/**
	 * volatile so the worker thread sees the false written by onDestroy and leaves its loop.
	 */
	volatile boolean bannerRunning = false;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private Vibrator mVibrator = null;

	private String strShop = "";
	private String strFind = "";
	private String strHotLine = "";

	/**
	 * Dispatches by view id. Most branches open Brand with "url_name" as the page title and
	 * "url_key" as the URL to load.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_lottery:
			startAimActivity(LotteryActivity.class);
			break;
		// 充值
		case R.id.shop:

			mIntent = new Intent(this, Brand.class);
			mIntent.putExtra("url_name", "充值");
			// Falls back to a fixed default URL when no pay URL has been cached.
			mIntent.putExtra(
					"url_key",
					mPref.getString("client_pay_url",
							"http://www.baidu.com/"));
			startActivity(mIntent);
			break;
		// getPopupWindow builds the popup on first use; if one already exists it is dismissed
		// there and then shown again here, centered over settings_layout.
		case R.id.button_shopurl:
			getPopupWindow();
			popupWindow.showAtLocation((View) findViewById(R.id.settings_layout),
					Gravity.CENTER, 0, 0);
			break;

		case R.id.pop_btsure:
			startActivity(new Intent(this,
					CardPaySetting.class));
			// Dismissing also clears popupWindow, so the next open rebuilds it with fresh
			// preference values.
			dismissPopup();
			break;
		case R.id.pop_goldduihuan:

			startActivity(Brand.goldShopIntent(this, mPref));
			dismissPopup();
			break;
		// 赚取通话

		case R.id.set_earn_call:
			// The sign is the lowercase MD5Util.MD5 hash of number, device IMEI, package name and
			// LOGIN_MANAGER_KEY joined by commas.
			String sign = MD5Util.MD5(
					new StringBuilder()
							.append(mPref.getString("number", " "))
							.append(",")
							.append(LanceApp.getInstance()
									.getLocalImeiAddress()).append(",")
							.append(getPackageName()).append(",")
							.append(AppConfig.LOGIN_MANAGER_KEY).toString())
					.toLowerCase();
			// The game link carries username, k (the IMEI), packagename and that sign as query
			// parameters after HOME_URL's sync/game path.
			String gameUrl = new StringBuilder()
					.append(AppConfig.HOME_URL)
					.append("sync/game?username=")
					.append(mPref.getString("number", ""))
					.append("&k=")
					.append(LanceApp.getInstance().getLocalImeiAddress())
					.append("&packagename=").append(getPackageName())
					.append("&sign=").append(sign).toString();
			mIntent = new Intent(this, Brand.class);
			mIntent.putExtra("url_name", "游戏专区");
			mIntent.putExtra("url_key", gameUrl);
			startActivity(mIntent);
			break;
		case R.id.inquiry:

			getPopupWindow();

			popupWindow.showAtLocation((View) findViewById(R.id.settings_layout),
					Gravity.CENTER, 0, 0);

			break;
		case R.id.apply_store:

			mIntent = new Intent(this, Brand.class);
			mIntent.putExtra("url_name", strShop);
			mIntent.putExtra("url_key", mPref.getString("client_shop_url", ""));
			startActivity(mIntent);
			break;
		case R.id.look:

			mIntent = new Intent(this, Brand.class);
			mIntent.putExtra("url_name", strFind);
			mIntent.putExtra("url_key", mPref.getString("client_find_url", ""));
			startActivity(mIntent);
			break;
		case R.id.set_hot_call:
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			String mobile = mPref.getString("hotcall", "13800138000");
			mIntent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + mobile));
			startActivity(mIntent);
			break;
		case R.id.more:
			startAimActivity(com.bralevo.weixun.MoreActivity.class);
			break;
		default:
			break;
		}
	}

	private TextView pop_gold;

	/**
	 * On first use creates the popup; otherwise dismisses the existing one, and the caller then
	 * shows that same object again.
	 */
	private void getPopupWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		} else {
			initPopupWindow();
		}
	}

	// 初始化PopupWindow
	protected void initPopupWindow() {

		// Width is display width / 100 * 88 with integer division first, so 1080 px gives 10 * 88
		// = 880 px; height is a third of the display height. The texts are filled from preferences
		// only here, at creation time.
		View popupView = getLayoutInflater().inflate(
				R.layout.information, null, false);
		popupWindow = new PopupWindow(popupView, getWindowManager()
				.getDefaultDisplay().getWidth()
				/ 100 * 88, getWindowManager().getDefaultDisplay().getHeight()
				/ 3, true);
		pop_username = (TextView) popupView
				.findViewById(R.id.pop_username);
		pop_balance = (TextView) popupView
				.findViewById(R.id.pop_balance);
		pop_gold = popupView.findViewById(R.id.pop_gold);
		pop_expdate = popupView.findViewById(R.id.pop_expdate);
		pop_privilege = popupView.findViewById(R.id.pop_tequan);
		pop_btsure = popupView.findViewById(R.id.pop_btsure);
		pop_goldexchange = (Button) popupView
				.findViewById(R.id.pop_goldduihuan);
		pop_goldexchange.setOnClickListener(this);
		pop_btsure.setOnClickListener(this);
		pop_goldexchange.setOnClickListener(this);
		pop_username.setText("账号:" + mPref.getString("number", ""));
		pop_balance.setText("余额:" + mPref.getString("balance", "") + "元");
		pop_gold.setText("金币:" + mPref.getString("point", "") + "个");
		pop_privilege.setText("拥有特权:" + mPref.getString("vip", ""));
		pop_expdate.setText("过期时间:" + mPref.getString("expdate", ""));
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Any touch on the popup content dismisses it and clears the field; returning false lets
		// the touch still reach the popup's buttons.
		popupView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.update();
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});

	}

	/**
	 * Dismisses and forgets the popup only when it is showing; otherwise nothing changes.
	 */
	private void dismissPopup() {

		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	private void setLocationOption() {

	}

	ClientAppBean silent = new ClientAppBean();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the flag ends the worker loop after its current sleep, and removing queued
		// messages keeps pending page switches from reaching the destroyed pager.
		bannerRunning = false;// 结束广告轮播线程
		viewHandler.removeCallbacksAndMessages(null);
		Log.e("Ondestroy", "Ondestroy");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Thread.interrupted clears the interrupt status of the calling UI thread; it does not
		// touch the banner thread.
		Thread.interrupted();
		Log.e("onPause", "onPause");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e("onRestart", "Ondestroy");
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	protected <T> void startAimActivity(Class<T> activityClass) {

		Intent intent = new Intent();
		intent.setClass(SettingsTab.this, activityClass);
		startActivity(intent);
	}

	/**
	 * The back key sends the user to the home screen instead of finishing, so this activity stays
	 * alive; an open popup is dismissed first. Other keys get default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handled = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Returns the label the package manager reports for this app's own package.
	 */
	public String getApplicationName() {

		PackageManager packageManager = null;

		ApplicationInfo applicationInfo = null;

		try {
			packageManager = getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		String applicationName = (String) packageManager
				.getApplicationLabel(applicationInfo);
		return applicationName;
	}

	/**
	 * Callback with the login reply body. A null or empty reply falls back to the cached
	 * "clientapp" JSON, so banners still build offline. Fields are staged in one editor and
	 * committed only near the end; any exception, such as a parse failure or a missing app object,
	 * is swallowed, and if it happens before commit nothing is written and the banner is not
	 * rebuilt.
	 */
	@Override
	public void gethttpstring(String string) {
		if (string == null || string.equals("")) {
			string = mPref.getString("clientapp", "");
		}
		try {
			userLoginBean = GsonTools.fromJson(string, UserLoginBean.class);
			SharedPreferences.Editor editor = mPref.edit();
			editor.putString("balance", userLoginBean.data.balance);
			editor.putString("expdate", userLoginBean.data.expdate);
			editor.putString("point", userLoginBean.data.point);
			editor.putString("rewardBalance", userLoginBean.data.rewardBalance);
			editor.putString("offerwall_tip", userLoginBean.data.offerwall_tip);
			editor.putString("callimg", userLoginBean.data.app.callimg);
			editor.putString("header_ico", userLoginBean.data.app.header_ico);
			editor.putString("hotcall", userLoginBean.data.app.hotcall);
			editor.putString("hotcall_tip", userLoginBean.data.app.hotcall_tip);
			editor.putString("shop_url", userLoginBean.data.app.shop_url);
			editor.putString("title", userLoginBean.data.app.bulletin);

			editor.putString("shownum_mode", userLoginBean.data.shownum_mode);
			editor.putString("callback_tones",
					userLoginBean.data.callback_tones);

			editor.putString("siphost", userLoginBean.data.siphost);
			editor.putString("sipport", userLoginBean.data.sipport);

			editor.putString("service_num", userLoginBean.data.service_num);
			editor.putString("vip1NeedMoney", userLoginBean.data.vip1NeedMoney);

			// 充值图标
			editor.putString("client_pay_ico",
					userLoginBean.data.app.client_pay_ico);
			editor.putString("client_pay_url",
					userLoginBean.data.app.client_pay_url);
			// 商城
			editor.putString("client_shop_url",
					userLoginBean.data.app.client_shop_url);

			editor.putString("client_shop_tip",
					userLoginBean.data.app.client_shop_tip);
			// 找一找

			editor.putString("client_find_tip",
					userLoginBean.data.app.client_find_tip);
			// 图标
			editor.putString("client_find_ico",
					userLoginBean.data.app.moreapplicationico);
			// url
			editor.putString("client_find_url",
					userLoginBean.data.app.moreapplicationurl);
			// The raw reply is cached so a later empty reply can reuse it.
			editor.putString("clientapp", string);

			// 分享信息

			editor.putString("share_pic", userLoginBean.data.app.share_pic);
			editor.putString("share_url", userLoginBean.data.app.share_url);
			editor.putString("share_content",
					userLoginBean.data.app.share_content);
			// 我的钱包
			editor.putString("mypurse_url",
					userLoginBean.data.app.mypurse_url);

			// vip1 equal to "1" stores the "VIP" label and vip_id 1; any other value stores the
			// ordinary-user label and 0. The popup's privilege line shows this label.
			if (userLoginBean.data.vip1.equals("1")) {

				editor.putString("vip", "VIP");
				editor.putString("vip_id", "1");
			} else {

				editor.putString("vip", "普通用户");
				editor.putString("vip_id", "0");

			}
			editor.commit();

			// The banner is rebuilt only after commit, so it reflects the reply just stored.
			initViewPager();
		} catch (Exception e) {
		}

	}

}
