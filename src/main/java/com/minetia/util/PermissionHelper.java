/*
 * Checks runtime permissions and requests only the missing ones. callPhone uses the same check to
 * gate a direct call to the service number.
 */
package com.minetia.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.tellevan.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限: 申请缺少的权限, 拨打客服电话.
 */
public class PermissionHelper {

	/** 客服电话 */
	private static final String SERVICE_PHONE = "4001234567";

	private static final int REQUEST_CALL_PHONE = 0;

	/**
	 * 申请尚未授予的权限.
	 *
	 * @return 全部已授予时返回true; 有缺少的权限时发起申请并返回false
	 */
	public static boolean requestPermissionsIfMissing(Activity activity, int requestCode, String[] permissions) {
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			// Only permissions not yet granted are collected, so an empty array or a fully granted
			// set returns true without showing any dialog.
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			return true;
		}
		// The outcome arrives later in the activity's onRequestPermissionsResult under
		// requestCode; this method does not wait for it.
		ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
		return false;
	}

	/**
	 * 拨打客服电话, 没有电话权限时先申请.
	 */
	public static void callPhone(Activity activity) {
		if (!requestPermissionsIfMissing(activity, REQUEST_CALL_PHONE, new String[] { Manifest.permission.CALL_PHONE })) {
			// The call is not retried after the request. The user must trigger callPhone again
			// once the permission is granted.
			ToastUtil.show("请开启电话权限");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + SERVICE_PHONE));
		activity.startActivity(intent);
	}
}
