// Stand-in for the Domob SDK's device id provider: the device's Android id.
package cn.domob.data.odin;

import android.content.Context;
import android.provider.Settings;

public class OdinIdProvider {
	public static String getOdin1(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
