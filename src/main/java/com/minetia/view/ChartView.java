/*
 * Adds slice state, sizing and hit testing on top of PieChartView. createSlices owns the list of
 * PieSlice objects that callers fill in place. onDraw walks the slices and adds up sweep angles
 * from startAngle, and onTouchEvent maps a lifted finger back to a slice with the same running
 * sum. radius() serves both drawing and hit testing, so the two always agree on the circle's size.
 */
package com.minetia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * 饼图: createSlices 建好各块后由调用方填颜色、占比和标签, 视图按占比从 startAngle 起顺时针画出各块;
 * 点到某一块时回调 OnChartItemSelectedListener, 点中的一块稍向外移出。画笔和画一块的方法来自 PieChartView。
 */
public class ChartView extends PieChartView {

	public interface OnChartItemSelectedListener {
		void onChartItemSelected(PieSlice slice);
	}

	private final ArrayList<PieSlice> slices = new ArrayList<PieSlice>();
	/** 半径 (px), 0 时取视图能容下的最大半径 */
	private float r;
	/** 开始角度 (度, 0 为三点钟方向, 顺时针) */
	private float startAngle;
	/**
	 * Index of the slice drawn pushed out, or -1 for none. createSlices resets it because old
	 * indices no longer match the new slices.
	 */
	private int selected = -1;
	private OnChartItemSelectedListener listener;

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAntiAlias(false); // 默认不抗锯齿, 由调用方打开
	}

	public void setAntiAlias(boolean antiAlias) {
		paint.setAntiAlias(antiAlias);
		textPaint.setAntiAlias(antiAlias);
		invalidate();
	}

	public void setR(float r) {
		this.r = r;
		// requestLayout is needed because onMeasure derives the wanted size from r.
		requestLayout();
		invalidate();
	}

	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
		invalidate();
	}

	public void setChartViewListener(OnChartItemSelectedListener listener) {
		this.listener = listener;
	}

	/** 新建 size 块 (替换原有各块) 并返回, 由调用方填值; 下一次绘制时画出。 */
	public ArrayList<PieSlice> createSlices(int size) {
		slices.clear();
		for (int i = 0; i < size; i++) {
			slices.add(new PieSlice());
		}
		selected = -1;
		invalidate();
		// The returned list is the view's own. Values changed after the next draw show only after
		// another invalidate() call.
		return slices;
	}

	public ArrayList<PieSlice> getSlices() {
		return slices;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With r at 0, the wanted size is just the padding, so the final size comes from the
		// suggested minimum or the parent's spec.
		int want = (int) (r * 2) + getPaddingLeft() + getPaddingRight();
		int w = resolveSize(Math.max(want, getSuggestedMinimumWidth()), widthMeasureSpec);
		int wantH = (int) (r * 2) + getPaddingTop() + getPaddingBottom();
		int h = resolveSize(Math.max(wantH, getSuggestedMinimumHeight()), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	private float radius() {
		// Takes half the smaller padded side, scaled by 0.92. A pushed-out slice moves by 8% of
		// the radius, so it reaches about 99% of that half-size and is not clipped. A set r is
		// capped at this value.
		float max = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// 留出选中块外移的空间
		max = max * 0.92f;
		return r > 0 ? Math.min(r, max) : max;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (slices.isEmpty()) {
			return;
		}
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float radius = radius();
		float angle = startAngle;
		for (int i = 0; i < slices.size(); i++) {
			PieSlice slice = slices.get(i);
			float sweep = sweepOf(slice);
			// Zero, negative or invalid progress draws nothing and does not advance the angle,
			// which matches how sliceAt skips such slices.
			if (sweep <= 0) {
				continue;
			}
			float dx = 0, dy = 0;
			if (i == selected) {
				double mid = Math.toRadians(angle + sweep / 2);
				dx = (float) (Math.cos(mid) * radius * 0.08f);
				dy = (float) (Math.sin(mid) * radius * 0.08f);
			}
			textPaint.setTextSize(slice.getTextSize() > 0 ? slice.getTextSize() : 20);
			drawSlice(canvas, cx + dx, cy + dy, radius, angle, sweep, slice.getColor(), slice.getLabel());
			angle += sweep;
		}
	}

	private static float sweepOf(PieSlice slice) {
		float p = slice.getProgress();
		if (Float.isNaN(p) || Float.isInfinite(p) || p <= 0) {
			return 0;
		}
		// Progress is capped at 1, a full circle. The total is never normalised, so slices whose
		// progress adds up to more than 1 overlap.
		return Math.min(p, 1f) * 360f;
	}

	/** 点 (x, y) 所在的块, 不在圆内或无块时为 -1 */
	private int sliceAt(float x, float y) {
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float dx = x - cx, dy = y - cy;
		if (Math.sqrt(dx * dx + dy * dy) > radius()) {
			return -1;
		}
		float touch = (float) Math.toDegrees(Math.atan2(dy, dx));
		// In screen coordinates, where y points down, atan2 grows clockwise, the same way the
		// slices are drawn. Example with startAngle -90 and slices 0.25 and 0.75: a touch straight
		// to the right of centre gives 0°, so rel is 90. That is not below 90, so it falls to
		// slice 1; a boundary belongs to the later slice.
		float rel = ((touch - startAngle) % 360f + 360f) % 360f;
		float acc = 0;
		for (int i = 0; i < slices.size(); i++) {
			float sweep = sweepOf(slices.get(i));
			if (sweep > 0 && rel >= acc && rel < acc + sweep) {
				return i;
			}
			acc += sweep;
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (slices.isEmpty()) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning true on ACTION_DOWN is what lets the view receive the matching ACTION_UP.
			return true;
		case MotionEvent.ACTION_UP:
			int index = sliceAt(event.getX(), event.getY());
			if (index >= 0) {
				selected = index;
				invalidate();
				if (listener != null) {
					listener.onChartItemSelected(slices.get(index));
				}
			}
			// 外部设置的点击监听 (只有一块时) 照常触发
			performClick();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
