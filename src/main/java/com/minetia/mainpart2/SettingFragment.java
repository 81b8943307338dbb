/*
 * Shows the settings screen. It inflates one layout, wires its rows to a single click handler and,
 * on each resume, refills the user card from the first UserItem in the local database. Most clicks
 * open SettingArticleActivity with a fixed BUNDLE_KEY_PAGE number. After a confirmation dialog,
 * logout clears the stored login prefs and tables, starts a LogoutThread and moves to UserLogin.
 * The inflated rootView is kept when the view is recreated and is wrapped in a fresh LinearLayout,
 * so init runs once per fragment instance.
 */
package com.minetia.mainpart2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.Volley;
import com.minetia.bean.APPLegalUnitModel;
import com.minetia.bean.UserItem;
import com.minetia.entity.MinetiaApplication;
import com.minetia.image.LruImageCache;
import com.minetia.mainpart.MainAdPagerAdapter;
import com.minetia.part_activiy.VcardWebArticleActivity;
import com.minetia.part_asynctask.LogoutThread;
import com.minetia.setting.FeedBack;
import com.minetia.setting.SettingArticleActivity;
import com.minetia.setting.Version;
import com.minetia.shunyu.R;
import com.minetia.user_activity.UserLogin;
import com.minetia.user_activity.UserSMS_test_Queren;
import com.minetia.view.BitmapCache;
import com.prefs.PrefsUtil;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统设置
 */
public class SettingFragment extends Fragment implements View.OnClickListener, MainAdPagerAdapter.AdListener {

    /**
     * Name, company and post labels, looked up again in each showUserInfo call rather than in
     * init.
     */
    private TextView titleView;
    private TextView subtitleView;
    private TextView officeView;

    /**
     * Inflated once and reused; a non-null value tells onCreateView to skip inflation and init.
     */
    View rootView;
    LinearLayout rootLayout;
    private int pageType; // 页面类型

    /**
     * Built in init from requestQueue with an LruImageCache; showUserInfo uses it to fetch photos
     * from the server.
     */
    private com.android.volley.toolbox.ImageLoader imageLoader;
    private com.android.volley.RequestQueue requestQueue; // volley请求队列

    /**
     * Stores pageType directly in the field rather than in fragment arguments.
     */
    public static SettingFragment newInstance(int pageType) {
        SettingFragment fragment = new SettingFragment();
        fragment.setPageType(pageType);
        return fragment;
    }

    /**
     * Android re-creates fragments through this public no-argument constructor.
     */
    public SettingFragment() {
    }

    /**
     * Needs rootView and context already set, which onCreateView does first. It builds the Volley
     * queue from context and makes this fragment the click listener for all nine settings views,
     * the logout button included.
     */
    public void init() {

        requestQueue = Volley.newRequestQueue(context);
        imageLoader = new com.android.volley.toolbox.ImageLoader(requestQueue, new LruImageCache());



        rootView.findViewById(R.id.setting_xiugai).setOnClickListener(this);
        rootView.findViewById(R.id.setting_fankui).setOnClickListener(this);
        rootView.findViewById(R.id.setting_zhanghu).setOnClickListener(this);
        rootView.findViewById(R.id.setting_tuijian).setOnClickListener(this);
        rootView.findViewById(R.id.setting_about).setOnClickListener(this);
        rootView.findViewById(R.id.btn_login_out).setOnClickListener(this);
        rootView.findViewById(R.id.user_item).setOnClickListener(this);
        rootView.findViewById(R.id.setting_tuisong).setOnClickListener(this);
        rootView.findViewById(R.id.setting_wodeqiye).setOnClickListener(this);
    }
    /**
     * Assigned before the try in showUserInfo because the catch block also writes to it.
     */
    private ImageView iconView;

