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
import com.minetia.artivleactivity.BaseListFragment;
import com.minetia.bean.FkbItem;
import com.minetia.entity.DecimalFormatUtil;
import com.minetia.shunyu.R;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.entity.Data;
import com.tellevan.entity.Entity;
import com.tellevan.entity.Listitem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择要关联到报销单的开支流水（本地 listitemfa 中当前用户未提交的记录），可多选，
 * 点发送后以 "data" 返回给调用的表单（结果码 10）。子类换表、行内容、计数名称和结果码即可复用
 * （TravelOrderSelectFragment）。
 */
public class ExpenseFlowSelectFragment extends BaseListFragment implements View.OnClickListener {

	private String[] feeCodes = new String[] { "FEE01", "FEE02", "FEE03", "FEE04", "FEE05",
			"FEE06", "FEE07", "FEE08", "FEE09", "FEE10", "FEE11", "FEE12",
			"FEE13", "FEE14", "FEE15", "FEE16", "FEE17", "FEE18", "FEE19",
			"FEE26", "FEE29", "FEE33", "FEE00", };
	private int[] iconBackgrounds = new int[] { R.drawable.listitem_icon_bg_1,
			R.drawable.listitem_icon_bg_2, R.drawable.listitem_icon_bg_3,
			R.drawable.listitem_icon_bg_4, R.drawable.listitem_icon_bg_5,
			R.drawable.listitem_icon_bg_6, R.drawable.listitem_icon_bg_7,
			R.drawable.listitem_icon_bg_8, R.drawable.listitem_icon_bg_9,
			R.drawable.listitem_icon_bg_10, R.drawable.listitem_icon_bg_11,
			R.drawable.listitem_icon_bg_12, R.drawable.listitem_icon_bg_13,
			R.drawable.listitem_icon_bg_14, R.drawable.listitem_icon_bg_15,
			R.drawable.listitem_icon_bg_16, R.drawable.listitem_icon_bg_17,
			R.drawable.listitem_icon_bg_18, R.drawable.listitem_icon_bg_19,
			R.drawable.listitem_icon_bg_20, R.drawable.listitem_icon_bg_21,
			R.drawable.listitem_icon_bg_22, R.drawable.listitem_icon_bg_23, };

	// 已选中的记录，按 DETAIL_MOBILE_ID 保存，保持选择顺序
	private LinkedHashMap<String, Entity> selectedItems = new LinkedHashMap<String, Entity>();
	private TextView selectedText;
	protected String countName = "笔开支流水";
	protected int resultCode = 10;

	public static ExpenseFlowSelectFragment newInstance(final String type, final String subType) {
		final ExpenseFlowSelectFragment f = new ExpenseFlowSelectFragment();
		f.initType(type, subType, "x");
		return f;
	}

	/**
	 * 读取表单已关联的流水（"sitem"），作为初始选中项
	 */
	@SuppressWarnings("unchecked")
	public void initSelection() {
		Bundle arguments = getArguments();
		List<Entity> items = arguments == null ? null : (List<Entity>) arguments.getSerializable("sitem");
		if (items != null) {
			for (Entity item : items) {
				selectedItems.put(idOf(item), item);
			}
		}
	}

	protected String idOf(Entity item) {
		return ((FkbItem) item).DETAIL_MOBILE_ID;
	}

	public View bindView(View v, final Entity item, int position) {
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.listitem_check_liushui, null);
		}
		TextView titleView = (TextView) v.findViewById(R.id.listitem_title);
		TextView desView = (TextView) v.findViewById(R.id.listitem_des);
		ImageView iconView = (ImageView) v.findViewById(R.id.listitem_icon);
		v.findViewById(R.id.listitem_tongbu_img).setVisibility(View.GONE);
		bindRow(item, titleView, desView, iconView);

		CheckBox checkbox = (CheckBox) v.findViewById(R.id.checkbox);
		// 先换监听再设状态，复用的行不会改到上一条记录
		checkbox.setOnCheckedChangeListener(null);
		checkbox.setChecked(selectedItems.containsKey(idOf(item)));
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					selectedItems.put(idOf(item), item);
				} else {
					selectedItems.remove(idOf(item));
				}
				showCount();
			}
		});
		return v;
	}

	/** 行的标题、说明和图标 */
	protected void bindRow(Entity entity, TextView titleView, TextView desView, ImageView iconView) {
		FkbItem item = (FkbItem) entity;
		titleView.setText(item.BIZ_CATEGORY_NAME + "-" + item.ClaimCurrency
				+ DecimalFormatUtil.formatDecimal(item.ExpenseAmount));
		desView.setText(item.CREAT_TIME_STR + "  " + item.Remark);

		int icon = R.drawable.listitem_icon_bg_23;
		for (int i = 0; i < feeCodes.length; i++) {
			if (feeCodes[i].equals(item.BIZ_CATEGORY)) {
				icon = iconBackgrounds[i];
				break;
			}
		}
		iconView.setBackgroundResource(icon);
	}

	private void showCount() {
		if (selectedText != null) {
			selectedText.setText("已选择" + selectedItems.size() + countName);
		}
	}

	@Override
	public boolean dealClick(Entity entity, int position) {
		if (selectedItems.containsKey(idOf(entity))) {
			selectedItems.remove(idOf(entity));
		} else {
			selectedItems.put(idOf(entity), entity);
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
	 * 从本地 listitemfa 读当前用户未提交（ishead 为 0）的开支流水，每条记录的 title 是流水的 JSON；
	 * 列表页号从 1 开始，数据库页号从 0 开始
	 */
	@Override
	public Data getDataFromNet(String key, String classify, int start, int count, boolean clear, String extramap) {
		try {
			ArrayList rows = DatabaseManager.getInstance().query("listitemfa", Listitem.class,
					"ishead='0' and user=?", new String[] { PrefsUtil.getString("usernameid") }, Math.max(0, start - 1), count);
			JSONArray records = new JSONArray();
			for (Object row : rows) {
				records.put(new JSONObject(((Listitem) row).title));
			}
			Data data = new Data();
			data.list = ExpenseJsonParser.parseFkbItems(records.toString());
			return data;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public View getListItemview(View convertView, Entity item, int position) {
		return bindView(convertView, item, position);
	}

	@Override
	public View getListItemview(View convertView, Object item, int position) {
		return bindView(convertView, (Entity) item, position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_right:
			// 全选已加载的记录
			int size = mlistAdapter == null ? 0 : mlistAdapter.items.size();
			for (int i = 0; i < size; i++) {
				Entity item = (Entity) mlistAdapter.items.get(i);
				selectedItems.put(idOf(item), item);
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
			intent.putExtra("data", (Serializable) new ArrayList<Entity>(selectedItems.values()));
			getActivity().setResult(resultCode, intent);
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
