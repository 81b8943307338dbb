/*
 * Lets the user pick an entry either from an OrgDimensionListFragment list or by typing into a
 * search box, and returns the choice to the caller. The search suggestions come from locally
 * stored APPORGDimensionModel rows whose DimensionType equals the "oldtype" extra. A background
 * thread loads them into dimensionData and sends 1001 to updateHandler, which fills the box with
 * the Dimension names. Picking a suggestion looks up its DimensionCD and returns both as weiduname
 * and weiduid, with the result code parsed from the "code" extra.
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
import com.minetia.bean.APPORGDimensionModel;
import com.minetia.fragment.PinyinFilterAdapter;
import com.minetia.shunyu.R;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.entity.Data;

import java.util.ArrayList;

/**
 * 选择维度的Activity
 * 
 */
public class WeiduChoiceActivity extends BaseFragmentActivity implements
		View.OnClickListener {


	private Fragment listFragment = null;
	private Fragment currentFragment = null;
	/**
	 * Set to the DimensionCD of the picked suggestion and reset to "" when the lookup or the
	 * return fails.
	 */
	private String selectedId = "";
	private String selectedName = "";
	private AutoCompleteTextView    searchInput; // 查询关键词
	/**
	 * Written by the loader thread and read by updateHandler on message 1001; if loading throws it
	 * stays null, and no message is sent.
	 */
	public Data dimensionData;
	/**
	 * Holds the "oldtype" extra, the DimensionType used to filter the suggestions.
	 */
	private String oldType="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weidu_choic_activity);
		oldType = getIntent().getStringExtra("oldtype");

		searchInput = (AutoCompleteTextView) findViewById(R.id.search_message);
		searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView,
                            int position, long id) {
                        selectedName = ((TextView) itemView).getText().toString();
                        try {
                            // The code is found again by the clicked text, so the result carries
                            // whatever DimensionCD the table holds for that Dimension name.
                            selectedId = DatabaseManager
                                    .getInstance()
                                    .queryValue("APPORGDimensionModel",
                                            "DimensionCD",
                                            "Dimension=?",
                                            new String[] { ((TextView) itemView)
                                                    .getText().toString() });
                            Intent intent = new Intent();
                            intent.putExtra("weiduname", selectedName);
                            intent.putExtra("weiduid", selectedId);
                            // If the "code" extra is not numeric, parseInt throws, the catch
                            // clears selectedId and the activity stays open without a result.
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
		// The database read runs off the main thread; only the handler touches the views.
		new Thread() {
			@Override
			public void run() {
				try {
					dimensionData = loadDimensionsByType(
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
	 * 加载维度
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public Data loadDimensionsByType(String type, int parentId,
			int limit) throws IllegalAccessException, InstantiationException {
		ArrayList<APPORGDimensionModel> dbList;

		// parentId and limit are not used: the whole table is read and filtered in memory by exact
		// DimensionType match, e.g. rows typed "A", "B", "A" with type "A" give a two-element
		// list. A null or empty table yields an empty Data.
		dbList = DatabaseManager.getInstance().query("APPORGDimensionModel",
				APPORGDimensionModel.class);

		Data data = new Data();

		if (dbList != null && dbList.size() > 0) {
			for (int i = 0; i < dbList.size(); i++) {
				APPORGDimensionModel temp = dbList.get(i);
				if (temp.DimensionType.equals(type)) {
					data.list.add(temp);
				}
			}
		}
		return data;

	}
	 // 维度加载完成后填充搜索框的候选列表
	 Handler updateHandler=new Handler(){

			// Created as a field on the main thread, so it runs there. One string is built per
			// loaded row in list order; other message codes are ignored.
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 1001:
				  String [] menuList=new String[dimensionData.list.size()];
				   for(int i=0,n=dimensionData.list.size();i<n;i++){
					   menuList[i]=((APPORGDimensionModel) dimensionData.list.get(i)).Dimension;
				    }
					 PinyinFilterAdapter<String> mAdapter=new PinyinFilterAdapter<String>(WeiduChoiceActivity.this, android.R.layout.simple_list_item_activated_1, menuList);
					 searchInput.setAdapter(mAdapter);

				break;}
			}
			
		};
	public void showListFragment() {
		String type = getIntent().getStringExtra("type");
		String oldType = getIntent().getStringExtra("oldtype");
		String code = getIntent().getStringExtra("code");
		// Searching by tag first means an OrgDimensionListFragment kept across recreation is
		// reused instead of a second copy being added to part_content.
		Fragment isExisted = getSupportFragmentManager().findFragmentByTag(
				"Part2_liusuiListFragment");
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		if (isExisted != null) {
			listFragment = (OrgDimensionListFragment) isExisted;
		}
		if (listFragment == null) {
			listFragment = OrgDimensionListFragment.newInstance(oldType,type,code);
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
