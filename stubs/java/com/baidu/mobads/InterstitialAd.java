// Stand-in for the Baidu ad SDK's interstitial ad (an ad service is not rebuilt): the constructor the app calls.
package com.baidu.mobads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}
}
