package com.bralevo.weixun;

import android.app.Activity;
import android.view.Menu;

/**
 * Base for screens identified by a SCREEN_TYPE and an id, both fixed at construction. Every menu
 * and back hook returns false unless overridden.
 */
public class BaseScreen extends Activity implements IBaseScreen {
	protected final SCREEN.SCREEN_TYPE mType;
	protected final String mId;

	protected BaseScreen(SCREEN.SCREEN_TYPE type, String id) {
		mType = type;
		mId = id;
	}

	@Override
	public String getId() {
		return mId;
	}

	@Override
	public SCREEN.SCREEN_TYPE getType() {
		return mType;
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public boolean createOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean hasBack() {
		return false;
	}

	@Override
	public boolean back() {
		return false;
	}
}
