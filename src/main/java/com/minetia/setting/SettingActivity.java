/*
 * Shows the signed-in user's profile on a settings screen and sends each settings row to its own
 * screen. onCreate builds a Volley request queue with an LruImageCache-backed ImageLoader and
 * makes the activity the click listener for every row. onResume calls loadUserInfo, which fills
 * the name, company, post and avatar from the first stored UserItem row and shows or hides the
 * jiaruqiye view. onClick then reads that visibility, so the setting_wodeqiye row acts on the
 * state loadUserInfo left. Logout resets login flags, clears cached tables, runs LogoutThread on
 * the shared pool and opens UserLogin.
 */
package com.minetia.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.prefs.PrefsUtil;
import com.minetia.artivleactivity.BaseFragmentActivity;
import com.minetia.bean.APPLegalUnitModel;
import com.minetia.bean.UserItem;
import com.minetia.entity.MinetiaApplication;
import com.minetia.image.LruImageCache;
import com.minetia.part_activiy.VcardWebArticleActivity;
import com.minetia.part_asynctask.LogoutThread;
import com.minetia.shunyu.R;
import com.minetia.user_activity.UserLogin;
import com.minetia.user_activity.UserSMS_test_Queren;
import com.minetia.view.BitmapCache;
import com.tellevan.util.ToastUtil;
import com.tellevan.dao.DatabaseManager;

import java.util.ArrayList;

public class SettingActivity extends BaseFragmentActivity implements View.OnClickListener {
	private TextView titleView, descView, officeView;
	/**
	 * Both are created in onCreate; loadUserInfo uses imageLoader, so it only works after
	 * onCreate, which holds because onResume is what calls it.
	 */
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;
	private ImageView iconView;

