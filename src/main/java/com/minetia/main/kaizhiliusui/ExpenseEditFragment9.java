/*
 * Edits one expense record whose type is chosen from the tijian_list array, filling in the hooks
 * that Kaizhi_BaseFragmentDate calls. onInitData binds this form's views and builds a fresh record
 * id. For an existing record, fillClient overwrites that id and the form from the FkbItem passed
 * in the arguments. bindViews adds input rules to the amount field, and canSave validates the
 * form, turns it into JSON and a query string, stores it in the listitemfa table and starts the
 * upload threads. titleText, creatTimeStr and imagePaths link these steps, and itemNew carries the
 * form from onSaveInstanceState to onRestoreData.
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
import com.prefs.PrefsUtil;
import com.minetia.bean.FkbItem;
import com.minetia.entity.DecimalFormatUtil;
import com.minetia.entity.MinetiaApplication;
import com.minetia.image.ImageOptions;
import com.minetia.part_asynctask.ImageUploadThread;
import com.minetia.part_asynctask.InfoUploadThread;
import com.minetia.shunyu.R;
import com.minetia.view.EditTextWithDelete;
import com.tellevan.app.ShareApplication;
import com.tellevan.util.ToastUtil;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.entity.Listitem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ExpenseEditFragment9 extends Kaizhi_BaseFragmentDate {
	private View timeView;
	private EditText daysEdit;
	private EditText bizUserEdit;
	private EditText agencyEdit;
	private TextView typeText;
	private View typeView;
	boolean initialized = false;
	/**
	 * Set when the fragment is constructed and replaced by the stored value in fillClient, so a
	 * saved record keeps its first creation time.
	 */
	private String creatTimeStr=MinetiaApplication.getDateTimeChinese();
	/**
	 * Read through ShareApplication.instance during construction, so that instance must already
	 * exist when this fragment is created.
	 */
	final String typeNames[] = ShareApplication.instance.getResources().getStringArray(
			R.array.tijian_list);

	/**
	 * Results with null data are ignored. Request codes other than 103 and 104 fall through
	 * unchanged.
	 */
	@Override
	public void onSubActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case 103:
			if (data != null) {
				statusText.setText(data.getStringExtra("traffic"));
			}
			break;
		case 104:
			if (data != null) {
				String title = data.getStringExtra("traffic");
				mAffairTv.setText(title);
				// affairId is sent later as BIZ_CLASS_ID, so it must stay paired with the title
				// shown in mAffairTv.
				affairId=data.getStringExtra("trafficId");
			}
			break;
		}

	}

	@Override
	public void onOtherClick(View v) {
		switch (v.getId()) {
		case R.id.article_coin_view:
			dialogBuilder = new AlertDialog.Builder(getActivity());
			dialogBuilder.setTitle("选择币种");
			CoinLogoAdapter coinAdapetr = new CoinLogoAdapter(getActivity(),
					coinNames, coinLogos);
			dialogBuilder.setAdapter(coinAdapetr,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							currencyText.setText(coinNames[which]);
							// The logo URL is the stored usermyurl preference, a slash, and the
							// logo name at the same index as the chosen coin name.
							String thumori_urlString = PrefsUtil
									.getString("usermyurl")
									+ "/"
									+ coinLogos[which];
							ShareApplication.imageLoader.displayImage(thumori_urlString,
									coinImage);
						}
					});
			dialog = dialogBuilder.create();
			dialog.show();

			break;
		case R.id.article_tijianleixin_view:
			dialogBuilder = new AlertDialog.Builder(getActivity());
			dialogBuilder.setTitle("选择体检类型");
			TextListAdapter checkTypeAdapter = new TextListAdapter(
					getActivity(), typeNames);
			dialogBuilder.setAdapter(checkTypeAdapter,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							typeText.setText(typeNames[which]);
						}
					});
			dialog = dialogBuilder.create();
			dialog.show();
			break;
		}

	}

	/**
	 * Reads back the snapshot made in onSaveInstanceState. daysEdit and the image list are not
	 * part of that snapshot, and the photo grid gets an empty adapter.
	 */
	@Override
	public void onRestoreData() {
		bizUserEdit.setText(itemNew.BIZ_USER);
		agencyEdit.setText(itemNew.BIZ_AGENCY);
		typeText.setText(itemNew.BIZ_TYPE);
		startTime.setText(itemNew.BIZ_DATE_STR);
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

	@Override
	public void onInitData() {
		templateCode = arguments.getString("biz_type");
		imageLoader = ImageLoader.getInstance();
		displayOptions = ImageOptions.createDisplayOptions();
		daysEdit = (EditText) contentView
				.findViewById(R.id.article_how_many_days_text);
		timeView = contentView
				.findViewById(R.id.article_timeview_1);
		startTime = (TextView) contentView
				.findViewById(R.id.article_timeview_1_text);
		bizUserEdit = (EditText) contentView
				.findViewById(R.id.article_edittext_1);
		agencyEdit = (EditText) contentView
				.findViewById(R.id.article_edittext_2);
		typeText = (TextView) contentView
				.findViewById(R.id.article_tijianleixin_text);
		typeView = contentView
				.findViewById(R.id.article_tijianleixin_view);
		typeView.setOnClickListener(this);
		timeView.setOnClickListener(this);
		// Builds a new record id from the template code, date, time and user id. fillClient
		// replaces it when an existing item is edited.
		titleText=templateCode+"_YODOO_"+MinetiaApplication.getDate()+"_"+MinetiaApplication.getTime()+PrefsUtil.getString("usernameid");
		imagePaths = new ArrayList<String>();
	}

	@Override
	public void initPhotoGrid() {

		// Clears any attachments, so the count label always shows 0 after this call.
		imagePaths = new ArrayList<String>();
		photoAdapter = new PhotoGridAdapter(getActivity());
		photoGrid.setAdapter(photoAdapter);
		attachmentCount.setText(imagePaths.size() + "");
	}

	@Override
	public void bindViews() {
		super.bindViews();
		// A placeholder of 0.00 is cleared when the field gains focus. On blur, a blank field
		// becomes 0.00 and any other text is reformatted by DecimalFormatUtil.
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
						amountEdit.setText(DecimalFormatUtil
								.formatDecimal(amountEdit.getText().toString()));
					}
				}
			}
		});
		amountEdit.addTextChangedListener(new TextWatcher() {

			// Each correction calls setText, which runs this watcher again on the corrected text.
			// The rules are therefore applied until the text passes all of them.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (amountEdit.getText().toString().contains(".")) {
					// A second dot drops the last character, so typing 1.2. turns back into 1.2.
					if (amountEdit.getText().toString()
							.indexOf(".", amountEdit.getText().toString()
									.indexOf(".") + 1) > 0) {
						amountEdit.setText(amountEdit.getText().toString()
								.substring(
										0,
										amountEdit.getText().toString()
												.length() - 1));
						amountEdit.setSelection(amountEdit.getText()
								.toString().length());
					}
				}
				if (s.toString().contains(".")) {
					// Keeps at most two digits after the dot. For 3.456 the dot is at index 1 and
					// 5-1-1 = 3 > 2, so the text is cut to index 4, giving 3.45.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						amountEdit.setText(s);
						amountEdit.setSelection(s.length());
					}
				}
				// A lone dot becomes 0. with the cursor placed after it.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					amountEdit.setText(s);
					amountEdit.setSelection(2);
				}

				// A leading zero may only be followed by a dot. Typing 05 is cut back to 0.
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
				// The inner watcher is never attached to a view. Its afterTextChanged is called at
				// once, so the limit check runs after every change to the amount.
				new TextWatcher() {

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
						// The warning view shows only when the standard times the days is less
						// than the amount. With a standard of 200, 3 days and an amount of 650,
						// 600 < 650, so it shows. Any blank field, a missing standard or a
						// non-employee hides it.
						if (hasStandardExpense
								&& !amountEdit.getText().toString().trim()
										.equals("")
								&& !expenseText.getText().toString()
										.equals("")
								&& !daysEdit.getText().toString().trim()
										.equals("") && isEmployee) {
							double expense_amount = Double
									.parseDouble(amountEdit.getText()
											.toString().trim());
							double expense_standard = Double
									.parseDouble(expenseText.getText()
											.toString().trim());
							double how_many_days = Double
									.parseDouble(daysEdit.getText().toString()
											.trim());
							if (expense_standard * how_many_days < expense_amount) {
								contentView
										.findViewById(R.id.is_chaochu_view)
										.setVisibility(View.VISIBLE);
							} else {
								contentView
										.findViewById(R.id.is_chaochu_view)
										.setVisibility(View.GONE);
							}
						} else {
							contentView.findViewById(R.id.is_chaochu_view)
									.setVisibility(View.GONE);
						}

					}
				}.afterTextChanged(s);
			}
		});
	}

	@Override
	public void fillClient() {
		// item must be set before super.fillClient runs, because the base class may read it.
		item = (FkbItem) arguments.getSerializable("item");
		super.fillClient();
		titleText = item.DETAIL_MOBILE_ID;
		creatTimeStr = item.CREAT_TIME_STR;
		imagePaths = new ArrayList<String>();
		// Stored paths are comma separated. Entries containing DocLib are kept as they are. Other
		// entries are file names resolved under the cache_dir folder on external storage; canSave
		// shortens them back to file names.
		if (item.DOC_PATHS.length() > 5) {
			String[] split = item.DOC_PATHS.split(",");
			for (String string : split) {
				if (!string.equals("")) {
					if (string.contains("DocLib")) {
						imagePaths.add(string);
					} else {
						imagePaths.add(Environment.getExternalStorageDirectory()
								+ "/"
								+ getResources().getString(
										R.string.cache_dir)
								+ "/" + string);
					}
				}
			}
		}
		bizUserEdit.setText(item.BIZ_USER);
		
		agencyEdit.setText(item.BIZ_AGENCY);
		typeText.setText(item.BIZ_TYPE);
		startTime.setText(item.BIZ_DATE_STR);
		currencyText.setText(item.ClaimCurrency);
		// Shows the logo of the coin whose name matches the stored currency. If nothing matches,
		// the image is left unchanged.
		for(int i=0;i<coinNames.length;i++){
			if(coinNames[i].equals(item.ClaimCurrency)){
				String thumori_urlString = PrefsUtil
						.getString("usermyurl")
						+ "/"
						+ coinLogos[i];
				ShareApplication.imageLoader.displayImage(thumori_urlString,
						coinImage);
			}
		}
		bankCardEdit.setText(item.BankCard);
		businessTime.setText(item.ExpenseTimeStr);
		sellerText.setText(item.ExpenseSupplier);

		remarkText.setText(item.Remark);
		amountEdit.setText(DecimalFormatUtil
				.formatDecimal(item.ExpenseAmount));

		attachmentCount.setText(imagePaths.size() + "");
		photoAdapter = new PhotoGridAdapter(getActivity());
		photoGrid.setAdapter(photoAdapter);
		// Status 1 makes the user and agency fields read-only and relabels the save-again button.
		if (item != null && item.R_RECORD_STATUS.equals("1")) {
			bizUserEdit.setKeyListener(null);
			agencyEdit.setKeyListener(null);
			TextView viewById = (TextView) contentView
					.findViewById(R.id.btn_baocun_zailai);
			viewById.setText("再记一笔");
			((EditTextWithDelete) bizUserEdit).disableDelete();
			((EditTextWithDelete) agencyEdit).disableDelete();
		}
		// 审批模式下不可编辑
		if (arguments.getString("typemark").equals("shengpi")) {
			// typemark must be present in the arguments, since equals is called on its value.
			bizUserEdit.setKeyListener(null);
			agencyEdit.setKeyListener(null);
			((EditTextWithDelete) bizUserEdit).disableDelete();
			((EditTextWithDelete) agencyEdit).disableDelete();
		}

	}

	@Override
	public boolean canSave() {
		// Every field in this list, including the affair title, must be non-blank. The client is
		// also required when isMarketing is set.
		if (startTime.getText().toString().trim().equals("")
				|| typeText.getText().toString().trim().equals("")
				|| bizUserEdit.getText().toString().trim().equals("")
				|| agencyEdit.getText().toString().trim().equals("")
				|| amountEdit.getText().toString().trim().equals("")
				|| (isMarketing && TextUtils.isEmpty(clientText.getText()))||TextUtils.isEmpty(mAffairTv.getText())
				) {// 不能存储的条件和提示语句
			ToastUtil.show("请将必填信息填写完整");
			return false;
		}
		try {
			// Zero, negative and non-numeric amounts are all rejected before anything is stored.
			if (Float.parseFloat(amountEdit.getText().toString().trim()) < 0||Float.parseFloat(amountEdit.getText().toString().trim()) ==0) {
				ToastUtil.show("金额必须大于0");
				return false;
			}
		} catch (NumberFormatException e) {
			ToastUtil.show("必须是有效的金额数字");
			return false;
		}

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("DETAIL_MOBILE_ID", titleText);
		map.put("CREAT_TIME_STR",creatTimeStr);
		map.put("CREAT_USER", PrefsUtil.getString("usernameid"));
		map.put("LegalUnitID", getResources().getString(R.string.pid));
		map.put("active_uid", PrefsUtil.getString("usernameudid"));
		map.put("BIZ_CATEGORY", templateCode);
		map.put("BIZ_CATEGORY_NAME", arguments.getString("biz_type_name")); // 模板名称
		map.put("Remark", remarkText.getText().toString());
		// Every save writes status 0, whatever status the loaded item had.
		map.put("R_RECORD_STATUS", "0");
		map.put("BIZ_USER", bizUserEdit.getText().toString().trim());
		map.put("BIZ_AGENCY", agencyEdit.getText().toString().trim());
		map.put("BIZ_TYPE", typeText.getText().toString().trim());
		map.put("BIZ_DATE_STR", startTime.getText().toString().trim());
		map.put("ClaimCurrency", currencyText.getText().toString().trim());
		map.put("ExpenseAmount", amountEdit.getText().toString().trim());
		map.put("BankCard", bankCardEdit.getText().toString().trim());
		map.put("ExpenseTimeStr", businessTime.getText().toString().trim());
		map.put("ExpenseSupplier", sellerText.getText().toString().trim());
		map.put("BIZ_CLASS_ID", affairId);
		map.put("BIZ_CLASS_NAME", mAffairTv.getText().toString());
		map.put("BIZ_CUSTOMER_ID", customerId);
		map.put("BIZ_CUSTOMER_NAME", customerName);

		// The field map becomes the bizdata JSON, and it is also stored as the list item's title.
		placeholder = new JSONObject(map).toString();

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("uid", PrefsUtil
				.getString("usernameid")));

		nameValuePairs.add(new BasicNameValuePair("pws", PrefsUtil
				.getString("usernamepws")));
		// The uploaded id puts the template code and _YODOO_ in front of titleText. The local row
		// keys on titleText alone.
		nameValuePairs.add(new BasicNameValuePair("DETAIL_MOBILE_ID",
				templateCode + "_YODOO_" + titleText));
		nameValuePairs.add(new BasicNameValuePair("action_type", "upload"));
		nameValuePairs.add(new BasicNameValuePair("active_uid", PrefsUtil
				.getString("usernameudid")));
		nameValuePairs.add(new BasicNameValuePair("biz_type", templateCode));
		nameValuePairs.add(new BasicNameValuePair("bizdata", placeholder));

		String s = "";
		// Server paths containing DocLib are sent whole, while local files are cut to the name
		// after the last slash. For example, /x/cache/a.jpg with DocLib/b.png gives
		// a.jpg,DocLib/b.png, with a trailing comma.
		if (imagePaths != null && imagePaths.size() > 0) {
			for (int i = 0, len = imagePaths.size(); i < len; i++) {
				if (imagePaths.get(i).indexOf("DocLib") > -1) {
					s = s + imagePaths.get(i) + ",";
				} else {
					s = s
							+ imagePaths.get(i).substring(
									imagePaths.get(i).lastIndexOf("/") + 1)
							+ ",";
				}
			}
		}
		// The value is a hand-built JSON-like text holding a tab, for example
		// {"doclist":\t"a.jpg,"}.
		nameValuePairs.add(new BasicNameValuePair("doclist", "{\"doclist\":"
				+ "\t\"" + s + "\"" + "}"));
		String queryString = "";
		// Joins each pair as name=value followed by &, so the string always ends with &. It is
		// stored in des for the upload threads.
		for (NameValuePair nameValuePair : nameValuePairs) {
			queryString = queryString
					+ ((BasicNameValuePair) nameValuePair).getName()
					+ "="
					+ ((BasicNameValuePair) nameValuePair).getValue()
					+ "&";
		}

		Listitem listitem = new Listitem();
		listitem.nid = titleText;
		listitem.n_mark = titleText;
		listitem.des = queryString;

		listitem.shangjia = creatTimeStr;
		listitem.img_list_1 = s; // 图片地址拼接
		listitem.list_type = "des";
		listitem.other3 = templateCode;
		listitem.ishead = "0";
		listitem.other = "false";

		listitem.show_type = templateCode;
		listitem.title = placeholder;

		listitem.user = PrefsUtil.getString("usernameid");

		// 单引号转义，避免拼接的条件被破坏
		if (DatabaseManager.getInstance().count("listitemfa",
				"n_mark='" + String.valueOf(listitem.n_mark).replace("'", "''") + "'") > 0) {
			DatabaseManager.getInstance().delete("listitemfa", "n_mark=?",
					new String[] { listitem.n_mark });
			try {
				// Insert exceptions are printed and the method still goes on to start the uploads
				// and return true.
				DatabaseManager.getInstance().insert(listitem, "listitemfa");

			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} else {
			try {
				DatabaseManager.getInstance().insert(listitem, "listitemfa");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Both threads are started on every successful save and take the application instance.
		new InfoUploadThread(ShareApplication.instance, "").start();
		new ImageUploadThread(ShareApplication.instance, "").start();

		ToastUtil.show("保存完成");
		return true;

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Copies the current form into a new itemNew before the base class saves state, so
		// onRestoreData can fill the views back in. The remark is stored untrimmed.
		itemNew = new FkbItem();
		itemNew.BIZ_USER = bizUserEdit.getText().toString().trim();
		itemNew.BIZ_AGENCY = agencyEdit.getText().toString().trim();
		itemNew.BIZ_TYPE = typeText.getText().toString().trim();
		itemNew.BIZ_DATE_STR = startTime.getText().toString().trim();
		itemNew.ClaimCurrency = currencyText.getText().toString().trim();
		itemNew.ExpenseAmount = amountEdit.getText().toString().trim();
		itemNew.BankCard = bankCardEdit.getText().toString().trim();
		itemNew.ExpenseTimeStr = businessTime.getText().toString().trim();
		itemNew.ExpenseSupplier = sellerText.getText().toString().trim();
		itemNew.Remark = remarkText.getText().toString();
		super.onSaveInstanceState(outState);
	}
}
