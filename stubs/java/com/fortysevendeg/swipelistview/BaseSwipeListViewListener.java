// Stand-in for the 47deg SwipeListView library's listener base (com.fortysevendeg.swipelistview),
// with the callbacks the app overrides, under the names it uses.
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {
	/** The list's data changed (onListChanged). */
	public void a() {
	}

	/** The front view of a row was tapped (onClickFrontView). */
	public void a(int position) {
	}

	/** A closed row starts to open; right is true when it moves to the right. */
	public void onStartOpen(int position, int action, boolean right) {
	}

	/** Rows were dismissed; positions come in descending order. */
	public void onDismiss(int[] reverseSortedPositions) {
	}
}
