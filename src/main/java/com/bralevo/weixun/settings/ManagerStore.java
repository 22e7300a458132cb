/*
 * Signs a merchant in: it checks the account and password fields and posts them with a timestamp
 * and MD5 signature on a worker thread. It then parses the JSON reply on the UI thread. On success
 * it saves the returned profile values and the credentials to the default shared preferences and
 * opens MainManager. Every failure path dismisses the shared progress dialog and shows a toast.
 * Other buttons close the screen, open registration, or start a password reset for the typed
 * account.
 */
package com.bralevo.weixun.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bralevo.weixun.BusinessesAD;
import com.bralevo.weixun.MainManager;
import com.bralevo.weixun.R;
import com.bralevo.weixun.autocallback.HttpHelper;
import com.bralevo.weixun.autocallback.MD5Util;
import com.bralevo.weixun.https.AsyncForgetPassWord;
import com.bralevo.weixun.models.HttpTool;
import com.bralevo.weixun.util.AppConfig;
import com.bralevo.weixun.util.NetworkInfoManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagerStore extends Activity implements View.OnClickListener{
	/**
	 * Filled on the UI thread from the "errcode" and "errmsg" fields of each login reply and kept
	 * until the next attempt.
	 */
	private String errmsg;
     private int errcode;

	/**
	 * Holds the saved login and the profile values stored after a successful login; ManagerUpload
	 * reads the manager_* keys written here.
	 */
	private SharedPreferences preferences;

     private  EditText edit_phone,edit_password;
     private Button store_login,back,store_forget,store_registered;
     	 /**
     	  * Created anew by each managerLogin call and dismissed either on success, on a nonzero
     	  * errcode, or through loginFailed, so loginFailed must only run after managerLogin has
     	  * set it.
     	  */
     	 private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.more_managerlogin);
		 // The account and password saved by the last successful login are loaded back into the
		 // fields, so a returning user can log in with one tap.
		 preferences = PreferenceManager.getDefaultSharedPreferences(this);

		 findViews();
		 edit_phone.setText(preferences.getString("managername", ""));
	        edit_password.setText(preferences.getString("managerpassword", ""));
	}
	private void findViews(){
		store_forget = findViewById(R.id.store_forget);
		store_registered = findViewById(R.id.store_registered);
		edit_phone = findViewById(R.id.sotre_phone);
		edit_password = findViewById(R.id.store_password);
		store_login = findViewById(R.id.store_login);
		back = findViewById(R.id.store_back);
		store_login.setOnClickListener(this);
		back.setOnClickListener(this);
		store_registered.setOnClickListener(this);
		store_forget.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.store_back:
			finish();
			break;
		case R.id.store_registered:
			startActivity(new Intent(this,BusinessesAD.class));
			break;
		case R.id.store_login:
			// Both fields are trimmed before the empty check, so input made only of spaces is
			// rejected here.
			if("".equals(edit_phone.getText().toString().trim())||"".equals(edit_password.getText().toString().trim())){
				Toast.makeText(getApplicationContext(), "请将账号密码补全...", Toast.LENGTH_LONG).show();
			}else{
				if (!NetworkInfoManager
						.checkNetWorkStatus(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), "请先检查网络在重试",
							Toast.LENGTH_LONG).show();
				} else {
				managerLogin();
				}

			
			}
			break;
			case R.id.store_forget:
				// Unlike the login check, this test does not trim, so an account made only of
				// spaces still goes on to the reset request.
				if("".equals(edit_phone.getText().toString())){
					Toast.makeText(getApplicationContext(), "请先填写账号在找回密码", Toast.LENGTH_LONG).show();
				}else{
				if (!NetworkInfoManager
						.checkNetWorkStatus(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), "请先检查网络在重试",
							Toast.LENGTH_LONG).show();
				} else {
					new AsyncForgetPassWord(this,edit_phone.getText().toString()).execute("");
				}
				}
			break;
		default:
			break;
		}
	}

	private void managerLogin(){
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		  // Seconds since the epoch; for example, 5000 ms gives "5". The same string is used in
		  // the sign and sent as "timeline".
		  String timeStamp = String.valueOf(new Date().getTime()/1000);
		  // The sign is the lowercase MD5 of appid, password, timeline, username and
		  // AppConfig.APPKEY joined in that order, so the parts and their order must match the
		  // params added below.
		  String sign = MD5Util.MD5("1000"+edit_password.getText().toString()+timeStamp
		  +edit_phone.getText().toString()+AppConfig.APPKEY).toLowerCase();
			params.add(new BasicNameValuePair("appid", "1000"));
			params.add(new BasicNameValuePair("username", edit_phone.getText().toString()));
			params.add(new BasicNameValuePair("password", edit_password.getText().toString()));
			params.add(new BasicNameValuePair("timeline", timeStamp));
			params.add(new BasicNameValuePair("sign", sign));
		     // The dialog is shown before the thread starts, so it covers the whole request until
		     // one of the result paths dismisses it.
		     progressDialog =new ProgressDialog(this);
		     progressDialog.setTitle(null);
		        progressDialog.setMessage("正在登录中....请稍后");
		        progressDialog.show();
		// 请求在后台线程中进行，结果回到界面线程处理
		new Thread() {
			public void run() {
		try{
			        HttpPost httpRequest=new HttpPost(AppConfig.MANAGER_LOGIN_URL);
			        httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

			        HttpClient httpclient = new DefaultHttpClient();//创建httpClient对象
			        // Both the connect and the read limits are 6000 ms, so a stalled server ends
			        // in the IOException path below.
			        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 6000);//连接延时设置
			        httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 6000);//数据传输延时设置
			        final HttpResponse httpResponse = httpclient.execute(httpRequest);
		            // Only an HTTP 200 body is parsed. Any other status goes to the failure
		            // branch, which never reads the body.
		            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
		            	final String strResult = EntityUtils.toString(httpResponse.getEntity());
		            	Log.e("商家登陆",strResult);
		            	// The parsing moves to the UI thread because it writes preferences, shows
		            	// toasts, dismisses the dialog and starts an activity.
		            	runOnUiThread(new Runnable() {
		            		public void run() {
		            	try {
							JSONObject json = new JSONObject(strResult);
							// getInt and getString throw when a key is missing or has the wrong
							// type. The catch below then reports the data as faulty.
							errcode = json.getInt("errcode");
							errmsg = json.getString("errmsg");
							// Only errcode 0 counts as success. Any other value shows the server's
							// errmsg and keeps this screen open.
							if (errcode == 0) {
								String manager_balance = json.getJSONObject(
										"data").getString("balance");
								String manager_close_moneytime = json
										.getJSONObject("data").getString(
												"close_moneytime");
								String manager_callimg = json.getJSONObject(
										"data").getString("callimg");
								String manager_brand_ico = json.getJSONObject(
										"data").getString("brand_ico");
								String manager_wap_ico = json.getJSONObject(
										"data").getString("wap_ico");
								String manager_header_ico = json.getJSONObject(
										"data").getString("header_ico");
								String manager_dial_ico = json.getJSONObject(
										"data").getString("dial_banner");
								
								
								// The "dial_banner" value from the reply is stored under the key
								// manager_dial_ico, which is the key ManagerUpload reads for the
								// call image.
								SharedPreferences.Editor editor = preferences.edit();
								editor.putString("manager_balance",
										manager_balance);
								editor.putString("manager_close_moneytime",
										manager_close_moneytime);
								editor.putString("manager_callimg",
										manager_callimg);
								editor.putString("manager_brand_ico",
										manager_brand_ico);
								editor.putString("manager_wap_ico",
										manager_wap_ico);
								editor.putString("manager_header_ico",
										manager_header_ico);
								editor.putString("manager_dial_ico",
										manager_dial_ico);
								editor.putString("managername", edit_phone.getText()
										.toString());
								// The password is saved as typed, so onCreate can fill the field
								// again next time.
								editor.putString("managerpassword", edit_password.getText().toString());
								editor.commit();
								progressDialog.dismiss();
								startActivity(new Intent(ManagerStore.this,
										MainManager.class));
								// Finishing removes the login screen, so Back from MainManager
								// does not return here.
								finish();
							} else {
								progressDialog.dismiss();
								Toast.makeText(ManagerStore.this,
										errmsg, Toast.LENGTH_LONG).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							loginFailed("登录失败，服务器返回的数据有误");
						}
		            		}
		            	});
		            	
		            }else{
		            	{
		        			// Network state is checked again so that a connection lost during the
		        			// request gets the network message rather than the HTTP status line.
		        			if (!NetworkInfoManager
		        					.checkNetWorkStatus(getApplicationContext())) {
		        				loginFailed("请先检查网络在重试");
		        			} else {
		        				loginFailed("登录失败：" + httpResponse.getStatusLine());
		        			}
		        			Log.i("Error Response", httpResponse.getStatusLine()
		        					.toString());
		        		}
		            }
				} catch (IOException e) {
					e.printStackTrace();
					loginFailed("登录失败，请检查网络");
				}
			}
		}.start();
		}

	// 关闭进度框并提示登录失败的原因
	private void loginFailed(final String msg) {
		// Posting to the UI thread lets the worker thread call this method directly.
		runOnUiThread(new Runnable() {
			public void run() {
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
			}
		});
	}
	  /**
	   * A second login path: it posts the credentials saved in preferences, not the field
	   * contents, to a fixed agent-login URL and opens ManagerUpload when errcode is "0".
	   */
	  public class AsyncManagerLogin extends AsyncTask<String, String, String> {

	    	private Context context;
	    			
	    	public AsyncManagerLogin(Context context){
	    		this.context=context;
	    	}
	   		@Override
	   		protected String doInBackground(String... params) {
	   				String result=null;
	   				try {
	   			        String timeStamp = String.valueOf(new Date().getTime()/1000);
	   			        Map<String,String> postParams = new HashMap<String,String>();
	   			        
	            		postParams.put("appid", "1000");
	                    postParams.put("username", preferences.getString("managername", ""));
	                    postParams.put("password", preferences.getString("managerpassword", ""));
	                    postParams.put("timeline", timeStamp);
	                    // The sign is taken over the map before "sign" is added, so the signature
	                    // never includes itself.
	                    String sign=MD5Util.MD5(HttpTool.calculateSign(postParams)).toLowerCase();
	                    postParams.put("sign", sign);
	                    result=HttpHelper.httpPost("http://api.example/api/agentlogin",postParams);
	   				} catch (Exception e) {			
	   					return result;
	   				}
	   				return result;	
	   		}
	    			
	   		@Override
	   		protected void onPostExecute(String result) {
	   			super.onPostExecute(result);
	    		try {
					JSONObject json=new JSONObject(result);
					
					// errcode is read as a string, so a numeric 0 in the JSON also matches "0".
					if("0".equals(json.getString("errcode"))){			
						startActivity(new Intent(ManagerStore.this, ManagerUpload.class));
						
					}else{
						Toast.makeText(context, json.getString("errmsg"), Toast.LENGTH_LONG).show();
					}			
					
				} catch (Exception e) {
					
				}		   			
	      }
	}

}
