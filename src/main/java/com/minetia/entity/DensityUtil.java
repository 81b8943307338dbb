package com.minetia.entity;

import android.content.Context;

/**
 * dp 与像素的换算。
 */
public class DensityUtil {

	/** dp 转为像素（四舍五入） */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
