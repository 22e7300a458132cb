/*
 * Sends HTTP requests through Apache HttpClient and returns their bodies, building a new client
 * for every call. newHttpClient sets UTF-8, HTTP/1.1 and timeouts, and on a mobile data connection
 * it adds a carrier WAP proxy chosen by checkUserProxy. executePost and executeGet check the URL,
 * run the request and return the body only for status 200, and return null in every other case.
 * getHttpResponse runs a request with no checks and lets its exceptions through.
 */
package com.bralevo.weixun.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.bralevo.weixun.application.LanceApp;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

@SuppressLint("DefaultLocale")
public class HttpClientExecutor {

	private HttpClientExecutor() {
	}

	/**
	 * Created eagerly when the class loads; the private constructor leaves this as the only
	 * instance, and it holds no state.
	 */
	private static HttpClientExecutor instance = new HttpClientExecutor();

	public static HttpClientExecutor getInstance() {
		return instance;
	}

	/**
	 * A fresh client and connection manager are made on each call, so no connections or proxy
	 * choices carry over between requests.
	 */
	private HttpClient newHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		// With expect-continue on, a POST first sends the headers and waits for the server to
		// accept them before it sends the body.
		HttpProtocolParams.setUseExpectContinue(params, true);
		// 设置连接超时和 Socket 超时
		ConnManagerParams.setTimeout(params, 5000);
		// Up to 8 s to connect and 8 s of silence while reading; the 5000 ms above only limits the
		// wait for a free connection from the manager.
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_SOCKET);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		ThreadSafeClientConnManager connectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);

		// The proxy is set on the same params object that is passed to DefaultHttpClient below, so
		// it still takes effect even though the connection manager already exists. TYPE_OTHER_NET
		// and unknown values connect directly.
		switch (checkUserProxy()) {
		case TYPE_CM_CU_WAP:
			HttpHost cmCuWapProxy = new HttpHost("10.0.0.172", 80, "http");
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY, cmCuWapProxy);
			break;
		case TYPE_CT_WAP:
			HttpHost ctWapProxy = new HttpHost("10.0.0.200", 80, "http");
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY, ctWapProxy);
			break;
		case TYPE_OTHER_NET:
			break;
		default:
			break;
		}
		return new DefaultHttpClient(connectionManager, params);
	}

	private static final int TIMEOUT = 8000;
	private final static int TIMEOUT_SOCKET = 8000;

	public static final int TYPE_CM_CU_WAP = 0;
	public static final int TYPE_CT_WAP = 1;
	public static final int TYPE_OTHER_NET = 2;
	public static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

	@SuppressLint("DefaultLocale")
	public static int checkUserProxy() {
		int type = TYPE_OTHER_NET;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) LanceApp.mApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()) {
				int netType = networkInfo.getType();
				if (netType == ConnectivityManager.TYPE_MOBILE) {
					Cursor cursor = LanceApp.mApplication.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
					if (cursor != null) {
						cursor.moveToFirst();

						// The APN user is checked before the extra info, so a "ctwap" user wins
						// even when the extra info would also match.
						String user = cursor.getString(cursor.getColumnIndex("user"));
						if (!TextUtils.isEmpty(user)) {
							if (user.startsWith("ctwap")) {
								// The cursor is closed here because this early return skips the
								// close further down.
								cursor.close();
								return TYPE_CT_WAP;
							}
						}
						cursor.close();
					}

					String netMode = networkInfo.getExtraInfo();
					if (netMode != null) {
						// toLowerCase uses the default locale, which the lint suppression on this
						// method accepts.
						netMode = netMode.toLowerCase();
						if (netMode.equals("cmwap") || netMode.equals("3gwap") || netMode.equals("uniwap")) {
							return TYPE_CM_CU_WAP;
						}
					}
				}
			}

			return TYPE_OTHER_NET;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is reached only after an exception, and type is still TYPE_OTHER_NET.
		return type;
	}

	/**
	 * get the HttpPost Object.
	 * 
	 * @param destUrl
	 * @return
	 */
	public HttpPost newHttpPost(String destUrl) throws Exception {
		HttpPost httpPost = new HttpPost(destUrl);
		httpPost.setHeader("accept", "*/*");

		return httpPost;
	}

	/**
	 * get the HttpGet Object.
	 * 
	 * @param destUrl
	 * @return
	 * @throws Exception
	 */
	public HttpGet newHttpGet(String destUrl) throws Exception {
		HttpGet httpGet = new HttpGet(destUrl);
		httpGet.setHeader("accept", "*/*");

		return httpGet;
	}

	/**
	 * send the request to the server.
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public String executePost(String url, List<NameValuePair> params) {
		String result = null;
		HttpPost httpPost = null;
		try {
			// A null url makes matches throw NullPointerException, which the catch below turns
			// into a null result.
			if (!checkUrl(url)) return result;
			httpPost = newHttpPost(url);
			if (null != params && params.size() > 0) {
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			}

			HttpClient client = newHttpClient();
			HttpResponse httpResponse = client.execute(httpPost);
			if (null == httpResponse) return result;

			StatusLine statusLine = httpResponse.getStatusLine();
			if (null == statusLine) return result;
			int statusCode = statusLine.getStatusCode();

			if (statusCode == 200) {
				HttpEntity entity = httpResponse.getEntity();
				// EntityUtils uses the charset the response declares and falls back to ISO-8859-1
				// when there is none, not to the UTF-8 used for the request.
				result = EntityUtils.toString(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (null != httpPost) {
				// Aborting releases the connection held by a request that failed partway through.
				httpPost.abort();
			}
		}
		return result;
	}

	/**
	 * send the request to the server.
	 * 
	 * @param url
	 * @return
	 */
	public byte[] executeGet(String url) {
		byte[] result = null;
		HttpGet httpGet = null;
		try {
			if (!checkUrl(url)) return result;
			httpGet = newHttpGet(url);
			HttpResponse httpResponse = newHttpClient().execute(httpGet);
			if (null == httpResponse) return result;
			StatusLine statusLine = httpResponse.getStatusLine();
			if (null == statusLine) return result;
			int statusCode = statusLine.getStatusCode();
			if (statusCode == 200) {
				HttpEntity entity = httpResponse.getEntity();
				result = EntityUtils.toByteArray(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (null != httpGet) {
				httpGet.abort();
			}
		}
		return result;
	}

	/**
	 * get http response.
	 * 
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public HttpResponse getHttpResponse(HttpUriRequest request) throws Exception {
		// The caller gets the status and the entity unfiltered and must read or consume the entity
		// itself.
		return newHttpClient().execute(request);
	}

	/**
	 * validate the url.
	 * 
	 * @param url
	 * @return
	 */
	private static boolean checkUrl(String url) {
		// Accepts letters, then "://", then any run of non-whitespace characters; a bare path such
		// as "api/openVip", or a URL that contains a space, fails.
		return url.matches("^[a-zA-z]+://[^\\s]*$");
	}
}
