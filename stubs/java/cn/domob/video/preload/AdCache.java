// Stand-in for the Domob SDK's preloading (an ad service's insides): the called members.
package cn.domob.video.preload;

import android.content.Context;

import org.json.JSONArray;

public class AdCache {
	public static void cache(Context context, JSONArray urls) {
	}

	public static void release(Context context, JSONArray urls) {
	}
}
