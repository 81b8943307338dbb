/*
 * Gives Volley's ImageLoader an in-memory, least-recently-used bitmap cache.
 */
package com.minetia.image;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 图片缓存
 */
public class LruImageCache implements ImageLoader.ImageCache {
	/**
	 * The 10 MiB limit counts bytes, because sizeOf returns bytes. A 100x100 ARGB_8888 bitmap
	 * costs 400 × 100 = 40,000.
	 */
	private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(10 * 1024 * 1024) {
		protected int calculateSize(String key, Bitmap bitmap) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}

		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return calculateSize(key, bitmap);
		}
	};

	@Override
	public Bitmap getBitmap(String key) {
		return cache.get(key);
	}

	@Override
	public void putBitmap(String key, Bitmap bitmap) {
		cache.put(key, bitmap);
	}
}
