/*
 * Shows a month-filtered list of expense records for one expense type, read from the local table
 * "listitemfa" and turned into FkbItem rows with a category icon and a sync mark. With a network,
 * onRefresh and addListener start ExpenseListTask, and its Handler callback runs RefreshTask again
 * after it posts a message, so the list is reloaded from the local table. parseJson saves each
 * server record into the same table as raw JSON in the title column, and convertToItems reads that
 * JSON back, so the two must agree on the field keys. The shared fields headFlag (tab) and
 * searchText (month text) make up the query filter. The two tabs, the date view and the long-press
 * delete each change that filter or the table and then trigger a reload.
 */
package com.minetia.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prefs.PrefsUtil;
import com.minetia.artivleactivity.ArticleListContract;
import com.minetia.artivleactivity.BaseListFragment;
import com.minetia.bean.FkbItem;
import com.minetia.main.kaizhiliusui.KaizhiArticleActivity;
import com.minetia.part_asynctask.ExpenseListTask;
import com.minetia.shunyu.R;
import com.minetia.view.WheelDateDialog;
import com.tellevan.app.ShareApplication;
import com.tellevan.util.ToastUtil;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Data;
import com.tellevan.entity.Entity;
import com.tellevan.entity.Listitem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 流水页面 Fragment
 */
@SuppressLint("ResourceAsColor")
public class ExpenseListFragment extends BaseListFragment implements View.OnClickListener
{
	/**
	 * Month prefix for the local query, in the "yyyy年MM月" form set in addListener; getDataFromNet
	 * matches it with LIKE 'prefix%' on the shangjia column.
	 */
	String searchText;
	
	/**
	 * Read when the fragment object is created, so ShareApplication.instance must already exist;
	 * openDetail indexes it up to 22, so the array needs at least 23 entries.
	 */
	private String[] titleArray = ShareApplication.instance.getResources().getStringArray(R.array.title_list); 

	private TextView tab1Text, tab2Text;

	/**
	 * Tab markers that onClick recolors; findView assigns them, so it must run before either tab
	 * is clicked.
	 */
	private ImageView mark1Icon, mark2Icon, markYesIcon, markNoIcon;

	/**
	 * Lists the 23 icon backgrounds in the same order as typeCodes, so entry i matches code i;
	 * bindItemView makes the same pairs with its own if-chain.
	 */
	private int[] iconDrawables = { 
			R.drawable.listitem_icon_bg_1, 
			R.drawable.listitem_icon_bg_2,
			R.drawable.listitem_icon_bg_3, 
			R.drawable.listitem_icon_bg_4,
			R.drawable.listitem_icon_bg_5, 
			R.drawable.listitem_icon_bg_6,
			R.drawable.listitem_icon_bg_7, 
			R.drawable.listitem_icon_bg_8,
			R.drawable.listitem_icon_bg_9, 
			R.drawable.listitem_icon_bg_10,
			R.drawable.listitem_icon_bg_11, 
			R.drawable.listitem_icon_bg_12,
			R.drawable.listitem_icon_bg_13, 
			R.drawable.listitem_icon_bg_14,
			R.drawable.listitem_icon_bg_15, 
			R.drawable.listitem_icon_bg_16,
			R.drawable.listitem_icon_bg_17, 
			R.drawable.listitem_icon_bg_18,
			R.drawable.listitem_icon_bg_19, 
			R.drawable.listitem_icon_bg_20,
			R.drawable.listitem_icon_bg_21, 
			R.drawable.listitem_icon_bg_22,
			R.drawable.listitem_icon_bg_23, };
	
	/**
	 * Type codes in display order; a code's index is the "position" extra in openDetail and the
	 * typeIndex found in addListener, for example "FEE26" at index 19.
	 */
	private String[] typeCodes = { 
			"FEE01",
			"FEE02",
			"FEE03",
			"FEE04",
			"FEE05",
			"FEE06",
			"FEE07",
			"FEE08",
			"FEE09",
			"FEE10",
			"FEE11",
			"FEE12",
			"FEE13",
			"FEE14",
			"FEE15",
			"FEE16",
			"FEE17",
			"FEE18",
			"FEE19",
			"FEE26",
			"FEE29",
			"FEE33",
			"FEE00",
			};
	private HashMap<String, String> itemCache = new HashMap<String, String>();
	/**
	 * Date title; both a user pick and any code that changes its text reload the list through the
	 * watcher set up in addListener.
	 */
	TextView dateView;
	/**
	 * Index of mParttype in typeCodes, set in addListener; it stays 0 when the type is not found.
	 */
	private int typeIndex = 0;
	/**
	 * Tab filter on the ishead column: "0" for the first tab, "1" for the second; onClick switches
	 * it and getDataFromNet and addListener read it.
	 */
	private String headFlag = "0";

