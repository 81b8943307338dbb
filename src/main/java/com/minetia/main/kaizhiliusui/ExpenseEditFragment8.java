/*
 * Runs the edit screen for one expense record with a person, supplier, date range, currency,
 * amount, bank card, seller and remark. onInitData binds the views and builds a new local id. When
 * an existing record is edited, fillClient fills the fields from the serialized "item" argument.
 * bindViews keeps the amount field in a two-decimal form. canSave checks the input, stores the
 * record as a row in the local "listitemfa" table, replacing any row with the same id, and then
 * starts the upload threads. onSaveInstanceState copies the fields into itemNew, and onRestoreData
 * writes them back.
 */
package com.minetia.main.kaizhiliusui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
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
import com.minetia.view.EditTextWithDelete;
import com.nostra13.universalimageloader.core.ImageLoader;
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

public class ExpenseEditFragment8 extends Kaizhi_BaseFragmentDate {
	private View startTimeLayout, endTimeLayout;
	private EditText userEdit, supplierEdit, daysEdit;
	boolean isCreate = false;
	/**
	 * Holds the time the fragment was created by default; fillClient replaces it with the item's
	 * creation time, so an edited record keeps its original timestamp.
	 */
	private String createData = MinetiaApplication
			.getDateTimeChinese();

	@Override
	public void onSubActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request 104 returns the chosen category, with its name under "traffic" and its id under
		// "trafficId"; affairId is later saved as BIZ_CLASS_ID. A null intent keeps the previous
		// choice.
		switch (requestCode) {
		case 104:
			if (data != null) {
				mAffairTv.setText(data.getStringExtra("traffic"));
				affairId = data.getStringExtra("trafficId");
			}
			break;
		}
	}

	@Override
	public void onOtherClick(View view) {
		switch (view.getId()) {

		case R.id.article_coin_view:
			dialogBuilder = new AlertDialog.Builder(getActivity());
			dialogBuilder.setTitle("选择币种");
			// coinNames and coinLogos are parallel arrays, so the clicked index `which` picks both
			// the name and its logo file.
			CoinLogoAdapter adapter = new CoinLogoAdapter(getActivity(),
					coinNames, coinLogos);
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					currencyText.setText(coinNames[which]);
					// Builds the logo URL from the stored "usermyurl" base, a slash and the logo
					// file name.
					String coinLogoName = PrefsUtil.getString("usermyurl")+"/" + coinLogos[which];
					ShareApplication.imageLoader.displayImage(coinLogoName, coinImage);
				}
			};
			dialogBuilder.setAdapter(adapter, listener);
			dialog = dialogBuilder.create();
			dialog.show();
			break;
		}
	}

	@Override
	public void onRestoreData() {
		// Writes back the snapshot that onSaveInstanceState put in itemNew; the amount is passed
		// through formatDecimal again.
		userEdit.setText(itemNew.BIZ_USER);
		supplierEdit.setText(itemNew.BIZ_SUPPLIER);
		startTime.setText(itemNew.BIZ_DATE_FROM_STR);
		endTime.setText(itemNew.BIZ_DATE_TO_STR);
		currencyText.setText(itemNew.ClaimCurrency);
		remarkText.setText(itemNew.Remark);
		amountEdit.setText(DecimalFormatUtil
				.formatDecimal(itemNew.ExpenseAmount));
		bankCardEdit.setText(itemNew.BankCard);
		businessTime.setText(itemNew.ExpenseTimeStr);
		sellerText.setText(itemNew.ExpenseSupplier);
		
		// A fresh adapter is set here; imagePaths is not part of the snapshot, so attachments are
		// not restored by this method.
		photoAdapter = new PhotoGridAdapter(getActivity());
		photoGrid.setAdapter(photoAdapter);
	}

	@Override
	public void onInitData() {
		// daysEdit 出差天数的editText
		// startTimeLayout 出差开始时间的点击区域
		// startTime 出差开始时间
		// endTimeLayout 结束时间区域
		// endTime 结束时间
		templateCode = arguments.getString("biz_type");
		imageLoader = ImageLoader.getInstance();
		displayOptions = ImageOptions.createDisplayOptions();
		daysEdit = (EditText) contentView
				.findViewById(R.id.article_how_many_days_text);
		startTimeLayout = contentView.findViewById(R.id.article_timeview_1);
		startTime = (TextView) contentView
				.findViewById(R.id.article_timeview_1_text);
		endTimeLayout = contentView.findViewById(R.id.article_timeview_2);
		endTime = (TextView) contentView
				.findViewById(R.id.article_timeview_2_text);
		userEdit = (EditText) contentView.findViewById(R.id.article_edittext_1);
		supplierEdit = (EditText) contentView
				.findViewById(R.id.article_edittext_2);// 消费地点
		startTimeLayout.setOnClickListener(this);
		endTimeLayout.setOnClickListener(this);
		// Builds the local record id; for example, templateCode "T1" gives "T1_YODOO_" + date +
		// "_" + time + user id, with no separator before the user id. fillClient overwrites this
		// id when editing.
		titleText = templateCode + "_YODOO_" + MinetiaApplication.getDate()
				+ "_" + MinetiaApplication.getTime()
				+ PrefsUtil.getString("usernameid");
		imagePaths = new ArrayList<String>();

	}
	
	@Override
	public void initPhotoGrid() {
		// Resets the attachments to an empty list, so the counter shows "0".
		imagePaths = new ArrayList<String>();
		photoAdapter = new PhotoGridAdapter(getActivity());
		photoGrid.setAdapter(photoAdapter);
		attachmentCount.setText("" + imagePaths.size());
	}

	@Override
	public void bindViews() {
		super.bindViews();

		amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// On focus, the placeholder "0.00" is cleared so typing starts fresh, and any
				// other value is kept; on focus loss, an empty field becomes "0.00" and anything
				// else is reformatted.
				if (arg1) {
					if (!amountEdit.getText().toString().equals("0.00"))
						return;
					amountEdit.setText("");
				} else{
					if (amountEdit.getText().toString().equals("")) {
						amountEdit.setText("0.00");
					} else
						amountEdit.setText(DecimalFormatUtil
								.formatDecimal(amountEdit.getText().toString()));
				}
			}
		});

		amountEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 第二个小数点输入时删掉最后一个字符
				if (amountEdit.getText().toString().contains(".")) {
					// Looks for a second dot after the first; if one is found, the last character
					// is dropped, for example "1.2." becomes "1.2". Each setText fires this
					// watcher again with the shorter text.
					if (amountEdit.getText().toString()
							.indexOf(".", amountEdit.getText().toString().indexOf(".") + 1) > 0) {
						amountEdit.setText(amountEdit.getText().toString()
								.substring(0, amountEdit.getText().toString().length() - 1));
						amountEdit.setSelection(amountEdit.getText().toString().length());
					}
				}
				if (s.toString().contains(".")) {
					// Limits the field to two decimals; for "3.456" the dot is at index 1 and
					// 5-1-1=3 > 2, so the text is cut to "3.45" and the cursor moves to the end.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						amountEdit.setText(s);
						amountEdit.setSelection(s.length());
					}
				}
				// A lone "." becomes "0.", with the cursor placed after the dot.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					amountEdit.setText(s);
					amountEdit.setSelection(2);
				}

				// A leading zero may only be followed by a dot; "05" is cut back to "0", and the
				// early return skips further handling.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						amountEdit.setText(s.subSequence(0, 1));
						amountEdit.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void fillClient() {
		item = (FkbItem) arguments.getSerializable("item");
		super.fillClient();
		// Reusing the item's id and creation time makes a save overwrite the same local row
		// (n_mark) instead of adding a new one.
		titleText = item.DETAIL_MOBILE_ID;
		createData = item.CREAT_TIME_STR;
		this.imagePaths = new ArrayList<String>();
		// DOC_PATHS is a comma-separated list that is parsed only when it is longer than 5
		// characters. Entries containing "DocLib" are kept as they are. Other entries are file
		// names resolved under the external-storage cache dir, for example "a.jpg" becomes
		// "<external>/<cache_dir>/a.jpg". Empty segments are skipped.
		if (item.DOC_PATHS.length() > 5) {
			String[] pathArray = item.DOC_PATHS.split(",");
			for (String candidate : pathArray) {
				if (!candidate.equals("")) {
					if ((candidate.contains("DocLib"))) {
						this.imagePaths.add(candidate);
					} else {
						this.imagePaths.add(Environment
								.getExternalStorageDirectory() + "/"
								+ getResources().getString(R.string.cache_dir)
								+ "/" + candidate);
					}
				}
			}
		}
		userEdit.setText(item.BIZ_USER);
		supplierEdit.setText(item.BIZ_SUPPLIER);
		startTime.setText(item.BIZ_DATE_FROM_STR);
		endTime.setText(item.BIZ_DATE_TO_STR);
		currencyText.setText(item.ClaimCurrency);
		
			// Shows the logo whose name matches the stored currency; if no name matches, the
			// current image is left unchanged.
			for (int i = 0; i < coinNames.length; i++) {
				if (coinNames[i].equals(item.ClaimCurrency)) {
					String coinLogoName = PrefsUtil.getString("usermyurl")+"/" + coinLogos[i];
					ShareApplication.imageLoader.displayImage(coinLogoName, coinImage);
				}
			}
		bankCardEdit.setText(item.BankCard);
		businessTime.setText(item.ExpenseTimeStr);
		sellerText.setText(item.ExpenseSupplier);
		remarkText.setText(item.Remark);
		amountEdit.setText(DecimalFormatUtil.formatDecimal(item.ExpenseAmount));

		attachmentCount.setText("" + imagePaths.size());
		photoAdapter = new PhotoGridAdapter(getActivity());
		photoGrid.setAdapter(photoAdapter);
		// A record with status "1" makes the person and supplier fields read-only and relabels the
		// save button "再记一笔".
		if (item != null && item.R_RECORD_STATUS.equals("1")) {
			userEdit.setKeyListener(null);
			supplierEdit.setKeyListener(null);
			((TextView) contentView.findViewById(R.id.btn_baocun_zailai))
					.setText("再记一笔");
			((EditTextWithDelete) userEdit).disableDelete();
			((EditTextWithDelete) supplierEdit).disableDelete();
		}

		// In "shengpi" mode the same two fields are locked, but the button label is left
		// unchanged.
		if (arguments.getString("typemark").equals("shengpi")) {
			userEdit.setKeyListener(null);
			supplierEdit.setKeyListener(null);
			((EditTextWithDelete) userEdit).disableDelete();
			((EditTextWithDelete) supplierEdit).disableDelete();
		}
	}

	@Override
	public boolean canSave() {
		String tips = "请将必填信息填写完整";
		// Required fields are the start date, end date, person, amount and category (mAffairTv); a
		// client is also required when isMarketing is set.
		if (startTime.getText().toString().trim().equals("")
				|| endTime.getText().toString().trim().equals("")
				|| userEdit.getText().toString().trim().equals("") // 出差人为必选项
				|| amountEdit.getText().toString().trim().equals("")
				|| (isMarketing
					&& TextUtils.isEmpty(clientText.getText()))
				|| TextUtils.isEmpty(mAffairTv.getText())) {
			ToastUtil.show(tips);
			return false;
		} else {
			try {
				// The amount must parse as a float and be above zero; "0.00" gets the amount
				// message, and "abc" reaches the NumberFormatException branch.
				if(Float.parseFloat(amountEdit.getText().toString().trim()) < 0 || Float.parseFloat(amountEdit.getText().toString().trim()) ==0){
					tips = "金额必须大于0";
					ToastUtil.show(tips);
					return false;
				}
			} catch (NumberFormatException e) {
				tips = "必须是有效的金额数字";
				ToastUtil.show(tips);
				return false;
			}

		
		// The end date is passed first and the start date second; when this check fails, the toast
		// near the end of the method is shown.
		if(LeftOrRightActivity.isDateAfterCn(endTime.getText().toString().trim(),
				startTime.getText().toString().trim())){
			// This map becomes the JSON string in placeholder, which is used both as the uploaded
			// bizdata and as the local row's title; every save sets R_RECORD_STATUS to "0".
			Map<String, String> m = new HashMap<String, String>();

			// 业务通用字段
			m.put("DETAIL_MOBILE_ID", titleText);
			m.put("CREAT_TIME_STR", createData);
			m.put("CREAT_USER", PrefsUtil.getString("usernameid"));
			m.put("LegalUnitID", getResources().getString(R.string.pid));
			m.put("active_uid", PrefsUtil.getString("usernameudid"));
			m.put("BIZ_CATEGORY", templateCode);
			m.put("BIZ_CATEGORY_NAME", arguments.getString("biz_type_name"));
			m.put("Remark", remarkText.getText().toString());
			m.put("R_RECORD_STATUS", "0");
			// 按钮单据字段
			m.put("BIZ_USER", userEdit.getText().toString().trim());
			m.put("BIZ_SUPPLIER", supplierEdit.getText().toString().trim());
			m.put("BIZ_DATE_FROM_STR", startTime.getText().toString().trim());
			m.put("BIZ_DATE_TO_STR", endTime.getText().toString().trim());
			m.put("ClaimCurrency", currencyText.getText().toString().trim());
			m.put("ExpenseAmount", amountEdit.getText().toString().trim());
			m.put("BankCard", bankCardEdit.getText().toString().trim());
			m.put("ExpenseTimeStr", businessTime.getText().toString().trim());
			m.put("ExpenseSupplier", sellerText.getText().toString().trim());
			m.put("BIZ_CLASS_ID", affairId);
			m.put("BIZ_CLASS_NAME", mAffairTv.getText().toString());
			m.put("BIZ_CUSTOMER_ID", customerId);
			m.put("BIZ_CUSTOMER_NAME", customerName);
			placeholder = new JSONObject(m).toString();
			List<NameValuePair> np = new ArrayList<NameValuePair>();
			np.add(new BasicNameValuePair("uid", PrefsUtil.getString("usernameid")));
			np.add(new BasicNameValuePair("pws", PrefsUtil
					.getString("usernamepws")));
			// In the request, the id is prefixed again with templateCode + "_YODOO_", while the
			// JSON field carries the bare titleText.
			np.add(new BasicNameValuePair("DETAIL_MOBILE_ID", templateCode
					+ "_YODOO_" + titleText));
			np.add(new BasicNameValuePair("action_type", "upload"));
			np.add(new BasicNameValuePair("active_uid", PrefsUtil
					.getString("usernameudid")));
			np.add(new BasicNameValuePair("biz_type", templateCode));
			np.add(new BasicNameValuePair("bizdata", placeholder));
			String img = "";
			// Builds a comma-terminated attachment list in which "DocLib" paths stay whole and
			// local files keep only the part after the last slash; "/x/cache/a.jpg" and
			// "DocLib/b.png" give "a.jpg,DocLib/b.png,".
			if (imagePaths != null && imagePaths.size() > 0) {
				int length2 = imagePaths.size();
				for (int i = 0; i < length2; i++) {
					if (imagePaths.get(i).indexOf("DocLib") > -1) {
						img = img + imagePaths.get(i) + ",";
					} else
						img = img
								+ imagePaths.get(i).substring(
										imagePaths.get(i).lastIndexOf("/") + 1)
								+ ",";
				}
			}
			// img is placed inside the quoted JSON-like value as it is, after a tab.
			np.add(new BasicNameValuePair("doclist", "{\"doclist\":\t\"" + img
					+ "\"}"));
			// Joins every parameter as name=value& in insertion order, without URL encoding and
			// with a trailing "&"; the result is stored as the row's des.
			String desCache = "";
			for (NameValuePair param : np) {
				BasicNameValuePair p = (BasicNameValuePair) param;
				desCache += p.getName() + "=" + p.getValue() + "&";
			}
			// nid and n_mark both carry titleText; n_mark is the key used below to replace earlier
			// copies.
			Listitem mailAdd = new Listitem();
			mailAdd.nid = titleText;
			mailAdd.n_mark = titleText;
			mailAdd.des = desCache;
			mailAdd.shangjia = createData;
			mailAdd.img_list_1 = img;
			mailAdd.list_type = "des";
			mailAdd.other3 = templateCode;
			mailAdd.other = "false";
			mailAdd.ishead = "0";

			mailAdd.show_type = templateCode;
			mailAdd.title = placeholder;
			mailAdd.user = PrefsUtil.getString("usernameid");
			// Counts rows with the same n_mark, doubling single quotes inside the literal, and
			// deletes them before inserting, so each record has one row. Insert errors are only
			// printed, and canSave still returns true.
			long totalLengTnum = DatabaseManager.getInstance().count("listitemfa",
					"n_mark='" + mailAdd.n_mark.replace("'", "''") + "'");
			if (totalLengTnum > 0) {
				DatabaseManager.getInstance().delete("listitemfa", "n_mark=?",
						new String[] { mailAdd.n_mark });
				try {
					DatabaseManager.getInstance().insert(mailAdd, "listitemfa");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					DatabaseManager.getInstance().insert(mailAdd, "listitemfa");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Both upload threads are started with an empty string after the row has been written.
			new InfoUploadThread(ShareApplication.instance, "").start();
			new ImageUploadThread(ShareApplication.instance, "").start();
			ToastUtil.show("保存完成");
			return true;
		}else{
			tips = "服务结束时间必须晚于服务开始时间";
			ToastUtil.show(tips);
			return false;
		}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The snapshot covers only the text fields; the photos, category and client are left out,
		// and the fields are copied before the base state is saved.
		itemNew = new FkbItem();
		itemNew.BIZ_USER = userEdit.getText().toString().trim();
		itemNew.BIZ_SUPPLIER = supplierEdit.getText().toString().trim();
		itemNew.BIZ_DATE_FROM_STR = startTime.getText().toString().trim();
		itemNew.BIZ_DATE_TO_STR = endTime.getText().toString().trim();
		itemNew.ClaimCurrency = currencyText.getText().toString().trim();
		itemNew.ExpenseAmount = amountEdit.getText().toString().trim();
		itemNew.BankCard = bankCardEdit.getText().toString().trim();
		itemNew.ExpenseTimeStr = businessTime.getText().toString().trim();
		itemNew.ExpenseSupplier = sellerText.getText().toString().trim();
		itemNew.Remark = remarkText.getText().toString();
		super.onSaveInstanceState(outState);
	}
}
