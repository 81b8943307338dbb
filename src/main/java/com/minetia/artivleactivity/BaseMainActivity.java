/*
 * Base activity group for the main screen. On creation it registers the process-wide finish
 * receiver, starts a version check and, for a logged-in user, a batch of sync tasks, and then
 * stores a push registration hash in preferences. The version check runs as an AsyncTask; when it
 * reports an upgrade and the popup views are present, it fills the popup text and posts a delayed
 * message that shows the popup. A second Back press within two seconds broadcasts the finish
 * action. Clicks not meant for the popup buttons are passed to the subclass through absOnclick.
 */
package com.minetia.artivleactivity;

import android.app.ActivityGroup;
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

public abstract class BaseMainActivity extends ActivityGroup implements View.OnClickListener{

	public boolean nightMode = false;
	
	public static String finishAction = "com.minetia.activity.activity_finish";

	static {
		// This is the same resource-backed action as in the fragment base, so one broadcast
		// reaches both kinds of receiver; ShareApplication.instance must exist when the class
		// loads.
		finishAction = ShareApplication.instance.getResources()
				.getString(R.string.activity_all_finish);
	}
	
	//友盟推送
	private PushAgent pushAgent;

	public void startBackgroundTasks() {
	
		// 检测版本号
		   new CheckVersionTask().execute();

		if (PrefsUtil.getBoolean("p_user_login")) {

		  // Each task is handed to the shared executor, and this method returns without waiting
		  // for any of them, so it imposes no order on their completion.
		  MinetiaApplication.cachedThreadPool.execute(new StandardExpenseSyncThread(this,""));  //费用分摊标准
		  MinetiaApplication.cachedThreadPool.execute(new TripStandardTask(this,""));  //城市等级
		  MinetiaApplication.cachedThreadPool.execute(new CityListTask(this,""));  //出差城市
		  MinetiaApplication.cachedThreadPool.execute(new UnitListTask(this,""));  //同行人
		  MinetiaApplication.cachedThreadPool.execute(new CommonTemplateTask(this,""));  //费用报销模板
		  MinetiaApplication.cachedThreadPool.execute(new TravelListTask(this,"",null));  //行程
		  MinetiaApplication.cachedThreadPool.execute(new TodoListTask(this,"",null));  //待办
		  MinetiaApplication.cachedThreadPool.execute(new UserInfoThread(this,"",null));  //个人
		  MinetiaApplication.cachedThreadPool.execute(new OrgSyncThread(this,""));       //部门
		  MinetiaApplication.cachedThreadPool.execute(new OrgProjectSyncThread(this,""));  //部门的项目
		  MinetiaApplication.cachedThreadPool.execute(new ExpenseItemSyncThread(this,""));  //费用报销标准
		  MinetiaApplication.cachedThreadPool.execute(new LegalUnitSyncThread(this,""));  //公司
		}
	}
	
	/**
	 * 功能描述:注册友盟推送<br/> 
	 */
	public void registerPushAgent() {
		
		pushAgent = PushAgent.getInstance(this);
		
		try {
			// The stored value is the MD5 of the package name followed by the registration id, and
			// it is copied to a second key. Any exception is only logged.
			String deviceToken = UmengRegistrar.getRegistrationId(this);
			
			PrefsUtil.putString("p_app_setting", MD5.MD5Encode(ShareApplication.instance.getPackageName() + deviceToken));
			PrefsUtil.putString("usernameudid", PrefsUtil.getString("p_app_setting"));
			
       } catch (Exception e) {
            e.printStackTrace();
       } 
	}

	/**
	 * 注册退出广播
	 */
	public void registerFinishReceiver() {
		finishReceiver = new FinishCastReceiver();
		IntentFilter filter = new IntentFilter(finishAction);
		registerReceiver(finishReceiver, filter);
	}

	//双击退出区分
  private long lastBackPressTime = 0l;
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of Back is consumed; the matching key-up still goes to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			long newBackPressTime = System.currentTimeMillis();
			// lastBackPressTime starts at 0, so the first press always shows the toast. Example:
			// after a press at time t, a press at t+1500 ms broadcasts the finish action, while a
			// press at t+2500 ms shows the toast again and becomes the new reference time.
			if (newBackPressTime - lastBackPressTime > 2000) {
				ToastUtil.show("\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f");
				lastBackPressTime = newBackPressTime;
			} else {
				sendBroadcast(new Intent(finishAction));
			}
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	FinishCastReceiver finishReceiver;

	public class FinishCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Terminates the process as soon as the finish action arrives.
			System.exit(0);

