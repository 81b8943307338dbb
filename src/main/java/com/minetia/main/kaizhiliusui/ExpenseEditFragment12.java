/*
 * Edits one trip expense entry and saves it to a local upload queue. The entry holds start and end
 * times, from and to places, a business number, a day count, a currency, an amount, a remark and
 * photos. initViews loads the currency lists, runs initExtraViews and bindFormViews, then either
 * starts an empty photo list or fills the form from a serialized FkbItem. For employees, when a
 * standard amount exists for the template and currency, the amount is standard × days and becomes
 * read-only at bind time. canSave validates the form, writes a row to "listitemfa" and starts both
 * upload threads; onSaveInstanceState and onRestored carry field values through newItem.
 */
package com.minetia.main.kaizhiliusui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prefs.PrefsUtil;
import com.minetia.bean.FkbItem;
import com.minetia.bean.UnitItem;
import com.minetia.entity.DecimalFormatUtil;
import com.minetia.entity.MinetiaApplication;
import com.minetia.part_asynctask.ImageUploadThread;
import com.minetia.part_asynctask.InfoUploadThread;
import com.minetia.part_ui.LeftOrRightActivity;
import com.minetia.shunyu.R;
import com.minetia.view.EditTextWithDelete;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.entity.Listitem;
import com.tellevan.util.ToastUtil;
import com.minetia.image.ImageOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Shared state such as expenseTypeCode, standardFound, isEmployee, photoPaths, tempText, coinCodes
 * and the common views is declared in Kaizhi_BaseFragmentx; this subclass adds the route, number,
 * days and amount editors.
 */
public class ExpenseEditFragment12 extends Kaizhi_BaseFragmentx {

	private View dateFromView;//起始日期选择
	private View dateToView;//结束日期选择

	private EditText locationFromEdit;//起始地点
	private EditText locationToEdit;//终止地点
	private EditText bizNumEdit;

	private EditText amountEdit2;//金额
	private EditText daysEdit;//出差天数
	
	boolean isModified = false;
	
	/**
	 * Holds the time of field initialisation for a new entry; fillExistingData replaces it with
	 * the stored creation time, so re-saving keeps the original value in CREAT_TIME_STR and
	 * Listitem.shangjia.
	 */
	private String createTime=MinetiaApplication.getDateTimeChinese();
	
