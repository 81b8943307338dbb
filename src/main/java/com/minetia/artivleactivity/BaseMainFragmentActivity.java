/*
 * Base activity for the app's main screens: creating it registers a receiver for a process-wide
 * finish broadcast, starts a version check and, for a logged-in user, a batch of sync jobs on a
 * shared thread pool, and stores a hashed push registration id. The version check runs as an
 * AsyncTask. A newer release fills the popup texts and posts a delayed handler message that shows
 * the popup. The popup's buttons are handled in onClick, and every other click goes to the
 * subclass's absOnclick. Two back presses within two seconds broadcast the finish action, and
 * receiving that broadcast ends the process.
 */
package com.minetia.artivleactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prefs.PrefsUtil;
import com.minetia.bean.MD5;
import com.minetia.entity.MinetiaApplication;
import com.minetia.part_asynctask.CityListTask;
import com.minetia.part_asynctask.CommonTemplateTask;
import com.minetia.part_asynctask.ExpenseItemSyncThread;
import com.minetia.part_asynctask.LegalUnitSyncThread;
import com.minetia.part_asynctask.OrgProjectSyncThread;
import com.minetia.part_asynctask.OrgSyncThread;
import com.minetia.part_asynctask.StandardExpenseSyncThread;
import com.minetia.part_asynctask.TodoListTask;
import com.minetia.part_asynctask.TravelListTask;
import com.minetia.part_asynctask.TripStandardTask;
import com.minetia.part_asynctask.UnitListTask;
import com.minetia.part_asynctask.UserInfoThread;
import com.minetia.shunyu.R;
import com.tellevan.app.ShareApplication;
import com.tellevan.util.ToastUtil;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Listitem;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseMainFragmentActivity extends FragmentActivity implements
		View.OnClickListener {
	private com.umeng.message.PushAgent pushAgent;
	public boolean updateChecked = false;
	/**
	 * The update text is written into these views only when both are non-null.
	 */
	private TextView descView, versionView;
	private PopupWindow popupWindow;
	/**
	 * Set by the version check when a newer release is found. Its des field holds the download URL
	 * that the confirm button opens.
	 */
	private Listitem updateItem;
	/**
	 * Registered in onCreate and unregistered in finish.
	 */
	FinishCastReceiver finishReceiver;
	public static String finishAction = "com.minetia.activity.activity_finish";

	static {
		// The initializer above is replaced here, so the broadcast action always comes from the
		// string resource; this needs ShareApplication.instance set before the class loads.
		finishAction = ShareApplication.instance.getResources().getString(R.string.activity_all_finish);
	}

	/**
	 * Despite its name, this shows the update popup anchored at the top of the mainroot view. It
	 * runs from dismissHandler after the version check finds a newer release.
	 */
	private void dismissPopup() {
		popupWindow.showAtLocation((View) findViewById(R.id.mainroot),
				Gravity.TOP, 0, 0);
	}

	/**
	 * Message 100 is the only code handled; other values are ignored.
	 */
	private final Handler dismissHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				dismissPopup();
				break;
			default:
				break;
			}
		}
	};

	// 检查版本更新
	class VersionCheckTask extends
			AsyncTask<Void, Void, HashMap<String, Object>> {

		public VersionCheckTask() {
		}

		/**
		 * 解析返回数据
		 */
		public Listitem parseResponse(String result) throws JSONException {
			// A malformed body throws JSONException here, outside the inner try, and
			// requestVersion catches it and returns null.
			JSONObject object = new JSONObject(result);
			String appVersion = "", appUrl = "", appDesc = "";
			Listitem item = new Listitem();
			// The local version name with its dots removed, so 1.2.3 becomes 123 for an integer
			// comparison.
			String currentVerCode = ShareApplication.getVersionName().replace(
					".", "");
			// The default 0 means no decision. It stays when app_version is absent or when either
			// number fails to parse, because the catch below swallows the error.
			item.nid = "0";
			try {
				if (object.has("app_version")) {
					appVersion = object.getString("app_version");
					item.title = appVersion;
					int remoteVersion = Integer.parseInt(appVersion);
					// For example, remote 124 against local 123 gives 1 (newer), while remote 123
					// gives 3.
					item.nid = remoteVersion > Integer
							.parseInt(currentVerCode) ? "1" : "3";// 3不是新版本
				}
				// The download URL goes into des and the description into author; handleResult and
				// onClick read these fields.
				if (object.has("app_url")) {
					appUrl = object.getString("app_url");
					item.des = appUrl;
				}

				if (object.has("app_desc")) {
					appDesc = object.getString("app_desc");
					item.author = appDesc;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return item;
		}

		protected HashMap<String, Object> requestVersion(Void... params) {
			List<NameValuePair> nvpArray = new ArrayList<NameValuePair>();
			// The server is asked for the Android release of this package.
			nvpArray.add(new BasicNameValuePair("platform", "android"));
			nvpArray.add(new BasicNameValuePair("packageName",
					BaseMainFragmentActivity.this.getApplication()
							.getPackageName()));

			HashMap<String, Object> map = new HashMap<String, Object>();
			try {
				String result = HttpUtil.post(ApiPaths.appVersionAndroidUrl,
						nvpArray);
				if (ShareApplication.debug) {
					System.out.println("版本更新返回part:" + result);
				}
				Listitem updateItem = parseResponse(result);
				map.put("responseCode", updateItem.nid);
				map.put("results", updateItem);
				return map;
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any failure yields null, which handleResult treats as nothing to show.
			return null;
		}

		protected void handleResult(HashMap<String, Object> result) {
			super.onPostExecute(result);
			ToastUtil.dismissProgress();
			// The network check comes first, so when offline the error toast appears even if
			// result is null.
			if (!ToastUtil.isNetworkAvailable(BaseMainFragmentActivity.this)) {
				ToastUtil.show(R.string.network_error);
				return;
			}
			if (result == null)
				return;
			// Only code 1 acts; 0, 3 and any other value return silently.
			if ("0".equals(result.get("responseCode"))) {
				return;
			} else if ("1".equals(result.get("responseCode"))) {
				updateItem = (Listitem) result.get("results");
				// If any of the three is null, the popup is neither filled nor scheduled.
				if (updateItem != null && descView != null && versionView != null) {
					descView.setText(updateItem.author);
					String name = ShareApplication.getVersionName();
					String rversion = updateItem.title;
					try {
						// Rebuilds a dotted version from the first three characters, so 124 shows
						// as 1.2.4. A title shorter than three characters throws here, and the raw
						// title is kept.
						rversion = updateItem.title.substring(0, 1)
								+ "."
								+ updateItem.title.substring(1, 2)
								+ "."
								+ updateItem.title.substring(2, 3);
					} catch (Exception e) {
					}
					versionView.setText("当前版本:" + name + "  新版本:" + rversion);
					// Shows the popup 1200 ms later through message 100.
					dismissHandler.sendEmptyMessageDelayed(100, 1200);
				}
			} else {
				return;
			}
		}

		@Override
		protected HashMap<String, Object> doInBackground(Void... params) {
			return requestVersion(params);
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			handleResult(result);
		}
	}

	public abstract void absOnclick(View v);

	public void startBackgroundTasks() {
		new VersionCheckTask().execute((Void) null);

		// The sync jobs run only for a logged-in user, while the version check above runs
		// regardless.
		if (PrefsUtil.getBoolean("p_user_login")) {

			// Each job gets the activity and an empty string. They run concurrently on the shared
			// cached pool, so no order between them is guaranteed.
			MinetiaApplication.cachedThreadPool
					.execute(new StandardExpenseSyncThread(this, ""));
			MinetiaApplication.cachedThreadPool.execute(new TripStandardTask(
					BaseMainFragmentActivity.this, ""));
			MinetiaApplication.cachedThreadPool.execute(new CityListTask(
					BaseMainFragmentActivity.this, ""));
			MinetiaApplication.cachedThreadPool.execute(new UnitListTask(
					BaseMainFragmentActivity.this, ""));
			MinetiaApplication.cachedThreadPool
					.execute(new CommonTemplateTask(
							BaseMainFragmentActivity.this, ""));
			MinetiaApplication.cachedThreadPool.execute(new TravelListTask(
					BaseMainFragmentActivity.this, "", null));
			MinetiaApplication.cachedThreadPool.execute(new TodoListTask(
					BaseMainFragmentActivity.this, "", null));
			MinetiaApplication.cachedThreadPool.execute(new UserInfoThread(
					BaseMainFragmentActivity.this, "", null));
			MinetiaApplication.cachedThreadPool
					.execute(new OrgSyncThread(
							BaseMainFragmentActivity.this, ""));
			MinetiaApplication.cachedThreadPool
					.execute(new OrgProjectSyncThread(
							BaseMainFragmentActivity.this, ""));
			MinetiaApplication.cachedThreadPool
					.execute(new ExpenseItemSyncThread(
							BaseMainFragmentActivity.this, ""));
			MinetiaApplication.cachedThreadPool
					.execute(new LegalUnitSyncThread(
							BaseMainFragmentActivity.this, ""));
		}

	}

	public void initPushAgent() {
		pushAgent = PushAgent.getInstance(this);
		try {
			// The stored value is the MD5 of the package name joined with the push registration
			// id, and it is copied under a second key. Any failure is only logged and leaves the
			// previous values in place.
			String deviceToken = UmengRegistrar.getRegistrationId(this);
			PrefsUtil.putString(
					"p_app_setting",
					MD5.MD5Encode(ShareApplication.instance.getPackageName()
							+ deviceToken));
			PrefsUtil.putString("usernameudid",
					PrefsUtil.getString("p_app_setting"));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void registerFinishReceiver() {
		finishReceiver = new FinishCastReceiver();
		// Listens for finishAction as resolved from the string resource in the static block.
		IntentFilter intentFilter = new IntentFilter(finishAction);
		registerReceiver(finishReceiver, intentFilter);
	}

	/**
	 * Time of the last back press that showed the hint; its start value of 0 makes the first press
	 * always show it.
	 */
	private long lastBackPressTime = 0;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				// For example, a press 1500 ms after the previous one broadcasts finishAction,
				// while one at 2500 ms shows the hint again and restarts the timer.
				if (System.currentTimeMillis() - lastBackPressTime > 2000) {// 两次后退间隔不超过2秒才退出

					ToastUtil.show("再按一次退出程序");

					lastBackPressTime = System.currentTimeMillis();
				} else {

					BaseMainFragmentActivity.this.sendBroadcast(new Intent(
							finishAction));

				}

				// Both branches consume ACTION_DOWN, so the default back handling never runs for
				// it; other back-key actions fall through to super.
				return true;

			default:
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void finish() {
		try {
			// Throws if the receiver is not registered; the error is only logged so the activity
			// still finishes.
			unregisterReceiver(finishReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (popupWindow != null)
				popupWindow.dismiss();
		} catch (Exception e) {

		}
		super.finish();
	}

	public class FinishCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Ends the whole process as soon as a registered activity receives the broadcast.
			System.exit(0);
			try {
				unregisterReceiver(this);
			} catch (Exception e) {
				e.printStackTrace();
			}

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

	@Override
	public void onClick(View view) {
		// The default label comes first, but Java still matches the listed ids; every other id
		// goes to the subclass's absOnclick.
		switch (view.getId()) {
		default:
			absOnclick(view);
			break;
		case R.id.btn_sure:
			// Opens the download URL from updateItem in a browser; updateItem is set only after a
			// newer version was found.
			Uri uri = Uri.parse(updateItem.des);

			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			try {

				startActivity(it);
			} catch (Exception e) {
				ToastUtil.show("请安装浏览器");
				e.printStackTrace();
			}
			try {
				if (popupWindow == null)
					return;
			} catch (Exception e) {
			}
			try {
				popupWindow.dismiss();
			} catch (Exception e) {
			}
			break;
		// The cancel and close buttons only dismiss the popup when it exists.
		case R.id.btn_cancle:
			try {
				if (popupWindow == null)
					return;
			} catch (Exception e) {
			}
			try {
				popupWindow.dismiss();
			} catch (Exception e) {
			}
			break;
		case R.id.pop_close:
			try {
				if (popupWindow == null)
					return;
			} catch (Exception e) {
			}
			try {
				popupWindow.dismiss();
			} catch (Exception e) {
			}
			break;

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		// The receiver is registered before the background work starts, so the unregister in
		// finish has a receiver to remove.
		registerFinishReceiver();
		startBackgroundTasks();
		initPushAgent();
	}

	
}
