/*
 * Runs an expense form for one business record. Fields are filled from a passed FkbItem
 * (fillClient), from a saved snapshot (onSaveInstanceState then onRestoreData), or left blank
 * (onInitData). On save, canSave checks the input and builds a JSON record plus a request string.
 * It then replaces the matching row in the local "listitemfa" table and starts the info and image
 * upload threads. State shared with the base class (item, itemNew, imagePaths, titleText,
 * templateCode, affairId) links these steps.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.minetia.bean.FkbItem;
import com.minetia.entity.DecimalFormatUtil;
import com.minetia.entity.MinetiaApplication;
import com.minetia.part_asynctask.ImageUploadThread;
import com.minetia.part_asynctask.InfoUploadThread;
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
 * Many views and values used here, such as amountEdit, currencyText, photoGrid, imagePaths and
 * itemNew, are not declared in this class, so they come from Kaizhi_BaseFragmentDate; this class
 * adds the four business fields.
 */
public class ExpenseFragment extends Kaizhi_BaseFragmentDate {
	private View timeView;
	private EditText bizNumEdit, bizNameEdit, bizYearsEdit;
	private TextView supplierText;
	boolean editEnabled = false;
	/**
	 * Starts as the time the fragment was created; fillClient replaces it with the stored creation
	 * time, so editing a record keeps its original time.
	 */
	private String createTime = MinetiaApplication.getDateTimeChinese();

	@Override
	public void onSubActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 115 is the supplier screen started in onOtherClick; 104 returns the transaction
		// type name and id that canSave writes as BIZ_CLASS_NAME and BIZ_CLASS_ID. A null Intent
		// leaves the fields as they were.
		switch (requestCode) {
			case 115:
				if (data != null) {
					supplierText.setText(data.getStringExtra("des"));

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

	@Override
	public void onOtherClick(View paramView) {
		switch (paramView.getId()) {
			// Passes the current supplier text as "des" so the next screen can edit it; the edited
			// text comes back through request code 115.
			case R.id.article_edittext_4:
				Intent intent = new Intent();
				intent.setClass(getActivity(), Kaizhi_beizhu.class);
				intent.putExtra("code", "115");
				intent.putExtra("des", supplierText.getText().toString());
				startActivityForResult(intent, 115);
				break;
			case R.id.article_coin_view:
				dialogBuilder = new AlertDialog.Builder(getActivity());
				dialogBuilder.setTitle("选择币种");
				CoinLogoAdapter adapter = new CoinLogoAdapter(getActivity(), coinNames, coinLogos);
				DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						currencyText.setText(coinNames[which]);
						// coinNames and coinLogos are read at the same index, so the two arrays
						// must stay parallel; the URL is the stored "usermyurl" prefix, a slash
						// and the logo entry.
						String logourl = PrefsUtil.getString("usermyurl") + "/" + coinLogos[which];
						ShareApplication.imageLoader.displayImage(logourl, coinImage);
					}
				};
				dialogBuilder.setAdapter(adapter, l);
				dialog = dialogBuilder.create();
				dialog.show();
				break;

		}
	}