	@Override  
	public void handlePhotoResult(int requestCode, int resultCode, Intent data) {  
		// Only request 104 is handled: its "traffic" text and "trafficId" fill mAffairTv and
		// affairClassId. canSave requires mAffairTv and sends affairClassId as BIZ_CLASS_ID; null
		// data leaves both unchanged.
		switch (requestCode) {
		case 104:
	        if (data != null) {
	        	mAffairTv.setText(data.getStringExtra("traffic"));
				affairClassId = data.getStringExtra("trafficId");
			}
			break;
		default:
		}
	}
	@Override
	public void onCustomClick(View v) {
		switch (v.getId()) {
		case R.id.article_coin_view:// 弹出币种选择框
			dialogBuilder = new AlertDialog.Builder(getActivity());
			dialogBuilder.setTitle("选择币种");
			// coinCodes and coinLogos are parallel arrays, so the dialog's "which" index selects
			// both the code and its logo.
			CoinAdapter currencyAdapter = new CoinAdapter(getActivity(),coinCodes,coinLogos);
			DialogInterface.OnClickListener currencyListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					coinNameText.setText(coinCodes[which]);
					// Logo URL is the stored base "usermyurl", a slash, then the logo file name.
					String imgUrl = PrefsUtil.getString("usermyurl") + "/"+ coinLogos[which];
					ShareApplication.imageLoader.displayImage(imgUrl, coinImage);
					try {
						// A standard counts as found only when the result is longer than one
						// character and the user is an employee; a one-character result is treated
						// as no standard.
						String hb = DatabaseManager.getInstance().queryValue("APPSTANDARDModel",
								"STANDARD_EXPENSE",
								"TEMPLATE_ID=? and ClaimCurrency=?", new String[] {
										expenseTypeCode,
										coinNameText.getText().toString() });
						if (hb.length()>1&&isEmployee) {
							standardAmountText.setText(hb);
							standardFound = true;
							// Example: standard "150" and days "3" give 450.0, written unformatted
							// as "450.0". Empty or non-numeric days throw here, so the catch
							// leaves the amount unchanged while standardFound stays true.
							double data0=Double.parseDouble(standardAmountText.getText().toString().trim());
							double data1=Double.parseDouble(daysEdit.getText().toString().trim());
							double data=data0*data1;
							amountEdit2.setText(data+"");
						}
						else {
							standardFound = false;
							standardAmountText.setText("-无-");
							// With no standard the amount resets to "0.00", which the focus
							// listener clears when the field gains focus.
							amountEdit2.setText("0.00");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			dialogBuilder.setAdapter(currencyAdapter, currencyListener);

			dialog = dialogBuilder.create();
			dialog.show();

			break;
		}
	}
	
	
	/**
	 * Refills the form from newItem. The start time travels through BIZ_DATE_TO_STR and the end
	 * time through BIZ_DATE_FROM_STR here and in onSaveInstanceState, so the two methods must
	 * change together. A new adapter redraws the grid from photoPaths.
	 */
	@Override
	public void onRestored() {
		bizNumEdit.setText(newItem.BIZ_NUM);
		timeStartView.setText(newItem.BIZ_DATE_TO_STR);
		timeEndView.setText(newItem.BIZ_DATE_FROM_STR);
		locationFromEdit.setText(newItem.BIZ_LOCATION_FROM);
		locationToEdit.setText(newItem.BIZ_LOCATION_TO);
		daysEdit.setText(newItem.BIZ_NUMS);
		standardAmountText.setText(newItem.BIZ_SUB_AMOUNT);
		coinNameText.setText(newItem.ClaimCurrency);
		remarkView.setText(newItem.Remark);
		amountEdit2.setText(DecimalFormatUtil.formatDecimal(newItem.ExpenseAmount));
		photoAdapter = new PhotoAdapter(getActivity());
		photoGrid.setAdapter(photoAdapter);
	}	
	
	
	@Override
	public void initExtraViews() {
		// The "biz_type" argument is the TEMPLATE_ID in every standard lookup and is sent as
		// BIZ_CATEGORY and biz_type.
		expenseTypeCode=arguments.getString("biz_type");
		imageLoader = ImageLoader.getInstance();
		imageOptions = ImageOptions.createDisplayOptions();
		
		daysEdit = (EditText) rootView.findViewById(R.id.article_how_many_days_text);
		// The phone input type brings up a numeric keypad that still allows symbols, so the parse
		// in the watcher below can fail.
		daysEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		standardAmountText = (TextView) rootView.findViewById(R.id.article_standard_text);
		
		dateFromView = rootView.findViewById(R.id.article_timeview_1);
		dateToView = rootView.findViewById(R.id.article_timeview_2);
		timeStartView = (TextView) rootView.findViewById(R.id.article_timeview_1_text);
		timeEndView = (TextView) rootView.findViewById(R.id.article_timeview_2_text);
		locationFromEdit = (EditText) rootView.findViewById(R.id.article_edittext_1);
		locationToEdit = (EditText) rootView.findViewById(R.id.article_edittext_2);
		bizNumEdit = (EditText) rootView.findViewById(R.id.article_edittext_3);
		localNameText = (TextView) rootView.findViewById(R.id.article_city_text);
		
		dateFromView.setOnClickListener(this);
		dateToView.setOnClickListener(this);
		
		// For a new entry, the mobile id is the type code, a fixed marker, the date, the time and
		// the user id. It becomes DETAIL_MOBILE_ID and the queue row's n_mark, so later saves of
		// the same entry replace that row.
		tempText = expenseTypeCode + "_YODOO_" + MinetiaApplication.getDate() + "_" + MinetiaApplication.getTime() + PrefsUtil.getString("usernameid");
		photoPaths = new ArrayList<String>();
		daysEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// 有标准时按标准乘以天数计算金额
				if (standardFound&&!standardAmountText.getText().toString().equals("")&&!daysEdit.getText().toString().trim().equals("")&&isEmployee) {
					try {
					double data0=Double.parseDouble(standardAmountText.getText().toString().trim());
					double data1=Double.parseDouble(daysEdit.getText().toString().trim());
					double data=data0*data1;
					amountEdit2.setText(DecimalFormatUtil.formatDecimal(data+""));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void initViews() {
		try {
			// Loads up to 1000 currency rows. If the query throws, the arrays keep their earlier
			// values, and fillExistingData later reads coinCodes.length.
			List<UnitItem> data = DatabaseManager.getInstance().query("APPSTATICModel",UnitItem.class,"TYPE_CD='ClaimCurrencyType'",0,1000);
			coinCodes = new String[data.size()];
			coinLogos = new String[data.size()];
			for (int i = 0; i < data.size(); i++) {
				coinCodes[i] = data.get(i).STATIC_CD;
				coinLogos[i] = data.get(i).STATIC_LOGO;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		rootView.findViewById(R.id.btn_baocun_zailai).setOnClickListener(this);
		@SuppressLint("SimpleDateFormat") 
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		// All three time strings default to now in the Chinese date format that canSave compares
		// through isDateTimeAfterCn.
		timeStart = sdf.format(new Date());
		timeEnd = sdf.format(new Date());
		businessTimeValue = sdf.format(new Date());
		// initExtraViews must run before bindFormViews, which reads expenseTypeCode and uses amountEdit2's
		// sibling views.
		initExtraViews();
		bindFormViews();
		// The arguments must carry "typemark". "kaizhi" starts a new entry, and any other value
		// loads the "item" argument. "shengpi" additionally hides the save panel.
		if (arguments.getString("typemark").equals("kaizhi")) {
			setupNewPhotos();
		} else {
			fillExistingData();
		}
		if (arguments.getString("typemark").equals("shengpi")) {
			rootView.findViewById(R.id.baocun_view).setVisibility(View.GONE);
		}
		setupPhotoPreview();
		
		// Record status "1" or "shengpi" mode makes the shared fields read-only: key listeners are
		// removed, delete is disabled, the save button is hidden and the other button is
		// relabelled.
		if ((existingItem != null && existingItem.R_RECORD_STATUS.equals("1")) || arguments.getString("typemark").equals("shengpi")) {
			bankCardEdit.setKeyListener(null);
			sellerText.setKeyListener(null);
			((TextView) rootView.findViewById(R.id.btn_baocun_zailai)).setText("再记一笔");
			((EditTextWithDelete) bankCardEdit).disableDelete();
			rootView.findViewById(R.id.btn_baocun).setVisibility(View.GONE);
		} 
	}

	@Override
	public void bindFormViews() {

		coinImage = (ImageView) rootView.findViewById(R.id.article_coin_img);
		sellerText = (EditText) rootView.findViewById(R.id.edit_seller);
		coinNameText = (TextView) rootView.findViewById(R.id.article_coin_text);
		rootView.findViewById(R.id.btn_baocun).setOnClickListener(this);

		photoCountText = (TextView) rootView.findViewById(R.id.article_fujian_bianhao);
		bankCardEdit = (EditText) rootView.findViewById(R.id.article_bank_card);
		bankCardEdit.setInputType(InputType.TYPE_CLASS_PHONE);

		amountEdit2 = (EditText) rootView.findViewById(R.id.article_jine);
		coinView = rootView.findViewById(R.id.article_coin_view);

		
		coinView.setOnClickListener(this);
		businessTimeLayout = rootView.findViewById(R.id.edit_business_time_view);
		businessTimeLayout.setOnClickListener(this);
		businessTimeText = (TextView) rootView.findViewById(R.id.edit_business_time);
		remarkView = (TextView) rootView.findViewById(R.id.article_beizhu);
		remarkView.setOnClickListener(this);
		photoGrid = (GridView) rootView.findViewById(R.id.gridview);
		// Each grid column is a third of the screen width.
		photoGrid.setColumnWidth(PrefsUtil.getScreenWidth(PrefsUtil.context)/3);
		
		photoGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v,
					final int position, long id) {
				// The position equal to photoPaths.size() is past the last photo and is never
				// deleted. Returning true consumes every long press.
				if (position != photoPaths.size()) {
				new AlertDialog.Builder(getActivity())
						.setMessage("是否删除此照片？")
						.setPositiveButton("是",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
								// After a delete, photoCountText is not updated here.
								photoPaths.remove(position);
								if (photoAdapter != null) {
									photoAdapter.notifyDataSetChanged();
								}
							}
						})
						.setNegativeButton("否",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
							}
						}).show();
				}
				return true;
			}
		});
		
		

		businessTimeText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
        		// Keeps businessTimeValue in step with whatever is shown as the business time.
        		businessTimeValue = businessTimeText.getText().toString().trim();
			}
		});

		// This first lookup uses the currency text currently displayed. When a standard is found,
		// a null key listener makes the amount read-only, leaving it driven by standard × days.
		try {
			String hb = DatabaseManager.getInstance().queryValue("APPSTANDARDModel",
					"STANDARD_EXPENSE",
					"TEMPLATE_ID=? and ClaimCurrency=?", new String[] {
							expenseTypeCode,
							coinNameText.getText().toString() });
			if (hb.length()>1&&isEmployee) {
				standardAmountText.setText(hb);
				standardFound = true;
				amountEdit2.setKeyListener(null);
			}
			else {
				standardFound = false;
				standardAmountText.setText("-无-");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		amountEdit2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// On focus, "0.00" is cleared so typing starts empty. On losing focus, empty text
				// becomes "0.00" and other text is normalised by formatDecimal.
				if (arg1) {
					if (!amountEdit2.getText().toString().equals("0.00"))
						return;
						amountEdit2.setText("");
				} else {
					if (amountEdit2.getText().toString().equals("")) {
						amountEdit2.setText("0.00");
					} else {
						amountEdit2.setText(DecimalFormatUtil.formatDecimal(amountEdit2.getText().toString()));
					}
				}
			}
		});
		
		amountEdit2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int st, int b, int count) {
				// 限制金额格式：一个小数点，最多两位小数，不以多余的0开头
				if (amountEdit2.getText().toString().contains(".")&&amountEdit2.getText().toString().indexOf(".", amountEdit2.getText().toString().indexOf(".")+1)>0) {
					amountEdit2.setText(amountEdit2.getText().toString().substring(0, amountEdit2.getText().toString().length()-1));
					amountEdit2.setSelection(amountEdit2.getText().toString().length());
				}
				if(s.toString().contains(".")) {
					// Digits past two decimals are cut off, e.g. "3.456" becomes "3.45".
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						amountEdit2.setText(s);
						amountEdit2.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." with the caret after it.
				if(s.toString().trim().substring(0).equals(".")){
					s = "0" + s;
					amountEdit2.setText(s);
					amountEdit2.setSelection(2);
				}

				// A leading zero not followed by a dot is reduced to "0", e.g. "05" becomes "0".
				// Each setText re-enters this watcher, but every rewritten value passes all
				// checks, so the recursion stops.
				if(s.toString().startsWith("0")&&s.toString().trim().length()>1){
					if(!s.toString().substring(1, 2).equals(".")){
						amountEdit2.setText(s.subSequence(0, 1));
						amountEdit2.setSelection(1);
						return;
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int star, int c,
					int av) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	@Override
	public void setupNewPhotos() {
		// A new entry starts with an empty photo list, a fresh adapter and a count of "0".
		photoPaths = new ArrayList<String>();
		photoAdapter = new PhotoAdapter(getActivity());
		photoGrid.setAdapter(photoAdapter);
		photoCountText.setText(photoPaths.size() + "");
	}

	@Override
	public void fillExistingData() {
		// super.fillExistingData runs after existingItem is set. Reusing the stored
		// DETAIL_MOBILE_ID as tempText makes the next save replace the same queue row.
		existingItem = (FkbItem) arguments.getSerializable("item");
		super.fillExistingData();
		tempText = existingItem.DETAIL_MOBILE_ID;
		createTime = existingItem.CREAT_TIME_STR;
		photoPaths = new ArrayList<String>();
		int wl = existingItem.DOC_PATHS.length();
		// DOC_PATHS of five characters or fewer means no photos. Entries containing "DocLib" are
		// kept as they are; any other name is resolved under external storage plus cache_dir.
		// canSave reverses this by cutting local paths back to the file name.
		if (wl > 5) {
			String[] kz = existingItem.DOC_PATHS.split(",");
			for (String photo : kz) {
				if (!photo.equals("")) {
					if ((photo.contains("DocLib"))) {
						photoPaths.add(photo);
					} else {
						photoPaths.add(Environment.getExternalStorageDirectory() + "/"+ getResources().getString(R.string.cache_dir)+"/"+photo);
					}
				}
			}
		}
		
		bizNumEdit.setText(existingItem.BIZ_NUM);
		locationFromEdit.setText(existingItem.BIZ_LOCATION_FROM);
		locationToEdit.setText(existingItem.BIZ_LOCATION_TO);
		timeStartView.setText(existingItem.BIZ_DATE_FROM_STR);
		timeEndView.setText(existingItem.BIZ_DATE_TO_STR);
		daysEdit.setText(existingItem.BIZ_NUMS);

		try {
			// This lookup uses the stored currency, because coinNameText is set only afterwards.
			String hb = DatabaseManager.getInstance().queryValue("APPSTANDARDModel",
					"STANDARD_EXPENSE",
					"TEMPLATE_ID=? and ClaimCurrency=?", new String[] { expenseTypeCode,
							existingItem.ClaimCurrency });
			if (hb.length()>1&&isEmployee) {
				standardAmountText.setText(hb);
				standardFound = true;
			}
			else {
				standardFound = false;
				standardAmountText.setText("-无-");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		coinNameText.setText(existingItem.ClaimCurrency);
		// Every currency code equal to the stored currency loads its logo into coinImage.
		for (int i = 0; i < coinCodes.length; i++) {
			if (coinCodes[i]
					.equals(existingItem.ClaimCurrency)) {
				String imgUrl = PrefsUtil.getString("usermyurl") + "/"
						+ coinLogos[i];
				ShareApplication.imageLoader.displayImage(imgUrl,
						coinImage);
			}
		}
		remarkView.setText(existingItem.Remark);
		amountEdit2.setText(DecimalFormatUtil.formatDecimal(existingItem.ExpenseAmount));
		photoCountText.setText(photoPaths.size() + "");
		photoAdapter = new PhotoAdapter(getActivity());
		bankCardEdit.setText(existingItem.BankCard);
		businessTimeText.setText(existingItem.ExpenseTimeStr);
		sellerText.setText(existingItem.ExpenseSupplier);
		
		photoGrid.setAdapter(photoAdapter);
		// Status "1" and "shengpi" mode each lock the route, number and days fields, in addition
		// to the fields initViews locks.
		if (existingItem != null&&existingItem.R_RECORD_STATUS.equals("1")) {
			locationFromEdit.setKeyListener(null);
			locationToEdit.setKeyListener(null);
			bizNumEdit.setKeyListener(null);
			daysEdit.setKeyListener(null);
			((EditTextWithDelete) locationFromEdit).disableDelete();
			((EditTextWithDelete) locationToEdit).disableDelete();
			((EditTextWithDelete) bizNumEdit).disableDelete();
			((EditTextWithDelete) daysEdit).disableDelete();
		} 
		if (arguments.getString("typemark").equals("shengpi")) {
			locationFromEdit.setKeyListener(null);
			locationToEdit.setKeyListener(null);
			bizNumEdit.setKeyListener(null);
			daysEdit.setKeyListener(null);
			((EditTextWithDelete) locationFromEdit).disableDelete();
			((EditTextWithDelete) locationToEdit).disableDelete();
			((EditTextWithDelete) bizNumEdit).disableDelete();
			((EditTextWithDelete) daysEdit).disableDelete();
		}
	}

	@Override
	public boolean canSave() {
		// Checks run in this order: required fields, then amount above zero, then end time after
		// start time. The first failure shows a toast and returns false; nothing is persisted
		// unless all pass.
		if (timeStartView.getText().toString().trim().equals("")
				|| timeEndView.getText().toString().trim().equals("")
				|| locationFromEdit.getText().toString().trim().equals("")
				|| locationToEdit.getText().toString().trim().equals("")
				|| bizNumEdit.getText().toString().trim().equals("")
				|| amountEdit2.getText().toString().trim().equals("")
				||daysEdit.getText().toString().trim().equals("")  
				|| (isMarketing&&TextUtils.isEmpty(customerText.getText())) ||TextUtils.isEmpty(mAffairTv.getText())
				) {
			ToastUtil.show("请将必填信息填写完整");
			return false;
		} else {
			try {
				float test=Float.parseFloat(amountEdit2.getText().toString()
						.trim());
				// "0.00" parses to 0 and is rejected as not greater than zero.
				if (test<0||test==0) {
					ToastUtil.show("金额必须大于0");
					return false;
				}
			} catch (NumberFormatException e) {
				ToastUtil.show("必须是有效的金额数字");
				return false;
			}
			// The end text goes first and the start text second, so true means the end is after
			// the start.
			if (!LeftOrRightActivity.isDateTimeAfterCn(
					timeEndView.getText().toString().trim(),
					timeStartView.getText().toString().trim())) {
				ToastUtil.show("到达时间必须晚于出发时间");
				return false;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("DETAIL_MOBILE_ID", tempText);
			map.put("CREAT_TIME_STR", createTime);
			map.put("CREAT_USER", PrefsUtil.getString("usernameid"));
			map.put(
					"LegalUnitID",getResources().getString(R.string.pid));
			map.put(
					"active_uid", PrefsUtil.getString("usernameudid"));
			map.put("BIZ_CATEGORY", expenseTypeCode);
			map.put("BIZ_CATEGORY_NAME", arguments.getString("biz_type_name"));
			map.put("Remark", remarkView.getText().toString());
	        // Every save writes record status "0".
	        map.put("R_RECORD_STATUS","0");
			
			map.put(
					"BIZ_NUM", bizNumEdit.getText().toString().trim());
			map.put(
					"BIZ_DATE_FROM_STR",
					timeStartView.getText().toString().trim());
			map.put(
					"BIZ_DATE_TO_STR",
					timeEndView.getText().toString().trim());
			map.put(
					"BIZ_LOCATION_FROM",
					locationFromEdit.getText().toString().trim());
			map.put(
					"BIZ_LOCATION_TO",
					locationToEdit.getText().toString().trim());
			map.put(
					"BIZ_NUMS",
					daysEdit.getText().toString().trim());
			// The "-无-" placeholder is sent as "0"; any other standard text is sent as shown.
			map.put(
					"STANDARD_EXPENSE",
					standardAmountText.getText().toString().equals("-无-") ? "0" : (standardAmountText
							.getText().toString() + ""));
			
			map.put(
					"ClaimCurrency", coinNameText.getText()
							.toString().trim());
			
			map.put(
					"ExpenseAmount", amountEdit2.getText()
							.toString().trim());
			
			map.put(
					"BankCard", bankCardEdit.getText()
							.toString().trim());
			
			map.put(
					"ExpenseTimeStr", businessTimeText
							.getText().toString().trim());
			map.put(
					"ExpenseSupplier", sellerText.getText().toString()
							.trim());
			map.put("BIZ_CLASS_ID", affairClassId);
			map.put("BIZ_CLASS_NAME", mAffairTv.getText().toString());
			map.put("BIZ_CUSTOMER_ID", customerId);
			map.put("BIZ_CUSTOMER_NAME", customerName);
			JSONObject jj = new JSONObject(map);
			String bizDataJson = jj.toString();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("uid", PrefsUtil.getString("usernameid")));
			params.add(new BasicNameValuePair("pws", PrefsUtil.getString("usernamepws")));
			// The upload id is expenseTypeCode + "_YODOO_" + tempText, and for a new item
			// tempText already starts with expenseTypeCode + "_YODOO_", so the prefix appears twice.
			// The JSON body carries tempText without the extra prefix.
			params.add(new BasicNameValuePair("DETAIL_MOBILE_ID", expenseTypeCode+ "_YODOO_" + tempText));
			params.add(new BasicNameValuePair("action_type", "upload"));
			params.add(new BasicNameValuePair("active_uid", PrefsUtil.getString("usernameudid")));
			params.add(new BasicNameValuePair("biz_type", expenseTypeCode));
			params.add(new BasicNameValuePair("bizdata", bizDataJson));
			// Server paths are kept whole and local paths keep only the text after the last "/";
			// each entry is followed by a comma. Example: ".../cache/a.jpg" and "DocLib/b.jpg"
			// give "a.jpg,DocLib/b.jpg,".
			String docList = "";
			if (photoPaths != null && photoPaths.size() > 0) {
				int s = photoPaths.size();
				for (int ii = 0; ii < s; ii++) {
					if (photoPaths.get(ii).indexOf("DocLib")>-1) {
						docList += photoPaths.get(ii) + ",";
					} else {
						String tt = photoPaths.get(ii).substring(photoPaths.get(ii).lastIndexOf("/") + 1);
						docList += tt + ",";
					}
				}
			}
			// The doclist value wraps docList in a small JSON object, with a tab before the quoted
			// string.
			params.add(new BasicNameValuePair("doclist", "{\"doclist\":"+ "\t\"" + docList + "\"}"));
			String httpArg = "";
			// Joins the pairs as name=value followed by "&", so the string ends in "&".
			for (NameValuePair np : params) {
				BasicNameValuePair aP = (BasicNameValuePair) np;
				httpArg += aP.getName() + "=" + aP.getValue() + "&";
			}
			// The queue row keeps tempText as both nid and n_mark, the argument string in des, the
			// photo list in img_list_1 and the JSON body in title.
			Listitem f=new Listitem();
			f.nid=tempText;
			f.n_mark=tempText;
			f.des=httpArg;
			f.img_list_1=docList;
			f.shangjia=createTime;
			f.list_type="des";
			f.other3=expenseTypeCode;
			f.other="false";
			f.ishead="0";
			f.show_type=expenseTypeCode;
			f.title=bizDataJson;
			f.user=PrefsUtil.getString("usernameid");
			
			// An existing row with the same mark is deleted before the insert, so each entry has
			// at most one queued row. Insert failures are only printed, and the method still
			// reports success.
			if(DatabaseManager.getInstance().count("listitemfa", "n_mark='" + f.n_mark+ "'")>0){
				DatabaseManager.getInstance().delete("listitemfa", "n_mark=?", new String[] { f.n_mark });
				try {
					DatabaseManager.getInstance().insert(f, "listitemfa");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				try {
					DatabaseManager.getInstance().insert(f, "listitemfa");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Both upload threads start after every successful validation, using the application
			// instance.
			new InfoUploadThread(ShareApplication.instance, "").start();
			new ImageUploadThread(ShareApplication.instance,"").start();
			ToastUtil.show("保存完成");
			return true;
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Captures the fields that onRestored reads back. Bank card, business time, seller and
		// photos are not copied here.
		newItem = new FkbItem();
		newItem.BIZ_NUM = bizNumEdit.getText().toString().trim();
		newItem.BIZ_DATE_TO_STR = timeStartView.getText().toString().trim();
		newItem.BIZ_DATE_FROM_STR = timeEndView.getText().toString().trim();
		newItem.BIZ_LOCATION_FROM = locationFromEdit.getText().toString().trim();
		newItem.BIZ_LOCATION_TO = locationToEdit.getText().toString().trim();
		newItem.BIZ_NUMS = daysEdit.getText().toString().trim();
		newItem.BIZ_SUB_AMOUNT = standardAmountText
				.getText().toString().trim();
		newItem.ClaimCurrency = coinNameText.getText()
				.toString().trim();
		newItem.ExpenseAmount = amountEdit2
		.getText().toString().trim();
		newItem.Remark = remarkView.getText().toString();
		super.onSaveInstanceState(outState);
	}
}
