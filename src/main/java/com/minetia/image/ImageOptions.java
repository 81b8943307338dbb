/*
 * Builds the Universal Image Loader display settings used for pictures.
 */
package com.minetia.image;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/*********************************************************************
 * @ClassName ImageOptions
 * @Description : 设置图片
 **********************************************************************/
public class ImageOptions {

	/**
	 * 建立显示图片配置
	 */
	public static DisplayImageOptions createDisplayOptions() {
		// Images are cached in memory and on disk, stretched to the exact view size and decoded as
		// RGB_565 (two bytes per pixel, no alpha). The view is cleared before loading and the
		// picture fades in over 100 ms.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true).resetViewBeforeLoading(true).displayer(new FadeInBitmapDisplayer(100)).build();
	}
}
