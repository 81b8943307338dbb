/*
 * A form for one expense line that is filled with a unit count, a date range, a currency and an
 * amount, and then saved to a local table and queued for upload. A new entry gets its standard
 * amount for the CNY currency in setupNewPhotos. An existing entry is loaded in fillExistingData,
 * which also looks up the standard for its currency and rebuilds its photo paths. The standard
 * amount and the count drive the amount field: changing the count fills in unit times count, and
 * changing the amount shows a marker when it is above that product. canSave checks the form,
 * builds a JSON record and a request string, replaces any stored row with the same mobile id, and
 * starts both upload threads. onSaveInstanceState copies the fields into newItem, and onRestored
 * puts them back.
 */
package com.minetia.main.kaizhiliusui;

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
import android.widget.EditText;
import android.widget.TextView;

import com.minetia.bean.FkbItem;
import com.minetia.entity.DecimalFormatUtil;
import com.minetia.entity.MinetiaApplication;
import com.minetia.part_asynctask.ImageUploadThread;
import com.minetia.part_asynctask.InfoUploadThread;
import com.minetia.part_ui.LeftOrRightActivity;
import com.minetia.shunyu.R;
import com.prefs.PrefsUtil;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.entity.Listitem;
import com.tellevan.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ExpenseEditFragment10 extends Kaizhi_BaseFragmentx {

	boolean isModified = false;
	private EditText daysEditText;
	private View dateFromView;
	private View dateToView;

	/**
	 * Stays the construction-time timestamp for a new entry; fillExistingData swaps in the stored
	 * item's creation time, so a re-save keeps the original value in CREAT_TIME_STR and in the
	 * row's shangjia column.
	 */
	private String creatTime = MinetiaApplication.getDateTimeChinese();
	@Override
	public void handlePhotoResult(int requestCode, int resultCode, Intent data) {
		// Only request code 104 is handled; a null Intent leaves both the label and affairClassId
		// unchanged, and affairClassId is later sent as BIZ_CLASS_ID.
		switch (requestCode) {
		case 104:
			if(null!=data){
				mAffairTv.setText(data.getStringExtra("traffic"));
				affairClassId=data.getStringExtra("trafficId");
			}
			break;
		}
	}

	
	@Override
	public void onCustomClick(View view) {
		switch (view.getId()) {
		case R.id.article_coin_view:
			// The picker lists coinCodes and coinLogos by the same index, so the chosen position
			// selects both the code text and the logo file.
			dialogBuilder = new AlertDialog.Builder(getActivity());
			dialogBuilder.setTitle("选择币种");
			CoinAdapter listAdapter = new CoinAdapter(getActivity(), coinCodes,coinLogos);
			android.content.DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					coinNameText.setText(coinCodes[which]);
					
					// The logo URL is the stored "usermyurl" base, a slash, and the logo name at
					// the chosen index.
					String photo=PrefsUtil.getString("usermyurl")+"/"+coinLogos[which];
					ShareApplication.imageLoader.displayImage(photo,coinImage);
					
					try {
						String result="";
						// The standard is looked up again for the chosen currency, because the
						// amount limit depends on the template and currency pair.
						result = DatabaseManager.getInstance().queryValue("APPSTANDARDModel", "STANDARD_EXPENSE","TEMPLATE_ID=? and ClaimCurrency=?",
								new String[] { expenseTypeCode,coinNameText.getText().toString() });
						// A result of one character or less counts as no standard; unlike the
						// lookups in setupNewPhotos and fillExistingData, this one also needs
						// isEmployee to accept a value.
						if(result.length()>1&&isEmployee){
							standardAmountText.setText(result);
							standardFound = true;
						}else{
							standardFound = false;
							standardAmountText.setText("-无-");
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};
			dialogBuilder.setAdapter(listAdapter, onClickListener);
			dialog = dialogBuilder.create();
			dialog.show();
			break;

		default:
			break;
		}
	}

	// Puts the values kept in onSaveInstanceState back into the form
	@Override
	public void onRestored() {
		timeStartView.setText(newItem.BIZ_DATE_FROM_STR);
		timeEndView.setText(newItem.BIZ_DATE_TO_STR);
		daysEditText.setText(newItem.BIZ_NUMS);
		standardAmountText.setText(newItem.BIZ_SUB_AMOUNT);
		coinNameText.setText(newItem.ClaimCurrency);
		remarkView.setText(newItem.Remark);
		amountEdit.setText(DecimalFormatUtil.formatDecimal(newItem.ExpenseAmount));
		bankCardEdit.setText(newItem.BankCard);
		businessTimeText.setText(newItem.ExpenseTimeStr);
		sellerText.setText(newItem.ExpenseSupplier);
		// A new adapter is bound so the grid redraws from the current photo list after a restore.
		photoAdapter = new PhotoAdapter(getActivity());
		photoGrid.setAdapter(photoAdapter);
	}

	@Override
	public void initExtraViews() {
		// expenseTypeCode is the template id used in every standard lookup and is sent as
		// BIZ_CATEGORY and biz_type.
		expenseTypeCode = arguments.getString("biz_type");
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		imageOptions = com.minetia.image.ImageOptions.createDisplayOptions();

		daysEditText = (EditText) rootView.findViewById(R.id.article_how_many_days_text);
		// The phone input class brings up a numeric-style keyboard for the count without blocking
		// other characters, so canSave still parses the count and rejects text that is not a
		// number.
		daysEditText.setInputType(InputType.TYPE_CLASS_PHONE);

		standardAmountText = (TextView) rootView.findViewById(R.id.article_standard_text);

		dateFromView = rootView.findViewById(R.id.article_timeview_1);
		dateToView = rootView.findViewById(R.id.article_timeview_2);
		timeStartView = (TextView) rootView.findViewById(R.id.article_timeview_1_text);
		timeEndView = (TextView) rootView.findViewById(R.id.article_timeview_2_text);
		dateFromView.setOnClickListener(this);
		dateToView.setOnClickListener(this);
		// tempText becomes the mobile id of a new entry and the n_mark key of its stored row; for
		// an existing entry fillExistingData replaces it with the stored DETAIL_MOBILE_ID, so
		// saving again overwrites the same row.
		tempText=expenseTypeCode+"_YODOO_"+MinetiaApplication.getDate()+"_"+MinetiaApplication.getTime()+PrefsUtil.getString("usernameid");
		photoPaths = new ArrayList<String>();
	}

	@Override
	public void bindFormViews() {
		super.bindFormViews();
		amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus clears the exact "0.00" placeholder so typing starts empty; losing
				// focus puts "0.00" back in an empty field, or otherwise normalises the text
				// through formatDecimal.
				if (hasFocus) {
					if (!amountEdit.getText().toString().equals("0.00"))
						return;
					amountEdit.setText("");
				} else {
					if (amountEdit.getText().toString().equals(""))
						amountEdit.setText("0.00");
					else
						amountEdit.setText(DecimalFormatUtil.formatDecimal(amountEdit.getText().toString()));
				}
			}

		});
		amountEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// The over-limit marker can show only when a standard was found, the amount,
				// standard and count fields are all non-empty, and isEmployee is set; otherwise it
				// is hidden.
				if (standardFound  && !amountEdit.getText().toString().trim().equals("") && !standardAmountText.getText().toString().equals("")
						&&!daysEditText.getText().toString().trim().equals("")&&isEmployee) {
					try {
						double amount = Double.parseDouble(amountEdit.getText().toString().trim());
						double unitAmount = Double.parseDouble(standardAmountText.getText().toString().trim());
						double days = Double.parseDouble(daysEditText.getText().toString().trim());

						// The limit is the unit standard times the count; a standard of 50 with 3 days
						// allows 150, so 150.01 shows the marker. A count that is not a number hides it.
						if (amount > unitAmount * days ) {
							rootView.findViewById(R.id.is_chaochu_view).setVisibility(View.VISIBLE);
						} else {
							rootView.findViewById(R.id.is_chaochu_view).setVisibility(View.GONE);
						}
					} catch (NumberFormatException e) {
						rootView.findViewById(R.id.is_chaochu_view).setVisibility(View.GONE);
					}

				} else {
					rootView.findViewById(R.id.is_chaochu_view).setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A second decimal point drops the last character, so typing "1.2." leaves "1.2",
				// with the cursor moved to the end.
				if(amountEdit.getText().toString().contains(".") && amountEdit.getText().toString().indexOf(".", amountEdit.getText().toString().indexOf(".") + 1) > 0){
					amountEdit.setText(amountEdit.getText().toString().substring(0, amountEdit.getText().toString().length() - 1));
					amountEdit.setSelection(amountEdit.getText().toString().length());
				}
					
				// More than two digits after the point are cut to two: "3.456" becomes "3.45".
				if(s.toString().contains(".")&&s.length()-1-s.toString().indexOf(".")>2){
					s = s.toString().subSequence(0,s.toString().indexOf(".")+3);
					amountEdit.setText(s);
					amountEdit.setSelection(s.length());
				}
				// A lone "." becomes "0." and the cursor goes after the point, at position 2.
				if(s.toString().trim().substring(0).equals(".")){
					s = "0"+s;
					amountEdit.setText(s);
					amountEdit.setSelection(2);
				}
				// A leading zero followed by anything other than a point is cut back to "0", so
				// "05" becomes "0"; "0.5" is kept.
				if(s.toString().startsWith("0")&&s.toString().trim().length()>1){
					if(!s.toString().substring(1, 2).equals(".")){
						amountEdit.setText(s.subSequence(0,1));
						amountEdit.setSelection(1);
						return;
					}
				}
			}
			
		});
		daysEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Each change to the count recomputes the amount from the standard, which in turn
				// runs the amount watcher and its marker check.
				updateAmountFromStandard();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

		});
	}

	@Override
	public void setupNewPhotos() {
		// A new entry starts with an empty photo list and a count label of "0".
		photoPaths = new ArrayList<String>();
		photoAdapter = new PhotoAdapter(getActivity());
		photoGrid.setAdapter(photoAdapter);
		photoCountText.setText(photoPaths.size() + "");
		try {
			// New entries take the standard for the CNY currency; any exception from the lookup is
			// only printed, leaving standardFound and the standard text as they were.
			String result = DatabaseManager.getInstance().queryValue("APPSTANDARDModel", "STANDARD_EXPENSE", "TEMPLATE_ID=? and ClaimCurrency=?",
					new String[] { expenseTypeCode, "CNY" });
			if(result.length()>1){
				standardAmountText.setText(result);
				standardFound = true;
			}else{
				standardFound = false;
				standardAmountText.setText("-无-"); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void fillExistingData() {
		// The item is read from the arguments before the superclass call, so that call runs with
		// it already set.
		existingItem = (FkbItem) arguments.getSerializable("item");
		super.fillExistingData();
		tempText = existingItem.DETAIL_MOBILE_ID;
		creatTime = existingItem.CREAT_TIME_STR;
		photoPaths = new ArrayList<String>();
		// DOC_PATHS of five characters or fewer is treated as having no photos; otherwise it is
		// split on commas and empty pieces are skipped.
		if (existingItem.DOC_PATHS.length() > 5) {
			String[] paths = existingItem.DOC_PATHS.split(",");
			for (String item : paths) {
				if (!item.equals("")) {
					// Entries containing "DocLib" are kept as given, while bare file names are
					// placed under the app cache directory on external storage, the reverse of how
					// canSave shortens them.
					if (item.contains("DocLib")) {
						photoPaths.add(item);
					} else {
						photoPaths.add(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.cache_dir) + "/" + item);
					}

				}
			}

		}

		timeStartView.setText(existingItem.BIZ_DATE_FROM_STR);
		timeEndView.setText(existingItem.BIZ_DATE_TO_STR);
		daysEditText.setText(existingItem.BIZ_NUMS);
		timeStartView.setText(existingItem.BIZ_DATE_FROM_STR);
		timeEndView.setText(existingItem.BIZ_DATE_TO_STR);
		coinNameText.setText(existingItem.ClaimCurrency);
		
		try {
			String result = DatabaseManager.getInstance().queryValue("APPSTANDARDModel", "STANDARD_EXPENSE", "TEMPLATE_ID=? and ClaimCurrency=?",
					new String[] { expenseTypeCode, existingItem.ClaimCurrency });
			if(result.length()>1){
				standardAmountText.setText(result);
				standardFound = true;
			}else{
				standardFound = false;
				standardAmountText.setText("-无-"); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The logo is shown for the code that equals the stored currency; if none matches, the
		// image is left unchanged.
		for(int numInt=0;numInt<coinCodes.length;numInt++)
		{
			if(coinCodes[numInt].equals(existingItem.ClaimCurrency))
			{
				String photo=PrefsUtil.getString("usermyurl")+"/"+coinLogos[numInt];
				ShareApplication.imageLoader.displayImage(photo,coinImage);
			}
		}
		
		bankCardEdit.setText(existingItem.BankCard);
		businessTimeText.setText(existingItem.ExpenseTimeStr);
		sellerText.setText(existingItem.ExpenseSupplier);
		remarkView.setText(existingItem.Remark);
		amountEdit.setText(DecimalFormatUtil.formatDecimal(existingItem.ExpenseAmount));
		photoCountText.setText(photoPaths.size() + "");
		photoAdapter = new PhotoAdapter(getActivity());
		photoGrid.setAdapter(photoAdapter);
		// 已经审批过
		if (existingItem != null && existingItem.R_RECORD_STATUS.equals("1")) {
			// With no key listener the count can no longer be typed into, so the amount cannot be
			// recomputed from it.
			daysEditText.setKeyListener(null);
			((TextView) rootView.findViewById(R.id.btn_baocun_zailai)).setText("再记一笔");
		}
		// 待审批修改
		if (arguments.getString("typemark").equals("shengpi")) {
			daysEditText.setKeyListener(null);
		}

	}

	@Override
	public boolean canSave() {
		// Start date, end date, amount and the affair label are always required, and the customer
		// is required only when isMarketing is set.
		if (timeStartView.getText().toString().trim().equals("") || timeEndView.getText().toString().trim().equals("")|| amountEdit.getText().toString().trim().equals("") || (isMarketing && TextUtils.isEmpty(customerText.getText()))||TextUtils.isEmpty(mAffairTv.getText()) ) {
			ToastUtil.show("请将必填信息填写完整");
			return false;
		}
		// err holds the message for whichever parse is running: a count such as "abc" reports the
		// count message, while a bad amount reports the amount message set just before it is
		// parsed.
		String err = "餐补次数必须是有效的数字";
		try{
			// The count must be strictly positive: "0" and "-1" are both rejected.
			if(Float.parseFloat(daysEditText.getText().toString().trim()) < 0||Float.parseFloat(daysEditText.getText().toString().trim())==0){
				ToastUtil.show("餐补次数必须大于0");
				return false;
			}
			err = "必须是有效的金额数字";
			if(Float.parseFloat(amountEdit.getText().toString().trim()) < 0||Float.parseFloat(amountEdit.getText().toString().trim())==0){
				ToastUtil.show("金额必须大于0");
				return false;
			}
		}catch (NumberFormatException e){
			ToastUtil.show(err);
			return false;
		}
		// The end date comes first and the start date second in this check; a false result stops
		// the save.
		if(!LeftOrRightActivity.isDateAfterCn(timeEndView.getText().toString().trim(),timeStartView.getText().toString().trim())){
			ToastUtil.show("补贴结束时间必须补贴开始时间");
			return false;
		}
		

		HashMap<String, String> extraValues = new HashMap<String, String>();
		extraValues.put("DETAIL_MOBILE_ID", tempText);
		extraValues.put("CREAT_TIME_STR", creatTime);
		extraValues.put("CREAT_USER", PrefsUtil.getString("usernameid"));
		extraValues.put("LegalUnitID", getResources().getString(R.string.pid));
		extraValues.put("active_uid", PrefsUtil.getString("usernameudid"));
		extraValues.put("BIZ_CATEGORY", expenseTypeCode);
		extraValues.put("BIZ_CATEGORY_NAME", arguments.getString("biz_type_name"));
		extraValues.put("Remark", remarkView.getText().toString());
		extraValues.put("R_RECORD_STATUS", "0");
		
		extraValues.put("BIZ_DATE_FROM_STR", timeStartView.getText().toString().trim());
		extraValues.put("BIZ_DATE_TO_STR", timeEndView.getText().toString().trim());
		extraValues.put("BIZ_NUMS", daysEditText.getText().toString().trim());
		// The "-无-" placeholder is sent as "0", so an entry with no standard stores
		// STANDARD_EXPENSE as 0.
		String standardAmount=standardAmountText.getText().toString().equals("-无-")?"0":""+standardAmountText.getText().toString();
		extraValues.put("STANDARD_EXPENSE", standardAmount);
		extraValues.put("ClaimCurrency", coinNameText.getText().toString().trim());
		extraValues.put("ExpenseAmount", amountEdit.getText().toString().trim());
		extraValues.put("BankCard", bankCardEdit.getText().toString().trim());
		extraValues.put("ExpenseTimeStr", businessTimeText.getText().toString().trim());
		
		extraValues.put("ExpenseSupplier", sellerText.getText().toString().trim());
		extraValues.put("BIZ_CLASS_ID", affairClassId);
		extraValues.put("BIZ_CLASS_NAME", mAffairTv.getText().toString());
		extraValues.put("BIZ_CUSTOMER_ID",  customerId);
		extraValues.put("BIZ_CUSTOMER_NAME",  customerName);
		
		// The map becomes the JSON bizdata sent to the server and is also stored as the row's
		// title.
		extraText= new JSONObject(extraValues).toString();

		List<NameValuePair> values = new ArrayList<org.apache.http.NameValuePair>();
		values.add(new BasicNameValuePair("uid", PrefsUtil.getString("usernameid")));
		values.add(new BasicNameValuePair("pws", PrefsUtil.getString("usernamepws")));
		values.add(new BasicNameValuePair("DETAIL_MOBILE_ID", expenseTypeCode + "_YODOO_" + tempText));
		values.add(new BasicNameValuePair("action_type", "upload"));
		values.add(new BasicNameValuePair("active_uid", PrefsUtil.getString("usernameudid")));
		values.add(new BasicNameValuePair("biz_type", expenseTypeCode));
		values.add(new BasicNameValuePair("bizdata", extraText));

		String docn = "";
		// Each path gets a trailing comma; a "DocLib" path is kept whole, and a local path keeps
		// only its file name, so "/x/cache/a.jpg" adds "a.jpg,".
		if (photoPaths != null && photoPaths.size() > 0) {
			for (int i = 0, len = photoPaths.size(); i < len; i++) {
				if(photoPaths.get(i).indexOf("DocLib") > -1){
					docn += photoPaths.get(i) + ",";
				}else{
					docn += photoPaths.get(i).substring(photoPaths.get(i).lastIndexOf("/") + 1) + ",";
				}
			}
		}
		values.add(new BasicNameValuePair("doclist", "{\"doclist\":\t\"" + docn + "\"}"));
		String params = "";
		// The request is flattened into name=value pairs, each followed by "&", with values
		// inserted exactly as they are.
		for (NameValuePair value : values) {
			BasicNameValuePair b = (BasicNameValuePair) value;
			params = params + b.getName() + "=" + b.getValue() + "&";
		}
		Listitem temp = new Listitem();
		temp.nid = tempText;
		temp.n_mark = tempText;
		temp.des = params;
		temp.shangjia = creatTime;
		temp.img_list_1 = docn;
		temp.list_type = "des";
		temp.ishead = "0";
		temp.other = "false";
		temp.show_type = expenseTypeCode;
		temp.title = extraText;
		temp.other3 = expenseTypeCode;
		temp.user = PrefsUtil.getString("usernameid");
		// A row with the same n_mark is deleted before the insert, so repeated saves of one entry
		// leave a single row; insert failures are only printed.
		long foundCount = DatabaseManager.getInstance().count("listitemfa", "n_mark='" + temp.n_mark + "'");
		if (foundCount > 0) {
			DatabaseManager.getInstance().delete("listitemfa", "n_mark=?", new String[] { temp.n_mark });
			try {
				DatabaseManager.getInstance().insert(temp, "listitemfa");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				DatabaseManager.getInstance().insert(temp, "listitemfa");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Both upload threads are started after the row is written, so they can pick up the new or
		// replaced row.
		new InfoUploadThread(ShareApplication.instance,"").start();
		new ImageUploadThread(ShareApplication.instance,"").start();
		ToastUtil.show("保存完成");
		return true;
	}

	public void updateAmountFromStandard() {
		// The amount is filled only when a standard was found and both fields are non-empty; for
		// example, a standard of 50 and a count of 3 give formatDecimal("150.0").
		if (standardFound  && !standardAmountText.getText().toString().trim().equals("") && !daysEditText.getText().toString().trim().equals("")) {
			try {
				double unitAmount = Double.parseDouble(standardAmountText.getText().toString().trim());
				double days = Double.parseDouble(daysEditText.getText().toString().trim());

				// Text that does not parse, such as "-无-" or a partly typed count, is caught below
				// and leaves the amount unchanged.
				amountEdit.setText(DecimalFormatUtil.formatDecimal(unitAmount * days + ""));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The snapshot is built before the superclass call; onRestored reads these same fields
		// back, and BIZ_SUB_AMOUNT holds the standard text, placeholder included.
		newItem = new FkbItem();
		newItem.BIZ_DATE_FROM_STR = timeStartView.getText().toString().trim();
		newItem.BIZ_DATE_TO_STR = timeEndView.getText().toString().trim();
		newItem.BIZ_NUMS = daysEditText.getText().toString().trim();
		newItem.BIZ_SUB_AMOUNT = standardAmountText.getText().toString().trim();
		
		newItem.ClaimCurrency = coinNameText.getText().toString().trim();
		newItem.ExpenseAmount = amountEdit.getText().toString().trim();
		newItem.BankCard = bankCardEdit.getText().toString().trim();
		newItem.ExpenseTimeStr = businessTimeText.getText().toString().trim();
		newItem.ExpenseSupplier = sellerText.getText().toString().trim();
		newItem.Remark = remarkView.getText().toString();
		super.onSaveInstanceState(outState);
	}

}
