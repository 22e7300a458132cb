// Stand-in for the Domob SDK's logger: android.util.Log under the class's tag.
package cn.domob.data;

import android.util.Log;

public class DebugLog {
	private final String tag;

	public DebugLog(String tag) {
		this.tag = tag;
	}

	public void debug(String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public void debug(String title, String msg) {
		Log.d(tag, title + msg);
	}

	public void info(String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public void warn(String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public void error(String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public void error(Exception e) {
		Log.e(tag, "", e);
	}

	public void printStackTrace(Exception e) {
		Log.e(tag, "", e);
	}

	public void logException(Exception e) {
		Log.e(tag, "", e);
	}
}
