/*
 * Launch screen that prepares the app and then routes to the next screen. onCreate starts the
 * Umeng push agent unless p_push_setting is set, then runs startInit. startInit derives a device
 * id from the push registration id, starts background syncs for a logged-in user, sets a default
 * portal address and checks storage permission. Once storage access is granted, it creates the
 * cache directory and three seconds later goToNextScreen picks the following screen. A refused
 * permission closes the activity.
 */
package com.minetia.part_ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.prefs.PrefsUtil;
import com.minetia.bean.MD5;
import com.minetia.entity.MinetiaApplication;
import com.minetia.part_activiy.HelpActivity;
import com.minetia.part_asynctask.CityListTask;
import com.minetia.part_asynctask.StandardExpenseSyncThread;
import com.minetia.part_asynctask.TravelListTask;
import com.minetia.part_asynctask.UnitListTask;
import com.minetia.shunyu.R;
import com.tellevan.app.ShareApplication;
import com.tellevan.baseui.BaseInitAcitvity;
import com.tellevan.util.ToastUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.way.pattern.UnlockGesturePasswordActivity;

import java.io.File;
import java.util.Set;

public class InitAcitvity extends BaseInitAcitvity {
    /**
     * Assigned only when p_push_setting is false. goToNextScreen reads it inside a try, so a null
     * agent just leaves usertoken unchanged.
     */
    private PushAgent pushAgent;

    @Override
    public void onInitDone() {
    }

    /**
     * Ties the storage permission request to handlePermissionResult, which drops results carrying
     * any other code.
     */
    private int permissionRequestCode = 123;    //用于申请存储权限的 请求码
    /**
     * Message 1001 advances to the next screen. Message 1004 shows a server error if the network
     * is up, or a network error if it is not, and closes the activity in both cases. The delayed
     * goToNextScreen runnables posted below also run on this handler.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    goToNextScreen();
                    break;

                case 1004://访问服务器出错
                    if (ToastUtil.isNetworkAvailable(InitAcitvity.this)) {
                        ToastUtil.show(R.string.server_error);
                        InitAcitvity.this.finish();
                    } else {
                        ToastUtil.show(R.string.network_error);
                        InitAcitvity.this.finish();
                        return;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    int counter = 0;

    /**
     * initactivity用于 产生 deviceToken ,并且生成本地目录
     */
    boolean initialized = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init);

        try {
            // Push is set up only when this preference is false, so setting it to true turns push
            // off.
            if (!PrefsUtil.getBoolean("p_push_setting")) {
                pushAgent = PushAgent.getInstance(InitAcitvity.this);
                pushAgent.setNotificationPlaySound(1);//load the sound
                pushAgent.onAppStart();
                pushAgent.enable();

                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    Set<String> keys = bundle.keySet();
                    for (String key : keys) {
                        String value = bundle.getString(key);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Kept in its own try so that a failure in push setup above does not stop initialization.
        try {
            startInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 获取手机机身唯一识别码信息
     */
    public void startInit() {
        try {
            // The device id is the MD5 of the package name followed by the push registration id.
            // It is stored under p_app_setting, read back and copied to usernameudid, which the
            // request threads send as active_uid.
            String apptoken = UmengRegistrar.getRegistrationId(this);
            apptoken = MD5.MD5Encode(ShareApplication.instance.getPackageName() + apptoken);
            PrefsUtil.putString("p_app_setting", apptoken);

            String str = PrefsUtil.getString("p_app_setting");
            PrefsUtil.putString("usernameudid", str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The four sync jobs run on the shared cached thread pool only for a logged-in user. They
        // start before the permission check and do not wait for it.
        if (PrefsUtil.getBoolean("p_user_login")) {
            MinetiaApplication.cachedThreadPool.execute(new StandardExpenseSyncThread(this, ""));//同步差标
            MinetiaApplication.cachedThreadPool.execute(new CityListTask(this, ""));//同步城市
            MinetiaApplication.cachedThreadPool.execute(new UnitListTask(this, ""));//同步法人
            MinetiaApplication.cachedThreadPool.execute(new TravelListTask(this, "", null));//同步行程
        }

        // An unset or empty usermyurl gets a fixed default address.
        if (PrefsUtil.getString("usermyurl") == null
                || PrefsUtil.getString("usermyurl").equals("")) {
            PrefsUtil.putString("usermyurl", "http://portal.example");
        }

        checkStoragePermission();
    }

    /**
     * Either creates the cache directory and schedules the next screen, or requests
     * WRITE_EXTERNAL_STORAGE with code 123 and leaves the rest to onRequestPermissionsResult.
     */
    public void checkStoragePermission() {
        //1.首先检测权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {//表示未授权时
            //进行授权
            ActivityCompat.requestPermissions(InitAcitvity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    permissionRequestCode);
        } else {
            // 执行正常流程
            File savePath = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.cache_dir) + "/");
            if (!savePath.exists()) {
                savePath.mkdirs();
            }
            // The 3000 ms delay keeps the launch layout on screen for three seconds before
            // goToNextScreen runs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToNextScreen();
                }
            }, 3000L);
        }
    }


    /**
     * @param paramInt
     * @param grantResults <p>
     *                     回调结果处理
     */
    @Override
    public void onRequestPermissionsResult(int paramInt, @NonNull String[] paramArrayOfString, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(paramInt, paramArrayOfString, grantResults);
        handlePermissionResult(paramInt, grantResults);
    }

    /**
     * Ignores results for any request code other than 123. Only the first entry of grantResults is
     * checked, where 0 is PackageManager.PERMISSION_GRANTED. An empty array counts as refused: a
     * toast is shown and the activity closes.
     */
    private void handlePermissionResult(int paramInt, int[] grantResults) {
        if (paramInt != permissionRequestCode) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == 0) {//判断是否获取到存储权限
            // 检查储存权限OK后，
            File savePath = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.cache_dir) + "/");
            if (!savePath.exists()) {
                savePath.mkdirs();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToNextScreen();
                }
            }, 3000L);
        } else {//未获取到权限导致不能执行下一步
            ToastUtil.show("获取权限失败,应用未能正常运行,请手动设置应用存储权限");
            finish();
        }
    }


    /**
     * Saves the push agent's registration id as usertoken, which LogoutThread sends as
     * device_token, and then picks the next screen. A logged-in user with usergpaw set goes to
     * LeftOrRightActivity, other logged-in users go to the gesture unlock screen, and everyone
     * else goes to HelpActivity. finish removes this activity so Back does not return to it.
     */
    @Override
    public void goToNextScreen() {
        try {
            String apptoken = UmengRegistrar.getRegistrationId(this);
            PrefsUtil.putString("usertoken", pushAgent.getRegistrationId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent();
        if (PrefsUtil.getBoolean("p_user_login")) {
            if (PrefsUtil.getBoolean("usergpaw")) {
                intent.setClass(this, LeftOrRightActivity.class);
            } else {
                intent.setClass(this, UnlockGesturePasswordActivity.class);
            }
        } else {
            intent.setClass(this, HelpActivity.class);
        }
        startActivity(intent);
        finish();
    }

}
