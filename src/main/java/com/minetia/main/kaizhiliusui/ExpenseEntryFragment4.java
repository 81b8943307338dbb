/*
 * A form fragment for entering one expense claim with a business number and name, participants and
 * a from/to date range, built on Kaizhi_BaseFragmentDate, which holds the shared amount, currency,
 * bank card, remark and photo-grid views. For a new record, onInitData binds the views and builds
 * a fresh record id. For an existing FkbItem passed in the arguments, fillClient fills the form
 * instead and may lock some fields. onSaveInstanceState copies the field text into itemNew, and
 * onRestoreData writes it back. canSave validates the form, serialises it to JSON and a query
 * string, replaces any stored row with the same n_mark in the "listitemfa" table, and then starts
 * the upload threads.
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
import com.minetia.part_ui.LeftOrRightActivity;
import com.minetia.shunyu.R;
import com.minetia.view.EditTextWithDelete;
import com.tellevan.app.ShareApplication;
import com.tellevan.util.ToastUtil;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.entity.Listitem;
import com.prefs.PrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Fields used here but not declared here, such as amountEdit, startTime, photoGrid, item, itemNew,
 * arguments and templateCode, are inherited from Kaizhi_BaseFragmentDate.
 */
public class ExpenseEntryFragment4 extends Kaizhi_BaseFragmentDate {
	private EditText bizNumEdit,bizNameEdit, howManyDaysEdit;
	private TextView participantText;
	private View dateFromView,dateToView;
	boolean isDirty = false;
	/**
	 * Defaults to the date-time when the fragment is constructed. fillClient overwrites it with
	 * the stored CREAT_TIME_STR, so an edited record keeps its original creation time in the saved
	 * data.
	 */
	private String creatTimeStr = MinetiaApplication.getDateTimeChinese();


