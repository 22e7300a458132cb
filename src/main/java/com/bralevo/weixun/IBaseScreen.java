/*
 * Declares what a screen exposes: an id, a SCREEN.SCREEN_TYPE, optional menu creation and back
 * handling.
 */
package com.bralevo.weixun;

import android.view.Menu;

public interface IBaseScreen{

	public abstract String getId();

	public SCREEN.SCREEN_TYPE getType();
	public boolean hasMenu();
	public boolean createOptionsMenu(Menu menu);
	public boolean hasBack();
	public boolean back();
}
