/*
 * Arranges child views around a horizontal ring seen edge-on. Each child's angle is angle plus its
 * index times 360/n; the sine of that angle sets the child's x position, and the cosine sets its
 * scale, alpha and drawing order. A drag turns the ring by changing angle and requesting layout.
 * On release, rotateTo animates the ring to the nearest child or to the tapped one. The animator's
 * end callback normalizes angle, stores selectedIndex and notifies the listener. onLayout rebuilds
 * drawOrder, which both getChildDrawingOrder and childAt read, so hit testing follows the last
 * layout.
 */
package com.minetia.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 3D转盘: 子视图排在一个横放的圆上, 拖动时整圈转动, 松手后停在最近的一项;
 * 转到正前方的一项为选中项 (OnItemSelectedListener), 点选中项回调 OnItemClickListener,
 * 点其他项则先把它转到正前方。子视图按顺序带 Integer 标签 1..n (findViewWithTag 用)。
 */
public class Rotate3DCircleLayoutNew extends ViewGroup {

	public interface OnItemSelectedListener {
		void onItemSelected(int index);
	}

	public interface OnItemClickListener {
		void onItemClick(int index);
	}

	/** 后排最小缩放 */
	private static final float MIN_SCALE = 0.55f;
	/** 后排最小透明度 */
	private static final float MIN_ALPHA = 0.4f;

	private OnItemSelectedListener selectedListener;
	private OnItemClickListener clickListener;

	/** 整圈的转角(度), 第 i 项的角度为 angle + i * 360 / n, 0 度为正前方 */
	private float angle = 0;
	/**
	 * Set only when a rotateTo animation finishes without being cancelled; dragging does not
	 * change it, so it can lag behind the child that is actually in front.
	 */
	private int selectedIndex = 0;
	private ValueAnimator animator;

	private final int touchSlop;
	private float downX, lastX;
	private boolean dragging;
	/**
	 * Child indices sorted from back to front by depth; rebuilt on every layout and empty before
	 * the first one.
	 */
	private Integer[] drawOrder = new Integer[0];

	public Rotate3DCircleLayoutNew(Context context) {
		this(context, null);
	}

	public Rotate3DCircleLayoutNew(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Rotate3DCircleLayoutNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Needed so that getChildDrawingOrder is consulted and nearer children draw over farther
		// ones.
		setChildrenDrawingOrderEnabled(true);
	}

	public void setOnScrollChangeListener(OnItemSelectedListener listener) {
		selectedListener = listener;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		clickListener = listener;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		retag();
	}

	@Override
	public void onViewRemoved(View child) {
		super.onViewRemoved(child);
		retag();
	}

	private void retag() {
		for (int i = 0; i < getChildCount(); i++) {
			// Tags are renumbered on every add and remove, so a child's tag always equals its
			// current index plus one.
			getChildAt(i).setTag(i + 1);
		}
	}

