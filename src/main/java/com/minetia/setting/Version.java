/*
 * Shows the installed version and checks the server for a newer one. onCreate starts
 * CheckVersionTask, which fetches version data in the background and sends a message to
 * updateHandler so the label reads either new version or latest version. Tapping the first item
 * runs UpdateTask, which repeats the request and, when the server version is higher, offers a
 * dialog that opens the download address. The other three items open SettingArticleActivity, each
 * with its own page id. Both tasks compare the server's app_version number with the installed
 * version name after removing its dots.
 */
package com.minetia.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.minetia.artivleactivity.BaseFragmentActivity;
import com.minetia.shunyu.R;
import com.prefs.PrefsUtil;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Listitem;
import com.tellevan.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

//版本信息
public class Version extends BaseFragmentActivity implements View.OnClickListener {

    TextView versionCodeView;
    TextView versionUpText;

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Stays 0 for item1 and unknown ids, but the page extra is only sent when an intent was
        // built.
        int cstType_id = 0;
        switch (v.getId()) {
            case R.id.item2:
                intent = new Intent();
                intent.setClass(Version.this, SettingArticleActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("position", "0");
                intent.putExtra("typemark","kaizhi");
                // The three article items differ only in the page id sent under BUNDLE_KEY_PAGE.
                cstType_id = 202;
                break;
            case R.id.item3:
                intent = new Intent();
                intent.setClass(Version.this, SettingArticleActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("position", "0");
                intent.putExtra("typemark","kaizhi");
                cstType_id = 205;
                break;
            case R.id.item4:
                intent = new Intent();
                intent.setClass(Version.this, SettingArticleActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("position", "0");
                intent.putExtra("typemark","kaizhi");
                cstType_id = 206;
                break;
            case R.id.item1:
                // showUpdateDialog closes the progress dialog shown here.
                ToastUtil.showProgress(this, "正在更新");
                new UpdateTask().execute();
                break;
        }
        if (intent != null) {
            intent.putExtra("BUNDLE_KEY_PAGE", cstType_id);
            startActivity(intent);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle save) {
        super.onCreate(save);
        setContentView(R.layout.activity_st_version);
        findViewById(R.id.item1).setOnClickListener(this);
        findViewById(R.id.item2).setOnClickListener(this);
        findViewById(R.id.item3).setOnClickListener(this);
        findViewById(R.id.item4).setOnClickListener(this);
        versionUpText = (TextView) findViewById(R.id.version_up_text);
        versionCodeView = ((TextView) findViewById(R.id.version_code));
        versionCodeView.setText("版本号:" + ShareApplication.getVersionName());
        // Runs on every creation with no progress dialog; its result only changes versionUpText.
        new CheckVersionTask().execute();
    }

    /**
     * Created on the main thread, so handleMessage updates the label on the UI thread. Code 1001
     * means a newer version and 1004 means latest; other codes are ignored.
     */
    Handler updateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    versionUpText.setText("有新版本");
                    break;
                case 1004:
                    versionUpText.setText("最新版本");
                    break;
            }
        }
    };

    /**
     * 查看提醒事件
     */
    public void showTime(View v) {
        String times = PrefsUtil
                .getString("p_alarm_time_setting");
        // A missing or empty setting returns without a toast and without opening FeedBack.
        if (times == null || "".equals(times)) {
            return;
        }
        // The stored value must contain a space, with a time of at least 5 characters as the
        // second token; a second token of "08:30:00" shows "08:30". Other shapes throw.
        String[] s = times.split(" ");
        ToastUtil.show("提醒时间：" + s[1].substring(0, 5) + "\nUID: "
                + PrefsUtil.getString("p_user_setting") + "\nA M: " + "1.0.0");
        Intent intent = new Intent();
        // FeedBack opens after the toast.
        intent.setClass(Version.this, FeedBack.class);
        startActivity(intent);
    }

    public void things(View v) {
        // Only the title back button finishes the screen; other views are ignored.
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }

    /*
    * 检查版本更新
    */
    class CheckVersionTask extends AsyncTask<Void, Void, HashMap<String, Object>> {

