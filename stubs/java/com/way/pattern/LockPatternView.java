// Part of the stand-in for the gesture lock library (com.way.pattern): a 3x3 grid of dots that the
// user connects with one stroke. The finished pattern is reported as the list of dot indexes
// (0..8, row by row) in the order they were touched.
package com.way.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LockPatternView extends View {

	public interface OnPatternListener {
		void onPatternDetected(List<Integer> pattern);
	}

	private final List<Integer> pattern = new ArrayList<Integer>();
	private final boolean[] selected = new boolean[9];
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPatternListener listener;
	private boolean wrong;
	private boolean drawing;
	private float touchX, touchY;

	public LockPatternView(Context context) {
		super(context);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setStrokeWidth(8 * context.getResources().getDisplayMetrics().density);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	/** Shows the pattern drawn in the error colour until it is cleared. */
	public void setDisplayWrong(boolean wrong) {
		this.wrong = wrong;
		invalidate();
	}

	public void clearPattern() {
		pattern.clear();
		for (int i = 0; i < selected.length; i++) {
			selected[i] = false;
		}
		wrong = false;
		drawing = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		int size = (h > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) ? Math.min(w, h) : w;
		setMeasuredDimension(size, size);
	}

	private float cellSize() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int index) {
		return cellSize() * (index % 3) + cellSize() / 2f;
	}

	private float centerY(int index) {
		return cellSize() * (index / 3) + cellSize() / 2f;
	}

	/** Index of the dot whose circle holds (x, y), or -1. */
	private int hitDot(float x, float y) {
		float radius = cellSize() / 3f;
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i);
			float dy = y - centerY(i);
			if (dx * dx + dy * dy <= radius * radius) {
				return i;
			}
		}
		return -1;
	}

	private void addDot(int index) {
		if (index < 0 || selected[index]) {
			return;
		}
		// A dot lying exactly between the last dot and this one is joined on the way.
		if (!pattern.isEmpty()) {
			int last = pattern.get(pattern.size() - 1);
			int r = (last / 3 + index / 3), c = (last % 3 + index % 3);
			if (r % 2 == 0 && c % 2 == 0) {
				int middle = (r / 2) * 3 + c / 2;
				if (middle != last && middle != index && !selected[middle]) {
					selected[middle] = true;
					pattern.add(middle);
				}
			}
		}
		selected[index] = true;
		pattern.add(index);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			clearPattern();
			drawing = true;
			addDot(hitDot(touchX, touchY));
			break;
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < event.getHistorySize(); i++) {
				addDot(hitDot(event.getHistoricalX(i), event.getHistoricalY(i)));
			}
			addDot(hitDot(touchX, touchY));
			break;
		case MotionEvent.ACTION_UP:
			addDot(hitDot(touchX, touchY));
			drawing = false;
			if (!pattern.isEmpty() && listener != null) {
				listener.onPatternDetected(new ArrayList<Integer>(pattern));
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = wrong ? Color.rgb(0xE5, 0x39, 0x35) : Color.rgb(0x1E, 0x88, 0xE5);
		float radius = cellSize() / 3f;
		linePaint.setColor(color);
		for (int i = 1; i < pattern.size(); i++) {
			int a = pattern.get(i - 1), b = pattern.get(i);
			canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), linePaint);
		}
		if (drawing && !pattern.isEmpty()) {
			int last = pattern.get(pattern.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
		}
		for (int i = 0; i < 9; i++) {
			dotPaint.setStyle(Paint.Style.STROKE);
			dotPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
			dotPaint.setColor(selected[i] ? color : Color.GRAY);
			canvas.drawCircle(centerX(i), centerY(i), radius, dotPaint);
			dotPaint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(centerX(i), centerY(i), radius / 3f, dotPaint);
		}
	}
}