			try {
				unregisterReceiver(this);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerFinishReceiver();
		startBackgroundTasks();
		
		registerPushAgent();//注册友盟推送
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void finish() {
		try {
			// The finish receiver is unregistered here rather than in onDestroy. The call is
			// wrapped because a repeated finish or a failed registration would throw.
			unregisterReceiver(finishReceiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			if (popupWindow != null)
				popupWindow.dismiss();
		} catch (Exception ex) {

		}

		super.finish();
	}

	protected void onResume() {
		super.onResume();
	}

	public abstract void absOnclick(View v);

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_sure: {
			// 跳转
			Uri uri = Uri.parse(updateInfo.des);
			Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
			
			try{
				startActivity(mIntent);
			}catch (Exception e) {
				ToastUtil.show("请安装浏览器");
				e.printStackTrace();
			}
			

			try {
				if (popupWindow != null)
					popupWindow.dismiss();
			} catch (Exception ex) {

			}
		}
			break;
		case R.id.btn_cancle: {
			try {
				if (popupWindow != null)
					popupWindow.dismiss();
			} catch (Exception ex) {

			}
		}
			break;
		case R.id.pop_close: {
			try {
				if (popupWindow != null)
					popupWindow.dismiss();
			} catch (Exception ex) {

			}
		}
			break;

		default:

			// Any other view id is left to the subclass.
			absOnclick(v);

			break;

		}

	}

	private PopupWindow popupWindow;
	private TextView versionView;
	private TextView descView;
	private Listitem updateInfo;

	/**
	 * Built without an explicit looper, so it binds to the looper of the thread that constructs
	 * the activity. Message 100 shows the upgrade popup.
	 */
	private final Handler dismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 界面显示升级菜单
			case 100:
				showPopup();

				break;

			default:
				break;

			}

		}
	};
	
	class CheckVersionTask extends AsyncTask<Void, Void, HashMap<String, Object>>{
		
		public Listitem parseUpdateInfo(String jsonDetail) throws JSONException {
		  JSONObject jObj = new JSONObject(jsonDetail);
		  Listitem data = new Listitem();
		  // Versions are compared as integers with the dots removed. For example, local 1.2.3
		  // becomes 123; a server app_version of 124 gives nid "1" (upgrade), while 123 or lower
		  // gives "3". Without app_version, nid stays "0".
		  String svs = ShareApplication.getVersionName().replace(".", "");
		  data.nid = "0";//0暂无数据，1有更新,3无更新
		  try {
		  if (jObj.has("app_version")) {
		    data.title = jObj.getString("app_version");
		    int javs = Integer.parseInt(data.title);
		    int sv = Integer.parseInt(svs);
		    data.nid = javs > sv ? "1" : "3"; //1升级，3无升级
		  }
		  if (jObj.has("app_url")) {
		    data.des = jObj.getString("app_url");
		  }
		  if (jObj.has("app_desc")) {
		    data.author = jObj.getString("app_desc");
		  }
		  } catch (Exception e) {
		  e.printStackTrace();
		  }
		  return data;
		}

		@Override
		protected HashMap<String, Object> doInBackground(Void... unused) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("platform", "android"));
			params.add(new BasicNameValuePair("packageName", getApplication()
					.getPackageName()));

			HashMap<String, Object> resultmap = new HashMap<String, Object>();

			try {
				// Malformed response text, a network error or any other exception makes this
				// return null, and onPostExecute then does nothing further.
				String itm = HttpUtil.post(ApiPaths.appVersionAndroidUrl,
						params);

				if (ShareApplication.debug)
					System.out.println("版本更新返回part:" + itm);

				Listitem result = parseUpdateInfo(itm);

				resultmap.put("responseCode", result.nid);
				resultmap.put("results", result);

				return resultmap;

			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> map) {
			super.onPostExecute(map);
			
			ToastUtil.dismissProgress();
			
			// The network check comes first, so when offline the error toast is shown and any
			// result is dropped.
			if (!ToastUtil.isNetworkAvailable(BaseMainActivity.this)) {
				ToastUtil.show(R.string.network_error);
				return;
			}
			
			if (map == null)
				return;
			
			// Only "1" leads to the popup; "0" and "3" do nothing.
			if ("0".equals(map.get("responseCode"))) {
				// 不更新
			} else if ("1".equals(map.get("responseCode"))) {
				updateInfo = (Listitem) map.get("results");
				// 更新,更新信息

				if (updateInfo != null && descView != null && versionView != null
						&& popupWindow != null) {

					// descView, versionView and popupWindow are never assigned in this class;
					// the update prompt is skipped while any of them is null.
					descView.setText(updateInfo.author);
					String lVersionStr = ShareApplication.getVersionName();
					String sVersionStr = updateInfo.title;
					try {
						// Builds a dotted version from the first three characters, so "124"
						// becomes "1.2.4". A title shorter than three characters throws here, and
						// the raw title is shown instead.
						sVersionStr = updateInfo.title.substring(0, 1) + "."
								+ updateInfo.title.substring(1, 2) + "."
								+ updateInfo.title.substring(2, 3);
					} catch (Exception e) {
					}

					versionView.setText("当前版本:" + lVersionStr + "  新版本:" + sVersionStr);

					// The popup is shown 1200 ms later through dismissHandler rather than
					// directly.
					dismissHandler.sendEmptyMessageDelayed(100, 1200);

				}
			}
		}
	}

	
	
	private void showPopup() {
		// 显示popup
		popupWindow.showAtLocation(
				(View) findViewById(R.id.mainroot), Gravity.TOP, 0, 0);
	}

}