	/**
	 * 创建流水列表 Fragment
	 * 
	 * @param key
	 * @param code
	 * @return
	 */
	public static ArticleListContract<FkbItem> newInstance(String key, String code)
	{
		// Builds the fragment and passes the key and code to initType along with the fixed third
		// argument "x".
		ExpenseListFragment mFragment = new ExpenseListFragment();
		mFragment.initType(key, code, "x");

		return mFragment;
	}
	/**
	 * 绑定列表的需要显示到页面上的数据
	 */
	public View bindItemView(View view, FkbItem items, int pos)
	{
		// Reuses a recycled row view when the list gives one and inflates the row layout only when
		// it is null.
		if (view == null)
		{
			view = LayoutInflater.from(mContext).inflate(R.layout.listitem_dbliushui, null);
		}
		TextView titleTextView = (TextView) view.findViewById(R.id.listitem_title);
		TextView brifView = (TextView) view.findViewById(R.id.listitem_des);
		ImageView logoView = (ImageView) view.findViewById(R.id.listitem_icon);
		ImageView tongbuView = (ImageView) view.findViewById(R.id.listitem_tongbu_img);

		// The description line shows the record's creation time text as it is stored.
		brifView.setText(items.CREAT_TIME_STR);
		// other is "true" for records written by parseJson, so server-synced rows get the
		// highlighted sync icon and any other value gets the plain one.
		tongbuView.setBackgroundResource(items.other.equals("true") ? R.drawable.listitem_tongbu_h
				: R.drawable.listitem_tongbu_n);

		// Picks the icon by category code; FEE01 to FEE19 map to backgrounds 1 to 19, FEE26, FEE29
		// and FEE33 to 20, 21 and 22, and both FEE00 and any unknown code to 23.
		if (items.BIZ_CATEGORY.equals("FEE01"))
		{
			logoView.setBackgroundResource(R.drawable.listitem_icon_bg_1);
		}
		else if (items.BIZ_CATEGORY.equals("FEE02"))
		{
			logoView.setBackgroundResource(R.drawable.listitem_icon_bg_2);
		}
		else if (items.BIZ_CATEGORY.equals("FEE03"))
		{
			logoView.setBackgroundResource(R.drawable.listitem_icon_bg_3);
		}
		else if (items.BIZ_CATEGORY.equals("FEE04"))
		{
			logoView.setBackgroundResource(R.drawable.listitem_icon_bg_4);
		}
		else if (items.BIZ_CATEGORY.equals("FEE05"))
		{
			logoView.setBackgroundResource(R.drawable.listitem_icon_bg_5);
		}
		else if (items.BIZ_CATEGORY.equals("FEE06"))
		{
			logoView.setBackgroundResource(R.drawable.listitem_icon_bg_6);
		}
		else if (items.BIZ_CATEGORY.equals("FEE07"))
		{
			logoView.setBackgroundResource(R.drawable.listitem_icon_bg_7);
		}
		else if (items.BIZ_CATEGORY.equals("FEE08"))
		{
			logoView.setBackgroundResource(R.drawable.listitem_icon_bg_8);
		}
		else if (items.BIZ_CATEGORY.equals("FEE09"))
		{
			logoView.setBackgroundResource(R.drawable.listitem_icon_bg_9);
		}
		else if (items.BIZ_CATEGORY.equals("FEE10"))
		{
			logoView.setBackgroundResource(R.drawable.listitem_icon_bg_10);
		}
		else if (items.BIZ_CATEGORY.equals("FEE11"))
		{
			logoView.setBackgroundResource(R.drawable.listitem_icon_bg_11);
		}
		else if (items.BIZ_CATEGORY.equals("FEE12"))
		{
			logoView.setBackgroundResource(R.drawable.listitem_icon_bg_12);
		}
		else if (items.BIZ_CATEGORY.equals("FEE13"))
		{
			logoView.setBackgroundResource(R.drawable.listitem_icon_bg_13);
		}
		else if (items.BIZ_CATEGORY.equals("FEE14"))
		{
			logoView.setBackgroundResource(R.drawable.listitem_icon_bg_14);
		}
		else if (items.BIZ_CATEGORY.equals("FEE15"))
		{
			logoView.setBackgroundResource(R.drawable.listitem_icon_bg_15);
		}
		else if (items.BIZ_CATEGORY.equals("FEE16"))
		{
			logoView.setBackgroundResource(R.drawable.listitem_icon_bg_16);
		}
		else if (items.BIZ_CATEGORY.equals("FEE17"))
		{
			logoView.setBackgroundResource(R.drawable.listitem_icon_bg_17);
		}
		else if (items.BIZ_CATEGORY.equals("FEE18"))
		{
			logoView.setBackgroundResource(R.drawable.listitem_icon_bg_18);
		}
		else if (items.BIZ_CATEGORY.equals("FEE19"))
		{
			logoView.setBackgroundResource(R.drawable.listitem_icon_bg_19);
		}
		else if (items.BIZ_CATEGORY.equals("FEE26"))
		{
			logoView.setBackgroundResource(R.drawable.listitem_icon_bg_20);
		}
		else if (items.BIZ_CATEGORY.equals("FEE29"))
		{
			logoView.setBackgroundResource(R.drawable.listitem_icon_bg_21);
		}
		else if (items.BIZ_CATEGORY.equals("FEE33"))
		{
			logoView.setBackgroundResource(R.drawable.listitem_icon_bg_22);
		}
		else if (items.BIZ_CATEGORY.equals("FEE00"))
		{
			logoView.setBackgroundResource(R.drawable.listitem_icon_bg_23);
		}
		else
		{
			logoView.setBackgroundResource(R.drawable.listitem_icon_bg_23);
		}
		// Title joins category name, a dash, then currency and amount with no space; for example
		// name "Taxi", currency "CNY" and amount "35" give "Taxi-CNY35", and a field that was
		// never set prints as "null".
		titleTextView.setText(items.BIZ_CATEGORY_NAME+"-"+items.ClaimCurrency+items.ExpenseAmount);
		return view;
	}