        /**
         * 获取版本更新信息
         */
        protected HashMap<String, Object> requestVersionInfo(Void... Void) {
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            BasicNameValuePair platform = new BasicNameValuePair("platform",
                    "android");
            BasicNameValuePair packageName = new BasicNameValuePair(
                    "packageName", getApplication().getPackageName());
            parameters.add(platform);
            parameters.add(packageName);
            HashMap<String, Object> results = new HashMap<String, Object>();
            try {
                String jsonString = null;
                // A blocking GET, which is why it runs from doInBackground.
                jsonString = HttpUtil.get(ApiPaths.appVersionAndroidUrl);
                if (ShareApplication.debug)
                    System.out.println("版本更新返回:" + jsonString);
                // A JSON error from the JSONObject constructor propagates here and makes this
                // method return null. Errors while reading fields are caught inside
                // parseVersionInfo.
                Listitem responseItem = parseVersionInfo(jsonString);
                results.put("responseCode", responseItem.nid);
                results.put("results", responseItem);

            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return results;
        }

        /**
         * 根据服务器返回的结果显示版本状态
         */
        protected void handleVersionInfo(HashMap<String, Object> results) {
            super.onPostExecute(results);
            ToastUtil.dismissProgress();
            // Without a network, a toast is shown and the label stays unchanged.
            if (!ToastUtil.isNetworkAvailable(Version.this)) {
                ToastUtil.show(R.string.network_error);
                return;
            }
            // A failed request is shown as latest version, the same as a result that is not newer.
            if (results == null) {
                updateHandler.sendEmptyMessage(1004);
            } else {
                if ("1".equals(results.get("responseCode"))) {
                    // 有新版本,并显示提示语'有新版本'
                    updateHandler.sendEmptyMessage(1001);
                } else {
                    // 最新版本，并显示提示语'最新版本'
                    updateHandler.sendEmptyMessage(1004);
                }
            }
        }

        /* 解析Http服务器返回的json结果
         */
        public Listitem parseVersionInfo(String result) throws JSONException {
            JSONObject resultObj = new JSONObject(result);
            Listitem item = new Listitem();
            String currentVersion = ShareApplication
                    .getVersionName().replace(".", "");
            // "0" remains when app_version is missing or cannot be parsed; callers treat only "1"
            // as a newer version.
            item.nid = "0";
            try {
                if (resultObj.has("app_version")) {
                    item.title = resultObj.getString("app_version");
                    // A non-numeric value throws NumberFormatException, caught below. nid stays
                    // "0", and app_url is not read because the try block ends at the throw.
                    item.nid = Integer.parseInt(item.title) > Integer
                            .parseInt(currentVersion) ? "1" : "3";
                }
                if (resultObj.has("app_url")) {
                    item.des = resultObj.getString("app_url");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return item;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return requestVersionInfo(new Void[]{});
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            // onPostExecute runs on the main thread, so the network check and handler message
            // happen there.
            handleVersionInfo(result);
        }
    }

    /*
    * 手动检查版本更新
    * */
    class UpdateTask extends AsyncTask<Void, Void, HashMap<String, Object>> {

        /**
         * 获取版本更新信息
         */
        protected HashMap<String, Object> requestVersionInfo(Void... Void) {
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            BasicNameValuePair platform = new BasicNameValuePair("platform",
                    "android");
            BasicNameValuePair packageName = new BasicNameValuePair(
                    "packageName", getApplication().getPackageName());
            parameters.add(platform);
            parameters.add(packageName);
            HashMap<String, Object> results = new HashMap<String, Object>();
            try {
                String jsonString = null;
                // Same endpoint and parsing as CheckVersionTask, but the result drives a dialog
                // instead of the label.
                jsonString = HttpUtil.get(ApiPaths.appVersionAndroidUrl);
                if (ShareApplication.debug)
                    System.out.println("版本更新返回:" + jsonString);
                Listitem responseItem = parseVersionInfo(jsonString);
                results.put("responseCode", responseItem.nid);
                results.put("results", responseItem);

            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return results;
        }

        /* * 根据HashMap,显示升级信息
         */
        protected void showUpdateDialog(HashMap<String, Object> results) {
            super.onPostExecute(results);
            // Closes the progress dialog shown by the item1 click.
            ToastUtil.dismissProgress();
            // Without a network, only a toast is shown and no dialog appears.
            if (!ToastUtil.isNetworkAvailable(Version.this)) {
                ToastUtil.show(R.string.network_error);
                return;
            }
            // A failed request, or a screen left while it ran, closes the progress dialog with
            // no message.
            if (results == null || isFinishing()) {
                return;
            }
            // Only "1" opens the dialog; "0" and "3" both fall to the latest-version toast.
            if ("1".equals(results.get("responseCode"))) {
                // 有新版本

                final Listitem item = (Listitem) results
                        .get("results");
                new AlertDialog.Builder(Version.this)
                        .setIcon(null)
                        .setMessage("检测有更新，是否更新")
                        .setPositiveButton("是",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        // item.des holds the app_url from the server reply.
                                        Uri uri = Uri.parse(item.des);
                                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                                uri);
                                        try {
                                            // When no activity can handle the address,
                                            // startActivity throws and the catch asks the user to
                                            // install a browser.
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            ToastUtil.show("请安装浏览器");
                                            e.printStackTrace();
                                        }
                                    }
                                })
                        .setNegativeButton("否",
                                new DialogInterface.OnClickListener() {
                                    // Choosing No only closes the dialog, which AlertDialog
                                    // buttons do by default.
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                    }
                                }).create().show();
            } else {
                ToastUtil.show("你现在是最新版本");
            }
        }

        /* 解析Http服务器返回的json结果
         */
        public Listitem parseVersionInfo(String result) throws JSONException {
            // Same rule as CheckVersionTask.parseVersionInfo: nid is "1" when the server number
            // exceeds the dotless installed version, "3" when it does not, and "0" when the value
            // is missing or not numeric.
            JSONObject resultObj = new JSONObject(result);
            Listitem item = new Listitem();
            String currentVersion = ShareApplication
                    .getVersionName().replace(".", "");
            item.nid = "0";
            try {
                if (resultObj.has("app_version")) {
                    item.title = resultObj.getString("app_version");
                    item.nid = Integer.parseInt(item.title) > Integer
                            .parseInt(currentVersion) ? "1" : "3";
                }
                if (resultObj.has("app_url")) {
                    item.des = resultObj.getString("app_url");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return item;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            // requestVersionInfo blocks on the network, so it runs only here on the worker thread.
            return requestVersionInfo(new Void[]{});
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            showUpdateDialog(result);
        }
    }
}
