/*
 * Shows a home screen with an ad pager and dot indicator, nine grid buttons and two title buttons,
 * each of which opens a screen by building an Intent with type or page extras. Shortly after the
 * views are set up, a background CheckOpenTask reports back through the handler, and its messages
 * set isActive, which decides which screen the second grid button opens. The inflated layout is
 * kept in rootView and reused when onCreateView runs again, so initViews and the delayed check run
 * only on the first creation.
 */
package com.minetia.mainpart2;

import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prefs.PrefsUtil;
import com.minetia.bean.APPLegalUnitModel;
import com.minetia.didi.DiDiOrderArticleActivity;
import com.minetia.main.kaizhiliusui.KaizhiArticleActivity;
import com.minetia.mainpart.MainAdPagerAdapter;
import com.minetia.mainpart.MainAdPagerAdapter.AdListener;
import com.minetia.part_activiy.MainPartFragmentsActivity;
import com.minetia.part_activiy.MyKaiZhiListActivity;
import com.minetia.part_activiy.VcardWebArticleActivity;
import com.minetia.part_asynctask.CheckOpenTask;
import com.minetia.shunyu.R;
import com.tellevan.app.ShareApplication;
import com.tellevan.baseview.CirclePageIndicator;
import com.tellevan.baseview.PageIndicator;
import com.tellevan.util.ToastUtil;
import com.tellevan.dao.DatabaseManager;

public class MainPartFragment extends Fragment implements OnClickListener,AdListener {

	/**
	 * Wrapper that is returned to the host in place of rootView; a new one is made on every
	 * onCreateView call.
	 */
	LinearLayout container;
	View rootView; // 缓存Fragment view

	Context context;
	private PageIndicator indicator;

	String partType = "";
	private int pageIndex;
	private ViewPager viewPager;
	Handler handler;

	/**
	 * true允许调用滴滴打车接口
	 */
	boolean isActive = false;

	/**
	 * Stores the index through the setter only; no arguments Bundle is set, so the index is not
	 * restored when the system recreates the fragment.
	 */
	public static MainPartFragment newInstance(int index) {
		MainPartFragment fragment = new MainPartFragment();
		fragment.setPageIndex(index);
		return fragment;
	}

