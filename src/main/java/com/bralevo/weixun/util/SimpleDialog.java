/*
 * Dialog that inflates a given layout when it is created, with helpers that set text and click
 * listeners on its child views by id.
 */
package com.bralevo.weixun.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bralevo.weixun.R;

public final class SimpleDialog extends Dialog {
	private int contentView;

	public SimpleDialog(Context context, int contentView) {
		super(context, R.style.SimpleDialog);
		this.contentView = contentView;
	}

	public SimpleDialog(Context context, int style, int contentView) {
		super(context, style);
		this.contentView = contentView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helpers below use findViewById, which depends on this layout, so call them only
		// after the dialog has been created, for example after show().
		setContentView(contentView);
	}

	public final void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	public final void setText(int id, int resID) {
		((TextView) findViewById(id)).setText(resID);
	}

	/**
	 * Every id in the array gets the same listener, which can tell the views apart with
	 * View.getId().
	 */
	public final void addListener(int id[], View.OnClickListener listener) {
		for (int i : id) {
			findViewById(i).setOnClickListener(listener);
		}
	}

	public final void addListener(int id, View.OnClickListener listener) {
		findViewById(id).setOnClickListener(listener);
	}

	public final void setButtonText(int id, int resID) {
		((Button) findViewById(id)).setText(resID);
	}

}
