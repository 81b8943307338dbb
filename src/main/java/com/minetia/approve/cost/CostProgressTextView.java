/*
 * A TextView that paints a blue horizontal bar instead of text. setProgress stores a maximum, a
 * minimum length and the current value and clears the text. onDraw turns these into a bar length
 * proportional to the view width, never shorter than the minimum.
 */
package com.minetia.approve.cost;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Class  CostProgressTextView.java
 * @Description: 显示预算内费用的条形
 */
public class CostProgressTextView extends TextView{
  private float maxValue;
  private float baseValue;
  private float progressValue;
  private Paint paint;

  public CostProgressTextView(Context context) {
    super(context);
    initPaint();
  }

  public CostProgressTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint();
  }

  private void initPaint() {
    paint = new Paint();
    paint.setColor(Color.BLUE);
  }

  /**
   * 设置进度
   * @param maxValue 最大的值
   * @param baseValue 最低的进度值(最小的进度像素长度)
   * @param progressValue 当前的进度值
   */
  public void setProgress(float maxValue, float baseValue, float progressValue) {
    this.maxValue = maxValue;
    this.baseValue = baseValue;
    this.progressValue = progressValue;
    // Clearing the text removes any label from behind the bar, and setText makes the view redraw
    // with the new values.
    setText("");
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int width = getWidth();
    int height = getHeight();
    // The minimum doubles as the length when maxValue is 0 or less, which avoids dividing by zero.
    float currentProgressWidth = baseValue;
    if (maxValue > 0) {
      // Example: width 400, value 75 and max 300 give a 100-pixel bar.
      currentProgressWidth = (progressValue / maxValue) * width;
    }

    if (currentProgressWidth < baseValue) {
      currentProgressWidth = baseValue;
    }
    // A stroke as thick as the view, drawn along its vertical middle, covers the full height like
    // a filled rectangle.
    paint.setStrokeWidth(getHeight());
    canvas.drawLine(0, height/2, currentProgressWidth, height/2, paint);
  }
}
