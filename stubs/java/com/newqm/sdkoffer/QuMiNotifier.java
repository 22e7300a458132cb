// Stand-in for the QuMi offer-wall SDK's notifier.
package com.newqm.sdkoffer;

public interface QuMiNotifier {
	void getUpdatePoints(int totalPoints, int pointEarned);

	void getUpdatePointsFailed(String error);

	void getUpdatePoints(int points);
}
