// Stand-in for the 47deg SwipeListView widget (com.fortysevendeg.swipelistview.SwipeListView),
// with the setters the app calls under their clear names and closeOpenedItems / dismiss /
// closeAnimate under the obfuscated names g(), a(int) and b(int).
// Each row is a ViewGroup whose first child is the back view and whose last child is the front
// view laid over it; a horizontal drag moves the front view to reveal the back view.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

public class SwipeListView extends ListView {
	private static final int SWIPE_MODE_NONE = 0;
	private static final int SWIPE_MODE_BOTH = 1;
	private static final int SWIPE_MODE_RIGHT = 2;
	private static final int SWIPE_MODE_LEFT = 3;

	private static final int SWIPE_ACTION_REVEAL = 0;
	private static final int SWIPE_ACTION_DISMISS = 1;

	private int swipeMode = SWIPE_MODE_BOTH;
	private int swipeActionLeft = SWIPE_ACTION_REVEAL;
	private float offsetRight;
	private long animationTime;
	private boolean openOnLongPress = true;
	private BaseSwipeListViewListener listener;

	/** Open rows by position, with the front view's translation. */
	private final Map<Integer, Float> opened = new HashMap<Integer, Float>();

	private final int touchSlop;
	private float downX, downY;
	private int downPosition = INVALID_POSITION;
	private View downRow, downFront;
	private float startTranslation;
	private int direction;
	private boolean swiping;

