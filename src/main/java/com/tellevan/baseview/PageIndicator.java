package com.tellevan.baseview;

import android.support.v4.view.ViewPager;

/**
 * 跟随 ViewPager 翻页的页码指示器.
 */
public interface PageIndicator {

	/** 绑定 ViewPager, 其 adapter 需已设置 */
	void setViewPager(ViewPager view);
}
