// Stand-in for the immob (Limei) offer-wall SDK (an ad wall is not rebuilt): it keeps the app's points balance,
// 0 until a test's own call sets it, and answers getScore and reducScore through the listener from it, later
// on the main thread, as the SDK answers once its request returns.
package cn.immob.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.immob.sdk.listener.AdUtilityListener;

public class AdUtility {
	public static final int GET_SCORE = 1, REDUCE_SCORE = 2;
	private static int score;

	public static void setScore(int points) {
		score = points;
	}

	public static void getScore(String adid, Context context, final AdUtilityListener listener, Object extra) {
		final int current = score;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onReceiveScore(GET_SCORE, current);
			}
		});
	}

	public static void reducScore(String adid, Context context, final AdUtilityListener listener, final int points,
			Object extra) {
		final boolean enough = points <= score;
		if (enough)
			score -= points;
		final int left = score;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (enough)
					listener.onReceiveScore(REDUCE_SCORE, left);
				else
					listener.onReceiveScoreFailed(REDUCE_SCORE, -1);
			}
		});
	}
}
