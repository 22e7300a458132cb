package com.bralevo.weixun.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.HashMap;

/**
 * 带切换效果的 ViewPager（目前只用到 Standard，即普通滑动）
 */
public class JazzyViewPager extends ViewPager {

	public static enum TransitionEffect {
		Standard
	}

	private TransitionEffect mEffect = TransitionEffect.Standard;
	/**
	 * Objects are keyed by page position; a later put for the same position replaces the earlier
	 * one.
	 */
	private HashMap<Integer, Object> mObjects = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	public void setObjectForPosition(Object obj, int position) {
		// Replaces any object stored earlier for this position.
		mObjects.put(Integer.valueOf(position), obj);
	}
}
