/*
 * Drives a form for a single expense line: participants, supplier, number of days, date, amount
 * and currency. It looks up a per-template, per-currency standard amount in the local
 * APPSTANDARDModel table and shows a warning view when the amount is greater than that standard
 * times the day count. onInitData and bindViews set up widgets and watchers. fillClient loads an
 * existing FkbItem for editing, and canSave validates the form, serialises it to JSON, stores one
 * Listitem row in listitemfa and starts the upload threads. onSaveInstanceState copies the field
 * values into itemNew, and onRestoreData writes them back.
 */
package com.minetia.main.kaizhiliusui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.minetia.bean.FkbItem;
import com.minetia.entity.DecimalFormatUtil;
import com.minetia.entity.MinetiaApplication;
import com.minetia.part_asynctask.ImageUploadThread;
import com.minetia.part_asynctask.InfoUploadThread;
import com.minetia.shunyu.R;
import com.minetia.image.ImageOptions;
import com.prefs.PrefsUtil;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.entity.Listitem;
import com.tellevan.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Widgets such as amountEdit, expenseText, currencyText and photoGrid, and flags such as
 * hasStandardExpense, isEmployee and isMarketing, are inherited, so their setup is shared with the
 * overridden hooks below.
 */
public class ExpenseEntryFragment5 extends Kaizhi_BaseFragmentDate {
	
	private TextView participantText;  //参与人员
	private EditText dayCountEdit;  //天数
	private TextView supplierText;
	private View timeView;
	boolean modified = false;
	/**
	 * Defaults to the time this fragment was constructed; fillClient replaces it with the edited
	 * item's creation time. It is saved as both CREAT_TIME_STR and the row's shangjia.
	 */
	private String createTime;  

	public ExpenseEntryFragment5() {
		createTime = MinetiaApplication.getDateTimeChinese();
	}

	@Override
	public void onInitData() {
		// templateCode keys the standard lookup, prefixes the local title and is sent as
		// BIZ_CATEGORY and biz_type.
		templateCode = arguments.getString("biz_type");

		// 使用imageLoader显示图片
		imageLoader = ImageLoader.getInstance();

		supplierText = (TextView) contentView.findViewById(R.id.article_edittext_w);
		supplierText.setOnClickListener(this);
		
		displayOptions = ImageOptions.createDisplayOptions();
		// 天数
		dayCountEdit = (EditText) contentView.findViewById(R.id.article_how_many_days_text);
		// The phone keypad class allows symbols as well as digits, so the watcher below strips a
		// set of them.
		dayCountEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		dayCountEdit.addTextChangedListener(new TextWatcher() {

			// lastText stops the watcher's own setText from looping. Typing "3#" after "3" filters
			// the text to "3" and sets it. That pass sees lastText "3#", filters and sets "3"
			// again. The next pass finds the text equal to lastText and returns.
			String lastText = "";
			//默認禁止特殊符號
			String not_chars = "///:*.#?<>|/";

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Moves the caret to the end, because the filtering setText would otherwise leave
				// it at the start.
				dayCountEdit.setSelection(s.length());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				lastText = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				String current = s.toString();
				if (current.equals(lastText))
					return;
				//排除特殊符號
				StringBuffer stringBuffer = new StringBuffer();
				for (int i = 0; i < current.length(); i++) {
					if (not_chars.indexOf(current.charAt(i)) < 0) {
						stringBuffer.append(current.charAt(i));
					}
				}
				lastText = stringBuffer.toString();
				dayCountEdit.setText(lastText);
			}
		});

