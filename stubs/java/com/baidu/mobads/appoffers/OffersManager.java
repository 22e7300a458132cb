// Stand-in for the Baidu offer-wall SDK (an ad wall is not rebuilt): the app's points balance, 0 until a test's
// own call sets it; subPoints takes points off it and tells the listener the new total. showOffers shows nothing.
package com.baidu.mobads.appoffers;

import android.content.Context;

public class OffersManager {
	private static int points;
	private static PointsChangeListener listener;

	public static void setPoints(int total) {
		points = total;
	}

	public static void showOffers(Context context) {
	}

	public static int getPoints(Context context) {
		return points;
	}

	public static void setPointsChangeListener(PointsChangeListener l) {
		listener = l;
	}

	public static void subPoints(Context context, int sub) {
		if (sub > points)
			return;
		points -= sub;
		if (listener != null)
			listener.onPointsChanged(points);
	}
}
