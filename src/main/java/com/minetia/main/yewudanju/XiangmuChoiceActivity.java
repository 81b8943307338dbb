/*
 * Lets the user pick an entry either from an OrgProjectListFragment list or by typing into a
 * search box, and returns the choice to the caller. Suggestions come from locally stored
 * APPORGPROJECTModel rows whose OrgGUID equals the "type" extra. A background thread loads them
 * into projectData and sends 1001 to updateHandler, which fills the box with the Project names.
 * Picking a suggestion looks up its OrgGUID and returns name and id as weiduname and weiduid,
 * using the "code" extra as result code.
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
import com.minetia.bean.APPORGPROJECTModel;
import com.minetia.fragment.PinyinFilterAdapter;
import com.minetia.shunyu.R;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.entity.Data;

import java.util.ArrayList;

/**
 * 选择 项目的Activity
 * 
 */
public class XiangmuChoiceActivity extends BaseFragmentActivity implements
		View.OnClickListener {


	private Fragment listFragment = null;
	private Fragment currentFragment = null;
	/**
	 * Set to the OrgGUID found for the picked suggestion and reset to "" when the lookup or the
	 * return fails.
	 */
	private String selectedId = "";
	private String selectedName = "";
	private AutoCompleteTextView    searchInput; // 查询关键词
	/**
	 * Written by the loader thread and read by updateHandler on message 1001; if loading throws it
	 * stays null and no message is sent.
	 */
	public Data projectData;
	/**
	 * Holds the "type" extra, matched against each row's OrgGUID.
	 */
	private String oldType="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weidu_choic_activity);
		oldType = getIntent().getStringExtra("type");

		searchInput = (AutoCompleteTextView) findViewById(R.id.search_message);
		searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView,
                            int position, long id) {
                        selectedName = ((TextView) itemView).getText().toString();
                        try {
                            // The id is found again by the clicked Project text, so the result
                            // carries whatever OrgGUID the table holds for that name.
                            selectedId = DatabaseManager
                                    .getInstance()
                                    .queryValue("APPORGPROJECTModel",
                                            "OrgGUID",
                                            "Project=?",
                                            new String[] { ((TextView) itemView)
                                                    .getText().toString() });
                            Intent intent = new Intent();
                            intent.putExtra("weiduname", selectedName);
                            intent.putExtra("weiduid", selectedId);
                            // A non-numeric "code" extra makes parseInt throw; the catch clears
                            // selectedId and the activity stays open without a result.
                            setResult(Integer.parseInt(getIntent()
                                    .getStringExtra("code")), intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            selectedId = "";
                        }
                    }
                });
		
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_title)).setText(getIntent()
				.getStringExtra("title"));
		// The table read runs off the main thread; only the handler updates the search box.
		new Thread() {
			@Override
			public void run() {
				try {
					projectData = loadProjectsByType(
							oldType, 1, 0);
					updateHandler.sendEmptyMessage(1001);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		showListFragment();
	}

	
	
	/**
	 * 加载 项目
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public Data loadProjectsByType(String type, int parentId,
			int limit) throws IllegalAccessException, InstantiationException {
		ArrayList<APPORGPROJECTModel> dbList;

		// parentId and limit are unused: every row is read and kept only when its OrgGUID equals
		// type exactly, e.g. rows with OrgGUID "X", "Y", "X" and type "X" give two entries. A null
		// or empty table yields an empty Data.
		dbList = DatabaseManager.getInstance().query("APPORGPROJECTModel",
				APPORGPROJECTModel.class);

		Data data = new Data();

		if (dbList != null && dbList.size() > 0) {
			for (int i = 0; i < dbList.size(); i++) {
				APPORGPROJECTModel temp = dbList.get(i);
				if (temp.OrgGUID.equals(type)) {
					data.list.add(temp);
				}
			}
		}
		return data;

	}
	 // 项目加载完成后填充搜索框的候选列表
	 Handler updateHandler=new Handler(){

			// Created as a field on the main thread, so it runs there. One suggestion is built per
			// loaded row in list order; any other message code is ignored.
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 1001:
				  String [] menuList=new String[projectData.list.size()];
				   for(int i=0,n=projectData.list.size();i<n;i++){
					   menuList[i]=((APPORGPROJECTModel) projectData.list.get(i)).Project;
				    }
					 PinyinFilterAdapter<String> mAdapter=new PinyinFilterAdapter<String>(XiangmuChoiceActivity.this, android.R.layout.simple_list_item_activated_1, menuList);
					 searchInput.setAdapter(mAdapter);

				break;}
			}
			
		};
	public void showListFragment() {
		// Both oldType and type come from the "type" extra, so the fragment receives the same
		// value twice.
		String oldType = getIntent().getStringExtra("type");
		String type = getIntent().getStringExtra("type");
		String code = getIntent().getStringExtra("code");
		// Searching by tag first means an OrgProjectListFragment kept across recreation is reused
		// rather than added a second time.
		Fragment isExisted = getSupportFragmentManager().findFragmentByTag(
				"Part2_liusuiListFragment");
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		if (isExisted != null) {
			listFragment = (OrgProjectListFragment) isExisted;
		}
		if (listFragment == null) {
			listFragment = OrgProjectListFragment.newInstance(oldType,type,code);
		}
		if (currentFragment != null) {
			ft.remove(currentFragment);
		}
		currentFragment = listFragment;
		if (currentFragment.isAdded())
			ft.show(currentFragment);
		else
			ft.add(R.id.part_content, currentFragment,
					"Part2_liusuiListFragment");
		// commitAllowingStateLoss lets the transaction go through even after the activity state
		// has been saved.
		ft.commitAllowingStateLoss();
	}


	@Override
	public void onClick(View v) {
		v.getId();
	}

}
