/*
 * Runs a phone-dialer screen in which a custom on-screen keypad writes digits into a number field
 * at the cursor, and a call press saves the number, adds an outgoing entry to the system call log
 * and opens CallBackUI. Keypad views carry integer codes that one shared listener, mOnDialerClick,
 * turns into digits, '*', '#', backspace, a hotline dial or a call. The separate bt_callphone
 * button goes through onClick, which has its own length rule. AsyncQueryBalance fetches account
 * data into preferences and then starts DownloadAdImage. onCreate must run before any handler,
 * since it fills mPref, context, inflater and mEtNumber.
 */
package com.bralevo.weixun;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bralevo.weixun.autocallback.HttpHelper;
import com.bralevo.weixun.autocallback.MD5Util;
import com.bralevo.weixun.autocallback.Parameter;
import com.bralevo.weixun.message.PhoneUtils;
import com.bralevo.weixun.util.AppConfig;
import com.bralevo.weixun.util.DateUtil;
import com.bralevo.weixun.util.DialerUtils;
import com.bralevo.weixun.util.LoadImageUtil;
import com.bralevo.weixun.util.NgnStringUtils;
import com.bralevo.weixun.util.TestVersion;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class DialerTab extends BaseScreen implements View.OnClickListener {
	/**
	 * Also serves as the screen id that the no-argument constructor passes to BaseScreen.
	 */
	private static String TAG = DialerTab.class.getCanonicalName();
	
	private Context context;
	
	private InputMethodManager mInputMethodManager;
	private LayoutInflater inflater;

	private SharedPreferences mPref; 

	private BroadcastReceiver mSIPBroadcastReceiver;
	
	private Button bt_callphone;
	
	private Typeface fontFace ;
	
	/**
	 * Static, so other classes can reach the number field; it holds the view from whichever
	 * instance ran onCreate most recently.
	 */
	public static EditText mEtNumber;
	
	protected DialerTab(SCREEN.SCREEN_TYPE type, String id) {
		super(type, id);
	}
	/**
	 * Android creates activities through this no-argument constructor, which registers the screen
	 * as DIALER_T under TAG.
	 */
	public DialerTab(){
		super(SCREEN.SCREEN_TYPE.DIALER_T, TAG);
	}
	
	
	private TextView mTvTitle;
	private TextView mTvMoney;
	private TextView mTvVIP;
	
	
	private ImageButton mIbInputType;
	// 键盘按钮
	private View screen_tab_dialer_button_1;
	private View screen_tab_dialer_button_2;
	private View screen_tab_dialer_button_3;
	private View screen_tab_dialer_button_4;
	private View screen_tab_dialer_button_5;
	private View screen_tab_dialer_button_6;
	private View screen_tab_dialer_button_7;
	private View screen_tab_dialer_button_8;
	private View screen_tab_dialer_button_9;
	private View screen_tab_dialer_button_0;
	private View screen_tab_dialer_button_star;// 星号按钮
	private View screen_tab_dialer_button_sharp;// 井号按钮
	private String account;
	
	String SIPcount;
	private String deviceImei ="";
	private String code = "";
	private long exitTime = 0L;
	String mp3 = "";
	
	
	private String hot_call_tip;
	/**
	 * Both hold DateUtil.getDay strings; onCreate compares them to decide whether to set up the
	 * hotline button.
	 */
	private String savedDay,today;
	enum PhoneInputType {
		Numbers, Text
	}
	
	/**
	 * Nulling the field after unregistering makes a second call a no-op, because unregistering a
	 * receiver that is not registered throws IllegalArgumentException.
	 */
	protected void stopRegistrationServices(){
		if (mSIPBroadcastReceiver != null) {
			unregisterReceiver(mSIPBroadcastReceiver);
			mSIPBroadcastReceiver = null;
		}
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_tab_dialer);
		
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		// Read once at creation and kept in deviceImei.
		deviceImei = readDeviceImei();
		bt_callphone = findViewById(R.id.bt_callphone);
		bt_callphone.setOnClickListener(this);
		 
		// The version code is stored as text in code.
		code = String.valueOf(TestVersion.getVerCode(this));
		
		context = this;
		// fontFace must be loaded before setKeypadTypeface runs, because that method applies it to
		// every key label.
		fontFace = Typeface.createFromAsset(getAssets(), "fonts/swiss_ht.ttf");
		setKeypadTypeface();
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inflater = LayoutInflater.from(context);
		
		mEtNumber = findViewById(R.id.screen_tab_dialer_editText_number);
		
		mIbInputType = findViewById(R.id.screen_tab_dialer_imageButton_input_type);
		hot_call_tip = mPref.getString("hot_call_tip", "");
		today = DateUtil.getDay(new Date().getTime());
		// The hotline key (code 14) is set up only when the day stored under "meiritime_tab"
		// equals today; on any other day it gets no label or listener here.
		savedDay = mPref.getString("meiritime_tab", "");
		
		if (today.equals(savedDay)) {
			DialerUtils.setDialerImageButton(this, R.id.hotcall,
					hot_call_tip, R.drawable.button_green, R.drawable.answer,
					14, mOnDialerClick);
		} 
		
		//添加数字键盘
		DialerUtils.setDialerTextButton(this,
				R.id.screen_tab_dialer_button_0, "0", "+",
				0, mOnDialerClick);
		// The integer argument of each key setup is the code that mOnDialerClick dispatches on:
		// 0–9 for digits, 10 for '*', 11 for '#' and 13 for the call button, with 14 for the
		// hotline above.
		DialerUtils.setDialerTextButton(this,
				R.id.screen_tab_dialer_button_1, "1", "",
				1, mOnDialerClick);
		DialerUtils.setDialerTextButton(this,
				R.id.screen_tab_dialer_button_2, "2", "ABC",
				2, mOnDialerClick);
		DialerUtils.setDialerTextButton(this,
				R.id.screen_tab_dialer_button_3, "3", "DEF",
				3, mOnDialerClick);
		DialerUtils.setDialerTextButton(this,
				R.id.screen_tab_dialer_button_4, "4", "GHI",
				4, mOnDialerClick);
		DialerUtils.setDialerTextButton(this,
				R.id.screen_tab_dialer_button_5, "5", "JKL",
				5, mOnDialerClick);
		DialerUtils.setDialerTextButton(this,
				R.id.screen_tab_dialer_button_6, "6", "MNO",
				6, mOnDialerClick);
		DialerUtils.setDialerTextButton(this,
				R.id.screen_tab_dialer_button_7, "7", "PQRS",
				7, mOnDialerClick);
		DialerUtils.setDialerTextButton(this,
				R.id.screen_tab_dialer_button_8, "8", "TUV",
				8, mOnDialerClick);
		DialerUtils.setDialerTextButton(this,
				R.id.screen_tab_dialer_button_9, "9", "WXYZ",
				9, mOnDialerClick);
		DialerUtils.setDialerTextButton(this,
				R.id.screen_tab_dialer_button_star, "*", "",
				10, mOnDialerClick);
		DialerUtils.setDialerTextButton(this,
				R.id.screen_tab_dialer_button_sharp, "#", "",
				11, mOnDialerClick);
		//添加呼叫按钮
		DialerUtils.setDialerImageButton(this,
				R.id.screen_tab_dialer_button_audio, "呼叫", R.drawable.button_green,
				R.drawable.callback, 13, mOnDialerClick);
		
		// 不弹出系统键盘
		mEtNumber.setInputType(InputType.TYPE_NULL);
		// TYPE_NULL together with non-focusable settings keeps the system keyboard from opening,
		// so the field changes only through appendText and the delete handlers.
		mEtNumber.setFocusable(false);
		mEtNumber.setFocusableInTouchMode(false);
		mEtNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Returning true consumes the long press, so the ordinary click handler does not also
		// append '0' after the '+'.
		findViewById(R.id.screen_tab_dialer_button_0).setOnLongClickListener(new View.OnLongClickListener() {
	        public boolean onLongClick(View view) {
	        	appendText("+"); // longclick of 0 => +
	        	
	        	return true;
	        }
	    });

		// mIbInputType acts as backspace by removing the character before the cursor, e.g. "1234"
		// with the cursor at 4 becomes "123" with the cursor at 3; at cursor 0 nothing changes.
		mIbInputType.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			        int startSelection = mEtNumber.getSelectionStart();
			        if(startSelection > 0){
			        	StringBuffer strBuf =  new StringBuffer(mEtNumber.getText().toString());
			        	strBuf.delete(startSelection - 1, startSelection);
				        mEtNumber.setText(strBuf.toString());
				        mEtNumber.setSelection(startSelection - 1);
			        }
			}
		});
		// Clears the whole field; returning false lets the click handler run afterwards, and with
		// the text now empty it finds nothing to delete.
		mIbInputType.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View view) {
				mEtNumber.setText("");
				return false;
			}
		});
				
		mTvTitle = findViewById(R.id.textView_title);//标题名称
		mTvTitle.setText(mPref.getString("appname",""));
		if(savedInstanceState != null) {
			mTvTitle.setText(mPref.getString("appname",""));
		}

		// Account number cached from the same "number" preference that updateCredits and
		// AsyncCallback read.
		account = mPref.getString("number", "");
		
		// Keeps the display awake while this window is showing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	/**
	 * Looks up all twelve key views and gives fontFace to both label TextViews inside each key
	 * (the text and num ids), plus the call button label; it needs setContentView to have run
	 * first.
	 */
	private void setKeypadTypeface(){
		screen_tab_dialer_button_1 = findViewById(R.id.screen_tab_dialer_button_1);
		screen_tab_dialer_button_2 = findViewById(R.id.screen_tab_dialer_button_2);
		screen_tab_dialer_button_3 = findViewById(R.id.screen_tab_dialer_button_3);
		screen_tab_dialer_button_4 = findViewById(R.id.screen_tab_dialer_button_4);
		screen_tab_dialer_button_5 = findViewById(R.id.screen_tab_dialer_button_5);
		screen_tab_dialer_button_6 = findViewById(R.id.screen_tab_dialer_button_6);
		screen_tab_dialer_button_7 = findViewById(R.id.screen_tab_dialer_button_7);
		screen_tab_dialer_button_8 = findViewById(R.id.screen_tab_dialer_button_8);
		screen_tab_dialer_button_9 = findViewById(R.id.screen_tab_dialer_button_9);
		screen_tab_dialer_button_0 = findViewById(R.id.screen_tab_dialer_button_0);
		screen_tab_dialer_button_star = findViewById(R.id.screen_tab_dialer_button_star);
		screen_tab_dialer_button_sharp = findViewById(R.id.screen_tab_dialer_button_sharp);
		
		TextView view_dialer_button_text_textView_text0 = screen_tab_dialer_button_0.findViewById(R.id.view_dialer_button_text_textView_text);
		TextView view_dialer_button_text_textView_text1 = screen_tab_dialer_button_1.findViewById(R.id.view_dialer_button_text_textView_text);
		TextView view_dialer_button_text_textView_text2 = screen_tab_dialer_button_2.findViewById(R.id.view_dialer_button_text_textView_text);
		TextView view_dialer_button_text_textView_text3 = screen_tab_dialer_button_3.findViewById(R.id.view_dialer_button_text_textView_text);
		TextView view_dialer_button_text_textView_text4 = screen_tab_dialer_button_4.findViewById(R.id.view_dialer_button_text_textView_text);
		TextView view_dialer_button_text_textView_text5 = screen_tab_dialer_button_5.findViewById(R.id.view_dialer_button_text_textView_text);
		TextView view_dialer_button_text_textView_text6 = screen_tab_dialer_button_6.findViewById(R.id.view_dialer_button_text_textView_text);
		TextView view_dialer_button_text_textView_text7 = screen_tab_dialer_button_7.findViewById(R.id.view_dialer_button_text_textView_text);
		TextView view_dialer_button_text_textView_text8 = screen_tab_dialer_button_8.findViewById(R.id.view_dialer_button_text_textView_text);
		TextView view_dialer_button_text_textView_text9 = screen_tab_dialer_button_9.findViewById(R.id.view_dialer_button_text_textView_text);
		TextView view_dialer_button_text_textView_text_star = screen_tab_dialer_button_star.findViewById(R.id.view_dialer_button_text_textView_text);
		TextView view_dialer_button_text_textView_text_sharp = screen_tab_dialer_button_sharp.findViewById(R.id.view_dialer_button_text_textView_text);
		
		TextView view_dialer_button_text_textView_num0 = screen_tab_dialer_button_0.findViewById(R.id.view_dialer_button_text_textView_num);
		TextView view_dialer_button_text_textView_num1 = screen_tab_dialer_button_1.findViewById(R.id.view_dialer_button_text_textView_num);
		TextView view_dialer_button_text_textView_num2 = screen_tab_dialer_button_2.findViewById(R.id.view_dialer_button_text_textView_num);
		TextView view_dialer_button_text_textView_num3 = screen_tab_dialer_button_3.findViewById(R.id.view_dialer_button_text_textView_num);
		TextView view_dialer_button_text_textView_num4 = screen_tab_dialer_button_4.findViewById(R.id.view_dialer_button_text_textView_num);
		TextView view_dialer_button_text_textView_num5 = screen_tab_dialer_button_5.findViewById(R.id.view_dialer_button_text_textView_num);
		TextView view_dialer_button_text_textView_num6 = screen_tab_dialer_button_6.findViewById(R.id.view_dialer_button_text_textView_num);
		TextView view_dialer_button_text_textView_num7 = screen_tab_dialer_button_7.findViewById(R.id.view_dialer_button_text_textView_num);
		TextView view_dialer_button_text_textView_num8 = screen_tab_dialer_button_8.findViewById(R.id.view_dialer_button_text_textView_num);
		TextView view_dialer_button_text_textView_num9 = screen_tab_dialer_button_9.findViewById(R.id.view_dialer_button_text_textView_num);
		TextView view_dialer_button_text_textView_num_star = screen_tab_dialer_button_star.findViewById(R.id.view_dialer_button_text_textView_num);
		TextView view_dialer_button_text_textView_num_sharp = screen_tab_dialer_button_sharp.findViewById(R.id.view_dialer_button_text_textView_num);
		TextView btcall_tv=findViewById(R.id.btcall_tv);
		
		view_dialer_button_text_textView_text0.setTypeface(fontFace);
		view_dialer_button_text_textView_text1.setTypeface(fontFace);
		view_dialer_button_text_textView_text2.setTypeface(fontFace);
		view_dialer_button_text_textView_text3.setTypeface(fontFace);
		view_dialer_button_text_textView_text4.setTypeface(fontFace);
		view_dialer_button_text_textView_text5.setTypeface(fontFace);
		view_dialer_button_text_textView_text6.setTypeface(fontFace);
		view_dialer_button_text_textView_text7.setTypeface(fontFace);
		view_dialer_button_text_textView_text8.setTypeface(fontFace);
		view_dialer_button_text_textView_text9.setTypeface(fontFace);
		view_dialer_button_text_textView_text_star.setTypeface(fontFace);
		view_dialer_button_text_textView_text_sharp.setTypeface(fontFace);
		
		view_dialer_button_text_textView_num0.setTypeface(fontFace);
		view_dialer_button_text_textView_num1.setTypeface(fontFace);
		view_dialer_button_text_textView_num2.setTypeface(fontFace);
		view_dialer_button_text_textView_num3.setTypeface(fontFace);
		view_dialer_button_text_textView_num4.setTypeface(fontFace);
		view_dialer_button_text_textView_num5.setTypeface(fontFace);
		view_dialer_button_text_textView_num6.setTypeface(fontFace);
		view_dialer_button_text_textView_num7.setTypeface(fontFace);
		view_dialer_button_text_textView_num8.setTypeface(fontFace);
		view_dialer_button_text_textView_num9.setTypeface(fontFace);
		view_dialer_button_text_textView_num_star.setTypeface(fontFace);
		view_dialer_button_text_textView_num_sharp.setTypeface(fontFace);
		btcall_tv.setTypeface(fontFace);
		
	}
	private String readDeviceImei() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.e("DiaOnResume", "OnResume");
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("DiaDestroy", "Destroy");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the current title text under "appname" in the saved state bundle.
		outState.putString("appname",mTvTitle.getText().toString());
	}

	@Override
	public boolean hasBack() {
		return false;
	}

	@Override
	public boolean back() {
		return false;
	}
	

	/**
	 * Inserts at the cursor, then moves the cursor forward by one, e.g. "12|34" plus "5" gives
	 * "125|34"; every caller passes a single character, so one position is enough.
	 */
	private void appendText(String textToAppend){
		int startSelection = mEtNumber.getSelectionStart();
		StringBuffer strBuf =  new StringBuffer(mEtNumber.getText().toString());
        strBuf.insert(startSelection, textToAppend);
        mEtNumber.setText(strBuf.toString());
        mEtNumber.setSelection(startSelection + 1);
	}
	
	/**
	 * The balance query runs only when the "number" preference is non-empty; otherwise a toast
	 * reports that the account could not be read.
	 */
	public void updateCredits() {
		String number = mPref.getString("number", "");
		if(!"".equals(number)) {
			new AsyncQueryBalance(number).execute(new String[] { "" });
		} else {
			Toast.makeText(getApplicationContext(),
					"Sorry，账号获取失败" + mPref.getString("number", ""), Toast.LENGTH_LONG).show();
		}
	}
	
	private final View.OnClickListener mOnDialerClick = new View.OnClickListener() {
        public void onClick(View view) {
            // Every view wired to this listener must carry a tag whose text parses as an int, or
            // parseInt throws NumberFormatException.
            int buttonId = Integer.parseInt(view.getTag().toString());// 点击按钮的ID
            String number =	mEtNumber.getText().toString();
            String key;
            // Code 15 performs the same before-cursor deletion as mIbInputType's click.
            if (buttonId == 15) {// 退格键
            		int startSelection = mEtNumber.getSelectionStart();
                	if(startSelection > 0){
	                	StringBuffer strBuf =  new StringBuffer(number);
	                	strBuf.delete(startSelection - 1, startSelection);
	                	mEtNumber.setText(strBuf.toString());
	                	mEtNumber.setSelection(startSelection - 1);
                	}
              	
                return;
            }
            else if(buttonId == 14) {      //热线按钮点击	
            	// The hotline number comes from the "hotcall" preference that AsyncQueryBalance
            	// writes; ACTION_DIAL opens the system dialer with the number filled in, without
            	// placing the call.
            	String mobile = mPref.getString("hotcall", "13800138000");
            	Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + mobile));
            	startActivity(intent);
            	return;
            }
            else if (buttonId == 13) {//点击呼叫按钮
              	// An empty number does nothing; a number shorter than 11 characters only shows a
              	// notice; otherwise the call is recorded and CallBackUI starts.
              	if(!NgnStringUtils.isNullOrEmpty(number)){
              		if(number.length() < 11){
              			showNotice("打固话，请加区号；打短号，请用本机打");
              		}else{
              			// commit writes synchronously, so "CALLBACK" and "callee" are stored
              			// before CallBackUI is launched below.
              			mPref.edit().putBoolean("CALLBACK", true).commit();
              			mPref.edit().putString("callee", number).commit();
                		Intent intent = new Intent(DialerTab.this, CallBackUI.class);
                		ContentValues values = new ContentValues();
                 		values.put(CallLog.Calls.NUMBER, number);
                 		values.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
                 		values.put(CallLog.Calls.DATE, System.currentTimeMillis());
                 		// The entry is logged as an outgoing call lasting 1 second at the current
                 		// time, before CallBackUI actually places anything.
                 		values.put(CallLog.Calls.DURATION, 1);
                 		context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
                 		startActivity(intent);
                 		mEtNumber.setText(NgnStringUtils.emptyValue());
              			
              		}
            	}
            			
            	return;
            }
            // Codes 10 and 11 map to '*' and '#'; any other code is appended as its decimal text,
            // so keys 0–9 each add one digit.
            if (buttonId == 10) {// 小键盘"*"
                key = "*";
            } else if (buttonId == 11) {// 小键盘"#"
            	key = "#";
            } else {
                key = Integer.toString(buttonId);// 小键盘0-9仍显示其内容
            }
            appendText(key);
        }
    };
    
    /**
     * Builds a signed POST from appid, username, password (the "number" preference), callnum (the
     * first argument) and timeline, then sends it to CALLBACK_URL; any exception leaves the result
     * as "error".
     */
    private class AsyncCallback extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = "error";
			try {
			
				// Milliseconds divided by 1000 gives whole seconds, e.g. 12345678 ms becomes
				// 12345.
				long unixTime = new Date().getTime() / 1000L;
				String time = (new StringBuilder(String.valueOf(unixTime))).toString();
				// 根据接口要求逐个组装参数
				Map<String, String> postParams = new HashMap<String, String>();
				postParams.put("appid", "1000");
				postParams.put("username", "10086");
				postParams.put("password",mPref.getString("number", ""));
				postParams.put("callnum", params[0]);
				postParams.put("timeline", time);
				// The signature is computed before the "sign" key is added, so it covers only the
				// other five parameters.
				String sign = calculateSign(postParams);
				postParams.put("sign", (MD5Util.MD5(sign)).toLowerCase());
				
				result = HttpHelper.httpPost(AppConfig.CALLBACK_URL, postParams);
			} catch (Exception e) {

			}

			return result;
		}

		/**
		 * Copies the map into a Parameter list in HashMap iteration order, which is unspecified,
		 * and passes it to HttpHelper.getAuth; returns null if getAuth throws.
		 */
		public String calculateSign(Map<String, String> postParams) {
			List<Parameter> params = new ArrayList<Parameter>();
			Set<String> keys = postParams.keySet();
			for (Iterator<String> iterator = keys.iterator(); iterator
					.hasNext();) {
				String name = iterator.next();
				params.add(new Parameter(name, postParams.get(name)));
			}
			String result = null;
			try {
				result = HttpHelper.getAuth(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}
    
    
    /**
     * Posts an empty body to INTERFACE_DIY1_URL with the phone number appended to it, then stores
     * the parsed account data in preferences.
     */
    private class AsyncQueryBalance extends AsyncTask<String, String, String> {
    	private String phoneNumber = "";
    	
    	public AsyncQueryBalance(String phoneNumber) {
    		this.phoneNumber = phoneNumber;
    	}
    	
		@Override
		protected String doInBackground(String... params) {
			String result = "error";
			try {
				Map<String, String> postParams = new HashMap<String, String>();
				result = HttpHelper
						.httpPost(AppConfig.INTERFACE_DIY1_URL + phoneNumber, postParams);
			} catch (Exception e) {

			}

			return result;
		}
		
		
		/**
		 * Reads "data" before checking "errcode", so a response without a "data" object throws and
		 * is silently ignored. All fields are read before any is written, so one missing field
		 * means no preference is updated.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e("Dialer-Result", result);
			try {
				JSONObject jsonObject = new JSONObject(result).getJSONObject("data");
				int code = new JSONObject(result).getInt("errcode");
				if(code == 0) { // 查询成功
					String  balance = jsonObject.getString("balance");
					String  title = jsonObject.getString("title");
					String  gatewayPhone = jsonObject.getString("gateway_phone");
					String  shop = jsonObject.getString("shop");
					String  hotcall = jsonObject.getString("hotcall");
					String  callimg = jsonObject.getString("callimg");
					// An isvip value of 1 stores "VIP" with vip_id "1"; any other value stores the
					// ordinary-user label with vip_id "0".
					int isvip = jsonObject.getInt("isvip");
					
					mPref.edit().putString("balance", balance).commit();
					mPref.edit().putString("title", title).commit();
					mPref.edit().putString("CallCode", gatewayPhone).commit();
					mPref.edit().putString("shop", shop).commit();
					mPref.edit().putString("hotcall", hotcall).commit();
					mPref.edit().putString("callimg", callimg).commit();
					
					if(1 == isvip) {
						mPref.edit().putString("vip", "VIP").commit();
						mPref.edit().putString("vip_id", "1").commit();
					}else{
						mPref.edit().putString("vip", "普通用户").commit();
						mPref.edit().putString("vip_id", "0").commit();
					}
					
					// The image download starts only after a successful query, using the callimg
					// URL just stored.
					new DownloadAdImage().execute(new String[] { callimg });
					
					
				}
				
			} catch (Exception e) {
				
			}
		}
	}
		/**
		 * Makes sure a "docall" directory exists in external storage, then hands the image URL and
		 * that directory to LoadImageUtil.getImageURI; returns null if any step throws.
		 */
		class DownloadAdImage extends AsyncTask<String, Integer, Uri> {

			protected Uri doInBackground(String... params) {
				try {
					//获取扩展存储卡的路径  
					File path = Environment.getExternalStorageDirectory();  
					File dir = new File(path, "docall");  
					if (!dir.exists()) {  	//目录不存在,则创建  
						dir.mkdirs();  
					}  
					return LoadImageUtil.getImageURI(params[0], dir);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			
		}

	/**
	 * Shows a one-button dialog built from dialog_show_delete_chat: the cancel button is hidden
	 * and OK dismisses it. Needs context and inflater from onCreate.
	 */
	private void showNotice(String message){
		final Dialog dialog;
		dialog = new Dialog(context, R.style.SimpleDialog);
		View layout = inflater.inflate(R.layout.dialog_show_delete_chat, null);
		dialog.setContentView(layout);
		TextView title = layout.findViewById(R.id.dialog_view_title);
		title.setText("温馨提示");
		TextView text = layout.findViewById(R.id.text);
		text.setText(message);
		Button btn_ok = layout.findViewById(R.id.dialog_button_ok);
		Button btn_cancel = layout.findViewById(R.id.dialog_button_cancel);
		btn_cancel.setVisibility(View.GONE);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(true);
		dialog.show();
	}
	public void getMoney(){
	}
	/**
	 * The back key sends the user to the home screen instead of finishing, so this activity stays
	 * alive; all other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if(event.getKeyCode()== KeyEvent.KEYCODE_BACK){

			Intent home= new Intent(Intent.ACTION_MAIN); 
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			home.addCategory(Intent.CATEGORY_HOME); 
			startActivity(home); 
			handled =true;

			}else{

				handled = super.onKeyDown(keyCode, event);

			}
			return handled;
	}
	/**
	 * Handles bt_callphone: an empty field shows a prompt, and a valid number follows the same
	 * record-and-launch steps as code 13, plus a contact name taken from PhoneUtils.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bt_callphone:
			String number =	mEtNumber.getText().toString();
			if("".equals(mEtNumber.getText().toString())||mEtNumber.getText().toString()==null){
				showNotice("请输入拨打的电话号码");
				return;
			}
			if(!NgnStringUtils.isNullOrEmpty(number)){
          		// The middle clause holds for every length, since no length equals both 8 and 7,
          		// so the notice appears only when the number has under 11 characters and
          		// "set_code" is empty. For example, "12345678" is refused when set_code is empty
          		// and dialed when it is set.
          		if(number.length() < 11 && (number.length() != 8 || number.length() != 7)
          				&& mPref.getString("set_code", "").equals("")){
          			showNotice("打固话，请加区号；打短号，请用本机打");
          			return;
          		}
          
          			mPref.edit().putBoolean("CALLBACK", true).commit();
          			mPref.edit().putString("callee", number).commit();
            		Intent intent = new Intent(this, CallBackUI.class);
            		ContentValues values = new ContentValues();
            		values.put(CallLog.Calls.CACHED_NAME,PhoneUtils.getContactNameFromPhoneNum(this, number));
            		values.put(CallLog.Calls.NUMBER, number);
             		values.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
             		values.put(CallLog.Calls.DATE, System.currentTimeMillis());
             		values.put(CallLog.Calls.DURATION, 1);
             		// Inserting into CallLog.Calls.CONTENT_URI requires the WRITE_CALL_LOG
             		// permission.
             		context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
             		startActivity(intent);
             		mEtNumber.setText(NgnStringUtils.emptyValue());
          			
          		}
		}
		
	
}
	}
