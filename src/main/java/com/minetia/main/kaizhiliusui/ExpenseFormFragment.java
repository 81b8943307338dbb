/*
 * An expense-claim form screen. It fills its fields either with fresh defaults (onInitData) or
 * from a stored FkbItem passed in the arguments (fillClient), and it keeps the amount field to a
 * non-negative number with at most two decimals. canSave checks the input, writes the record as
 * JSON and as a query string into the local table "listitemfa", then starts the upload threads.
 * titleText and creationTime identify the record. onInitData generates a new titleText, while
 * fillClient swaps in the stored item's values, so saving an edited item replaces its existing
 * row. itemNew carries field values from onSaveInstanceState to onRestoreData.
 */
package com.minetia.main.kaizhiliusui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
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

/**
 * 费用报销单
 */
public class ExpenseFormFragment extends Kaizhi_BaseFragmentDate {
	private EditText userField;
	private EditText nameField;
	private EditText supplierField;
	/**
	 * Set to the current date-time when the fragment is built. fillClient replaces it with the
	 * stored creation time, so editing keeps the original value.
	 */
	private String creationTime = MinetiaApplication.getDateTimeChinese();
	
	boolean initialized = false;

	/**
	 * A null Intent leaves the earlier selection untouched. Code 101 returns a city: its name goes
	 * to code and the label, and its number goes to localCode, which is saved as
	 * BIZ_LOCATION_TO_CD. Code 104 returns the class: its text goes to mAffairTv and its id to
	 * affairId, which is saved as BIZ_CLASS_ID.
	 */
	@Override
	public void onSubActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 101:
			if (data != null) {
				code = data.getStringExtra("cityname");
				localCode = data.getStringExtra("cityno");
				adressText.setText(code);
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
	
	/**
	 * The currency picker uses the tapped position `which` to index both coinNames and coinLogos,
	 * so the two arrays must stay parallel. The logo URL is the "usermyurl" preference, then "/",
	 * then the logo file name.
	 */
	@Override
	public void onOtherClick(View view) {
		switch (view.getId()) {
		case R.id.article_coin_view:
			dialogBuilder = new AlertDialog.Builder(getActivity());
			dialogBuilder.setTitle("选择币种");
			CoinLogoAdapter adapter = new CoinLogoAdapter(getActivity(),coinNames,coinLogos);
			DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					currencyText.setText(coinNames[which]);
					String uri = PrefsUtil.getString("usermyurl") +"/"+ coinLogos[which];
					ShareApplication.imageLoader.displayImage(uri, coinImage);
				}
			};
			dialogBuilder.setAdapter(adapter, click);
			dialog = dialogBuilder.create();
			dialog.show();
			break;

		}

	}

	/**
	 * Reapplies the snapshot taken in onSaveInstanceState. The amount goes through formatDecimal
	 * again. itemNew holds no image data, so the photo grid just gets a fresh adapter.
	 */
	@Override
	public void onRestoreData() {
		adressText.setText(itemNew.BIZ_LOCATION_TO);
		userField.setText(itemNew.BIZ_USER);
		nameField.setText(itemNew.BIZ_NAME);
		supplierField.setText(itemNew.BIZ_SUPPLIER);
		startTime.setText(itemNew.BIZ_DATE_FROM_STR);
		endTime.setText(itemNew.BIZ_DATE_TO_STR);
		currencyText.setText(itemNew.ClaimCurrency);
		remarkText.setText(itemNew.Remark);
		amountEdit.setText(DecimalFormatUtil
				.formatDecimal(itemNew.ExpenseAmount));
		bankCardEdit.setText(itemNew.BankCard);
		businessTime.setText(itemNew.ExpenseTimeStr);
		sellerText.setText(itemNew.ExpenseSupplier);
		photoAdapter = new PhotoGridAdapter(getActivity());
		photoGrid.setAdapter(photoAdapter);
	}

	/**
	 * Sets up a new record. titleText becomes templateCode + "_YODOO_" + date + "_" + time + user
	 * id, so for biz_type T1 and user id 42 it reads T1_YODOO_<date>_<time>42, with no separator
	 * before the id. imagePaths starts empty.
	 */
	@Override
	public void onInitData() {

		templateCode = arguments.getString("biz_type");
		isEmployee = false;
		imageLoader = ImageLoader.getInstance();
		displayOptions = ImageOptions.createDisplayOptions();

		contentView.findViewById(R.id.article_timeview_1).setOnClickListener(
				this);
		contentView.findViewById(R.id.article_timeview_2).setOnClickListener(
				this);
		startTime = (TextView) contentView
				.findViewById(R.id.article_timeview_1_text);
		endTime = (TextView) contentView
				.findViewById(R.id.article_timeview_2_text);

		userField = (EditText) contentView
				.findViewById(R.id.article_edittext_1);
		nameField = (EditText) contentView
				.findViewById(R.id.article_edittext_2);
		supplierField = (EditText) contentView
				.findViewById(R.id.article_edittext_3);

		adressText = (TextView) contentView.findViewById(R.id.article_city_text);
		contentView.findViewById(R.id.article_city_view).setOnClickListener(
				this);

		titleText = templateCode + "_YODOO_" + MinetiaApplication.getDate()
				+ "_" + MinetiaApplication.getTime()
				+ PrefsUtil.getString("usernameid");
		imagePaths = new ArrayList<String>();

	}

	/**
	 * Resets the attachments to an empty list, so the counter shows 0.
	 */
	@Override
	public void initPhotoGrid(){
		imagePaths = new ArrayList<String>();
		photoAdapter = new PhotoGridAdapter(getActivity());
		photoGrid.setAdapter(photoAdapter);
		attachmentCount.setText("" + imagePaths.size());
	}

	@Override
	public void bindViews() {
		super.bindViews();
		
		// When the field gains focus, a "0.00" placeholder is cleared so the user types from
		// scratch. When it loses focus, an empty field goes back to "0.00" and anything else is
		// normalised by formatDecimal.
		amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					if(amountEdit.getText().toString().equals("0.00")){
						amountEdit.setText("");
					}
				}else{
					if(amountEdit.getText().toString().equals("")){
						amountEdit.setText("0.00");
					}else{
						amountEdit.setText(DecimalFormatUtil.formatDecimal(amountEdit.getText().toString()));
					}
				}
			}
		});
		// Every setText inside onTextChanged fires this callback again. Each branch must therefore
		// leave text that no branch will change a second time.
		amountEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 删除多余小数点
				if(amountEdit.getText().toString().indexOf(".") >= 0){
					// If a second dot appears after the first, the last character is dropped, on
					// the assumption that the extra dot was just typed at the end. For example,
					// "1.2." becomes "1.2" and the cursor moves to the end.
					if(amountEdit.getText().toString().indexOf(".", amountEdit.getText().toString().indexOf(".") + 1) > 0){
						amountEdit.setText(amountEdit.getText().toString().substring(0, amountEdit.getText().toString().length() - 1));
						amountEdit.setSelection(amountEdit.getText().toString().length());
					}
				}
				if (s.toString().contains(".")) {
					// More than two digits after the dot are cut to the dot index plus 3. For
					// "3.456" the dot is at 1 and 5-1-1=3>2, so the text becomes "3.45". From here
					// on s is this local copy, not the field's current text.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						amountEdit.setText(s);
						amountEdit.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." and the cursor is placed after the dot.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					amountEdit.setText(s);
					amountEdit.setSelection(2);
				}

				// A leading zero followed by anything other than a dot collapses to "0", so "05"
				// becomes "0". The early return skips nothing further, since this is the last
				// check.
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

	/**
	 * Loads the stored item from the "item" argument and takes its titleText and creationTime, so
	 * a later save overwrites the same local row.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void fillClient() {
		item = (FkbItem) arguments.getSerializable("item");
		super.fillClient();
		titleText = item.DETAIL_MOBILE_ID;
		creationTime = item.CREAT_TIME_STR;
		imagePaths = new ArrayList<String>();
		
		// DOC_PATHS is a comma-separated list, and strings of five characters or fewer are treated
		// as holding no attachments. Entries containing "DocLib" are kept as they are. Any other
		// entry is a bare file name resolved under external storage and cache_dir. For example,
		// "a.jpg,DocLib/b.jpg" yields <external>/<cache_dir>/a.jpg and DocLib/b.jpg. Empty pieces
		// are skipped.
		if (item.DOC_PATHS.length() > 5) {
			String[] strimage = item.DOC_PATHS.split(",");
			for (String string : strimage) {
				if (!string.equals("")) {
					if (string.indexOf("DocLib") > -1) {
						imagePaths.add(string);
					} else {
						imagePaths.add(Environment.getExternalStorageDirectory()
								+ "/"
								+ getResources().getString(
										R.string.cache_dir) + "/" + string);
					}

				}
			}
		}

		code = item.BIZ_LOCATION_TO;
		localCode = item.LOCAL_CODE;

		adressText.setText(code);
		userField.setText(item.BIZ_USER);
		nameField.setText(item.BIZ_NAME);
		supplierField.setText(item.BIZ_SUPPLIER);
		startTime.setText(item.BIZ_DATE_FROM_STR);
		endTime.setText(item.BIZ_DATE_TO_STR);
		currencyText.setText(item.ClaimCurrency);		
		// Shows the logo of the currency whose name equals the stored ClaimCurrency. The loop
		// checks every entry.
		for (int i = 0; i < coinNames.length; i++) {
			if(coinNames[i].equals(item.ClaimCurrency)){
				String uri = PrefsUtil.getString("usermyurl") +"/"+ coinLogos[i];
				ShareApplication.imageLoader.displayImage(uri, coinImage);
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
		// A record with status "1" makes the three text fields read-only: typing and the delete
		// button are both turned off. It also relabels the save button "再记一笔".
		if (item != null && item.R_RECORD_STATUS.equals("1")) {
			userField.setKeyListener(null);
			nameField.setKeyListener(null);
			supplierField.setKeyListener(null);
			((EditTextWithDelete) userField).disableDelete();
			((EditTextWithDelete) nameField).disableDelete();
			((TextView) contentView.findViewById(R.id.btn_baocun_zailai)).setText("再记一笔");
			((EditTextWithDelete) supplierField).disableDelete();
		}

		// The arguments must contain "typemark". In approval mode ("shengpi") the same three
		// fields are locked, but the button label stays.
		if (arguments.getString("typemark").equals("shengpi")) {
			userField.setKeyListener(null);
			nameField.setKeyListener(null);
			supplierField.setKeyListener(null);
			((EditTextWithDelete) userField).disableDelete();
			((EditTextWithDelete) nameField).disableDelete();
			((EditTextWithDelete) supplierField).disableDelete();
		}

	}

	/**
	 * Returns true only after the record is stored and the uploads are started. The checks run in
	 * order: required text fields, then the client when isMarketing, then the class selection,
	 * then the amount, then the date order. Each failure shows a toast and returns false.
	 */
	@Override
	public boolean canSave() {
		String startText = startTime.getText().toString().trim();
		String endText = endTime.getText().toString().trim();
		String userText = userField.getText().toString().trim();
		String supplierText = supplierField.getText().toString().trim();
		String amountText = amountEdit.getText().toString().trim();

		String msg = "请将必填信息填写完整";
		if (startText.equals("") || endText.equals("")
				|| userText.equals("") || supplierText.equals("")
				|| amountText.equals("")) {
			ToastUtil.show(msg);
			return false;
		}
		
		if (isMarketing) {
			if (TextUtils.isEmpty(clientText.getText())) {
				ToastUtil.show(msg);
				return false;
			}
		}
		
		if (TextUtils.isEmpty(mAffairTv.getText())) {
			ToastUtil.show(msg);
			return false;
		}

		msg = "必须是有效的金额数字";
		try {
			float amount = Float.parseFloat(amountText);
			// Any amount of 0 or less is rejected, so the "0.00" placeholder cannot be saved.
			if (amount < 0 || amount == 0) {
				ToastUtil.show("金额必须大于0");
				return false;
			}
		} catch (NumberFormatException e) {
			ToastUtil.show(msg);
			return false;
		}

		msg = "租车结束时间必须晚于开始时间";
		// Saving goes ahead only when isDateAfterCn reports the end text as later than the start
		// text. Otherwise the date-order message in msg is shown.
		if (LeftOrRightActivity.isDateAfterCn(endText, startText)) {
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("DETAIL_MOBILE_ID", titleText);
			data.put("CREAT_TIME_STR", creationTime); 
			data.put("CREAT_USER", PrefsUtil.getString("usernameid"));
			data.put("LegalUnitID", getResources().getString(R.string.pid));
			data.put("active_uid", PrefsUtil.getString("usernameudid"));
			data.put("BIZ_CATEGORY", templateCode);
			data.put("Remark", remarkText.getText().toString());
			data.put("BIZ_CATEGORY_NAME", arguments.getString("biz_type_name"));
			data.put("R_RECORD_STATUS", "0");
			
			data.put("BIZ_LOCATION_TO", adressText.getText().toString().trim());
			data.put("BIZ_LOCATION_TO_CD", localCode);
			data.put("BIZ_USER", userField.getText().toString().trim());
			data.put("BIZ_NAME", nameField.getText().toString().trim());
			data.put("BIZ_SUPPLIER", supplierField.getText().toString().trim());
			data.put("BIZ_DATE_FROM_STR", startTime.getText().toString().trim());
			data.put("BIZ_DATE_TO_STR", endTime.getText().toString().trim());
			
			data.put("ClaimCurrency", currencyText.getText().toString().trim());
			data.put("ExpenseAmount", amountEdit.getText().toString().trim());
			data.put("BankCard", bankCardEdit.getText().toString().trim());
			data.put("ExpenseTimeStr", businessTime.getText().toString().trim());
			data.put("ExpenseSupplier", sellerText.getText().toString().trim());
			
			data.put("BIZ_CLASS_ID", affairId);
			data.put("BIZ_CLASS_NAME", mAffairTv.getText().toString());
			data.put("BIZ_CUSTOMER_ID", customerId);
			data.put("BIZ_CUSTOMER_NAME", customerName);

			// placeholder holds the JSON form of data. It is sent as bizdata and also stored as
			// listitem.title.
			placeholder = new JSONObject(data).toString();

			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("uid", PrefsUtil.getString("usernameid")));
			pairs.add(new BasicNameValuePair("pws", PrefsUtil
					.getString("usernamepws")));
			pairs.add(new BasicNameValuePair("DETAIL_MOBILE_ID", templateCode + "_YODOO_"
					+ titleText));
			pairs.add(new BasicNameValuePair("action_type", "upload"));
			pairs.add(new BasicNameValuePair("active_uid", PrefsUtil
					.getString("usernameudid")));
			pairs.add(new BasicNameValuePair("biz_type", templateCode));
			pairs.add(new BasicNameValuePair("bizdata", placeholder));
            String fileString = "";
			
			// DocLib entries are kept whole, and local paths are reduced to the file name after
			// the last "/". Each entry is followed by a comma, so "/sd/c/a.jpg" plus
			// "DocLib/b.jpg" gives "a.jpg,DocLib/b.jpg,". This matches the format fillClient
			// splits.
			if(imagePaths != null && imagePaths.size() > 0){
				for (int i = 0, len = imagePaths.size(); i < len; i++) {
					if(imagePaths.get(i).indexOf("DocLib") > -1){
						fileString += imagePaths.get(i);
					}else{
						fileString += imagePaths.get(i).substring(imagePaths.get(i).lastIndexOf("/") + 1);
					}
					fileString +=  ",";
				}
			}
			// The list is wrapped as a JSON-like text with a tab before the quoted string, for
			// example {"doclist":<tab>"a.jpg,"}.
			pairs.add(new BasicNameValuePair("doclist", "{\"doclist\":"+"\t\""+fileString+"\"}"));
			String fankuiString = "";
            // Builds a name=value&... string from every pair, each followed by "&". The values are
            // joined exactly as they are.
            for(int i =0;i<pairs.size();i++){   
                BasicNameValuePair parameter= (BasicNameValuePair) pairs.get(i);
                
                fankuiString += parameter.getName()+"="+parameter.getValue()+"&";

            }
			// The local row is keyed by titleText through both nid and n_mark. des holds the query
			// string, and img_list_1 holds the file list.
			Listitem listitem = new Listitem();
			listitem.nid = titleText;
			listitem.n_mark = titleText;
			listitem.des = fankuiString;
			listitem.shangjia = creationTime;
			listitem.img_list_1 = fileString;
			listitem.list_type = "des";
			listitem.other = "false";
			listitem.ishead = "0";
			listitem.show_type = templateCode;
			listitem.other3 = templateCode;
			
			listitem.title = placeholder;
			listitem.user = PrefsUtil.getString("usernameid");
			// Acts as an upsert: a row with the same n_mark is deleted before the insert, so
			// saving again replaces it instead of adding a duplicate. sqlEscapeString quotes
			// n_mark for the count filter. Insert failures are only printed, and canSave still
			// returns true.
			if(DatabaseManager.getInstance().count("listitemfa", "n_mark="+DatabaseUtils.sqlEscapeString(listitem.n_mark))>0){
				DatabaseManager.getInstance().delete("listitemfa", "n_mark=?", new String[]{listitem.n_mark});
				try {
					DatabaseManager.getInstance().insert(listitem,"listitemfa");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				try {
					DatabaseManager.getInstance().insert(listitem,"listitemfa");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Both upload threads are started only after the local row has been written.
			InfoUploadThread infoUploadThread = new InfoUploadThread(
					ShareApplication.instance, "");
			infoUploadThread.start();

			ImageUploadThread imageUploadThread = new ImageUploadThread(
					ShareApplication.instance, "");
			imageUploadThread.start();
			ToastUtil.show("保存完成");
			return true;
		} else {
			ToastUtil.show(msg);
			return false;
		}
	}
	/**
	 * Captures the current field values into itemNew, which onRestoreData reapplies later. Every
	 * value is trimmed except the remark.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		itemNew = new FkbItem();

		itemNew.BIZ_LOCATION_TO = adressText.getText().toString().trim();
		itemNew.BIZ_USER = userField.getText().toString().trim();
		itemNew.BIZ_NAME = nameField.getText().toString().trim();
		itemNew.BIZ_SUPPLIER = supplierField.getText().toString().trim();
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
