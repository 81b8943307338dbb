/*
 * Holds the application context, a target edge size in pixels and an image cache that stays null
 * until setImageCache is called.
 */
package com.tellevan.util;

import android.content.Context;

/**
 * 图片获取器：记住目标边长（像素）和使用的图片缓存。
 */
public class ImageFetcher {

	private final Context context;
	private final int imageSize;
	private ImageCache imageCache;

	public ImageFetcher(Context context, int imageSize) {
		this.context = context.getApplicationContext();
		this.imageSize = imageSize;
	}

	public void setImageCache(ImageCache imageCache) {
		this.imageCache = imageCache;
	}
}
