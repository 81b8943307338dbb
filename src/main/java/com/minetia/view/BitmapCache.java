/*
 * Decodes an image file in two passes: first the bounds only, then the pixels at a power-of-two
 * sample size chosen from those bounds.
 */
package com.minetia.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按目标尺寸读取本地图片：先只读尺寸，再按 2 的幂缩小采样，避免整张大图占满内存。
 */
public class BitmapCache {

	/**
	 * 读取 path 处的图片，缩小到不小于 reqWidth x reqHeight 的最小采样；读不出时返回 null
	 */
	public static Bitmap getBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		int sampleSize = 1;
		if (options.outWidth > 0 && options.outHeight > 0) {
			// Doubling stops before either side would fall below the request. Example: a 4000x3000
			// image with a 1000x700 request accepts 2 (2000x1500), then 4 (1000x750), rejects 8
			// (500x375), and decodes at 4.
			while (options.outWidth / (sampleSize * 2) >= reqWidth
					&& options.outHeight / (sampleSize * 2) >= reqHeight) {
				sampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
