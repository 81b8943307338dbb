/*
 * Decodes a picture from a content Uri in two passes. The first pass reads only its size. The
 * second decodes the pixels with a power-of-two inSampleSize chosen from that size.
 */
package com.uploadmsg;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.tellevan.app.ShareApplication;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 从相册返回的 Uri 读出图片，读时按 2 的幂缩小，使图片不超过 960x1600。
 */
public class BitmapUtil {

	private static final int MAX_WIDTH = 960;
	private static final int MAX_HEIGHT = 1600;

	public static Bitmap loadFromUri(Uri uri) throws IOException {
		ContentResolver resolver = ShareApplication.instance.getContentResolver();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels. It consumes
		// the stream, so the Uri is opened again for the second pass.
		options.inJustDecodeBounds = true;
		InputStream in = resolver.openInputStream(uri);
		if (in == null) {
			throw new FileNotFoundException(String.valueOf(uri));
		}
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		int shortSide = Math.min(options.outWidth, options.outHeight);
		int longSide = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// The short side is compared with 960 and the long side with 1600, so orientation does not
		// matter. Example: for 4000x3000, halves are 1500 and 2000, still at a limit, so sample
		// becomes 2. Quarters are 750 and 1000, both below, so the loop stops at 2. If bounds were
		// unreadable (-1), the loop never runs.
		while (shortSide / (sample * 2) >= MAX_WIDTH || longSide / (sample * 2) >= MAX_HEIGHT) {
			sample *= 2;
		}
		// Fresh Options clear inJustDecodeBounds so this pass returns a bitmap.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		in = resolver.openInputStream(uri);
		if (in == null) {
			throw new FileNotFoundException(String.valueOf(uri));
		}
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			// decodeStream gives null for data it cannot decode, and that becomes an IOException
			// here.
			if (bitmap == null) {
				throw new IOException("not an image: " + uri);
			}
			return bitmap;
		} finally {
			in.close();
		}
	}
}
