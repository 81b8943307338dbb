package com.minetia.main.yewudanju;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.prefs.PrefsUtil;
import com.minetia.artivleactivity.ArticleListContract;
import com.minetia.artivleactivity.BaseListFragment;
import com.minetia.bean.TravelItem;
import com.minetia.shunyu.R;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.entity.Data;
import com.tellevan.entity.Entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择要关联到出差申请的差旅订单（本地 TravelItem 表中当前用户的订单），可多选，
 * 点发送后以 "data" 返回给调用的表单（结果码 11）。
 */
public class TravelOrderSelectFragment extends BaseListFragment implements View.OnClickListener {

	// 已选中的订单，按 DETAIL_MOBILE_ID 保存，保持选择顺序
	private LinkedHashMap<String, TravelItem> selectedItems = new LinkedHashMap<String, TravelItem>();
	private TextView selectedText;

	public static ArticleListContract<TravelItem> newInstance(final String type, final String subType) {
		final TravelOrderSelectFragment f = new TravelOrderSelectFragment();
		f.initType(type, subType, "x");
		return f;
	}

	/**
	 * 读取表单已关联的订单（"sitem"），作为初始选中项
	 */
	@SuppressWarnings("unchecked")
	public void initSelection() {
		Bundle arguments = getArguments();
		List<TravelItem> items = arguments == null ? null : (List<TravelItem>) arguments.getSerializable("sitem");
		if (items != null) {
			for (TravelItem item : items) {
				selectedItems.put(item.DETAIL_MOBILE_ID, item);
			}
		}
	}

	public View bindView(View v, final TravelItem item, int position) {
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.listitem_check_liushui, null);
		}
		TextView titleView = (TextView) v.findViewById(R.id.listitem_title);
		TextView desView = (TextView) v.findViewById(R.id.listitem_des);
		ImageView iconView = (ImageView) v.findViewById(R.id.listitem_icon);
		v.findViewById(R.id.listitem_tongbu_img).setVisibility(View.GONE);

		desView.setText(item.CREAT_TIME_STR);
		int icon;
		if (item.BIZ_TYPE.equals("PT")) {
			titleView.setText("机票预订-" + item.BIZ_CITY_FROM + "→" + item.BIZ_CITY_TO);
			icon = R.drawable.chalv_mark_img_1;
		} else if (item.BIZ_TYPE.equals("HB")) {
			titleView.setText("酒店预订-" + item.BIZ_CITY_TO);
			icon = R.drawable.chalv_mark_img_2;
		} else {
			titleView.setText("租车预订-" + item.BIZ_CITY_FROM);
			icon = R.drawable.chalv_mark_img_3;
		}
		iconView.setBackgroundResource(icon);

		CheckBox checkbox = (CheckBox) v.findViewById(R.id.checkbox);
		// 先换监听再设状态，复用的行不会改到上一条记录
		checkbox.setOnCheckedChangeListener(null);
		checkbox.setChecked(selectedItems.containsKey(item.DETAIL_MOBILE_ID));
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					selectedItems.put(item.DETAIL_MOBILE_ID, item);
				} else {
					selectedItems.remove(item.DETAIL_MOBILE_ID);
				}
				showCount();
			}
		});
		return v;
	}

	private void showCount() {
		if (selectedText != null) {
			selectedText.setText("已选择" + selectedItems.size() + "笔差旅订单");
		}
	}

	@Override
	public boolean dealClick(Entity entity, int position) {
		TravelItem item = (TravelItem) entity;
		if (selectedItems.containsKey(item.DETAIL_MOBILE_ID)) {
			selectedItems.remove(item.DETAIL_MOBILE_ID);
		} else {
			selectedItems.put(item.DETAIL_MOBILE_ID, item);
		}
		showCount();
		if (mlistAdapter != null) {
			mlistAdapter.notifyDataSetChanged();
		}
		return true;
	}

	@Override
	public void findView() {
		super.findView();
		selectedText = (TextView) mMain_layout.findViewById(R.id.listitem_text1);
		showCount();
	}

	@Override
	public void addListener() {
		super.addListener();
		mMain_layout.findViewById(R.id.title_btn_right).setOnClickListener(this);
		mMain_layout.findViewById(R.id.send).setOnClickListener(this);
		mMain_layout.findViewById(R.id.title_back).setOnClickListener(this);
	}

	@Override
	public Data getDataFromDB(String key, int start, int count, String extraKey) {
		return null;
	}

	/**
	 * 从本地 TravelItem 表分页读当前用户的差旅订单（列表页号从 1 开始，数据库页号从 0 开始）
	 */
	@Override
	public Data getDataFromNet(String key, String classify, int start, int count, boolean clear, String extramap) {
		try {
			ArrayList rows = DatabaseManager.getInstance().query("TravelItem", TravelItem.class,
					"user=?", new String[] { PrefsUtil.getString("usernameid") }, Math.max(0, start - 1), count);
			Data data = new Data();
			data.list = rows;
			return data;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public View getListItemview(View convertView, Entity item, int position) {
		return bindView(convertView, (TravelItem) item, position);
	}

	@Override
	public View getListItemview(View convertView, Object item, int position) {
		return bindView(convertView, (TravelItem) item, position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_right:
			// 全选已加载的订单
			int size = mlistAdapter == null ? 0 : mlistAdapter.items.size();
			for (int i = 0; i < size; i++) {
				TravelItem item = (TravelItem) mlistAdapter.items.get(i);
				selectedItems.put(item.DETAIL_MOBILE_ID, item);
			}
			showCount();
			if (mlistAdapter != null) {
				mlistAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.title_back:
			getActivity().finish();
			break;
		case R.id.send:
			Intent intent = new Intent();
			intent.putExtra("data", (Serializable) new ArrayList<TravelItem>(selectedItems.values()));
			getActivity().setResult(11, intent);
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.layout_id = R.layout.check_danju_loadmoresinglerlist;
		mPage = 1;
		initSelection();
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
