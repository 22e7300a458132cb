/*
 * Collects a shop's name, contact person, phone and address from a form, checks that none is
 * empty, and posts them as a signed request. doConfirmation checks the fields, shows a progress
 * dialog, and runs sendBusinesses on a background thread. The JSON reply is parsed with Gson into
 * ShenqingResult. An errcode of 0 shows a success toast and closes the screen; any other code
 * shows the server's errmsg.
 */
package com.bralevo.weixun;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bralevo.weixun.autocallback.HttpHelper;
import com.bralevo.weixun.models.ShenqingResult;
import com.bralevo.weixun.util.AppConfig;
import com.bralevo.weixun.autocallback.MD5Util;
import com.bralevo.weixun.util.Utility;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BusinessesAD extends Activity{

	private EditText editBusinesses;
	private EditText editContacts;
	private EditText editContactsPhone;
	private EditText editAddress;
	private Button confirmApply;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.businesses_activity);
		editBusinesses = findViewById(R.id.editbusinesses);
		editContacts = findViewById(R.id.editcontacts);
		editContactsPhone = findViewById(R.id.editcontactsphone);
		editAddress = findViewById(R.id.editadress);
		confirmApply = findViewById(R.id.confirmapply);
		// Every tap starts a new round of checks and, if they pass, a new request.
		confirmApply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doConfirmation();
			}
		});
	}
	
	void doConfirmation(){
		// The checks run in form order and stop at the first empty field, so with both shop name
		// and phone empty only the shop-name alert appears.
		if(editBusinesses.length()<1)
		{
			Utility.showAlertDialog(BusinessesAD.this, "请输入店名");
			return;
		}
		if(editContacts.length()<1)
		{
			Utility.showAlertDialog(BusinessesAD.this, "请输入联系人");
			return;
		}
		if (editContactsPhone.length()<1)
		{
			Utility.showAlertDialog(BusinessesAD.this, "请输入联系电话");
			return;
		}
		if(editAddress.length()<1)
		{
			Utility.showAlertDialog(BusinessesAD.this, "请输入店铺的详细地址");
			return;
		}
		// The request runs on its own thread; the answer is handled back on the UI thread.
		final ProgressDialog dialog = Utility.createProgressDialog(BusinessesAD.this, "请求发送中,请稍后...");
		dialog.show();
		// The text is read here on the UI thread, before the worker starts, so the worker never
		// touches the views. The order name, contact, phone, address matches sendBusinesses'
		// parameters.
		final String[] fields = { editBusinesses.getText().toString(), editContacts.getText().toString(),
				editContactsPhone.getText().toString(), editAddress.getText().toString() };
		new Thread() {
			public void run() {
				final String result = sendBusinesses(fields[0], fields[1], fields[2], fields[3]);
				runOnUiThread(new Runnable() {
					public void run() {
						// The dialog is dismissed before parsing, so it closes whether the reply
						// parses or throws.
						dialog.dismiss();
						try {
							// Json字符串解析
							 Gson gson = new Gson();
							 ShenqingResult applyResult = gson.fromJson(result, ShenqingResult.class);
			
							 Integer errcode = applyResult.getErrcode();
							// The first comparison unboxes errcode, so a reply without errcode throws here and ends
							// in the catch block's "erro" toast.
							if (errcode==0|| "0".equals(errcode)) {
								// 成功
								Toast.makeText(BusinessesAD.this, "上传成功", Toast.LENGTH_LONG).show();
								finish();
				
							} else {
								Toast.makeText(BusinessesAD.this, applyResult.getErrmsg(), Toast.LENGTH_LONG)
										.show();
							}
							if ("erro".equals(result)) {
								Toast.makeText(BusinessesAD.this, "erro", Toast.LENGTH_LONG).show();
							}
							else if(result == null)
							{
								Toast.makeText(BusinessesAD.this, "erro", Toast.LENGTH_LONG).show();
							}

						} catch (Exception e) {
							Toast.makeText(BusinessesAD.this, "erro", Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
					}
				});
			}
		}.start();
	}
	String sendBusinesses(String name ,String contact ,String phone ,String address){
		
		 Map<String, String> params = new HashMap<String, String>();
		 // Unix time in whole seconds: milliseconds divided by 1000, so 5123 ms becomes "5".
		 String time = new StringBuilder(String.valueOf(new Date().getTime() / 1000l)).toString();
		 params.put("appid", "1000");// 应用ID
		 params.put("username", "测试");
		 params.put("name", name);
		 params.put("address", address);
		 params.put("phone", phone);
		 params.put("contact", contact);
		 params.put("timeline", time);
		    // 签名
		String sign= MD5Util.MD5(HttpHelper.calculateSign(params)).toLowerCase();
		params.put("sign", sign);
		// The raw response body is returned unparsed; doConfirmation hands it to Gson.
		return HttpHelper.httpPost(AppConfig.BUSINESS_URL, params);
		
	}
}
