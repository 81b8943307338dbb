/*
 * Records one travel-style expense line: origin, destination city, date range, days, standard
 * rate, deduction, currency and amount. Picking a destination or a currency looks up a standard
 * rate in the local APPSTANDARDModel table, keyed by city, currency and template. When a rate is
 * found for a personnel form, the amount is computed as standard × days − deduction and the amount
 * field is locked. canSave validates the form, builds a JSON record and a query-style string,
 * stores them as a row in listitemfa, and starts the info and image upload threads.
 * setupShengpiMode fills the form from a passed FkbItem, and onSaveInstanceState and onDataLoaded
 * copy field values to and from fkbItem.
 */
package com.minetia.main.kaizhiliusui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.minetia.bean.FkbItem;
import com.minetia.entity.DecimalFormatUtil;
import com.minetia.entity.MinetiaApplication;
import com.minetia.part_activiy.CityListActivity;
import com.minetia.part_asynctask.ImageUploadThread;
import com.minetia.part_asynctask.InfoUploadThread;
import com.minetia.part_ui.LeftOrRightActivity;
import com.minetia.shunyu.R;
import com.minetia.view.EditTextWithDelete;
import com.minetia.image.ImageOptions;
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

public class ExpenseRecordFragment extends Kaizhi_BaseFragment18{
	private View timeFromLayout;
	private View timeToLayout;
	private EditText fromLocationEdit;
	public TextView cityToText;
	private EditText daysEdit;
	private EditText deductionEdit;
	boolean standardLoaded = false;
	boolean amountEdited = false;
	/**
	 * Starts as the current date-time when the fragment is created. setupShengpiMode replaces it
	 * with the item's creation time, and canSave writes it as CREAT_TIME_STR and as the row's
	 * shangjia.
	 */
	private String createTime = MinetiaApplication.getDateTimeChinese();

