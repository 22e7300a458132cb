// Stand-in for the Miidi offer-wall SDK (an ad wall is not rebuilt): the app's points balance, 0 until a test's
// own call sets it; getPoints reports it, spendPoints takes points off it and reports what is left.
// showAppOffers shows nothing.
package net.miidiwall.SDK;

import android.content.Context;

public class AdWall {
	private static final String CURRENCY = "积分";
	private static int points;

	public static void setPoints(int total) {
		points = total;
	}

	public static void setUserActivity(Context context, String activityName) {
	}

	public static void init(Context context, String appId, String secret) {
	}

	public static void showAppOffers(Context context) {
	}

	public static void getPoints(IAdWallGetPointsNotifier notifier) {
		notifier.onReceivePoints(CURRENCY, points);
	}

	public static void spendPoints(int spend, IAdWallSpendPointsNotifier notifier) {
		if (spend > points) {
			notifier.onFailSpendPoints();
			return;
		}
		points -= spend;
		notifier.onSpendPoints(CURRENCY, points);
	}
}
