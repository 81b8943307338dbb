// Stand-in for the SlidingMenu library's SlidingMenu: a menu laid behind the activity's content,
// shown by sliding the content to the side (by toggle() or by dragging).
package com.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** The menu lies on the left of the content. */
	public static final int LEFT = 0;
	/** Dragging anywhere on the content opens the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** attachToActivity: the menu slides the activity's content view (the title bar stays). */
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout behindView;
	private final FrameLayout aboveView;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_FULLSCREEN;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private int behindOffset = -1;
	private int behindWidth = -1;
	private float fadeDegree;

	/** How far the content is slid, 0 (closed) to the menu's width (open). */
	private float offset;
	private boolean menuShowing;
	private ValueAnimator animator;

	private final int touchSlop;
	private float downX, downY, lastX;
	private boolean dragging;
	private VelocityTracker velocityTracker;

	public SlidingMenu(Context context) {
		super(context);
		behindView = new FrameLayout(context);
		aboveView = new FrameLayout(context);
		addView(behindView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(aboveView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
		behindView.setVisibility(View.INVISIBLE);
	}

	public void setMode(int mode) {
		// The mode is stored but never read, so the menu always lies on the left in this stub,
		// unlike the library, which also supports a menu on the right or on both sides.
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/** The content keeps this much of its width visible when the menu is open. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		behindWidth = -1;
		requestLayout();
	}

	/** The menu is this wide when open. */
	public void setBehindWidth(int width) {
		behindWidth = width;
		behindOffset = -1;
		requestLayout();
	}

	/** How much the menu darkens while it is covered, 0 to 1. */
	public void setFadeDegree(float degree) {
		this.fadeDegree = degree;
	}

	public void setMenu(int layoutRes) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutRes, behindView, false));
	}

	private void setMenu(View menu) {
		behindView.removeAllViews();
		behindView.addView(menu);
	}

	private void setContent(View content) {
		aboveView.removeAllViews();
		aboveView.addView(content);
	}

	/** Moves the activity's content into this menu's content pane and puts the menu in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// The slideStyle argument is ignored, and only the content view is ever moved, as with
		// SLIDING_CONTENT; the library's SLIDING_WINDOW style, which slides the whole window with
		// its title bar, is not kept here.
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildCount() > 0 ? contentParent.getChildAt(0) : null;
		if (content != null) {
			contentParent.removeView(content);
			setContent(content);
		}
		contentParent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void showMenu() {
		menuShowing = true;
		animateTo(getMenuWidth());
	}

	private void showContent() {
		menuShowing = false;
		animateTo(0);
	}

	private int getMenuWidth() {
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		int w;
		if (behindWidth >= 0) {
			w = behindWidth;
		} else if (behindOffset >= 0) {
			w = width - behindOffset;
		} else {
			w = width;
		}
		return Math.max(0, Math.min(w, width));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int menuWidth = getMenuWidth();
		behindView.layout(0, 0, menuWidth, bottom - top);
		if (menuShowing && (animator == null || !animator.isRunning())) {
			offset = menuWidth;
		}
		applyOffset();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int menuWidth = getMenuWidth();
		behindView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	private void animateTo(float target) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(offset, target);
		animator.setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void setOffset(float value) {
		offset = Math.max(0, Math.min(value, getMenuWidth()));
		applyOffset();
	}

	private void applyOffset() {
		aboveView.setTranslationX(offset);
		behindView.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
		int menuWidth = getMenuWidth();
		float closed = menuWidth > 0 ? 1f - offset / menuWidth : 1f;
		behindView.setAlpha(1f - fadeDegree * closed);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadowDrawable != null && shadowWidth > 0 && offset > 0) {
			int left = (int) offset - shadowWidth;
			shadowDrawable.setBounds(left, 0, (int) offset, getHeight());
			shadowDrawable.draw(canvas);
		}
	}

	private boolean onContent(float x) {
		return x >= offset;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			// An open menu is closed by a touch on the visible part of the content.
			return menuShowing && onContent(downX);
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
				// Only TOUCHMODE_FULLSCREEN lets a drag open the menu here, so the library's
				// margin mode, which opens from a strip along the screen edge, opens nothing in
				// this stub.
				boolean canOpen = !menuShowing && dx > 0 && touchModeAbove == TOUCHMODE_FULLSCREEN;
				boolean canClose = menuShowing && dx < 0;
				if (canOpen || canClose) {
					dragging = true;
					lastX = ev.getX();
					return true;
				}
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				if (animator != null) {
					animator.cancel();
				}
				setOffset(offset + ev.getX() - lastX);
			}
			lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				float vx = velocityTracker.getXVelocity();
				int menuWidth = getMenuWidth();
				if (vx > 1000 || (vx > -1000 && offset > menuWidth / 2f)) {
					showMenu();
				} else {
					showContent();
				}
			} else if (menuShowing && onContent(ev.getX())) {
				showContent();
			}
			dragging = false;
			velocityTracker.recycle();
			velocityTracker = null;
			return true;
		default:
			return true;
		}
	}
}
