/*
 * Runs the settings screen, where each row's click goes through one onClick switch that opens
 * another activity, shares a recommendation text, checks for an update, logs out or shows an
 * area-code popup. The default shared preferences hold all state: onCreate reads the display mode
 * and server version before findViews sets up the switches, and the handlers write values back.
 * Flipping the number-display switch stores the new mode and sends it through HttpAsyncTask with a
 * signed map from buildModeParams. The area-code popup is built on first use, kept in a field and
 * reused until a touch on its content drops it.
 */
package com.bralevo.weixun;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralevo.weixun.base.BaseActivity;
import com.bralevo.weixun.inter.AsyncDoback;
import com.bralevo.weixun.inter.HttpAsyncTask;
import com.bralevo.weixun.models.HttpTool;
import com.bralevo.weixun.settings.CounselingHelp;
import com.bralevo.weixun.settings.FeedBackActivity;
import com.bralevo.weixun.settings.ManagerStore;
import com.bralevo.weixun.switchbtn.SwitchButton;
import com.bralevo.weixun.util.AppConfig;
import com.bralevo.weixun.util.L;
import com.bralevo.weixun.autocallback.MD5Util;
import com.bralevo.weixun.util.T;
import com.bralevo.weixun.util.TestVersion;
import com.bralevo.weixun.util.UpdateManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MoreActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, AsyncDoback {
	private RelativeLayout store_manager, set_code, button_search_list;
	private ImageButton im_moreback;
	/**
	 * Set to the newest created instance in onCreate and never cleared here.
	 */
	public static Activity instance = null;
	private CheckBox settings_cb;// 网络设置
	private LinearLayout exit_software;// 退出软件
	private RelativeLayout top_up, open_vip, update_version, recommended,
			feedback, help;// 提升业务

	/**
	 * Null until the area-code row is first clicked, and set back to null when the popup's content
	 * is touched, which forces a rebuild on the next click.
	 */
	private PopupWindow popupWindow;
	private Button bt_popup, bt_popcancel;
	private EditText editText;
	private SwitchButton visible_number_switch, settings_cb_switch;

	/**
	 * Parsed once in onCreate, so the badge and the update click both use this same value.
	 */
	int serverVersion;// 记录服务器sp的版本

	private SharedPreferences preferences;
	/**
	 * Read in onCreate before findViews, which uses it to set the switch's starting state.
	 */
	private String mode_number = "";
	private TextView update_textview;
	private ImageView image_new;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still hands the event on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		return super.onKeyDown(keyCode, event);
	}

 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_settings_layout);
		// Preferences and mode_number must be loaded before findViews runs, because it reads
		// mode_number to set the switch.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		mode_number = preferences.getString("shownum_mode", "");// 0：开户默认
																// 1：兼容模式
																// 2：默认模式
		instance = this;
		// findViews must follow setContentView, since the view lookups find nothing before the
		// layout is set.
		findViews();
 
		// With nothing stored, the default "0" is parsed; a stored string that is not an integer
		// makes parseInt throw NumberFormatException.
		serverVersion = Integer.parseInt(preferences
				.getString("update_server_ver", "0"));
		Log.e("版本号对比", "服务器版本" + serverVersion + "本地版本"
				+ TestVersion.getVerCode(MoreActivity.this));
		// Example: local 7 and server 7 hide the new-version badge, while server 8 leaves it
		// visible.
		if (TestVersion.getVerCode(MoreActivity.this) >= serverVersion) {
			image_new.setVisibility(View.INVISIBLE);
		}
	}
	 

	private void findViews() {
		visible_number_switch = findViewById(R.id.visiable_number_switchbutton);
		set_code = findViewById(R.id.set_code);
		button_search_list = findViewById(R.id.button_search_list);
		store_manager = findViewById(R.id.sotre_manager);
		settings_cb_switch = findViewById(R.id.settings_cb);
		// No setChecked is called on this switch, so its starting state comes from the layout and
		// only user flips write cb_network.
		settings_cb_switch.setOnCheckedChangeListener(this);
		image_new = findViewById(R.id.image_new);
		update_textview = findViewById(R.id.update_textview);
		help = findViewById(R.id.button_help);
		im_moreback = findViewById(R.id.more_backfinsh);
		top_up = findViewById(R.id.button_pay);// 立即充值；
		open_vip = findViewById(R.id.button_settings);// 开通VIP
		update_version = findViewById(R.id.update);// 检测更新
		recommended = findViewById(R.id.button_AD);// 好友推荐
		feedback = findViewById(R.id.feedback);// 意见反馈
		exit_software = findViewById(R.id.button_exit);// 退出软件

		im_moreback.setOnClickListener(this);
		top_up.setOnClickListener(this);
		open_vip.setOnClickListener(this);
		update_version.setOnClickListener(this);
		recommended.setOnClickListener(this);

		exit_software.setOnClickListener(this);
		feedback.setOnClickListener(this);
		help.setOnClickListener(this);
		store_manager.setOnClickListener(this);
		button_search_list.setOnClickListener(this);
		set_code.setOnClickListener(this);
		
		// Only "1" turns the switch off; "", "0" and "2" all show it on. The listener is set
		// afterwards, so opening the screen writes and sends nothing.
		if (mode_number.equals("1")) {// 模式1时开关关闭，其余打开
			visible_number_switch.setChecked(false);
		} else {
			visible_number_switch.setChecked(true);
		}
		visible_number_switch
				.setOnCheckedChangeListener(MoreActivity.this);
	}

  
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_pay:// 立即充值
			startActivity(new Intent(MoreActivity.this, CardPaySetting.class));
			break;
		case R.id.button_settings:// 开通VIP
			startActivity(new Intent(MoreActivity.this, VipActivity.class));
			break;
		case R.id.button_AD:// 好友推荐
			// The chooser lists apps that accept plain text, and the body is the stored sms_msg,
			// which is empty if none is stored.
			Intent recommendIntent = new Intent(Intent.ACTION_SEND);
			recommendIntent.setType("text/plain");
			recommendIntent.putExtra(Intent.EXTRA_SUBJECT, "好友推荐");
			recommendIntent.putExtra(Intent.EXTRA_TEXT,
					preferences.getString("sms_msg", ""));
			recommendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(recommendIntent, "好友推荐"));
			break;

		case R.id.button_exit:
			// 删除账号
			preferences.edit().remove("number").commit();
			preferences.edit().remove("password").commit();
			finish();
			startActivity(new Intent(MoreActivity.this, Login.class));
			break;

		case R.id.update:
			// Same comparison as in onCreate, so the badge and this check agree: update only when
			// local < serverVersion, read once at creation.
			if ((TestVersion.getVerCode(MoreActivity.this) < serverVersion)) {
				UpdateManager updateManager = new UpdateManager(
						MoreActivity.this, preferences.getString("update_msg",
								""), preferences
								.getString("update_url", ""));
				updateManager.checkUpdateInfo();
			} else {
				Toast.makeText(MoreActivity.this, "此版本已为最新版本",
						Toast.LENGTH_LONG).show();

			}
			break;

		case R.id.more_backfinsh:// 返回；finish
			finish();
			break;
		case R.id.button_help: // 操作帮助
			startActivity(new Intent(MoreActivity.this,
					CounselingHelp.class));
			break;
		case R.id.feedback: // 意见反馈
			startActivity(new Intent(MoreActivity.this,
					FeedBackActivity.class));
			break;
		case R.id.sotre_manager:// 商务管理
			startActivity(new Intent(MoreActivity.this, ManagerStore.class));
			break;
		case R.id.button_search_list:// 查号帮助
			startActivity(new Intent(MoreActivity.this,
					Search_ListActivity.class));
			break;
		case R.id.set_code:// 区号设置
			// getPopupWindow either builds the popup or dismisses the existing one, so popupWindow
			// is non-null here in both cases and the show call below has a window.
			getPopupWindow();
			popupWindow.showAtLocation((View) findViewById(R.id.more_linearlayout),
					Gravity.CENTER, 0, 0); 
			break;
		case R.id.bt_popcode:
			// An empty entry is still saved, which clears the area code, but no toast is shown for
			// it.
			preferences.edit().putString("set_code", editText.getText().toString()).commit();
			popupWindow.dismiss();
			if (!"".equals(editText.getText().toString())) {
				T.showShort(getApplicationContext(),
						"设置区号为：" + editText.getText().toString());
			}
			break;
		case R.id.bt_popcancle:
			popupWindow.dismiss();
			break;
		}
	}

	
	
	@SuppressWarnings("deprecation")
	private void getPopupWindow() {

		// An existing popup is reused: it is dismissed here and shown again by the caller, keeping
		// the text last typed into it.
		if (null != popupWindow) {

			popupWindow.dismiss();

			return;
		} else {

			initPopupWindow();
		}
	}

	private void initPopupWindow() {
		LayoutInflater layoutInflater = getLayoutInflater();
		View popupView = layoutInflater.inflate(
				R.layout.popup_set_code, null, false);

		// Integer division sizes the window: on a 1080x1920 display the width is 1080/100*88 =
		// 10*88 = 880 pixels, not 950, and the height is 1920/4 = 480.
		popupWindow = new PopupWindow(popupView,
				getWindowManager().getDefaultDisplay().getWidth() / 100 * 88,
				getWindowManager().getDefaultDisplay().getHeight() / 4, true);

		editText = (EditText) popupView
				.findViewById(R.id.et_pop_edittext);
		// Prefills the last saved area code, or an empty field when none is stored.
		editText.setText(preferences.getString("set_code", ""));

		bt_popcancel = (Button) popupView
				.findViewById(R.id.bt_popcancle);
		bt_popup = popupView.findViewById(R.id.bt_popcode);
		bt_popup.setOnClickListener(this);
		bt_popcancel.setOnClickListener(this);

		editText.setBackgroundColor(Color.WHITE);

		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Touching the popup's own content dismisses it and clears the field, so the next click on
		// the area-code row inflates a fresh popup; returning false leaves the event to other
		// handlers.
		popupView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (null != popupWindow && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;

				}
				return false;
			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SharedPreferences.Editor editor = preferences.edit();
		switch (buttonView.getId()) {
		// cb_network simply mirrors the new checked state.
		case R.id.settings_cb:
			if (isChecked) {
				editor.putBoolean("cb_network", true);
				editor.commit();
			} else {
				editor.putBoolean("cb_network", false);
				editor.commit();
			}
			break;

		case R.id.visiable_number_switchbutton:
			if (isChecked) {
				// The mode is committed locally before the request is sent, so the stored
				// preference changes whatever the server answers.
				editor.putString("shownum_mode", "2");// 0：开户默认 1：兼容模式 2：默认模式
				editor.commit();
				new HttpAsyncTask(MoreActivity.this,
						AppConfig.CHANGE_MODE_NUMBER).execute(buildModeParams("2"));

			} else {
				editor.putString("shownum_mode", "1");
				editor.commit();
				// buildModeParams can return null when signing throws, and that null is passed straight
				// to execute.
				new HttpAsyncTask(MoreActivity.this,
						AppConfig.CHANGE_MODE_NUMBER).execute(buildModeParams("1"));
			}

			break;
		}
	}

	/**
	 * Builds the signed request body: sign is the lowercase MD5 of HttpTool.calculateSign over all
	 * other fields, so "sign" must be added last and every field must be in the map before it.
	 */
	private Map<String, String> buildModeParams(String mode) {
		Map<String, String> map = null;
		try {
			// Seconds since the epoch by integer division, for example 12345678 ms gives "12345".
			String timeline = (new Date().getTime()) / 1000 + "";
			map = new HashMap<String, String>();
			map.put("appid", "1000");
			map.put("password", "1");
			map.put("username", preferences.getString("number", ""));
			map.put("timeline", timeline);
			map.put("shownum_mode", mode);
			String sign = HttpTool.calculateSign(map);
			sign = MD5Util.MD5(sign).toLowerCase();
			map.put("sign", sign);
		} catch (Exception e) {
			// Any exception while building or signing throws away the partly filled map.
			map = null;
		}
		return map;
	}

	@Override
	public void gethttpstring(String string) {
		// Callback of AsyncDoback that only logs the returned string, so nothing on screen reacts
		// to it.
		L.e(string);
	}

}
