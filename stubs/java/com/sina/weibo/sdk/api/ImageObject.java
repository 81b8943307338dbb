// Stand-in for the Weibo SDK's image object of a share message.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
	public Bitmap bitmap;

	/** Sets the image to share. */
	public void a(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
