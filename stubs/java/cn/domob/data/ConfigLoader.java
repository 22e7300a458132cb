// Stand-in for the Domob SDK's configuration loader: the stored configuration is read on demand, so loading
// only checks that the preferences can be had.
package cn.domob.data;

import android.content.Context;

public class ConfigLoader {
	public static boolean loaded;
	private final Context context;

	public ConfigLoader(Context context) {
		this.context = context;
	}

	public void load() throws LoadException {
		if (context == null)
			throw new LoadException("no context");
		UrlConfig.getInstance().getModelVersion(context);
		loaded = true;
	}
}
