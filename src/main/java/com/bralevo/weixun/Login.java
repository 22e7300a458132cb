/*
 * Runs the login screen of the app. On creation it stores the device id, starts Baidu push, and
 * goes straight to WelcomeActivity when a number and password are already saved; otherwise it
 * prefills the number from the SIM. Tapping login checks connectivity and number length, shows a
 * progress dialog and runs doLogin on a worker thread. doLogin posts a signed form to the login
 * URL and, when errcode is 0, copies the response fields into the default SharedPreferences.
 * Results come back to the UI through runOnUiThread and dialogHandler, which closes the dialog.
 */
package com.bralevo.weixun;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.bralevo.weixun.application.LanceApp;
import com.bralevo.weixun.pushreceive.UtilsPush;
import com.bralevo.weixun.util.AppConfig;
import com.bralevo.weixun.util.LoadImageUtil;
import com.bralevo.weixun.autocallback.MD5Util;
import com.bralevo.weixun.util.StringUtils;
import com.bralevo.weixun.util.T;
import com.bralevo.weixun.util.Utility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends BaseScreen implements View.OnClickListener {
	public static final String TAG = Login.class.getSimpleName();
	private String imei = "";
	/**
	 * Static reference set in onCreate; getInstance returns null until then, and playAlarmRing and
	 * doLogin use it as the Context and as the source of the device id.
	 */
	private static Login instance = null;
	 
	 /**
	  * Created in onCreate and released in onDestroy, so playAlarmRing and stopAlarmRing only work
	  * between those two callbacks.
	  */
	 MediaPlayer mMediaPlayer = null;
	 void playAlarmRing() {
		 
	        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
	        
	        try {
	            // reset returns the player to the idle state so that setDataSource can be called
	            // again on a repeated call.
	            mMediaPlayer.reset();
	            mMediaPlayer.setDataSource(getInstance(), alert);
	            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
	            // Playback happens only when the alarm stream volume is not zero; otherwise the
	            // player is left with its data source set but not prepared.
	            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
	                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);	               
	                mMediaPlayer.setLooping(false);
	                mMediaPlayer.prepare();	                
	                mMediaPlayer.start();
	            }
	        } catch (IllegalStateException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }

	 void stopAlarmRing() {
	        mMediaPlayer.stop();
	    }
	 

	public Login() {
		// Hands BaseScreen the LOGIN_T screen type and the class's simple name as its tag.
		super(SCREEN.SCREEN_TYPE.LOGIN_T, TAG);
	}


	private EditText mEtNumber,mEtPassword;
	SharedPreferences mPref;
	private ProgressDialog dialog;
	public static Boolean open_gprs = false;
	/**
	 * errcode and errmsg are written by the worker thread inside doLogin and read later in the
	 * same call; errcode -1 marks a response body that could not be parsed.
	 */
	private int errcode;
	private String errmsg;
	/**
	 * Directory named "share" on external storage, passed to LoadImageUtil so the share picture is
	 * cached there after a successful login.
	 */
	private File cache;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

		setContentView(R.layout.loginthree);
		// For API levels above 9, this policy permits all operations on the main thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		
		cache = new File(Environment.getExternalStorageDirectory(), "share");
		
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		// The device id is written under "imei" on every create; getLocalImeiAddress caches it in
		// the field after the first lookup.
		mPref.edit().putString("imei", getLocalImeiAddress()).commit();
		
		// The push api key is read from the app's metadata through UtilsPush.
		PushManager.startWork(getApplicationContext(),
				0, 
				UtilsPush.getMetaValue(Login.this, "api_key"));
		
		mMediaPlayer = new MediaPlayer();
		
		// 绑定事件
		Button loginButton = findViewById(R.id.buttonLogin);
		loginButton.setOnClickListener(this);
		TextView signUpButton = findViewById(R.id.buttonSignUp);
		signUpButton.setOnClickListener(this);
		Button payButton = findViewById(R.id.buttonPay);
		payButton.setOnClickListener(this);

		mEtNumber = findViewById(R.id.editNumber);
		mEtPassword = findViewById(R.id.editPassword);
		mEtPassword.setText("1");

		String account = mPref.getString("number", "");// 用户账号
		String password = mPref.getString("password", "");// 账户密码
		// Both values are written by doLogin after a successful login and wiped by clear() after a
		// rejected one, so a non-empty pair means an earlier login succeeded.
		if (account != null && !"".equals(account)
				&& password != null && !"".equals(password)) {
			startActivity(new Intent(Login.this, WelcomeActivity.class));
			finish();
		} else {
			
			mEtNumber.setText(account);
			String tel = Utility.getSIMNumber(this);

			String telephone = null;
			if (tel != null && !tel.equals("")) {
				// The SIM number passes through StringUtils.replace before it is used.
				telephone = StringUtils.replace(tel);
			}
			if (telephone != null
					&& mEtNumber.getText().toString().length() < 1
					&& telephone.length() > 0) {
				Log.e("第一次登陆的号码", telephone);
			}
			// Whatever telephone holds ends up in the field and replaces the saved account set
			// above; when the SIM gives no number, telephone is null and the field is left empty.
			mEtNumber.setText(telephone);
		}
	}
	
	
    /**
     * Returns true only when there is an active network that reports isConnected and is in the
     * CONNECTED state; a missing service, no active network or any exception gives false.
     */
    public boolean isConnect(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Log.v("error", e.toString());
        }
        return false;
    }
	
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long exitTime = 0;	

	@SuppressLint("NewApi")
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getRepeatCount() == 0)) {
			// Example: a press at 10000 ms sets exitTime, and a second press at 11500 ms is 1500
			// ms later, at most 2000, so the app exits; a second press at 12500 ms would show the
			// toast again.
			if ((System.currentTimeMillis() - this.exitTime) > 2000L) {
				
				// 退出程序
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				this.exitTime = System.currentTimeMillis();
			} else {
				LanceApp app = (LanceApp) getApplicationContext();
				// Every tracked activity is finished and the home screen is brought forward before
				// System.exit ends the process.
				app.finishAll();
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startMain);
				System.exit(0);
			}
			// Returning true consumes the back press, so the activity is not closed by the default
			// handling.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {

		super.onResume();
		// 输入法自动弹出
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onPause() {
		super.onPause();
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMediaPlayer.release();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonLogin:
			if(isConnect(this)){
				// length() counts the characters in the field, so a number needs at least 11
				// characters; a 10-character entry gets the invalid number toast.
				if (!TextUtils.isEmpty(mEtNumber.getText().toString())
						&& mEtNumber.length() >= 11) {
					dialog = new ProgressDialog(Login.this);
					dialog.setTitle(null);
					dialog.setMessage("正在登录中......");
					dialog.show();
					// 登录请求在后台线程中进行，界面不被阻塞
					new Thread() {
						public void run() {
							doLogin();
						}
					}.start();
				}else{
					T.showShort(getApplicationContext(), "请输入一个正确的手机号码");
				}
			}else{
				T.showShort(getApplicationContext(), "请检查网络链接!");
			}
			break;
		case R.id.buttonPay:
			// The pay button and the sign-up link both open freeregActivity.
			startActivity(new Intent(Login.this, freeregActivity.class));
			break;
		case R.id.buttonSignUp:
			startActivity(new Intent(Login.this, freeregActivity.class));
			break;
		
		default:
			break;
		}

	}

	

	
	@SuppressLint({ "ParserError", "NewApi" })
	private void doLogin() {
			Utility.hideKeyboard(this, mEtNumber);
			final SharedPreferences.Editor editor = mPref.edit();
			String username = mEtNumber.getText().toString().trim();
			String password = mEtPassword.getText().toString();
			// Old balance, expire and dialtype values are removed before the request; a successful
			// login writes balance again but not the other two.
			editor.remove("balance");
			editor.remove("expire");
			editor.remove("dialtype");
			editor.commit();
			// 签名。生成规则：MD5(appid,packageid,password,timeline,username,AppKey)
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Unix time in whole seconds, sent as timeline and used in the signature.
			String time =  new Date().getTime()/1000+"";
			// The fields are joined without separators in the order appid, packageid, password,
			// timeline, username, AppKey, and the MD5 hex is lowercased; changing the order or any
			// value here changes the sign value sent with the request.
			String sign = MD5Util.MD5("1000"+getResources().getString(R.string.packageid)+password+time+username+AppConfig.APPKEY).toLowerCase();
			params.add(new BasicNameValuePair("appid", "1000"));
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("password", password));
			params.add(new BasicNameValuePair("packageid", getResources().getString(R.string.packageid)));
			params.add(new BasicNameValuePair("timeline", time));
			params.add(new BasicNameValuePair("sign", sign));
			try {
				HttpPost httpRequest = new HttpPost(AppConfig.INITLOGIN_URL);
				httpRequest.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
				// The User-Agent header carries the device id, read through the static instance.
				httpRequest.setHeader("User-Agent", getInstance().getLocalImeiAddress());
				HttpResponse httpResponse = new DefaultHttpClient()
						.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					// A status other than 200 skips all parsing and goes to loginFailed with the
					// status line.
					String strResult = EntityUtils.toString(httpResponse.getEntity());

					// 去登陆服务器拿到所有的数据，判断是否登陆成功
					try {
						// If either errcode or errmsg is missing or the body is not JSON, the
						// JSONException sets errcode to -1, so the request counts as failed.
						errcode = new JSONObject(strResult).getInt("errcode");
						errmsg = new JSONObject(strResult).getString("errmsg");
						
					} catch (JSONException e) {
						e.printStackTrace();
						errcode = -1;
						errmsg = "登录失败，服务器返回的数据有误";
					}
					
					if (errcode == 0) {
						try {
							// Number and password are committed before the rest is parsed, so if a
							// later field is missing, the credentials stay saved, the catch below
							// only logs the error, and the user still goes on to WelcomeActivity.
							editor.putString("number", username).commit();// 把手机号码存储注册用户的手机号
							editor.putString("password", password).commit();// 把登陆密码存储
							String data = new JSONObject(strResult).getString("data");
							// app, callback_tones and shownum_mode are read from the data object,
							// and the other account fields are read from its string form.
							String app = new JSONObject(strResult).getJSONObject("data").getString("app");
							String callback_tones = new JSONObject(strResult).getJSONObject("data").getString("callback_tones");
							String shownum_mode = new JSONObject(strResult).getJSONObject("data").getString("shownum_mode");
							
							String balance = new JSONObject(data).getString("balance");// 余额
							String rewardBalance = new JSONObject(data).getString("rewardBalance");// 奖励余额
							String expdate = new JSONObject(data).getString("expdate");// 到期日期
							String offerwall_tip = new JSONObject(data).getString("offerwall_tip");// 消费提示
							String vip1NeedMoney = new JSONObject(data).getString("vip1NeedMoney");// 升级vip级别资费
							String point = new JSONObject(data).getString("point");
							String siphost = new JSONObject(data).getString("siphost");// 服务器IP
							String sipport = new JSONObject(data).getString("sipport");// 服务端口
							String service_num = new JSONObject(data).getString("service_num");// 服务号码
							String platform = new JSONObject(data).getString("platform");// 平台
							
							 
							String bulletin = new JSONObject(app).getString("bulletin");// 通知公告
							String appname = new JSONObject(app).getString("appname");
							
							String shop_url = new JSONObject(app).getString("shop_url");// 积分商城的链接
							String callimg = new JSONObject(app).getString("callimg");
							String sms_msg = new JSONObject(app).getString("sms_msg");
							String header_ico = new JSONObject(app).getString("header_ico");
							String hotcall_tip = new JSONObject(app).getString("hotcall_tip");
							String hotcall = new JSONObject(app).getString("hotcall");
							String client_pay_ico = new JSONObject(app)
									.getString("client_pay_ico");
							String client_pay_url = new JSONObject(app)
									.getString("client_pay_url");
							String client_shop_url = new JSONObject(app)
									.getString("client_shop_url");
							String client_find_tip = new JSONObject(app)
									.getString("client_find_tip");
							// The moreapplicationico and moreapplicationurl fields are saved under
							// the keys client_find_ico and client_find_url.
							String client_find_ico = new JSONObject(app)
									.getString("moreapplicationico");
							String client_find_url = new JSONObject(app)
									.getString("moreapplicationurl");
							String client_shop_tip = new JSONObject(app)
									.getString("client_shop_tip");
							String share_pic = new JSONObject(app)
									.getString("share_pic");
							String share_url = new JSONObject(app)
									.getString("share_url");
							String share_content = new JSONObject(app)
									.getString("share_content");
							String mypurse_url = new JSONObject(app)
									.getString("mypurse_url");

							editor.putString("balance", balance);// 余额
							editor.putString("callback_tones", callback_tones);
							editor.putString("shownum_mode", shownum_mode);
							editor.putString("rewardBalance", rewardBalance);// 奖励余额
							editor.putString("expdate", expdate);// 到期日期
							editor.putString("point", point);
							editor.putString("platform", platform);// 平台
							 
							editor.putString("hotcall_tip", hotcall_tip);
							 editor.putString("hotcall", hotcall);
							 
							// The bulletin text is saved under the key "title".
							editor.putString("title", bulletin);
							editor.putString("appname", appname);
							 editor.putString("shop_url", shop_url);// 积分链接
							 editor.putString("callimg", callimg);
							 editor.putString("sms_msg", sms_msg);
							 editor.putString("header_ico", header_ico);
							 editor.putString("offerwall_tip", offerwall_tip);// 消费提示信息
							 editor.putString("siphost", siphost);// 服务器IP
							 editor.putString("sipport", sipport);// 服务端口号
							 editor.putString("service_num", service_num);// 服务号码
							 editor.putString("vip1NeedMoney", vip1NeedMoney);// 升级vip级别资费
							 
							 editor.putString("client_pay_ico", client_pay_ico);
							 editor.putString("client_pay_url", client_pay_url);
							 editor.putString("client_shop_url", client_shop_url);
							 editor.putString("client_shop_tip", client_shop_tip);
							 editor.putString("client_find_tip", client_find_tip);
							 editor.putString("client_find_ico", client_find_ico);
							 editor.putString("client_find_url", client_find_url);
							 editor.putString("share_pic", share_pic);
							 editor.putString("share_url", share_url);
							 editor.putString("share_content", share_content);
							 editor.putString("mypurse_url", mypurse_url);
							
							// The whole raw response is also kept under clientapp next to the
							// single fields.
							editor.putString("clientapp", strResult);
							editor.commit();
							try {
								// Failing to cache the share picture only logs the error and does
								// not stop the login.
								LoadImageUtil.getImageURI(share_pic,cache);// 缓存分享图片
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Push tags are built from the platform value just committed above; if
							// parsing failed before that point, this step is skipped.
							List<String> tags = UtilsPush.getTagsList(mPref.getString("platform", ""));
							PushManager.setTags(getApplicationContext(), tags);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						// Starting the next screen, closing the dialog and finishing this one must
						// happen on the UI thread, since doLogin runs on a worker thread.
						runOnUiThread(new Runnable() {
							public void run() {
								Intent intent = new Intent(Login.this,WelcomeActivity.class);
								startActivity(intent);
								new DismissDialogTask().run();
								finish();
							}
						});
					} else {
						// A rejected login clears every preference, including the saved device id
						// and number, so the next launch shows this screen again.
						mPref.edit().clear().commit();
						loginFailed(errmsg);// 取消显示进度框
					}
				} else {
					Log.i("Error Response",
							httpResponse.getStatusLine().toString());
					loginFailed("登录失败：" + httpResponse.getStatusLine());
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Covers failures of the request itself as well as of reading the response body.
				loginFailed("登录失败，请检查网络");
			} 	
	
	}


	// 关闭进度框并提示登录失败的原因
	private void loginFailed(final String msg) {
		// The task's run is called directly, and it only posts a message, so the dialog is
		// dismissed on the handler's thread and not on the worker thread.
		new DismissDialogTask().run();
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(Login.this, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Created during construction with the no-argument constructor, so it is bound to the looper
	 * of the thread that built the activity; only what == 1 has an effect, and it dismisses the
	 * progress dialog.
	 */
	Handler dialogHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dialog.dismiss();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Never started on its own thread; its run method only sends the what == 1 message to
	 * dialogHandler.
	 */
	class DismissDialogTask implements Runnable {
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 1;
			dialogHandler.sendMessage(msg);
		}
	}

	public static Login getInstance() {
		return instance;
	}
	private LoadImageUtil imageUtil = new LoadImageUtil();



	public String getLocalImeiAddress() {
		// The empty string marks "not looked up yet"; after the first call the cached value is
		// returned without asking TelephonyManager again.
		if ("".equals(imei)) {
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			imei = telephonyManager.getDeviceId();
		}
		return imei;
	}
}
