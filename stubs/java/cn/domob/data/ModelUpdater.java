// Stand-in for the Domob SDK's template model updater (an ad service's insides): it records the version
// offered, so the same model is not offered again.
package cn.domob.data;

import android.content.Context;

public class ModelUpdater {
	public static void update(String url, String deviceInfo, String version, Context context) {
		UrlConfig.getInstance().setModelVersion(context, version);
	}
}