	@Override
	public void onRestoreData() {

		// Reads back the snapshot that onSaveInstanceState stored in itemNew; the amount is passed
		// through formatDecimal again.
		bizNumEdit.setText(itemNew.BIZ_NUM);
		bizNameEdit.setText(itemNew.BIZ_NAME);
		bizYearsEdit.setText(itemNew.BIZ_YEARS);
		supplierText.setText(itemNew.BIZ_SUPPLIER);

		startTime.setText(itemNew.BIZ_DATE_STR);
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
	public void onInitData() {
		// templateCode comes from the "biz_type" argument and is used for the title, the JSON
		// category and the upload parameters.
		templateCode = arguments.getString("biz_type");
		imageLoader = ImageLoader.getInstance();
		displayOptions = ImageOptions.createDisplayOptions();
		timeView = (View) contentView.findViewById(R.id.article_timeview_1);
		startTime = (TextView) contentView.findViewById(R.id.article_timeview_1_text);
		bizNumEdit = (EditText) contentView.findViewById(R.id.article_edittext_1);
		bizNameEdit = (EditText) contentView.findViewById(R.id.article_edittext_2);
		bizYearsEdit = (EditText) contentView.findViewById(R.id.article_edittext_3);
		supplierText = (TextView) contentView.findViewById(R.id.article_edittext_4);

		// This fragment is the click listener for these views, so onOtherClick receives their
		// clicks.
		supplierText.setOnClickListener(this);
		timeView.setOnClickListener(this);
		// The user id is appended with no separator; for example, templateCode "A1", date "D",
		// time "T" and user "u" give "A1_YODOO_D_Tu".
		titleText = templateCode + "_YODOO_" + MinetiaApplication.getDate() + "_" + MinetiaApplication.getTime()
				+ PrefsUtil.getString("usernameid");
		imagePaths = new ArrayList<String>();
	}

	@Override
	public void initPhotoGrid() {
		imagePaths = new ArrayList<String>();
		photoAdapter = new PhotoGridAdapter(getActivity());
		photoGrid.setAdapter(photoAdapter);
		// With the list just emptied, the counter always shows "0" here.
		attachmentCount.setText(imagePaths.size() + "");
	}

	@Override
	public void bindViews() {
		super.bindViews();
		amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus, the "0.00" placeholder is cleared so typing starts fresh; any other
				// text is kept.
				if (hasFocus) {
					if (!amountEdit.getText().toString().equals("0.00"))
						return;
					amountEdit.setText("");
				} else {
					// On losing focus, an empty field becomes "0.00" and any other text is
					// reformatted.
					if (amountEdit.getText().toString().equals(""))
						amountEdit.setText("0.00");
					else
						amountEdit.setText(DecimalFormatUtil.formatDecimal(amountEdit.getText().toString()));
				}
			}
		});
		amountEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				/** 判断小数点后只能输入两位 **/
				if (amountEdit.getText().toString().contains(".")) {
					// A second dot makes the last character be removed, so "1.2." becomes "1.2".
					// Each setText here fires this watcher again, so the corrected text passes
					// through all these checks once more.
					if (amountEdit.getText().toString().indexOf(".", amountEdit.getText().toString().indexOf(".") + 1) > 0) {
						amountEdit.setText(amountEdit.getText().toString()
								.substring(0, amountEdit.getText().toString().length() - 1));
						amountEdit.setSelection(amountEdit.getText().toString().length());
					}
				}
				if (s.toString().contains(".")) {
					// Keeps at most two decimals: for "12.345", length 6 minus 1 minus dot index 2
					// is 3, which is more than 2, so the text is cut to "12.34".
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						amountEdit.setText(s);
						amountEdit.setSelection(s.length());
					}
				}
				/** 判断第一位输入的不能为小数点 **/
				if (s.toString().trim().substring(0).equals(".")) {
					// A lone "." becomes "0." and the cursor goes after the dot at position 2.
					s = "0" + s;
					amountEdit.setText(s);
					amountEdit.setSelection(2);
				}
				/** 判断第一位为0，第二位不能为数字 **/
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
					// "05" is cut back to "0", while "0.5" passes because its second character is
					// a dot.
					if (!s.toString().substring(1, 2).equals(".")) {
						amountEdit.setText(s.subSequence(0, 1));
						amountEdit.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void fillClient() {
		// item is set before the base fillClient runs, so any use of item there sees this entry.
		item = (FkbItem) arguments.getSerializable("item");
		super.fillClient();
		createTime = item.CREAT_TIME_STR;
		// Keeping the stored id means canSave finds the same n_mark and replaces that row rather
		// than adding one.
		titleText = item.DETAIL_MOBILE_ID;
		imagePaths = new ArrayList<String>();
		// DOC_PATHS is comma separated, and a value of five characters or fewer is treated as
		// having no attachments. Entries containing "DocLib" are kept as they are. Other entries
		// are file names placed under the external cache directory, for example "a.jpg" becomes
		// "<external>/<cache_dir>/a.jpg".
		if (item.DOC_PATHS.length() > 5) {
			String[] doc_paths = item.DOC_PATHS.split(",");
			for (String path : doc_paths) {
				if (!path.equals("")) {
					if (path.contains("DocLib")) {
						imagePaths.add(path);
					} else {
						imagePaths.add(Environment.getExternalStorageDirectory() + "/"
								+ getResources().getString(R.string.cache_dir) + "/" + path);
					}
				}
			}
		}
		bizNumEdit.setText(item.BIZ_NUM);
		bizNameEdit.setText(item.BIZ_NAME);
		bizYearsEdit.setText(item.BIZ_YEARS);
		supplierText.setText(item.BIZ_SUPPLIER);

		startTime.setText(item.BIZ_DATE_STR);
		currencyText.setText(item.ClaimCurrency);
		// Shows the logo of the currency whose name matches; if nothing matches, the image is left
		// as it is.
		for (int i = 0; i < coinNames.length; i++) {
			if (coinNames[i].equals(item.ClaimCurrency)) {
				String logourl = PrefsUtil.getString("usermyurl") + "/" + coinLogos[i];
				ShareApplication.imageLoader.displayImage(logourl, coinImage);
			}
		}
		bankCardEdit.setText(item.BankCard);
		businessTime.setText(item.ExpenseTimeStr);
		sellerText.setText(item.ExpenseSupplier);
		remarkText.setText(item.Remark);

		amountEdit.setText(item.ExpenseAmount);
		attachmentCount.setText(imagePaths.size() + "");
		photoAdapter = new PhotoGridAdapter(getActivity());
		photoGrid.setAdapter(photoAdapter);

		// Status "1" makes the business fields read only. The casts need these three fields to be
		// EditTextWithDelete in the layout.
		if (item != null && item.R_RECORD_STATUS.equals("1")) {
			bizNumEdit.setKeyListener(null);
			bizNameEdit.setKeyListener(null);
			bizYearsEdit.setKeyListener(null);
			supplierText.setKeyListener(null);

			((EditTextWithDelete) bizNumEdit).disableDelete();
			((EditTextWithDelete) bizNameEdit).disableDelete();
			((EditTextWithDelete) bizYearsEdit).disableDelete();
		}
		// The "shengpi" mark also locks the same fields, whatever the record status.
		if (arguments.getString("typemark").equals("shengpi")) {
			bizNumEdit.setKeyListener(null);
			bizNameEdit.setKeyListener(null);
			bizYearsEdit.setKeyListener(null);
			supplierText.setKeyListener(null);

			((EditTextWithDelete) bizNumEdit).disableDelete();
			((EditTextWithDelete) bizNameEdit).disableDelete();
			((EditTextWithDelete) bizYearsEdit).disableDelete();
		}
	}

	@Override
	public boolean canSave() {
		// All of these must be non-blank; the client is required only when isMarketing is set, and
		// the transaction type is always required.
		if (startTime.getText().toString().trim().equals("") || bizNumEdit.getText().toString().trim().equals("")
				|| supplierText.getText().toString().trim().equals("") || amountEdit.getText().toString().trim().equals("")
				|| (isMarketing && TextUtils.isEmpty(clientText.getText())) || TextUtils.isEmpty(mAffairTv.getText())) {
			ToastUtil.show("请将必填信息填写完整");
			return false;
		}

		try {
			// The amount must parse and be above zero, so "0.00" is rejected as zero and "abc"
			// reaches the NumberFormatException branch.
			if (Float.parseFloat(amountEdit.getText().toString().trim()) < 0
					|| Float.parseFloat(amountEdit.getText().toString().trim()) == 0) {
				ToastUtil.show("金额必须大于0");
				return false;
			}
		} catch (NumberFormatException e) {
			ToastUtil.show("必须是有效的金额数字");
			return false;
		}

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("DETAIL_MOBILE_ID", titleText);
		map.put("CREAT_TIME_STR", createTime);
		map.put("CREAT_USER", PrefsUtil.getString("usernameid"));
		map.put("LegalUnitID", getResources().getString(R.string.pid));
		map.put("active_uid", PrefsUtil.getString("usernameudid"));
		map.put("BIZ_CATEGORY", templateCode);
		map.put("BIZ_CATEGORY_NAME", arguments.getString("biz_type_name"));
		// Every save writes status "0", whatever status the record was loaded with.
		map.put("R_RECORD_STATUS", "0");
		map.put("Remark", remarkText.getText().toString());
		// 业务的一些信息
		map.put("BIZ_NUM", bizNumEdit.getText().toString().trim());
		map.put("BIZ_NAME", bizNameEdit.getText().toString().trim());
		map.put("BIZ_YEARS", bizYearsEdit.getText().toString().trim());
		map.put("BIZ_SUPPLIER", supplierText.getText().toString().trim());
		map.put("BIZ_DATE_STR", startTime.getText().toString().trim());
		map.put("ClaimCurrency", currencyText.getText().toString().trim());
		map.put("ExpenseAmount", amountEdit.getText().toString().trim());
		map.put("BankCard", bankCardEdit.getText().toString().trim());
		map.put("ExpenseTimeStr", businessTime.getText().toString().trim());
		map.put("ExpenseSupplier", sellerText.getText().toString().trim());
		map.put("BIZ_CLASS_ID", affairId);// 事务类型id
		map.put("BIZ_CLASS_NAME", mAffairTv.getText().toString());// 事务类型名字
		// 客户id与名字
		map.put("BIZ_CUSTOMER_ID", customerId);// 单据客户id
		map.put("BIZ_CUSTOMER_NAME", customerName);// 单据客户名称
		placeholder = new JSONObject(map).toString();

		List<NameValuePair> params_info = new ArrayList<NameValuePair>();
		params_info.add(new BasicNameValuePair("uid", PrefsUtil.getString("usernameid")));
		params_info.add(new BasicNameValuePair("pws", PrefsUtil.getString("usernamepws")));
		// The request id is titleText with templateCode and "_YODOO_" in front, while the stored
		// row and JSON use titleText alone.
		params_info.add(new BasicNameValuePair("DETAIL_MOBILE_ID", templateCode + "_YODOO_" + titleText));
		params_info.add(new BasicNameValuePair("action_type", "upload"));
		params_info.add(new BasicNameValuePair("active_uid", PrefsUtil.getString("usernameudid")));
		// 业务种类 biz_type
		params_info.add(new BasicNameValuePair("biz_type", templateCode));
		// 业务数据bizdata
		params_info.add(new BasicNameValuePair("bizdata", placeholder));
		// 获取信息中的doc_list
		String doc_path_list = "";
		// Paths containing "DocLib" are kept whole and local paths are cut to their file names,
		// each followed by a comma. For example, "/sd/c/a.jpg" and "DocLib/b.png" give
		// "a.jpg,DocLib/b.png,", and no images give "".
		if (imagePaths != null && imagePaths.size() > 0) {
			for (int j = 0; j < imagePaths.size(); j++) {
				if (imagePaths.get(j).indexOf("DocLib") > -1) {
					doc_path_list += imagePaths.get(j) + ",";
				} else {
					doc_path_list += imagePaths.get(j).substring(imagePaths.get(j).lastIndexOf("/") + 1) + ",";
				}
			}
		}
		params_info.add(new BasicNameValuePair("doclist", "{\"doclist\":\t\"" + doc_path_list + "\"}"));
		String des = "";
		// Builds name=value pairs joined by "&", with a trailing "&", and stores the result in the
		// row's des field.
		for (NameValuePair bp : params_info) {
			des = des + bp.getName() + "=" + bp.getValue() + "&";
		}
		// This local item hides the FkbItem field of the same name for the rest of the method; nid
		// and n_mark both take titleText as the row key.
		Listitem item = new Listitem();
		item.nid = titleText;
		item.n_mark = titleText;
		item.des = des;
		item.shangjia = createTime;
		item.img_list_1 = doc_path_list;
		item.list_type = "des";
		item.other3 = templateCode;
		item.other = "false";
		item.ishead = "0";
		item.show_type = templateCode;
		item.title = placeholder;
		item.user = PrefsUtil.getString("usernameid");
		// quotes are doubled so the mark cannot break out of the SQL literal
		if (DatabaseManager.getInstance().count("listitemfa",
				"n_mark='" + String.valueOf(item.n_mark).replace("'", "''") + "'") > 0) {
			// Deleting an existing row before inserting keeps a single row per n_mark.
			DatabaseManager.getInstance().delete("listitemfa", "n_mark=?", new String[] { item.n_mark });
			try {
				DatabaseManager.getInstance().insert(item, "listitemfa");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				DatabaseManager.getInstance().insert(item, "listitemfa");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The uploads start only after the row is written; both threads get the application
		// instance and an empty string.
		InfoUploadThread iut = new InfoUploadThread(ShareApplication.instance, "");
		iut.start();
		ImageUploadThread iupt = new ImageUploadThread(ShareApplication.instance, "");
		iupt.start();
		// Success is reported even when an insert above threw, since those exceptions are only
		// printed.
		ToastUtil.show("保存完成");
		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Takes a fresh snapshot of the form for onRestoreData; attachments are not included, and
		// Remark is stored without trimming, unlike the other fields.
		itemNew = new FkbItem();

		itemNew.BIZ_NUM = bizNumEdit.getText().toString().trim();
		itemNew.BIZ_NAME = bizNameEdit.getText().toString().trim();
		itemNew.BIZ_YEARS = bizYearsEdit.getText().toString().trim();
		itemNew.BIZ_SUPPLIER = supplierText.getText().toString().trim();

		itemNew.BIZ_DATE_STR = startTime.getText().toString().trim();
		itemNew.ClaimCurrency = currencyText.getText().toString().trim();
		itemNew.ExpenseAmount = (amountEdit.getText().toString().trim());
		itemNew.BankCard = bankCardEdit.getText().toString().trim();
		itemNew.ExpenseTimeStr = businessTime.getText().toString().trim();
		itemNew.ExpenseSupplier = sellerText.getText().toString().trim();
		itemNew.Remark = remarkText.getText().toString();

		super.onSaveInstanceState(outState);
	}

}
