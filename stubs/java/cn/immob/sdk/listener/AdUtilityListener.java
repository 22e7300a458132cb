// Stand-in for the immob (Limei) offer-wall SDK's score listener: action 1 answers getScore, 2 answers reducScore.
package cn.immob.sdk.listener;

public interface AdUtilityListener {
	void onReceiveScore(int action, int result);

	void onReceiveScoreFailed(int action, int code);
}
