/*
 * Plain data holder for one slice: its color, its progress as a fraction of the full circle, a
 * label, an amount and a label text size. It does no checks, so a progress outside 0 to 1 is
 * stored as given.
 */
package com.minetia.view;

/**
 * 饼图 (ChartView) 的一块: 颜色、占比 (0~1)、标签、金额、标签字号。
 */
public class PieSlice {

	private int color;
	/** 占整圆的比例, 0~1 */
	private float progress;
	private String label;
	private float amount;
	private int textSize;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}
}
