package com.bralevo.weixun.inter;

import android.content.Context;
import android.os.AsyncTask;

import com.bralevo.weixun.autocallback.HttpHelper;

import java.util.Map;

/**
 * 在后台提交参数，把返回的内容交给调用者的 gethttpstring
 */
public class HttpAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
	private AsyncDoback doback;
	private String url;

	public HttpAsyncTask(Context context, String url) {
		// context must implement AsyncDoback, or this cast throws ClassCastException.
		this.doback = (AsyncDoback) context;
		this.url = url;
	}

	@Override
	protected String doInBackground(Map<String, String>... params) {
		// Only the first map is sent.
		return HttpHelper.httpPost(url, params[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		// Runs on the main thread, so the callback may update views.
		doback.gethttpstring(result);
	}
}