	/**
	 * Turns stored Listitem rows into FkbItem entries in the same order; each row's title holds
	 * the full JSON of one record as saved by parseJson.
	 */
	public Data convertToItems(Data data) throws JSONException
	{
		Data result = new Data();
		int i = 0;
		int len = data.list.size();
		while (i < len)
		{
			FkbItem item = new FkbItem();
			String json = ((Listitem) data.list.get(i)).title.toString();
			// A title that is not valid JSON throws JSONException out of this method, because this
			// parse sits outside the try block.
			JSONObject obj = new JSONObject(json);
			System.out.println("解析:" + json);
			try
			{
				// other, des and nid come from the stored row, not the JSON, so the sync mark and
				// the delete key stay tied to the local record.
				item.other = ((Listitem) data.list.get(i)).other;
				item.des = json;
				item.nid = ((Listitem) data.list.get(i)).nid;
				// Each field is copied only when its key is present, so a missing key leaves the
				// FkbItem default in place rather than failing.
				if (obj.has("ExpenseAmount"))
					item.ExpenseAmount = obj.getString("ExpenseAmount");
				if (obj.has("CREAT_TIME_STR"))
					item.CREAT_TIME_STR = obj.getString("CREAT_TIME_STR");
				if (obj.has("ExpenseAmountAvg"))
					item.ExpenseAmountAvg = obj.getString("ExpenseAmountAvg");
				if (obj.has("ClaimCurrency"))
					item.ClaimCurrency = obj.getString("ClaimCurrency");
				if (obj.has("Remark"))
					item.Remark = obj.getString("Remark");
				if (obj.has("BIZ_TYPE"))
					item.BIZ_TYPE = obj.getString("BIZ_TYPE");
				if (obj.has("BIZ_LOCATION"))
					item.BIZ_LOCATION = obj.getString("BIZ_LOCATION");
				if (obj.has("BIZ_LOCATION_DETAIL"))
					item.BIZ_LOCATION_DETAIL = obj.getString("BIZ_LOCATION_DETAIL");
				if (obj.has("STANDARD_EXPENSE"))
					item.STANDARD_EXPENSE = obj.getString("STANDARD_EXPENSE");
				if (obj.has("IncludingBreakfast"))
					item.IncludingBreakfast = obj.getString("IncludingBreakfast");
				if (obj.has("IS_INNER_EMPLOYEE"))
					item.IS_INNER_EMPLOYEE = obj.getString("IS_INNER_EMPLOYEE");
				if (obj.has("BIZ_CATEGORY"))
					item.BIZ_CATEGORY = obj.getString("BIZ_CATEGORY");
				if (obj.has("DETAIL_MOBILE_ID"))
					item.DETAIL_MOBILE_ID = obj.getString("DETAIL_MOBILE_ID");
				if (obj.has("BIZ_DATE_FROM_STR"))
					item.BIZ_DATE_FROM_STR = obj.getString("BIZ_DATE_FROM_STR");
				if (obj.has("BIZ_DATE"))
					item.BIZ_DATE = obj.getString("BIZ_DATE");
				if (obj.has("BIZ_DATE_TO_STR"))
					item.BIZ_DATE_TO_STR = obj.getString("BIZ_DATE_TO_STR");
				if (obj.has("BIZ_DATE_STR"))
					item.BIZ_DATE_STR = obj.getString("BIZ_DATE_STR");
				if (obj.has("BIZ_DATEBIZ_DATE_FROM_STR"))
					item.BIZ_DATEBIZ_DATE_FROM_STR = obj.getString("BIZ_DATEBIZ_DATE_FROM_STR");
				if (obj.has("BIZ_LOCATION_FROM"))
					item.BIZ_LOCATION_FROM = obj.getString("BIZ_LOCATION_FROM");
				if (obj.has("BIZ_LOCATION_TO"))
					item.BIZ_LOCATION_TO = obj.getString("BIZ_LOCATION_TO");
				if (obj.has("BIZ_NUMBER"))
					item.BIZ_NUMBER = obj.getString("BIZ_NUMBER");
				
				// Attachment paths come from the JSON when present, otherwise both DOC_PATHS and
				// DOC_PATHS_SUB fall back to the row's img_list_1 column.
				item.DOC_PATHS = obj.has("DOC_PATHS") ? obj.getString("DOC_PATHS") : ((Listitem) data.list.get(i)).img_list_1;
				item.DOC_PATHS_SUB = obj.has("DOC_PATHS_SUB") ? obj.getString("DOC_PATHS_SUB") : ((Listitem) data.list.get(i)).img_list_1;
				
				if (obj.has("BIZ_NUMS"))
					item.BIZ_NUMS = obj.getString("BIZ_NUMS");
				if (obj.has("BIZ_NUM"))
					item.BIZ_NUM = obj.getString("BIZ_NUM");
				if (obj.has("BIZ_NAME"))
					item.BIZ_NAME = obj.getString("BIZ_NAME");
				if (obj.has("BIZ_UNIT"))
					item.BIZ_UNIT = obj.getString("BIZ_UNIT");
				if (obj.has("BIZ_UNIT_PRICE"))
					item.BIZ_UNIT_PRICE = obj.getString("BIZ_UNIT_PRICE");
				if (obj.has("BIZ_Participants"))
					item.BIZ_Participants = obj.getString("BIZ_Participants");
				if (obj.has("BIZ_CostCenter"))
					item.BIZ_CostCenter = obj.getString("BIZ_CostCenter");
				if (obj.has("BIZ_COSTCENTER"))
					item.BIZ_COSTCENTER = obj.getString("BIZ_COSTCENTER");
				if (obj.has("BIZ_DATE_BEGIN_STR"))
					item.BIZ_DATE_BEGIN_STR = obj.getString("BIZ_DATE_BEGIN_STR");
				if (obj.has("BIZ_YEARS"))
					item.BIZ_YEARS = obj.getString("BIZ_YEARS");
				if (obj.has("BIZ_FIX_DESC"))
					item.BIZ_FIX_DESC = obj.getString("BIZ_FIX_DESC");
				if (obj.has("BIZ_FIX_USER"))
					item.BIZ_FIX_USER = obj.getString("BIZ_FIX_USER");
				if (obj.has("BIZ_SUPPLIER"))
					item.BIZ_SUPPLIER = obj.getString("BIZ_SUPPLIER");
				if (obj.has("BIZ_SUPPLIER_CONTACT"))
					item.BIZ_SUPPLIER_CONTACT = obj.getString("BIZ_SUPPLIER_CONTACT");
				if (obj.has("BIZ_DESC"))
					item.BIZ_DESC = obj.getString("BIZ_DESC");
				if (obj.has("BIZ_AGENCY"))
					item.BIZ_AGENCY = obj.getString("BIZ_AGENCY");
				if (obj.has("BIZ_RESULTS"))
					item.BIZ_RESULTS = obj.getString("BIZ_RESULTS");
				if (obj.has("BIZ_USER"))
					item.BIZ_USER = obj.getString("BIZ_USER");
				if (obj.has("BIZ_PAY_FROM_STR"))
					item.BIZ_PAY_FROM_STR = obj.getString("BIZ_PAY_FROM_STR");
				if (obj.has("BIZ_PAY_TO_STR"))
					item.BIZ_PAY_TO_STR = obj.getString("BIZ_PAY_TO_STR");
				if (obj.has("BIZ_STATUS"))
					item.BIZ_STATUS = obj.getString("BIZ_STATUS");
				if (obj.has("BIZ_PER_NUMS"))
					item.BIZ_PER_NUMS = obj.getString("BIZ_PER_NUMS");
				if (obj.has("BIZ_SUB_AMOUNT"))
					item.BIZ_SUB_AMOUNT = obj.getString("BIZ_SUB_AMOUNT");
				if (obj.has("BIZ_PARTICIPANT"))
					item.BIZ_PARTICIPANT = obj.getString("BIZ_PARTICIPANT");
				
				if (obj.has("BIZ_CONTENT"))
					item.BIZ_CONTENT = obj.getString("BIZ_CONTENT");
				if (obj.has("ACCOUNT_EMPLOYEE_CD"))
					item.ACCOUNT_EMPLOYEE_CD = obj.getString("ACCOUNT_EMPLOYEE_CD");
				if (obj.has("LOCAL_CODE"))
					item.LOCAL_CODE = obj.getString("LOCAL_CODE");
				if (obj.has("BankCard"))
					item.BankCard = obj.getString("BankCard");
				if (obj.has("ExpenseTimeStr"))
					item.ExpenseTimeStr = obj.getString("ExpenseTimeStr");
				if (obj.has("ExpenseSupplier"))
					item.ExpenseSupplier = obj.getString("ExpenseSupplier");
				if (obj.has("BIZ_FEE01"))
					item.BIZ_FEE01 = obj.getString("BIZ_FEE01");
				if (obj.has("BIZ_FEE02"))
					item.BIZ_FEE02 = obj.getString("BIZ_FEE02");
				if (obj.has("BIZ_FEE03"))
					item.BIZ_FEE03 = obj.getString("BIZ_FEE03");
				if (obj.has("BIZ_FEE04"))
					item.BIZ_FEE04 = obj.getString("BIZ_FEE04");
				if (obj.has("BIZ_FEE05"))
					item.BIZ_FEE05 = obj.getString("BIZ_FEE05");
				if (obj.has("BIZ_FEE06"))
					item.BIZ_FEE06 = obj.getString("BIZ_FEE06");
				if (obj.has("BIZ_FEE07"))
					item.BIZ_FEE07 = obj.getString("BIZ_FEE07");
				if (obj.has("BIZ_FEE08"))
					item.BIZ_FEE08 = obj.getString("BIZ_FEE08");
				
				if (obj.has("BIZ_EXPENSE_SUB"))
					item.BIZ_EXPENSE_SUB = obj.getString("BIZ_EXPENSE_SUB");
				// Category name is read here from the stored JSON; parseJson does not copy it, but
				// it saves the whole server object, so the key survives if the server sent it.
				if (obj.has("BIZ_CATEGORY_NAME"))
					item.BIZ_CATEGORY_NAME = obj.getString("BIZ_CATEGORY_NAME");
				
				if (obj.has("R_RECORD_STATUS"))
					item.R_RECORD_STATUS = obj.getString("R_RECORD_STATUS");
				if (obj.has("BIZ_CLASS_ID"))
					item.BIZ_CLASS_ID = obj.getString("BIZ_CLASS_ID");
				if (obj.has("BIZ_CLASS_NAME"))
					item.BIZ_CLASS_NAME = obj.getString("BIZ_CLASS_NAME");
				if (obj.has("BIZ_CUSTOMER_ID"))
					item.BIZ_CUSTOMER_ID = obj.getString("BIZ_CUSTOMER_ID");
				if (obj.has("BIZ_CUSTOMER_NAME"))
					item.BIZ_CUSTOMER_NAME = obj.getString("BIZ_CUSTOMER_NAME");
				
			}
			catch (Exception e)
			{
				// Any exception while copying fields drops the whole batch, not just this record:
				// the caller gets null.
				return null;
			}
			// getMark runs after every field is filled, so whatever it derives sees the complete
			// item.
			item.getMark();
			result.list.add(item);
			++i;
		}
		return result;
	}

