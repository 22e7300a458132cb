// Stand-in for the Domob SDK's video cache (an ad service's insides): it holds no videos.
package cn.domob.video.cache;

import android.content.Context;

public class VideoCache {
	public static CacheEntry getCacheEntry(Context context, String groupId, String resourceId) {
		return null;
	}

	public static void deleteCache(Context context, String groupId) {
	}
}
