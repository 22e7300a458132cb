/*
 * Static HTTP utilities plus a signing helper. calculateSign turns a parameter map into Parameter
 * objects, and getAuth sorts them and joins their values with an app key. httpGet, httpPost and
 * httpPostWithLog each build a fresh connection per call and return null or an empty string on
 * failure instead of throwing. httpPostWithLog also writes each exchange to a file through
 * saveCrashInfo2FilePostMsg, and convertStreamToString reads the response bodies. The static imei
 * field caches the User-Agent value across httpPost calls.
 */
package com.bralevo.weixun.autocallback;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.bralevo.weixun.Login;
import com.bralevo.weixun.application.LanceApp;
import com.bralevo.weixun.util.AppConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpHelper 
{
	
	/**
	 * User-Agent value for httpPost; the empty string means it has not been fetched yet. Once it
	 * is set, including to "null" after a failed lookup, it is never fetched again.
	 */
	public static String imei = "";
	 // 单例对象  
	private static HttpHelper instance;
	
	
	private Map<String, String> params = new HashMap<String, String>();
	

    /**
     * params must not be null, since keySet is called outside the try. Each entry becomes a
     * Parameter, and getAuth does the ordering, so the map's iteration order has no effect.
     * Returns null only if getAuth throws.
     */
    public static String calculateSign(Map<String, String> params){
    	List<Parameter> parameters = new ArrayList<Parameter>();
    	Set<String> set = params.keySet();
    	Iterator<String> keyIterator = set.iterator();
    	while(keyIterator.hasNext()){
    		String key = keyIterator.next();
    		parameters.add(new Parameter(key, params.get(key)));
    	}
    	
        String sign = null;
        try {
            sign = getAuth(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

	/**
	 * Sorts by name, then by value (Parameter.compareTo), and concatenates only the values, joined
	 * by the empty Separator, then appends AppConfig.APPKEY; no hashing is done here. Example: a=1
	 * and b=2 give "12" followed by the key. Null or empty input, or any exception while sorting
	 * or appending, yields an empty string.
	 */
	public static String getAuth(List<Parameter> paras) throws Exception {
		String token;
		try {
			if (paras == null || paras.size() == 0) {
				token = "";
				return token;
			}
			Parameter[] paraArray = paras.toArray(new Parameter[paras.size()]);
			Arrays.sort(paraArray);
			StringBuffer authStr = new StringBuffer();
            for(int i=0; i<paraArray.length; i++)
            {
	            if(i != 0)
	            {
		            authStr.append(Separator);
	            }
                authStr.append(paraArray[i].mValue);
                
            }
            authStr.append(AppConfig.APPKEY);
            return authStr.toString();
		} catch (Exception e) {
			token = "";
			e.printStackTrace();
		}
		return token;

	}
    
    /**
     * Lazily creates the single instance; the second null check inside the lock stops a thread
     * that waited on the lock from creating another one.
     */
    public static HttpHelper getInstance(){
    	if (instance == null){
    		synchronized (HttpHelper.class) {
				if (instance == null){
					instance = new HttpHelper();
				}
			}
    	}
    	return instance;
    }
    
    
    /**
     * Timeouts in milliseconds, used only by httpGet: 20000 ms to connect and 20000 ms waiting for
     * data.
     */
    private static int connection_timeout = 20000;
	private static int socket_timeout = 20000;

	/**
	 * Get.
	 * 
	 * @param url
	 *            the url
	 * @return the string
	 */
	public static String httpGet(String url) {
		try {

			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					connection_timeout);
			HttpConnectionParams.setSoTimeout(httpParameters, socket_timeout);
			// A new client is built on every call, so no connection is reused between calls.
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpGet request = new HttpGet(url);
			
			HttpResponse response = httpclient.execute(request);
			// Only a 200 response yields its body, decoded as UTF-8; any other status or any
			// exception returns null.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Placed between values in getAuth; because it is empty, the values are joined directly.
	 */
	private static final String Separator = "";

	/**
	 * Posts params as a form-style body over HttpURLConnection and returns the response body. Any
	 * failure gives an empty string, including a malformed URL, which leaves requestUrl null so
	 * that openConnection throws inside the catch.
	 */
	public static String httpPostWithLog(String url,Map<String, String> params) {
		Log.i("AIXIN", "HttpHelper post:  " + url);
	    URL requestUrl = null;
		try {
			requestUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// 建立一个NameValuePair数组，用于存储欲传送的参数

		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		String query = "";
		if(params != null){
		    Set<String> keys = params.keySet();
		    Iterator<String> i = keys.iterator();
		    while (i.hasNext()){
		    	String key = i.next();
		    	
		    	pairs.add(new BasicNameValuePair(key, params.get(key)));
				Log.i("AIXIN", key+"="+params.get(key));
				// Only values are encoded with Uri.encode, and keys go in as they are. Example:
				// {a="x y"} builds "a=x%20y&", and the trailing & is cut just below.
				query += key+"="+Uri.encode(params.get(key))+"&";
		    }
		    if(query != null && query!= ""){
		    	query = query.substring(0, query.length()-1);
		    	try {
		    		query  = new String(query.getBytes(),"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		    }
			Log.i("AIXIN", "HttpHelper param:  " + query);
		}
		
		String result = "";
		try {
			HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();

			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");

			// The header carries the value of Login.getInstance().getLocalImeiAddress().
			conn.setRequestProperty("User-agent", Login.getInstance().getLocalImeiAddress());
			
			// With null params the query stays empty, so an empty body is posted.
			PrintWriter printWriter = new PrintWriter(conn.getOutputStream());
			printWriter.print(query);
			printWriter.flush();
			printWriter.close();
				result = convertStreamToString(conn.getInputStream());
				Log.e("AIXIN", "HttpHelper result:  " + result);
				String msg = "";
				String time = "";
				
				Date now = new Date();
				SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				msg += "["+timeFormat.format(now)+"]";
				time += "\t"+msg;
				// Each successful call overwrites the one file PostLogMSG--HttpPost_Msg.txt with a
				// tab, the bracketed timestamp, the URL, the query and the result.
				saveCrashInfo2FilePostMsg(time + url+"\n"+query+"\n"+result,"HttpPost_Msg");
				
		} catch (Exception e) {
			result = "";
		}
		return result;
	}
	
	/**
	 * Unlike httpPostWithLog, this encodes values as UTF-8 form data through UrlEncodedFormEntity
	 * and returns the body whatever the status code. Errors of any kind give an empty string.
	 */
	public static String httpPost(String url,Map<String, String> params) {
		Log.e("AIXIN", "HttpHelper post:  " + url);
		// 创建一个新的HttpClient
		DefaultHttpClient client = new DefaultHttpClient();
		// 请求超时
		client.getParams().setParameter("http.connection.timeout", 10000);

		HttpPost httpPost = new HttpPost(url);
		// Fetches the identifier only while the cache is empty; a failed lookup stores the text
		// "null", which stops later retries.
		if ("".equals(imei)) {  
			try {
				imei = LanceApp.mApplication.getLocalImeiAddress();
		    } catch (Exception e) {  
		    	imei = "null";
		    }  
		}
		
		httpPost.setHeader("User-Agent", imei);
		// NameValuePair实现请求参数的封装
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		if(params != null){
		    Set<String> keys = params.keySet();
		    Iterator<String> i = keys.iterator();
		    while (i.hasNext()){
		    	String key = i.next();
		    	pairs.add(new BasicNameValuePair(key, params.get(key)));
				Log.i("AIXIN", key+"="+params.get(key));
		    }
		}

		String result = "";
		try {
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(pairs,
					"utf-8");
			httpPost.setEntity(formEntity);
			HttpResponse response = client.execute(httpPost);
			HttpEntity entity = response.getEntity();
			InputStream content = entity.getContent();
			result = convertStreamToString(content);
			content.close();
			Log.e("Return", result);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			result = "";
		} catch (IOException e) {
			e.printStackTrace();
			result = "";
		} catch (Exception e) {
			result = "";
		}
		return result;
	} 
	
	/**
	 * Writes content to docalllog/PostLogMSG--<title>.txt under the app's files directory,
	 * replacing any earlier content, and only when external storage reports mounted. The file name
	 * is returned even when nothing was written, and null is returned if writing throws.
	 */
	public static String saveCrashInfo2FilePostMsg(String content, String fileTitle) {
        
        try {        	
            String fileName = "PostLogMSG--"+fileTitle + ".txt";
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            	File logDir = new File(LanceApp.mApplication.getFilesDir(), "docalllog");
				if (!logDir.exists()) {
					logDir.mkdirs();
				}
		        FileOutputStream fos = new FileOutputStream(logDir+"/"+fileName);
		        fos.write(content.getBytes());
		        
		        fos.close();
            }
            return fileName;
        } catch (Exception e) {	
        }
        return null;
    }
	
	/**
	 * readLine drops line terminators, so a multi-line body comes back joined with no separators,
	 * decoded with the platform default charset. The stream is closed in every case, and an
	 * IOException partway through returns what was read so far.
	 */
	private static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
	
}
