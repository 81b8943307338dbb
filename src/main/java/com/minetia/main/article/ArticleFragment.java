/*
 * A hotel booking form for a travel claim. The form is filled either from the stored user profile
 * (typemark "kaizhi") or from a TravelItem passed in the arguments. Choices are made through
 * dialogs and child activities. On save, the form is checked, then written both as a JSON map and
 * as a TravelItem row that replaces any local record with the same mobile id, and an upload thread
 * is queued. Call order matters: onCreate loads the arguments, then the first onCreateView
 * inflates the layout and runs initData, which binds views before filling them. hasStandard and
 * standardExpense are shared with the price watcher, and the breakfast and smoke flags are shared
 * between the dialogs and saveItem.
 */
package com.minetia.main.article;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minetia.bean.CtripRequest;
import com.minetia.bean.TravelItem;
import com.minetia.bean.UserItem;
import com.minetia.entity.MinetiaApplication;
import com.minetia.main.kaizhiliusui.KaizhiArticleActivity;
import com.minetia.main.kaizhiliusui.Kaizhi_beizhu;
import com.minetia.part_activiy.CityListActivity;
import com.minetia.part_activiy.CtripWebArticleActivity;
import com.minetia.part_asynctask.TravelUploadThread;
import com.minetia.part_ui.LeftOrRightActivity;
import com.minetia.shunyu.R;
import com.minetia.view.EditTextWithDelete;
import com.minetia.view.DateTimeDialog;
import com.tellevan.app.ShareApplication;
import com.tellevan.util.ToastUtil;
import com.tellevan.dao.DatabaseManager;
import com.prefs.PrefsUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * A single onClick handles every form row and button bound in bindViews and initData. rootView is
 * kept across view recreation, so the form keeps what was entered.
 */
public class ArticleFragment extends Fragment implements OnClickListener {
	/**
	 * Inflated once in onCreateView and reused afterwards; every findViewById in this class goes
	 * through it.
	 */
	View rootView;
	/**
	 * Set in onCreate and read for the keys "layoutid", "typemark", "item" and "id". It must be
	 * non-null before onCreateView, which reads the layout id from it.
	 */
	protected Bundle arguments;
	protected Dialog dialog;
	protected AlertDialog.Builder dialogBuilder;
	protected EditText priceEdit;
	protected TextView checkInView, checkOutView, cityView, remarkView,
			hotelTypeView;
	protected TextView starView, roomTypeView, breakfastView, smokeView,
			standardView;
	/**
	 * mobileId is the key saveItem uses to replace a stored record. It is either generated in
	 * fillFromUserInfo or copied from the loaded item. bizType prefixes that generated id, is
	 * passed to both date dialogs and is saved as BIZ_TYPE.
	 */
	protected String mobileId = "", bizType = "HB", requestJson = "",
			unusedText1 = "", unusedText2= "";
	/**
	 * Stays null on the "kaizhi" path. Many branches test it to tell a new entry from an edited
	 * one.
	 */
	protected TravelItem travelItem = null;
	/**
	 * The standard amount as text. It comes from loadStandardExpense or the item's STD_EXPENSE,
	 * and the price watcher parses it as a double only while hasStandard is true.
	 */
	String standardExpense = "";
	protected String partType = "";
	/**
	 * Set when the fragment is constructed; fillFromTravelItem replaces it with the item's
	 * CREAT_TIME_STR, so an edited record keeps its creation time.
	 */
	private String createTime = MinetiaApplication.getDateTimeChinese();
	/**
	 * Overwritten with the current time in initData before any dialog reads it.
	 */
	protected String checkInTime = "2015年1月1日 14:44";
	protected String checkOutTime = "2015年1月1日 17:44";
	protected String nowTime = "2015年1月1日 17:44";
	/**
	 * Gates the price comparison, so parseDouble runs on standardExpense only when a standard is
	 * known.
	 */
	protected boolean hasStandard = false;

	/**
	 * These option arrays are read when the fragment is constructed, so ShareApplication.instance
	 * must already be set by then.
	 */
	private String[] fangxins = ShareApplication.instance.getResources()
			.getStringArray(R.array.fangxin);
	private String[] jiudianstars = ShareApplication.instance.getResources()
			.getStringArray(R.array.jiudianstar);
	private String[] jiudiantype = ShareApplication.instance.getResources()
			.getStringArray(R.array.jiudiantype);
	private Handler handler = new Handler();