	/**
	 * Looks the views up again on each call and reads every value from models.get(0), so only the
	 * first stored row is ever shown. An empty table makes get(0) throw IndexOutOfBoundsException,
	 * which the catch below turns into the default avatar, leaving the text views as they were.
	 */
	public void loadUserInfo() {
		iconView = (ImageView) findViewById(R.id.user_icon);
		descView = (TextView) findViewById(R.id.listitem_des);
		officeView = (TextView) findViewById(R.id.listitem_office);
		titleView = (TextView) findViewById(R.id.listitem_title);
		try {
			DatabaseManager dbManager = DatabaseManager.getInstance();
			ArrayList<UserItem> models = dbManager
					.query("UserItem", UserItem.class);
			titleView.setText(models.get(0).EmployeeName);
			descView.setText(models.get(0).CompanyName);
			officeView.setText(models.get(0).Post);
			// A null other1 throws here and also ends in the catch, so the photo step is skipped.
			if (models.get(0).other1.equals("TEST")) {
				findViewById(R.id.jiaruqiye).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.jiaruqiye).setVisibility(View.GONE);
			}

			// A value of 8 characters or fewer counts as no photo: "" or "a.jpg" (5 characters)
			// both get the default icon, and the early return skips any loading.
			if (models.get(0).EmployeePhoto == null
					|| models.get(0).EmployeePhoto.length() <= 8) {
				iconView.setImageResource(R.drawable.use_icon_img);
				return;
			}
			// photos stored on the server are loaded over the network, others from a local path
			if (models.get(0).EmployeePhoto.indexOf("DocLib") > -1) {
				// The listener shows the default image while the request runs and again if it
				// fails.
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(iconView,
						R.drawable.use_icon_img, R.drawable.use_icon_img);
				// The URL is the "usermyurl" preference, a slash, then the stored path, and Volley
				// scales the result to fit within 200x200.
				imageLoader
						.get(PrefsUtil.getString("usermyurl") + "/" + models.get(0).EmployeePhoto,
								listener, 200, 200);
			} else {
				// A local path is decoded through BitmapCache with 480x800 bounds.
				Bitmap bitmap = BitmapCache.getBitmap(
						models.get(0).EmployeePhoto, 480, 800);
				iconView.setImageBitmap(bitmap);
			}
		} catch (Exception e) {
			// Any failure above, including an empty table or a null field, falls back to the
			// default avatar.
			e.printStackTrace();
			iconView.setImageResource(R.drawable.use_icon_img);
			return;
		}
	}

	public void things(View v) {

	}

	@Override
	public void onClick(View view) {
		// Most rows open SettingArticleActivity with the same extras and differ only in
		// BUNDLE_KEY_PAGE (204, 203, 200, 209, 201), which that activity resolves through
		// ArticleType.findByTypeId.
		switch (view.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.setting_wodeqiye:
			// The visibility was set by loadUserInfo from other1, so "TEST" users go to the
			// activation screen and all others to the business card.
			if (findViewById(R.id.jiaruqiye).getVisibility() == View.VISIBLE) {
				Intent activateIntent = new Intent();
				activateIntent.setClass(this, UserSMS_test_Queren.class);
				activateIntent.putExtra("phone", PrefsUtil.getString("usernameid"));
				startActivity(activateIntent);
			} else {
				APPLegalUnitModel model = null;
				try {
					String username = PrefsUtil.getString("usernameid");
					DatabaseManager dbManager = DatabaseManager.getInstance();
					// Takes at most 1000 rows for the current "usernameid" and uses the first; an
					// empty result throws in get(0) and the catch shows the same toast as a
					// missing card.
					ArrayList<APPLegalUnitModel> models = dbManager.query(
							"APPLegalUnitModel", APPLegalUnitModel.class,
							"user='" + username + "'", 0, 1000);
					model = models.get(0);

					// A card URL of 8 characters or fewer counts as missing; a null URL throws and
					// also reaches the toast in the catch.
					if (model == null || model.CompanyCardUrl.equals("")
							|| model.CompanyCardUrl.length() <= 8) {
						ToastUtil.show(getResources()
								.getString(R.string.part1_vcard_toast));
					} else {
						Intent intent = new Intent();
						intent.putExtra("url", model.CompanyCardUrl);
						intent.setClass(this, VcardWebArticleActivity.class);
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.show(getResources()
							.getString(R.string.part1_vcard_toast));
				}
			}
			break;
		case R.id.setting_xiugai: {
			Intent localIntent = new Intent();
			localIntent.setClass(this, SettingArticleActivity.class);
			localIntent.putExtra("title", "");
			localIntent.putExtra("position", "0");
			localIntent.putExtra("typemark", "kaizhi");
			localIntent.putExtra("BUNDLE_KEY_PAGE", 204);
			startActivity(localIntent);
		}
			break;
		case R.id.setting_zhanghu: {
			Intent localIntent = new Intent();
			localIntent.setClass(this, SettingArticleActivity.class);
			localIntent.putExtra("title", "");
			localIntent.putExtra("position", "0");
			localIntent.putExtra("typemark", "kaizhi");
			localIntent.putExtra("BUNDLE_KEY_PAGE", 203);
			startActivity(localIntent);
		}
			break;
		case R.id.user_item: {
			Intent localIntent = new Intent();
			localIntent.setClass(this, SettingArticleActivity.class);
			localIntent.putExtra("title", "");
			localIntent.putExtra("position", "0");
			localIntent.putExtra("typemark", "kaizhi");
			localIntent.putExtra("BUNDLE_KEY_PAGE", 200);
			startActivity(localIntent);
		}
			break;
		case R.id.setting_fankui: {
			Intent fankui = new Intent();
			fankui.setClass(this, FeedBack.class);
			startActivity(fankui);
		}
			break;
		case R.id.setting_tuisong: {
			Intent localIntent = new Intent();
			localIntent.setClass(this, SettingArticleActivity.class);
			localIntent.putExtra("title", "");
			localIntent.putExtra("position", "0");
			localIntent.putExtra("typemark", "kaizhi");
			localIntent.putExtra("BUNDLE_KEY_PAGE", 209);
			startActivity(localIntent);
		}
			break;
		case R.id.setting_tuijian: {
			Intent localIntent = new Intent();
			localIntent.setClass(this, SettingArticleActivity.class);
			localIntent.putExtra("title", "");
			localIntent.putExtra("position", "0");
			localIntent.putExtra("typemark", "kaizhi");
			localIntent.putExtra("BUNDLE_KEY_PAGE", 201);
			startActivity(localIntent);
		}
			break;
		case R.id.setting_about: {
			Intent about = new Intent();
			about.setClass(this, Version.class);
			startActivity(about);
		}
			break;
		// The confirm button logs out; the cancel button only closes the dialog.
		case R.id.btn_login_out: {
			DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Sets p_user_login to false and isMainOut and usergpaw to true, then empties
					// DanJuItem and UserItem, so a later loadUserInfo finds no row.
					PrefsUtil.putBoolean("p_user_login", false);
					PrefsUtil.putBoolean("isMainOut", true);
					DatabaseManager.getInstance().clearTable("DanJuItem");
					DatabaseManager.getInstance().clearTable("UserItem");
					PrefsUtil.putBoolean("usergpaw", true);
					// LogoutThread runs on the application's cached thread pool rather than on the
					// UI thread.
					MinetiaApplication.cachedThreadPool
							.execute(new LogoutThread(SettingActivity.this));
					// The settings screen is closed and replaced by UserLogin.
					finish();
					startActivity(new Intent(SettingActivity.this,
							UserLogin.class));
				}
			};
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setIcon(null)
					.setMessage("你确定退出当前账户?")
					.setPositiveButton("确定", listener)
					.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).create();
			dialog.show();
		}

			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// Each instance of the activity gets its own request queue and image cache.
		requestQueue = Volley.newRequestQueue(this);
		imageLoader = new ImageLoader(requestQueue, new LruImageCache());
		findViewById(R.id.setting_xiugai).setOnClickListener(this);
		findViewById(R.id.setting_fankui).setOnClickListener(this);
		findViewById(R.id.setting_zhanghu).setOnClickListener(this);
		findViewById(R.id.setting_tuijian).setOnClickListener(this);
		findViewById(R.id.setting_about).setOnClickListener(this);
		findViewById(R.id.btn_login_out).setOnClickListener(this);
		findViewById(R.id.user_item).setOnClickListener(this);
		findViewById(R.id.setting_tuisong).setOnClickListener(this);
		findViewById(R.id.setting_wodeqiye).setOnClickListener(this);
		findViewById(R.id.title_back).setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume makes profile changes made on screens opened from here show up
		// when the user returns.
		loadUserInfo();
	}
}