    /**
     * Reloads the user card from the first stored UserItem. Any failure inside the try is caught
     * and leaves the default icon, for example an empty table where get(0) throws, or a null
     * other1.
     */
    public void showUserInfo() {
        iconView = (ImageView)rootView.findViewById(R.id.user_icon);
        subtitleView = (TextView)rootView.findViewById(
                R.id.listitem_des);
        officeView = (TextView)rootView.findViewById(
                R.id.listitem_office);
        titleView = (TextView)rootView.findViewById(
                R.id.listitem_title);
        try {
            ArrayList<UserItem> centers = DatabaseManager.getInstance().query("UserItem", UserItem.class);
            titleView.setText(centers.get(0).EmployeeName);
            subtitleView.setText(centers.get(0).CompanyName);
            officeView.setText(centers.get(0).Post);

            // other1 equal to TEST shows the jiaruqiye view; onClick later checks that same
            // visibility to decide what setting_wodeqiye opens.
            if (centers.get(0).other1.equals("TEST")) {
                rootView.findViewById(R.id.jiaruqiye).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.jiaruqiye).setVisibility(View.GONE);
            }

            // Photo strings of 8 characters or fewer count as absent. A value containing DocLib is
            // joined to the base stored under usermyurl: base B and photo DocLib/p.jpg give
            // B/DocLib/p.jpg. Any other value goes to BitmapCache.getBitmap with 480 and 800.
            if (centers.get(0).EmployeePhoto != null && centers.get(0).EmployeePhoto.length() > 8) {
                if (centers.get(0).EmployeePhoto.indexOf("DocLib") > -1) {

                    com.android.volley.toolbox.ImageLoader.ImageListener imageListener = com.android.volley.toolbox.ImageLoader.getImageListener(iconView,
                            R.drawable.use_icon_img, R.drawable.use_icon_img);
                    // Volley decodes the image to fit within 200 by 200 and shows use_icon_img
                    // both while loading and on error.
                    imageLoader.get(PrefsUtil.getString("usermyurl") + "/" + centers.get(0).EmployeePhoto, imageListener
                            , 200, 200); // volley加载网络图片
                } else {
                    Bitmap bitmap = BitmapCache.getBitmap(centers.get(0).EmployeePhoto, 480, 800);
                    iconView.setImageBitmap(bitmap);
                }
            } else {
                iconView.setImageResource(R.drawable.use_icon_img);
            }
        } catch (Exception e) {
            e.printStackTrace();
            iconView.setImageResource(R.drawable.use_icon_img);
        }
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }


    /**
     * Taken from the inflater in onCreateView and used for every Intent and dialog here; it is
     * null until the first onCreateView.
     */
    Context context;

    /**
     * Dispatches by view id. The SettingArticleActivity branches send the same title, position and
     * typemark extras and differ only in BUNDLE_KEY_PAGE: 200 for user_item, 201 for
     * setting_tuijian, 203 for setting_zhanghu, 204 for setting_xiugai and 209 for
     * setting_tuisong.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.setting_xiugai:
                intent = new Intent();
                intent.setClass(context, SettingArticleActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("position", "0");
                intent.putExtra("typemark", "kaizhi");

                intent.putExtra("BUNDLE_KEY_PAGE", 204);

                this.startActivity(intent);
                break;
            case R.id.setting_fankui:
                intent = new Intent();
                intent.setClass(context, FeedBack.class);
                this.startActivity(intent);
                break;
            case R.id.setting_zhanghu:
                intent = new Intent();
                intent.setClass(context, SettingArticleActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("position", "0");
                intent.putExtra("typemark", "kaizhi");
                intent.putExtra("BUNDLE_KEY_PAGE", 203);
                this.startActivity(intent);
                break;
            case R.id.setting_tuijian:
                intent = new Intent();
                intent.setClass(context, SettingArticleActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("position", "0");
                intent.putExtra("typemark", "kaizhi");
                intent.putExtra("BUNDLE_KEY_PAGE", 201);
                this.startActivity(intent);
                break;
            case R.id.setting_about:
                intent = new Intent();
                intent.setClass(context, Version.class);
                this.startActivity(intent);
                break;
            case R.id.btn_login_out:
                new AlertDialog.Builder(context).setIcon(null)
                        .setMessage("你确定退出当前账户?")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Resets the login flags, wipes the DanJuItem and UserItem
                                        // tables and blanks the usernameid, usernamepws and
                                        // usernameuid prefs, so the next showUserInfo finds no
                                        // stored user until login refills it.
                                        PrefsUtil.putBoolean("p_user_login", false);
                                        PrefsUtil.putBoolean("isMainOut", true);
                                        DatabaseManager.getInstance().clearTable("DanJuItem");
                                        DatabaseManager.getInstance().clearTable("UserItem");
                                        PrefsUtil.putBoolean("usergpaw", true);
                                        PrefsUtil.putString("usernameid", "");
                                        PrefsUtil.putString("usernamepws", "");
                                        PrefsUtil.putString("usernameuid", "");
                                        // LogoutThread runs on the shared cached pool, so the UI
                                        // thread is not held; the activity finishes right after,
                                        // without waiting for it.
                                        MinetiaApplication.cachedThreadPool.execute(new LogoutThread(context));

                                        // Finishing the host first keeps back navigation from
                                        // UserLogin from returning to this screen.
                                        getActivity().finish();
                                        startActivity(new Intent(context, UserLogin.class));
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }

                                }).create().show();

                break;
            case R.id.user_item:
                intent = new Intent();
                intent.setClass(context, SettingArticleActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("position", "0");
                intent.putExtra("typemark", "kaizhi");
                intent.putExtra("BUNDLE_KEY_PAGE", 200);
                this.startActivity(intent);
                break;
            case R.id.setting_tuisong:
                intent = new Intent();
                intent.setClass(context, SettingArticleActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("position", "0");
                intent.putExtra("typemark", "kaizhi");
                intent.putExtra("BUNDLE_KEY_PAGE", 209);
                this.startActivity(intent);
                break;

            case R.id.setting_wodeqiye:
                // Reuses the jiaruqiye visibility set in showUserInfo. When the view is shown, the
                // user goes to UserSMS_test_Queren with the stored usernameid as phone; otherwise
                // the company card is looked up.
                if (rootView.findViewById(R.id.jiaruqiye).getVisibility() == View.VISIBLE) {
                    intent = new Intent();
                    intent.setClass(context, UserSMS_test_Queren.class);
                    intent.putExtra("phone", PrefsUtil.getString("usernameid"));
                    startActivity(intent);
                } else {
                    try {
                        DatabaseManager db = DatabaseManager.getInstance();
                        String usernameid = PrefsUtil.getString("usernameid");
                        // single quotes are doubled so the id stays one SQL literal
                        List<APPLegalUnitModel> centers = db.query("APPLegalUnitModel", APPLegalUnitModel.class, "user='" + String.valueOf(usernameid).replace("'", "''") + "'", 0, 1000);

                        // An empty result makes get(0) throw, and the catch below turns that into
                        // the same toast as a missing URL; only the first of up to 1000 rows is
                        // used.
                        APPLegalUnitModel companyItem = (APPLegalUnitModel) centers.get(0);

                        // A URL of 8 characters or fewer counts as missing and only shows the
                        // toast.
                        if (companyItem == null || companyItem.CompanyCardUrl.equals("") || companyItem.CompanyCardUrl.length() <= 8) {
                            ToastUtil.show(getResources().getString(R.string.part1_vcard_toast));
                            return;
                        }

                        intent = new Intent();
                        intent.putExtra("url", companyItem.CompanyCardUrl);
                        intent.setClass(context, VcardWebArticleActivity.class);
                        this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show(getResources().getString(R.string.part1_vcard_toast));
                        return;
                    }
                }
                break;
        }

    }

    /**
     * Saved under setting:parttype in onSaveInstanceState and read back under the same key in
     * onCreateView.
     */
    String partType = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (partType == null && savedInstanceState != null && savedInstanceState.containsKey("setting:parttype")) {
            partType = savedInstanceState.getString("setting:parttype");
        }
        // On first creation this inflates the layout, records context and runs init. On later
        // calls, after the view was torn down while the fragment lived on, it reuses the same
        // rootView and its listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.setting, null);
            context = inflater.getContext();
            rootLayout = new LinearLayout(getActivity());
            rootLayout.addView(rootView);
            init();
        } else {
            // rootView still belongs to the previous wrapper, and adding a view that already has a
            // parent throws IllegalStateException, so it is detached first.
            if (rootLayout != null) {
                rootLayout.removeAllViews();
            }
            rootLayout = new LinearLayout(getActivity());
            rootLayout.addView(rootView);
        }
        return rootLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the database on each resume, so the card shows whatever UserItem is stored when
        // the user comes back from a launched activity.
        showUserInfo();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("setting:parttype", partType);
    }

}
