package com.bralevo.weixun.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.weixun.R;

/**
 * 拨号盘按键：文字键（数字与字母）和图片键，tag 为按键编号
 */
public class DialerUtils {

	/**
	 * buttonId must hold both num and text TextViews. tag tells the shared listener which key was
	 * pressed.
	 */
	public static void setDialerTextButton(Activity activity, int buttonId, String num, String text, int tag,
			View.OnClickListener listener) {
		View button = activity.findViewById(buttonId);
		((TextView) button.findViewById(R.id.view_dialer_button_text_textView_num)).setText(num);
		((TextView) button.findViewById(R.id.view_dialer_button_text_textView_text)).setText(text);
		button.setTag(tag);
		button.setOnClickListener(listener);
	}

	public static void setDialerImageButton(Activity activity, int buttonId, String text, int backgroundId,
			int imageId, int tag, View.OnClickListener listener) {
		View button = activity.findViewById(buttonId);
		button.setBackgroundResource(backgroundId);
		// Image keys show no label, so text is used as their accessibility description.
		button.setContentDescription(text);
		((ImageView) button.findViewById(R.id.view_dialer_button_image_imageView)).setImageResource(imageId);
		button.setTag(tag);
		button.setOnClickListener(listener);
	}
}