	@Override
	public void onActivityResultExtra(int requestCode, int resultCode, android.content.Intent data) {
		// Request 1001 comes from the city picker that onViewClicked starts; codes 101 and 104
		// only copy the returned extras into their views.
		switch (requestCode) {
		case 101:
			if (data == null) {
				return;
			}
			cityText.setText(data.getStringExtra("cityname"));
			break;
		case 104:
			if (data != null) {
				mAffairTv.setText(data.getStringExtra("traffic"));
				bizClassId = data.getStringExtra("trafficId");
			}
			break;
		case 1001:
			if (data == null) {
				return;
			}
			// itemCode keeps the picked city so that a later currency change in onViewClicked can
			// repeat the lookup with the new currency.
			itemCode = data.getStringExtra("cityname");
			cityToText.setText(data.getStringExtra("cityname"));
			if (isPersonnel) {
				try {
					// The lookup uses the picked city, the currency currently shown and the
					// template code. Any exception from the query or the length check is printed,
					// and the views are left as they were.
					String newStandard = DatabaseManager.getInstance().queryValue("APPSTANDARDModel", "STANDARD_EXPENSE",
									"LOCAL_NAME=? and ClaimCurrency=? and TEMPLATE_ID=?",
									new String[] { data.getStringExtra("cityname"), coinText.getText().toString(),templateCode});
					// A result of one character or fewer counts as no standard. standardFound is
					// set before recalculateAmount is called because that method does nothing
					// while it is false.
					if (newStandard.length() > 1 && isPersonnel) {
						standardText.setText(newStandard);
						standardFound = true;
						recalculateAmount();
						// With a standard the amount is derived, so the field stops taking focus
						// and the deduction row is shown. The else branch reverses this so the
						// amount can be typed by hand.
						amountEdit.setFocusableInTouchMode(false);
						amountEdit.setFocusable(false);
						rootView.findViewById(R.id.article_jiankou).setVisibility(View.VISIBLE);
					} else {
						standardFound = false;
						standardText.setText("-无-");
						amountEdit.setFocusableInTouchMode(true);
						amountEdit.setFocusable(true);
						rootView.findViewById(R.id.article_jiankou).setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// For non-personnel forms the standard shows "-无-", and standardFound keeps
				// whatever value it had.
				standardText.setText("-无-");
			}
			break;
		}
	}

	@Override
	public void onViewClicked(View v) {
		switch (v.getId()) {
		case R.id.article_coin_view:
			// Builds a currency list dialog from coinNames and coinLogos, which are read by the
			// same index.
			dialogBuilder = new AlertDialog.Builder(getActivity());
			dialogBuilder.setTitle("选择币种");
			CoinAdapter adapter = new CoinAdapter(getActivity(), coinNames, coinLogos);
			DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					coinText.setText(coinNames[which]);
					// Each logo URL is the stored usermyurl base, a slash, and the logo name at
					// the chosen index.
					String url = PrefsUtil.getString("usermyurl") + "/" + coinLogos[which];
					ShareApplication.imageLoader.displayImage(url, coinImage);
					try {
						// Repeats the standard lookup with itemCode, the last destination set by
						// the city picker or by setupShengpiMode, together with the newly chosen
						// currency.
						String newStandard = DatabaseManager.getInstance().queryValue("APPSTANDARDModel", "STANDARD_EXPENSE",
										"LOCAL_NAME=? and ClaimCurrency=? and TEMPLATE_ID=?",
										new String[] { itemCode, coinText.getText().toString(),templateCode});
						if (newStandard.length() > 1 && isPersonnel) {
							standardText.setText(newStandard);
							standardFound = true;
							amountEdit.setFocusableInTouchMode(false);
							amountEdit.setFocusable(false);
							rootView.findViewById(R.id.article_jiankou).setVisibility(View.VISIBLE);
							recalculateAmount();
						} else {
							standardFound = false;
							amountEdit.setFocusableInTouchMode(true);
							amountEdit.setFocusable(true);
							rootView.findViewById(R.id.article_jiankou).setVisibility(View.GONE);
							standardText.setText("-无-");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			dialogBuilder.setAdapter(adapter, dialogListener);
			dialog = dialogBuilder.create();
			dialog.show();
			break;
		case R.id.article_city_view_2:
			Intent intent = new Intent();
			intent.setClass(getActivity(), CityListActivity.class);
			// The result comes back to onActivityResultExtra under request code 1001.
			startActivityForResult(intent, 1001);
			break;
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		deductionEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus a "0.00" placeholder is cleared so typing starts from empty. On losing
				// focus, empty text becomes "0.00" and any other text is passed through
				// DecimalFormatUtil.formatDecimal.
				if (hasFocus) {
					if (!deductionEdit.getText().toString().equals("0.00")) {
						return;
					}
					deductionEdit.setText("");
				} else {
					String string = deductionEdit.getText().toString();
					if (string.equals("")) {
						deductionEdit.setText("0.00");
						return;
					}
					String formatDecimal = DecimalFormatUtil.formatDecimal(deductionEdit.getText().toString());
					deductionEdit.setText(formatDecimal);
				}
			}
		});
		daysEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					return;
				}
				String deductionText = deductionEdit.getText().toString();
				if (deductionText.equals("")) {
					deductionEdit.setText("1");
				}
			}
		});
		deductionEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Before the deduction text is checked, the amount text is trimmed of its last
				// character if it contains a second dot.
				if (amountEdit.getText().toString().contains(".")) {
					int firstpoint = amountEdit.getText().toString().indexOf(".");
					int lastpoint = amountEdit.getText().toString().indexOf(".", firstpoint + 1);
					if (lastpoint > 0) {
						String make = amountEdit.getText().toString()
								.substring(0, amountEdit.getText().toString().length() - 1);
						amountEdit.setText(make);
						amountEdit.setSelection(amountEdit.getText().toString().length());
					}
				}
				if (s.toString().contains(".")) {
					// Counts the digits after the dot. For "12.345" that is 6 − 1 − 2 = 3, which
					// is over 2, so the text is cut to "12.34" and the cursor moves to the end.
					// setText here fires this watcher again with the shortened text.
					int make = s.length() - 1 - s.toString().indexOf(".");
					if (make > 2) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						deductionEdit.setText(s);
						deductionEdit.setSelection(s.length());
					}
				}
				// Only text that is exactly "." matches; it becomes "0." with the cursor after the
				// dot.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					deductionEdit.setText(s);
					deductionEdit.setSelection(2);
				}
				// A leading zero must be followed by a dot, so "05" collapses back to "0".
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						deductionEdit.setText(s.subSequence(0, 1));
						deductionEdit.setSelection(1);
						return;
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Runs after every deduction edit, including the corrections made above, so the
			// computed amount follows the deduction.
			public void afterTextChanged(Editable s) {
				recalculateAmount();
			}
		});
		
		daysEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every change to the day count recomputes the amount when a standard is in
				// effect.
				recalculateAmount();
			}
		});
		
		amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// Same placeholder handling as the deduction field: "0.00" is cleared on focus,
				// and on blur the text is restored or formatted.
				if (hasFocus) {
					if (!amountEdit.getText().toString().equals("0.00")) {
						return;
					}
					amountEdit.setText("");
				} else {
					if (amountEdit.getText().toString().equals("")) {
						amountEdit.setText("0.00");
						return;
					}
					String formatDecimal = DecimalFormatUtil.formatDecimal(amountEdit.getText().toString());
					amountEdit.setText(formatDecimal);
				}
			}
		});
		amountEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Applies the same two-decimal, leading-dot and leading-zero cleanup as the
				// deduction watcher. Unlike that watcher, it does not recalculate, so a hand-typed
				// amount is kept.
				if (s.toString().contains(".")) {
					int make = s.length() - 1 - s.toString().indexOf(".");
					if (make > 2) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						amountEdit.setText(s);
						amountEdit.setSelection(s.length());
					}
				}
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					amountEdit.setText(s);
					amountEdit.setSelection(2);
				}
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						amountEdit.setText(s.subSequence(0, 1));
						amountEdit.setSelection(1);
						return;
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onBindViews() {
		// The template code from the biz_type argument keys the standard lookups and is saved as
		// BIZ_CATEGORY.
		templateCode = arguments.getString("biz_type");
		imageLoader = ImageLoader.getInstance();
		imageOptions = ImageOptions.createDisplayOptions();
		daysEdit = (EditText) rootView.findViewById(R.id.article_how_many_days_text);
		// The phone input type gives the day count a numeric keypad.
		daysEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		standardText = (TextView) rootView.findViewById(R.id.article_standard_text);
		deductionEdit = (EditText) rootView.findViewById(R.id.article_jiankou_text);
		timeFromLayout = rootView.findViewById(R.id.article_timeview_1);
		timeToLayout = rootView.findViewById(R.id.article_timeview_2);

		startTimeText = (TextView) rootView.findViewById(R.id.article_timeview_1_text);
		endTimeText = (TextView) rootView.findViewById(R.id.article_timeview_2_text);

		fromLocationEdit = (EditText) rootView.findViewById(R.id.article_edittext_1);
		cityToText = (TextView) rootView.findViewById(R.id.article_city_text_2);
		rootView.findViewById(R.id.article_city_view_2).setOnClickListener(this);
		timeFromLayout.setOnClickListener(this);
		timeToLayout.setOnClickListener(this);

		// Builds the record id from the template code, "_YODOO_", the current date and time, and
		// the user id. canSave uses it as DETAIL_MOBILE_ID and as the listitemfa key, and
		// setupShengpiMode replaces it with the item's own id.
		formCode = templateCode + "_YODOO_"+ MinetiaApplication.getDate() + "_" + MinetiaApplication.getTime()+ PrefsUtil.getString("usernameid");
		imagePaths = new ArrayList<String>();

		daysEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {
				recalculateAmount();
			}
		});
		
		SpannableString ss = new SpannableString("请输入"); 
		// The hint's size comes from startTimeText.getTextSize(), which is in pixels, so the span
		// is created with dip set to false.
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(Float.valueOf(startTimeText.getTextSize()).intValue(),false); 
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		daysEdit.setGravity(Gravity.CENTER_VERTICAL);
		daysEdit.setHint(new SpannedString(ss));
	}

	/**
	 * Writes back the values that onSaveInstanceState copied into fkbItem. BIZ_SUB_AMOUNT carries
	 * the standard text; the deduction field and standardFound are not restored here.
	 */
	@Override
	public void onDataLoaded() {
		fromLocationEdit.setText(fkbItem.BIZ_LOCATION_FROM);
		cityToText.setText(fkbItem.BIZ_LOCATION_TO);
		startTimeText.setText(fkbItem.BIZ_DATE_FROM_STR);
		endTimeText.setText(fkbItem.BIZ_DATE_TO_STR);
		daysEdit.setText(fkbItem.BIZ_NUMS);
		standardText.setText(fkbItem.BIZ_SUB_AMOUNT);
		coinText.setText(fkbItem.ClaimCurrency);
		remarkText.setText(fkbItem.Remark);
		amountEdit.setText(DecimalFormatUtil.formatDecimal(fkbItem.ExpenseAmount));
		bankCardEdit.setText(fkbItem.BankCard);
		businessTimeText.setText(fkbItem.ExpenseTimeStr);
		sellerText.setText(fkbItem.ExpenseSupplier);
		photoAdapter = new PhotoGridAdapter(getActivity());
		imageGrid.setAdapter(photoAdapter);
	}

	@Override
	public void setupKaizhiMode() {
		// A new record starts with no attachments, so the attachment count shows 0.
		imagePaths = new ArrayList<String>();
		photoAdapter = new PhotoGridAdapter(getActivity());
		imageGrid.setAdapter(photoAdapter);
		attachmentCountText.setText("" + imagePaths.size());
		try {
			// The first lookup for a new record uses localCode and the fixed currency "CNY". Its
			// else branch does not change the amount field's focusability.
			String newStandard = DatabaseManager
					.getInstance()
					.queryValue("APPSTANDARDModel",
							"STANDARD_EXPENSE",
							"LOCAL_NAME=? and ClaimCurrency=? and TEMPLATE_ID=?",
							new String[] { localCode,"CNY", templateCode});
			if (newStandard.length() > 1 && isPersonnel) {
				standardText.setText(newStandard);
				standardFound = true;
				amountEdit.setFocusableInTouchMode(false);
				amountEdit.setFocusable(false);
				rootView.findViewById(R.id.article_jiankou).setVisibility(View.VISIBLE);
			} else {
				standardFound = false;
				standardText.setText("-无-");
				rootView.findViewById(R.id.article_jiankou).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setupShengpiMode() {
		// The item comes from the "item" argument and is assigned before the base setupShengpiMode
		// runs.
		currentItem = (FkbItem) arguments.getSerializable("item");
		super.setupShengpiMode();

		// Reusing the item's id and creation time means a later canSave matches the existing
		// listitemfa row and replaces it.
		formCode = currentItem.DETAIL_MOBILE_ID;
		createTime = currentItem.CREAT_TIME_STR;
		imagePaths = new ArrayList<String>();
		// A DOC_PATHS value of five characters or fewer is treated as having no attachments.
		// Entries containing "DocLib" are kept as they are; any other entry is a file name
		// resolved under external storage's cache_dir. For example, "a.jpg" becomes
		// <external>/<cache_dir>/a.jpg, and canSave strips it back to "a.jpg".
		if (currentItem.DOC_PATHS.length() > 5) {
			String[] split = currentItem.DOC_PATHS.split(",");
			for (String imagePath : split) {
				if (!imagePath.equals("")) {
					if (imagePath.contains("DocLib")) {
						imagePaths.add(imagePath);
					} else {
						imagePaths.add(Environment.getExternalStorageDirectory() + "/"
								+ getResources().getString(R.string.cache_dir) + "/" + imagePath);
					}
				}
			}
		}
		// Sets itemCode to the stored destination so that the lookup below and any later currency
		// change use it.
		itemCode = currentItem.BIZ_LOCATION_TO;
		fromLocationEdit.setText(currentItem.BIZ_LOCATION_FROM);
		cityToText.setText(currentItem.BIZ_LOCATION_TO);
		startTimeText.setText(currentItem.BIZ_DATE_FROM_STR);
		endTimeText.setText(currentItem.BIZ_DATE_TO_STR);
		daysEdit.setText(currentItem.BIZ_NUMS);
		try {
			String newStandard = DatabaseManager
					.getInstance()
					.queryValue("APPSTANDARDModel",
							"STANDARD_EXPENSE",
							"LOCAL_NAME=? and ClaimCurrency=? and TEMPLATE_ID=?",
							new String[] { itemCode, currentItem.ClaimCurrency,templateCode});
			if (newStandard.length() > 1 && isPersonnel) {
				standardText.setText(newStandard);
				standardFound = true;
				amountEdit.setFocusableInTouchMode(false);
				amountEdit.setFocusable(false);
				rootView.findViewById(R.id.article_jiankou).setVisibility(View.VISIBLE); /*扣减*/
			} else {
				standardFound = false;
				rootView.findViewById(R.id.article_jiankou).setVisibility(View.GONE); /*扣减*/
				standardText.setText("-无-");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		coinText.setText(currentItem.ClaimCurrency);
		// Shows the logo of every currency name that equals the item's ClaimCurrency.
		for (int i = 0; i < coinNames.length; i++) {
			if (coinNames[i].equals(currentItem.ClaimCurrency)) {
				String imageUrl = PrefsUtil.getString("usermyurl") + "/" + coinLogos[i];
				ShareApplication.imageLoader.displayImage(imageUrl, coinImage);
			}
		}
		deductionEdit.setText(currentItem.BIZ_EXPENSE_SUB);
		bankCardEdit.setText(currentItem.BankCard);
		businessTimeText.setText(currentItem.ExpenseTimeStr);
		sellerText.setText(currentItem.ExpenseSupplier);
		remarkText.setText(currentItem.Remark);
		amountEdit.setText(DecimalFormatUtil.formatDecimal(currentItem.ExpenseAmount));
		attachmentCountText.setText(""+imagePaths.size());
		photoAdapter = new PhotoGridAdapter(getActivity());
		imageGrid.setAdapter(photoAdapter);
		if (currentItem != null) {
			// A record whose status is "1" has its text fields made read-only, and the save button
			// label is set to "再记一笔".
			if (currentItem.R_RECORD_STATUS.equals("1")) {
				fromLocationEdit.setKeyListener(null);
				daysEdit.setKeyListener(null);
				((EditTextWithDelete) fromLocationEdit).disableDelete();
				deductionEdit.setKeyListener(null);
				amountEdit.setKeyListener(null);
				((TextView) rootView.findViewById(R.id.btn_baocun_zailai)).setText("再记一笔");
				((EditTextWithDelete) deductionEdit).disableDelete();
			}
		}
		// In approval mode the same fields are locked whatever the record status. The "typemark"
		// argument must be present.
		if (arguments.getString("typemark").equals("shengpi")) {
			fromLocationEdit.setKeyListener(null);
			deductionEdit.setKeyListener(null);
			daysEdit.setKeyListener(null);
			amountEdit.setKeyListener(null);
			((EditTextWithDelete) fromLocationEdit).disableDelete();
			((EditTextWithDelete) deductionEdit).disableDelete();
		}
	}

	/**
	 * 保存数据
	 * @return true表示已保存到数据库，false表示未保存到数据库
	 * */
	@Override
	public boolean canSave() {
		//报销人客户不可为空
		boolean flag = !startTimeText.getText().toString().trim().equals("")
				&& !endTimeText.getText().toString().trim().equals("")
				&& !daysEdit.getText().toString().trim().equals("")
				&& !cityToText.getText().toString().trim().equals("")
				&& !amountEdit.getText().toString().trim().equals("")
				&& !(isMarketing == true && TextUtils.isEmpty(clientText.getText()))
				&& !TextUtils.isEmpty(mAffairTv.getText());
		// Required fields are the start and end times, day count, destination, amount, expense
		// type, and the client when isMarketing is true. The first missing one stops the save with
		// one shared message.
		String msg = "请将必填信息填写完整";
		if (!flag) {
			ToastUtil.show(msg);
			return false;
		}
		msg = "必须是有效的金额数字";
		// The amount must parse as a float greater than zero; text that does not parse gets the
		// "valid number" message instead.
		try {
			if (Float.parseFloat(amountEdit.getText().toString().trim()) < 0
					|| Float.parseFloat(amountEdit.getText().toString().trim()) == 0) {
				ToastUtil.show("金额必须大于0");
				return false;
			}
		} catch (NumberFormatException e) {
			ToastUtil.show(msg);
			return false;
		}
		// The return time must be later than the start time as judged by
		// LeftOrRightActivity.isDateAfterCn, which takes the later date first.
		flag = LeftOrRightActivity.isDateAfterCn(endTimeText.getText().toString().trim(), startTimeText.getText()
				.toString().trim());
		msg = "返程时间必须大于出发时间";
		if (!flag) {
			ToastUtil.show(msg);
			return false;
		}
		// The map becomes the JSON business record. The "-无-" placeholder is stored as standard
		// "0", and every save writes R_RECORD_STATUS as "0".
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("DETAIL_MOBILE_ID", formCode);
		map.put("CREAT_TIME_STR", createTime);
		map.put("CREAT_USER", PrefsUtil.getString("usernameid"));
		map.put("LegalUnitID", getResources().getString(R.string.pid));
		map.put("active_uid", PrefsUtil.getString("usernameudid"));
		map.put("BIZ_CATEGORY", templateCode);
		map.put("BIZ_CATEGORY_NAME", arguments.getString("biz_type_name"));
		map.put("Remark", remarkText.getText().toString());
		map.put("R_RECORD_STATUS", "0");
		map.put("BIZ_LOCATION_FROM", fromLocationEdit.getText().toString().trim());
		map.put("BIZ_LOCATION_TO", cityToText.getText().toString().trim());
		map.put("BIZ_DATE_FROM_STR", startTimeText.getText().toString().trim());
		map.put("BIZ_DATE_TO_STR", endTimeText.getText().toString().trim());
		map.put("BIZ_NUMS", daysEdit.getText().toString().trim());
		map.put("STANDARD_EXPENSE", standardText.getText().toString().equals("-无-") ? "0": ""+standardText.getText().toString());
		map.put("BIZ_EXPENSE_SUB", deductionEdit.getText().toString()+"");
		map.put("ClaimCurrency", coinText.getText().toString().trim());
		map.put("ExpenseAmount", amountEdit.getText().toString().trim());
		map.put("BankCard", bankCardEdit.getText().toString().trim());
		map.put("ExpenseTimeStr", businessTimeText.getText().toString().trim());
		map.put("ExpenseSupplier", sellerText.getText().toString().trim());
		map.put("BIZ_CLASS_ID",bizClassId);//费用id
		map.put("BIZ_CLASS_NAME",mAffairTv.getText().toString());//费用名称
		map.put("BIZ_CUSTOMER_ID",customerId);//客户id
		map.put("BIZ_CUSTOMER_NAME", customerName);//客户名称
		// This JSON text is sent as the bizdata parameter and also stored as the row's title.
		String valueUnused = new JSONObject(map).toString();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", PrefsUtil.getString("usernameid")));
		params.add(new BasicNameValuePair("pws", PrefsUtil.getString("usernamepws")));
		params.add(new BasicNameValuePair("DETAIL_MOBILE_ID", templateCode+"_YODOO_"+formCode));
		params.add(new BasicNameValuePair("action_type", "upload"));
		params.add(new BasicNameValuePair("active_uid", PrefsUtil.getString("usernameudid")));
		params.add(new BasicNameValuePair("biz_type", templateCode));
		params.add(new BasicNameValuePair("bizdata", valueUnused));
		// Each attachment adds either its full DocLib path or just its file name, each followed by
		// a comma. For example, [/sd/cache/a.jpg, DocLib/b.jpg] gives "a.jpg,DocLib/b.jpg,".
		String images = "";
		if (imagePaths != null && imagePaths.size() > 0) {
			for (int i = 0; i < imagePaths.size(); i++) {
				if (imagePaths.get(i).indexOf("DocLib") > -1) {
					images += imagePaths.get(i) + ",";
				} else {
					images += imagePaths.get(i).substring(imagePaths.get(i).lastIndexOf("/") + 1) + ",";
				}
			}
		}

		params.add(new BasicNameValuePair("doclist", "{\"doclist\":"+"\t\""+images+"\"}"));
		// Joins every parameter as name=value& in list order, leaving a trailing "&". Values are
		// added as they are, and the result is stored as the row's des.
		String http = "";
		for (NameValuePair para : params) {
			http += ((BasicNameValuePair) para).getName() + "=" + ((BasicNameValuePair) para).getValue() + "&";
		}
		//以下保存到数据库
		Listitem l = new Listitem();
		// nid and n_mark both hold formCode; n_mark is the key used below to find an earlier copy.
		l.nid = formCode;
		l.n_mark = formCode;
		l.shangjia = createTime;
		l.des = http;
		l.img_list_1 = images;
		l.list_type = "des";
		l.other = "false";
		l.other3 = templateCode;
		l.ishead = "0";
		l.show_type = templateCode;
		l.title = valueUnused;
		l.user = PrefsUtil.getString("usernameid");
		// If a row with this n_mark exists, it is deleted before the insert, so saving again
		// replaces the row instead of adding a second one. An insert failure is only printed, and
		// canSave still goes on to return true.
		long i = DatabaseManager.getInstance().count("listitemfa", "n_mark='" + l.n_mark + "'");

		if (i > 0L) {
			DatabaseManager.getInstance().delete("listitemfa", "n_mark=?", new String[] { l.n_mark });
			try {
				DatabaseManager.getInstance().insert(l, "listitemfa");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				DatabaseManager.getInstance().insert(l, "listitemfa");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Both upload threads start with the application context. canSave returns as soon as they
		// are started, without waiting for either.
		InfoUploadThread infoUploadThread = new InfoUploadThread(ShareApplication.instance, "");
		infoUploadThread.start();
		
		ImageUploadThread imageUploadThread = new ImageUploadThread(ShareApplication.instance, "");
		imageUploadThread.start();
		
		msg = "保存完成";
		ToastUtil.show(msg);
		
		return true;
	}

	/**
	 * Does nothing unless standardFound is true. Standard 200, days 3 and deduction 50 give 200 ×
	 * 3 − 50 = 550. An empty deduction counts as 0, giving 600. An empty day count gives
	 * −deduction, for example −50, or 0 when both fields are empty. The result goes through
	 * DecimalFormatUtil.formatDecimal.
	 */
	public void recalculateAmount(){
		//数据错误检测：天数与减扣额模块为空处理
		try {
			if(standardFound && !deductionEdit.getText().toString().trim().equals("") && !daysEdit.getText().toString().trim().equals("")){
				double amount = Double.parseDouble(deductionEdit.getText().toString().trim());
				double standard = Double.parseDouble(standardText.getText().toString().trim());
				double days = Double.parseDouble(daysEdit.getText().toString().trim());
				amountEdit.setText(DecimalFormatUtil.formatDecimal(standard * days - amount + ""));
			}
			else if(standardFound){
				//减扣额为空情况
				if(deductionEdit.getText().toString().trim().equals("") && !daysEdit.getText().toString().trim().equals("")){
					double standard = Double.parseDouble(standardText.getText().toString().trim());
					double days = Double.parseDouble(daysEdit.getText().toString().trim());
					amountEdit.setText(DecimalFormatUtil.formatDecimal(standard * days - 0 + ""));
				}
				//天数为空情况
				if(daysEdit.getText().toString().trim().equals("")){
					double amount = deductionEdit.getText().toString().trim().equals("") ? 0 : Double.parseDouble(deductionEdit.getText().toString().trim());
					double standard = Double.parseDouble(standardText.getText().toString().trim());
					amountEdit.setText(DecimalFormatUtil.formatDecimal(standard * 0 - amount + ""));
				}
			}
		} catch (NumberFormatException e) {
			// A value that is not a number leaves the amount as it is.
		}
	}
	
	/**
	 * Copies the current field values into a new fkbItem before the base class saves state, so
	 * that onDataLoaded can put them back. The deduction and the expense type id are not copied.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		fkbItem = new FkbItem();
		fkbItem.BIZ_LOCATION_FROM = 
				(fromLocationEdit.getText().toString().trim());
		fkbItem.BIZ_LOCATION_TO = 
				(cityToText.getText().toString().trim());
		fkbItem.BIZ_DATE_FROM_STR = 
				(startTimeText.getText().toString().trim());
		fkbItem.BIZ_DATE_TO_STR = 
				(endTimeText.getText().toString().trim());
		fkbItem.BIZ_NUMS = (daysEdit.getText().toString().trim());
		fkbItem.BIZ_SUB_AMOUNT = (standardText.getText().toString().trim());
		fkbItem.ClaimCurrency = (coinText.getText().toString().trim());
		fkbItem.ExpenseAmount = (amountEdit.getText().toString().trim());
		fkbItem.BankCard = (bankCardEdit.getText().toString().trim());
		fkbItem.ExpenseTimeStr = 
				(businessTimeText.getText().toString().trim());
		fkbItem.ExpenseSupplier = (sellerText.getText().toString().trim());
		fkbItem.Remark = remarkText.getText().toString();
		super.onSaveInstanceState(outState);
	}
}
