/*
 * A Fragment form that records one train trip (business type "TB"): traveller identity, departure
 * and destination cities, departure time, train number, seat grade, price and a remark. onCreate
 * reads the arguments; onCreateView inflates the layout named by "layoutid" once and calls
 * initData, which binds the views and fills the form either from the stored user profile (typemark
 * "kaizhi") or from a TravelItem passed as "item". City, seat-grade and remark pickers are
 * separate activities whose results come back through onActivityResult; picking a departure city
 * also looks up the travel standard. saveTravel checks the required fields, stores a JSON snapshot
 * plus a TravelItem row keyed by the mobile id, replacing any earlier row with that id, and starts
 * a background upload. The item's BOOK_STATUS decides which buttons show and whether fields stay
 * editable, with "00" the only editable state.
 */
package com.minetia.main.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.minetia.part_activiy.DialogChangWeiListActivity;
import com.minetia.part_asynctask.TravelUploadThread;
import com.minetia.shunyu.R;
import com.minetia.view.EditTextWithDelete;
import com.minetia.view.DateTimeDialog;
import com.tellevan.app.ShareApplication;
import com.tellevan.util.ToastUtil;
import com.prefs.PrefsUtil;
import com.tellevan.dao.DatabaseManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Holds the form state for the fragment's lifetime: rootView is inflated once and reused when the
 * view is recreated, and travelItem stays null for a new record built from the user profile.
 */
public class ArticleFragment3 extends Fragment implements View.OnClickListener {
	LinearLayout containerLayout;

	Context context;
	View rootView;
	/**
	 * Fragment arguments read in onCreate; the keys used here are "layoutid", "typemark", "item"
	 * and "id", and later code reads args without a null check.
	 */
	protected Bundle args;
	private EditText userNameEdit;
	private EditText idCardEdit;
	private EditText passportEdit;
	private EditText phoneEdit;
	private TextView cityFromText;
	private TextView cityToText;
	protected TextView bookOutTimeText;
	protected EditText trainNumEdit;
	protected TextView gradeText;
	protected EditText priceEdit;



	protected String partType = "";

	/**
	 * Called from onCreate before onCreateView and initData, which both depend on args being set.
	 */
	public void loadArguments() {
		args = getArguments();
	}


	/**
	 * Both city pickers return under request code 101, so this field records which one was opened,
	 * 91 for departure and 92 for destination, and onActivityResult reads it to pick the text view
	 * for the chosen city.
	 */
	private int cityRequestCode = 91;
	protected TravelItem travelItem = null;
	/**
	 * Key of the stored record: built by fillUserInfo for a new record or taken from the passed
	 * item, and used by saveTravel to find and replace an existing row.
	 */
	protected String mobileId = "";
	protected String bizType = "TB";
	protected String requestJson = "";
	protected String lastRemark = "";
	protected String lastTag = "";

	protected TextView remarkText;
	protected TextView standardText;

	/**
	 * True when a travel standard applies; together with seatClassId and gradeCode it decides
	 * whether the over-standard view shows.
	 */
	protected boolean hasStandard = false;

	/**
	 * Allowed seat class, from SEATCLASS_ID in the standard table or STD_SEATCLASS_NAME of a
	 * passed item; it is ranked by gradeLevel against the chosen grade.
	 */
	String seatClassId;


	/**
	 * Replaced by the "type" extra of the seat-grade picker result (request 221); the default
	 * ranks at the lowest level.
	 */
	protected String gradeCode = "Grade_C"; //当时选择的舱位等级

	/**
	 * Loaded during construction through the application instance, so that instance must exist
	 * before this fragment is created.
	 */
	String[] trainTypeLevel1 = ShareApplication.instance.getResources().getStringArray(R.array.train_type_list_leven_1);
	String[] trainTypeLevel2 = ShareApplication.instance.getResources().getStringArray(R.array.train_type_list_leven_2);
	String[] trainTypeLevel3 = ShareApplication.instance.getResources().getStringArray(R.array.train_type_list_leven_3);



	public void initState() {

	}

