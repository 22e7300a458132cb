package com.bralevo.weixun.switchbtn;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关按钮
 */
public class SwitchButton extends CheckBox {

	/**
	 * Layout constructor. The checked state is the switch state.
	 */
	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
