/*
 * Keeps at most one non-cancelable progress dialog, held in a static field. show replaces any
 * existing dialog and must run where a Dialog can be created. dismiss clears it from any thread by
 * routing the work to the main looper.
 */
package com.tellevan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.minetia.shunyu.R;

/**
 * 加载进度框：转圈加提示文字，同一时间只显示一个。
 */
public class LoadingDialog {

	private static Dialog dialog;

	/** 显示进度框，已有进度框时先关闭 */
	public static void show(Context context, String message) {
		// Closing first keeps an earlier dialog from staying on screen with nothing left
		// referencing it.
		dismissNow();
		Dialog d = new Dialog(context, R.style.LoadingDialogStyle);
		d.setContentView(R.layout.dialog_loading);
		((TextView) d.findViewById(R.id.loading_message)).setText(message);
		d.setCancelable(false);
		d.show();
		dialog = d;
	}

	/** 关闭进度框，可在任意线程调用 */
	public static void dismiss() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			dismissNow();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					dismissNow();
				}
			});
		}
	}

	private static void dismissNow() {
		if (dialog == null) {
			return;
		}
		try {
			// 页面已关闭时 dismiss 会抛异常，忽略即可
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared even when dismiss threw, so the next show starts fresh.
		dialog = null;
	}
}