	/**
	 * Called from onCreate before super.onCreate, so arguments is ready before onCreateView runs.
	 */
	public void loadArguments() {
		arguments = getArguments();
	}

	ArrayList<UserItem> userItems;
	/**
	 * The first UserItem row. If the query throws or returns an empty list, get(0) throws, and the
	 * catch in initData leaves this null; the booking click handler checks for that.
	 */
	UserItem currentUser;

	private EditText nameEdit;
	private EditText idCardEdit;
	private EditText passportEdit;
	private EditText phoneEdit;
	private EditText locationEdit;

	// Looks up the hotel expense standard for the chosen city.
	public void loadStandardExpense(String city) {
		try {
			standardExpense = DatabaseManager.getInstance().queryValue(
					"APPSTANDARDModel",
					"STANDARD_EXPENSE",
					"ClaimCurrency=? and TEMPLATE_ID=? and LOCAL_NAME=?",
					new String[] { "CNY", "FEE04", city });
			// A value counts as a standard only if it is longer than one character. For example,
			// "500" is shown and sets hasStandard, while "" or "0" shows "-无-" and clears it.
			if (standardExpense.length() > 1) {
				standardView.setText(standardExpense);
				hasStandard = true;
			} else {
				standardView.setText("-无-");
				hasStandard = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	int loadCount = 0;
	int retryCount = 0;
	/**
	 * Taken from the inflater in onCreateView and used as the source context for intents started
	 * from the click handlers.
	 */
	Context context;
	/**
	 * A fresh LinearLayout wraps rootView each time the view is created; this wrapper is what
	 * onCreateView returns.
	 */
	LinearLayout container;

	/**
	 * An empty method called in initData before bindViews, so an override can prepare state before
	 * views are bound.
	 */
	public void initExtra() {
	}

	/**
	 * Runs once, on the first onCreateView. It loads defaults and the current user, binds the
	 * views, fills them from the chosen source, adjusts the buttons to the item's BOOK_STATUS and
	 * wires the booking button.
	 */
	public void initData() {

		// Seeds the hotel-type preference with "国内酒店" when it is empty, so fillFromUserInfo always
		// has a label to show.
		if (PrefsUtil.getString("userhoteltype").equals("")) {
			PrefsUtil.putString("userhoteltype", "国内酒店");
		}
		try {
			userItems = (ArrayList<UserItem>) DatabaseManager.getInstance()
					.query("UserItem", UserItem.class);
			currentUser = userItems.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		rootView.findViewById(R.id.btn_baocun_zailai).setOnClickListener(this);
		// Check-in and check-out both start at the current minute in the same pattern the date
		// views show.
		SimpleDateFormat f = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		checkInTime = f.format(new Date());
		checkOutTime = f.format(new Date());
		nowTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm")
				.format(new Date());
		// Order matters: bindViews must run before either fill method, because both write into the
		// views it looks up.
		initExtra();
		bindViews();
		// arguments must contain "typemark". "kaizhi" starts a new entry from the user profile;
		// any other value reads a TravelItem from "item".
		if (arguments.getString("typemark").equals("kaizhi"))
			fillFromUserInfo();
		else {
			fillFromTravelItem();
		}

		// Each status check guards against a null travelItem, so new entries keep the layout's
		// defaults. A status other than "00" hides btn_view, "30" relabels the booking text, "10"
		// and "20" hide the booking button, and "40" shows chupiao_view.
		if (travelItem != null
				&& !travelItem.BOOK_STATUS.equals("00"))
			rootView.findViewById(R.id.btn_view).setVisibility(View.GONE);
		if (travelItem != null
				&& travelItem.BOOK_STATUS.equals("30"))
		{
			TextView text = (TextView) rootView.findViewById(R.id.go_yuding_text);
			text.setText("订酒店");
		}
		if (travelItem != null
				&& travelItem.BOOK_STATUS.equals("10"))
			rootView.findViewById(R.id.article_go_yuding).setVisibility(
					View.INVISIBLE);
		if (travelItem != null
				&& travelItem.BOOK_STATUS.equals("20"))
			rootView.findViewById(R.id.article_go_yuding).setVisibility(
					View.INVISIBLE);

		if (travelItem != null
				&& travelItem.BOOK_STATUS.equals("40"))
			rootView.findViewById(R.id.chupiao_view).setVisibility(
					View.VISIBLE);

		rootView.findViewById(R.id.article_go_yuding).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Users whose CtripCardType is "0" are sent to KaizhiArticleActivity with
						// page and position 109 instead of the web booking. The return skips
						// building the CtripRequest.
						if (currentUser != null && currentUser.CtripCardType.equals("0")) {
							Intent intent = new Intent();
							intent.setClass(context,
									KaizhiArticleActivity.class);
							intent.putExtra("typemark", "kaizhi");
							intent.putExtra("BUNDLE_KEY_PAGE", 109);
							intent.putExtra("title",
									ShareApplication.instance
											.getString(R.string.title_chalvyuding));
							intent.putExtra("position", 109);
							startActivity(intent);
							return;
						}

						// The book type defaults to "03" and becomes "04" for an international
						// booking. For status "30" this is decided by the item's BIZ_PLANE_TYPE;
						// otherwise it is decided by the hotel-type label. For example, a new
						// entry labelled "国际酒店" gets action_type "1", book_order_no "NOTNEED" and
						// trip_book_type "04".
						String trip_book_type = "03";
						CtripRequest cr = new CtripRequest();
						if (travelItem != null
								&& travelItem.BOOK_STATUS
										.equals("30")) {
							cr.action_type = "0";
							cr.book_order_no = travelItem.DETAIL_ITEM_CD;
							if (travelItem.BIZ_PLANE_TYPE.equals("true"))
								trip_book_type = "04";
						} else {
							cr.action_type = "1";
							cr.book_order_no = "NOTNEED";
							if (hotelTypeView.getText().toString()
									.equals("国际酒店"))
								trip_book_type = "04";
						}

						cr.trip_book_type = trip_book_type;
						cr.business_type = "1";
						Intent intent = new Intent();

						intent.putExtra("item", cr);
						intent.setClass(context, CtripWebArticleActivity.class);
						startActivity(intent);
					}
				});
	}

	/**
	 * Caches the form views and registers this fragment as their click listener. The EditText
	 * fields are later cast to EditTextWithDelete, so the layout must declare them with that
	 * class.
	 */
	public void bindViews() {
		standardView = (TextView) rootView.findViewById(R.id.text_biaozhun);
		rootView.findViewById(R.id.btn_baocun).setOnClickListener(this);
		cityView = (TextView) rootView.findViewById(R.id.article_city_go_text);
		rootView.findViewById(R.id.article_city_go).setOnClickListener(this);

		rootView.findViewById(R.id.article_jiudianfangxing_view)
				.setOnClickListener(this);
		rootView.findViewById(R.id.article_jiudianstart_view)
				.setOnClickListener(this);
		rootView.findViewById(R.id.article_breakfast_view).setOnClickListener(
				this);
		rootView.findViewById(R.id.article_smoke_view).setOnClickListener(this);
		rootView.findViewById(R.id.article_timeview_1).setOnClickListener(this);
		rootView.findViewById(R.id.article_timeview_2).setOnClickListener(this);
		hotelTypeView = (TextView) rootView.findViewById(R.id.article_hotel_type);
		rootView.findViewById(R.id.article_hotel_type_view).setOnClickListener(this);
		checkInView = (TextView) rootView
				.findViewById(R.id.article_timeview_1_text);

		checkOutView = (TextView) rootView
				.findViewById(R.id.article_timeview_2_text);
		starView = (TextView) rootView.findViewById(R.id.article_jiudianstart_text);
		roomTypeView = (TextView) rootView
				.findViewById(R.id.article_jiudianfangxing_text);
		breakfastView = (TextView) rootView
				.findViewById(R.id.article_breakfast_text);
		smokeView = (TextView) rootView.findViewById(R.id.article_smoke_text);
		remarkView = (TextView) rootView.findViewById(R.id.article_beizhu);
		remarkView.setOnClickListener(this);
		nameEdit = (EditText) rootView.findViewById(R.id.article_edittext_1);
		idCardEdit = (EditText) rootView.findViewById(R.id.article_edittext_2);
		passportEdit = (EditText) rootView
				.findViewById(R.id.article_edittext_3);
		phoneEdit = (EditText) rootView.findViewById(R.id.article_edittext_4);
		locationEdit = (EditText) rootView
				.findViewById(R.id.article_edittext_5);

		priceEdit = (EditText) rootView.findViewById(R.id.article_price);

		// Shows the over-standard hint when the price exceeds the standard.
		priceEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// For example, with standardExpense "500", a price of "650" shows is_chaochu_view,
				// while "450", an empty price or no standard hides it. fillFromTravelItem sets
				// hasStandard and standardExpense before it sets the price text, so the loaded
				// price is checked against the loaded standard.
				if(hasStandard&&!priceEdit.getText().toString().trim().equals("")){
					
				double standard = Double.parseDouble(standardExpense);
				double p3value = Double.parseDouble(priceEdit.getText().toString().trim());
				if(standard < p3value)
					rootView.findViewById(R.id.is_chaochu_view).setVisibility(View.VISIBLE);
				else
					rootView.findViewById(R.id.is_chaochu_view).setVisibility(View.GONE);
				}else{
					rootView.findViewById(R.id.is_chaochu_view).setVisibility(View.GONE);
				}
			}
		});

	}

	public void fillFromUserInfo() {
		// Builds a new record key from bizType, "YODOO", the date, the time and the stored
		// "usernameid". Because the time is part of the key, each new form gets its own mobile id.
		mobileId = bizType + "_" + "YODOO" + "_" + MinetiaApplication.getDate()
				+ "_" + MinetiaApplication.getTime()
				+ PrefsUtil.getString("usernameid");
		hotelTypeView.setText(PrefsUtil.getString("userhoteltype"));
		((TextView) getActivity().findViewById(R.id.title_title)).setText(PrefsUtil.getString("userhoteltype"));
		try {
			ArrayList<UserItem> items = (ArrayList<UserItem>) DatabaseManager
					.getInstance().query("UserItem", UserItem.class);
			// Only name, ID card, passport and phone come from the profile; location, price and
			// city stay empty until the user fills them.
			if (items != null && items.size() > 0) {
				UserItem item = items.get(0);
				nameEdit.setText(item.EmployeeName);
				idCardEdit.setText(item.IDCard);
				passportEdit.setText(item.PassportCard);
				phoneEdit.setText(item.CellPhone);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	int defaultPosition = 1;
	/**
	 * Both flags start true. saveItem writes them into the JSON as "true" or "false", and the
	 * dialogs change them together with the 是/否 labels.
	 */
	boolean breakfastIncluded = true, smokeFree = true;

	public void fillFromTravelItem() {
		// Requires a serializable TravelItem under "item"; each line below reads fields from it.
		travelItem = (TravelItem) arguments.getSerializable("item");
		if(travelItem.BIZ_PLANE_TYPE.equals("true")){
			hotelTypeView.setText("国际酒店");
			((TextView) getActivity().findViewById(R.id.title_title)).setText("国际酒店");
		}
		else{
			hotelTypeView.setText("国内酒店");
			((TextView) getActivity().findViewById(R.id.title_title)).setText("国内酒店");
		}
		boolean temp = false;

		// No standard counts as known when the text is a placeholder or empty, or when the expense
		// is "" or "0". Both branches show the same text, and only hasStandard differs. For
		// example, STD_TRIP_STANDARD "-无-" gives false.
		if (travelItem.STD_TRIP_STANDARD.equals("-无-")
				|| travelItem.STD_TRIP_STANDARD.equals("--无--")
				|| travelItem.STD_TRIP_STANDARD.equals("")
				|| travelItem.STD_EXPENSE.equals("")
				|| travelItem.STD_EXPENSE.equals("0")) {
			temp = false;
			standardView.setText(travelItem.STD_TRIP_STANDARD);
		} else {
			temp = true;
			standardView.setText(travelItem.STD_TRIP_STANDARD);
		}

		hasStandard = temp;
		
		standardExpense = travelItem.STD_EXPENSE;
		
		mobileId = travelItem.DETAIL_MOBILE_ID;
		nameEdit.setText(travelItem.BIZ_USER_NAME);
		idCardEdit.setText(travelItem.BIZ_CARD_NO_ID);
		passportEdit.setText(travelItem.BIZ_CARD_NO_PASSPORT);
		phoneEdit.setText(travelItem.BIZ_USER_PHONE);
		locationEdit.setText(travelItem.BIZ_LOCATION_TO);
		priceEdit.setText(travelItem.BIZ_REMARK9);
		starView.setText(travelItem.BIZ_REMARK1);
		roomTypeView.setText(travelItem.BIZ_REMARK2);
		cityView.setText(travelItem.BIZ_CITY_TO);
		// Accepts both "true" and "是", because a stored record may hold either the JSON flag form
		// or the displayed label form written by saveItem.
		breakfastIncluded = travelItem.BIZ_REMARK7.equals("true")
				|| travelItem.BIZ_REMARK7.equals("是");
		smokeFree = travelItem.BIZ_REMARK8.equals("true")
				|| travelItem.BIZ_REMARK8.equals("是");
		breakfastView.setText(breakfastIncluded ? "是"
				: "否");
		smokeView.setText(smokeFree ? "是" : "否");
		// Prefers the *_STR date fields and falls back to BIZ_DATE_FROM and BIZ_DATE_TO when those
		// are empty.
		checkInView.setText(TextUtils.isEmpty(travelItem.BIZ_DATE_FROM_STR) ? travelItem.BIZ_DATE_FROM
				: travelItem.BIZ_DATE_FROM_STR);
		checkOutView.setText(TextUtils.isEmpty(travelItem.BIZ_DATE_TO_STR) ? travelItem.BIZ_DATE_TO
				: travelItem.BIZ_DATE_TO_STR);
		remarkView.setText(travelItem.REMARK);
		createTime = travelItem.CREAT_TIME_STR;
		
		// Any status other than "00" hides the save button and makes the text fields read-only. A
		// null key listener blocks typing, and disableDelete covers the delete control.
		if (!travelItem.BOOK_STATUS.equals("00")) {

			rootView.findViewById(R.id.btn_baocun).setVisibility(View.GONE);

			nameEdit.setKeyListener(null);
			idCardEdit.setKeyListener(null);
			passportEdit.setKeyListener(null);
			phoneEdit.setKeyListener(null);
			locationEdit.setKeyListener(null);
			priceEdit.setKeyListener(null);
			((EditTextWithDelete) nameEdit).disableDelete();
			((EditTextWithDelete) idCardEdit).disableDelete();
			((EditTextWithDelete) passportEdit).disableDelete();
			((EditTextWithDelete) phoneEdit).disableDelete();
			((EditTextWithDelete) locationEdit).disableDelete();
			((EditTextWithDelete) priceEdit).disableDelete();
		}
		
		// The "shengpi" typemark also locks the fields and hides btn_view, whatever the status.
		// The save button is hidden only by the status check above.
		if (arguments.getString("typemark").equals("shengpi")) {

			rootView.findViewById(R.id.btn_view).setVisibility(View.GONE);

			nameEdit.setKeyListener(null);
			idCardEdit.setKeyListener(null);
			passportEdit.setKeyListener(null);
			phoneEdit.setKeyListener(null);
			locationEdit.setKeyListener(null);
			priceEdit.setKeyListener(null);
			((EditTextWithDelete) nameEdit).disableDelete();
			((EditTextWithDelete) idCardEdit).disableDelete();
			((EditTextWithDelete) passportEdit).disableDelete();
			((EditTextWithDelete) phoneEdit).disableDelete();
			((EditTextWithDelete) locationEdit).disableDelete();
			((EditTextWithDelete) priceEdit).disableDelete();
		}
	}

	/**
	 * Returns false, with a toast, when the form is incomplete or the dates are out of order.
	 * Otherwise it writes the record and queues an upload, then returns true. Callers finish or
	 * navigate only on true.
	 */
	public boolean saveItem() {
		if (nameEdit.getText().toString().trim().equals("")
				|| locationEdit.getText().toString().trim().equals("")
				|| checkInView.getText().toString().trim().equals("")
				|| priceEdit.getText().toString().trim().equals("")
				|| checkOutView.getText().toString().trim().equals("")
				|| cityView.getText().toString().equals("")) {
			ToastUtil.show("请将必填信息填写完整");
			return false;
		}

		// Check-out must come after check-in, as judged by LeftOrRightActivity.isDateTimeAfterCn
		// applied to the two displayed texts.
		if (!LeftOrRightActivity.isDateTimeAfterCn(checkOutView.getText()
				.toString().trim(), checkInView.getText().toString().trim())) {
			ToastUtil.show("退房时间必须晚于入住时间");
			return false;
		}

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("DETAIL_MOBILE_ID", mobileId);
		map.put("CREAT_TIME_STR", createTime);
		map.put("LegalUnitID", getResources().getString(R.string.pid));
		map.put("BIZ_USER_NAME", nameEdit.getText().toString().trim());
		map.put("BIZ_CARD_NO_ID", idCardEdit.getText().toString().trim());
		map.put("BIZ_CARD_NO_PASSPORT", passportEdit.getText().toString()
				.trim());
		map.put("BIZ_USER_PHONE", phoneEdit.getText().toString().trim());
		map.put("BIZ_LOCATION_TO", locationEdit.getText().toString().trim());
		map.put("BIZ_CITY_TO", cityView.getText().toString().trim());
		map.put("BIZ_REMARK1", starView.getText().toString());
		map.put("BIZ_REMARK2", roomTypeView.getText().toString());
		// The map holds the boolean flags, set from the loaded item and changed by the dialogs,
		// while the item holds the displayed 是/否 text.
		map.put("BIZ_REMARK7", breakfastIncluded + "");
		map.put("BIZ_REMARK8", smokeFree + "");
		map.put("BIZ_REMARK9", priceEdit.getText().toString() + "");
		map.put("BIZ_DATE_FROM_STR", checkInView.getText().toString());
		map.put("BIZ_DATE_TO_STR", checkOutView.getText().toString());
		// STD_EXPENSE is left out of the JSON when no expense value is known.
		if (!standardExpense.equals(""))
			map.put("STD_EXPENSE", standardExpense);
		map.put("STD_TRIP_STANDARD", standardView.getText().toString());
		// Only the exact label "国内酒店" gives "false"; any other label, including an empty one,
		// saves "true".
		map.put("BIZ_PLANE_TYPE", hotelTypeView.getText()
				.toString().equals("国内酒店") ? "false" : "true");
		map.put("BIZ_TYPE", bizType);
		map.put("DETAIL_ITEM_CD",
				travelItem != null ? travelItem.DETAIL_ITEM_CD : "");
		map.put("R_RECORD_STATUS", "0");
		map.put("active_uid", PrefsUtil.getString("usernameudid"));
		map.put("REMARK", remarkView.getText().toString());
		requestJson = new JSONObject(map).toString();
		TravelItem item = new TravelItem();
		item.des = requestJson;
		item.UPLOAD_TYPE = "false";
		item.R_RECORD_STATUS = "0";
		item.CREAT_TIME_STR = createTime;
		item.DETAIL_MOBILE_ID = mobileId;
		item.BIZ_USER_NAME = nameEdit.getText().toString().trim();
		item.BIZ_CARD_NO_ID = idCardEdit.getText().toString().trim();
		item.BIZ_CARD_NO_PASSPORT = passportEdit.getText().toString().trim();
		item.BIZ_USER_PHONE = phoneEdit.getText().toString().trim();
		item.BIZ_LOCATION_TO = locationEdit.getText().toString().trim();
		item.BIZ_CITY_TO = cityView.getText().toString().trim();
		item.BIZ_REMARK1 = starView.getText().toString().trim();
		item.BIZ_REMARK2 = roomTypeView.getText().toString().trim();
		item.BIZ_REMARK7 = breakfastView.getText().toString().trim();
		item.BIZ_REMARK8 = smokeView.getText().toString().trim();
		item.BIZ_REMARK9 = priceEdit.getText().toString().trim();
		// A new entry defaults to status "00" and takes the standard from the view and
		// standardExpense. An edited entry keeps the loaded item's code, standard, expense and
		// status.
		item.DETAIL_ITEM_CD = travelItem != null ? travelItem.DETAIL_ITEM_CD
				: "";
		item.STD_TRIP_STANDARD = travelItem != null ? travelItem.STD_TRIP_STANDARD
				: standardView.getText().toString();
		item.STD_EXPENSE = travelItem != null ? travelItem.STD_EXPENSE
				: standardExpense;
		item.BOOK_STATUS = travelItem != null ? travelItem.BOOK_STATUS
				: "00";
		item.BIZ_PLANE_TYPE = hotelTypeView.getText().toString()
				.equals("国内酒店") ? "false" : "true";
		item.BIZ_DATE_FROM_STR = checkInView.getText().toString().trim();
		item.BIZ_DATE_TO_STR = checkOutView.getText().toString().trim();
		item.BIZ_TYPE = bizType;
		item.REMARK = remarkView.getText().toString().trim();
		item.user = PrefsUtil.getString("usernameid");

		// Replace any stored record with the same mobile id.
		if (DatabaseManager.getInstance().count("TravelItem",
				"DETAIL_MOBILE_ID='" + item.DETAIL_MOBILE_ID + "'") > 0) {
			DatabaseManager.getInstance().delete("TravelItem",
					"DETAIL_MOBILE_ID=?",
					new String[] { item.DETAIL_MOBILE_ID });
			try {
				DatabaseManager.getInstance().insert(item, "TravelItem");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				DatabaseManager.getInstance().insert(item, "TravelItem");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Each successful save submits a TravelUploadThread to the shared cached thread pool.
		MinetiaApplication.cachedThreadPool.execute(new TravelUploadThread(ShareApplication.instance, ""));
		ToastUtil.show("保存完成");
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 101:
			if (data != null) {
				cityView.setText(data.getStringExtra("cityname"));
				loadStandardExpense(data.getStringExtra("cityname"));
			}
			break;
		case 301:

			break;
		case 102:
			if (data != null) {
				remarkView.setText(data.getStringExtra("des"));
			}
			break;

		case 131:

			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		int requestCode = 0;
		// After a successful save this opens a fresh "kaizhi" form, with position and page taken
		// from the "id" argument, and finishes the current activity. Control then reaches the
		// switch below, which has no case for this id.
		if(v.getId() == R.id.btn_baocun_zailai){
			if(saveItem())
			{
				intent = new Intent();
				intent.setClass(context, KaizhiArticleActivity.class);
				intent.putExtra("position", arguments.getInt("id"));
				intent.putExtra("typemark", "kaizhi");
				intent.putExtra("BUNDLE_KEY_PAGE", arguments.getInt("id"));
				startActivity(intent);
				getActivity().finish();
			}else{
				return;
			}
		}
		// Items that are no longer unsubmitted cannot be edited.
		if (travelItem != null
				&& !travelItem.BOOK_STATUS.equals("00")) {
			return;
		}
		switch (v.getId()) {
		// Opens the remark editor with the current text and code "102"; the result arrives in
		// onActivityResult case 102.
		case R.id.article_beizhu:
			intent = new Intent();
			intent.setClass(getActivity(), Kaizhi_beizhu.class);
			intent.putExtra("des", remarkView.getText().toString());
			intent.putExtra("code", "102");
			requestCode = 102;
			startActivityForResult(intent, requestCode);
			break;
		case R.id.article_hotel_type_view:
			dialogBuilder = new AlertDialog.Builder(getActivity());
			dialogBuilder.setTitle("酒店类型");
			dialogBuilder.setAdapter(new OptionAdapter(getActivity(), jiudiantype),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The choice is also stored under "userhoteltype", so the next new
							// form opens with it, and it replaces the activity title.
							hotelTypeView.setText(jiudiantype[which]);
							PrefsUtil.putString("userhoteltype", jiudiantype[which]);
							((TextView) getActivity().findViewById(R.id.title_title)).setText(jiudiantype[which]);
						}
					});
			dialog = dialogBuilder.create();
			dialog.show();
			break;
		case R.id.article_breakfast_view:

			new AlertDialog.Builder(getActivity())
					.setIcon(null)
					.setMessage("是否 含早餐")
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface basedialog,
										int which) {
									// The flag and its label are set together, so the JSON flag
									// and the item's 是/否 text stay in step.
									breakfastIncluded = true;
									breakfastView.setText("是");
								}
							})
					.setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface basedialog,
										int which) {
									breakfastIncluded = false;
									breakfastView.setText("否");
								}
							}).create().show();

			break;
		case R.id.article_city_go:
			// Request code 101 routes the picked city to the case that also reloads the expense
			// standard.
			requestCode = 101;
			intent = new Intent();
			intent.setClass(getActivity(), CityListActivity.class);
			startActivityForResult(intent, requestCode);
			break;
		case R.id.article_city_view:
			requestCode = 101;
			intent = new Intent();
			intent.setClass(getActivity(), CityListActivity.class);
			startActivityForResult(intent, requestCode);
			break;
		case R.id.article_jiudianfangxing_view:
			dialogBuilder = new AlertDialog.Builder(getActivity());
			dialogBuilder.setTitle("酒店房型");
			dialogBuilder.setAdapter(
					new OptionAdapter(getActivity(), fangxins),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							roomTypeView.setText(fangxins[which]);
						}
					});
			dialog = dialogBuilder.create();
			dialog.show();
			break;
		case R.id.article_jiudianstart_view:
			dialogBuilder = new AlertDialog.Builder(getActivity());
			dialogBuilder.setTitle("酒店星级");
			dialogBuilder.setAdapter(new OptionAdapter(getActivity(),
					jiudianstars), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					starView.setText(jiudianstars[which]);

				}
			});
			dialog = dialogBuilder.create();
			dialog.show();
			break;

		case R.id.article_smoke_view:
			new AlertDialog.Builder(getActivity())
					.setIcon(null)
					.setMessage("是否无烟房")
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface basedialog,
										int which) {
									smokeFree = true;
									smokeView.setText("是");
								}
							})
					.setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface basedialog,
										int which) {
									smokeFree = false;
									smokeView.setText("否");
								}
							}).create().show();
			break;

		case R.id.article_timeview_1:
			// The dialog opens at checkInTime and writes into checkInView. The watcher copies the
			// shown text back into checkInTime, so the check-out dialog opens at the latest
			// check-in.
			DateTimeDialog dialog = new DateTimeDialog(getActivity(),
					checkInTime);
			dialog.showDialog(checkInView, bizType);
			checkInView.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					checkInTime = checkInView.getText().toString().trim();

				}
			});
			break;

		case R.id.edit_business_time_view:

			break;

		case R.id.article_timeview_2:
			// The check-out dialog is also seeded with checkInTime, so it opens at the chosen
			// check-in time.
			new DateTimeDialog(getActivity(), checkInTime).showDialog(
					checkOutView, bizType);
			checkOutView.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					checkOutTime = checkOutView.getText().toString().trim();

				}
			});
			break;

		case R.id.btn_baocun:
			// A plain save closes the activity only when saveItem succeeds.
			if (saveItem())
				getActivity().finish();
			break;

		}
	}

	/**
	 * Lists option strings in the choice dialogs. getItem and getItemId return fixed values
	 * because the dialog handlers receive only the position and index the same array they passed
	 * in.
	 */
	public class OptionAdapter extends BaseAdapter {
		private Context context;

		public OptionAdapter(Context context, String[] data) {
			this.context = context;
			options = data;
		}

		/**
		 * Field initializers run before the constructor body, so the array passed to the
		 * constructor replaces this empty default.
		 */
		private String[] options = new String[] {};

		@Override
		public int getCount() {
			return options.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.listitem_coin, null);
			}
			((ImageView) convertView.findViewById(R.id.listitem_icon))
					.setVisibility(View.GONE);
			((TextView) convertView.findViewById(R.id.listitem_title))
					.setText(options[position]);
			return convertView;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		loadArguments();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parentGroup,
			Bundle savedInstanceState) {

		if (partType == null && savedInstanceState != null
				&& savedInstanceState.containsKey("ArticleFragment:parttype")) {
			partType = savedInstanceState.getString("ArticleFragment:parttype");
			arguments = savedInstanceState
					.getBundle("ArticleFragment:item");
		}
		if (rootView == null) {
			rootView = inflater.inflate(arguments.getInt("layoutid"), null);
			context = inflater.getContext();
			container = new LinearLayout(getActivity());
			container.addView(rootView);
			initData();
		} else {
			if (container != null)
				container.removeAllViews();
			container = new LinearLayout(getActivity());
			container.addView(rootView);
		}
		return container;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
