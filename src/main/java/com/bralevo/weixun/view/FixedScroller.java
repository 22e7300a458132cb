package com.bralevo.weixun.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定滑动时长的 Scroller，用于广告栏自动翻页
 */
public class FixedScroller extends Scroller {
	private int mDuration = 1000;

	public FixedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The caller's duration is ignored, so every scroll takes mDuration, 1000 ms.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
