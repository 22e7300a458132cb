// Stand-in for the Domob SDK's device facts, read from the device.
package cn.domob.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class SystemInfo {

	public static String getUserAgent(Context context) {
		return System.getProperty("http.agent");
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getOs(Context context) {
		return "android_" + Build.VERSION.RELEASE;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static float getScreenDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static String getPbIdentifier(Context context) {
		return context.getPackageName();
	}

	public static int getPbVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getDma(Context context) {
		return "";
	}

	public static String getCoord(Context context) {
		return null;
	}

	public static long getCoordTimestamp() {
		return 0;
	}

	public static String getNetwork(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info == null ? null : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	public static String getDeviceInfo(Context context) {
		return Build.MANUFACTURER + "," + Build.MODEL;
	}

	public static List<String> getInstalledPackages(Context context) {
		List<String> names = new ArrayList<String>();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0))
			names.add(info.packageName);
		return names;
	}
}
