package com.bralevo.weixun.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

/**
 * The Interface SlidingActivityBase.
 *         SlidingActivityBase 须由activity实现
 */
public interface SlidingActivityBase {

	/**
	 * Sets the behind content view.
	 * 
	 * @param layoutResID
	 *            the new behind content view
	 */
	public void setBehindContentView(int layoutResID);

	/**
	 * Sets the behind content view
	 * 
	 * @param v
	 *            the v
	 */
	public void setBehindContentView(View v);

	/**
	 * Set the behind view (content view of the sliding menu)
	 * 
	 * @param v
	 *            The desired content to display.
	 * @param lp
	 *            Layout parameters for the view.
	 */
	public void setBehindContentView(View v, ViewGroup.LayoutParams lp);

	/**
	 * Gets the sliding menu.
	 * 
	 * @return the sliding menu
	 */
	public SlidingMenu getSlidingMenu();

	/**
	 * Toggle mSlidMenu. If mSlidMenu is open, it will be closed, and vice versa.
	 */
	public void toggle();

	/**
	 * close mSlidMenu.
	 */
	public void showContent();

	/**
	 * Open mSlidMenu.
	 */
	public void showMenu();

	/**
	 * Open the secondary menu.
	 */
	public void showSecondaryMenu();

	/**
	 * Controls whether the ActionBar slides along or stays in place
	 * 
	 * @param slidingActionBarEnabled
	 *            true to slide the actionbar along
	 */
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);
}