	private float step() {
		// Degrees between neighbors; with no children it returns 360 rather than dividing by zero.
		return 360f / Math.max(1, getChildCount());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxW = 0, maxH = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			maxW = Math.max(maxW, child.getMeasuredWidth());
			maxH = Math.max(maxH, child.getMeasuredHeight());
		}
		// 转盘尽量占满给它的宽度, 圆的半径随宽度而定
		int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? maxW * 3 + getPaddingLeft() + getPaddingRight()
				: MeasureSpec.getSize(widthMeasureSpec);
		// Height wraps the tallest child plus padding, within the parent's limit.
		int h = resolveSize(maxH + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int n = getChildCount();
		if (n == 0) {
			return;
		}
		int contentW = getWidth() - getPaddingLeft() - getPaddingRight();
		int cx = getPaddingLeft() + contentW / 2;
		int cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		int maxW = 0;
		for (int i = 0; i < n; i++) {
			maxW = Math.max(maxW, getChildAt(i).getMeasuredWidth());
		}
		// The radius leaves room for half of the widest child at each side: content 600 wide with
		// children 100 wide gives 250, so the outermost centers land at 50 and 550.
		float radius = Math.max(0, (contentW - maxW) / 2f);
		final float[] depth = new float[n];
		for (int i = 0; i < n; i++) {
			View child = getChildAt(i);
			double theta = Math.toRadians(angle + i * step());
			float z = (float) Math.cos(theta); // 1 正前方, -1 正后方
			// A theta of 0 puts a child at the center, 90° puts it at the right edge of the radius
			// and 270° at the left edge.
			float x = cx + (float) (radius * Math.sin(theta));
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			int left = Math.round(x - cw / 2f);
			int top = cy - ch / 2;
			child.layout(left, top, left + cw, top + ch);
			// f maps depth -1..1 to 0..1. The front child gets scale 1 and alpha 1, the back child
			// gets 0.55 and 0.4, and a child at 90° gets 0.775 and 0.7.
			float f = (z + 1) / 2;
			float scale = MIN_SCALE + (1 - MIN_SCALE) * f;
			child.setScaleX(scale);
			child.setScaleY(scale);
			child.setAlpha(MIN_ALPHA + (1 - MIN_ALPHA) * f);
			depth[i] = z;
		}
		// 由后往前画, 正前方的一项盖在最上面
		drawOrder = new Integer[n];
		for (int i = 0; i < n; i++) {
			drawOrder[i] = i;
		}
		java.util.Arrays.sort(drawOrder, new java.util.Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return Float.compare(depth[a], depth[b]);
			}
		});
		invalidate();
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// Falls back to the natural order when children were added or removed after the last
		// layout, which leaves drawOrder the wrong length.
		if (drawOrder.length != childCount) {
			return i;
		}
		return drawOrder[i];
	}

	/** 把子视图转到正前方, 转完后回调 onItemSelected */
	public void scrollToChild(View child) {
		if (child == null) {
			return;
		}
		int index = indexOfChild(child);
		if (index < 0) {
			return;
		}
		rotateTo(index);
	}

	private void rotateTo(final int index) {
		// Child i is in front when angle + i × step is a multiple of 360, hence the target of -i ×
		// step.
		float target = -index * step();
		// 取最短的转向
		float diff = ((target - angle) % 360 + 540) % 360 - 180;
		if (animator != null) {
			// Cancelling the running rotation keeps its end callback from selecting its old
			// target.
			animator.cancel();
		}
		// diff lies in -180..180. From angle 350 to target -90, (-440 % 360 + 540) % 360 - 180 =
		// -80, so the ring turns back 80° to 270 rather than forward 280°.
		animator = ValueAnimator.ofFloat(angle, angle + diff);
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				angle = (Float) animation.getAnimatedValue();
				// Every frame moves the children through requestLayout, since positions are
				// computed only in onLayout.
				requestLayout();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			private boolean canceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				// ValueAnimator also calls onAnimationEnd after a cancel, so this flag keeps a
				// cancelled rotation from reporting a selection.
				canceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (canceled) {
					return;
				}
				// Brings angle back into 0..360 so it does not grow without bound over many turns;
				// the children do not move, because the angle is the same modulo 360.
				angle = ((angle % 360) + 360) % 360;
				selectedIndex = index;
				requestLayout();
				if (selectedListener != null) {
					selectedListener.onItemSelected(index);
				}
			}
		});
		animator.start();
	}

	/** 离正前方最近的一项 */
	private int nearestIndex() {
		int n = getChildCount();
		int best = 0;
		float bestDist = Float.MAX_VALUE;
		for (int i = 0; i < n; i++) {
			// The child's angle is folded into 0..360, and its distance to the front is taken the
			// shorter way round, so 350 counts as 10.
			float a = (((angle + i * step()) % 360) + 360) % 360;
			float d = Math.min(a, 360 - a);
			if (d < bestDist) {
				bestDist = d;
				best = i;
			}
		}
		return best;
	}

	/** 点到的子视图, 重叠时取前面的 */
	private int childAt(float x, float y) {
		Rect rect = new Rect();
		// Scans from front to back through drawOrder, so the child drawn on top wins where
		// children overlap.
		for (int k = drawOrder.length - 1; k >= 0; k--) {
			int i = drawOrder[k];
			View child = getChildAt(i);
			float s = child.getScaleX();
			// The hit box is the laid-out box shrunk by the child's scale around its center. This
			// matches what is drawn, because scaling pivots on the center by default.
			float cw = child.getWidth() * s, ch = child.getHeight() * s;
			float cx = (child.getLeft() + child.getRight()) / 2f;
			float cy = (child.getTop() + child.getBottom()) / 2f;
			rect.set(Math.round(cx - cw / 2), Math.round(cy - ch / 2), Math.round(cx + cw / 2), Math.round(cy + ch / 2));
			if (rect.contains((int) x, (int) y)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the finger has moved past the touch slop horizontally, the gesture is taken
			// from the child. lastX is reset here because onTouchEvent receives only the later
			// MOVE events.
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				lastX = ev.getX();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any rotation in progress and leaves angle wherever it is.
			if (animator != null) {
				animator.cancel();
			}
			downX = lastX = ev.getX();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				// 拖过半个宽度转半圈
				angle += (ev.getX() - lastX) * 180f / Math.max(1, getWidth());
				// Updating lastX makes each MOVE add only its own delta, so a 72 px drag on a 720
				// px wide view turns the ring 18° in total.
				lastX = ev.getX();
				requestLayout();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				// Snaps to whichever child ended nearest the front.
				rotateTo(nearestIndex());
			} else {
				int index = childAt(ev.getX(), ev.getY());
				if (index >= 0) {
					// A tap fires the click only when the tapped child is both the recorded
					// selection and actually in front; otherwise the ring turns to bring that
					// child to the front.
					if (index == selectedIndex && index == nearestIndex()) {
						if (clickListener != null) {
							clickListener.onItemClick(index);
						}
					} else {
						rotateTo(index);
					}
				}
			}
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled drag still snaps, so the ring never comes to rest between positions.
			if (dragging) {
				rotateTo(nearestIndex());
			}
			dragging = false;
			return true;
		}
		// Other actions, such as a second pointer, fall through to the default handling.
		return super.onTouchEvent(ev);
	}
}
