/*
 * Supplies the travel-order details to ExpenseFlowSelectFragment. The constructor sets the count
 * label and the result code, and idOf gives each row's id. bindRow fills one list row from a
 * TravelItem, and getDataFromNet reads one page of the signed-in user's orders from the local
 * database.
 */
package com.minetia.main.yewudanju;

import android.widget.ImageView;
import android.widget.TextView;

import com.prefs.PrefsUtil;
import com.minetia.bean.TravelItem;
import com.minetia.shunyu.R;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.entity.Data;
import com.tellevan.entity.Entity;

import java.util.ArrayList;

/**
 * 选择要关联到出差申请的差旅订单（本地 TravelItem 表中当前用户的订单），可多选，
 * 点发送后以 "data" 返回给调用的表单（结果码 11）；选择和返回同 ExpenseFlowSelectFragment。
 */
public class TravelOrderSelectFragment extends ExpenseFlowSelectFragment {

	/**
	 * These fields belong to ExpenseFlowSelectFragment and are set here, so they are already in
	 * place when newInstance calls initType.
	 */
	public TravelOrderSelectFragment() {
		countName = "笔差旅订单";
		resultCode = 11;
	}

	public static TravelOrderSelectFragment newInstance(final String type, final String subType) {
		final TravelOrderSelectFragment f = new TravelOrderSelectFragment();
		f.initType(type, subType, "x");
		return f;
	}

	@Override
	protected String idOf(Entity item) {
		// DETAIL_MOBILE_ID is the per-row id passed to the base class. The cast assumes that every
		// Entity given to this fragment is a TravelItem.
		return ((TravelItem) item).DETAIL_MOBILE_ID;
	}

	@Override
	protected void bindRow(Entity entity, TextView titleView, TextView desView, ImageView iconView) {
		TravelItem item = (TravelItem) entity;
		desView.setText(item.CREAT_TIME_STR);
		int icon;
		// Only "PT" and "HB" are matched. Any other BIZ_TYPE falls to the car-rental title and
		// icon, which show the departure city.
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
	}

	/**
	 * 从本地 TravelItem 表分页读当前用户的差旅订单（列表页号从 1 开始，数据库页号从 0 开始）
	 */
	@Override
	public Data getDataFromNet(String key, String classify, int start, int count, boolean clear, String extramap) {
		try {
			// Only the user filter and the paging are used; key, classify, clear and extramap are
			// ignored. Math.max maps list page 1, and any page below it, to database page 0.
			ArrayList rows = DatabaseManager.getInstance().query("TravelItem", TravelItem.class,
					"user=?", new String[] { PrefsUtil.getString("usernameid") }, Math.max(0, start - 1), count);
			Data data = new Data();
			data.list = rows;
			return data;
		} catch (Exception e) {
			// Any query failure is printed, and the caller gets null instead of an empty Data.
			e.printStackTrace();
		}
		return null;
	}
}
