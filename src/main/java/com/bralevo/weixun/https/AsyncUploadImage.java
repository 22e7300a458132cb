/*
 * Uploads five image values from the management screen to the server, signed with the manager name
 * and password held in shared preferences. The constructor starts a progress dialog, and
 * doInBackground posts the values with a timestamp in seconds. onPostExecute closes the dialog and
 * toasts success, the server's errmsg or a network failure. All three steps share the dialog
 * field, which is set back to null after the normal dismiss.
 */
package com.bralevo.weixun.https;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.bralevo.weixun.autocallback.HttpHelper;
import com.bralevo.weixun.autocallback.MD5Util;
import com.bralevo.weixun.models.HttpTool;
import com.bralevo.weixun.textview.CustomProgressDialog;
import com.bralevo.weixun.util.AppConfig;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 后台管理修改配置图片上传
 */
public class AsyncUploadImage extends AsyncTask<String, String, String> {
	private Context context;
	private String callImage;
	private String brandIcon;
	private String wapIcon;
	private String headerIcon;
	private String dialIcon;
	private SharedPreferences mPref;
	private CustomProgressDialog progressDialog= null;

	public AsyncUploadImage(Context context, String callImage,
			String brandIcon, String wapIcon, String headerIcon, String dialIcon) {
		super();
		this.context = context;
		this.callImage = callImage;
		this.brandIcon = brandIcon;
		this.wapIcon = wapIcon;
		this.headerIcon = headerIcon;
		this.dialIcon = dialIcon;
		mPref = PreferenceManager.getDefaultSharedPreferences(context);
		startProgressDialog();

	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;

		try {
			String timeline = new StringBuilder()
					.append(new Date().getTime() / 1000).toString();// 时间戳
			Map<String, String> mapParams = new HashMap<String, String>();
			mapParams.put("appid", "1000");
			// Uses the manager credentials, not the user number that the other requests in this
			// package send.
			mapParams.put("username", mPref.getString("managername", ""));
			mapParams.put("password", mPref.getString("managerpassword", ""));
			mapParams.put("callimg", callImage);
			mapParams.put("brand_ico", brandIcon);
			mapParams.put("wap_ico", wapIcon);
			mapParams.put("header_ico", headerIcon);
			mapParams.put("dial_ico", dialIcon);
			mapParams.put("timeline", timeline);

			String value = MD5Util.MD5(HttpTool.calculateSign(mapParams))
					.toLowerCase();
			mapParams.put("sign", value);

			result = HttpHelper.httpPost(AppConfig.UPLOAD_IMAGE_URL, mapParams);
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			JSONObject jsonObject = new JSONObject(result);
			String errcode = jsonObject.getString("errcode");			
			// Compared as the string "0", not as an int.
			if ("0".equals(errcode)) {
				Toast.makeText(context, "图片上传成功", Toast.LENGTH_LONG).show();
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				
			} else {
				Toast.makeText(context, jsonObject.getString("errmsg"),
						Toast.LENGTH_LONG).show();
			}
			// Covers the error branch; after success the field is already null, so the dialog is
			// not dismissed twice.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			// Reached when result is null, is not JSON, or lacks errcode.
			progressDialog.dismiss();
			Toast.makeText(context, "图片上传失败，请检查网络", Toast.LENGTH_LONG).show();
		}

	}

	private void startProgressDialog() {
		// Creates the dialog only once; later calls just show it again.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(context);			
			progressDialog.setMessage("正在上传图片中...");	
		}
		progressDialog.show();
	}

}
