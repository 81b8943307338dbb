/*
 * Application subclass that publishes itself and an initialized ImageLoader through static fields
 * during onCreate, so code elsewhere can read them without a Context. onCreate runs before any
 * activity is created. It also sets PrefsUtil.context.
 */
package com.tellevan.app;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.prefs.PrefsUtil;
import com.tellevan.util.ImageFetcher;

/**
 * 应用的公共 Application：保存全局实例、调试开关和图片加载器。
 */
public class ShareApplication extends Application {

	/** 全局实例，onCreate 时赋值，当作应用 Context 使用 */
	public static ShareApplication instance;

	/** 调试开关，打开时输出调试日志 */
	public static boolean debug = false;

	/** Universal-Image-Loader 的图片加载器，onCreate 时初始化 */
	public static ImageLoader imageLoader;

	/** 第一个 BaseFragmentActivity 创建的共享图片获取器 */
	public static ImageFetcher imageFetcher;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		PrefsUtil.context = this;

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * 当前应用的版本名（manifest 的 versionName），取不到时返回 ""
	 */
	public static String getVersionName() {
		try {
			PackageInfo info = instance.getPackageManager().getPackageInfo(
					instance.getPackageName(), 0);
			// A null versionName becomes ""; any exception, such as a missing package entry, is
			// printed and also gives "".
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
