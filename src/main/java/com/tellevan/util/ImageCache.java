/*
 * Keeps one memory-plus-disk image cache per name in a static map, so every caller asking for the
 * same name shares one instance. findOrCreateCache is the only way to obtain one. The private
 * constructor sizes the LruCache in kilobytes and creates the disk directory under the app cache
 * dir.
 */
package com.tellevan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片缓存：内存中的 LruCache 加上应用缓存目录下的磁盘目录，按名字共享同一份。
 */
public class ImageCache {

	private static final Map<String, ImageCache> caches = new HashMap<String, ImageCache>();

	private final LruCache<String, Bitmap> memoryCache;
	private final File diskCacheDir;

	/**
	 * 缓存参数：名字（也是磁盘目录名）和内存缓存大小（KB），默认为可用内存的 1/8
	 */
	public static class ImageCacheParams {
		public String uniqueName;
		/**
		 * Example: a 256 MB heap limit gives 262144 KB / 8 = 32768 KB.
		 */
		public int memCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);

		public ImageCacheParams(String uniqueName) {
			this.uniqueName = uniqueName;
		}
	}

	private ImageCache(Context context, ImageCacheParams params) {
		memoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Measures entries in KB to match memCacheSize. The LruCache default would count
				// each bitmap as 1.
				return bitmap.getByteCount() / 1024;
			}
		};
		diskCacheDir = new File(context.getCacheDir(), params.uniqueName);
		if (!diskCacheDir.exists()) {
			diskCacheDir.mkdirs();
		}
	}

	/** 取名字相同的已有缓存，没有则新建 */
	public static synchronized ImageCache findOrCreateCache(Context context, ImageCacheParams params) {
		// A later call with the same name returns the first cache, and its new params are ignored.
		ImageCache cache = caches.get(params.uniqueName);
		if (cache == null) {
			// The application context is kept instead of the caller's, since the cache lives in a
			// static map.
			cache = new ImageCache(context.getApplicationContext(), params);
			caches.put(params.uniqueName, cache);
		}
		return cache;
	}
}
