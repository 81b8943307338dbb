/*
 * Fragment that shows and saves one flight-trip entry. onCreate reads the arguments. The first
 * onCreateView inflates the layout named by "layoutid" and runs setupView once. setupView calls
 * bindViews, which also builds the airline maps, before either fillFromUser (typemark "kaizhi", a
 * new entry built from the stored profile) or fillFromItem (a TravelItem passed as "item"). The
 * travel standard, either loaded or copied from the item, drives the over-standard warnings for
 * seat class and discount. Picker screens answer through onActivityResult by request code, and
 * saveItem validates the fields, replaces the TravelItem row keyed by DETAIL_MOBILE_ID and starts
 * an upload task.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minetia.bean.CtripRequest;
import com.minetia.bean.TRIPSTANDARDModel;
import com.minetia.bean.TravelItem;
import com.minetia.bean.UserItem;
import com.minetia.entity.MinetiaApplication;
import com.minetia.main.kaizhiliusui.KaizhiArticleActivity;
import com.minetia.main.kaizhiliusui.Kaizhi_beizhu;
import com.minetia.part_activiy.AirLinesListActivity;
import com.minetia.part_activiy.CityListActivity;
import com.minetia.part_activiy.CtripWebArticleActivity;
import com.minetia.part_asynctask.TravelUploadThread;
import com.minetia.shunyu.R;
import com.minetia.view.EditTextWithDelete;
import com.minetia.view.DateTimeDialog;
import com.prefs.PrefsUtil;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class FlightFormFragment extends Fragment implements View.OnClickListener {
	// base
	LinearLayout rootLayout;
	/**
	 * Inflated only once, in the first onCreateView call, and kept afterwards, so entered values
	 * survive later view creations; rootLayout is rebuilt around it each time.
	 */
	View contentView;
	
	Context context;
	
	/**
	 * Loaded in setupView; its first entry becomes currentUser, whose CtripCardType decides which
	 * booking screen the booking button opens. A failed or empty query leaves currentUser null.
	 */
	ArrayList<UserItem> userItems;
	UserItem currentUser;
	// views
	protected Dialog dialog;
	protected AlertDialog.Builder dialogBuilder;
	protected TextView remarkText;
	protected TextView standardText;
	protected TextView dateText;
	protected TextView seatClassText;
	protected TextView airlineText;
	protected EditText flightNumEdit;
	protected EditText priceEdit;
	protected EditText discountEdit;
	protected ImageView airlineIcon;
	protected TextView flightTypeText;
	
	private EditText nameEdit;
	private EditText idCardEdit;
	private EditText passportEdit;
	private EditText cardExtEdit;
	private EditText phoneEdit;
	private TextView fromCityText;
	private TextView toCityText;
	
	/**
	 * Seat class and discount limits used by the two watchers. It comes from the database in
	 * loadStandard for new entries, or is rebuilt from the item's STD_ fields in fillFromItem. It
	 * is read only while hasStandard is true.
	 */
	TRIPSTANDARDModel standardModel = null;
	
	// params
	protected String partType = "";
	protected Bundle argsBundle;
	/**
	 * Both city pickers share request code 101, so this records which field the result fills: 91
	 * for the origin, 92 for the destination. It is set just before the picker is launched.
	 */
	private int cityTarget = 91;
	/**
	 * Null for a new entry and set by fillFromItem when editing. When it is non-null, its
	 * BOOK_STATUS decides whether the form stays editable ("00") or is locked.
	 */
	protected TravelItem travelItem = null;
	/**
	 * Row key for saving. fillFromUser builds it as bizType + "_ACMECO_" + date + time + the
	 * stored user id. fillFromItem reuses the item's DETAIL_MOBILE_ID, so saving replaces that row
	 * instead of adding a new one.
	 */
	protected String mobileId = "";
	protected String bizType = "PT";
	protected String requestJson = "";
	protected String tag = "";
	protected String note = "";
	protected boolean hasStandard = false;

	/**
	 * Placeholder values only; setupView overwrites all three with the current time in the same
	 * pattern before the form is used.
	 */
	protected String departTime = "2015年1月1日 14:44";
	protected String arriveTime = "2015年1月1日 17:44";
	protected String bookTime = "2015年1月1日 17:44";
	protected String[] trafficTypes = ShareApplication.instance.getResources()
			.getStringArray(R.array.traffic_list);
	protected int[] trafficIcons = new int[] { R.drawable.traffic_taxt,
			R.drawable.traffic_bus, R.drawable.traffic_railway,
			R.drawable.traffic_subway, R.drawable.traffic_coach,
			R.drawable.traffic_ship, R.drawable.traffic_train,
			R.drawable.traffic_h_train, R.drawable.traffic_airplane };
	final String[] coinNames = ShareApplication.instance.getResources()
			.getStringArray(R.array.coin_list);
	final int[] coinIcons = new int[] { R.drawable.coin_cny,
			R.drawable.coin_aud, R.drawable.coin_cad, R.drawable.coin_chf,
			R.drawable.coin_eur, R.drawable.coin_gbp, R.drawable.coin_hkd,
			R.drawable.coin_jpy, R.drawable.coin_ker, R.drawable.coin_mop,
			R.drawable.coin_nzd, R.drawable.coin_php, R.drawable.coin_rub,
			R.drawable.coin_sek, R.drawable.coin_sgd, R.drawable.coin_thb,
			R.drawable.coin_twd, R.drawable.coin_usd };

	int status = 0;
	int mode = 0;
	int stepSize = 1;
	boolean isEnabled = true;
	private String[] cabinTypes = ShareApplication.instance.getResources()
			.getStringArray(R.array.air_changwei_type);
	private String[] airTypes = ShareApplication.instance.getResources()
			.getStringArray(R.array.airtype);
	/**
	 * Captured when the fragment is constructed for a new entry. fillFromItem replaces it with the
	 * item's stored value, so re-saving keeps the original creation time.
	 */
	private String createTimeStr = MinetiaApplication.getDateTimeChinese();
	private Handler handler = new Handler();
	/**
	 * Each entry is a comma-separated record. Field 2 serves as the airline display name and
	 * lookup key, and field 3 as the icon key in airlineIconMap.
	 */
	private String[] allAirlineWords = ShareApplication.instance.getResources()
			.getStringArray(R.array.airlines_all_word);
	/**
	 * Maps airline display name (field 2) to the full record; initAirlineMaps fills it, and
	 * fillFromItem uses it to find the icon for a stored airline.
	 */
	private HashMap<String, String> airlineMap;
	private String[] airlineWords;
	private HashMap<String, Integer> airlineIconMap;

	// inits

	public int seatClassRank(String selected) {
		if (selected.equals("经济舱")) {
			return 1;
		} else if (selected.equals("超级经济舱")) {
			return 2;
		} else if (selected.equals("商务舱")) {
			return 3;
		}
		return 4;
	}
	
	/**
	 * Called from onCreate, so argsBundle is set before onCreateView and setupView read
	 * "layoutid", "typemark", "item" and "id" from it.
	 */
	public void loadArguments() {
		argsBundle = getArguments();
	}

	/**
	 * Empty hook that setupView calls just before bindViews; an override can prepare extra views
	 * there.
	 */
	public void initSubViews() {
	}

	public void setupView() {
		// Gives the flight type preference a domestic default the first time, so fillFromUser
		// always has a value to show in the type field and the title.
		if(PrefsUtil.getString("userairltype").equals("")){
			PrefsUtil.putString("userairltype", "国内航班");
		}
		
		// Any failure here, including an empty user table, leaves currentUser null. The booking
		// button then takes the second branch, because its first branch requires a non-null user.
		try {
			userItems = DatabaseManager.getInstance().query("UserItem", UserItem.class);
			currentUser = userItems.get(0);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		
		contentView.findViewById(R.id.btn_baocun_zailai).setOnClickListener(this);
		
		// Sets departure, arrival and booking time to now. departTime becomes the starting value
		// of the date dialog.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy年MM月dd日 HH:mm");
		departTime = dateFormat.format(new Date());
		arriveTime = dateFormat.format(new Date());
		dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		bookTime = dateFormat.format(new Date());

		initSubViews();

		// Must run before the fill methods, because they write into the views it looks up and
		// fillFromItem reads airlineMap, which bindViews builds at its end.
		bindViews();

		// "kaizhi" means a new form filled from the profile; any other typemark treats the
		// arguments as holding an existing item to edit or view.
		if(argsBundle.getString("typemark").equals("kaizhi")){
			fillFromUser();
		} else {
			fillFromItem();
		}
		
		// BOOK_STATUS drives the buttons: any status other than "00" hides btn_view, "10" and "20"
		// hide the booking entry, "30" relabels it, and "40" shows the ticket-issued view.
		if(travelItem != null && !travelItem.BOOK_STATUS.equals("00")){
			contentView.findViewById(R.id.btn_view).setVisibility(View.GONE);
		}
		
		if(travelItem != null && travelItem.BOOK_STATUS.equals("10")){
			contentView.findViewById(R.id.article_go_yuding).setVisibility(View.INVISIBLE);
		}
		if(travelItem != null && travelItem.BOOK_STATUS.equals("20")){
			contentView.findViewById(R.id.article_go_yuding).setVisibility(View.INVISIBLE);
		}
		if(travelItem != null && travelItem.BOOK_STATUS.equals("30")){
			((TextView)contentView.findViewById(R.id.go_yuding_text)).setText("订飞机票");
		}
		if(travelItem != null && travelItem.BOOK_STATUS.equals("40")){
			contentView.findViewById(R.id.chupiao_view).setVisibility(View.VISIBLE);
		}
		
		contentView.findViewById(R.id.article_go_yuding).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A user whose CtripCardType is "0" goes to the in-app booking page (page
						// and position 109). Everyone else gets a booking request opened in the
						// web booking activity.
						if(currentUser != null && currentUser.CtripCardType.equals("0")){
							//开智流程
							Intent intent = new Intent();
							intent.setClass(context, KaizhiArticleActivity.class);
							intent.putExtra("typemark", "kaizhi");
							intent.putExtra("BUNDLE_KEY_PAGE", 109);
							intent.putExtra("title", ShareApplication.instance.getString(R.string.title_chalvyuding));
							intent.putExtra("position", 109);
							startActivity(intent);
						}else{
							//携程订票流程
							CtripRequest ctripRequest = new CtripRequest();
							// Status "30" asks to book an existing order: action "0", the item's
							// DETAIL_ITEM_CD as order number, and trip type "02" for international
							// or "01" for domestic taken from the stored BIZ_PLANE_TYPE. Otherwise
							// it is a new booking with action "1", a fixed order number and the
							// trip type taken from the flight type currently shown.
							if(travelItem != null && travelItem.BOOK_STATUS.equals("30")){
								ctripRequest.action_type = "0";
								ctripRequest.book_order_no = travelItem.DETAIL_ITEM_CD;
								if(travelItem.BIZ_PLANE_TYPE.equals("true")){
									ctripRequest.trip_book_type = "02";
								}else{
									ctripRequest.trip_book_type = "01";
								}
							}else{
								ctripRequest.action_type = "1";
								ctripRequest.book_order_no = "NOTNEED";
								if(flightTypeText.getText().toString().equals("国际航班")){
									ctripRequest.trip_book_type = "02";
								}else{
									ctripRequest.trip_book_type = "01";
								}
							}
							ctripRequest.business_type = "1";
							Intent intent = new Intent();
							intent.putExtra("item", ctripRequest);
							intent.setClass(context, CtripWebArticleActivity.class);
							startActivity(intent);
						}
				}
			});
		
	}

	/**
	 * Looks up every form view, routes their clicks to onClick, attaches the seat class and
	 * discount watchers, and finishes by building the airline maps.
	 */
	public void bindViews() {
		contentView.findViewById(R.id.btn_baocun).setOnClickListener(this);
		contentView.findViewById(R.id.article_airlines_view)
				.setOnClickListener(this);
		contentView.findViewById(R.id.article_timeview_1)
				.setOnClickListener(this);
		dateText = (TextView) contentView
				.findViewById(R.id.article_timeview_1_text);
		airlineText = (TextView) contentView
				.findViewById(R.id.article_airlines_text);
		airlineIcon = (ImageView) contentView
				.findViewById(R.id.article_mark_icon);

		seatClassText = (TextView) contentView
				.findViewById(R.id.article_changwei_text);
		contentView.findViewById(R.id.article_changwei_view)
				.setOnClickListener(this);

		remarkText = (TextView) contentView.findViewById(R.id.article_beizhu);
		remarkText.setOnClickListener(this);

		flightTypeText = (TextView) contentView
				.findViewById(R.id.article_hotel_type);
		contentView.findViewById(R.id.article_hotel_type_view)
				.setOnClickListener(this);

		standardText = (TextView) contentView.findViewById(R.id.text_biaozhun);

		nameEdit = (EditText) contentView.findViewById(R.id.article_edittext_1);
		idCardEdit = (EditText) contentView.findViewById(R.id.article_edittext_2);
		passportEdit = (EditText) contentView.findViewById(R.id.article_edittext_3);
		cardExtEdit = (EditText) contentView.findViewById(R.id.article_edittext_4);
		phoneEdit = (EditText) contentView.findViewById(R.id.article_edittext_5);
		fromCityText = (TextView) contentView.findViewById(R.id.article_edittext_6);
		fromCityText.setOnClickListener(this);
		toCityText = (TextView) contentView.findViewById(R.id.article_edittext_7);
		toCityText.setOnClickListener(this);
		flightNumEdit = (EditText) contentView
				.findViewById(R.id.article_airlines_num_text);
		priceEdit = (EditText) contentView
				.findViewById(R.id.article_airlines_price_text);
		discountEdit = (EditText) contentView.findViewById(R.id.article_sale_text);
		
		seatClassText.addTextChangedListener(new TextWatcher() {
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
				// Shows the over-standard seat class view only when a standard exists, the text is
				// not blank and its rank is above the standard's rank; every other case hides it.
				if(hasStandard && !seatClassText.getText().toString().trim().equals("") && seatClassRank(seatClassText.getText().toString()) > seatClassRank(standardModel.SEATCLASS_NAME)){
					contentView.findViewById(R.id.is_changwei_chaochu_view).setVisibility(View.VISIBLE);
				}else{
					contentView.findViewById(R.id.is_changwei_chaochu_view).setVisibility(View.GONE);
				}
			}
		});
		
		discountEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
					try {
							// A second dot in the text drops the last character. For example,
							// typing "." after "8.5" gives "8.5." and is cut back to "8.5".
							if(discountEdit.getText().toString().indexOf(".")>=0 && discountEdit.getText().toString().indexOf(".",discountEdit.getText().toString().indexOf(".")+1)>0){
								discountEdit.setText(discountEdit.getText().toString().substring(0, discountEdit.getText().toString().length()-1));
								discountEdit.setSelection(discountEdit.getText().toString().length());
							}
							// Keeps at most one digit after the dot, so "8.55" becomes "8.5". Each
							// setText here fires this watcher again with the new text.
							if (s.toString().contains(".")) {
								if (s.length() - 1 - s.toString().indexOf(".") > 1) {
									s = s.toString()
											.subSequence(0,
													s.toString().indexOf(".") + 2);
									discountEdit.setText(s);
									discountEdit.setSelection(s.length());
								}
							} else {
								// Without a dot, two digits turn into "d." unless the text is
								// "10". For example, "85" becomes "8." and "15" becomes "1.",
								// while "10" stays. The return stops the rest of this pass from
								// using the stale s.
								if (s.toString().length() > 1) {
									if (!s.toString().startsWith("1")) {
										discountEdit.setText(s.subSequence(0, 1)
												+ ".");
										discountEdit.setSelection(2);
										return;
									} else {
										if (s.toString().length() == 2 && !s.toString().equals("10")) {
											discountEdit.setText(s.subSequence(0, 1)
													+ ".");
											discountEdit.setSelection(2);
											return;
										}
									}
								}
							}
							// A lone "." becomes "0." with the cursor after the dot.
							if (s.toString().trim().substring(0).equals(".")) {
								s = "0" + s;
								discountEdit.setText(s);
								discountEdit.setSelection(2);
							}
							// A leading zero may only be followed by a dot; any other second
							// character cuts the text back to "0".
							if (s.toString().startsWith("0")
									&& s.toString().trim().length() > 1) {
								if (!s.toString().substring(1, 2).equals(".")) {
									discountEdit.setText(s.subSequence(0, 1));
									discountEdit.setSelection(1);
									return;
								}
							}
						} catch (Exception e){
							e.printStackTrace();
						}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Compares the typed discount with the standard's DISCOUNT. For example, with
					// a standard of "8", typing "8.5" shows the over-discount view and "7.5" hides
					// it. A parse failure is only printed and leaves the view as it was.
					if(hasStandard && !discountEdit.getText().toString().trim().equals("")){
						double discountInput = Double.parseDouble(discountEdit.getText().toString().trim());
						if(Double.parseDouble(standardModel.DISCOUNT) < discountInput){
							contentView.findViewById(R.id.is_zhekou_chaochu_view).setVisibility(View.VISIBLE);
						}else{
							contentView.findViewById(R.id.is_zhekou_chaochu_view).setVisibility(View.GONE);
						}
					}else{
						contentView.findViewById(R.id.is_zhekou_chaochu_view).setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		initAirlineMaps();
	}

	/**
	 * Takes the first of up to 20 standard rows with template "飞机" and currency CNY. If either
	 * seat class or discount is non-empty, it shows "seatclass--discount折" and sets hasStandard.
	 * If both are empty, or the query fails (an empty list throws on get(0)), it shows "-无-" and
	 * clears hasStandard.
	 */
	public void loadStandard(){
		try {
			ArrayList<TRIPSTANDARDModel> standardList = DatabaseManager.getInstance()
					.query("TRIPSTANDARDModel", TRIPSTANDARDModel.class,
							"TEMPLATE_NAME='飞机' and ClaimCurrency='CNY'", 0, 20);
			standardModel = standardList.get(0);
			if (standardModel != null) {
				if (!standardModel.SEATCLASS_NAME.equals("")
						|| !standardModel.DISCOUNT.equals("")) {
					standardText.setText(standardModel.SEATCLASS_NAME + "--"
							+ standardModel.DISCOUNT + "折");
					hasStandard = true;
				} else {
					standardText.setText("-无-");
					hasStandard = false;
				}
			} else {
				standardText.setText("-无-");
				hasStandard = false;
			}
		} catch (Exception e1) {
			standardText.setText("-无-");
			hasStandard = false;
			e1.printStackTrace();
		}
	}

	public void fillFromUser() {
		// For example, a user id "u1" gives "PT_ACMECO_" + date + "_" + time + "u1". Because the
		// time is part of the key, each new form gets its own row.
		mobileId = bizType + "_ACMECO_"
				+ MinetiaApplication.getDate() + "_"
				+ MinetiaApplication.getTime() + PrefsUtil.getString("usernameid");
		
		// The flight type and the activity title both come from the stored preference that the
		// flight type dialog updates.
		flightTypeText.setText(PrefsUtil.getString("userairltype"));
		((TextView)getActivity().findViewById(R.id.title_title)).setText(PrefsUtil.getString("userairltype"));
		
		loadStandard();
		
		try {
			ArrayList<UserItem> userItemsList = DatabaseManager.getInstance()
					.query("UserItem", UserItem.class);
			if (userItemsList != null && userItemsList.size() > 0) {
				// Local variable, separate from the currentUser field; only name, ID card,
				// passport and phone are prefilled from it.
				UserItem currentUser = userItemsList.get(0);
				nameEdit.setText(currentUser.EmployeeName);
				idCardEdit.setText(currentUser.IDCard);
				passportEdit.setText(currentUser.PassportCard);
				phoneEdit.setText(currentUser.CellPhone);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies every stored field into the form; the item must be in the arguments under "item".
	 */
	public void fillFromItem() {
		travelItem = (TravelItem) argsBundle
				.getSerializable("item");
		this.mobileId = travelItem.DETAIL_MOBILE_ID;
		nameEdit.setText(travelItem.BIZ_USER_NAME);
		idCardEdit.setText(travelItem.BIZ_CARD_NO_ID);
		passportEdit.setText(travelItem.BIZ_CARD_NO_PASSPORT);
		cardExtEdit.setText(travelItem.BIZ_CARD_NO_EXT);
		phoneEdit.setText(travelItem.BIZ_USER_PHONE);
		fromCityText.setText(travelItem.BIZ_CITY_FROM);
		toCityText.setText(travelItem.BIZ_CITY_TO);
		flightNumEdit.setText(travelItem.BIZ_REMARK3);
		priceEdit.setText(travelItem.BIZ_REMARK9);
		discountEdit.setText(travelItem.BIZ_REMARK10);
		// Shows the string form of the date when it is present, otherwise the raw BIZ_DATE_FROM
		// value.
		dateText.setText(TextUtils.isEmpty(travelItem.BIZ_DATE_FROM_STR) ? travelItem.BIZ_DATE_FROM
				: travelItem.BIZ_DATE_FROM_STR);
		airlineText.setText(travelItem.BIZ_REMARK1);
		seatClassText.setText(travelItem.BIZ_REMARK2);
		
		// The icon is shown only for a non-empty airline name, other than the literal "null", that
		// is known to airlineMap. Its icon key is field 3 of the matching record.
		if(travelItem.BIZ_REMARK1!=null && !travelItem.BIZ_REMARK1.equals("") && !travelItem.BIZ_REMARK1.equals("null")
				&& airlineMap.containsKey(travelItem.BIZ_REMARK1)){
			airlineIcon.setBackgroundResource(airlineIconMap.get(airlineMap.get(travelItem.BIZ_REMARK1).split(",")[3]));
			airlineIcon.setVisibility(View.VISIBLE);
		}
		
		// Only the exact string "true" means international; any other value shows the domestic
		// type.
		if(travelItem.BIZ_PLANE_TYPE.equals("true")){
			flightTypeText.setText("国际航班");
			((TextView)getActivity().findViewById(R.id.title_title)).setText("国际航班");
		}else{
			flightTypeText.setText("国内航班");
			((TextView)getActivity().findViewById(R.id.title_title)).setText("国内航班");
		}

		// Rebuilds the standard from the values stored with the item, so the watchers compare
		// against the standard in force when the item was saved, not the current database
		// standard.
		standardModel = new TRIPSTANDARDModel();
		standardModel.SEATCLASS_NAME = travelItem.STD_SEATCLASS_NAME;
		standardModel.DISCOUNT = travelItem.STD_DISCOUNT;
		
		// Either "-无-" or an empty string means no standard, so no over-standard warnings will
		// show.
		if (travelItem.STD_TRIP_STANDARD.equals("-无-")
				|| travelItem.STD_TRIP_STANDARD.equals("")
				) {
			standardText.setText(travelItem.STD_TRIP_STANDARD);
			hasStandard = false;
		} else {
			standardText.setText(travelItem.STD_TRIP_STANDARD);
			hasStandard = true;
		}
		
		createTimeStr = travelItem.CREAT_TIME_STR;

		remarkText.setText(travelItem.REMARK);

		// Any status other than "00" locks the form: it hides save, removes key input and disables
		// the delete buttons. The casts require these edits to be EditTextWithDelete in the
		// layout. The two city fields are TextViews and only lose key input.
		if (!travelItem.BOOK_STATUS.equals("00")) {
			contentView.findViewById(R.id.btn_baocun).setVisibility(View.GONE);
			nameEdit.setKeyListener(null);
			idCardEdit.setKeyListener(null);
			passportEdit.setKeyListener(null);
			cardExtEdit.setKeyListener(null);
			phoneEdit.setKeyListener(null);
			fromCityText.setKeyListener(null);
			toCityText.setKeyListener(null);
			flightNumEdit.setKeyListener(null);
			priceEdit.setKeyListener(null);
			discountEdit.setKeyListener(null);
			((EditTextWithDelete) nameEdit).disableDelete();
			((EditTextWithDelete) idCardEdit).disableDelete();
			((EditTextWithDelete) passportEdit).disableDelete();
			((EditTextWithDelete) cardExtEdit).disableDelete();
			((EditTextWithDelete) phoneEdit).disableDelete();
			((EditTextWithDelete) flightNumEdit).disableDelete();
			((EditTextWithDelete) priceEdit).disableDelete();
			((EditTextWithDelete) discountEdit).disableDelete();
		}
		// "shengpi" locks the same fields and also hides btn_view, whatever the item's status.
		if(argsBundle.getString("typemark").equals("shengpi")){
			contentView.findViewById(R.id.btn_view).setVisibility(View.GONE);
			nameEdit.setKeyListener(null);
			idCardEdit.setKeyListener(null);
			passportEdit.setKeyListener(null);
			cardExtEdit.setKeyListener(null);
			phoneEdit.setKeyListener(null);
			fromCityText.setKeyListener(null);
			toCityText.setKeyListener(null);
			flightNumEdit.setKeyListener(null);
			priceEdit.setKeyListener(null);
			discountEdit.setKeyListener(null);
			((EditTextWithDelete) nameEdit).disableDelete();
			((EditTextWithDelete) idCardEdit).disableDelete();
			((EditTextWithDelete) passportEdit).disableDelete();
			((EditTextWithDelete) cardExtEdit).disableDelete();
			((EditTextWithDelete) phoneEdit).disableDelete();
			((EditTextWithDelete) flightNumEdit).disableDelete();
			((EditTextWithDelete) priceEdit).disableDelete();
			((EditTextWithDelete) discountEdit).disableDelete();
		}
	}

	public boolean saveItem() {
		// Required fields are checked in this order: name, flight number, price, discount, origin,
		// destination, date. The first blank one shows the same toast and stops the save. ID card,
		// passport, phone, airline and seat class may stay empty.
		if (nameEdit.getText().toString().trim().equals("")
				) {
			ToastUtil.show("请将必填信息填写完整");
			return false;
		}

		if ( flightNumEdit.getText().toString().trim()
				.equals("")) {
			ToastUtil.show("请将必填信息填写完整");
			return false;
		}

		if (priceEdit.getText().toString().trim()
				.equals("")) {
			ToastUtil.show("请将必填信息填写完整");
			return false;
		}

		if (discountEdit.getText().toString().trim()
				.equals("")) {
			ToastUtil.show("请将必填信息填写完整");
			return false;
		}
		
		if (fromCityText.getText().toString().trim()
				.equals("")) {
			ToastUtil.show("请将必填信息填写完整");
			return false;
		}
		
		if (toCityText.getText().toString().trim()
				.equals("")) {
			ToastUtil.show("请将必填信息填写完整");
			return false;
		}
		
		if (dateText.getText().toString().trim()
				.equals("")) {
			ToastUtil.show("请将必填信息填写完整");
			return false;
		}
		
		// Payload sent with the upload, built from trimmed text. For example, a flight type shown
		// as "国际航班" gives BIZ_PLANE_TYPE "true"; only the exact domestic text gives "false".
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("DETAIL_MOBILE_ID", mobileId);
		hashMap.put("CREAT_TIME_STR", createTimeStr);
		hashMap.put("LegalUnitID",
				getResources().getString(R.string.pid));
		hashMap.put("BIZ_USER_NAME", "" + nameEdit.getText().toString().trim());
		hashMap.put("BIZ_CARD_NO_ID", "" + idCardEdit.getText().toString().trim());
		hashMap.put("BIZ_CARD_NO_PASSPORT", "" + passportEdit.getText().toString().trim());
		hashMap.put("BIZ_CARD_NO_EXT", "" + cardExtEdit.getText().toString().trim());
		hashMap.put("BIZ_USER_PHONE", "" + phoneEdit.getText().toString().trim());
		hashMap.put("BIZ_DATE_FROM_STR", "" + dateText.getText().toString().trim());
		hashMap.put("BIZ_CITY_FROM", "" + fromCityText.getText().toString().trim());
		hashMap.put("BIZ_CITY_TO", "" + toCityText.getText().toString().trim());
		hashMap.put("BIZ_REMARK1", airlineText.getText().toString().trim());
		hashMap.put("BIZ_REMARK2", seatClassText.getText().toString().trim());
		hashMap.put("BIZ_REMARK3", flightNumEdit.getText().toString().trim());
		hashMap.put("BIZ_REMARK9", priceEdit.getText().toString().trim());
		hashMap.put("BIZ_REMARK10", discountEdit.getText().toString().trim());
		hashMap.put("STD_TRIP_STANDARD",
				standardText.getText().toString());
		hashMap.put("BIZ_PLANE_TYPE", flightTypeText.getText().toString().equals("国内航班") ? "false" : "true");
		
		// When editing, the standard fields come from the item. For a new entry they come from the
		// loaded standard, and a fresh model is made when none was loaded.
		if (travelItem != null) {
			hashMap.put("DETAIL_ITEM_CD", travelItem.DETAIL_ITEM_CD);
			hashMap.put("STD_SEATCLASS_NAME", travelItem.STD_SEATCLASS_NAME);
			hashMap.put("STD_DISCOUNT", travelItem.STD_DISCOUNT);
		} else {
			hashMap.put("DETAIL_ITEM_CD", "");
			if(standardModel==null){
				standardModel = new TRIPSTANDARDModel();
			}
			hashMap.put("STD_SEATCLASS_NAME", standardModel.SEATCLASS_NAME);
			hashMap.put("STD_DISCOUNT", standardModel.DISCOUNT);
		}
		hashMap.put("BIZ_TYPE", this.bizType);
		hashMap.put("R_RECORD_STATUS", "0");
		hashMap.put("active_uid",PrefsUtil.getString("usernameudid"));
		hashMap.put("REMARK", remarkText.getText().toString());
		// Kept in requestJson and stored in the row's des field next to the plain columns.
		requestJson = new JSONObject(hashMap).toString();

		// Mirrors the JSON payload as table columns, but name, IDs, phone, date and cities are
		// stored untrimmed here while the payload trims them. BIZ_TYPE is written as the literal
		// "PT".
		TravelItem myitem = new TravelItem();
		myitem.des = requestJson;
		myitem.UPLOAD_TYPE = "false";
		myitem.R_RECORD_STATUS = "0";
		myitem.CREAT_TIME_STR = createTimeStr;
		myitem.DETAIL_MOBILE_ID = this.mobileId;
		myitem.BIZ_USER_NAME = "" + nameEdit.getText().toString();
		myitem.BIZ_CARD_NO_ID = "" + idCardEdit.getText().toString();
		myitem.BIZ_CARD_NO_PASSPORT = "" + passportEdit.getText().toString();
		myitem.BIZ_CARD_NO_EXT = "" + cardExtEdit.getText().toString();
		myitem.BIZ_USER_PHONE = "" + phoneEdit.getText().toString();
		myitem.BIZ_DATE_FROM_STR = "" + dateText.getText().toString();
		myitem.BIZ_CITY_FROM = "" + fromCityText.getText().toString();
		myitem.BIZ_CITY_TO = "" + toCityText.getText().toString();
		myitem.BIZ_REMARK1 = airlineText.getText().toString();
		myitem.BIZ_REMARK2 = seatClassText.getText().toString();
		myitem.BIZ_REMARK3 = flightNumEdit.getText().toString().trim();
		myitem.BIZ_REMARK9 = priceEdit.getText().toString().trim();
		myitem.BIZ_REMARK10 = discountEdit.getText().toString().trim();
		myitem.BIZ_TYPE = "PT";
		myitem.STD_TRIP_STANDARD = 
				standardText.getText().toString();
		myitem.BIZ_PLANE_TYPE = flightTypeText.getText().toString().equals("国内航班") ? "false" : "true";
		
		// Editing keeps the item's BOOK_STATUS; a new entry gets "00", so it stays editable when
		// reopened.
		if (travelItem != null) {
			myitem.DETAIL_ITEM_CD = travelItem.DETAIL_ITEM_CD;
			myitem.STD_SEATCLASS_NAME = travelItem.STD_SEATCLASS_NAME;
			myitem.STD_DISCOUNT = travelItem.STD_DISCOUNT;
			myitem.BOOK_STATUS = travelItem.BOOK_STATUS;
		} else {
			myitem.DETAIL_ITEM_CD = "";
			if(standardModel==null){
				standardModel = new TRIPSTANDARDModel();
			}
			myitem.STD_SEATCLASS_NAME = standardModel.SEATCLASS_NAME;
			myitem.STD_DISCOUNT = standardModel.DISCOUNT;
			myitem.BOOK_STATUS = "00";
		}
		myitem.REMARK = remarkText.getText().toString();
		myitem.user = PrefsUtil.getString("usernameid");

		// quotes in the id are doubled so it stays a single SQL literal
		if (DatabaseManager.getInstance().count(
				"TravelItem",
				"DETAIL_MOBILE_ID='" + String.valueOf(myitem.DETAIL_MOBILE_ID).replace("'", "''") + "'") > 0) {
			// A row with the same mobile id is deleted before the insert, so saving the same entry
			// twice leaves a single row. Here the id is passed as a bound argument.
			DatabaseManager.getInstance().delete("TravelItem", "DETAIL_MOBILE_ID=?",
					new String[] { myitem.DETAIL_MOBILE_ID });
			try {
				DatabaseManager.getInstance().insert(myitem, "TravelItem");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				DatabaseManager.getInstance().insert(myitem, "TravelItem");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The upload task is queued after every save that passes validation, even when the insert
		// only printed an exception; the method then reports success.
		MinetiaApplication.cachedThreadPool
				.execute(new TravelUploadThread(ShareApplication.instance, ""));
		ToastUtil.show("保存完成");
		return true;
	}

	/**
	 * Keys airlineMap by field 2 of each record, so a later record with the same name replaces an
	 * earlier one. It then registers the icon drawables under the keys that field 3 of the records
	 * refers to.
	 */
	public void initAirlineMaps() {
		airlineMap = new HashMap<String, String>();
		for (String element : allAirlineWords) {
			airlineMap.put(element.split(",")[2], element);
		}

		airlineWords = getResources().getStringArray(
				R.array.airlines_china_word);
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

		airlineWords = getResources().getStringArray(
				R.array.airlines_foreign_word);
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

	// system
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; any non-null data is applied. 101 fills the origin or
		// destination according to cityTarget, and 102 replaces the remark.
		switch (requestCode) {
		case 101:
			if (data != null) {
				if(cityTarget==91){
					fromCityText.setText(data.getStringExtra("cityname"));
				}else{
					toCityText.setText(data.getStringExtra("cityname"));
				}
			}
			break;
		case 102:
			if (data != null) {
				remarkText.setText(data.getStringExtra("des"));
			}
			break;

		case 121:
			if (data != null) {
				// The airline picker returns a full comma record in "des": field 2 becomes the
				// shown name and field 3 picks the icon.
				airlineText.setText(data.getStringExtra("des").split(",")[2]);
				airlineIcon.setBackgroundResource(airlineIconMap.get(data.getStringExtra("des").split(",")[3]));
				airlineIcon.setVisibility(View.VISIBLE);
			}
			break;
		// 301 shows the booking-success toast whether or not data came back.
		case 301:
			ToastUtil.showLong("订票成功");
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		
		// Save and add another: after a successful save it opens a fresh new form for the same
		// page id and finishes this one. Control then falls into the switch, where this id reaches
		// the default return.
		if(v.getId() == R.id.btn_baocun_zailai){
			if(!saveItem()){
				return;
			}
			Intent intent = new Intent();
			intent.setClass(context, KaizhiArticleActivity.class);
			intent.putExtra("position", argsBundle.getInt("id"));
			intent.putExtra("typemark", "kaizhi");
			intent.putExtra("BUNDLE_KEY_PAGE", argsBundle.getInt("id"));
			startActivity(intent);
			getActivity().finish();
		}
		
		// A locked item ignores every other click, so the pickers and dialogs cannot change it.
		if(travelItem != null && !travelItem.BOOK_STATUS.equals("00")){
			return;
		}
		
		// Request code for startActivityForResult; the default 101 is used by both city pickers
		// and by the generic city view.
		int index = 101;
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.edit_business_time_view:
			return;
		// The dialog writes the chosen time into dateText. The watcher copies that text back into
		// departTime, so the next dialog opens at the last chosen time.
		case R.id.article_timeview_1:
			DateTimeDialog dateDialog = new DateTimeDialog(getActivity(),
					departTime);
			dateDialog.showDialog(dateText,bizType);
			dateText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                	departTime = dateText.getText().toString().trim();
                }
            });
			return;
		case R.id.article_edittext_6:
			// 91 and 92 are passed to the picker as "code" and remembered in cityTarget, so the
			// shared result code 101 is routed to the right field.
			cityTarget = 91;
			intent.setClass(getActivity(), CityListActivity.class);
			intent.putExtra("code", "91");
			index = 101;
			break;
		case R.id.article_edittext_7:
			cityTarget = 92;
			intent.setClass(getActivity(), CityListActivity.class);
			intent.putExtra("code", "92");
			index = 101;
			break;
		// Stores the chosen type in the preference as well as in the field, so the title updates
		// now and the next new form starts with this type.
		case R.id.article_hotel_type_view:
			dialogBuilder = new AlertDialog.Builder(getActivity());
			dialogBuilder.setTitle("航班类型");
			BaseAdapter adapter = new OptionAdapter(getActivity(), airTypes);
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int i) {
					flightTypeText.setText(airTypes[i]);
					PrefsUtil.putString("userairltype", airTypes[i]);
					((TextView)getActivity().findViewById(R.id.title_title)).setText(PrefsUtil.getString("userairltype"));
				}
			};
			dialogBuilder.setAdapter(adapter, listener);
			dialog = dialogBuilder.create();
			dialog.show();
			return;
		// Setting the seat class text fires the seat class watcher, which re-checks the choice
		// against the standard.
		case R.id.article_changwei_view:
			dialogBuilder = new AlertDialog.Builder(getActivity());
			dialogBuilder.setTitle("选择舱位");
			BaseAdapter adapter2 = new OptionAdapter(getActivity(), cabinTypes);
			DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int i) {
					seatClassText.setText(cabinTypes[i]);
				}
			};
			dialogBuilder.setAdapter(adapter2, listener2);
			dialog = dialogBuilder.create();
			dialog.show();
			return;
		// The activity finishes only when validation passed; on failure the toast from saveItem
		// stays on the form.
		case R.id.btn_baocun:
			if (saveItem()) {
				getActivity().finish();
			}
			return;
		case R.id.article_airlines_view:
			// The airline picker uses request 121, which onActivityResult reads as a comma record.
			index = 121;
			intent = new Intent();
			intent.setClass(getActivity(), AirLinesListActivity.class);
			intent.putExtra("id", index + "");
			break;
		// The remark editor starts with the current remark text and answers on request 102.
		case R.id.article_beizhu:
			index = 102;
			intent = new Intent();
			intent.setClass(getActivity(), Kaizhi_beizhu.class);
			intent.putExtra("des", remarkText.getText()
					.toString());
			intent.putExtra("code", index + "");
			break;
		// Uses request 101 without setting cityTarget, so the result goes to whichever city field
		// was targeted last, the origin by default.
		case R.id.article_city_view:
			intent = new Intent();
			intent.setClass(getActivity(), CityListActivity.class);
			break;
		default:
			return;
		}
		startActivityForResult(intent, index);
	}

	/**
	 * Row adapter for the flight type and seat class dialogs. Each row reuses the list item layout
	 * with its icon hidden and shows options[position]. The dialog listeners take the clicked
	 * index straight from the array, so getItem and getItemId are not used for selection.
	 */
	public class OptionAdapter extends BaseAdapter {
		private String[] options = new String[] {};

		private Context context;

		public OptionAdapter(Context context, String[] options) {
			this.context = context;
			this.options = options;
		}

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
			// Reuses a recycled row when one is given, so only the title and icon visibility are
			// set for each row.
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
		// Runs before super.onCreate so the arguments are in place before any view code runs.
		loadArguments();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Restores the part type and arguments from saved state only when partType is null and the
		// saved state holds the "ArticleFragment:parttype" key.
		if (savedInstanceState != null) {
			if (this.partType == null
					&& savedInstanceState.containsKey("ArticleFragment:parttype")) {
				this.partType = savedInstanceState
						.getString("ArticleFragment:parttype");
				this.argsBundle = savedInstanceState
						.getBundle("ArticleFragment:item");
			}
		}

		// The first call inflates the layout, records the context and runs setupView. Later calls
		// reuse contentView and move it into a new LinearLayout. The old wrapper is cleared first
		// because a view with a parent cannot be added to another layout.
		if (this.contentView == null) {
			this.contentView = inflater.inflate(argsBundle.getInt("layoutid"), null);
			this.context = inflater.getContext();
			this.rootLayout = new LinearLayout(getActivity());
			this.rootLayout.addView(contentView);
			setupView();
		} else {
			if (this.rootLayout != null) {
				this.rootLayout.removeAllViews();
			}
			this.rootLayout = new LinearLayout(getActivity());
			this.rootLayout.addView(contentView);
		}

		return this.rootLayout;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
