package com.bralevo.weixun.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 刮刮卡：文字上盖一层涂层，手指划过的地方露出文字
 */
public class ScratchTextView extends TextView {
	private int coverColor;
	private Paint erasePaint;
	private Path path = new Path();
	private Bitmap coverBitmap;
	private Canvas coverCanvas;

	public ScratchTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Call this before the cover appears. Dropping the bitmap and path makes the next draw lay a
	 * fresh full coat. alpha runs 0 to 1, so 0.5 gives 127.
	 */
	public void initScratchCard(int color, int paintWidth, float alpha) {
		coverColor = color;
		erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// CLEAR wipes the cover's pixels along the stroke instead of painting over them.
		erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		erasePaint.setStyle(Paint.Style.STROKE);
		erasePaint.setStrokeCap(Paint.Cap.ROUND);
		erasePaint.setStrokeWidth(paintWidth);
		erasePaint.setAlpha((int) (alpha * 255));
		coverBitmap = null;
		path.reset();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn before initScratchCard or before layout gives a size, because a 0x0
		// bitmap cannot be created.
		if (erasePaint == null || getWidth() == 0 || getHeight() == 0)
			return;
		if (coverBitmap == null) {
			coverBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			coverCanvas = new Canvas(coverBitmap);
			coverCanvas.drawColor(coverColor);
		}
		// The whole path is replayed every frame. Clearing pixels that are already clear changes
		// nothing, so only new strokes show a change.
		coverCanvas.drawPath(path, erasePaint);
		canvas.drawBitmap(coverBitmap, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each ACTION_DOWN starts a new stroke, so separate touches are not joined by a line.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			path.moveTo(event.getX(), event.getY());
		else
			path.lineTo(event.getX(), event.getY());
		invalidate();
		// Returning true keeps the move and up events coming.
		return true;
	}
}
