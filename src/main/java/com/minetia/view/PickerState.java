/*
 * Plain holder for one pie slice: a label, a float and an int. PieChartView sums the positive
 * float values to size the slices and paints each slice with the int as its color.
 */
package com.minetia.view;

/**
 * 饼图的一块：标签、占比数值（offsetX）和颜色（selectedIndex）。
 */
public class PickerState {

	private String label;
	private float offsetX;
	private int selectedIndex;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public float getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
}