	/**
	 * 按费用类型打开对应的详情页
	 */
	public boolean openDetail(FkbItem item, int pos)
	{
		// Opens the detail screen for one record; for FEE01 to FEE33, BUNDLE_KEY_PAGE is the
		// number in the code (FEE26 gives 26), position is the code's index in typeCodes, and
		// title is the entry at that index.
		Intent intent = new Intent();
		intent.setClass(mContext, KaizhiArticleActivity.class);
		String title;
		// BIZ_CATEGORY must be non-null here, since equals is called on it.
		if (item.BIZ_CATEGORY.equals("FEE01"))
		{
			intent.putExtra("BUNDLE_KEY_PAGE", 1);
			intent.putExtra("position", 0);
			title = titleArray[0];
		}
		else if (item.BIZ_CATEGORY.equals("FEE02"))
		{
			intent.putExtra("BUNDLE_KEY_PAGE", 2);
			intent.putExtra("position", 1);
			title = titleArray[1];
		}
		else if (item.BIZ_CATEGORY.equals("FEE03"))
		{
			intent.putExtra("BUNDLE_KEY_PAGE", 3);
			intent.putExtra("position", 2);
			title = titleArray[2];
		}
		else if (item.BIZ_CATEGORY.equals("FEE04"))
		{
			intent.putExtra("BUNDLE_KEY_PAGE", 4);
			intent.putExtra("position", 3);
			title = titleArray[3];
		}
		else if (item.BIZ_CATEGORY.equals("FEE05"))
		{
			intent.putExtra("BUNDLE_KEY_PAGE", 5);
			intent.putExtra("position", 4);
			title = titleArray[4];
		}
		else if (item.BIZ_CATEGORY.equals("FEE06"))
		{
			intent.putExtra("BUNDLE_KEY_PAGE", 6);
			intent.putExtra("position", 5);
			title = titleArray[5];
		}
		else if (item.BIZ_CATEGORY.equals("FEE07"))
		{
			intent.putExtra("BUNDLE_KEY_PAGE", 7);
			intent.putExtra("position", 6);
			title = titleArray[6];
		}
		else if (item.BIZ_CATEGORY.equals("FEE08"))
		{
			intent.putExtra("BUNDLE_KEY_PAGE", 8);
			intent.putExtra("position", 7);
			title = titleArray[7];
		}
		else if (item.BIZ_CATEGORY.equals("FEE09"))
		{
			intent.putExtra("BUNDLE_KEY_PAGE", 9);
			intent.putExtra("position", 8);
			title = titleArray[8];
		}
		else if (item.BIZ_CATEGORY.equals("FEE10"))
		{
			intent.putExtra("BUNDLE_KEY_PAGE", 10);
			intent.putExtra("position", 9);
			title = titleArray[9];
		}
		else if (item.BIZ_CATEGORY.equals("FEE11"))
		{
			intent.putExtra("BUNDLE_KEY_PAGE", 11);
			intent.putExtra("position", 10);
			title = titleArray[10];
		}
		else if (item.BIZ_CATEGORY.equals("FEE12"))
		{
			intent.putExtra("BUNDLE_KEY_PAGE", 12);
			intent.putExtra("position", 11);
			title = titleArray[11];
		}
		else if (item.BIZ_CATEGORY.equals("FEE13"))
		{
			intent.putExtra("BUNDLE_KEY_PAGE", 13);
			intent.putExtra("position", 12);
			title = titleArray[12];
		}
		else if (item.BIZ_CATEGORY.equals("FEE14"))
		{
			intent.putExtra("BUNDLE_KEY_PAGE", 14);
			intent.putExtra("position", 13);
			title = titleArray[13];
		}
		else if (item.BIZ_CATEGORY.equals("FEE15"))
		{
			intent.putExtra("BUNDLE_KEY_PAGE", 15);
			intent.putExtra("position", 14);
			title = titleArray[14];
		}
		else if (item.BIZ_CATEGORY.equals("FEE16"))
		{
			intent.putExtra("BUNDLE_KEY_PAGE", 16);
			intent.putExtra("position", 15);
			title = titleArray[15];
		}
		else if (item.BIZ_CATEGORY.equals("FEE17"))
		{
			intent.putExtra("BUNDLE_KEY_PAGE", 17);
			intent.putExtra("position", 16);
			title = titleArray[16];
		}
		else if (item.BIZ_CATEGORY.equals("FEE18"))
		{
			intent.putExtra("BUNDLE_KEY_PAGE", 18);
			intent.putExtra("position", 17);
			title = titleArray[17];
		}
		else if (item.BIZ_CATEGORY.equals("FEE19"))
		{
			intent.putExtra("BUNDLE_KEY_PAGE", 19);
			intent.putExtra("position", 18);
			title = titleArray[18];
		}
		else if (item.BIZ_CATEGORY.equals("FEE26"))
		{
			intent.putExtra("BUNDLE_KEY_PAGE", 26);
			intent.putExtra("position", 19);
			title = titleArray[19];
		}
		else if (item.BIZ_CATEGORY.equals("FEE29"))
		{
			intent.putExtra("BUNDLE_KEY_PAGE", 29);
			intent.putExtra("position", 20);
			title = titleArray[20];
		}
		else if (item.BIZ_CATEGORY.equals("FEE33"))
		{
			intent.putExtra("BUNDLE_KEY_PAGE", 33);
			intent.putExtra("position", 21);
			title = titleArray[21];
		}
		else if (item.BIZ_CATEGORY.equals("FEE00"))
		{
			// FEE00 and unknown codes share page 0, position 22 and the last title, the same
			// fallback bindItemView uses for icons.
			intent.putExtra("BUNDLE_KEY_PAGE", 0);
			intent.putExtra("position", 22);
			title = titleArray[22];
		}
		else
		{
			intent.putExtra("BUNDLE_KEY_PAGE", 0);
			intent.putExtra("position", 22);
			title = titleArray[22];
		}
		intent.putExtra("title", title);
		// Besides the page data, the detail screen gets the list type, the fixed marker "liusui"
		// and the whole item.
		intent.putExtra("type", mParttype);
		intent.putExtra("typemark", "liusui");
		intent.putExtra("item", item);
		startActivity(intent);
		// Returns true for every record, so dealClick reports each click as handled.
		return true;
	}

