/*
 * Draws a vertical strip of 27 index letters ('#' then A to Z) in equal-height rows and reports
 * which letter a finger is over. dispatchTouchEvent maps the touch y to a row, stores it in choose
 * and calls the listener only when the row changes. onDraw reads choose to paint that letter in
 * the highlight color, and reads showBackground to shade the strip while it is touched. Lifting or
 * cancelling resets both fields and redraws.
 */
package com.minetia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的字母索引条：按下或滑动到某个字母时回调 onTouchingLetterChanged。
 */
public class MyLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener listener;
	/**
	 * Row of the highlighted letter, or -1 when nothing is touched; only dispatchTouchEvent
	 * changes it.
	 */
	private int choose = -1;
	private boolean showBackground = false;
	private final Paint paint = new Paint();

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showBackground) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		int height = getHeight();
		int width = getWidth();
		if (height == 0) {
			return;
		}
		// Integer division leaves any remainder unused at the bottom: a height of 540 gives rows
		// of 20 px (27 × 20 = 540), and 550 also gives 20 px with 10 px spare.
		int singleHeight = height / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			// Text is 80% of the smaller of row height and strip width, so each letter fits its
			// cell.
			paint.setTextSize(Math.min(singleHeight * 0.8f, width * 0.8f));
			float x = width / 2 - paint.measureText(LETTERS[i]) / 2;
			// y is the text baseline at the bottom edge of row i, so the letter sits inside that
			// row.
			float y = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], x, y, paint);
			// reset() clears color, typeface, anti-aliasing and size, which is why all of them are
			// set again on every pass.
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int height = getHeight();
		// Row index from the touch's fraction of the height: y = 300 on a 540 px strip gives
		// (int)(300 / 540 × 27) = 15, the letter 'O'. Values that fall outside 0..26 are skipped
		// below.
		int c = height > 0 ? (int) (event.getY() / height * LETTERS.length) : -1;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			showBackground = true;
			if (c != choose && c >= 0 && c < LETTERS.length) {
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[c]);
				}
				choose = c;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			showBackground = false;
			choose = -1;
			invalidate();
			break;
		}
		// Always consumes the event, so the rest of the gesture, including MOVE and UP, keeps
		// arriving here.
		return true;
	}
}