	/**
	 * Must run after rootView is inflated and context is set, because every lookup and the pager
	 * adapter depend on them.
	 */
	public void initViews() {
		viewPager = (ViewPager) rootView.findViewById(R.id.pager);
		MainAdPagerAdapter ada = new MainAdPagerAdapter(context);
		ada.setAdListener(this);
		viewPager.setAdapter(ada);
		indicator = (CirclePageIndicator) rootView
				.findViewById(R.id.help_indicator);
		indicator.setViewPager(viewPager);
		rootView.findViewById(R.id.sy_img_btn_1).setOnClickListener(this);
		rootView.findViewById(R.id.sy_img_btn_2).setOnClickListener(this);
		rootView.findViewById(R.id.sy_img_btn_3).setOnClickListener(this);
		rootView.findViewById(R.id.sy_img_btn_4).setOnClickListener(this);
		rootView.findViewById(R.id.sy_img_btn_5).setOnClickListener(this);
		rootView.findViewById(R.id.sy_img_btn_6).setOnClickListener(this);
		rootView.findViewById(R.id.sy_img_btn_7).setOnClickListener(this);
		rootView.findViewById(R.id.sy_img_btn_8).setOnClickListener(this);
		rootView.findViewById(R.id.sy_img_btn_9).setOnClickListener(this);

		rootView.findViewById(R.id.sy_img_title_btn_1).setOnClickListener(this);
		rootView.findViewById(R.id.sy_img_title_btn_2).setOnClickListener(this);
		
		// The runnable reads the handler field when it fires, not when it is posted, so the
		// assignment below is in place before the task receives it 300 ms later.
		new Handler().postDelayed(new Runnable() {// 延迟300毫秒执行yanzheng
					@Override
					public void run() {
						new CheckOpenTask(context, handler).start();
					}
				}, 300);
		// Message 1001 enables the second grid button's order screen and 1004 disables it; other
		// codes are ignored, so isActive keeps its last value.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1001:
					isActive = true;
					break;

				case 1004:
					isActive = false;
					break;
				}
			}
		};
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	@Override
	public void onClick(View v) {
		// Each branch sets the target class and extras, then breaks to the shared startActivity at
		// the end; ids not listed reach default and nothing is launched.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.sy_img_title_btn_1:
			intent.setClass(context, MyKaiZhiListActivity.class);
			intent.putExtra("type", "kaizhi");
			break;

		case R.id.sy_img_title_btn_2:
			intent.setClass(context, MyKaiZhiListActivity.class);
			intent.putExtra("type", "yusuan");
			break;

		case R.id.sy_img_btn_1:
			intent = new Intent();
			intent.setClass(context, MainPartFragmentsActivity.class);
			intent.putExtra("type", "chalv");
			break;

		case R.id.sy_img_btn_2:
			// Without a 1001 message from the check task, the button falls back to an article page
			// whose title string reports the service as not open.
			if (isActive) {
				intent.setClass(context, DiDiOrderArticleActivity.class);
				intent.putExtra("type", "chalv");
			} else {
				intent.setClass(context, KaizhiArticleActivity.class);
				intent.putExtra("typemark", "kaizhi");
				intent.putExtra("BUNDLE_KEY_PAGE", 113);
				intent.putExtra("title",
						ShareApplication.instance.getString(R.string.new_main_part_didiweikaitong));
				intent.putExtra("position", 113);
			}
			break;
		case R.id.sy_img_btn_3:
			try {
				String user = PrefsUtil.getString("usernameid");// 获取当前用户名称
				// 转义单引号，避免拼接查询条件时被注入
				String safeUser = String.valueOf(user).replace("'", "''");
				// Only the first matching row is used; an empty result makes get(0) throw, which
				// the catch below turns into the same toast as a missing card URL.
				List<APPLegalUnitModel> app_User = (List<APPLegalUnitModel>) DatabaseManager
						.getInstance().query("APPLegalUnitModel", APPLegalUnitModel.class,
								"user='" + safeUser + "'", 0, 1000);
				APPLegalUnitModel unitModel = app_User.get(0);
				if (unitModel!=null&&!unitModel.CompanyCardUrl.equals("")&&unitModel.CompanyCardUrl.length()>8) {
					Intent last_intent = new Intent();
					last_intent.putExtra("url", unitModel.CompanyCardUrl);
					last_intent.setClass(context, VcardWebArticleActivity.class);
					startActivity(last_intent);
				} else {
					ToastUtil.show(getResources().getString(R.string.part1_vcard_toast));
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.show(getResources().getString(R.string.part1_vcard_toast));
			}

			// Returns instead of breaking because this case starts its own activity and the shared
			// intent was never given a target.
			return;
		case R.id.sy_img_btn_4:
			intent = new Intent();
			intent.setClass(context, MainPartFragmentsActivity.class);
			intent.putExtra("type", "kaizhi");
			break;
		case R.id.sy_img_btn_5:
			intent = new Intent();
			intent.setClass(context, KaizhiArticleActivity.class);
			intent.putExtra("typemark", "kaizhi");
			intent.putExtra("BUNDLE_KEY_PAGE", 110);
			intent.putExtra("title",
					ShareApplication.instance.getString(R.string.new_main_part_caigou));
			intent.putExtra("position", 109);
			break;

		case R.id.sy_img_btn_6:
			intent = new Intent();
			intent.setClass(context, KaizhiArticleActivity.class);
			intent.putExtra("typemark", "kaizhi");
			intent.putExtra("BUNDLE_KEY_PAGE", 111);
			intent.putExtra("title",
					ShareApplication.instance.getString(R.string.new_main_part_fukuan));
			intent.putExtra("position", 111);
			break;

		case R.id.sy_img_btn_7:
			intent = new Intent();
			intent.setClass(context, KaizhiArticleActivity.class);
			intent.putExtra("typemark", "kaizhi");
			intent.putExtra("BUNDLE_KEY_PAGE", 112);
			intent.putExtra("title",
					ShareApplication.instance.getString(R.string.new_main_part_fapiao));
			intent.putExtra("position", 112);

			break;

		case R.id.sy_img_btn_8:
			intent = new Intent();
			intent.setClass(context, MainPartFragmentsActivity.class);
			intent.putExtra("type", "danju");
			break;

		case R.id.sy_img_btn_9:
			intent = new Intent();
			intent.setClass(context, MainPartFragmentsActivity.class);
			intent.putExtra("type", "yewu");
			break;
		default:
			return;
		}
		startActivity(intent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (partType == null && savedInstanceState != null) {
			if (savedInstanceState.containsKey("feikongbaoragment:parttype")) {
				partType = savedInstanceState
						.getString("feikongbaoragment:parttype");
			}
		}

		if (rootView == null) { // 防止重复创建
			// Inflating with no parent leaves rootView detached, so it can be added to the wrapper
			// right after.
			rootView = inflater.inflate(R.layout.activity_main_part1_new, null);
			context = inflater.getContext();
			this.container = new LinearLayout(getActivity());
			this.container.addView(rootView);
			initViews();
		} else {// 重复利用
			// rootView is still a child of the previous wrapper; removing it first avoids the
			// exception Android throws when a view that already has a parent is added to another.
			if (this.container != null) {
				this.container.removeAllViews();
			}
			this.container = new LinearLayout(getActivity());
			this.container.addView(rootView);
		}

		// The host receives the wrapper, so rootView survives view destruction and can be moved
		// into the next wrapper.
		return this.container;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the same key that onCreateView checks when restoring partType.
		outState.putString("feikongbaoragment:parttype", partType);
	}

}
