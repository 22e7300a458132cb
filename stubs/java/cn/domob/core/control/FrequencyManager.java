// Stand-in for the Domob SDK's frequency control (an ad service's insides): the limit it is given, no counts.
package cn.domob.core.control;

import android.content.Context;

public class FrequencyManager {
	private static int freqMax = 20;

	public static void reset(Context context) {
	}

	public static void setFreqMax(int max) {
		freqMax = max;
	}

	public static String[] getFfdValues(Context context) {
		return new String[] { "", "" };
	}
}
