/*
 * Runtime-permission helpers: one collects the permissions not yet granted, and the other asks the
 * user for exactly those and reports whether they were all granted already.
 */
package com.minetia.approve.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * 校验指定的permissions权限,权限检验通过返回true,否则则返回false
     */
    public static boolean checkPermissions(Context context,
                                           List<String> needPermissions,
                                           String... permissions) {
        // A null list is replaced by a local one, so the caller gets the outcome only through the
        // boolean.
        if (needPermissions == null) {
            needPermissions = new ArrayList<>();
        }
        for (String perm : permissions) {
            if (ActivityCompat.checkSelfPermission(context, perm)
                    != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(perm);
            }
        }
        // The list is only appended to, never cleared, so any entries it already held make the
        // result false; with no permissions passed and an empty list the result is true.
        return needPermissions.size() == 0;
    }

    /**
     * 请求指定的权限权限
     */
    public static boolean requestPermissions(android.app.Activity activity,
                                             int requestCode,
                                             String... permissions) {
        List<String> needPermissions = new ArrayList<>();
        // Only the missing permissions collected here are requested. false means a request dialog
        // was started, and the outcome arrives later through the activity's permission callback
        // with requestCode.
        if (!checkPermissions(activity.getApplication(), needPermissions, permissions)) {
            ActivityCompat.requestPermissions(activity, needPermissions.toArray(new String[needPermissions.size()]), requestCode);
            return false;
        }
        return true;
    }
}
