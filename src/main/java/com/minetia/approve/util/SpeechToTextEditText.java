/*
 * An EditText with a microphone icon drawn in its bottom-right corner. Pressing the icon checks
 * the record permission, saves the current selection and starts the SpeechController. Lifting the
 * finger stops it. Each recognized text replaces the saved selection, cut to fit the field's
 * maximum length. The icon bitmaps are freed when the view is detached and decoded again on the
 * next draw.
 */
package com.minetia.approve.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.minetia.approve.util.SpeechController.SpeechTextListener;
import com.minetia.shunyu.R;

public class SpeechToTextEditText extends EditText implements
		SpeechTextListener {

	private Context context;
	/**
	 * The paddings are added to the bitmap size only when a bitmap is decoded, so the setters
	 * below take effect only after the bitmaps are decoded again.
	 */
	private int paddingRight = 5;
	private int paddingBottom = 5;
	private int iconWidth;
	private int iconHeight;
	private Bitmap normalBitmap;
	private Bitmap pressedBitmap;
	/**
	 * Set through setIzBaseActivity and used only to request the record permission.
	 */
	private Activity activity;
	
	private SpeechController controller;
	/**
	 * Text and selection as they were at touch-down; onTextResult rebuilds the field from these.
	 */
	private Editable editable;
	private int selectionStart;
	private int selectionEnd;

	public SpeechToTextEditText(Context context) {
		super(context);

		this.context = context;
		loadBitmaps();
		initController(context);
	}

	public SpeechToTextEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		loadBitmaps();
		initController(context);
	}
	
	private void saveSelection(){
		editable = getText();
		selectionStart = Selection.getSelectionStart(editable);
		selectionEnd = Selection.getSelectionEnd(editable);
	}

	private void initController(Context context) {
		controller = new SpeechController(context);
		controller.setResultListener((SpeechTextListener) this);
	}

	private void loadBitmaps() {
		// Decoding only when a bitmap is missing or recycled lets onDraw call this on every frame
		// and restores the bitmaps after onDetachedFromWindow.
		if (normalBitmap == null || normalBitmap.isRecycled()) {
			normalBitmap = null;
			normalBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.speech_normal);
			iconWidth = normalBitmap.getWidth() + paddingRight;
			iconHeight = normalBitmap.getHeight() + paddingBottom;
		}

		if (pressedBitmap == null || pressedBitmap.isRecycled()) {
			pressedBitmap = null;
			pressedBitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.speech_pressed);
		}
	}
	
	@Override
	public void onTextResult(String text) {
		int maxLength = controller.getMaxLength(SpeechToTextEditText.this);
		StringBuffer sb = new StringBuffer(editable);
		// 识别结果不超过输入框剩余可输入长度
		if(maxLength != 0){
			// The selected characters count as free, since they are replaced: with maxLength 10, 8
			// characters and selection 2..5, 10 - 8 + 3 = 5, so "abcdefg" becomes "abcde". A
			// negative value leaves the text uncut.
			int availableLength = maxLength - sb.length() + (selectionEnd - selectionStart);
			if(availableLength == 0){
				text = "";
			}else if(availableLength > 0 && text.length() > availableLength){
				text = text.substring(0, availableLength);
			}
		}
		// Empty text, from the recognizer or from cutting, leaves the field unchanged.
		if(text.length() > 0){
			// The replacement always uses the range saved at touch-down, and the controller sends
			// the full joined text each time.
			sb.replace(selectionStart, selectionEnd, text);
			setText(sb);
			setSelection(selectionStart + text.length());
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Recycling is safe to undo: onDraw calls loadBitmaps, which decodes them again if the
		// view is attached once more.
		if (normalBitmap != null && !normalBitmap.isRecycled()) {
			normalBitmap.recycle();
			normalBitmap = null;
		}

		if (pressedBitmap != null && !pressedBitmap.isRecycled()) {
			pressedBitmap.recycle();
			pressedBitmap = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		loadBitmaps();
		// The icon follows the controller's flag; the invalidate calls after start and stop
		// trigger this redraw.
		Bitmap bmp = controller.isListening() ? pressedBitmap : normalBitmap;
		canvas.drawBitmap(bmp, getWidth() - iconWidth, getHeight()
				- iconHeight, new Paint());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isTouchIcon = event.getX() > getWidth() - iconWidth
				&& event.getY() > getHeight() - iconWidth;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!isTouchIcon) {
				break;
			}
			// Listening starts only if the permission is already granted; otherwise the press does
			// nothing further.
			if (controller.checkRecordPermission(activity)) {
				saveSelection();
				controller.startListening();
				invalidate();
			}else {
				break;
			}
			break;
		case MotionEvent.ACTION_UP:
			// A release anywhere stops recognition; stopListening does nothing if it was not
			// listening.
			controller.stopListening();
			invalidate();
			break;
		}
		// The event still reaches EditText, so focus and cursor handling keep working.
		return super.onTouchEvent(event);
	}
	
	public void setIzBaseActivity(Activity activity){
		this.activity = activity;
	}
	
	public void setPaddingBottom(int padding){
		this.paddingBottom = padding;
	}
	
	
	public void setPaddingRight(int padding){
		this.paddingRight = padding;
	}
}
