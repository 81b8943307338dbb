/*
 * Keeps a delete icon in the right compound-drawable slot in step with focus, text length and the
 * enabled flag. updateIcon is called from focus changes, text changes and disableDelete, and a
 * touch released over that slot clears the text.
 */
package com.minetia.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带删除按钮的输入框：有焦点且有内容时在右侧显示删除图标，点击图标清空内容。
 * disableDelete() 之后不再显示删除图标（只读表单使用）。
 */
public class EditTextWithDelete extends EditText implements TextWatcher {

	private Drawable deleteIcon;
	private boolean deleteEnabled = true;

	public EditTextWithDelete(Context context) {
		super(context);
		init();
	}

	public EditTextWithDelete(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditTextWithDelete(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		deleteIcon = getContext().getResources().getDrawable(android.R.drawable.ic_delete);
		deleteIcon.setBounds(0, 0, deleteIcon.getIntrinsicWidth(), deleteIcon.getIntrinsicHeight());
		addTextChangedListener(this);
		// The watcher is registered only after the superclass constructor, so text set during that
		// constructor is never seen by it; this call sets the starting state.
		updateIcon();
	}

	/** 隐藏并停用删除图标 */
	public void disableDelete() {
		deleteEnabled = false;
		updateIcon();
	}

	private void updateIcon() {
		boolean show = deleteEnabled && isFocused() && length() > 0;
		Drawable[] d = getCompoundDrawables();
		// The left, top and bottom drawables are passed back unchanged, so only the right slot is
		// controlled here.
		setCompoundDrawables(d[0], d[1], show ? deleteIcon : null, d[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The hit area is one icon-width strip just inside the right padding. A release there
			// clears the text and consumes the event.
			int left = getWidth() - getPaddingRight() - deleteIcon.getIntrinsicWidth();
			if (event.getX() >= left) {
				// Clearing triggers afterTextChanged, which hides the icon again.
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		updateIcon();
	}
}
