/*
 * Prepares signed parameter maps for the server and can post them off the main thread. signed adds
 * an app id and a seconds timestamp, then passes every entry through calculateSign and MD5-hashes
 * the result into a sign entry. goPost starts an AsyncApi task that posts the map in the
 * background and shows the reply as a toast.
 */
package com.bralevo.weixun.models;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.bralevo.weixun.autocallback.HttpHelper;
import com.bralevo.weixun.autocallback.MD5Util;
import com.bralevo.weixun.autocallback.Parameter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpTool {
    
    /**
     * Copies each pair into a Parameter list in the map's own iteration order; returns
     * HttpHelper.getAuth's result, or null if it throws.
     */
    public static String calculateSign(Map<String, String> params){
        List<Parameter> parameters = new ArrayList<Parameter>();
        Set<String> keys = params.keySet();
        Iterator<String> keyIterator = keys.iterator();
        while(keyIterator.hasNext()){
            String key = keyIterator.next();
            parameters.add(new Parameter(key, params.get(key)));
        }
        String auth = null;
        try {
            auth = HttpHelper.getAuth(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return auth;
    }
    
    // 加上 appid、时间戳和签名，供提交
    public static Map<String, String> signed(Map<String, String> params){
        // Modifies and returns the caller's map, not a copy; appid and timeline go in before
        // signing so the sign covers them.
        params.put("appid", "1000");
        // Integer division turns milliseconds into seconds, e.g. 1700000000123 becomes 1700000000.
        params.put("timeline", String.valueOf(new Date().getTime() / 1000));
        // Computed last so the sign is not part of its own input; a sign key already in the map
        // would be included, then overwritten.
        params.put("sign", MD5Util.MD5(calculateSign(params)).toLowerCase());
        return params;
    }

    private void goPost(Map<String, String> params, String url,
            Context context) {
        Log.i("AIXIN","--------------------------------");
           AsyncApi task = new AsyncApi(params,url,context);
            task.execute("");
    }
    class AsyncApi extends AsyncTask<String, String, String> {
        
         Map<String, String> postParams = null;
         String url = "";        
         private Context context;   
        AsyncApi(Map<String, String> params,String url, Context context){
            this.postParams = params;
            this.context = context;
            this.url = url;
        }               
        @Override
        protected String doInBackground(String... params) { 
            // Stays "error" when the post throws.
            String result = "error";
            try{
                result = HttpHelper.httpPost(url, postParams);
            }catch(Exception e){
                
            }
            
            return result;
        }
        
        @Override
        protected void onPostExecute(final String result) {    
            // Runs on the main thread: a null or "error" result shows "error", anything else shows
            // the raw response text.
            if("error".equals(result)){
                Toast.makeText(context, "error", Toast.LENGTH_LONG).show();
            }else if(result == null){
                Toast.makeText(context, "error", Toast.LENGTH_LONG).show();
            }
            else{
                Toast.makeText(context, "" + result, Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }
    }
}
