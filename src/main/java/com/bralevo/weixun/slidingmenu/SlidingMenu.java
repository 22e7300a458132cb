package com.bralevo.weixun.slidingmenu;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 侧滑菜单（SlidingActivityBase 只以它为返回类型）
 */
public class SlidingMenu extends FrameLayout {

	/**
	 * This is the only constructor and it takes no AttributeSet, so the menu is built in code, not
	 * inflated from XML.
	 */
	public SlidingMenu(Context context) {
		super(context);
	}
}
