package com.minetia.image;

import android.graphics.Bitmap;

import com.c.a.b.a.d;
import com.c.a.b.c_2;

/*********************************************************************
 * @ClassName ImageOptions
 * @Description : 设置图片
 **********************************************************************/
public class ImageOptions {

	/**
	 * 建立显示图片配置
	 */
	public static c_2 createDisplayOptions() {
		return new c_2.a_2().b(true).c(true)
				.a(d.EXACTLY_STRETCHED)
				.a(Bitmap.Config.RGB_565)
				.c(true).a(true).a(new com.c.a.b.c.b_2(100)).a();
	}
}
