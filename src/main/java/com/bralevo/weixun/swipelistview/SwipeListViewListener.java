package com.bralevo.weixun.swipelistview;

/**
 * Callbacks for swipe-list item events. Positions are list positions; onDismiss receives them in
 * reverse sorted order, so removing each one in turn does not shift the positions still to be
 * removed. onChangeSwipeMode returns the swipe mode to use for that one item. onMove reports the
 * slide as a percentage, not in pixels.
 */
public interface SwipeListViewListener {
	/**
	 * Called when open animation finishes
	 * 
	 * @param position
	 *            Position of the item opened
	 * @param toRight
	 *            If should be opened toward the right
	 */
	void onOpened(int position, boolean toRight);

	/**
	 * Called when close animation finishes
	 * 
	 * @param position
	 *            Position of the item closed
	 * @param fromRight
	 *            If open was toward the right
	 */
	void onClosed(int position, boolean fromRight);

	/**
	 * Called when the user clicks on an opened item
	 * 
	 * @param position
	 *            Position that the press occurred
	 */
	void onClickFrontView(int position);

	/**
	 * Called when the user clicks on an opened item
	 * 
	 * @param position
	 *            Position that the press occurred
	 */
	void onClickBackView(int position);

	/**
	 * Called on start open item animation
	 * 
	 * @param position
	 *            Position that will be opened
	 */
	void onStartOpen(int position, int action, boolean right);

	/**
	 * Called on start close item animation
	 * 
	 * @param position
	 *            Position that will be closed
	 */
	void onStartClose(int position, boolean right);

	/**
	 * Called when open/close slides animation
	 * 
	 * @param position
	 *            Position of a current open item
	 * @param x
	 *            Value of on move (%)
	 */
	void onMove(int position, float x);

	/**
	 * Called when all list has been updated
	 */
	void onListChanged();

	/**
	 * Called when user dismiss items
	 */
	void onDismiss(int[] reverseSortedPositions);

	/**
	 * Called to change the swipe mode of the item at the given position
	 */
	int onChangeSwipeMode(int position);
}
