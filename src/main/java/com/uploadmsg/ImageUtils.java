/*
 * Prepares images for upload. scaleBitmapToBytes shrinks a bitmap and encodes it as JPEG at
 * quality 80. saveBytesToFile writes bytes into a directory under external storage named by a
 * string resource, creating the directory when needed, and returns the file.
 */
package com.uploadmsg;

import android.graphics.Bitmap;
import android.os.Environment;

import com.minetia.shunyu.R;
import com.tellevan.app.ShareApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩与保存：压缩后的图片存到外部存储的缓存目录（R.string.cache_dir）下，待上传。
 */
public class ImageUtils {

	/** 压缩后图片的最大宽高 */
	private static final int MAX_WIDTH = 480;
	private static final int MAX_HEIGHT = 800;
	private static final int JPEG_QUALITY = 80;

	/**
	 * 把图片按比例缩到 480x800 以内，再压成 JPEG。
	 */
	public static byte[] scaleBitmapToBytes(Bitmap bitmap) {
		if (bitmap == null) {
			throw new IllegalArgumentException("bitmap is null");
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The short side is fitted to 480 and the long side to 800, and the image is never
		// enlarged. Example: 1000x2000 gives min(0.48, 0.4) = 0.4, so the result is 400x800.
		float scale = Math.min(1f, Math.min((float) MAX_WIDTH / Math.min(width, height),
				(float) MAX_HEIGHT / Math.max(width, height)));
		Bitmap scaled = bitmap;
		if (scale < 1f) {
			// Math.max(1, ...) keeps a very thin image from rounding a side down to zero.
			scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
					Math.max(1, Math.round(height * scale)), true);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		scaled.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		// Only the temporary scaled copy is recycled, so the caller's bitmap stays usable.
		if (scaled != bitmap) {
			scaled.recycle();
		}
		return out.toByteArray();
	}

	/**
	 * 把数据写到缓存目录下的 fileName（以 "/" 开头的文件名），返回该文件。
	 */
	public static File saveBytesToFile(String fileName, byte[] data) throws IOException {
		if (data == null || fileName == null) {
			throw new IllegalArgumentException("no data or file name");
		}
		File dir = new File(Environment.getExternalStorageDirectory() + "/"
				+ ShareApplication.instance.getResources().getString(R.string.cache_dir));
		// mkdirs returning false also covers a missing or unwritable external storage, which ends
		// in an IOException.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("can't create " + dir);
		}
		// A leading slash is stripped so the name is always taken relative to dir.
		File file = new File(dir, fileName.startsWith("/") ? fileName.substring(1) : fileName);
		// An existing file with the same name is overwritten.
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
			out.flush();
		} finally {
			out.close();
		}
		return file;
	}
}
