package com.bralevo.weixun.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * JazzyViewPager 页面的外框容器
 */
public class OutlineContainer extends FrameLayout {

	/**
	 * Code-only constructor; the container is built in code, not inflated from XML.
	 */
	public OutlineContainer(Context context) {
		super(context);
	}
}
