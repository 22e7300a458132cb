// Stand-in for the Baidu offer-wall SDK's points listener.
package com.baidu.mobads.appoffers;

public interface PointsChangeListener {
	void onPointsChanged(int totalPoints);
}