		// 标准额度
		expenseText = (TextView) contentView.findViewById(R.id.article_standard_text);
		// 获取标准额度
		try {
			// The value is looked up for CNY here. fillClient and the currency dialog repeat the
			// lookup for the real currency.
			String standardCost = DatabaseManager.getInstance().queryValue(
					"APPSTANDARDModel",
					"STANDARD_EXPENSE",
					"TEMPLATE_ID=? and ClaimCurrency=?",
					new String[] { templateCode, "CNY" });
			// Any value of one character or fewer counts as having no standard. For example, "5"
			// shows "-无-" and clears hasStandardExpense.
			if (standardCost.length() > 1) {
				expenseText.setText(standardCost);
				hasStandardExpense = true;
			} else {
				hasStandardExpense = false;
				expenseText.setText("-无-");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		timeView = contentView.findViewById(R.id.article_timeview_1);
		startTime = (TextView) contentView.findViewById(R.id.article_timeview_1_text);
		participantText = (TextView) contentView.findViewById(R.id.article_edittext_1);
		participantText.setOnClickListener(this);
		timeView.setOnClickListener(this);

		// Builds a local unique title from template, date, time and user id. In edit mode
		// fillClient replaces it with the stored DETAIL_MOBILE_ID, so a re-save targets the same
		// listitemfa row.
		titleText = templateCode + "_YODOO_" + MinetiaApplication.getDate()
				+ "_" + MinetiaApplication.getTime()
				+ PrefsUtil.getString("usernameid");

		imagePaths = new ArrayList<String>();

	}
	
	@Override
	public void initPhotoGrid() {
		// Starts the photo list empty and clears the supplier and participant hints for a new
		// entry.
		imagePaths = new ArrayList<String>();
		photoAdapter = new PhotoGridAdapter(getActivity());
		photoGrid.setAdapter(photoAdapter);
		attachmentCount.setText(imagePaths.size() + "");
		supplierText.setHint("");
		participantText.setHint("");
	}
	
	@Override
	public void bindViews() {

		super.bindViews();
		// "0.00" acts as a placeholder. It is cleared on focus, put back on blur if the field is
		// empty, and otherwise the text is normalised by formatDecimal on blur.
		amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (amountEdit.getText().toString().equals("0.00")) {
						amountEdit.setText("");
					} else {
						return;
					}
				} else {
					if (amountEdit.getText().toString().equals("")) {
						amountEdit.setText("0.00");
					} else {
						amountEdit.setText(DecimalFormatUtil.formatDecimal(amountEdit.getText().toString()));
					}
				}
			}
		});
		
		// Enforces the amount format while typing. A second dot drops the last character, more
		// than two decimals are cut ("12.345" becomes "12.34"), a lone "." becomes "0.", and a
		// leading zero not followed by a dot collapses to "0" ("07" becomes "0"). Each setText
		// re-enters this method with the corrected text.
		amountEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if (amountEdit.getText().toString().contains(".")) {
					// 处理金额
					int firstPointIndex = amountEdit.getText().toString().indexOf(".");
					// Assumes the extra dot was the last character typed, since it is the last
					// character that is removed.
					if (amountEdit.getText().toString().indexOf(".", firstPointIndex + 1) > 0) {
						amountEdit.setText(amountEdit.getText().toString().substring(0,amountEdit.getText().toString().length() - 1));
						amountEdit.setSelection(amountEdit.getText().toString().length());
					}
				}
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,s.toString().indexOf(".") + 3);
						amountEdit.setText(s);
						amountEdit.setSelection(s.length());
					}
				}
				// substring(0) returns the whole trimmed string, so this matches only when the
				// entire text is a single dot.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					amountEdit.setText(s);
					amountEdit.setSelection(2);
				}
				
				if (s.toString().startsWith("0")&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						amountEdit.setText(s.subSequence(0, 1));
						amountEdit.setSelection(1);
						return;
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}
			
			// Shows is_chaochu_view only for employees with a standard and non-empty amount and
			// days. For example, a standard of 200 and 3 days gives a limit of 600, so 650 shows
			// the view and 600 does not. Unparsable input hides it.
			@Override
			public void afterTextChanged(Editable s) {
				// 判断是否超出标准
				if (hasStandardExpense && !amountEdit.getText().toString().trim().equals("")&& !expenseText.getText().toString().equals("")&& !dayCountEdit.getText().toString().trim().equals("") && isEmployee) {
					try {
					if (  (Double.parseDouble(amountEdit.getText().toString().trim())) > (Double.parseDouble(expenseText.getText().toString().trim()) * Double.parseDouble(dayCountEdit.getText().toString().trim()))  ) {
						contentView.findViewById(R.id.is_chaochu_view).setVisibility(View.VISIBLE);
					} else {
						contentView.findViewById(R.id.is_chaochu_view).setVisibility(View.GONE);
					}
					} catch (NumberFormatException e) {
						contentView.findViewById(R.id.is_chaochu_view).setVisibility(View.GONE);
					}
				} else {
					contentView.findViewById(R.id.is_chaochu_view).setVisibility(View.GONE);
				}
			}
		});
		// Repeats the same check when the day count changes, so the flag follows edits to either
		// field.
		dayCountEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 判断是否超出标准
				if (hasStandardExpense && !amountEdit.getText().toString().trim().equals("") && !expenseText.getText().toString().equals("")&& !dayCountEdit.getText().toString().trim().equals("") && isEmployee) {
					try {
					if (  (Double.parseDouble(amountEdit.getText().toString().trim())) > (Double.parseDouble(expenseText.getText().toString().trim()) * Double.parseDouble(dayCountEdit.getText().toString().trim()))  ) {
						contentView.findViewById(R.id.is_chaochu_view).setVisibility(View.VISIBLE);
					} else {
						contentView.findViewById(R.id.is_chaochu_view).setVisibility(View.GONE);
					}
					} catch (NumberFormatException e) {
						contentView.findViewById(R.id.is_chaochu_view).setVisibility(View.GONE);
					}
				} else {
					contentView.findViewById(R.id.is_chaochu_view).setVisibility(View.GONE);
				}
			}
		});
	}
	
	@Override
	public void fillClient() {

		// The item comes from the "item" argument and is assigned before super.fillClient runs.
		item = (FkbItem) arguments.getSerializable("item");
		super.fillClient();
		// Keeping the stored id and creation time means canSave deletes and rewrites the existing
		// row instead of adding a new one.
		titleText = item.DETAIL_MOBILE_ID;
		createTime = item.CREAT_TIME_STR;
		
		// 获取图片路徑
		imagePaths = new ArrayList<String>();
		// Entries containing "DocLib" are kept as they are. Bare file names are resolved under the
		// external cache_dir, so "a.jpg" becomes the full local path. canSave strips that path
		// back to "a.jpg".
		if (item.DOC_PATHS.length() > 5) {
			String[] doclist = item.DOC_PATHS.split(",");
			for (String doc : doclist) {
				if (!doc.equals("")) {
					if (doc.indexOf("DocLib") > -1) {
						imagePaths.add(doc);
					} else {
						imagePaths.add(Environment.getExternalStorageDirectory()+ "/"+ this.getResources().getString(R.string.cache_dir)+ "/"+ doc);
					}
				}
			}
		}

		participantText.setText(item.BIZ_PARTICIPANT);
		startTime.setText(item.BIZ_DATE_STR);
		dayCountEdit.setText(item.BIZ_NUMS);

		// 获取标准额度
		try {
			String standardCost = DatabaseManager.getInstance().queryValue(
					"APPSTANDARDModel",
					"STANDARD_EXPENSE",
					"TEMPLATE_ID=? and ClaimCurrency=?",
					new String[] { templateCode, item.ClaimCurrency });
			// Repeats the standard lookup for the item's own currency, with the same one-character
			// threshold as onInitData.
			if (standardCost.length() > 1) {
				expenseText.setText(standardCost);
				hasStandardExpense = true;
			} else {
				hasStandardExpense = false;
				expenseText.setText("-无-");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		currencyText.setText(item.ClaimCurrency);
		// Finds the currency's index in coinNames and loads the matching logo from the user's base
		// URL.
		for (int i = 0; i < coinNames.length; i++) {
			if (coinNames[i].equals(item.ClaimCurrency)) {
				String image = PrefsUtil.getString("usermyurl") + "/" + coinLogos[i];
				ShareApplication.imageLoader.displayImage(image,coinImage);
			}
		}
		bankCardEdit.setText(item.BankCard);
		businessTime.setText(item.ExpenseTimeStr);
		sellerText.setText(item.ExpenseSupplier);
		remarkText.setText(item.Remark);
		supplierText.setText(item.BIZ_SUPPLIER);
		amountEdit.setText(DecimalFormatUtil.formatDecimal(item.ExpenseAmount));
		attachmentCount.setText(imagePaths.size() + "");
		photoAdapter = new PhotoGridAdapter(getActivity());
		photoGrid.setAdapter(photoAdapter);
		// Records with status "1" get a non-editable day count and supplier, and the save button
		// is relabelled.
		if (item != null && item.R_RECORD_STATUS.equals("1")) {
			dayCountEdit.setKeyListener(null);
			supplierText.setKeyListener(null);
			((TextView)contentView.findViewById(R.id.btn_baocun_zailai)).setText("再记一笔");
		}
		String typemark = arguments.getString("typemark");
		// Approval mode locks the same two fields. getString must return non-null here, or equals
		// throws.
		if (typemark.equals("shengpi")) {
			dayCountEdit.setKeyListener(null);
			supplierText.setKeyListener(null);
		}
	}

	// 报销单存储
	@Override
	public boolean canSave() {

		// All of these are required. The client is required only when isMarketing is set, and the
		// affair text is always required.
		if (startTime.getText().toString().trim().equals("")|| amountEdit.getText().toString().trim().equals("")|| participantText.getText().toString().trim().equals("")
				|| supplierText.getText().toString().trim().equals("")|| dayCountEdit.getText().toString().trim().equals("")
				|| (isMarketing && TextUtils.isEmpty(clientText.getText()))
				|| TextUtils.isEmpty(mAffairTv.getText())) {
			ToastUtil.show("请将必填信息填写完整");
			return false;
		}
		// The amount must parse as a float and be above zero. "0.00" and "-5" are rejected, and
		// "abc" gets the invalid-number message.
		try {
			if (Float.parseFloat(amountEdit.getText().toString().trim()) < 0
					|| Float.parseFloat(amountEdit.getText().toString().trim()) == 0f) {
				ToastUtil.show("金额必须大于0");
				return false;
			}
		} catch (NumberFormatException e) {
			ToastUtil.show("必须是有效的金额数字");
			return false;
		}
		// These keys form the bizdata JSON, which is also stored as the row's title.
		Map<String,String> dingfaBussHashMap = new HashMap<String,String>();

		dingfaBussHashMap.put("DETAIL_MOBILE_ID", titleText);
		dingfaBussHashMap.put("CREAT_TIME_STR", createTime);
		dingfaBussHashMap.put("CREAT_USER", PrefsUtil.getString("usernameid"));
		dingfaBussHashMap.put("LegalUnitID",this.getResources().getString(R.string.pid));
		dingfaBussHashMap.put("active_uid", PrefsUtil.getString("usernameudid"));
		dingfaBussHashMap.put("BIZ_CATEGORY", templateCode);
		dingfaBussHashMap.put("BIZ_CATEGORY_NAME", arguments.getString("biz_type_name"));
		dingfaBussHashMap.put("Remark", remarkText.getText().toString());
		dingfaBussHashMap.put("R_RECORD_STATUS", "0");

		dingfaBussHashMap.put("BIZ_PARTICIPANT", participantText.getText().toString().trim());
		dingfaBussHashMap.put("BIZ_SUPPLIER", supplierText.getText().toString().trim());
		dingfaBussHashMap.put("BIZ_DATE_STR", startTime.getText().toString().trim());
		dingfaBussHashMap.put("BIZ_NUMS", dayCountEdit.getText().toString().trim());
		// The "-无-" placeholder is sent as "0". Any other displayed standard is sent verbatim.
		dingfaBussHashMap.put("STANDARD_EXPENSE", expenseText.getText().toString().equals("-无-") ? "0" : "" + expenseText.getText().toString());
		dingfaBussHashMap.put("ClaimCurrency", currencyText.getText().toString().trim());
		dingfaBussHashMap.put("ExpenseAmount", amountEdit.getText().toString().trim());
		dingfaBussHashMap.put("BankCard", bankCardEdit.getText().toString().trim());
		dingfaBussHashMap.put("ExpenseTimeStr", businessTime.getText().toString().trim());
		dingfaBussHashMap.put("ExpenseSupplier", sellerText.getText().toString().trim());
		dingfaBussHashMap.put("BIZ_CLASS_ID", affairId);
		dingfaBussHashMap.put("BIZ_CLASS_NAME", mAffairTv.getText().toString());
		dingfaBussHashMap.put("BIZ_CUSTOMER_ID", customerId);
		dingfaBussHashMap.put("BIZ_CUSTOMER_NAME", customerName);
		JSONObject dingfa = new JSONObject(dingfaBussHashMap);
		placeholder = dingfa.toString();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("uid", PrefsUtil.getString("usernameid")));
		nameValuePairs.add(new BasicNameValuePair("pws", PrefsUtil.getString("usernamepws")));
		// titleText already begins with templateCode and "_YODOO_" for new entries, so this value
		// carries that prefix twice.
		nameValuePairs.add(new BasicNameValuePair("DETAIL_MOBILE_ID", templateCode + "_YODOO_" + titleText));

		nameValuePairs.add(new BasicNameValuePair("action_type","upload"));
		nameValuePairs.add(new BasicNameValuePair("active_uid",PrefsUtil.getString("usernameudid")));
		nameValuePairs.add(new BasicNameValuePair("biz_type", templateCode));
		nameValuePairs.add(new BasicNameValuePair("bizdata", placeholder));
		// Builds a comma-joined list that always ends with a trailing comma. Server paths are kept
		// whole, and local paths are reduced to their file name.
		String docs = "";
		if (imagePaths != null&& imagePaths.size() > 0) {
			for (int k = 0; k < imagePaths.size(); k++) {
				if (imagePaths.get(k).indexOf("DocLib") > -1) {
					docs += imagePaths.get(k) + ",";
				} else {
					docs += imagePaths.get(k).substring(imagePaths.get(k).lastIndexOf("/") + 1) + ",";
				}
			}
		}
		nameValuePairs.add(new BasicNameValuePair("doclist", "{\"doclist\":\t\"" + docs + "\"}"));
		// Joins every pair as name=value& with values concatenated as they are, leaving a trailing
		// "&". The result is stored as the row's des.
		String params = "";
		BasicNameValuePair nameValuePair;
		for (NameValuePair nameobj : nameValuePairs) {
			nameValuePair = (BasicNameValuePair) nameobj;
			params = params + nameValuePair.getName() + "="
					+ nameValuePair.getValue() + "&";
		}
		// n_mark and nid both use titleText. n_mark is the key for the replace step below.
		Listitem mFankui = new Listitem();
		mFankui.nid = titleText;
		mFankui.n_mark = titleText;
		mFankui.des = params;
		mFankui.shangjia = createTime;
		mFankui.img_list_1 = docs;
		mFankui.list_type = "des";
		mFankui.other3 = templateCode;
		mFankui.other = "false";
		mFankui.ishead = "0";
		mFankui.show_type = templateCode;
		mFankui.title = placeholder;
		mFankui.user = PrefsUtil.getString("usernameid");

		// If a row with this n_mark exists, it is deleted before inserting, so each mark has at
		// most one row. Insert failures are only logged, and the method still reports success.
		boolean res = DatabaseManager.getInstance().count("listitemfa", "n_mark=" + DatabaseUtils.sqlEscapeString(mFankui.n_mark)) > 0;
		if (res) {
			DatabaseManager.getInstance().delete("listitemfa", "n_mark=?",new String[] { mFankui.n_mark });
			try {
				DatabaseManager.getInstance().insert(mFankui, "listitemfa");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				DatabaseManager.getInstance().insert(mFankui, "listitemfa");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Both uploads start only after the row is written, and they run on their own threads.
		InfoUploadThread mInfoUploadThread = new InfoUploadThread(ShareApplication.instance, "");
		mInfoUploadThread.start();
		ImageUploadThread mImageUploadThread = new ImageUploadThread(ShareApplication.instance, "");
		mImageUploadThread.start();

		ToastUtil.show("保存完成");
		return true;
	}

	/**
	 * Writes back the snapshot taken in onSaveInstanceState. expenseText is restored from
	 * BIZ_SUB_AMOUNT, which holds the displayed standard.
	 */
	@Override
	public void onRestoreData() {
		participantText.setText(itemNew.BIZ_PARTICIPANT);
		startTime.setText(itemNew.BIZ_DATE_STR);
		dayCountEdit.setText(itemNew.BIZ_NUMS);
		expenseText.setText(itemNew.BIZ_SUB_AMOUNT);
		currencyText.setText(itemNew.ClaimCurrency);
		remarkText.setText(itemNew.Remark);
		amountEdit.setText(DecimalFormatUtil.formatDecimal(itemNew.ExpenseAmount));
		bankCardEdit.setText(itemNew.BankCard);
		businessTime.setText(itemNew.ExpenseTimeStr);
		sellerText.setText(itemNew.ExpenseSupplier);
		photoAdapter = new PhotoGridAdapter(getActivity());
		photoGrid.setAdapter(photoAdapter);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The values are kept in the itemNew field, not written to outState here, before the base
		// class saves its own state.
		itemNew = new FkbItem();
		itemNew.BIZ_PARTICIPANT = participantText.getText().toString().trim();
		itemNew.BIZ_DATE_STR = startTime.getText().toString().trim();
		itemNew.BIZ_NUMS = dayCountEdit.getText().toString().trim();
		itemNew.BIZ_SUB_AMOUNT = expenseText.getText().toString().trim();
		itemNew.ClaimCurrency = currencyText.getText().toString().trim();
		itemNew.ExpenseAmount = amountEdit.getText().toString().trim();
		itemNew.BankCard = bankCardEdit.getText().toString().trim();
		itemNew.ExpenseTimeStr = businessTime.getText().toString().trim();
		itemNew.ExpenseSupplier = sellerText.getText().toString().trim();
		itemNew.Remark = remarkText.getText().toString();
		super.onSaveInstanceState(outState);

	}

	@Override
	public void onOtherClick(View v) {
		// Supplier and participant open Kaizhi_beizhu with the current text. The request codes 121
		// and 122 must match the cases in onSubActivityResult.
		Intent intent;
		switch (v.getId()) {
		case R.id.article_edittext_w:
			intent = new Intent();
			intent.setClass(getActivity(), Kaizhi_beizhu.class);
			intent.putExtra("code", "121");
			intent.putExtra("des", supplierText.getText().toString());
			startActivityForResult(intent, 121);
			break;
		case R.id.article_edittext_1:
			intent = new Intent();
			intent.setClass(getActivity(), Kaizhi_beizhu.class);
			intent.putExtra("code", "122");
			intent.putExtra("des", participantText.getText().toString());
			startActivityForResult(intent, 122);
			break;
		case R.id.article_coin_view:
			dialogBuilder = new AlertDialog.Builder(getActivity());
			dialogBuilder.setTitle("选择币种");
			CoinLogoAdapter adapter = new CoinLogoAdapter(getActivity(), coinNames,coinLogos);
			dialogBuilder.setAdapter(adapter,new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int position) {
					currencyText.setText(coinNames[position]);
					String image_url = PrefsUtil.getString("usermyurl") + "/" + coinLogos[position];
					ShareApplication.imageLoader.displayImage(image_url,coinImage);

					// 根据币种获取标准额度
					try {
						String standardCost = DatabaseManager.getInstance().queryValue(
								"APPSTANDARDModel",
								"STANDARD_EXPENSE",
								"TEMPLATE_ID=? and ClaimCurrency=?",
								new String[] { templateCode,
										currencyText.getText().toString() });
						// Unlike onInitData and fillClient, this lookup also requires isEmployee,
						// so non-employees always see "-无-" after changing currency.
						if (standardCost.length() > 1&& isEmployee) {
							expenseText.setText(standardCost);
							hasStandardExpense = true;
						} else {
							hasStandardExpense = false;
							expenseText.setText("-无-");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			dialog = dialogBuilder.create();
			dialog.show();
			break;
		}
	}

	@Override
	public void onSubActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result leaves the field unchanged. Code 104 also sets affairId, which canSave
		// sends as BIZ_CLASS_ID.
		switch (requestCode) {
		case 121:
			if (data != null) {
				supplierText.setText(data.getStringExtra("des"));
			}
			break;
		case 122:
			if (data != null) {
				participantText.setText(data.getStringExtra("des"));
			}
			break;
		case 104:
			if (data != null) {
				mAffairTv.setText(data.getStringExtra("traffic"));
				affairId = data.getStringExtra("trafficId");
			}
			break;
		}
	}

}