	private ListAdapter adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			if (listener != null) {
				listener.a();
			}
		}

		@Override
		public void onInvalidated() {
			if (listener != null) {
				listener.a();
			}
		}
	};

	private final OnClickListener frontClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = getPositionForView(v);
			if (position != INVALID_POSITION && listener != null) {
				listener.a(position);
			}
		}
	};

	private final OnLongClickListener frontLongClick = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			int position = getPositionForView(v);
			if (position == INVALID_POSITION || opened.containsKey(position)) {
				return false;
			}
			boolean right = swipeMode == SWIPE_MODE_RIGHT;
			if (listener != null) {
				listener.onStartOpen(position, SWIPE_ACTION_REVEAL, right);
			}
			View row = rowAt(position);
			if (row != null) {
				moveTo(position, v, (right ? 1 : -1) * openDistance(row, right));
			}
			return true;
		}
	};

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		animationTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
	}

	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	public void setOffsetRight(float offsetRight) {
		this.offsetRight = offsetRight;
	}

	public void setSwipeActionLeft(int swipeActionLeft) {
		this.swipeActionLeft = swipeActionLeft;
	}

	public void setAnimationTime(long animationTime) {
		this.animationTime = animationTime;
	}

	public void setSwipeOpenOnLongPress(boolean openOnLongPress) {
		this.openOnLongPress = openOnLongPress;
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		opened.clear();
		super.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
	}

	/** closeOpenedItems: closes every open row. */
	public void g() {
		for (Integer position : opened.keySet().toArray(new Integer[0])) {
			b(position);
		}
	}

	/** closeAnimate: closes the row at this position. */
	public void b(int position) {
		opened.remove(position);
		View front = frontOf(rowAt(position));
		if (front != null && !(swiping && front == downFront)) {
			animateTo(front, 0, null);
		}
	}

	/** dismiss: slides the row away, then reports it to the listener's onDismiss. */
	public void a(final int position) {
		Map<Integer, Float> shifted = new HashMap<Integer, Float>();
		for (Map.Entry<Integer, Float> e : opened.entrySet()) {
			if (e.getKey() < position) {
				shifted.put(e.getKey(), e.getValue());
			} else if (e.getKey() > position) {
				shifted.put(e.getKey() - 1, e.getValue());
			}
		}
		opened.clear();
		opened.putAll(shifted);
		final View front = frontOf(rowAt(position));
		// Only the front view slides out here and the row keeps its height, unlike the library,
		// which also shrinks the dismissed row to nothing before it calls onDismiss.
		Runnable done = new Runnable() {
			@Override
			public void run() {
				if (front != null) {
					front.setTranslationX(0);
				}
				if (listener != null) {
					listener.onDismiss(new int[] { position });
				}
			}
		};
		if (front == null || animationTime <= 0) {
			done.run();
		} else {
			float out = front.getTranslationX() < 0 ? -front.getWidth() : front.getWidth();
			animateTo(front, out, done);
		}
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			View front = frontOf(getChildAt(i));
			if (front == null) {
				continue;
			}
			if (!(swiping && front == downFront)) {
				Float t = opened.get(first + i);
				front.animate().cancel();
				front.setTranslationX(t == null ? 0 : t);
			}
			front.setOnClickListener(frontClick);
			if (openOnLongPress) {
				front.setOnLongClickListener(frontLongClick);
			} else {
				front.setOnLongClickListener(null);
				front.setLongClickable(false);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!swiping && startSwipe(ev)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			reset();
			break;
		}
		return swiping || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN && downFront == null) {
			down(ev);
		}
		if (!swiping && action == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!swiping) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				reset();
			}
			return super.onTouchEvent(ev);
		}
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			downFront.setTranslationX(clamp(startTranslation + ev.getX() - downX));
			break;
		case MotionEvent.ACTION_UP:
			finishSwipe();
			reset();
			break;
		case MotionEvent.ACTION_CANCEL:
			Float t = opened.get(downPosition);
			animateTo(downFront, t == null ? 0 : t, null);
			reset();
			break;
		}
		return true;
	}

	private void down(MotionEvent ev) {
		reset();
		downX = ev.getX();
		downY = ev.getY();
		downPosition = pointToPosition((int) downX, (int) downY);
		if (downPosition != INVALID_POSITION) {
			downRow = rowAt(downPosition);
			downFront = frontOf(downRow);
			if (downFront != null) {
				startTranslation = downFront.getTranslationX();
			}
		}
	}

	private boolean startSwipe(MotionEvent ev) {
		if (downFront == null || swipeMode == SWIPE_MODE_NONE) {
			return false;
		}
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return false;
		}
		if (startTranslation != 0) {
			// an open row may only be pushed back towards closed
			if (Math.signum(dx) == Math.signum(startTranslation)) {
				return false;
			}
			direction = startTranslation > 0 ? 1 : -1;
		} else {
			direction = dx > 0 ? 1 : -1;
			if (direction > 0 && swipeMode == SWIPE_MODE_LEFT) {
				return false;
			}
			if (direction < 0 && swipeMode == SWIPE_MODE_RIGHT) {
				return false;
			}
			if (listener != null) {
				listener.onStartOpen(downPosition, direction > 0 ? SWIPE_ACTION_REVEAL : swipeActionLeft, direction > 0);
			}
		}
		swiping = true;
		downX = ev.getX();
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}

	private boolean dismissing() {
		return direction < 0 && swipeActionLeft == SWIPE_ACTION_DISMISS;
	}

	private float clamp(float t) {
		float max = dismissing() ? downRow.getWidth() : openDistance(downRow, direction > 0);
		if (direction > 0) {
			return Math.max(0, Math.min(max, t));
		}
		return Math.min(0, Math.max(-max, t));
	}

	private void finishSwipe() {
		float t = Math.abs(downFront.getTranslationX());
		if (dismissing()) {
			if (t > downRow.getWidth() / 2f) {
				a(downPosition);
			} else {
				moveTo(downPosition, downFront, 0);
			}
			return;
		}
		float distance = openDistance(downRow, direction > 0);
		moveTo(downPosition, downFront, t > distance / 2f ? direction * distance : 0);
	}

	private void moveTo(int position, View front, float target) {
		if (target == 0) {
			opened.remove(position);
		} else {
			opened.put(position, target);
		}
		animateTo(front, target, null);
	}

	private void animateTo(View front, float target, Runnable end) {
		front.animate().cancel();
		if (animationTime <= 0) {
			front.setTranslationX(target);
			if (end != null) {
				end.run();
			}
			return;
		}
		android.view.ViewPropertyAnimator anim = front.animate().translationX(target).setDuration(animationTime);
		if (end != null) {
			anim.withEndAction(end);
		}
		anim.start();
	}

	/** How far an open row's front view moves: the row width less the offset left showing. */
	private float openDistance(View row, boolean right) {
		return Math.max(0, row.getWidth() - (right ? offsetRight : 0));
	}

	private void reset() {
		swiping = false;
		downPosition = INVALID_POSITION;
		downRow = null;
		downFront = null;
		startTranslation = 0;
		direction = 0;
	}

	private View rowAt(int position) {
		int index = position - getFirstVisiblePosition();
		if (index < 0 || index >= getChildCount()) {
			return null;
		}
		return getChildAt(index);
	}

	private static View frontOf(View row) {
		if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() >= 2) {
			ViewGroup g = (ViewGroup) row;
			return g.getChildAt(g.getChildCount() - 1);
		}
		return null;
	}
}
