/*
 * Draws a pie from a list of PickerState items. setPieData copies the items into pieData and
 * invalidates. onDraw sums the positive offsetX values, then walks the list again and gives each
 * positive item a sweep in proportion to its share. It passes each sweep to drawSlice, which fills
 * the wedge and centers the label inside it when the wedge is wide enough. The oval and both
 * paints are reused for every slice.
 */
package com.minetia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 饼图: setPieData 传入各块 (PickerState: 数值 offsetX, 颜色 selectedIndex, 标签 label),
 * 按各块数值占总和的比例从 12 点方向顺时针画出; 负值和 0 的块不画。
 */
public class PieChartView extends View {

	/**
	 * Holds the caller's items in its own list; getPieData returns this live list, so changes made
	 * through it appear only after the next invalidate.
	 */
	private final List<PickerState> pieData = new ArrayList<PickerState>();
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public PieChartView(Context context) {
		super(context);
		init();
	}

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PieChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setStyle(Paint.Style.FILL);
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// 12 sp converted to pixels with the screen's font scale.
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setPieData(List<PickerState> data) {
		pieData.clear();
		if (data != null) {
			pieData.addAll(data);
		}
		invalidate();
	}

	public List<PickerState> getPieData() {
		return pieData;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float total = 0;
		for (PickerState s : pieData) {
			if (s.getOffsetX() > 0) {
				total += s.getOffsetX();
			}
		}
		// Nothing is drawn when the list is empty or holds no positive value, which also keeps the
		// division below from using a zero total.
		if (total <= 0) {
			return;
		}
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// The pie fits the smaller side of the padded area: 300×200 content gives a radius of 100,
		// centered in that area.
		float radius = Math.min(w, h) / 2f;
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		// -90° is 12 o'clock in Canvas angles, which grow clockwise.
		float angle = -90f;
		for (PickerState s : pieData) {
			if (s.getOffsetX() <= 0) {
				continue;
			}
			// Example: values 1 and 3 give a total of 4 and sweeps of 90° and 270°, and the second
			// slice starts at 0°, which is 3 o'clock.
			float sweep = s.getOffsetX() / total * 360f;
			drawSlice(canvas, cx, cy, radius, angle, sweep, s.getSelectedIndex(), s.getLabel());
			angle += sweep;
		}
	}

	/** 以 (cx, cy) 为圆心画一块; 块足够大时在块中间写标签 (ChartView 也用) */
	void drawSlice(Canvas canvas, float cx, float cy, float radius, float angle, float sweep, int color, String label) {
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setColor(color);
		canvas.drawArc(oval, angle, sweep, true, paint);
		// Labels go only on wedges of at least 20°, placed at 60% of the radius along the wedge's
		// middle angle.
		if (label != null && label.length() > 0 && sweep >= 20) {
			double mid = Math.toRadians(angle + sweep / 2);
			float tx = cx + (float) (Math.cos(mid) * radius * 0.6f);
			float ty = cy + (float) (Math.sin(mid) * radius * 0.6f);
			// Shifting by half of ascent plus descent moves the baseline so the text is centered
			// vertically on (tx, ty).
			canvas.drawText(label, tx, ty - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
		}
	}
}