	@Override
	public void onSubActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 104:
				if (data != null) {
					mAffairTv.setText(data.getStringExtra("traffic"));
					affairId = data.getStringExtra("trafficId");
				}
				break;
			case 120:
				if (data != null) {
					String parList = data.getStringExtra("des");
					participantText.setText(parList);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onOtherClick(View view) {
		switch (view.getId()) {
			// Sends the current participant text as "des" so the editor opens with the existing
			// list. The edited list comes back through onSubActivityResult under request code 120.
			case R.id.article_edittext_3:
				Intent intent = new Intent();
				intent.setClass(getActivity(), Kaizhi_beizhu.class);
				intent.putExtra("code", "120");
				intent.putExtra("des", participantText.getText().toString());
				startActivityForResult(intent, 120);
				break;
			// coinNames and coinLogos are parallel arrays: the index the user picks selects both
			// the currency name and its logo file. The logo URL is the saved "usermyurl" value
			// plus "/" plus that file name.
			case R.id.article_coin_view:
				dialogBuilder = new AlertDialog.Builder(getActivity());
				dialogBuilder.setTitle("选择币种");
				CoinLogoAdapter coin = new CoinLogoAdapter(getActivity(), coinNames, coinLogos);
				dialogBuilder.setAdapter(coin, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						currencyText.setText(coinNames[which]);
						String url = PrefsUtil.getString("usermyurl") + "/" + coinLogos[which];
						ShareApplication.imageLoader.displayImage(url, coinImage);
					}
				});
				dialog = dialogBuilder.create();
				dialog.show();
				break;
		}
	}

	@Override
	public void onRestoreData() {
		bizNumEdit.setText(itemNew.BIZ_NUM);
		bizNameEdit.setText(itemNew.BIZ_NAME);
		participantText.setText(itemNew.BIZ_PARTICIPANT);
		startTime.setText(itemNew.BIZ_DATE_FROM_STR);
		endTime.setText(itemNew.BIZ_DATE_TO_STR);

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
		templateCode = arguments.getString("biz_type");
		imageLoader = ImageLoader.getInstance();
		displayOptions = com.minetia.image.ImageOptions.createDisplayOptions();
		howManyDaysEdit = (EditText) contentView.findViewById(R.id.article_how_many_days_text);
		dateFromView = contentView.findViewById(R.id.article_timeview_1);
		startTime = (TextView) contentView.findViewById(R.id.article_timeview_1_text);
		dateToView = contentView.findViewById(R.id.article_timeview_2);
		endTime = (TextView) contentView.findViewById(R.id.article_timeview_2_text);
		bizNumEdit = (EditText) contentView.findViewById(R.id.article_edittext_1);
		bizNameEdit = (EditText) contentView.findViewById(R.id.article_edittext_2);
		participantText = (TextView) contentView.findViewById(R.id.article_edittext_3);//项目成员
		participantText.setOnClickListener(this);
		dateFromView.setOnClickListener(this);
		dateToView.setOnClickListener(this);
		titleText = templateCode + "_YODOO_" + MinetiaApplication.getDate() + "_"
				+ MinetiaApplication.getTime() + PrefsUtil.getString("usernameid");
		imagePaths = new ArrayList<String>();
	}

	@Override
	public void initPhotoGrid() {
		imagePaths = new ArrayList<String>();
		photoAdapter = new PhotoGridAdapter(getActivity());
		photoGrid.setAdapter(photoAdapter);
		attachmentCount.setText("" + imagePaths.size());
	}

	@Override
	public void bindViews() {
		super.bindViews();

		// "0.00" works as a placeholder. Gaining focus clears it so the user types straight away,
		// and any other value is kept. Losing focus puts back "0.00" when the field is empty, and
		// otherwise reformats the typed value.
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

		amountEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {

				// Example: "3.5." finds a dot after the first one, so it becomes "3.5". Each
				// setText here fires this watcher again on the new text.
				if (amountEdit.getText().toString().contains(".")) {// 出现第二个小数点时去掉最后输入的字符
					if (amountEdit.getText().toString().indexOf(".", amountEdit.getText().toString()
							.indexOf(".") + 1) > 0) {
						amountEdit.setText(amountEdit.getText().toString()
								.substring(0, amountEdit.getText().toString().length() - 1));
						amountEdit.setSelection(amountEdit.getText().toString().length());
					}
				}

				// Limits the amount to two decimals. For "12.345", the length is 6 and the dot is
				// at index 2, so 6-1-2 = 3 > 2 and the text is cut to the first five characters,
				// "12.34".
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						amountEdit.setText(s);
						amountEdit.setSelection(s.length());
					}
				}
				// A lone "." becomes "0.", and the caret moves to index 2, after the dot.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					amountEdit.setText(s);
					amountEdit.setSelection(2);
				}
				// Blocks leading zeros before a digit. For "05", the first character is "0", the
				// length is 2 and the second character is not ".", so the text resets to "0".
				// "0.5" passes unchanged.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1
						&& !s.toString().substring(1, 2).equals(".")) {
					amountEdit.setText(s.subSequence(0, 1));
					amountEdit.setSelection(1);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});


	}

	@Override
	public void fillClient() {
		// item is read from the arguments before super.fillClient() runs.
		item = (FkbItem) arguments.getSerializable("item");
		super.fillClient();
		// Reusing the stored id and creation time makes canSave overwrite the same local row
		// instead of adding a new one.
		titleText = item.DETAIL_MOBILE_ID;
		creatTimeStr = item.CREAT_TIME_STR;
		imagePaths = new ArrayList<String>();
		// DOC_PATHS is a comma-separated list, and a value of five characters or fewer counts as
		// no attachments. Entries that contain "DocLib" are kept as they are. Bare file names get
		// the external-storage cache directory in front, e.g. "a.jpg" becomes
		// "<storage>/<cache_dir>/a.jpg". canSave reverses this by keeping only the part after the
		// last "/". Empty pieces are skipped.
		if (item.DOC_PATHS.length() > 5) {
			String[] split = item.DOC_PATHS.split(",");
			for (String imagePath : split) {
				if (!imagePath.equals(""))
					if(imagePath.contains("DocLib")){
						imagePaths.add(imagePath);
					}else{
						imagePaths.add(Environment.getExternalStorageDirectory() + "/"
								+getResources().getString(R.string.cache_dir) + "/" + imagePath);
					}

			}
		}

		bizNumEdit.setText(item.BIZ_NUM);
		bizNameEdit.setText(item.BIZ_NAME);
		participantText.setText(item.BIZ_PARTICIPANT);
		startTime.setText(item.BIZ_DATE_FROM_STR);
		endTime.setText(item.BIZ_DATE_TO_STR);

		currencyText.setText(item.ClaimCurrency);

		// Shows the logo of every currency name that equals the stored currency.
		for(int i=0;i < coinNames.length;i++){
			if(coinNames[i].equals(item.ClaimCurrency)){
				String url = PrefsUtil.getString("usermyurl") + "/" + coinLogos[i];
				ShareApplication.imageLoader.displayImage(url, coinImage);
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

		if (item != null) {
			// Status "1" makes the business number, name and participants read-only, removes the
			// delete buttons and relabels the save button.
			if (item.R_RECORD_STATUS.equals("1")) {
				bizNumEdit.setKeyListener(null);
				bizNameEdit.setKeyListener(null);
				participantText.setKeyListener(null);

				((EditTextWithDelete)bizNumEdit).disableDelete();
				((TextView) contentView.findViewById(R.id.btn_baocun_zailai))
						.setText("再记一笔");

				((EditTextWithDelete)bizNameEdit).disableDelete();
			}
		}

		// The "shengpi" mode applies the same lock but keeps the button text.
		if (arguments.getString("typemark").equals("shengpi")) {
			bizNumEdit.setKeyListener(null);
			bizNameEdit.setKeyListener(null);
			participantText.setKeyListener(null);
			((EditTextWithDelete)bizNumEdit).disableDelete();
			((EditTextWithDelete)bizNameEdit).disableDelete();
		}
	}

	@Override
	public boolean canSave() {
		// Required fields are the start and end dates, business number, amount and category label,
		// plus the client when isMarketing is set. Each failure shows a toast and returns false.
		String errorMsg = "请将必填信息填写完整";
		if (startTime.getText().toString().trim().equals("")
				||endTime.getText().toString().trim().equals("")
				|| bizNumEdit.getText().toString().trim().equals("")
				|| amountEdit.getText().toString().trim().equals("")
				|| (isMarketing && TextUtils.isEmpty(clientText.getText()))
				|| TextUtils.isEmpty(mAffairTv.getText())) {
			ToastUtil.show(errorMsg);
		} else {
			try {
				// Set before parsing so the catch below can show it. An amount of 0 or less is
				// rejected with its own message.
				errorMsg = "必须是有效的金额数字";
				if (Float.parseFloat(amountEdit.getText().toString().trim())<0
						||Float.parseFloat(amountEdit.getText().toString().trim())==0) {
					errorMsg = "金额必须大于0";
					ToastUtil.show(errorMsg);
					return false;
				}
			} catch (NumberFormatException e) {
				ToastUtil.show(errorMsg);
				// 金额不是数字,不处理
				return false;
			}
			// The end time must be later than the start time according to
			// LeftOrRightActivity.isDateAfterCn.
			if (!LeftOrRightActivity.isDateAfterCn(
					endTime.getText().toString().trim(),
					startTime.getText().toString().trim())) {
				ToastUtil.show("费用结束时间必须晚于开始时间");
				return false;
			} else {
				// Every save stores R_RECORD_STATUS as "0". The map becomes the JSON held in
				// placeholder, which is sent as "bizdata" and stored as the row title.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("DETAIL_MOBILE_ID", titleText);
				params.put("CREAT_TIME_STR", creatTimeStr);
				params.put("CREAT_USER", PrefsUtil.getString("usernameid"));
				params.put("LegalUnitID", getResources()
						.getString(R.string.pid));
				params.put("active_uid", PrefsUtil.getString("usernameudid"));
				params.put("BIZ_CATEGORY", templateCode);
				params.put("BIZ_CATEGORY_NAME",
						arguments.getString("biz_type_name"));
				params.put("Remark", remarkText.getText().toString());
				params.put("R_RECORD_STATUS", "0");

				params.put("BIZ_NUM", bizNumEdit.getText().toString().trim());
				params.put("BIZ_NAME", bizNameEdit.getText().toString().trim());
				params.put("BIZ_PARTICIPANT", participantText.getText()
						.toString().trim());
				params.put("BIZ_DATE_FROM_STR", startTime.getText().toString().trim());
				params.put("BIZ_DATE_TO_STR", endTime.getText().toString().trim());
				params.put("ClaimCurrency", currencyText.getText().toString()
						.trim());
				params.put("ExpenseAmount", amountEdit.getText().toString()
						.trim());
				params.put("BankCard", bankCardEdit.getText().toString().trim());
				params.put("ExpenseTimeStr", businessTime.getText().toString()
						.trim());
				params.put("ExpenseSupplier", sellerText.getText().toString()
						.trim());

				params.put("BIZ_CLASS_ID", affairId);
				params.put("BIZ_CLASS_NAME", mAffairTv.getText().toString());
				params.put("BIZ_CUSTOMER_ID", customerId);
				params.put("BIZ_CUSTOMER_NAME", customerName);

				placeholder = new JSONObject(params).toString();
				// The upload id adds templateCode and "_YODOO_" in front of titleText, while the
				// JSON and the local row use titleText as it is.
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("uid", PrefsUtil
						.getString("usernameid")));
				pairs.add(new BasicNameValuePair("pws", PrefsUtil
						.getString("usernamepws")));
				pairs.add(new BasicNameValuePair("DETAIL_MOBILE_ID",
						templateCode + "_YODOO_" + titleText));
				pairs.add(new BasicNameValuePair("action_type", "upload"));
				pairs.add(new BasicNameValuePair("active_uid", PrefsUtil
						.getString("usernameudid")));
				pairs.add(new BasicNameValuePair("biz_type", templateCode));
				pairs.add(new BasicNameValuePair("bizdata", placeholder));

				// Builds a comma-terminated file list. For ["/sd/cache/a.jpg", "DocLib/b.png"], p
				// is "a.jpg,DocLib/b.png,". With no images, p stays "".
				String p = "";
				if(imagePaths!=null&&imagePaths.size()>0){
					for(int i = 0; i < imagePaths.size(); i++){
						if(imagePaths.get(i).indexOf("DocLib")>-1){
							p+=imagePaths.get(i);
						}else{
							p+=imagePaths.get(i).substring(imagePaths.get(i).lastIndexOf("/")+1);
						}

						p+=",";
					}
				}
				pairs.add(new BasicNameValuePair("doclist", "{\"doclist\":\t\""
						+ p + "\"}"));

				// Joins the pairs as name=value& in list order, leaving a trailing "&". The values
				// are not URL-encoded here.
				String str = "";
				for (NameValuePair nameValuePair : pairs) {
					BasicNameValuePair valuePair = (BasicNameValuePair) nameValuePair;
					str = str + valuePair.getName() + "=" + valuePair.getValue() + "&";
				}
				// From here on, this local Listitem hides the FkbItem field named item. n_mark,
				// copied from titleText, is the key used by the delete below.
				Listitem item = new Listitem();
				item.nid = titleText;
				item.shangjia = creatTimeStr;
				item.n_mark = titleText;
				item.des = str;
				item.img_list_1 = p;
				item.list_type = "des";
				item.other3 = templateCode;
				item.other = "false";
				item.ishead = "0";
				item.show_type = templateCode;
				item.title = placeholder;
				item.user = PrefsUtil.getString("usernameid");
				// 已有同一记录时先删除再保存
				if (DatabaseManager.getInstance().count("listitemfa",
						"n_mark='" + String.valueOf(item.n_mark).replace("'", "''") + "'") > 0) {
					DatabaseManager.getInstance().delete("listitemfa", "n_mark=?",
							new String[] { item.n_mark });
				}
				// If the insert fails, only the stack trace is printed: the upload threads still
				// start and the method still returns true.
				try {
					DatabaseManager.getInstance().insert(item, "listitemfa");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Both threads get the application instance and an empty string. The method
				// returns once they have started, without waiting for them.
				new InfoUploadThread(ShareApplication.instance, "").start();
				new ImageUploadThread(ShareApplication.instance, "").start();
				ToastUtil.show( "保存完成");
				return true;
			}
		}
		// Reached only when the required-field check above failed.
		return false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Takes a fresh snapshot for onRestoreData. Every field is trimmed except Remark, and the
		// amount is saved as typed and only formatted again on restore.
		itemNew = new FkbItem();
		itemNew.BIZ_NUM = bizNumEdit.getText().toString().trim();
		itemNew.BIZ_NAME = bizNameEdit.getText().toString().trim();
		itemNew.BIZ_PARTICIPANT = participantText.getText().toString().trim();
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
