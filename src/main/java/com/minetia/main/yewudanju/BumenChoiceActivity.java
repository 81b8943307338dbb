/*
 * Lets the user pick an organisation from an autocomplete box whose suggestions are the full path
 * names of all stored APPORGModel rows, then returns the chosen name and OrgGUID to the caller.
 * onCreate starts a background thread that runs loadData, stores the result in orgData and only
 * then posts message 1001. The handler reads orgData on the main thread to build the adapter, so
 * orgData must be assigned before the message is sent. The activity also hosts an
 * OrgChoiceFragment in part_content.
 */
package com.minetia.main.yewudanju;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.minetia.artivleactivity.BaseFragmentActivity;
import com.minetia.bean.APPORGModel;
import com.minetia.fragment.PinyinFilterAdapter;
import com.minetia.shunyu.R;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.entity.Data;

import java.util.ArrayList;

public class BumenChoiceActivity extends BaseFragmentActivity implements View.OnClickListener{

	private Fragment listFragment = null;
	private Fragment currentFragment = null;
	private AutoCompleteTextView searchInput;
	private String selectedId = "";
	private String selectedName = "";
	public Data orgData;// 机构
	private String oldType = "";



	/**
	 * Created during construction on the main thread, so handleMessage runs on that thread's
	 * looper, where updating searchInput is allowed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:// 数据初始化既定事件
				String[] dataList = new String[orgData.list.size()];// 准备数据数组
				int length = orgData.list.size();
				for (int i = 0; i < length; i++) {
					// Suggestion i is the FullPathName of row i, in query order; the click
					// listener later maps this text back to an id.
					dataList[i] = ((APPORGModel) orgData.list.get(i)).FullPathName;
				}
				@SuppressWarnings({ "rawtypes", "unchecked" })
				PinyinFilterAdapter arrayAdapter = new PinyinFilterAdapter(BumenChoiceActivity.this,
						android.R.layout.simple_list_item_activated_1, dataList);
				searchInput.setAdapter(arrayAdapter);
				break;
			}
		}
	};
	
	
	
	/**
	 * Copies every APPORGModel row into a new Data; a null query result yields an empty Data
	 * rather than null, so the handler then builds an empty suggestion list.
	 */
	public Data loadData(String type, int currentPage, int isbottom) throws IllegalAccessException, InstantiationException {
		ArrayList<? extends Object> temp = DatabaseManager.getInstance().query("APPORGModel", APPORGModel.class);
		Data resultdata = new Data();
		if (temp != null) {
			int length = temp.size();
			for (int i = 0; i < length; i++) {
				APPORGModel model = (APPORGModel) temp.get(i);
				resultdata.list.add(model);
			}
		}
		return resultdata;
	}
	
	
	
	public void showListFragment() {

		String id = getIntent().getStringExtra("type");
		String title = getIntent().getStringExtra("oldtype");
		String requestcode = getIntent().getStringExtra("code");
		// Looking up the fragment by tag first means that after the activity is recreated the
		// existing instance is reused instead of a second one being added.
		Fragment fragment = this.getSupportFragmentManager().findFragmentByTag("Part2_liusuiListFragment");
		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		if (fragment != null) {
			this.listFragment = (OrgChoiceFragment)fragment;
		}
		
		if (this.listFragment == null) {
			// The intent's "oldtype" extra becomes the fragment's title argument and "type" its id
			// argument.
			this.listFragment = OrgChoiceFragment.newInstance(title,id, requestcode);
		}
		if (currentFragment != null) {//如果现在有先移除当前的
			transaction.remove(currentFragment);
        }
		currentFragment = listFragment;
		if (currentFragment.isAdded()) {//添加新的fragment
			transaction.show(currentFragment);
		} else {
			transaction.add(R.id.part_content, currentFragment, "Part2_liusuiListFragment");
		}
		// commitAllowingStateLoss does not throw if the activity state was already saved, but the
		// change may then be lost on restore.
		transaction.commitAllowingStateLoss();
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, since a window feature cannot be requested once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weidu_choic_activity);
		oldType = getIntent().getStringExtra("oldtype");
		searchInput = (AutoCompleteTextView) findViewById(R.id.search_message);

		searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
				selectedName = ((TextView)view).getText().toString();
				
				try {
					// Looks the id up by the displayed FullPathName. If two rows share a path
					// name, which OrgGUID comes back depends on queryValue.
					selectedId = DatabaseManager.getInstance().queryValue("APPORGModel", "OrgGUID" ,"FullPathName=?", new String[]{((TextView)view).getText().toString()});
					Intent i = new Intent();
					i.putExtra("weiduname", selectedName);
					i.putExtra("weiduid", selectedId);
					// The "code" extra is used as the result code; if it is missing or not
					// numeric, parseInt throws, the catch clears selectedId and the activity stays
					// open.
					int requestcode = Integer.parseInt(getIntent().getStringExtra("code"));
					BumenChoiceActivity.this.setResult(requestcode, i);
					BumenChoiceActivity.this.finish();
					
				} catch (Exception e ) {
					e.printStackTrace();
					selectedId = "";
				}
				
			}

			

		});

		findViewById(R.id.title_btn_right).setVisibility(View.GONE);// 右边不显示图标
		((TextView) findViewById(R.id.title_title)).setText(getIntent().getStringExtra("title"));// 标题
		new Thread() {
			@Override
			public void run() {
				try {
					Data data = loadData(oldType, 1, 0);
					orgData = data;
					handler.sendEmptyMessage(1001);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BumenChoiceActivity.this.finish();
			}
		});
		showListFragment();

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.title_title:

			break;
		}

	}
}
