// Stand-in for the 47deg SwipeListView library's listener base under its obfuscated name
// (com.fortysevendeg.swipelistview.a_2): the same callbacks as BaseSwipeListViewListener, with
// onStartOpen and onDismiss reached as a(int, int, boolean) and a(int[]).
package com.fortysevendeg.swipelistview;

public class a_2 extends BaseSwipeListViewListener {
	/** A closed row starts to open (onStartOpen). */
	public void a(int position, int action, boolean right) {
	}

	/** Rows were dismissed (onDismiss). */
	public void a(int[] reverseSortedPositions) {
	}

	@Override
	public void onStartOpen(int position, int action, boolean right) {
		a(position, action, right);
	}

	@Override
	public void onDismiss(int[] reverseSortedPositions) {
		a(reverseSortedPositions);
	}
}
