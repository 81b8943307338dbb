/*
 * Draws one circle per ViewPager page along a horizontal or vertical line, each three radii apart,
 * plus a filled circle marking the current page. setViewPager registers this view as the pager's
 * page listener. onPageScrolled and onPageSelected update currentPage, pageOffset and snapPage and
 * invalidate, and onDraw turns those values into the position of the fill circle. The page count
 * is read from the adapter on every draw and measure, so it follows adapter changes on the next
 * pass. XML attributes override defaults taken from resources.
 */
package com.tellevan.baseview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.minetia.shunyu.R;

/**
 * 圆点页码指示器: 每页一个空心圆点, 当前页为实心圆点, 翻页时实心点跟随滑动(snap 时翻页完成才移动).
 */
public class CirclePageIndicator extends View implements PageIndicator, ViewPager.OnPageChangeListener {

	private final Paint pageFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private int orientation;
	private boolean centered;
	private boolean snap;

	private ViewPager viewPager;
	private int currentPage;
	/**
	 * Page last reported by onPageSelected; it places the fill circle when snap is on.
	 */
	private int snapPage;
	/**
	 * Fraction from 0 to 1 of the way from currentPage to the next page during a scroll.
	 */
	private float pageOffset;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources res = getResources();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator);
		centered = a.getBoolean(R.styleable.CirclePageIndicator_centered,
				res.getBoolean(R.bool.default_circle_indicator_centered));
		orientation = a.getInt(R.styleable.CirclePageIndicator_android_orientation,
				res.getInteger(R.integer.default_circle_indicator_orientation));
		pageFillPaint.setStyle(Paint.Style.FILL);
		pageFillPaint.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor,
				res.getColor(R.color.default_circle_indicator_page_color)));
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor,
				res.getColor(R.color.default_circle_indicator_stroke_color)));
		strokePaint.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth,
				res.getDimension(R.dimen.default_circle_indicator_stroke_width)));
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor,
				res.getColor(R.color.default_circle_indicator_fill_color)));
		radius = a.getDimension(R.styleable.CirclePageIndicator_radius,
				res.getDimension(R.dimen.default_circle_indicator_radius));
		snap = a.getBoolean(R.styleable.CirclePageIndicator_snap,
				res.getBoolean(R.bool.default_circle_indicator_snap));
		Drawable background = a.getDrawable(R.styleable.CirclePageIndicator_android_background);
		if (background != null) {
			setBackgroundDrawable(background);
		}
		// Releases the TypedArray, so every attribute must be read before this line.
		a.recycle();
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Binding the same pager again is ignored, so this listener is never added twice.
		if (viewPager == view) {
			return;
		}
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		// An adapter is required, since the page count comes from it.
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		viewPager = view;
		viewPager.addOnPageChangeListener(this);
		currentPage = snapPage = viewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	private int getCount() {
		return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		// Clamps the remembered page when the adapter has shrunk below it.
		if (currentPage >= count) {
			currentPage = snapPage = count - 1;
		}
		boolean horizontal = orientation == LinearLayout.HORIZONTAL;
		int longSize = horizontal ? getWidth() : getHeight();
		int longPaddingBefore = horizontal ? getPaddingLeft() : getPaddingTop();
		int longPaddingAfter = horizontal ? getPaddingRight() : getPaddingBottom();
		int shortPaddingBefore = horizontal ? getPaddingTop() : getPaddingLeft();

		float threeRadius = radius * 3;
		float shortOffset = shortPaddingBefore + radius;
		float longOffset = longPaddingBefore + radius;
		if (centered) {
			// Centering shifts the row by half of the free space. Width 200 with no padding and 4
			// pages of radius 5 (a step of 15) gives 100 - 30 = 70, added to longOffset 5, so the
			// first circle sits at 75.
			longOffset += ((longSize - longPaddingBefore - longPaddingAfter) / 2.0f) - ((count * threeRadius) / 2.0f);
		}

		float pageFillRadius = radius;
		// With a stroke, page circles are filled slightly smaller, so the fill ends where the
		// stroke's inner edge begins.
		if (strokePaint.getStrokeWidth() > 0) {
			pageFillRadius -= strokePaint.getStrokeWidth() / 2.0f;
		}
		for (int i = 0; i < count; i++) {
			float drawLong = longOffset + (i * threeRadius);
			float x = horizontal ? drawLong : shortOffset;
			float y = horizontal ? shortOffset : drawLong;
			if (pageFillPaint.getAlpha() > 0) {
				canvas.drawCircle(x, y, pageFillRadius, pageFillPaint);
			}
			// The outline is drawn only when there is a stroke width, which shows up as the shrunk
			// radius.
			if (pageFillRadius != radius) {
				canvas.drawCircle(x, y, radius, strokePaint);
			}
		}

		// Without snap, the fill slides with the scroll: page 1 at offset 0.5 with radius 5 puts
		// it 15 + 7.5 = 22.5 from the first circle. With snap, it jumps only when a page is
		// selected.
		float cx = (snap ? snapPage : currentPage) * threeRadius;
		if (!snap) {
			cx += pageOffset * threeRadius;
		}
		float x = horizontal ? longOffset + cx : shortOffset;
		float y = horizontal ? shortOffset : longOffset + cx;
		canvas.drawCircle(x, y, radius, fillPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (orientation == LinearLayout.HORIZONTAL) {
			setMeasuredDimension(measureLong(widthMeasureSpec), measureShort(heightMeasureSpec));
		} else {
			setMeasuredDimension(measureShort(widthMeasureSpec), measureLong(heightMeasureSpec));
		}
	}

	private int measureLong(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// With an exact size, or before a pager is bound, the given size is used as is.
		if (specMode == MeasureSpec.EXACTLY || viewPager == null) {
			return specSize;
		}
		int count = getCount();
		// Length is n diameters plus n - 1 gaps of one radius, plus 1 to cover truncation: 4 pages
		// of radius 5 give 40 + 15 + 1 = 56, plus left and right padding.
		int result = (int) (getPaddingLeft() + getPaddingRight() + (count * 2 * radius) + (count - 1) * radius + 1);
		if (specMode == MeasureSpec.AT_MOST) {
			result = Math.min(result, specSize);
		}
		return result;
	}

	private int measureShort(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			return specSize;
		}
		// Two radii across, plus top and bottom padding and 1 for truncation.
		int result = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
		if (specMode == MeasureSpec.AT_MOST) {
			result = Math.min(result, specSize);
		}
		return result;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Called on every scroll frame; currentPage plus pageOffset gives the fractional position
		// of the fill circle.
		currentPage = position;
		pageOffset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		snapPage = position;
		// With snap, currentPage also jumps on selection, so a snapped indicator moves once per
		// page change.
		if (snap) {
			currentPage = position;
		}
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
