package com.bralevo.weixun.textview;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.bralevo.weixun.R;

/**
 * 带提示文字的加载对话框
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The style and layout are set here. setMessage needs this layout, so build the dialog through
	 * this method.
	 */
	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		return dialog;
	}

	/**
	 * Returns this so calls can be chained.
	 */
	public CustomProgressDialog setMessage(String msg) {
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(msg);
		return this;
	}
}
