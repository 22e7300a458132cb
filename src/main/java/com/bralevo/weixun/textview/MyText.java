package com.bralevo.weixun.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 跑马灯：文字从右向左循环滚动
 */
public class MyText extends TextView {
	private float textLength;
	private float viewWidth;
	private float step;
	private boolean isStarting;

	public MyText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Call this after the text is set. If the view has not been laid out yet, the screen width is
	 * used instead.
	 */
	public void init(WindowManager windowManager) {
		textLength = getPaint().measureText(getText().toString());
		viewWidth = getWidth();
		if (viewWidth == 0)
			viewWidth = windowManager.getDefaultDisplay().getWidth();
		step = 0;
	}

	public void startScroll() {
		isStarting = true;
		invalidate();
	}

	public void stopScroll() {
		isStarting = false;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The text starts at the right edge and moves 1.5 px left each frame.
		canvas.drawText(getText().toString(), viewWidth - step, getTextSize() + getPaddingTop(), getPaint());
		if (!isStarting)
			return;
		step += 1.5f;
		// Restarts once the text has fully left. With width 480 and text 200, that is after 680
		// px, about 454 frames.
		if (step > viewWidth + textLength)
			step = 0;
		invalidate();
	}
}
