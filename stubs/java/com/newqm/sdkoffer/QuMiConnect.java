// Stand-in for the QuMi offer-wall SDK (an ad wall is not rebuilt): the app's points balance, 0 until a test's
// own call sets it; showpoints reports it, spendPoints takes points off it. showOffers shows nothing.
package com.newqm.sdkoffer;

import android.content.Context;

public class QuMiConnect {
	private static QuMiConnect instance;
	private int points;

	public static void ConnectQuMi(Context context, String appId, String secret) {
		if (instance == null)
			instance = new QuMiConnect();
	}

	public static QuMiConnect getQumiConnectInstance() {
		return instance;
	}

	public void setPoints(int total) {
		points = total;
	}

	public void showpoints(QuMiNotifier notifier) {
		notifier.getUpdatePoints(points);
	}

	public void showOffers(QuMiNotifier notifier) {
	}

	public void spendPoints(QuMiNotifier notifier, int spend) {
		if (spend > points) {
			notifier.getUpdatePointsFailed("积分不足");
			return;
		}
		points -= spend;
		notifier.getUpdatePoints(points, -spend);
	}
}
