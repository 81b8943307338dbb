/*
 * Wraps toasts, the loading dialog and a connectivity check behind static methods. The overloads
 * without a context use ShareApplication.instance, so that must be set before they run. Every
 * toast goes through the private show, which hops to the main thread when called from another
 * thread.
 */
package com.tellevan.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tellevan.app.ShareApplication;
import com.tellevan.dialog.LoadingDialog;

/**
 * 提示工具：Toast 提示、加载进度框、网络是否可用。
 */
public class ToastUtil {

	/** 短时提示 */
	public static void show(String text) {
		show(ShareApplication.instance, text, Toast.LENGTH_SHORT);
	}

	/** 短时提示，文字取自字符串资源 */
	public static void show(int resId) {
		// The text is resolved on the calling thread, then takes the same path as show(String).
		show(ShareApplication.instance.getString(resId));
	}

	public static void show(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	/** 长时提示 */
	public static void showLong(String text) {
		show(ShareApplication.instance, text, Toast.LENGTH_LONG);
	}

	private static void show(final Context context, final String text, final int duration) {
		// Toast 只能在主线程显示，后台线程调用时转到主线程
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, duration).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, duration).show();
				}
			});
		}
	}

	/** 显示加载进度框 */
	public static void showProgress(Context context, String message) {
		// Any dialog already showing is closed first by LoadingDialog.show.
		LoadingDialog.show(context, message);
	}

	/** 关闭加载进度框 */
	public static void dismissProgress() {
		LoadingDialog.dismiss();
	}

	/** 是否有可用的网络连接 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			// A missing connectivity service is reported as no network.
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active. A network that is still
		// connecting also counts as unavailable.
		return info != null && info.isConnected();
	}
}