	@Override
	public void addListener()
	{
		// The base listeners are added first; everything after this adds this screen's own
		// handlers.
		super.addListener();
		// 长按删除流水
		mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
			{
				// getItemAtPosition counts header rows, so this is the tapped record even when the
				// list has headers.
				final FkbItem item = (FkbItem) parent.getItemAtPosition(position);
				new AlertDialog.Builder(getActivity())
						.setMessage("您确认要删除本条记录吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// Deletion runs in three places in this order: the server request
								// starts in the background, the row leaves the adapter at once,
								// and the local row is removed by nid; the local removal does not
								// wait for the server reply.
								new DeleteRecordTask(item.BIZ_CATEGORY, item.nid).execute((Void) null);
								// The adapter's list excludes header views, so the header count is
								// subtracted; with one header, a tap at position 3 removes adapter
								// item 2.
								mlistAdapter.items.remove(position - mListview.getHeaderViewsCount());
								mlistAdapter.notifyDataSetChanged();
								DatabaseManager.getInstance().delete("listitemfa", "nid=?", new String[]
								{ item.nid });
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
							}
						}).show();
				// Returning true consumes the long press, so a normal item click does not also
				// fire.
				return true;
			}
		});
		// Starts on the current month, e.g. March 2024 gives "2024年03月", matching the prefix
		// format stored in shangjia.
		searchText = new SimpleDateFormat("yyyy年MM月").format(new Date());
		mMain_layout.findViewById(R.id.title_date).setOnClickListener(this);
		dateView = (TextView) mMain_layout.findViewById(R.id.title_time);
		dateView.setText(searchText);
		// 日期改变后按新的月份重新查询
		dateView.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable editable)
			{
				// Any change to the date text becomes the new month filter; the old rows are
				// cleared and the adapter is notified before onRefresh, so stale rows from the
				// previous month are not shown while loading.
				searchText = editable.toString().trim();
				if (mData != null && mData.list.size() != 0)
				{
					mLoading.setVisibility(View.VISIBLE);
					mData.list.clear();
				}
				if (mlistAdapter != null)
				{
					mlistAdapter.notifyDataSetChanged();
				}
				onRefresh();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
		});
		mMain_layout.findViewById(R.id.title_mark_view_1).setOnClickListener(this);
		mMain_layout.findViewById(R.id.title_mark_view_2).setOnClickListener(this);
		tab1Text = (TextView) mMain_layout.findViewById(R.id.title_item_1);
		tab2Text = (TextView) mMain_layout.findViewById(R.id.title_item_2);
		mMain_layout.findViewById(R.id.title_back).setOnClickListener(this);
		// The page count from the table is computed first, but mPage is set to 0 below whatever it
		// gives, so loading starts from the first page.
		mPage = (int) DatabaseManager.getInstance().count("listitemfa", "ishead='" + headFlag + "'") / mLength;
		int page = mPage;
		if (page == 1)
		{
			mPage = 0;
		}
		mPage = 0;
		// With a network, ExpenseListTask is started and its Handler reloads from the local table
		// once it posts a message; without a network nothing is started here.
		if (ToastUtil.isNetworkAvailable(mContext))
		{
			new ExpenseListTask(getActivity(), mParttype, new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					new RefreshTask().execute("refulsh");
				}
			}).start();
		}
		// 记录当前类型在类型列表中的下标
		for (int i = 0; i < typeCodes.length; i++)
		{
			if (typeCodes[i].equals(mParttype))
			{
				typeIndex = i;
				return;
			}
		}
		// Two seconds later, loads data only if nothing has arrived yet, so an earlier successful
		// load is not repeated.
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (mData == null || mData.list.size() == 0)
				{
					initData();
				}
			}
		}, 2000L);
		// Second watcher on the same view; it only prints the new text and does not change the
		// filter.
		dateView.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable editable)
			{
				System.out.println("--" + editable.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
		});
	}

	@Override
	public boolean dealClick(Entity entity, int pos)
	{
		// Click entries are FkbItem objects built by convertToItems or parseJson; any other Entity
		// type would fail this cast.
		FkbItem item = (FkbItem) entity;
		return openDetail(item, pos);
	}

	@Override
	public void findView()
	{
		// The base views are found first so mMain_layout is set before this screen's tab markers
		// are looked up in it.
		super.findView();
		markYesIcon = (ImageView) mMain_layout.findViewById(R.id.title_mark_yes);
		markNoIcon = (ImageView) mMain_layout.findViewById(R.id.title_mark_no);

		mark1Icon = (ImageView) mMain_layout.findViewById(R.id.title_mark_1);
		mark2Icon = (ImageView) mMain_layout.findViewById(R.id.title_mark_2);
	}

	@Override
	public Data getDataFromNet(String urlType, String tagTitle, int start, int length, boolean reflush, String type)
	{
		// Reads the local table only; urlType, reflush and type do not affect the query, and
		// tagTitle is only printed.
		try
		{
			// The query filters by the current user id, the tab flag headFlag ("0" or "1") and a
			// month prefix. start and length are passed straight to query as the page window.
			ArrayList list = DatabaseManager.getInstance().query("listitemfa", Listitem.class,
					"user='" + sqlLiteral(PrefsUtil.getString("usernameid")) + "' and ishead='" + sqlLiteral(headFlag) + "' and shangjia like'" + sqlLiteral(searchText) + "%'", start, length);
			System.out.println("数据库查询大小x:" + PrefsUtil.getString("usernameid") + list.size() + tagTitle + "=-" + start + "==" + length);
			Data result = new Data();
			if (list != null)
			{
				// When the query gives no list, the new Data object keeps whatever list it starts
				// with, and convertToItems converts that.
				result.list = list;
			}

			// The result may be null if conversion fails; a null here and any exception both reach
			// callers as null.
			return convertToItems(result);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public View getListItemview(View view, Entity entity, int pos)
	{
		// Both overloads cast to FkbItem and use bindItemView, so every list row is drawn the same
		// way.
		return bindItemView(view, (FkbItem) entity, pos);
	}

	@Override
	public View getListItemview(View view, Object object, int pos)
	{
		return bindItemView(view, (FkbItem) object, pos);
	}

	@Override
	public void initData()
	{
		super.initData();
	}

	@Override
	public void loadMore()
	{
		// The page number moves forward before any loading, so each call asks for the next window.
		mPage++;
		String currentType = mOldtype;
		try
		{
			// A full page from getDataFromDB (at least mLength rows) is used directly and
			// announced with message 1001; a shorter page falls through to getDataFromNet for the
			// same window.
			Data data = getDataFromDB(mOldtype, mPage, mLength, mParttype);
			if (data != null && data.list != null && data.list.size() >= mLength)
			{
				mData = data;
				mHandler.sendEmptyMessage(1001);
				return;
			}
			else
			{
				data = getDataFromNet(mUrltype, mOldtype, mPage, mLength, false, mParttype);
				if (data != null && data.list != null && data.list.size() > 0)
				{
					// currentType equals mOldtype when read, so this check only fails if mOldtype
					// is changed while the query runs; a stale result is then dropped.
					if (mOldtype.equals(currentType))
					{
						mData = data;
						onDataLoadComplete(mData, false);
					}
				}
				else
				{
					// An empty or null result sends message 1002 to the base handler.
					mHandler.sendEmptyMessage(1002);
				}
			}
		}
		catch (Exception e)
		{
			onDataError(e);
			e.printStackTrace();
		}
		finally
		{
			// isloading is cleared in finally, so a failed load still lets the next load begin.
			isloading = false;
		}

	}

	@Override
	public void onClick(View v)
	{
		// flush decides whether onRefresh runs after the switch; only the two tab branches leave
		// it true.
		boolean flush = true;
		switch (v.getId())
		{
			case R.id.main_part2_jiyibi:
				flush = false;
				break;
			case R.id.title_date:
				// The date dialog gets dateView; a new month reaches the list through the text
				// watcher, not through this method, so flush is false here.
				new WheelDateDialog(getActivity(), R.style.My_Dialog, dateView).show();
				flush = false;
				break;
			case R.id.title_mark_view_1:

				tab1Text.setTextColor(getResources().getColor(R.color.banner_color));
				tab2Text.setTextColor(getResources().getColor(R.color.huise));
				mark1Icon.setBackgroundColor(getResources().getColor(R.color.banner_color));
				mark2Icon.setBackgroundColor(getResources().getColor(R.color.huise_e1));
				markYesIcon.setBackgroundResource(R.drawable.second_list_btn_yes_h);
				markNoIcon.setBackgroundResource(R.drawable.second_list_btn_no_n);

				// Switching tabs changes the ishead filter, then clears old rows so they do not
				// show under the new tab; the reload comes from onRefresh after the switch.
				headFlag = "0";

				if (mData != null && mData.list.size() != 0)
				{
					mLoading.setVisibility(View.VISIBLE);
					mData.list.clear();
				}
				if (mlistAdapter != null)
				{
					mlistAdapter.notifyDataSetChanged();
				}

				break;
			case R.id.title_mark_view_2:
				tab1Text.setTextColor(getResources().getColor(R.color.huise));
				tab2Text.setTextColor(getResources().getColor(R.color.banner_color));
				mark1Icon.setBackgroundColor(getResources().getColor(R.color.huise_e1));
				mark2Icon.setBackgroundColor(getResources().getColor(R.color.banner_color));
				markYesIcon.setBackgroundResource(R.drawable.second_list_btn_yes_n);
				markNoIcon.setBackgroundResource(R.drawable.second_list_btn_no_h);
				headFlag = "1";

				if (mData != null && mData.list.size() != 0)
				{
					mLoading.setVisibility(View.VISIBLE);
					mData.list.clear();
				}
				if (mlistAdapter != null)
				{
					mlistAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.title_back:
				// Closes the host activity rather than just this fragment.
				this.getActivity().finish();
				flush = false;
				break;
			default:
				flush = false;
				break;
		}
		if (flush)
		{
			onRefresh();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// layout_id is set before the base method runs, so this screen's layout is in place when
		// the base creates the view.
		layout_id = R.layout.search_loadmoresinglerlist;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onRefresh()
	{
		// With a network, the local list is reloaded at once and reloaded again when
		// ExpenseListTask's Handler gets a message; without a network only the local reload
		// happens.
		if (ToastUtil.isNetworkAvailable(mContext))
		{
			new RefreshTask().execute("refulsh");
			new ExpenseListTask(getActivity(), mParttype, new Handler()
			{
				public void handleMessage(android.os.Message msg)

				{
					new RefreshTask().execute("refulsh");
				};
			}).start();
		}
		else
		{
			new RefreshTask().execute("refulsh");
		}

	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public Data parseJson(String json) throws JSONException
	{
		int i = 0;
		int len = 0;

		Data result = new Data();
		JSONObject jsonObject = new JSONObject(json);

		// A missing responseCode counts as success, while any non-zero code makes the whole reply
		// null.
		if (jsonObject.has("responseCode"))
		{
			int responseCode = jsonObject.getInt("responseCode");
			if (responseCode != 0)
			{
				return null;
			}
		}

		// A reply with no "results" array throws JSONException to the caller.
		JSONArray jsArray = jsonObject.getJSONArray("results");

		i = 0;
		len = jsArray.length();
		while (i < len)
		{
			FkbItem item = new FkbItem();
			JSONObject obj = jsArray.getJSONObject(i);
			try
			{

				if (obj.has("ExpenseAmount"))
					item.ExpenseAmount = obj.getString("ExpenseAmount");
				if (obj.has("CREAT_TIME_STR"))
					item.CREAT_TIME_STR = obj.getString("CREAT_TIME_STR");
				if (obj.has("ExpenseAmountAvg"))
					item.ExpenseAmountAvg = obj.getString("ExpenseAmountAvg");
				if (obj.has("ClaimCurrency"))
					item.ClaimCurrency = obj.getString("ClaimCurrency");
				if (obj.has("Remark"))
					item.Remark = obj.getString("Remark");
				if (obj.has("BIZ_TYPE"))
					item.BIZ_TYPE = obj.getString("BIZ_TYPE");
				if (obj.has("BIZ_LOCATION"))
					item.BIZ_LOCATION = obj.getString("BIZ_LOCATION");
				if (obj.has("BIZ_LOCATION_DETAIL"))
					item.BIZ_LOCATION_DETAIL = obj.getString("BIZ_LOCATION_DETAIL");
				if (obj.has("STANDARD_EXPENSE"))
					item.STANDARD_EXPENSE = obj.getString("STANDARD_EXPENSE");
				if (obj.has("IncludingBreakfast"))
					item.IncludingBreakfast = obj.getString("IncludingBreakfast");
				if (obj.has("IS_INNER_EMPLOYEE"))
					item.IS_INNER_EMPLOYEE = obj.getString("IS_INNER_EMPLOYEE");
				if (obj.has("BIZ_CATEGORY"))
					item.BIZ_CATEGORY = obj.getString("BIZ_CATEGORY");
				if (obj.has("DETAIL_MOBILE_ID"))
					item.DETAIL_MOBILE_ID = obj.getString("DETAIL_MOBILE_ID");
				if (obj.has("BIZ_DATE"))
					item.BIZ_DATE = obj.getString("BIZ_DATE");
				if (obj.has("BIZ_DATE_FROM_STR"))
					item.BIZ_DATE_FROM_STR = obj.getString("BIZ_DATE_FROM_STR");
				if (obj.has("BIZ_DATE_TO_STR"))
					item.BIZ_DATE_TO_STR = obj.getString("BIZ_DATE_TO_STR");
				if (obj.has("BIZ_DATE_STR"))
					item.BIZ_DATE_STR = obj.getString("BIZ_DATE_STR");
				if (obj.has("BIZ_DATEBIZ_DATE_FROM_STR"))
					item.BIZ_DATEBIZ_DATE_FROM_STR = obj.getString("BIZ_DATEBIZ_DATE_FROM_STR");
				if (obj.has("BIZ_LOCATION_FROM"))
					item.BIZ_LOCATION_FROM = obj.getString("BIZ_LOCATION_FROM");
				if (obj.has("BIZ_LOCATION_TO"))
					item.BIZ_LOCATION_TO = obj.getString("BIZ_LOCATION_TO");
				if (obj.has("BIZ_NUMBER"))
					item.BIZ_NUMBER = obj.getString("BIZ_NUMBER");

				if (obj.has("DOC_PATHS"))
					item.DOC_PATHS = obj.getString("DOC_PATHS");
				if (obj.has("DOC_PATHS_SUB"))
					item.DOC_PATHS_SUB = obj.getString("DOC_PATHS_SUB");

				if (obj.has("BIZ_NUMS"))
					item.BIZ_NUMS = obj.getString("BIZ_NUMS");
				if (obj.has("BIZ_NUM"))
					item.BIZ_NUM = obj.getString("BIZ_NUM");
				if (obj.has("BIZ_NAME"))
					item.BIZ_NAME = obj.getString("BIZ_NAME");
				if (obj.has("BIZ_UNIT"))
					item.BIZ_UNIT = obj.getString("BIZ_UNIT");
				if (obj.has("BIZ_UNIT_PRICE"))
					item.BIZ_UNIT_PRICE = obj.getString("BIZ_UNIT_PRICE");
				if (obj.has("BIZ_Participants"))
					item.BIZ_Participants = obj.getString("BIZ_Participants");
				if (obj.has("BIZ_CostCenter"))
					item.BIZ_CostCenter = obj.getString("BIZ_CostCenter");
				if (obj.has("BIZ_COSTCENTER"))
					item.BIZ_COSTCENTER = obj.getString("BIZ_COSTCENTER");
				if (obj.has("BIZ_DATE_BEGIN_STR"))
					item.BIZ_DATE_BEGIN_STR = obj.getString("BIZ_DATE_BEGIN_STR");
				if (obj.has("BIZ_YEARS"))
					item.BIZ_YEARS = obj.getString("BIZ_YEARS");
				if (obj.has("BIZ_FIX_DESC"))
					item.BIZ_FIX_DESC = obj.getString("BIZ_FIX_DESC");
				if (obj.has("BIZ_FIX_USER"))
					item.BIZ_FIX_USER = obj.getString("BIZ_FIX_USER");
				if (obj.has("BIZ_SUPPLIER"))
					item.BIZ_SUPPLIER = obj.getString("BIZ_SUPPLIER");
				if (obj.has("BIZ_SUPPLIER_CONTACT"))
					item.BIZ_SUPPLIER_CONTACT = obj.getString("BIZ_SUPPLIER_CONTACT");
				if (obj.has("BIZ_DESC"))
					item.BIZ_DESC = obj.getString("BIZ_DESC");
				if (obj.has("BIZ_AGENCY"))
					item.BIZ_AGENCY = obj.getString("BIZ_AGENCY");
				if (obj.has("BIZ_RESULTS"))
					item.BIZ_RESULTS = obj.getString("BIZ_RESULTS");
				if (obj.has("BIZ_USER"))
					item.BIZ_USER = obj.getString("BIZ_USER");
				if (obj.has("BIZ_PAY_FROM_STR"))
					item.BIZ_PAY_FROM_STR = obj.getString("BIZ_PAY_FROM_STR");
				if (obj.has("BIZ_PAY_TO_STR"))
					item.BIZ_PAY_TO_STR = obj.getString("BIZ_PAY_TO_STR");
				if (obj.has("BIZ_STATUS"))
					item.BIZ_STATUS = obj.getString("BIZ_STATUS");
				if (obj.has("BIZ_PER_NUMS"))
					item.BIZ_PER_NUMS = obj.getString("BIZ_PER_NUMS");
				if (obj.has("BIZ_SUB_AMOUNT"))
					item.BIZ_SUB_AMOUNT = obj.getString("BIZ_SUB_AMOUNT");
				if (obj.has("BIZ_PARTICIPANT"))
					item.BIZ_PARTICIPANT = obj.getString("BIZ_PARTICIPANT");
				if (obj.has("ACCOUNT_EMPLOYEE_CD"))
					item.ACCOUNT_EMPLOYEE_CD = obj.getString("ACCOUNT_EMPLOYEE_CD");
				if (obj.has("BIZ_CONTENT"))
					item.BIZ_CONTENT = obj.getString("BIZ_CONTENT");
				if (obj.has("LOCAL_CODE"))
					item.LOCAL_CODE = obj.getString("LOCAL_CODE");
				if (obj.has("BIZ_FEE01"))
					item.BIZ_FEE01 = obj.getString("BIZ_FEE01");
				if (obj.has("BIZ_FEE02"))
					item.BIZ_FEE02 = obj.getString("BIZ_FEE02");
				if (obj.has("BIZ_FEE03"))
					item.BIZ_FEE03 = obj.getString("BIZ_FEE03");
				if (obj.has("BIZ_FEE04"))
					item.BIZ_FEE04 = obj.getString("BIZ_FEE04");
				if (obj.has("BIZ_FEE05"))
					item.BIZ_FEE05 = obj.getString("BIZ_FEE05");
				if (obj.has("BIZ_FEE06"))
					item.BIZ_FEE06 = obj.getString("BIZ_FEE06");
				if (obj.has("BIZ_FEE07"))
					item.BIZ_FEE07 = obj.getString("BIZ_FEE07");
				if (obj.has("BIZ_FEE08"))
					item.BIZ_FEE08 = obj.getString("BIZ_FEE08");
				if (obj.has("BIZ_EXPENSE_SUB"))
					item.BIZ_EXPENSE_SUB = obj.getString("BIZ_EXPENSE_SUB");
				if (obj.has("R_RECORD_STATUS"))
					item.R_RECORD_STATUS = obj.getString("R_RECORD_STATUS");
			}
			catch (Exception e)
			{
				// A failure while copying any field drops the whole reply: the method returns null
				// and records saved in earlier passes stay in the table.
				return null;
			}

			// The stored row keys on DETAIL_MOBILE_ID in both nid and n_mark and keeps the raw
			// JSON in title and des; convertToItems later parses title, and the long-press delete
			// removes rows by nid.
			Listitem listitem = new Listitem();

			listitem.nid = item.DETAIL_MOBILE_ID;
			listitem.n_mark = item.DETAIL_MOBILE_ID;
			listitem.des = obj.toString();
			listitem.img_list_1 = item.DOC_PATHS;
			listitem.img_list_2 = item.DOC_PATHS_SUB;
			listitem.list_type = "des";
			// other is "true" so bindItemView shows these server rows with the synced icon.
			listitem.other = "true";
			listitem.other2 = "0";
			listitem.show_type = item.BIZ_CATEGORY;
			listitem.title = obj.toString();
			// 保存到本地库，已存在的记录先删除再插入
			long o = DatabaseManager.getInstance().count("listitemfa", "n_mark='" + sqlLiteral(listitem.n_mark) + "'");
			if (o > 0)
			{
				DatabaseManager.getInstance().delete("listitemfa", "n_mark=?", new String[]
				{ listitem.n_mark });
				try
				{
					DatabaseManager.getInstance().insert(listitem, "listitemfa");
				}
				catch (Exception e)
				{
					// An insert failure is only printed; the item is still added to the result
					// below, so it shows now but may be missing from the table later.
					e.printStackTrace();
				}
			}
			else
			{
				try
				{
					DatabaseManager.getInstance().insert(listitem, "listitemfa");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			item.getMark();
			result.list.add(item);

			++i;
		}

		return result;
	}

	@Override
	public void reFlush()
	{
		// currentType equals mOldtype when read, so the check below only returns early if mOldtype
		// is changed during the load.
		String currentType = mOldtype;
		try
		{
			mPage = (int) DatabaseManager.getInstance().count("listitemfa", "show_type='" + mParttype + "'") / mLength;
			// The page computed from the table is replaced by 0, so a refresh always reloads from
			// the first page.
			mPage = 0;
			// isloading is set before the query and cleared in finally, so loadMore can tell a
			// refresh is running.
			isloading = true;
			Data data = getDataFromNet(mUrltype, mOldtype, mPage, mLength, true, mParttype);

			if (!mOldtype.equals(currentType))
			{
				return;
			}

			if (data != null && data.list != null && data.list.size() > 0)
			{
				mData = data;
				// On data, the header is filled before onDataLoadComplete is told this is a
				// refresh (true); no data sends message 15 instead.
				fillHead();
				onDataLoadComplete(data, true);
			}
			else
			{
				mHandler.sendEmptyMessage(15);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			Message msg = new Message();
			if (e instanceof JSONException)
			{
				msg.what = 1007;
				// Messages with "cannot be converted" or "End of input" are replaced by the
				// data_type_error string; any other JSON message is passed through as it is.
				// Non-JSON failures send 1004 with no text.
				msg.obj = e.getMessage() != null && (e.getMessage().indexOf("cannot be converted") != -1
						|| e.getMessage().indexOf("End of input") != -1) ? mContext.getResources().getString(R.string.data_type_error)
						: e.getMessage();
				mHandler.sendMessage(msg);
			}
			else
			{
				msg.what = 1004;
				mHandler.sendMessage(msg);
			}
		}
		finally
		{
			isloading = false;
		}

	}

	private static String sqlLiteral(String value)
	{
		// Doubles each single quote so the value can sit inside a '...' SQL literal, e.g. a'b
		// becomes a''b; a null value becomes the text "null".
		return String.valueOf(value).replace("'", "''");
	}

	@Override
	public void resumeAction()
	{
		// Reloads only after the adapter exists, that is after the list has been set up once.
		if (mlistAdapter != null)
		{
			mParttype.startsWith("FAV_TAG");
			initData();
		}
	}

	/**
	 * Sends a delete request for one record to the server in the background; the long-press
	 * handler has already removed the row from the list and the local table.
	 */
	class DeleteRecordTask extends AsyncTask<Void, Void, HashMap<String, Object>>
	{

		String bizType = "";
		String recordId = "";

		public DeleteRecordTask(String bizType, String recordId)
		{
			this.bizType = bizType;
			this.recordId = recordId;
		}

		/**
		 * Maps the reply to a Listitem: nid "1" when login_status is "true", with des set to the
		 * active_uid value, and nid "0" otherwise.
		 */
		public Listitem parseResponse(String result) throws JSONException
		{
			Listitem listitem;

			listitem = new Listitem();

			JSONObject jsonobj = new JSONObject(result);

			if (jsonobj.has("login_status") && jsonobj.getString("login_status").equals("true"))
			{
				listitem.nid = "1";
				listitem.des = jsonobj.getString("active_uid");
			}
			else
			{
				listitem.nid = "0";
			}

			return listitem;
		}

		/**
		 * 发送请求
		 * @param params
		 * @return
		 */
		protected HashMap<String, Object> sendDeleteRequest(Void... params)
		{
			// The form fields are action_type "delete", bizdata holding {"DETAIL_MOBILE_ID":
			// recordId}, biz_type, and the stored uid, pws and active_uid; adding "" turns a null
			// pref into the text "null".
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			Map<String, String> stringMap = new HashMap<String, String>();
			stringMap.put("DETAIL_MOBILE_ID", recordId);
			String bizdata = new JSONObject(stringMap).toString();

			nvps.add(new BasicNameValuePair("action_type", "delete"));
			nvps.add(new BasicNameValuePair("bizdata", bizdata));
			nvps.add(new BasicNameValuePair("uid", PrefsUtil.getString("usernameid") + ""));
			nvps.add(new BasicNameValuePair("pws", PrefsUtil.getString("usernamepws") + ""));
			nvps.add(new BasicNameValuePair("biz_type", bizType));
			nvps.add(new BasicNameValuePair("active_uid", PrefsUtil.getString("usernameudid") + ""));

			HashMap<String, Object> mUserResponse = new HashMap<String, Object>();
			try
			{
				// Any failure in the post or in parsing the reply returns null, which handleResult
				// treats as nothing to do.
				String data = HttpUtil.post(ApiPaths.uploadDataUrl, nvps);
				if (ShareApplication.debug)
				{
					System.out.println("用户登录返回:" + data);
				}
				Listitem listitem = parseResponse(data);
				// responseCode in the map is the "1" or "0" set by parseResponse.
				mUserResponse.put("responseCode", listitem.nid);
				mUserResponse.put("results", listitem);
			}
			catch (Resources.NotFoundException e)
			{
				e.printStackTrace();
				return null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return null;
			}
			return mUserResponse;
		}

		/**
		 * 请求完成后的回调
		 * @param result
		 */
		protected void handleResult(HashMap<String, Object> result)
		{
			super.onPostExecute(result);
			// Dismisses the progress display whatever the result, before the null check.
			ToastUtil.dismissProgress();

			if (result == null)
			{
				return;
			}

			if ("2".equals(result.get("responseCode")))
			{
				return;
			}
			else if ("1".equals(result.get("responseCode")))
			{

			}

		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result)
		{
			handleResult(result);

		}

		@Override
		protected HashMap<String, Object> doInBackground(Void... params)
		{
			// Runs on a background thread; onPostExecute then hands the map to handleResult on the
			// main thread.
			return sendDeleteRequest(params);

		}

	}
}
