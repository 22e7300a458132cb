package com.bralevo.weixun.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 代理上传图片的预览
 */
public class MyImageView extends ImageView {

	/**
	 * Layout constructor; it adds nothing to ImageView.
	 */
	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