	/**
	 * Looks up the train standard for a city in TRIPSTANDARDModel, matching CNY, the train
	 * template, and either the given city or the catch-all local name "无". The display name goes
	 * to standardText and the id to seatClassId. A database exception is printed and leaves the
	 * earlier values in place.
	 */
	public void loadSeatClass(String trainCity){
		try {
			
			String id = DatabaseManager.getInstance().queryValue(
					"TRIPSTANDARDModel",
					"SEATCLASS_NAME",
					"ClaimCurrency=? and TEMPLATE_NAME=? and ( LOCAL_NAME=? or LOCAL_NAME=?  ) ",
					new String[] { "CNY", "火车", trainCity,"无"});
			seatClassId = DatabaseManager.getInstance().queryValue(
					"TRIPSTANDARDModel",
					"SEATCLASS_ID",
					"ClaimCurrency=? and TEMPLATE_NAME=? and ( LOCAL_NAME=? or LOCAL_NAME=? ) ",
					new String[] { "CNY", "火车", trainCity,"无"});
			
			// A name of length 0 or 1 counts as no standard, which shows the placeholder and
			// clears hasStandard.
			if (id.length() > 1) {
				standardText.setText(id);
				hasStandard = true;
			} else {
				standardText.setText("-无-");
				hasStandard = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}



	/**
	 * Maps a seat grade to a rank 1 to 3 so two grades can be compared; the codes Grade_C,
	 * Grade_B, Grade_A and the three named grades rank in the same order, and any other string
	 * ranks 1. Example: standard "Grade_B" gives 2, chosen "Grade_A" gives 3, and 2 < 3 shows the
	 * over-standard view.
	 */
	public int gradeLevel(String grade) {
		if (grade.equals("Grade_C")) {
			return 1;
		} else if (grade.equals("Grade_B")) {
			return 2;
		} else if (grade.equals("Grade_A")) {
			return 3;
		} else if (grade.equals("基础型")){
			return 1;
		} else if (grade.equals("舒适型")){
			return 2;
		} else if (grade.equals("商务型")){
			return 3;
		}
		return 1;
	}
	/**
	 * Profile rows read in initData; currentUser is the first row. If the query throws or returns
	 * no rows, the exception is printed and currentUser stays null, which the booking button
	 * treats as having no card type.
	 */
	ArrayList<UserItem> userList;
	UserItem currentUser;


	/**
	 * Runs once per inflated rootView: reads the current user, sets the default times, binds
	 * views, fills the form, then adjusts buttons by BOOK_STATUS. bindViews must come before the
	 * fill methods because they write into the fields it looks up.
	 */
	public void initData() {
		try {
			userList = DatabaseManager.getInstance().query("UserItem", UserItem.class);
			currentUser = userList.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Save-and-add-another is registered here and handled first in onClick, so it works
		// whatever the item's status.
		rootView.findViewById(R.id.btn_baocun_zailai).setOnClickListener(this);


		// The date dialog opens at bookOutDefault, so the first pick starts at the current time in
		// the same pattern the form displays.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		bookOutDefault = sdf.format(new Date());
		arriveTimeDefault = sdf.format(new Date());
		createTimeDefault = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date());
		initState();
		bindViews();
		// Any typemark other than "kaizhi" makes the form load a TravelItem from the "item"
		// argument.
		if(args.getString("typemark").equals("kaizhi")){
			fillUserInfo();
		}else{
			fillTravelInfo();
		}
		// Status "00" keeps btn_view; other statuses hide it, "10" and "20" hide the booking
		// button, "30" relabels it and "40" shows chupiao_view.
		if(travelItem!=null && !travelItem.BOOK_STATUS.equals("00")){
			rootView.findViewById(R.id.btn_view).setVisibility(View.GONE);
		}
		if(travelItem != null && travelItem.BOOK_STATUS.equals("10") ){
			rootView.findViewById(R.id.article_go_yuding).setVisibility(View.INVISIBLE);
		}
		if(travelItem != null && travelItem.BOOK_STATUS.equals("20") ){
			rootView.findViewById(R.id.article_go_yuding).setVisibility(View.INVISIBLE);
		}

		if(travelItem != null && travelItem.BOOK_STATUS.equals("30") ){
			TextView goyuding = (TextView)rootView.findViewById(R.id.go_yuding_text);
			goyuding.setText("订火车票");
		}
		if(travelItem != null && travelItem.BOOK_STATUS.equals("40") ){
			rootView.findViewById(R.id.chupiao_view).setVisibility(View.VISIBLE);
		}

		rootView.findViewById(R.id.article_go_yuding).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Card type "0" sends the user to the in-app booking page. Any other type opens
				// the web booking, with action "0" plus the stored item code for status "30",
				// otherwise action "1" with "NOTNEED". Without a user the web booking opens.
				if(currentUser != null && currentUser.CtripCardType.equals("0")){
					// Page id 109 is passed both as BUNDLE_KEY_PAGE and as position.
					Intent intent = new Intent();
					intent.setClass(context, KaizhiArticleActivity.class);
					intent.putExtra("typemark", "kaizhi");
					intent.putExtra("BUNDLE_KEY_PAGE", 109);
					intent.putExtra("title", ShareApplication.instance.getString(R.string.title_chalvyuding));
					intent.putExtra("position", 109);
					startActivity(intent);
				}else{
					// business_type "1" and trip_book_type "05" are fixed for this form; only the
					// action and order number vary with status.
					CtripRequest  crequest = new CtripRequest();
					String action_type;
					String book_code ;
				if(travelItem != null && travelItem.BOOK_STATUS.equals("30") ){
					action_type = "0";
					book_code = travelItem.DETAIL_ITEM_CD;
				}else{
					action_type = "1";
					book_code = "NOTNEED";
				}
					crequest.action_type = action_type;
					crequest.book_order_no = book_code;
					crequest.business_type = "1";
					crequest.trip_book_type = "05";
					Intent intent = new Intent();
					intent.putExtra("item",crequest);
					intent.setClass(context, CtripWebArticleActivity.class);
					startActivity(intent);
				}
			}
		});

		
	}
	
	


	/**
	 * Looks up every form view in rootView and registers this fragment as click listener for save,
	 * time, remark, city and seat-grade rows, so onClick dispatches them by id. It also builds the
	 * airline maps and attaches the over-standard watcher to gradeText.
	 */
	public void bindViews() {
		rootView.findViewById(R.id.btn_baocun).setOnClickListener(this);
		rootView.findViewById(R.id.article_airlines_view).setOnClickListener(this);
		rootView.findViewById(R.id.article_timeview_1).setOnClickListener(this);
		bookOutTimeText = (TextView) rootView.findViewById(R.id.text_book_out_time);
		remarkText = (TextView) rootView.findViewById(R.id.article_beizhu);
		remarkText.setOnClickListener(this);
		userNameEdit = (EditText) rootView.findViewById(R.id.article_edittext_1);
		idCardEdit = (EditText) rootView.findViewById(R.id.article_edittext_2);
		passportEdit = (EditText) rootView.findViewById(R.id.article_edittext_3);
		phoneEdit = (EditText) rootView.findViewById(R.id.article_edittext_4);

		cityFromText = (TextView) rootView.findViewById(R.id.text_book_trian_out_city);
		cityToText = (TextView) rootView.findViewById(R.id.text_book_trian_arrive_city);
		rootView.findViewById(R.id.city_from_view).setOnClickListener(this);
		rootView.findViewById(R.id.city_go_view).setOnClickListener(this);
		
		trainNumEdit = (EditText) rootView.findViewById(R.id.text_book_train_which_num);
		gradeText = (TextView)rootView.findViewById(R.id.text_book_train_grade);
		priceEdit = (EditText) rootView.findViewById(R.id.text_book_train_ticket_price);
		rootView.findViewById(R.id.article_changwei_view).setOnClickListener(this);
		
		standardText = (TextView)rootView.findViewById(R.id.text_biaozhun);
		
		initAirlineMaps();
		
		gradeText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override                                                                                                                                                     
			public void afterTextChanged(Editable s) {
				//输入的舱位类型高于标准
				View view = null;
                // Shows is_chaochu_view only when a standard exists, a grade is displayed and
                // gradeCode ranks above seatClassId; any other change, including clearing the
                // grade, hides it.
                if(hasStandard && 
                		!gradeText.getText().toString().trim().equals("")&& 
                		gradeLevel(seatClassId)<gradeLevel(gradeCode) ){
                 view = rootView.findViewById(R.id.is_chaochu_view);
                 view.setVisibility(View.VISIBLE);
                }else{
                	view = rootView.findViewById(R.id.is_chaochu_view);
                	 view.setVisibility(View.GONE);
                }
			}
		});
	}

    /**
     * Fallback values that initData replaces with the current time; bookOutDefault is also updated
     * by the watcher added when the time dialog opens.
     */
    protected String bookOutDefault = "2015年1月1日 14:44";;
    protected String arriveTimeDefault = "2015年1月1日 17:44";
    protected String createTimeDefault = "2015年1月1日 17:44";
    /**
     * Starts a new record: mobileId joins bizType, a fixed tag, the current date and time and the
     * stored user id, so ids differ by save moment and user. Name, ID card, passport and phone
     * come from the first stored profile; an empty or failing query leaves those fields blank.
     */
    public void fillUserInfo() {
    	
    	mobileId = bizType+"_ACME_"+MinetiaApplication.getDate()+"_"+MinetiaApplication.getTime()+PrefsUtil.getString("usernameid");
		try {
			ArrayList<UserItem> list  = DatabaseManager.getInstance().query("UserItem", UserItem.class);
			if(list != null && list.size() > 0){
				UserItem ui = list.get(0);
				userNameEdit.setText(ui.EmployeeName);
				idCardEdit.setText(ui.IDCard);
				passportEdit.setText(ui.PassportCard);
				phoneEdit.setText(ui.CellPhone);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Edits an existing record passed as "item": it restores the standard flag and seat class,
	 * keeps the item's mobileId so saving replaces the same row, and copies stored fields into the
	 * form. createTime comes from the item, so a resave keeps the original creation time.
	 */
	public void fillTravelInfo() {
    	travelItem = (TravelItem) args.getSerializable("item");
		// A standard counts only when STD_TRIP_STANDARD is neither the placeholder "-无-" nor
		// empty, the same placeholder loadSeatClass shows when nothing is found.
		hasStandard = (!travelItem.STD_TRIP_STANDARD.equals("-无-")
				&& !travelItem.STD_TRIP_STANDARD.equals(""));
		seatClassId = travelItem.STD_SEATCLASS_NAME;
		standardText.setText(travelItem.STD_TRIP_STANDARD);
		mobileId = travelItem.DETAIL_MOBILE_ID;
		userNameEdit.setText(travelItem.BIZ_USER_NAME);
		idCardEdit.setText(travelItem.BIZ_CARD_NO_ID);
		passportEdit.setText(travelItem.BIZ_CARD_NO_PASSPORT);
		phoneEdit.setText(travelItem.BIZ_CARD_NO_EXT);
		phoneEdit.setText(travelItem.BIZ_USER_PHONE);

		cityFromText.setText(travelItem.BIZ_CITY_FROM);
		cityToText.setText(travelItem.BIZ_CITY_TO);

		// Train number, grade and price live in the generic BIZ_REMARK1, BIZ_REMARK2 and
		// BIZ_REMARK9 columns, and saveTravel writes them back to the same columns.
		trainNumEdit.setText(travelItem.BIZ_REMARK1);
		gradeText.setText(travelItem.BIZ_REMARK2);
		priceEdit.setText(travelItem.BIZ_REMARK9);

		// Prefers the formatted BIZ_DATE_FROM_STR and falls back to BIZ_DATE_FROM when that is
		// empty or null.
		bookOutTimeText.setText(TextUtils.isEmpty(travelItem.BIZ_DATE_FROM_STR)
				?travelItem.BIZ_DATE_FROM:travelItem.BIZ_DATE_FROM_STR);
        if(!travelItem.BIZ_REMARK1.equals("") && travelItem.BIZ_REMARK1!=null){
        	travelItem.equals("null");
        }
		createTime = travelItem.CREAT_TIME_STR;
		remarkText.setText(travelItem.REMARK);

		// Any status other than "00" makes the record read-only: the save button is hidden,
		// removing key listeners stops typing, and disableDelete turns off the clear control. The
		// casts need these fields to be EditTextWithDelete in the layout, or they throw
		// ClassCastException.
		if(!travelItem.BOOK_STATUS.equals("00")){
			rootView.findViewById(R.id.btn_baocun).setVisibility(View.GONE);
			userNameEdit.setKeyListener(null);
			idCardEdit.setKeyListener(null);
			passportEdit.setKeyListener(null);
			phoneEdit.setKeyListener(null);

			cityFromText.setKeyListener(null);
			cityToText.setKeyListener(null);

			trainNumEdit.setKeyListener(null);
			gradeText.setKeyListener(null);
			priceEdit.setKeyListener(null);

			((EditTextWithDelete) userNameEdit).disableDelete();
			((EditTextWithDelete) idCardEdit).disableDelete();
			((EditTextWithDelete) passportEdit).disableDelete();
			((EditTextWithDelete) phoneEdit).disableDelete();

			((EditTextWithDelete) trainNumEdit).disableDelete();
			((EditTextWithDelete) priceEdit).disableDelete();

		}
		
	    // Typemark "shengpi" locks the same inputs and hides btn_view even for a record whose
	    // status is still "00".
	    if(args.getString("typemark").equals("shengpi")){
	    	rootView.findViewById(R.id.btn_view).setVisibility(View.GONE);
	    	userNameEdit.setKeyListener(null);
	    	idCardEdit.setKeyListener(null);
	    	passportEdit.setKeyListener(null);
			phoneEdit.setKeyListener(null);
			trainNumEdit.setKeyListener(null);
			gradeText.setKeyListener(null);
			priceEdit.setKeyListener(null);
			((EditTextWithDelete) userNameEdit).disableDelete();
	    	((EditTextWithDelete) idCardEdit).disableDelete();
	    	((EditTextWithDelete) passportEdit).disableDelete();
			((EditTextWithDelete) phoneEdit).disableDelete();

			((EditTextWithDelete) trainNumEdit).disableDelete();
			((EditTextWithDelete) priceEdit).disableDelete();
	    }
	}

	/**
	 * Creation time for a new record, taken when the fragment is constructed; fillTravelInfo
	 * overwrites it with the item's value.
	 */
	private String createTime = MinetiaApplication.getDateTimeChinese();
	/**
	 * Returns false with a toast when name, departure city, destination city or departure time is
	 * blank after trimming; no other field is required. Otherwise the form is stored twice, as a
	 * JSON string in des and as matching TravelItem columns with UPLOAD_TYPE "false" and
	 * R_RECORD_STATUS "0". Callers close or restart the screen only on true.
	 */
	public boolean saveTravel() {
		if (userNameEdit.getText().toString().trim().equals("")
				|| cityFromText.getText().toString().trim().equals("")
				|| cityToText.getText().toString().trim().equals("")
				|| bookOutTimeText.getText().toString().trim().equals("")
				) {
			ToastUtil.show("请将必填信息填写完整");
			return false;
		}
	
		// Keys mirror the TravelItem columns; the JSON also carries LegalUnitID from resources and
		// active_uid from preferences, which are not set on the row here.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("DETAIL_MOBILE_ID", mobileId);
		map.put("CREAT_TIME_STR", createTime);
		map.put("LegalUnitID", getResources().getString(R.string.pid));
		map.put("BIZ_USER_NAME", userNameEdit.getText().toString().trim());
		map.put("BIZ_CARD_NO_ID", idCardEdit.getText().toString().trim());
		map.put("BIZ_CARD_NO_PASSPORT", passportEdit.getText().toString().trim());
		map.put("BIZ_USER_PHONE", phoneEdit.getText().toString().trim());
		map.put("BIZ_DATE_FROM_STR", bookOutTimeText.getText().toString().trim());

		map.put("BIZ_CITY_FROM", cityFromText.getText().toString().trim());
		map.put("BIZ_CITY_TO", cityToText.getText().toString().trim());

		map.put("BIZ_REMARK1", trainNumEdit.getText().toString().trim());
		map.put("BIZ_REMARK2", gradeText.getText().toString().trim());
		map.put("BIZ_REMARK9", priceEdit.getText().toString().trim());
		
		// Both standard keys take the displayed standard text, so for a new record the seat class
		// name equals the standard name.
		map.put("STD_TRIP_STANDARD", standardText.getText().toString().trim());
		map.put("STD_SEATCLASS_NAME", standardText.getText().toString().trim());
		map.put("DETAIL_ITEM_CD", travelItem != null ? travelItem.DETAIL_ITEM_CD:"");
		
		map.put("BIZ_TYPE", bizType);
		map.put("R_RECORD_STATUS", "0");
		map.put("active_uid", PrefsUtil.getString("usernameudid"));
		map.put("REMARK", remarkText.getText().toString());
		requestJson = new JSONObject(map).toString();

		TravelItem ti = new TravelItem();
		ti.des = requestJson;
		ti.UPLOAD_TYPE = "false";
		ti.R_RECORD_STATUS = "0";
		ti.CREAT_TIME_STR = createTime;

		ti.DETAIL_MOBILE_ID = mobileId;
		ti.BIZ_USER_NAME = userNameEdit.getText().toString();
		ti.BIZ_CARD_NO_ID = idCardEdit.getText().toString();
		ti.BIZ_CARD_NO_PASSPORT = passportEdit.getText().toString();
		ti.BIZ_USER_PHONE = phoneEdit.getText().toString();
		ti.BIZ_DATE_FROM_STR = bookOutTimeText.getText().toString();

		ti.BIZ_CITY_FROM = cityFromText.getText().toString();
		ti.BIZ_CITY_TO = cityToText.getText().toString();

		ti.BIZ_REMARK1 = trainNumEdit.getText().toString().trim();
		ti.BIZ_REMARK2 = gradeText.getText().toString().trim();
		ti.BIZ_REMARK9 = priceEdit.getText().toString().trim();
		
		ti.BIZ_TYPE = "TB";
		ti.STD_SEATCLASS_NAME = standardText.getText().toString().trim();
		
		// An edited item keeps its item code, original standard and booking status; a new record
		// gets empty code and status and the displayed standard.
		if(travelItem != null){
			ti.DETAIL_ITEM_CD = travelItem.DETAIL_ITEM_CD;
			ti.STD_TRIP_STANDARD = travelItem.STD_TRIP_STANDARD;
			ti.BOOK_STATUS = travelItem.BOOK_STATUS;
		}else{
			ti.DETAIL_ITEM_CD = "";
			ti.STD_TRIP_STANDARD = standardText.getText().toString().trim();
			ti.BOOK_STATUS = "";
		}
		ti.REMARK = remarkText.getText().toString();
		ti.user = PrefsUtil.getString("usernameid");
		// Save works as replace: a row with the same DETAIL_MOBILE_ID is deleted before inserting,
		// so repeated saves of one form keep a single row for that id. An insert exception is
		// printed and the method goes on to the upload and returns true.
		long count = DatabaseManager.getInstance().count("TravelItem", "DETAIL_MOBILE_ID='"+ti.DETAIL_MOBILE_ID+"'");

		if (count > 0) {
			DatabaseManager.getInstance().delete("TravelItem", "DETAIL_MOBILE_ID=?", new String[]{ti.DETAIL_MOBILE_ID});
			try {
				DatabaseManager.getInstance().insert(ti, "TravelItem");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				DatabaseManager.getInstance().insert(ti, "TravelItem");
			} catch (Exception e) {
				e.printStackTrace();
			}				
		}
		// The upload runs on the shared cached thread pool, so saveTravel returns without waiting
		// for it.
		MinetiaApplication.cachedThreadPool.execute(new TravelUploadThread(ShareApplication.instance, ""));
		ToastUtil.show("保存完成");
		return true;
	}
	protected String[] trafficNames = ShareApplication.instance.getResources().getStringArray(R.array.traffic_list);
	protected int[] trafficIcons = { R.drawable.traffic_taxt,
			R.drawable.traffic_bus, R.drawable.traffic_railway,
			R.drawable.traffic_subway, R.drawable.traffic_coach,
			R.drawable.traffic_ship, R.drawable.traffic_train, R.drawable.traffic_h_train,
			R.drawable.traffic_airplane, };
	final String[] coinNames = ShareApplication.instance.getResources().getStringArray(R.array.coin_list);
	final int[] coinIcons = { R.drawable.coin_cny, R.drawable.coin_aud,
			R.drawable.coin_cad, R.drawable.coin_chf, R.drawable.coin_eur,
			R.drawable.coin_gbp, R.drawable.coin_hkd, R.drawable.coin_jpy,
			R.drawable.coin_ker, R.drawable.coin_mop, R.drawable.coin_nzd,
			R.drawable.coin_php, R.drawable.coin_rub, R.drawable.coin_sek,
			
			R.drawable.coin_sgd, R.drawable.coin_thb, R.drawable.coin_twd,
			R.drawable.coin_usd, };
	int fromIndex = 0;
	int toIndex = 0;

	int pageStep = 1;

	boolean shouldNotify = true;

	private String[] trainTypes = ShareApplication.instance.getResources().getStringArray(
			R.array.train_type_list);
	private HashMap<String, String> airlineLineMap;
	private HashMap<String, Integer> airlineIconMap;
	private String[] airlineWords;
	/**
	 * Entries are comma-separated; initAirlineMaps keys each one by its third field.
	 */
	private String[] airlineAllWords = ShareApplication.instance.getResources().getStringArray(
			R.array.airlines_all_word);



	@Override
	public void onCreate(Bundle savedInstanceState) {
		loadArguments();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (partType == null && savedInstanceState != null
				&& savedInstanceState.containsKey("ArticleFragment:parttype")) {
			partType = savedInstanceState
					.getString("ArticleFragment:parttype");
			args = savedInstanceState.getBundle("ArticleFragment:item");
		}
		// rootView outlives view destruction while the fragment instance lives, so inflation and
		// initData run only the first time, and later calls rewrap the existing view and keep what
		// was typed.
		if(rootView ==null){
			// args must hold "layoutid", the layout resource to inflate.
			rootView = inflater.inflate(args.getInt("layoutid"),null);
			context = inflater.getContext();
			containerLayout = new LinearLayout(getActivity());
			containerLayout.addView(rootView);	
			initData();
		}else{
			// The old wrapper is emptied so rootView can join a new parent, because a view may
			// have only one parent.
			if(containerLayout!=null){
				containerLayout.removeAllViews();
			}
			containerLayout = new LinearLayout(getActivity());
			containerLayout.addView(rootView);
		}

		return containerLayout;
	}
	private Handler handler = new Handler();
	
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	
	/**
	 * Builds airlineLineMap keyed by the third comma field of each airlines_all_word entry, so an
	 * entry with fewer than three fields throws ArrayIndexOutOfBoundsException and a later
	 * duplicate key replaces an earlier one. airlineIconMap maps icon names to drawable ids, and
	 * airlineWords ends up holding the foreign list.
	 */
	public void initAirlineMaps() {
		airlineLineMap = new HashMap<String, String>();
		for (String item : airlineAllWords) {
			String[] arrs = item.split(",");
			airlineLineMap.put(arrs[2], item);
		}
		airlineWords = getResources().getStringArray(R.array.airlines_china_word);
		airlineIconMap = new HashMap<String, Integer>();
		airlineIconMap.put("ca_airimg", R.drawable.ca_airimg);
		airlineIconMap.put("mu_airimg", R.drawable.mu_airimg);
		airlineIconMap.put("cz_airimg", R.drawable.cz_airimg);
		airlineIconMap.put("pn_airimg", R.drawable.pn_airimg);
		airlineIconMap.put("kn_airimg", R.drawable.kn_airimg);
		airlineIconMap.put("bk_airimg", R.drawable.bk_airimg);
		airlineIconMap.put("jd_airimg", R.drawable.jd_airimg);
		airlineIconMap.put("gj_airimg", R.drawable.gj_airimg);
		airlineIconMap.put("a9c_airimg", R.drawable.a9c_airimg);
		airlineIconMap.put("eu_airimg", R.drawable.en_airimg);
		airlineIconMap.put("cn_airimg", R.drawable.cn_airimg);
		airlineIconMap.put("dz_airimg", R.drawable.dz_airimg);
		airlineIconMap.put("ns_airimg", R.drawable.ns_airimg);
		airlineIconMap.put("g5_airimg", R.drawable.g5_airimg);
		airlineIconMap.put("ho_airimg", R.drawable.ho_airimg);
		airlineIconMap.put("ky_airimg", R.drawable.ky_airimg);
		airlineIconMap.put("dr_airimg", R.drawable.dr_airimg);
		airlineIconMap.put("qw_airimg", R.drawable.qw_airimg);
		airlineIconMap.put("gs_airimg", R.drawable.gs_airimg);
		airlineIconMap.put("tv_airimg", R.drawable.tv_airimg);
		airlineIconMap.put("jr_airimg", R.drawable.jr_airimg);
		airlineIconMap.put("a8l_airimg", R.drawable.a8l_airimg);
		airlineIconMap.put("yi_airimg", R.drawable.yi_airimg);
		airlineIconMap.put("mf_airimg", R.drawable.mf_airimg);
		airlineIconMap.put("a3u_airimg", R.drawable.a3u_airimg);
		airlineIconMap.put("fm_airimg", R.drawable.fm_airimg);
		airlineIconMap.put("hu_airimg", R.drawable.hu_airimg);
		airlineIconMap.put("zh_airimg", R.drawable.zh_airimg);
		airlineIconMap.put("sc_airimg", R.drawable.sc_airimg);
		airlineIconMap.put("ci_airimg", R.drawable.ci_airimg);
		airlineWords = getResources().getStringArray(R.array.airlines_foreign_word);
		airlineIconMap.put("aa_airimg", R.drawable.aa_airimg);
		airlineIconMap.put("ac_airimg", R.drawable.ac_airimg);
		airlineIconMap.put("ai_airimg", R.drawable.ai_airimg);
		airlineIconMap.put("am_airimg", R.drawable.am_airimg);
		airlineIconMap.put("ay_airimg", R.drawable.ay_airimg);
		airlineIconMap.put("b7_airimg", R.drawable.b7_airimg);
		airlineIconMap.put("ba_airimg", R.drawable.ba_airimg);
		airlineIconMap.put("br_airimg", R.drawable.br_airimg);
		airlineIconMap.put("cx_airimg", R.drawable.cx_airimg);
		airlineIconMap.put("d7_airimg", R.drawable.d7_airimg);
		airlineIconMap.put("dl_airimg", R.drawable.dl_airimg);
		airlineIconMap.put("ek_airimg", R.drawable.ek_airimg);
		airlineIconMap.put("ey_airimg", R.drawable.ey_airimg);
		airlineIconMap.put("et_airimg", R.drawable.et_airimg);
		airlineIconMap.put("ga_airimg", R.drawable.ga_airimg);
		airlineIconMap.put("ge_airimg", R.drawable.ge_airimg);
		airlineIconMap.put("hx_airimg", R.drawable.hx_airimg);
		airlineIconMap.put("ka_airimg", R.drawable.ka_airimg);
		airlineIconMap.put("lh_airimg", R.drawable.lh_airimg);
		airlineIconMap.put("lv_airimg", R.drawable.lv_airimg);
		airlineIconMap.put("lx_airimg", R.drawable.lx_airimg);
		airlineIconMap.put("mh_airimg", R.drawable.mh_airimg);
		airlineIconMap.put("mk_airimg", R.drawable.mk_airimg);
		airlineIconMap.put("nh_airimg", R.drawable.nh_airimg);
		airlineIconMap.put("jl_airimg", R.drawable.jl_airimg);
		airlineIconMap.put("nx_airimg", R.drawable.nx_airimg);
		airlineIconMap.put("nz_airimg", R.drawable.nz_airimg);
		airlineIconMap.put("oz_airimg", R.drawable.oz_airimg);
		airlineIconMap.put("pr_airimg", R.drawable.pr_airimg);
		airlineIconMap.put("qf_airimg", R.drawable.qf_airimg);
		airlineIconMap.put("qr_airimg", R.drawable.qr_airimg);
		airlineIconMap.put("sk_airimg", R.drawable.sk_airimg);
		airlineIconMap.put("sq_airimg", R.drawable.sq_airimg);
		airlineIconMap.put("tg_airimg", R.drawable.tg_airimg);
		airlineIconMap.put("tk_airimg", R.drawable.tk_airimg);
		airlineIconMap.put("ua_airimg", R.drawable.ua_airimg);
		airlineIconMap.put("vn_airimg", R.drawable.vn_airimg);
		airlineIconMap.put("vs_airimg", R.drawable.vs_airimg);
		airlineIconMap.put("kl_airimg", R.drawable.kl_airimg);
		airlineIconMap.put("az_airimg", R.drawable.az_airimg);
		airlineIconMap.put("af_airimg", R.drawable.af_airimg);
		airlineIconMap.put("ke_airimg", R.drawable.ke_airimg);
		airlineIconMap.put("su_airimg", R.drawable.su_airimg);
	}
	
	/**
	 * Dispatches on request code alone and never checks resultCode, so any returned Intent is
	 * applied: 221 brings the seat grade, 101 a city for the side cityRequestCode names, 102 the
	 * remark, 301 only a toast.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		if (requestCode == 121) {
			
		} else if (requestCode == 221) { //改变标准信息回调
			if (arg2 != null) {
				// gradeCode is set before gradeText so the text watcher compares against the new
				// code.
				gradeCode = arg2.getStringExtra("type");
				gradeText.setText(arg2.getStringExtra("data"));
			}
		}else if(requestCode == 301){
			ToastUtil.show("订票成功");
		}
		else {
			switch (requestCode) {
				case 101:
					if (arg2 != null) {
						if (cityRequestCode == 91) {
							cityFromText.setText(arg2.getStringExtra("cityname"));
							// Only the departure city reloads the travel standard, since the
							// standard query is keyed by that city.
							loadSeatClass(arg2.getStringExtra("cityname"));
						} else {
							cityToText.setText(arg2.getStringExtra("cityname"));
						}
					}
					break;
				case 102:
					if (arg2 != null) {
						remarkText.setText(arg2.getStringExtra("des"));
					}
					break;
			}

		}
		super.onActivityResult(requestCode, resultCode, arg2);
	}


	/**
	 * Save-and-add-another runs before the status check; after a successful save it reopens the
	 * entry activity for the same page id as a new "kaizhi" record and closes this one.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_baocun_zailai){
			if(!saveTravel()){
				return;
			}
			Intent intent = new Intent();
			intent.setClass(context, KaizhiArticleActivity.class);
			intent.putExtra("position", args.getInt("id"));
			intent.putExtra("typemark", "kaizhi");
			intent.putExtra("BUNDLE_KEY_PAGE", args.getInt("id"));
			startActivity(intent);
			getActivity().finish();
		}
		// For a record whose status is not "00", every other click stops here, so neither the
		// pickers nor the plain save can change it.
		if (travelItem != null
				&& !travelItem.BOOK_STATUS.equals("00")) {
			return;
		}

		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_baocun:
			if (saveTravel()) {
				getActivity().finish();
			}
			break;
		case R.id.city_from_view:
			intent = new Intent();
			intent.setClass(getActivity(), CityListActivity.class);
			intent.putExtra("code", "91");
			// cityRequestCode is set before starting the picker so the shared request code 101
			// result lands in the right field.
			cityRequestCode = 91;
			startActivityForResult(intent, 101);
			break;
		case R.id.city_go_view:
			intent = new Intent();
			cityRequestCode = 92;
			intent.setClass(getActivity(), CityListActivity.class);
			intent.putExtra("code", "92");
			startActivityForResult(intent, 101);
			break;
		case R.id.article_city_view:
			intent = new Intent();
			intent.setClass(getActivity(), CityListActivity.class);
			startActivityForResult(intent, 101);
			break;

		case R.id.edit_business_time_view:
			break;
		case R.id.article_changwei_view: //选择舱位标准
            intent = new Intent();
            intent.setClass(getActivity(), DialogChangWeiListActivity.class);
            intent.putExtra("id", "221");
            startActivityForResult(intent, 221);
            break;
		case R.id.article_timeview_1:
			// The dialog gets bookOutTimeText as its target; the watcher copies any new text into
			// bookOutDefault, which the next dialog starts from.
			new DateTimeDialog(getActivity(), bookOutDefault).showDialog(bookOutTimeText,bizType);
			bookOutTimeText.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable arg0) {
					bookOutDefault = bookOutTimeText.getText().toString().trim();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {
				}
			});
			break;
		case R.id.article_beizhu:
			intent = new Intent();
			intent.setClass(getActivity(), Kaizhi_beizhu.class);
			// The current remark is sent so the editor starts from it; the edited text returns as
			// "des" under request code 102.
			intent.putExtra("des", remarkText.getText().toString());
			intent.putExtra("code", "102");
			startActivityForResult(intent, 102);
			break;
		default:
			break;
		}
	}
}
