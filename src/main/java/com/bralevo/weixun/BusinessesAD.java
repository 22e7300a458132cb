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

	private EditText _EditBusinesses;
	private EditText _EditContacts;
	private EditText _EditContactsphone;
	private EditText _EditAdress;
	private Button _ConFirMapply;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.businesses_activity);
		_EditBusinesses = (EditText)findViewById(R.id.editbusinesses);
		_EditContacts = (EditText)findViewById(R.id.editcontacts);
		_EditContactsphone = (EditText)findViewById(R.id.editcontactsphone);
		_EditAdress = (EditText)findViewById(R.id.editadress);
		_ConFirMapply = (Button)findViewById(R.id.confirmapply);
		_ConFirMapply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				doconfirmation();
			}
		});
	}
	
	void doconfirmation(){
		// Fields are checked in screen order, and only the first empty field is reported.
		if(_EditBusinesses.length()<1)
		{
			Utility.showAlertDialog(BusinessesAD.this, "请输入店名");
			return;
		}
		if(_EditContacts.length()<1)
		{
			Utility.showAlertDialog(BusinessesAD.this, "请输入联系人");
			return;
		}
		if (_EditContactsphone.length()<1)
		{
			Utility.showAlertDialog(BusinessesAD.this, "请输入联系电话");
			return;
		}
		if(_EditAdress.length()<1)
		{
			Utility.showAlertDialog(BusinessesAD.this, "请输入店铺的详细地址");
			return;
		}
		// The request runs on its own thread; the answer is handled back on the UI thread.
		final ProgressDialog pd = Utility.createProgressDialog(BusinessesAD.this, "请求发送中,请稍后...");
		pd.show();
		final String[] fields = { _EditBusinesses.getText().toString(), _EditContacts.getText().toString(),
				_EditContactsphone.getText().toString(), _EditAdress.getText().toString() };
		new Thread() {
			public void run() {
				final String result = sendBusinesses(fields[0], fields[1], fields[2], fields[3]);
				runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						try {
							// Json字符串解析
							 Gson gson = new Gson();
							 // A null result makes fromJson return null, and the getErrcode call below then throws
							 // into the catch block.
							 ShenqingResult shenqing = gson.fromJson(result, ShenqingResult.class);
			
							 Integer tmp1 = shenqing.getErrcode();
							// The first comparison unboxes tmp1, so a reply without errcode throws here and ends
							// in the catch block's "erro" toast.
							if (tmp1==0|| "0".equals(tmp1)) {
								// 成功
								Toast.makeText(BusinessesAD.this, "上传成功", Toast.LENGTH_LONG).show();
								finish();
				
							} else {
								Toast.makeText(BusinessesAD.this, shenqing.getErrmsg(), Toast.LENGTH_LONG)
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
	String sendBusinesses(String EditBusinesses ,String EditContacts ,String EditContactsphone ,String EditAdress){
		
		 Map<String, String> ps = new HashMap<String, String>();
		 // Unix time in whole seconds, e.g. 1700000000123 ms becomes "1700000000". It goes into
		 // the signed map, so it must be set before the sign is computed.
		 String time = new StringBuilder(String.valueOf(new Date().getTime() / 1000l)).toString();
		 ps.put("appid", "1000");// 应用ID
		 ps.put("username", "测试");
		 ps.put("name", EditBusinesses);
		 ps.put("address", EditAdress);
		 ps.put("phone", EditContactsphone);
		 ps.put("contact", EditContacts);
		 ps.put("timeline", time);
		    // 签名
		String md5= MD5Util.MD5(HttpHelper.calculateSign(ps)).toLowerCase();
		ps.put("sign", md5);
		String result = HttpHelper.httpPost(AppConfig.BUSINESS_URL, ps);
		return result;
		
	}
}
