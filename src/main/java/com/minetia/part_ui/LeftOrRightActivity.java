/*
 * Hosts the main screen: a sliding left menu beside a content area whose tabs swap fragments, with
 * a profile header filled from the first stored UserItem. onCreate builds the update popup and the
 * menu. It then calls initViews, which binds views, loads the profile, starts a version check and,
 * when the login flag is set, queues the background sync tasks. Last it opens the first tab
 * through changePart. Clicks from the menu and popup all pass through onClick, which opens another
 * activity, switches tabs or drives the popup. VersionCheckTask fills updateItem and the popup
 * text, then posts a delayed message that handler turns into showing the popup.
 */
package com.minetia.part_ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.minetia.approve.todolist.ApproveListFragment;
import com.minetia.artivleactivity.BaseFragmentActivity;
import com.minetia.bean.APPLegalUnitModel;
import com.minetia.bean.BadgeUtil;
import com.minetia.bean.MD5;
import com.minetia.bean.UserItem;
import com.minetia.entity.DensityUtil;
import com.minetia.entity.MinetiaApplication;
import com.minetia.fragment.BookingFragment;
import com.minetia.fragment.DanJuListFragment2;
import com.minetia.fragment.LiuSuiListFragment;
import com.minetia.mainpart2.MainPartFragment;
import com.minetia.fragment.MsgListFragment;
import com.minetia.part_activiy.MyMsgActivity;
import com.minetia.part_activiy.UserIconUploadActivity;
import com.minetia.part_activiy.VcardWebArticleActivity;
import com.minetia.part_asynctask.CityListTask;
import com.minetia.part_asynctask.CommonTemplateTask;
import com.minetia.part_asynctask.ExpenseItemSyncThread;
import com.minetia.part_asynctask.ForceLogoutCheckThread;
import com.minetia.part_asynctask.LegalUnitSyncThread;
import com.minetia.part_asynctask.LogoutThread;
import com.minetia.part_asynctask.OrgProjectSyncThread;
import com.minetia.part_asynctask.OrgSyncThread;
import com.minetia.part_asynctask.TodoListTask;
import com.minetia.part_asynctask.TravelListTask;
import com.minetia.part_asynctask.TripStandardTask;
import com.minetia.part_asynctask.UnitListTask;
import com.minetia.part_asynctask.UserInfoThread;
import com.minetia.util.PermissionHelper;
import com.minetia.setting.SettingActivity;
import com.minetia.shunyu.R;
import com.minetia.user_activity.UserLogin;
import com.minetia.user_activity.UserSMS_test_Queren;
import com.minetia.view.BitmapCache;
import com.minetia.image.LruImageCache;
import com.prefs.PrefsUtil;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Listitem;
import com.tellevan.util.ToastUtil;
import com.slidingmenu.lib.SlidingMenu;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LeftOrRightActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Created in onCreate before any other method runs. changePart and the back key close it when
	 * it is showing.
	 */
	public SlidingMenu slidingMenu;
	/**
	 * Built once in initViews. Every later profile photo download goes through this queue and
	 * loader, including those from onResume and from the UserInfoThread callback.
	 */
	private RequestQueue requestQueue; 
	private ImageLoader imageLoader;
	public ImageView userIconView;
	private ImageView part1ImgView,part2ImgView,part3ImgView,part4ImgView,part5ImgView,part6ImgView,msgImgView;
	private TextView part1TextView,part2TextView,part3TextView,part4TextView,part5TextView,part6TextView,msgTextView;
	private TextView employeeNameView;
	private TextView companyNameView;
	private PushAgent pushAgent;
	/**
	 * Cached tab fragments. changePart reuses a cached instance, or adopts one found by tag,
	 * before it creates a new one.
	 */
	private Fragment part1Fragment = null;
	private Fragment part2Fragment = null;
	private Fragment part3Fragment = null;
	private Fragment part4Fragment = null;
	/**
	 * chatListFragment backs the item_1 tab and msgListFragment backs item_2, both as
	 * BookingFragment; msgFragment backs item_msg.
	 */
	private Fragment chatListFragment = null;
	private Fragment msgListFragment = null;
	private Fragment msgFragment = null;
	/**
	 * Fragment now in the tab container. changePart removes it before it adds or shows the next
	 * one.
	 */
	private Fragment currentFragment = null;
	private TextView postView;
	private int partIndex = 0;
	/**
	 * Set only in VersionCheckTask.onPostExecute; btn_sure opens its des as the download address.
	 */
	private Listitem updateItem;
	private View updatePopupView;
	private PopupWindow updatePopup;
	private TextView updateTitleView;
	private TextView updateDesView;

	/**
	 * 比较yyyy年MM月dd日 HH:mm格式日期大小
	 *
	 * @return 前面的时间比后面晚的话 返回true
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean isDateTimeAfterCn(String smallTime, String bigTime) {
		// Starts true, so a parse failure falls through the catch and reports true; null input or
		// text that does not match the pattern does this.
		boolean rst = true;
		// A new formatter is made on each call because SimpleDateFormat keeps mutable parse state.
		// The year, month and day markers in the pattern must appear literally in both strings.
		SimpleDateFormat simp = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

		Date da = null;
		Date db = null;
		try {
			da = simp.parse(smallTime);
			db = simp.parse(bigTime);

			// Strictly later only: on the same day, 10:01 against 10:00 returns true, while 10:00
			// against 10:00 returns false.
			if (da.getTime() > db.getTime()) {
				return true;
			} else {
				rst = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rst;
	}

	/**
	 * 比较yyyy-MM-dd HH:mm格式日期大小
	 * @return 前面的时间比后面晚的话 返回true
	 */
	public static boolean isDateTimeAfter(String smallTime, String bigTime) {
		// Follows the same rules as the Chinese-pattern version. Strictly later returns true,
		// equal or earlier returns false, and unparseable input returns true.
		boolean rst = true;
		// The formatter is lenient by default, so an out-of-range field such as minute 75 rolls
		// over into the next hour instead of failing.
		SimpleDateFormat simp = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		Date da = null;
		Date db = null;
		try {
			da = simp.parse(smallTime);
			db = simp.parse(bigTime);

			if (da.getTime() > db.getTime()) {
				return true;
			} else {
				rst = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rst;
	}
	
	/**
	 * Must run after the content and menu layouts are in place, because every lookup goes through
	 * the activity's view tree. onCreate calls it before the first changePart, which needs the
	 * part image and text fields set here.
	 */
	private void initViews() {
		part1ImgView = (ImageView) findViewById(R.id.part_1_img);
		part2ImgView = (ImageView) findViewById(R.id.part_2_img);
		part3ImgView = (ImageView) findViewById(R.id.part_3_img);
		part4ImgView = (ImageView) findViewById(R.id.part_4_img);

		part5ImgView = (ImageView) findViewById(R.id.part_5_img);

		part6ImgView = (ImageView) findViewById(R.id.part_6_img);
		msgImgView = (ImageView) findViewById(R.id.part_msg_img);
		
		msgTextView = (TextView) findViewById(R.id.part_msg_text);
		part1TextView = (TextView) findViewById(R.id.part_1_text);
		part2TextView = (TextView) findViewById(R.id.part_2_text);
		part3TextView = (TextView) findViewById(R.id.part_3_text);
		part4TextView = (TextView) findViewById(R.id.part_4_text);
		part5TextView = (TextView) findViewById(R.id.part_5_text);
		
		part6TextView = (TextView) findViewById(R.id.part_6_text);
		
		userIconView = (ImageView) findViewById(R.id.user_icon);
		findViewById(R.id.item_vcard).setOnClickListener(this);
		findViewById(R.id.item_customer).setOnClickListener(this);
		userIconView.setOnClickListener(this);
		companyNameView = (TextView) findViewById(R.id.listitem_des);
		postView = (TextView) findViewById(R.id.listitem_office);
		employeeNameView = (TextView) findViewById(R.id.listitem_title);

		findViewById(R.id.item_1).setOnClickListener(this);
		findViewById(R.id.item_2).setOnClickListener(this);
		findViewById(R.id.item_3).setOnClickListener(this);
		findViewById(R.id.item_4).setOnClickListener(this);
		findViewById(R.id.item_msg).setOnClickListener(this);
		findViewById(R.id.btn_login_out).setOnClickListener(this);
		
		requestQueue = Volley.newRequestQueue(this);
		imageLoader = new ImageLoader(requestQueue, new LruImageCache());
		// Only the first stored UserItem is used. An empty table makes get(0) throw, and the catch
		// then shows the default icon.
		List<UserItem> userList = null;
		try {
			userList = DatabaseManager.getInstance().query(
					"UserItem", UserItem.class);
			employeeNameView.setText(userList.get(0).EmployeeName);
			companyNameView.setText(userList.get(0).CompanyName);
			postView.setText(userList.get(0).Post);

			// 是测试用户显示激活
			if (((UserItem) userList.get(0)).other1
					.equals("TEST")) {
				findViewById(R.id.item_4).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.item_4).setVisibility(View.GONE);
			}

			// A photo value of 8 characters or fewer counts as no photo. A value containing DocLib
			// is fetched over the network from the usermyurl base plus a slash; any other value is
			// read as a local path.
			if (((UserItem) userList.get(0)).EmployeePhoto != null && ((UserItem) userList.get(0)).EmployeePhoto.length() > 8) {
				if(((UserItem) userList.get(0)).EmployeePhoto.indexOf("DocLib")>-1)
				{
					// 从网络获取
					ImageLoader.ImageListener listener = ImageLoader.getImageListener(userIconView, R.drawable.use_icon_img,
							R.drawable.use_icon_img);
					// Volley scales the download to at most 200 by 200 pixels and shows
					// use_icon_img both while loading and on error.
					imageLoader.get(PrefsUtil.getString("usermyurl") + "/" + userList.get(0).EmployeePhoto,
							listener, 200,
							200);
					
				}else
				{
					// 本地图片
					Bitmap bitmap = BitmapCache
							.getBitmap(((UserItem) userList.get(0)).EmployeePhoto,
									480, 800);
					userIconView.setImageBitmap(bitmap);
				}
			
			
			} else {
				userIconView.setImageResource(R.drawable.use_icon_img);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			// Any failure above leaves the text fields as they were set so far and resets only the
			// icon.
			userIconView.setImageResource(R.drawable.use_icon_img);
		}

		// 版本检测
		new VersionCheckTask().execute(new Void[] { null });

		// 更新基础数据 ,必须在登陆后
		if (PrefsUtil.getBoolean("p_user_login")) {
			// 基础信息更新
			MinetiaApplication.cachedThreadPool.execute(new OrgSyncThread(
					LeftOrRightActivity.this, ""));
			// 差旅标准信息获取
			MinetiaApplication.cachedThreadPool.execute(new TripStandardTask(
					LeftOrRightActivity.this, ""));
			// 差旅城市列表获取
			MinetiaApplication.cachedThreadPool.execute(new CityListTask(this, ""));
			// 绑定的公司列表获取
			MinetiaApplication.cachedThreadPool
					.execute(new UnitListTask(LeftOrRightActivity.this, ""));
			// 获取餐补差补通用模板
			MinetiaApplication.cachedThreadPool.execute(new CommonTemplateTask(
					LeftOrRightActivity.this, ""));
			// 费用未核销列表数据更新
			MinetiaApplication.cachedThreadPool.execute(new TravelListTask(
					LeftOrRightActivity.this, "", null));
			// 快速提交待办列表数据更新
			MinetiaApplication.cachedThreadPool.execute(new TodoListTask(
					LeftOrRightActivity.this, "", null));
			// 获取员工信息
			MinetiaApplication.cachedThreadPool.execute(new UserInfoThread(this, "",
					new Handler() {
						// This Handler is created while initViews runs on the main thread, so
						// handleMessage runs there too and may touch views. It ignores the message
						// contents and repeats the profile refresh above, reading the first
						// UserItem again after UserInfoThread has run.
						@Override
						public void handleMessage(Message msg) {
							List<UserItem> userList = null;
							try {
								userList = DatabaseManager.getInstance()
										.query("UserItem", UserItem.class);
								employeeNameView.setText(userList.get(0).EmployeeName);
								companyNameView.setText(userList.get(0).CompanyName);
								postView.setText(userList.get(0).Post);

								// 是测试用户显示激活
								if (((UserItem) userList.get(0)).other1
										.equals("TEST")) {
									findViewById(R.id.item_4).setVisibility(View.VISIBLE);
								} else {
									findViewById(R.id.item_4)
											.setVisibility(View.GONE);
								}
								if (((UserItem) userList.get(0)).EmployeePhoto != null && ((UserItem) userList.get(0)).EmployeePhoto.length() > 8) {
									if(((UserItem) userList.get(0)).EmployeePhoto.indexOf("DocLib")>-1)
									{
										// 从网络获取
										try {
											ImageLoader.ImageListener listener = ImageLoader.getImageListener(userIconView,
													R.drawable.use_icon_img, R.drawable.use_icon_img);
											imageLoader.get(PrefsUtil.getString("usermyurl") + "/"
													+ userList.get(0).EmployeePhoto, listener,
													200, 200);
										} catch (Exception e) {
										}
									}else
									{// 本地图片
										Bitmap bitmap = BitmapCache.getBitmap(
												((UserItem) userList.get(0)).EmployeePhoto, 480, 800);
										userIconView.setImageBitmap(bitmap);
									}
								} else {
									userIconView
											.setImageResource(R.drawable.use_icon_img);
								}

							} catch (Exception e1) {
								e1.printStackTrace();
								userIconView
										.setImageResource(R.drawable.use_icon_img);
							}
						}
					}));
			// 最新项目树更新
			MinetiaApplication.cachedThreadPool.execute(new OrgProjectSyncThread(
					LeftOrRightActivity.this, ""));
			// 费用标准更新
			MinetiaApplication.cachedThreadPool.execute(new ExpenseItemSyncThread(
					LeftOrRightActivity.this, ""));
			// 法人单位信息更新
			MinetiaApplication.cachedThreadPool.execute(new LegalUnitSyncThread(
					LeftOrRightActivity.this, ""));
			// 强制注销检查
			MinetiaApplication.cachedThreadPool.execute(new ForceLogoutCheckThread(
					LeftOrRightActivity.this, ""));
		}
	}

	/**
	 * 比较yyyy年MM月dd日格式日期大小
	 *
	 * @return 前面的时间比后面晚或相同的话 返回true
	 */
	public static boolean isDateAfterCn(String smallTime, String bigTime) {
		// Unlike the two time comparisons, equal days return true here, so it tests later-or-same.
		// Unparseable input still returns true.
		boolean rst = true;
		SimpleDateFormat simp = new SimpleDateFormat("yyyy年MM月dd日");

		Date da = null;
		Date db = null;
		try {
			da = simp.parse(smallTime);
			db = simp.parse(bigTime);

			if (da.getTime() > db.getTime()) {
				return true;
			} else {
				// parse ignores any text after the day, so two strings that differ only in a
				// trailing time count as equal and return true.
				if(da.getTime() == db.getTime())
				{
					return true;
				}
				rst = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rst;
	}

	/**
	 * Called in onCreate before initViews, so the popup's views exist before VersionCheckTask
	 * writes into updateDesView and updateTitleView. The popup fills the whole screen.
	 */
	private void initUpdatePopup() {
		updatePopupView = LayoutInflater.from(this).inflate(R.layout.pop_update, null);
		updatePopup = new PopupWindow(updatePopupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The empty BitmapDrawable background, together with outside-touchable and focusable, lets
		// outside taps and the back key dismiss the popup on platform versions that need a
		// background for that.
		updatePopup.setBackgroundDrawable(new BitmapDrawable());
		// An animation style of -1 selects the platform's default popup animation.
		updatePopup.setAnimationStyle(-1);
		updatePopup.setOutsideTouchable(true);
		updateDesView = (TextView) updatePopupView.findViewById(R.id.listitem_des);
		updateTitleView = (TextView) updatePopupView.findViewById(R.id.listitem_title);
		// Its three buttons, btn_sure, btn_cancle and pop_close, all come back through onClick.
		updatePopupView.findViewById(R.id.btn_sure).setOnClickListener(this);
		updatePopupView.findViewById(R.id.btn_cancle).setOnClickListener(this);
		updatePopup.setFocusable(true);
		updatePopupView.findViewById(R.id.pop_close).setOnClickListener(this);
	}

	private void showUpdatePopup() {
		// Anchored at the top of mainroot. It is reached only through handler message 100, which
		// VersionCheckTask sends after a delay.
		updatePopup.showAtLocation((View) findViewById(R.id.mainroot), Gravity.TOP, 0, 0);
	}

	/**
	 * 初始化推送
	 */
	public void initPush() {
		// 推送
		pushAgent = PushAgent.getInstance(this);

		// Stores an MD5 of the package name followed by the push registration id under
		// p_app_setting, then copies that value to usernameudid. An exception from the id lookup
		// or the hash leaves both keys as they were.
		try {
			String udid = UmengRegistrar.getRegistrationId(this);			
			PrefsUtil.putString( "p_app_setting",MD5.MD5Encode(ShareApplication.instance.getPackageName()+udid));
			PrefsUtil.putString("usernameudid", PrefsUtil.getString( "p_app_setting"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 电话权限检查
	 * 
	 * @return
	 */
	public boolean checkCallPermission() {
		// Returns true when CALL_PHONE is already granted, and also when PermissionHelper returns
		// true for a request with code 0. Only a false from the helper leads to the toast and a
		// false result, and then the caller skips the call.
		boolean hasPermission = (getPackageManager().checkPermission(Manifest.permission.CALL_PHONE, getPackageName()) == PackageManager.PERMISSION_GRANTED);
		if (!hasPermission) {
			if (!PermissionHelper.requestPermissionsIfMissing(this, 0, new String[] { Manifest.permission.CALL_PHONE })) {
				ToastUtil.show("请开启电话权限");
				return false;
			}
		}
		return true;
	}
	
	@Override
	public void onClick(View v) {
		// Every listener set in initViews and initUpdatePopup lands here. The default label sits
		// mid-switch, but Java still matches the case labels after it. The intent declared under
		// btn_sure stays in scope for the later cases because the whole switch is one block, so
		// removing that declaration breaks them.
		switch (v.getId()) {
		case R.id.item_vcard:
		{
			try {
				DatabaseManager dbManager = DatabaseManager
						.getInstance();
				// Loads the legal-unit rows stored for the usernameid user and uses the first one.
				// An empty list throws from get(0), and the catch shows the same toast as a
				// missing card address.
				List<APPLegalUnitModel> models = dbManager
						.query("APPLegalUnitModel",
								APPLegalUnitModel.class,
								"user='"
										+ PrefsUtil
												.getString("usernameid")
										+ "'", 0, 1000);
				APPLegalUnitModel model = models.get(0);
				// 法人单位
				if (model != null
						&& !model.CompanyCardUrl
								.equals("")
						&& model.CompanyCardUrl
								.length() > 8) {
					Intent intent = new Intent();
					intent.putExtra("url",
							model.CompanyCardUrl);
					intent.setClass(
							LeftOrRightActivity.this,
							VcardWebArticleActivity.class);
					startActivity(intent);
				}else
				{
					ToastUtil.show(getResources().getString(R.string.part1_vcard_toast));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.show(getResources().getString(R.string.part1_vcard_toast));
			}
			
		}
			break;
		case R.id.item_customer:
		{
			// The call starts only when checkCallPermission returns true. ACTION_CALL places the
			// call directly instead of opening the dialer.
			if(checkCallPermission())
			{
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4001234567"));
				startActivity(intent);
			}
			
		}
			break;
		case R.id.btn_login_out:
			// Logging out happens only on the positive button. The negative button just closes the
			// dialog.
			new AlertDialog.Builder(this)
					.setIcon(null)
					.setMessage("你确定退出当前账户?")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Clears the login flag first, so the next launch skips the
									// sync block in initViews. It then empties DanJuItem and the
									// UserItem table that the profile header reads.
									PrefsUtil.putBoolean(
											"p_user_login",
											false);
									PrefsUtil.putBoolean(
											"isMainOut",
											true);
									
									DatabaseManager
											.getInstance()
											.clearTable(
													"DanJuItem");

									// 清除用户信息表
									DatabaseManager
											.getInstance()
											.clearTable(
													"UserItem");
									
									PrefsUtil
											.putBoolean("usergpaw",
													true);
									// 提交退出通知 注销token
									MinetiaApplication.cachedThreadPool.execute(new LogoutThread(
															LeftOrRightActivity.this));

									// The finish override dismisses the update popup before the
									// login screen starts. LogoutThread runs on the pool whether
									// or not this activity has closed.
									finish();
									// 进入登陆界面
									startActivity(new Intent(
											LeftOrRightActivity.this,
											UserLogin.class));
								}
							})

					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog, int which) {
								}
							}).create().show();
			break;
		case R.id.pop_close:
			// 关闭
			try {
				if (updatePopup != null) {
					updatePopup.dismiss();
				}
			} catch (Exception e) {

			}
				break;
		case R.id.btn_sure:
			// updateItem is set before this button can be seen: the popup is shown only after
			// onPostExecute has stored a non-null updateItem.
			Uri uri = Uri.parse(updateItem.des);

			Intent intent = new Intent("android.intent.action.VIEW", uri);
			try {
				// When no activity can handle the address, startActivity throws and the toast asks
				// for a browser. The popup is closed in either case.
				startActivity(intent);
			} catch (Exception e) {
				ToastUtil.show("请安装浏览器");
				e.printStackTrace();
			
			}

			
			try {
				if (updatePopup != null) {
					updatePopup.dismiss();
				}
			} catch (Exception e) {

			}
			break;
		case R.id.btn_cancle:
			
			try {
				if (updatePopup != null) {
					updatePopup.dismiss();
				}
			} catch (Exception e) {

			}
			break;
			 default:
				 break;

		// Opens UserSMS_test_Queren with the stored usernameid under the phone extra. This item is
		// visible only for TEST users.
		case R.id.item_4:{
			intent = new Intent();
			intent.setClass(LeftOrRightActivity.this,
					UserSMS_test_Queren.class);
			intent.putExtra("phone", PrefsUtil.getString("usernameid"));
			startActivity(intent);
		}break;
		// item_1 and item_2 switch tabs in place, while item_3, user_icon and item_msg open other
		// activities.
		case R.id.item_1:changePart(findViewById(R.id.item_1));break;
		case R.id.item_2:changePart(findViewById(R.id.item_2));break;
		case R.id.item_3:{
			intent = new Intent();
			intent.setClass(LeftOrRightActivity.this,
					SettingActivity.class);
			startActivity(intent);
		}break;
		case R.id.user_icon: {
			// 设置用户头像
			intent = new Intent();
			intent.setClass(LeftOrRightActivity.this,
					UserIconUploadActivity.class);
			startActivity(intent);
		}break;
		case R.id.item_msg:{
			// 消息
			// 清除信息提示数字
			BadgeUtil.resetBadgeCount(LeftOrRightActivity.this);
			intent = new Intent();
			intent.setClass(LeftOrRightActivity.this,
					MyMsgActivity.class);
			startActivity(intent);
		}break;
		}
	}

	/**
	 * Posts the platform and package name to the version endpoint in the background and turns the
	 * reply into a Listitem whose nid carries the outcome. Back on the main thread, it fills the
	 * popup and schedules it only when nid is 1.
	 */
	class VersionCheckTask extends AsyncTask<Void,Void,HashMap<String, Object>> {

		public Listitem parseUpdateInfo(String result)
				throws JSONException {
			// A reply that is not a JSON object throws here, outside the inner try, so
			// doInBackground returns null.
			JSONObject json = new JSONObject(result);
			Listitem item = new Listitem();
			// Dots are removed so that a version name such as 1.2.3 becomes 123 for an integer
			// comparison. A server app_version of 124 then sets nid to 1, and 123 or lower sets
			// nid to 3.
			String currentVesion = ShareApplication
					.getVersionName()
					.replace(".", "");

			// nid 0 means no usable version info. It stays 0 when app_version is absent. It also
			// stays 0 when either integer parse fails, and that failure skips reading app_url and
			// app_desc.
			item.nid = "0";
			try {

				if (json.has("app_version")) {

					item.title = json.getString("app_version");

					if (Integer.parseInt(item.title) > Integer
							.parseInt(currentVesion)) {
						item.nid = "1";
					} else {
						item.nid = "3";

					}

				}
				if (json.has("app_url")) {
					item.des = json.getString("app_url");
				}
				if (json.has("app_desc")) {
					item.author = json.getString("app_desc");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return item;
		}

		@Override
		protected HashMap<String, Object> doInBackground(
				Void... params) {
			// The request is sent as form pairs: platform set to android and the running package
			// name.
			List<NameValuePair> paras = new ArrayList<NameValuePair>();
			paras.add(new BasicNameValuePair("platform", "android"));
			paras.add(new BasicNameValuePair("packageName",
					getApplication().getPackageName()));
			HashMap<String, Object> map = new HashMap<String, Object>();
			try {
				String result = HttpUtil
						.post(ApiPaths.appVersionAndroidUrl, paras);
			
				// The raw reply is printed only when the debug flag is on.
				if (ShareApplication.debug) {
					System.out
							.println("版本更新返回part:"
									+ result);
				}

				Listitem updateItem = parseUpdateInfo(result);

				// responseCode mirrors nid so that onPostExecute can branch on it without a cast;
				// results carries the whole item.
				map.put("responseCode",
						updateItem.nid);
				map.put("results", updateItem);

				return map;
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(
				HashMap<String, Object> result) {
			super.onPostExecute(result);
			// Dismisses any progress ToastUtil is showing, then checks connectivity before looking
			// at the result. An offline device therefore gets the network error toast even when
			// result is null.
			ToastUtil.dismissProgress();

			// 异常返回处理
			if (!ToastUtil
					.isNetworkAvailable(LeftOrRightActivity.this)) {
				ToastUtil.show(R.string.network_error);
				return;
			}

			if (result == null) {
				return;
			}
				
			// 无版本信息
			if ("0".equals(result.get("responseCode"))) {
				return;
			}

			// 有新版本
			if ("1".equals(result.get("responseCode"))) {
				updateItem = (Listitem) result
						.get("results");
				if (updateItem != null) {
					updateDesView.setText(updateItem.author);
					String version = ShareApplication
							.getVersionName();
					String newversion = updateItem.title;
					try {
						// Rebuilds a dotted version from the first three characters, so 124
						// becomes 1.2.4 and 1245 also shows as 1.2.4. A title shorter than three
						// characters makes substring throw, and the raw title is shown instead.
						newversion = updateItem.title.substring(0, 1)
								+ "."
								+ updateItem.title.substring(1, 2)
								+ "."
								+ updateItem.title.substring(2, 3);
					} catch (Exception e) {
					}
					updateTitleView.setText("当前版本:" + version
							+ "  " + "新版本:" + newversion);
					// Message 100 reaches handler after 1200 ms, and only then is the popup shown.
					handler.sendEmptyMessageDelayed(100, 1200);
				}
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the ACTION_DOWN of the back key is handled and consumed. Its ACTION_UP and every
		// other key go to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (slidingMenu.isMenuShowing()) {
				slidingMenu.toggle();
			} else {
				long cur = System.currentTimeMillis();
				// A press more than 2000 ms after the last recorded one shows the hint and records
				// the time. A press within 2000 ms broadcasts ACTIVITY_FINSH, which is not
				// declared in this class. For example, presses at 0 and 1500 ms exit, while
				// presses at 0 and 2500 ms only re-arm.
				if (cur - lastBackPressTime > 2000) {
					ToastUtil.show("再按一次退出程序");

					lastBackPressTime = System.currentTimeMillis();
				} else {
					sendBroadcast(new Intent(ACTIVITY_FINSH));
				}
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread, so showUpdatePopup runs there. Only what value 100 does anything.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 100:
				showUpdatePopup();
				break;

			}
		};
	};

	/**
	 * The menu or tab view last passed to changePart. It is null until onCreate opens m_part_1.
	 */
	View currentPartView = null;

	public void changePart(View view) 
	{
		// Choosing the current item again only closes the menu if it is open; no fragment work is
		// done.
		if(currentPartView!=null&&view.getId() == currentPartView.getId())
		{//同一个
			if(slidingMenu.isMenuShowing())
			{
				slidingMenu.toggle();//开关
			}
			return;
		}
		
		if(currentPartView!=null)
		{//不同
			// Resets the previous item to its normal icon and grey text. item_1 maps to the part5
			// views and item_2 to the part6 views, and item_msg resets its text to black rather
			// than grey.
			switch (currentPartView.getId()) {
			case R.id.item_1:
				part5ImgView.setImageResource(R.drawable.main_part_5_n);
				part5TextView.setTextColor(getResources().getColor(R.color.huise));
				break;
			case R.id.m_part_1:
				part1ImgView.setImageResource(R.drawable.main_part_1_n);
				part1TextView.setTextColor(getResources().getColor(R.color.huise));
				break;
			case R.id.m_part_2:
				part2ImgView.setImageResource(R.drawable.main_part_2_n);
				part2TextView.setTextColor(getResources().getColor(R.color.huise));
				break;
			case R.id.m_part_3:
				part3ImgView.setImageResource(R.drawable.main_part_3_n);
				part3TextView.setTextColor(getResources().getColor(R.color.huise));
				break;
			case R.id.m_part_4:
				part4ImgView.setImageResource(R.drawable.main_part_4_n);
				part4TextView.setTextColor(getResources().getColor(R.color.huise));
				break;
			case R.id.item_2:
				part6ImgView.setImageResource(R.drawable.main_part_yuding_n);
				part6TextView.setTextColor(getResources().getColor(R.color.huise));
				break;
			case R.id.item_msg:
				msgImgView.setImageResource(R.drawable.main_part_6_n);
				msgTextView.setTextColor(getResources().getColor(R.color.black));
				break;
			}
		}
		
		// Recorded before the switch, so for an id with no case below the old highlight is already
		// cleared and nothing new is shown.
		currentPartView = view;
				
		// Fragments are tagged with their view id as a string, so a fragment that the
		// FragmentManager already holds under that tag is adopted before a new one is created.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("" + view.getId());
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		
		// Every case follows the same steps. It adopts or creates the tab's fragment, removes the
		// current one, and shows the new one if already added or else adds it to the tabcontent
		// container. It commits with state loss allowed, so a switch after onSaveInstanceState
		// does not throw, and then highlights the item in banner_color.
		switch (view.getId()) {
		case R.id.m_part_1:
			if(fragment!=null){
				part1Fragment=(MainPartFragment)fragment;
			}
			
			if (part1Fragment == null) {
				part1Fragment = MainPartFragment.newInstance(1);
			} 
			
			// Removing rather than hiding detaches the old tab, so switching back re-adds the
			// cached instance and its view is built again.
			if(currentFragment != null){
				transaction.remove(currentFragment);
			}
			currentFragment = part1Fragment;
			
			if(currentFragment.isAdded()){
				transaction.show(currentFragment);
			}else{
				transaction.add(android.R.id.tabcontent, currentFragment,""+view.getId());
			}
			transaction.commitAllowingStateLoss();
			
			part1ImgView.setImageResource(R.drawable.main_part_1_h);
			part1TextView.setTextColor(getResources().getColor(R.color.banner_color));
			break;
		case R.id.m_part_2:
			if(fragment!=null){
				part2Fragment = (LiuSuiListFragment)fragment;
			}
			
			if (part2Fragment == null) {
				part2Fragment = LiuSuiListFragment.newInstance("FEE01","FEE01");
			} 
			
			if(currentFragment != null){
				transaction.remove(currentFragment);
			}
			currentFragment = part2Fragment;
			
			if(currentFragment.isAdded()){
				transaction.show(currentFragment);
			}else{
				transaction.add(android.R.id.tabcontent, currentFragment,""+view.getId());
			}
			transaction.commitAllowingStateLoss();
			
			part2ImgView.setImageResource(R.drawable.main_part_2_h);
			part2TextView.setTextColor(getResources().getColor(R.color.banner_color));
			break;
		case R.id.m_part_3:
			if(fragment!=null){
				part3Fragment=(DanJuListFragment2)fragment;
			}
			
			if (part3Fragment == null) {
				part3Fragment = DanJuListFragment2.newInstance("FEE01","FEE01");
			}
			
			if(currentFragment != null){
				transaction.remove(currentFragment);
			}
			currentFragment = part3Fragment;
			
			if(currentFragment.isAdded()){
				transaction.show(currentFragment);
			}else{
				transaction.add(android.R.id.tabcontent, currentFragment,""+view.getId());
			}
			transaction.commitAllowingStateLoss();
			
			part3ImgView.setImageResource(R.drawable.main_part_3_h);
			part3TextView.setTextColor(getResources().getColor(R.color.banner_color));
			break;
		case R.id.m_part_4:
			if(fragment!=null){
				part4Fragment = (ApproveListFragment)fragment;
			}
			
			if (part4Fragment == null) {
				part4Fragment = ApproveListFragment.create("FEE01","FEE01");
			}
			
			if(currentFragment != null){
				transaction.remove(currentFragment);
			}
			currentFragment = part4Fragment;
			
			if(currentFragment.isAdded()){
				transaction.show(currentFragment);
			}else{
				transaction.add(android.R.id.tabcontent, currentFragment,""+view.getId());
			}
			transaction.commitAllowingStateLoss();
			
			part4ImgView.setImageResource(R.drawable.main_part_4_h);
			part4TextView.setTextColor(getResources().getColor(R.color.banner_color));
			break;
		case R.id.item_1:
			// The menu tabs item_1 and item_msg close the sliding menu first; the m_part tabs
			// leave it as it is.
			if (slidingMenu.isMenuShowing())
			{
				slidingMenu.toggle();// 开关
			}
			if(fragment!=null){
				chatListFragment = (BookingFragment)fragment;
			}
			
			if (chatListFragment == null) {
				// This is the same BookingFragment class as item_2 but created with chalv instead
				// of msg.
				chatListFragment = BookingFragment.newInstance("chalv");
			} 
			
			if(currentFragment != null){
				transaction.remove(currentFragment);
			}
			currentFragment = chatListFragment;
			
			if(currentFragment.isAdded()){
				transaction.show(currentFragment);
			}else{
				transaction.add(android.R.id.tabcontent, currentFragment,""+view.getId());
			}
			transaction.commitAllowingStateLoss();
			
			
			part5ImgView.setImageResource(R.drawable.main_part_5_h);
			part5TextView.setTextColor(getResources().getColor(R.color.banner_color));
			break;
			case R.id.item_msg:
			{
				if (slidingMenu.isMenuShowing())
				{
					slidingMenu.toggle();// 开关
				}
				
				if(fragment!=null){
					msgFragment = (MsgListFragment)fragment;
				}
				
				if (msgFragment == null) {
					msgFragment = MsgListFragment.newInstance("msg");
				} 
				
				if(currentFragment != null){
					transaction.remove(currentFragment);
				}
				currentFragment = msgFragment;
				
				if(currentFragment.isAdded()){
					transaction.show(currentFragment);
				}else{
					transaction.add(android.R.id.tabcontent, currentFragment,""+view.getId());
				}
				transaction.commitAllowingStateLoss();
				
				
				msgImgView.setImageResource(R.drawable.main_part_6_h);
				msgTextView.setTextColor(getResources().getColor(R.color.banner_color));
			}break;
		case R.id.item_2:
			// 找到这个Fragment
			if(fragment!=null){
				msgListFragment = (BookingFragment)fragment;
			}
			
			if (msgListFragment == null) {
				msgListFragment = BookingFragment.newInstance("msg");
			} 
			
			if(currentFragment != null){
				transaction.remove(currentFragment);
			}
			currentFragment = msgListFragment;
			
			if(currentFragment.isAdded()){
				transaction.show(currentFragment);
			}else{
				transaction.add(android.R.id.tabcontent, currentFragment,""+view.getId());
			}
			transaction.commitAllowingStateLoss();
			
			part6ImgView.setImageResource(R.drawable.main_part_yuding_h);
			part6TextView.setTextColor(getResources().getColor(R.color.banner_color));
			break;
		default:
			// Any other id leaves the transaction uncommitted.
			return;
		}
	}

	/**
	 * Time of the last back press that showed the hint. Because it starts at 0, the first press
	 * always shows the hint.
	 */
	private long lastBackPressTime = 0;

	@Override
	public void finish() {
		// Closes the update popup before the window goes away, both for logout and for any other
		// finish. Errors from dismissing are ignored.
		try {
			if (updatePopup != null) {
				updatePopup.dismiss();
			}
		} catch (Exception e) {

		}

		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with the application's activity list before any UI is built.
		MinetiaApplication.getInstance().addActivity(this);
		
		// configure the SlidingMenu
		slidingMenu = new SlidingMenu(this);
		Button button = new Button(this);
		button.setText("toggle");
		
		// The content layout comes first so mainroot exists. Then come the popup, the menu setup,
		// the attach and the menu layout, and only after those initViews and the first tab, which
		// use views from both layouts.
		setContentView(R.layout.activity_main);
		initUpdatePopup();
		
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);

		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setBehindWidth(DensityUtil.dip2px(getApplicationContext(), 320.0f));
		slidingMenu.setFadeDegree(0.35f);
		// SLIDING_CONTENT slides only the content area, leaving the title or action bar in place.
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		
		slidingMenu.setMenu(R.layout.activity_main_left);

		initViews();
		// Opens the first tab: changePart highlights m_part_1 and adds a MainPartFragment created
		// with 1.
		changePart(findViewById(R.id.m_part_1));

		// 推送
		initPush();
	}
	@Override
	protected void onDestroy() {
		try {
			// Dismissing a popup that is still showing keeps it from outliving the window it is
			// attached to.
			if (updatePopup != null && updatePopup.isShowing()) {
				updatePopup.dismiss();
			}
		} catch (Exception e) {
			
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// Repeats the profile refresh from initViews every time the screen resumes, using the
		// loader and views that initViews set up during onCreate. It also copies the user's other2
		// into user_legal_unit_id.
		super.onResume();
		
		// 更新
		List<UserItem> userList = null;
		try {
			userList = DatabaseManager.getInstance().query(
					"UserItem", UserItem.class);
			employeeNameView.setText(userList.get(0).EmployeeName);
			companyNameView.setText(userList.get(0).CompanyName);
			postView.setText(userList.get(0).Post);

			// 是测试用户显示激活
			if (((UserItem) userList.get(0)).other1
					.equals("TEST")) {
				findViewById(R.id.item_4).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.item_4).setVisibility(View.GONE);
			}

			if (((UserItem) userList.get(0)).EmployeePhoto != null && ((UserItem) userList.get(0)).EmployeePhoto.length() > 8) {
				if(((UserItem) userList.get(0)).EmployeePhoto.indexOf("DocLib")>-1){
					// 从网络获取
					try {
						ImageLoader.ImageListener listener = ImageLoader.getImageListener(userIconView, R.drawable.use_icon_img,
								R.drawable.use_icon_img);
						imageLoader.get(PrefsUtil.getString("usermyurl") + "/" + userList.get(0).EmployeePhoto,
								listener, 200, 200);
					} catch (Exception e) {
					}
				}else{
					// 本地图片
					Bitmap bitmap = BitmapCache
							.getBitmap(((UserItem) userList
									.get(0)).EmployeePhoto, 480,
									800);
					userIconView.setImageBitmap(bitmap);
				}
			} else {
				userIconView.setImageResource(R.drawable.use_icon_img);
			}
			
			// Runs only when every step above succeeded; any exception skips it and keeps the
			// previously stored value.
			PrefsUtil.putString("user_legal_unit_id",userList.get(0).other2);
		} catch (Exception e1) {
			e1.printStackTrace();
			userIconView.setImageResource(R.drawable.use_icon_img);
		}
	}
}
