/*
 * Handles one expense line form: item name, a unit picked from a resource list, date, a quantity,
 * currency, amount and photo attachments. For the form's template it looks up a standard amount
 * per currency in the local APPSTANDARDModel table. While the amount is typed, an over-limit
 * marker is shown when standard times quantity is below the amount. onInitData binds views and
 * sets defaults, fillClient loads an existing FkbItem from the arguments, and onSaveInstanceState
 * and onRestoreData carry field text through itemNew. canSave validates, stores the record locally
 * in listitemfa and starts the upload threads.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.minetia.image.ImageOptions;
import com.prefs.PrefsUtil;
import com.minetia.bean.FkbItem;
import com.minetia.entity.DecimalFormatUtil;
import com.minetia.entity.MinetiaApplication;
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

public class ExpenseEntryFragment3 extends Kaizhi_BaseFragmentDate {

	private View dateView;
	private EditText nameEdit;
	/**
	 * Holds the quantity that multiplies the standard amount in the over-limit check, and is sent
	 * as BIZ_NUMS.
	 */
	private EditText daysEdit;
	private TextView unitText;
	private View unitView;
	boolean isEnabled = false;
	// 系统创建此fragment的时间戳
	private String creatTime = MinetiaApplication.getDateTimeChinese();

	// 单位数组
	final String[] unitList = ShareApplication.instance.getResources().getStringArray(
			R.array.danwei_list);

	/**
	 * Only request code 104 is handled. The returned "traffic" text fills mAffairTv and
	 * "trafficId" becomes affairId, which canSave sends as BIZ_CLASS_ID. A null Intent keeps the
	 * previous selection, and canSave refuses to save while mAffairTv is empty.
	 */
	@Override
	public void onSubActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 104:
			if (data != null) {
				mAffairTv.setText(data.getStringExtra("traffic"));
				affairId = data.getStringExtra("trafficId");
			}
			break;
		}
	}

	

	/**
	 * Opens the unit or currency picker dialog, depending on which view was tapped. Both dialogs
	 * write the chosen entry back into the form by its list position.
	 */
	@Override
	public void onOtherClick(View v) {
		switch (v.getId()) {
		case R.id.article_danwei_view:
			dialogBuilder = new AlertDialog.Builder(getActivity());
			dialogBuilder.setTitle("选择单位");
			dialog = dialogBuilder.setAdapter(
					new TextListAdapter(getActivity(), unitList),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {
							// The adapter position i indexes the same unitList the adapter was
							// built from, so the two stay aligned.
							unitText.setText(unitList[i]);
						}
					}).create();
			dialog.show();
			break;
		case R.id.article_coin_view:
			dialogBuilder = new AlertDialog.Builder(getActivity());
			dialogBuilder.setTitle("选择币种");

			dialog = dialogBuilder.setAdapter(
					new CoinLogoAdapter(getActivity(), coinNames, coinLogos),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {
							currencyText.setText(coinNames[i]);
							// The logo URL is the stored "usermyurl" prefix, then "/", then
							// coinLogos[i].
							String logoUrl = PrefsUtil.getString("usermyurl") + "/"
									+ coinLogos[i];
							ShareApplication.imageLoader.displayImage(logoUrl, coinImage);
							// 按币种查询标准金额
							try {
								// currencyText was set just above, so this lookup uses the newly
								// chosen currency together with templateCode.
								String str = DatabaseManager.getInstance()
										.queryValue("APPSTANDARDModel",
												"STANDARD_EXPENSE",
												"TEMPLATE_ID=? and ClaimCurrency=?",
												new String[] {
														templateCode,
														currencyText.getText()
																.toString() });
								// A hit needs at least two characters and an employee user.
								// Otherwise the text shows "-无-" and hasStandardExpense turns off
								// the over-limit check. If the query throws, the text and the flag
								// keep their previous values.
								if (str.length() > 1 && isEmployee) {
									expenseText.setText(str);
									hasStandardExpense = true;
								} else {
									hasStandardExpense = false;
									expenseText.setText("-无-");
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}).create();
			dialog.show();
			break;
		}
	}

	// 恢复数据
	@Override
	public void onRestoreData() {
		// Refills the fields from the itemNew snapshot taken in onSaveInstanceState and rebuilds
		// the photo adapter. imagePaths is left as it is.
		nameEdit.setText(itemNew.BIZ_NAME);
		unitText.setText(itemNew.BIZ_UNIT);
		startTime.setText(itemNew.BIZ_DATE_STR);
		daysEdit.setText(itemNew.BIZ_NUMS);
		expenseText.setText(itemNew.BIZ_SUB_AMOUNT);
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
	 * 初始化控件和默认数据
	 */
	@Override
	public void onInitData() {
		// templateCode serves as TEMPLATE_ID in the standard lookups, as BIZ_CATEGORY, and as the
		// prefix of the record mark.
		templateCode = arguments.getString("biz_type");
		// 图片加载组件
		imageLoader = ImageLoader.getInstance();
		// 设置图片参数
		displayOptions = ImageOptions.createDisplayOptions();
		daysEdit = (EditText) contentView
				.findViewById(R.id.article_how_many_days_text);
		// The phone input class gives a numeric keypad for the quantity.
		daysEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		expenseText = (TextView) contentView
				.findViewById(R.id.article_standard_text);
		unitText = (TextView) contentView
				.findViewById(R.id.article_danwei_text);
		unitView = contentView.findViewById(R.id.article_danwei_view);
		unitView.setOnClickListener(this);
		contentView.findViewById(R.id.article_danwei_view).setOnClickListener(
				this);

		// A new form starts with the standard for currency "CNY". Unlike the currency picker, this
		// lookup does not check isEmployee.
		try {
			String str = DatabaseManager.getInstance().queryValue("APPSTANDARDModel",
					"STANDARD_EXPENSE", "TEMPLATE_ID=? and ClaimCurrency=?",
					new String[] { templateCode, "CNY" });
			if (str.length() > 1) {
				expenseText.setText(str);
				hasStandardExpense = true;
			} else {
				hasStandardExpense = false;
				expenseText.setText("-无-");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		dateView = contentView.findViewById(R.id.article_timeview_1);
		startTime = (TextView) contentView.findViewById(R.id.article_timeview_1_text);
		nameEdit = (EditText) contentView.findViewById(R.id.article_edittext_1);
		// The mark built below is templateCode + "_YODOO_" + date + time + user id. It becomes the
		// local n_mark and DETAIL_MOBILE_ID, and fillClient replaces it with the stored value.
		dateView.setOnClickListener(this);
		// 创建表单时生成的mark信息
		titleText = templateCode + "_YODOO_" + MinetiaApplication.getDate()
				+ "_" + MinetiaApplication.getTime()
				+ PrefsUtil.getString("usernameid");
		imagePaths = new ArrayList<>();
	}

	/**
	 * 初始化照片框
	 */
	@Override
	public void initPhotoGrid() {
		// Clears the attachments, so the counter shows 0.
		imagePaths = new ArrayList<>();
		photoAdapter = new PhotoGridAdapter(getActivity());
		photoGrid.setAdapter(photoAdapter);
		attachmentCount.setText("" + imagePaths.size());
	}

	/**
	 * 设置金额输入框的监听
	 */
	@Override
	public void bindViews() {
		super.bindViews();
		// On focus the "0.00" placeholder is cleared for typing. On blur, an empty box gets "0.00"
		// back, and any other text is reformatted through DecimalFormatUtil.
		amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					if (amountEdit.getText().toString().equals("0.00")) {
						amountEdit.setText("");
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

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Rejects a second decimal point. If another "." exists after the first, the last
				// character is dropped, e.g. "1.2." becomes "1.2", and the cursor moves to the
				// end.
				if (amountEdit.getText().toString().contains(".")) {
					if (amountEdit
							.getText()
							.toString()
							.indexOf(
									".",
									amountEdit.getText().toString()
											.indexOf(".") + 1) > 0) {
						amountEdit
								.setText(amountEdit
										.getText()
										.toString()
										.substring(
												0,
												amountEdit.getText().toString()
														.length() - 1));
						amountEdit.setSelection(amountEdit.getText().toString()
								.length());
					}
				}

				// Keeps at most two decimals. For "12.345" the dot is at index 2 and 6-1-2=3>2, so
				// subSequence(0,5) gives "12.34". setText runs this watcher again on the shortened
				// text.
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						amountEdit.setText(s);
						amountEdit.setSelection(s.length());
					}
				}

				// A lone "." becomes "0.", with the cursor placed after it at index 2.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					amountEdit.setText(s);
					amountEdit.setSelection(2);
				}

				// A leading zero may only be followed by a dot. "05" is cut back to "0", and the
				// return skips the rest of this pass.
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
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The marker shows only when a standard exists, the amount, standard and quantity
				// are all filled, and the user is an employee. Example: standard 200 and quantity
				// 3 give 600, so an amount of 650 shows the marker and 600 hides it. Unparsable
				// text hides it. The watcher sits on amountEdit only, so editing the quantity
				// alone does not re-run this check.
				if (hasStandardExpense
						&& !amountEdit.getText().toString().trim().equals("")
						&& !expenseText.getText().toString().equals("")
						&& !daysEdit.getText().toString().trim().equals("")
						&& isEmployee) {
					try {
						double amount = Double.parseDouble(amountEdit.getText()
								.toString().trim());
						double standard = Double.parseDouble(expenseText.getText()
								.toString().trim());
						double days = Double.parseDouble(daysEdit.getText().toString()
								.trim());
						if (standard * days < amount) {
							contentView.findViewById(R.id.is_chaochu_view)
									.setVisibility(View.VISIBLE);
						} else {
							contentView.findViewById(R.id.is_chaochu_view)
									.setVisibility(View.GONE);
						}
					} catch (NumberFormatException e) {
						contentView.findViewById(R.id.is_chaochu_view)
								.setVisibility(View.GONE);
					}
				} else {
					contentView.findViewById(R.id.is_chaochu_view)
							.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 填充表单
	 */
	@Override
	public void fillClient() {
		// 获取填充的数据
		item = (FkbItem) arguments.getSerializable("item");
		super.fillClient();

		// Taking the stored mark and creation time means a later save of this record deletes and
		// replaces the same local row.
		titleText = item.DETAIL_MOBILE_ID;
		creatTime = item.CREAT_TIME_STR;
		// 填充图片地址
		imagePaths = new ArrayList<>();
		// DOC_PATHS of five characters or fewer means no attachments. Otherwise it is split on
		// commas and empty entries are skipped. Paths containing "DocLib" are kept as they are,
		// and any other entry is a bare file name resolved under external storage plus cache_dir.
		// canSave reduces those back to file names.
		if (item.DOC_PATHS.length() > 5) {
			String[] string = item.DOC_PATHS.split(",");
			if (string.length > 0) {
				for (String s : string) {
					if (!s.equals("")) {
						if (s.indexOf("DocLib") > -1) {
							imagePaths.add(s);
						} else {
							imagePaths
									.add(Environment.getExternalStorageDirectory()
											+ "/"
											+ getResources().getString(
													R.string.cache_dir) + "/"
											+ s);
						}
					}

				}
			}

		}
		nameEdit.setText(item.BIZ_NAME);
		startTime.setText(item.BIZ_DATE_STR);
		daysEdit.setText(item.BIZ_NUMS);
		unitText.setText(item.BIZ_UNIT);
		// Looks up the standard for the item's own currency. isEmployee is not checked here.
		try {
			String str = DatabaseManager.getInstance().queryValue("APPSTANDARDModel",
					"STANDARD_EXPENSE", "TEMPLATE_ID=? and ClaimCurrency=?",
					new String[] { templateCode, item.ClaimCurrency });
			if (str.length() > 1) {
				expenseText.setText(str);
				hasStandardExpense = true;
			} else {
				hasStandardExpense = false;
				expenseText.setText("-无-");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		currencyText.setText(item.ClaimCurrency);
		// Shows the logo of the currency whose name matches. With no match, coinImage is left
		// unchanged.
		for (int i = 0; i < coinNames.length; i++) {
			if (coinNames[i].equals(item.ClaimCurrency)) {
				String logoUrl = PrefsUtil.getString("usermyurl") + "/" + coinLogos[i];
				ShareApplication.imageLoader.displayImage(logoUrl, coinImage);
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
		// 提交之后不能编辑
		if (item != null && item.R_RECORD_STATUS.equals("1")) {
			nameEdit.setKeyListener(null);
			((TextView) contentView.findViewById(R.id.btn_baocun_zailai))
					.setText("再记一笔");

			daysEdit.setKeyListener(null);
			((EditTextWithDelete) nameEdit).disableDelete();

		}
		// 审批进入时不能编辑
		if (arguments.getString("typemark").equals("shengpi")) {
			nameEdit.setKeyListener(null);
			daysEdit.setKeyListener(null);
			((EditTextWithDelete) nameEdit).disableDelete();
		}
	}

	/**
	 * Returns false with a toast when a required field is empty or the amount is not a positive
	 * number. Otherwise it stores the record and returns true.
	 */
	@Override
	public boolean canSave() {

		if (startTime.getText().toString().trim().equals("")
				|| amountEdit.getText().toString().trim().equals("")
				|| nameEdit.getText().toString().trim().equals("")
				|| startTime.getText().toString().trim().equals("")
				|| unitText.getText().toString().trim().equals("")
				|| daysEdit.getText().toString().trim().equals("")
				|| (isMarketing && TextUtils.isEmpty(clientText.getText()))
				|| TextUtils.isEmpty(mAffairTv.getText())) {
			ToastUtil.show("请将必填信息填写完整");
			return false;
		}
		// "0.00" parses to 0 and is rejected as not above zero. Text such as "1.2.3" throws and
		// gets the invalid-number message.
		try {
			// 无超支提示但判断金额大于零
			if (Float.parseFloat(amountEdit.getText().toString().trim()) < 0
					|| Float.parseFloat(amountEdit.getText().toString().trim()) == 0) {
				ToastUtil.show("金额必须大于0");
				return false;
			}
		} catch (NumberFormatException e) {
			ToastUtil.show("必须是有效的金额数字");
			return false;
		}

		// A later put for the same key replaces the earlier one, so CREAT_TIME_STR ends up as the
		// save time rather than creatTime. R_RECORD_STATUS is always "0" here.
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("DETAIL_MOBILE_ID", titleText);
		map.put("CREAT_TIME_STR", creatTime);
		map.put("CREAT_USER", PrefsUtil.getString("usernameid"));
		map.put("LegalUnitID", getResources().getString(R.string.pid));
		map.put("active_uid", PrefsUtil.getString("usernameudid"));
		map.put("BIZ_CATEGORY", templateCode);
		map.put("Remark", remarkText.getText().toString());

		map.put("BIZ_CATEGORY_NAME", arguments.getString("biz_type_name"));
		map.put("DETAIL_MOBILE_ID", titleText);
		map.put("CREAT_TIME_STR", MinetiaApplication.getDateTimeChinese());
		map.put("CREAT_USER", PrefsUtil.getString("usernameid"));
		map.put("R_RECORD_STATUS", "0");
		map.put("LegalUnitID", getResources().getString(R.string.pid));

		map.put("BIZ_NAME", nameEdit.getText().toString().trim());
		map.put("BIZ_UNIT", unitText.getText().toString().trim());
		map.put("BIZ_DATE_STR", startTime.getText().toString().trim());
		map.put("BIZ_NUMS", daysEdit.getText().toString().trim());
		// The "-无-" placeholder is sent as "0". Any other text is sent as shown.
		String standard = expenseText.getText().toString().equals("-无-") ? "0"
				: "" + expenseText.getText().toString();
		map.put("STANDARD_EXPENSE", standard);
		map.put("ClaimCurrency", currencyText.getText().toString().trim());
		map.put("ExpenseAmount", amountEdit.getText().toString().trim());
		map.put("BankCard", bankCardEdit.getText().toString().trim());
		map.put("ExpenseTimeStr", businessTime.getText().toString().trim());
		map.put("ExpenseSupplier", sellerText.getText().toString().trim());
		map.put("BIZ_CLASS_ID", affairId);
		map.put("BIZ_CLASS_NAME", mAffairTv.getText().toString());
		map.put("BIZ_CUSTOMER_ID", customerId);
		map.put("BIZ_CUSTOMER_NAME", customerName);

		// The JSON form of the map is kept in placeholder and is reused as bizdata and as
		// listitem.title.
		placeholder = new JSONObject(map).toString();
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("uid", PrefsUtil.getString("usernameid")));
		params.add(new BasicNameValuePair("pws", PrefsUtil.getString("usernamepws")));
		// This parameter prefixes titleText with templateCode + "_YODOO_" again, unlike the map's
		// DETAIL_MOBILE_ID.
		params.add(new BasicNameValuePair("DETAIL_MOBILE_ID", templateCode
				+ "_YODOO_" + titleText));
		params.add(new BasicNameValuePair("action_type", "upload"));

		params.add(new BasicNameValuePair("active_uid", PrefsUtil.getString("usernameudid")));
		params.add(new BasicNameValuePair("biz_type", templateCode));
		params.add(new BasicNameValuePair("bizdata", placeholder));
		String newImagePaths = "";
		// Each attachment adds one entry plus a trailing comma. A DocLib path is added whole, and
		// a local path adds only its file name, e.g. "/sd/cache/a.jpg" adds "a.jpg,".
		if (imagePaths != null && imagePaths.size() > 0) {

			for (int i = 0, m = imagePaths.size(); i < m; i++) {
				if (imagePaths.get(i).indexOf("DocLib") > -1) {
					newImagePaths += imagePaths.get(i) + ",";
				} else {
					newImagePaths += imagePaths.get(i).substring(
							imagePaths.get(i).lastIndexOf("/") + 1)
							+ ",";
				}
			}
		}

		params.add(new BasicNameValuePair("doclist",
				"{\"doclist\":\t\"" + newImagePaths + "\"}"));

		// Joins the parameters as name=value& with the values inserted as they are, so the result
		// ends with "&", e.g. "uid=u&pws=p&...&".
		String paras = "";
		for (NameValuePair param : params) {
			paras += param.getName() + "=" + param.getValue() + "&";
		}
		// This row is what the upload threads find in listitemfa. Its n_mark equals nid, and its
		// other field starts as "false".
		final Listitem listitem = new Listitem();
		listitem.nid = titleText;
		listitem.shangjia = creatTime;
		listitem.n_mark = titleText;
		listitem.des = paras;
		listitem.img_list_1 = newImagePaths;
		listitem.list_type = "des";
		listitem.ishead = "0";
		listitem.other3 = templateCode;
		listitem.other = "false";
		listitem.show_type = templateCode;
		listitem.title = placeholder;
		listitem.user = PrefsUtil.getString("usernameid");
		// 已有同一记录则先删除再保存
		DatabaseManager.getInstance().delete("listitemfa", "n_mark=?",
				new String[] { listitem.n_mark });
		// A failed insert is only printed; the method still starts the uploads and returns true.
		try {
			DatabaseManager.getInstance().insert(listitem, "listitemfa");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Both threads run on their own, and this method returns before they finish.
		new InfoUploadThread(ShareApplication.instance, "").start();
		new ImageUploadThread(ShareApplication.instance, "").start();
		ToastUtil.show("保存完成");
		return true;
	}

	/**
	 * 销毁视图和数据前运行
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Snapshots the field text into itemNew for onRestoreData. BIZ_SUB_AMOUNT holds the
		// standard amount text, and Remark is the only value not trimmed.
		itemNew = new FkbItem();
		itemNew.BIZ_NAME = nameEdit.getText().toString().trim();
		itemNew.BIZ_UNIT = unitText.getText().toString().trim();
		itemNew.BIZ_DATE_STR = startTime.getText().toString().trim();
		itemNew.BIZ_NUMS = daysEdit.getText().toString().trim();
		itemNew.BIZ_SUB_AMOUNT = expenseText.getText().toString().trim();
		itemNew.ClaimCurrency = currencyText.getText().toString().trim();
		itemNew.ExpenseAmount = amountEdit.getText().toString().trim();
		itemNew.BankCard = bankCardEdit.getText().toString().trim();
		itemNew.ExpenseTimeStr = businessTime.getText().toString().trim();
		itemNew.ExpenseSupplier = sellerText.getText().toString().trim();
		itemNew.Remark = remarkText.getText().toString();
		super.onSaveInstanceState(outState);
	}

}
