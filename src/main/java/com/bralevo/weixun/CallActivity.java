/*
 * Shows a dial-pad screen with an auto-rotating banner pager and WeChat sharing. Each keypad tap
 * inserts that button's tag into a static, keyboard-less EditText at the caret, and a text watcher
 * switches the screen between an idle layout and a dialing layout. The call button adds an
 * outgoing call-log entry, saves the number to shared preferences and opens CallBackUI. Banners
 * are parsed from the "clientapp" JSON preference into dialBanners and a view list of the same
 * length, and that list's size sets the adapter's page count, the dot indicators and where the
 * rotation wraps. Rotation is a self-rescheduling message 1 on mHandler: onResume starts it,
 * touches pause and restart it, and onStop removes it.
 */
package com.bralevo.weixun;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.bralevo.weixun.adapter.T9Adapter;
import com.bralevo.weixun.application.LanceApp;
import com.bralevo.weixun.base.BaseActivity;
import com.bralevo.weixun.bean.Dial_BannerBean;
import com.bralevo.weixun.util.ImageLoaderManager;
import com.bralevo.weixun.util.LoadImageUtil;
import com.bralevo.weixun.util.NgnStringUtils;
import com.bralevo.weixun.view.FixedScroller;
import com.bralevo.weixun.view.JazzyViewPager;
import com.bralevo.weixun.view.OutlineContainer;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallActivity extends BaseActivity implements OnClickListener{
	private Button dialNum1,dialNum2,dialNum3,dialNum4,dialNum5,dialNum6,dialNum7;
	private Button dialNum8,dialNum9,dialNum0,dialj,dialx;
	private JazzyViewPager pager;
	private SharedPreferences preferences;
	private Resources resources;
	private File cache;
	private int num = 300;
	/**
	 * Filled in parallel with list by loadDialBanners, so index i in both refers to the same
	 * banner; the adapter reads ico and url from here by page position.
	 */
	private List<Dial_BannerBean> dialBanners = new ArrayList<Dial_BannerBean>();
	private FrameLayout framelayout;
	private LanceApp application;
	private ImageView image;
	/**
	 * AppID is passed to both WXAPIFactory.createWXAPI and registerApp in onCreate, so the two
	 * must stay the same value.
	 */
	private String string_call_url,AppID = "YOUR_WECHAT_APP_ID";
	private IWXAPI wxApi;
	TextView textView;
	private int pager_height,frame_height;
	private LinearLayout layout,bt_call,label_linearlayout,bt_leftimage,bt_delete,linear_isviable,linear_bottom;
	/**
	 * Public and static, so code outside this activity can reach the number field; every keypad,
	 * delete and call handler here reads it or rewrites it.
	 */
	public static EditText editText;
	private TextView title_text;
	private ImageView share_img;
	private LinearLayout linearLayout;
	private ImageView[] imageViews;
	/**
	 * rotating is true while a rotation message is scheduled, which stops onResume from queuing a
	 * second one; anotherLabelVisible records which of the two label panels bt_leftimage last
	 * showed.
	 */
	private boolean isstop2,rotating,anotherLabelVisible;
	View v1;
	private T9Adapter adapter;
	/**
	 * One ImageView is added per parsed banner, and the code reads only its size: it is the
	 * adapter count, the number of dots, the modulus in onPageSelected and the wrap point in
	 * mHandler.
	 */
	private List<View> list;
	/**
	 * Holds ViewPager's private "mScroller" field, found by reflection in initView so a
	 * FixedScroller can be set in its place.
	 */
	private Field mScroller;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back starts the home screen as a new task rather than finishing this activity, and
		// returning true consumes the key so the superclass never handles it.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_layout);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		resources = getResources();
		cache=new File(Environment.getExternalStorageDirectory(), "share");
		string_call_url =  preferences.getString("clientapp", "");
		initView();
		wxApi = WXAPIFactory.createWXAPI(this, AppID, true);
		wxApi.registerApp(AppID);
	}
	
	@Override
	protected void onResume() {
		// Schedules the first rotation step 3000 ms out, only when none is pending. onStop clears
		// the flag, so each return to the screen restarts rotation exactly once.
		if (rotating==false ) {
			mHandler.sendEmptyMessageDelayed(1,3000);
			rotating=true;
		} 
		 title_text.setText(preferences.getString("appname", ""));
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// 停止广告轮播，回到界面时由 onResume 重新开始
		mHandler.removeMessages(1);
		rotating = false;
	}
	
	/**
	 * Finds and wires the views, then builds the banner pager. The order matters: loadDialBanners
	 * must fill list before initCirclePoint sizes the dot array and before the adapter reports its
	 * count.
	 */
	private void initView() {
		application = (LanceApp) getApplication();
		image = findViewById(R.id.image);
		bt_call = findViewById(R.id.bt_call);
		framelayout = findViewById(R.id.framelayout);
		framelayout.setOnClickListener(this);
		label_linearlayout = findViewById(R.id.label_linearlayout);
		label_linearlayout.setOnClickListener(this);
		linear_isviable = findViewById(R.id.linear_isviable);
		linear_isviable.setOnClickListener(this);
		bt_leftimage = findViewById(R.id.bt_leftimage);
		bt_leftimage.setOnClickListener(this);
		bt_delete = findViewById(R.id.bt_delete);
		bt_delete.setOnClickListener(this);
		editText = findViewById(R.id.edite_text);
		title_text = findViewById(R.id.title_text);
		share_img = findViewById(R.id.img_share);
		linear_bottom = findViewById(R.id.linear_bottom);
		linear_bottom.setVisibility(View.GONE);
		linear_bottom.setOnClickListener(this);
		dialNum1 = findViewById(R.id.dialNum1);
		dialNum2 = findViewById(R.id.dialNum2);
		dialNum3 = findViewById(R.id.dialNum3);
		dialNum4 = findViewById(R.id.dialNum4);
		dialNum5 = findViewById(R.id.dialNum5);
		dialNum6 = findViewById(R.id.dialNum6);
		dialNum7 = findViewById(R.id.dialNum7);
		dialNum8 = findViewById(R.id.dialNum8);
		dialNum9 = findViewById(R.id.dialNum9);
		dialx = findViewById(R.id.dialx);
		dialNum0 = findViewById(R.id.dialNum0);
		dialj = findViewById(R.id.dialj);
		bt_call.setOnClickListener(this);
		dialNum1.setOnClickListener(this);
		dialNum2.setOnClickListener(this);
		dialNum3.setOnClickListener(this);
		dialNum4.setOnClickListener(this);
		dialNum5.setOnClickListener(this);
		dialNum6.setOnClickListener(this);
		dialNum7.setOnClickListener(this);
		dialNum8.setOnClickListener(this);
		dialNum9.setOnClickListener(this);
		dialNum0.setOnClickListener(this);
		dialx.setOnClickListener(this);
		dialj.setOnClickListener(this);
		share_img.setOnClickListener(this);
		layout = findViewById(R.id.relative_layout);
		layout.setOnClickListener(this);
		pager = findViewById(R.id.jazzy_pager);
		linearLayout = findViewById(R.id.viewGroup);
		pager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
		// Reads string_call_url, so onCreate must load the "clientapp" preference before calling
		// initView.
		loadDialBanners();
		layout.removeAllViews();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Height keeps a 320:198 ratio to screen width, using integer division. For example, a
		// width of 1080 gives 1080*198 = 213840, and 213840/320 = 668.25, which is stored as 668
		// px.
		pager.setLayoutParams(new ViewGroup.LayoutParams(dm.widthPixels, (dm.widthPixels * 198)/320));
		layout.addView(pager);
		initCirclePoint();
		pager.setAdapter(new MainAdapter());
		pager.setOnPageChangeListener(new BannerPageListener());
		
		 try {
	            // Swaps the pager's internal scroller for a FixedScroller with an
	            // accelerate-decelerate interpolator. If the field is missing or inaccessible, the
	            // exception is printed and the default scroller stays in place.
	            mScroller = ViewPager.class.getDeclaredField("mScroller");
	            mScroller.setAccessible(true);
	            Interpolator interpolator  = new AccelerateDecelerateInterpolator();
	            FixedScroller scroller = new FixedScroller(pager.getContext(),interpolator);
	            mScroller.set(pager, scroller);
	        }catch(IllegalArgumentException e){
	            e.printStackTrace();
	        }catch (IllegalAccessException e){
	            e.printStackTrace();
	        } catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		
		// A press cancels the pending rotation step and a release schedules a new one, so the
		// banner waits a full 3000 ms after the user lets go. Returning false lets the pager still
		// handle the swipe.
		pager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mHandler.removeMessages(1);
					break;
				case MotionEvent.ACTION_UP:
					mHandler.removeMessages(1);
					mHandler.sendEmptyMessageDelayed(1,3000);
					break;
				
				}
				return false;
			}
		});
		// With no input type and no focus, no soft keyboard appears; text changes only through
		// setText calls from the keypad, the delete buttons and call.
		editText.setInputType(InputType.TYPE_NULL);
		editText.setFocusable(false);
		editText.setFocusableInTouchMode(false);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty field restores the idle layout: it shows MainActivity.rg and the title,
				// hides the field, the bottom bar and label_another, and resets the arrow image
				// and toggle flag. Any text switches to the dialing layout instead.
				if (editText.getText().toString().equals("")) {
					MainActivity.rg.setVisibility(View.VISIBLE);
					editText.setVisibility(View.GONE);
					title_text.setVisibility(View.VISIBLE);
					linear_bottom.setVisibility(View.GONE);
					findViewById(R.id.label_another).setVisibility(View.GONE);
					image.setImageResource(R.drawable.calldown);
					anotherLabelVisible=false;
				} else {
					MainActivity.rg.setVisibility(View.GONE);
					editText.setVisibility(View.VISIBLE);
					title_text.setVisibility(View.GONE);
					linear_bottom.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// A long press clears the whole number. The TextWatcher then sees an empty field and
		// switches back to the idle layout.
		bt_delete.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				editText.setText("");
				return false;
			}
		});
	}
	
	/**
	 * 插入广告数据
	 */
	private void loadDialBanners() {
		// A fresh list is created on every call, while dialBanners is cleared and reused.
		list = new ArrayList<View>();
		dialBanners.clear();
		try {
			dialBanners.clear();
			// An empty or malformed "clientapp" string, or a missing "data", "dial_banner", "ico"
			// or "url" key, throws JSONException. The exception is printed, and any banners parsed
			// before the failure are kept, with list and dialBanners still the same length.
			JSONObject mainJson = new JSONObject(string_call_url);
			JSONObject dataJson = mainJson.getJSONObject("data");
			JSONArray bannerArray = dataJson.getJSONArray("dial_banner");
			for (int i = 0; i < bannerArray.length(); i++) {
				Dial_BannerBean banner = new Dial_BannerBean();
				JSONObject bannerJson = bannerArray.getJSONObject(i);
				String ico = bannerJson.getString("ico");
				String url = bannerJson.getString("url");
				banner.ico = ico;
				banner.url = url;
				dialBanners.add(banner);
				ImageView page = new ImageView(CallActivity.this);
				list.add(page);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds one dot per page with 10 px side margins. The first dot starts focused to match the
	 * pager's initial page 0.
	 */
	private void initCirclePoint() {
		linearLayout.removeAllViews();
		imageViews = new ImageView[list.size()];
		for (int i = 0; i < list.size(); i++) {
			ImageView imageView = new ImageView(CallActivity.this);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			imageView.setLayoutParams(layoutParams);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.point_foucus);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.point);
			}
			linearLayout.addView(imageViews[i]);
			linearLayout.setGravity(Gravity.CENTER | Gravity.BOTTOM);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_share:
			share();
			break;
		case R.id.dialNum1:
			// Every keypad button, including dialx and dialj, inserts its layout tag string, so
			// the tag decides what character the key types.
			input(v.getTag().toString());
			break;
		case R.id.dialNum2:
			input(v.getTag().toString());
			break;
		case R.id.dialNum3:
			input(v.getTag().toString());
			break;
		case R.id.dialNum4:
			input(v.getTag().toString());
			break;
		case R.id.dialNum5:
			input(v.getTag().toString());
			break;
		case R.id.dialNum6:
			input(v.getTag().toString());
			break;
		case R.id.dialNum7:
			input(v.getTag().toString());
			break;
		case R.id.dialNum8:
			input(v.getTag().toString());
			break;
		case R.id.dialNum9:
			input(v.getTag().toString());
			break;
		case R.id.dialx:
			input(v.getTag().toString());
			break;
		case R.id.dialNum0:
			input(v.getTag().toString());
			break;
		case R.id.dialj:
			input(v.getTag().toString());
			break;
		case R.id.bt_leftimage:
			// Toggles between label_linearlayout and label_another and swaps the arrow image
			// between callup and calldown. The flag is also reset to false whenever the field
			// empties.
			if (anotherLabelVisible==false) {
			label_linearlayout.setVisibility(View.GONE);
			image.setImageResource(R.drawable.callup);
			linear_bottom.setGravity(Gravity.BOTTOM);
			findViewById(R.id.label_another).setVisibility(View.VISIBLE);
			anotherLabelVisible=true;
			}else{
			label_linearlayout.setVisibility(View.VISIBLE);
			image.setImageResource(R.drawable.calldown);
			linear_bottom.setGravity(Gravity.BOTTOM);
			findViewById(R.id.label_another).setVisibility(View.GONE);
			anotherLabelVisible=false;
			}
			break;
		case R.id.bt_call: // 拨打电话
			call(editText.getText().toString().trim());
			break;
		case R.id.bt_delete:
			// Removes the character before the caret. For example, with "1735" and the caret at 2,
			// "1" + "35" gives "135" and the caret moves to 1. At position 0 nothing happens.
			int selection = editText.getSelectionStart();
			if (selection > 0) {
				String number = editText.getText().toString();
				editText.setText(number.substring(0, (selection - 1)) + number.substring(editText.getSelectionStart(), number.length()));
				editText.setSelection((selection - 1),(selection - 1));
			}
			break;
		}
	}
	
	/**
	 * 打电话
	 */
	private void call(String number) {
		// When the field is empty, the user gets a notice dialog instead of a call.
		if (editText.getText().toString().equals("") || editText.getText().toString()==null) {
			showNotice("请输入拨打的电话号码");
			return;
		}
		if (NgnStringUtils.isNullOrEmpty(number))
			return;
		// A number shorter than 11 characters is refused with a notice unless a non-empty
		// "set_code" preference exists; numbers of 11 or more characters skip this check.
		if ((number.length() < 11) && ((number.length() != 8) || (number.length() != 7))) {
			String code = preferences.getString("set_code", "");
			if (code.equals("")) {
				showNotice("打固话，请加区号；打短号，请用本机打");
				return;
			}
		}
		// commit() writes synchronously, so "CALLBACK" and "callee" are stored before CallBackUI
		// is started below.
		preferences.edit().putBoolean("CALLBACK", true).commit();
		preferences.edit().putString("callee", number).commit();
		Intent intent = new Intent(CallActivity.this,CallBackUI.class);
		// Adds an outgoing entry for the number to the system call log with the current time and a
		// duration of 1.
		ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
        values.put(CallLog.Calls.DATE, System.currentTimeMillis());
        values.put(CallLog.Calls.DURATION, 1);
        getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
		startActivity(intent);
		// Clearing the field fires the TextWatcher, which returns the screen to its idle layout
		// after the call screen is launched.
		editText.setText(NgnStringUtils.emptyValue());
	}
	 
	 /**
	  * 弹出的内容
	  * @param message
	  */
	 private void showNotice(String message) {
		// Shows a one-button dialog that can be dismissed with OK or by cancelling; the cancel
		// button is hidden.
		final Dialog dialog = new Dialog(CallActivity.this, R.style.SimpleDialog);
		LayoutInflater inflater = LayoutInflater.from(CallActivity.this);
		View layout = inflater.inflate(R.layout.dialog_show_delete_chat, null);
		dialog.setContentView(layout);
		TextView title = layout.findViewById(R.id.dialog_view_title);
		title.setText("温馨提示");
		TextView text = layout.findViewById(R.id.text);
		text.setText(message);
		Button btn_ok = layout.findViewById(R.id.dialog_button_ok);
		Button btn_cancel = layout.findViewById(R.id.dialog_button_cancel);
		btn_cancel.setVisibility(View.GONE);
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(true);
		dialog.show();
		return;
	}
	
	 /**
	  * Inserts text at the caret and moves the caret one place right. For example, "135" with the
	  * caret at 1 and key "7" becomes "1" + "7" + "35" = "1735" with the caret at 2. The one-place
	  * move assumes a single-character tag.
	  */
	 private void input (String text) {
		int selection = editText.getSelectionStart();
		String current = editText.getText().toString();
		// getSelectionStart is read again before setText runs, so it still equals selection.
		editText.setText(current.substring(0, selection) + text + current.substring(editText.getSelectionStart(), current.length()));
		editText.setSelection((selection + 1),(selection + 1));
	 }
	 
	 /**
	 * 分享给好友
	 */
	@Override
	public void share() {
		AlertDialog.Builder shareDialog = new AlertDialog.Builder(CallActivity.this);
		shareDialog.setItems(new String[] {"微信好友","微信朋友圈"}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
					case 0:
						// Item 0 shares to a chat and item 1 to the timeline. If the WeChat
						// package is not installed, both items open its store page instead.
						if(isAvailable(CallActivity.this, "com.tencent.mm")){
							wechatShare(0);
						}else{
							Uri uri = Uri.parse("market://details?id=" + "com.tencent.mm");
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						} 
						break;
					case 1:
						if(isAvailable(CallActivity.this, "com.tencent.mm")){
							wechatShare(1);
						}else{
							Uri uri = Uri.parse("market://details?id=" + "com.tencent.mm");
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						}
						break;
				}
			}
		});
		shareDialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		shareDialog.create().show();
	}
	
	/**
	 * 分享微信	
	 */
	@SuppressWarnings("deprecation")
	private void wechatShare(int target){
		// Builds a webpage share from the "share_url", "share_pic" and "share_content"
		// preferences, filling in defaults when they are empty.
		WXWebpageObject webpage = new WXWebpageObject();
		LoadImageUtil loadImageUtil = new LoadImageUtil();
		Uri uri = null;
		String shareUrl = preferences.getString("share_url", "");
		String sharePic = preferences.getString("share_pic", "");
		String shareContent = preferences.getString("share_content", "");
		// An empty share URL is replaced with a fixed default page, and empty content with a
		// placeholder text, before either is used.
		if("".equals(shareUrl) || shareUrl == null){
			shareUrl = "http://www.baidu.com/";
		}
		if("".equals(shareContent) || shareContent==null){
			shareContent = "无内容";
		}
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// A timeline share (target 1) uses the share content as its title; a chat share uses the
		// app name.
		if(target==1)
			msg.title=shareContent;
		else
			msg.title=resources.getString(R.string.app_name);
		msg.description = shareContent+shareUrl;
		Bitmap thumb;
		// With no share picture the launcher icon is the thumbnail. Otherwise LoadImageUtil
		// resolves the picture to a URI using the "share" directory on external storage; if that
		// throws or returns null, the launcher icon is used.
		if("".equals(sharePic) || sharePic == null){
			thumb= BitmapFactory.decodeResource(resources,  R.drawable.ic_launcher);
		}else{
			 try {
				 uri = loadImageUtil.getImageURI(sharePic, cache);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// fall back to the launcher icon when the image could not be loaded
			thumb = uri != null ? BitmapFactory.decodeFile(uri.getPath())
					: BitmapFactory.decodeResource(resources, R.drawable.ic_launcher);
		}
		
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction string.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Target 0 maps to the chat scene, and any other value to the timeline scene.
		req.scene = target == 0 ?SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}
	
      /**
       * Lists every installed package name and checks for an exact match; a null package list
       * counts as not installed.
       */
      private boolean isAvailable(Context context, String packageName){
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packages = packageManager.getInstalledPackages(0);
		List<String> packageNames = new ArrayList<String>();
		if(packages != null){
			for(int i=0; i<packages.size(); i++){
				packageNames.add(packages.get(i).packageName);
			 }
		 }
		return packageNames.contains(packageName);
	}
	
	/**
	 * Only page selection is handled: it stores the position and moves the focused dot.
	 */
	public class BannerPageListener implements OnPageChangeListener {
		// 当滑动状态改变时调用
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		// 当前页面被滑动时调用
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		// 当新的页面被选中时调用
		@Override
		public void onPageSelected(int position) {
			// Stores the selected position, replacing the initial value 300.
			num = position;
			// 设置底部小点选中状态
			int currentItem = position % list.size();
			// Gives the current dot the focused image and every other dot the normal image.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[currentItem].setBackgroundResource(R.drawable.point_foucus);
				if (currentItem != i) {
					imageViews[i].setBackgroundResource(R.drawable.point);
				}
			}
			System.out.println("当前是第" + currentItem + "页");
		}
	}

	/**
	 * Builds each banner page when the pager asks for it: it loads the banner's ico into a
	 * full-size ImageView, and a tap opens Brand with that banner's url under "url_key". The page
	 * count comes from list.
	 */
	public class MainAdapter extends PagerAdapter {
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(CallActivity.this);
			ImageLoaderManager imageLoader=new ImageLoaderManager(CallActivity.this);
			imageLoader.setViewImage(imageView, dialBanners.get(position).ico);
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CallActivity.this,Brand.class);
					intent.putExtra("url_key", dialBanners.get(position).url);
					startActivity(intent);
				}
			});
			((ViewPager) container).addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Records the page view against its position in the JazzyViewPager.
			pager.setObjectForPosition(imageView, position);
			return imageView;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// When the pager holds an OutlineContainer, its first child is compared with the
			// adapter's object; otherwise the view itself is compared.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == object;
			} else {
				return view.equals(object);
			}
		}
		@Override
		public Parcelable saveState() {
			return null;
		}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
		@Override
		public void startUpdate(View container) {
		}
		@Override
		public void finishUpdate(View container) {
		}
	}
	
	//广告栏轮询
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: // 自动轮询
				int totalCount = list.size();
				int currentItem = pager.getCurrentItem();
				int toItem;
				// Advances one page and wraps after the last. With 4 pages, page 3 goes to 0 and
				// page 1 goes to 2.
				if (currentItem + 1 == totalCount) {
					toItem = 0;
				} else {
					toItem = currentItem + 1;
				}
				// The wrap back to page 0 jumps without animation, while forward steps animate
				// through the FixedScroller.
				if (toItem == 0) {
					pager.setCurrentItem(toItem, false);
				} else {
					pager.setCurrentItem(toItem, true);
				}
				// Each step schedules the next one 3000 ms later, so rotation continues until
				// onStop or a touch removes message 1.
				sendEmptyMessageDelayed(1, (3000));
				break;
			}
		}
	};
	
}
