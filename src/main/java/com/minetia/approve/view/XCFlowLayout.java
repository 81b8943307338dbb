/*
 * Arranges child views in left-to-right rows, wrapping to a new row when the next child plus its
 * horizontal margins would pass the available width. onMeasure walks the children once to size the
 * layout as its widest row by the sum of row heights. onLayout then applies the same wrap rule
 * against the final width, fills two parallel lists with the rows and places each child. Every
 * child must carry MarginLayoutParams for the casts in both passes to succeed.
 */
package com.minetia.approve.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** 
 * 流式布局
 */
public class XCFlowLayout extends ViewGroup {

	public XCFlowLayout(Context context) {
        this(context, null);
    }

    public XCFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XCFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Parallel lists that are rebuilt on each layout pass: rows.get(i) holds the views of row i,
     * and rowHeights.get(i) holds that row's tallest child height including vertical margins.
     */
    private List<List<View>> rows = new ArrayList<List<View>>();
    private List<Integer> rowHeights = new ArrayList<Integer>();

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //清除 原有记录
        rows.clear();
        rowHeights.clear();

        int width = getWidth();
        int lineWidth = 0;
        int lineHeight = 0;

        //record 一行内sub view
        List<View> lineViews = new ArrayList<View>();
        
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View childView = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
            int cWidth = childView.getMeasuredWidth();
            int cHeight = childView.getMeasuredHeight();

            // Example with width 300 and children taking 120, 120 and 100 pixels with margins: the
            // first two fit at 240, but the third would reach 340, so the current row is closed
            // and the third child starts a new one. If the very first child is already wider than
            // the layout, an empty row of height zero is recorded before it.
            if (cWidth + lineWidth + lp.leftMargin + lp.rightMargin > width) {
                //换行
                rowHeights.add(lineHeight);
                //刷新记录
                rows.add(lineViews);
                //换行 防止子view margin Top 也需要处理
                int newLineHeight = cHeight + lp.topMargin + lp.bottomMargin; //初始化
                lineWidth = 0;
                lineViews = new ArrayList<View>();
                lineHeight = newLineHeight; //下次汇总高度
            }

            lineWidth += cWidth + lp.leftMargin + lp.rightMargin;
            int chP = cHeight + lp.topMargin + lp.bottomMargin;
            lineHeight = Math.max(lineHeight, chP);

            lineViews.add(childView);
        }

        //最后一行数据
        rowHeights.add(lineHeight);
        rows.add(lineViews);

        int rowCount = rows.size();
        int left = 0;
        int top = 0;

        for (int i = 0; i < rowCount; i++) {
            //每行
            lineViews = rows.get(i);
            lineHeight = rowHeights.get(i);

            for (int j = 0; j < lineViews.size(); j++) {
                View childView = lineViews.get(j);
                // Gone children still counted in the row split above, but they are not positioned
                // and their width is not added to left.
                if (childView.getVisibility() == View.GONE) {
                    continue;
                }

                //跳过hidden view

                MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
                // Positions are relative to this layout's top-left corner and offset only by
                // margins. top grows by each row's full height, so the rows stack without overlap.
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + childView.getMeasuredWidth();
                int bc = tc + childView.getMeasuredHeight();
                childView.layout(lc, tc, rc, bc);

                left += childView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }

            left = 0;
            top += lineHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);

        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int cCount = getChildCount();
        int cWidth = 0;
        int cHeight = 0;

        int lineWidth = 0;
        int lineHeight = 0;

        //单行顶宽，，，多行叠高
        int mWidth = 0;
        int mHeight = 0;

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);

            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lP = (MarginLayoutParams) child.getLayoutParams();
            cWidth = child.getMeasuredWidth() + lP.leftMargin + lP.rightMargin;
            cHeight = child.getMeasuredHeight() + lP.topMargin + lP.bottomMargin;

            int chP = lineWidth + cWidth;
            if (chP > sizeWidth) {
                //开始换行
                mWidth = Math.max(mWidth, lineWidth);
                //汇总上一行高度
                mHeight += lineHeight;
                //换行 防止子view margin Top 也需要处理
                lineHeight = cHeight; //初始化
                lineWidth = cWidth;
            } else {
                lineHeight = Math.max(lineHeight, cHeight);
                lineWidth = chP;
            }

            // The last row is never closed by an overflow, so its width and height are folded in
            // after the final child. With no children, the content size stays 0 by 0.
            if (i == cCount - 1) {
                //最后一行数据
                mWidth = Math.max(mWidth, lineWidth);
                mHeight += lineHeight;
            }
        }

        // An EXACTLY spec keeps the given size; otherwise the content size is used, with 20 added
        // to the summed row heights.
        setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY ? sizeWidth : mWidth), (modeHeight == MeasureSpec.EXACTLY ? sizeHeight : mHeight + 20));
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get MarginLayoutParams this way, which the casts in onMeasure
        // and onLayout rely on.
        return new MarginLayoutParams(getContext(), attrs);
    }

}
