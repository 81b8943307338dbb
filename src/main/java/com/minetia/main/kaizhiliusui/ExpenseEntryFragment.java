/*
 * Runs an expense claim form that records the business date, counterpart, supplier, meal days,
 * claimed amount and currency, checks the amount against a per-day standard, and queues the claim
 * for upload. onInitData binds the views, loads position-based standards through ApproveApi and
 * reads a template standard from the local APPSTANDARDModel table. bindViews then adds the amount
 * and day watchers that drive the over-limit warning, and fillClient loads a saved FkbItem for
 * editing. expenseText holds the standard, which comes either from the table per template and
 * currency or from the loaded standards when the minister or executive box changes;
 * hasStandardExpense records whether the table gave one. canSave validates the fields, writes a
 * JSON record into the listitemfa table keyed by titleText and starts the upload threads, while
 * onSaveInstanceState and onRestoreData carry the form through itemNew.
 */
package com.minetia.main.kaizhiliusui;

import android.app.Activity;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prefs.PrefsUtil;
import com.minetia.approve.util.ApproveApi;
import com.minetia.approve.util.ResultCallback;
import com.minetia.bean.BeanEntertainStandard;
import com.minetia.bean.FkbItem;
import com.minetia.entity.DecimalFormatUtil;
import com.minetia.entity.MinetiaApplication;
import com.minetia.part_asynctask.ImageUploadThread;
import com.minetia.part_asynctask.InfoUploadThread;
import com.minetia.shunyu.R;
import com.minetia.image.ImageOptions;
import com.tellevan.app.ShareApplication;
import com.tellevan.util.ToastUtil;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.entity.Listitem;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 飞控宝 招待费申请
 *
 */
public class ExpenseEntryFragment extends Kaizhi_BaseFragmentDate {


	private View timeLayout;
	private TextView participantText;
	private EditText daysEdit;
	private TextView supplierText;
	private CheckBox ministerCheck;
	private CheckBox executiveCheck;
	/**
	 * "true" or "false" once the minister box has changed state, and null before that; sent as
	 * IsMinister and checked by the standards callback in onInitData.
	 */
	private String ministerFlag;
	/**
	 * Same form for the executive box; canSave applies the marketing limit only when this is
	 * exactly "false", so a null flag skips that check.
	 */
	private String executiveFlag;
	/**
	 * Position standards from ApproveApi; null until onSuccess stores them, and findStandard
	 * returns "" until then.
	 */
	private List<BeanEntertainStandard> standards;
	private boolean marketingMode;

	boolean initialized = false;
	/**
	 * Defaults to the time the fragment is created; fillClient replaces it with the stored item's
	 * time, so a re-save keeps the original creation time.
	 */
	private String createTime = MinetiaApplication.getDateTimeChinese();

	/**
	 * Walks the list in order and returns the standard of the first entry whose position name
	 * contains key, so a key found in several positions picks the earliest; returns "" when
	 * nothing is loaded or nothing matches.
	 */
	public String findStandard(CharSequence key) {
		if (standards != null) {
			for (BeanEntertainStandard standard : standards) {
				if (standard.getPositionName().contains(key)) {
					return standard.getStandard();
				}
			}
		}
		return "";
	}

	@Override
	public void onSubActivityResult(int requestCode, int resultCode, Intent data) {
		// Requests 121 and 122 come from the supplier and participant clicks in onOtherClick; 104
		// fills the affair name and id that canSave sends as BIZ_CLASS_NAME and BIZ_CLASS_ID. A
		// null Intent leaves the field unchanged.
		switch (requestCode) {
			case 104:
				if (data != null) {
					mAffairTv.setText(data.getStringExtra("traffic"));
					affairId = data.getStringExtra("trafficId");
				}
				break;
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
			default:
				break;
		}
	}

	@Override
	public void onOtherClick(View view) {
		switch (view.getId()) {
			case R.id.article_coin_view: {

				dialogBuilder = new AlertDialog.Builder(getActivity());
				dialogBuilder.setTitle("选择币种");
				final CoinLogoAdapter currencyAdapter = new CoinLogoAdapter(getActivity(), coinNames, coinLogos);

				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						currencyText.setText(coinNames[which]);

						// The logo URL is the stored user URL prefix plus the logo path at the
						// same index as the chosen coin name.
						final String url = PrefsUtil.getString("usermyurl") + "/" + coinLogos[which];
						ShareApplication.imageLoader.displayImage(url, coinImage);

						try {

							// Re-reads the standard for the new currency; a result of one
							// character or less, or a user who is not an employee, clears
							// hasStandardExpense so the live over-limit warning stays hidden.
							String temp = DatabaseManager.getInstance().queryValue("APPSTANDARDModel", "STANDARD_EXPENSE", "TEMPLATE_ID=? and ClaimCurrency=?", new String[]{templateCode, currencyText.getText().toString()});
							if (temp.length() > 1 && isEmployee) {
								expenseText.setText(temp);
								hasStandardExpense = true;
							} else {
								hasStandardExpense = false;
								expenseText.setText("-无-");
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				};

				dialogBuilder.setAdapter(currencyAdapter, listener);
				dialog = dialogBuilder.create();
				dialog.show();
			}
			break;
			case R.id.article_edittext_1: {
				Intent intent = new Intent();
				intent.setClass(getActivity(), Kaizhi_beizhu.class);
				// Both text fields open the same editor; the code extra and the request code tell
				// onSubActivityResult which field the returned des belongs to.
				intent.putExtra("code", "122");
				intent.putExtra("des", participantText.getText().toString());
				startActivityForResult(intent, 122);
			}
			break;
			case R.id.article_edittext_w: {
				Intent intent = new Intent();
				intent.setClass(getActivity(), Kaizhi_beizhu.class);
				intent.putExtra("code", "121");
				intent.putExtra("des", supplierText.getText().toString());
				startActivityForResult(intent, 121);
			}
			break;
			default:
				break;
		}

	}

	/**
	 * 恢复保存的表单数据
	 */
	@Override
	public void onRestoreData() {
		// Refills the fields from itemNew, which onSaveInstanceState fills; the photo adapter is
		// rebuilt rather than restored.
		participantText.setText(itemNew.BIZ_PARTICIPANT);// 来往单位
		startTime.setText(itemNew.BIZ_DATE_STR);// 业务日期
		daysEdit.setText(itemNew.BIZ_NUMS);// 就餐天数
		expenseText.setText(itemNew.BIZ_SUB_AMOUNT);// 费用标准
		currencyText.setText(itemNew.ClaimCurrency);// 申请币种
		remarkText.setText(itemNew.Remark);// 备注

		amountEdit.setText(DecimalFormatUtil.formatDecimal(itemNew.ExpenseAmount));// 报销金额
		bankCardEdit.setText(itemNew.BankCard);// 银行卡号
		businessTime.setText(itemNew.ExpenseTimeStr);// 费用发生日期
		sellerText.setText(itemNew.ExpenseSupplier);// 费用供应商
		photoAdapter = new PhotoGridAdapter(getActivity());
		photoGrid.setAdapter(photoAdapter);

	}

	@Override
	public void onInitData() {

		// The request is started before expenseText is bound further down, so the callback checks
		// it for null; it also returns early when the fragment is no longer attached to an
		// activity.
		ApproveApi.loadStandards(new ResultCallback<List<BeanEntertainStandard>>() {
			@Override
			public void onFailure() {

			}

			@Override
			public void onSuccess(List<BeanEntertainStandard> results) {
				standards = results;
				final Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				// The view change is posted to the UI thread and applies the 其他 standard only
				// while neither box has changed state, so a box the user ticked before the
				// standards arrived is not overridden.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (TextUtils.isEmpty(ministerFlag) && TextUtils.isEmpty(executiveFlag)) {
							String otherStandard = findStandard("其他");
							if (expenseText != null) {
								expenseText.setText(otherStandard);
							}
						}
					}
				});
			}
		});

		// Marketing mode depends on the stored P_Marketing value; it shows the minister and
		// executive condition row and enables the amount limit in canSave.
		marketingMode = "营销".equals(PrefsUtil.getString("P_Marketing"));
		contentView.findViewById(R.id.rlCondition).setVisibility(marketingMode ? View.VISIBLE : View.GONE);
		contentView.findViewById(R.id.vlineCondition).setVisibility(marketingMode ? View.VISIBLE : View.GONE);

		// templateCode selects the standard in the table lookups and prefixes titleText and the
		// upload id.
		templateCode = arguments.getString("biz_type");
		ministerCheck = (CheckBox) contentView.findViewById(R.id.cbMinister);
		executiveCheck = (CheckBox) contentView.findViewById(R.id.cbExecutive);
		// Checking the minister box shows the 部长 standard and unchecks the executive box; that
		// uncheck fires the executive listener with false, which sees the minister box checked and
		// leaves the text alone. Unchecking with neither box checked falls back to the 其他
		// standard.
		ministerCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each flag follows the state of its own box, so unchecking the minister box
				// leaves executiveFlag matching the executive box.
				ministerFlag = String.valueOf(isChecked);
				executiveFlag = String.valueOf(executiveCheck.isChecked());
				if (isChecked) {
					final String standard = findStandard("部长");
					expenseText.setText(standard);
					if (executiveCheck.isChecked()) {
						executiveCheck.setChecked(false);
					}
				} else if (!executiveCheck.isChecked()){
					final String standard = findStandard("其他");
					expenseText.setText(standard);
				}
			}
		});
		// Checking the executive box unchecks the minister box and blanks expenseText, which hides
		// the live warning; executiveFlag becomes "true", so canSave skips its marketing limit.
		executiveCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				executiveFlag = String.valueOf(isChecked);
				ministerFlag = String.valueOf(ministerCheck.isChecked());
				if (isChecked) {
					if (ministerCheck.isChecked()) {
						ministerCheck.setChecked(false);
					}
					expenseText.setText("");
				} else if (!ministerCheck.isChecked()) {
					final String standard = findStandard("其他");
					expenseText.setText(standard);
				}
			}
		});

		imageLoader = ImageLoader.getInstance();
		supplierText = (TextView) contentView.findViewById(R.id.article_edittext_w);
		supplierText.setOnClickListener(this);
		displayOptions = ImageOptions.createDisplayOptions();

		daysEdit = (EditText) contentView.findViewById(R.id.article_how_many_days_text);
		// The phone input type also accepts symbols such as * and #, so the watcher below strips
		// the listed characters.
		daysEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		// 过滤输入中的特殊字符
		daysEdit.addTextChangedListener(new TextWatcher() {

			// Text seen before the latest edit; afterTextChanged compares against it so that its
			// own setText call does not keep filtering forever.
			String previousText = "";
			String forbiddenChars = "///:*.#?<>|/";

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Keeps the cursor at the end, including after the filtered text is set back.
				daysEdit.setSelection(s.length());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				previousText = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				String tempText = s.toString();
				// setText below re-enters these callbacks, and the loop ends on the pass whose
				// text equals previousText; for example typing 2* leaves 2 after one extra pass.
				if (tempText.equals(previousText)) {
					return;
				}
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < tempText.length(); i++) {
					if (forbiddenChars.indexOf(tempText.charAt(i)) < 0) {
						sb.append(tempText.charAt(i));
					}

				}
				previousText = sb.toString();
				daysEdit.setText(previousText);

			}
		});

		expenseText = (TextView) contentView.findViewById(R.id.article_standard_text);
		try {

			// Initial standard for the template in CNY; unlike the currency dialog, this lookup
			// does not depend on isEmployee.
			String temp = DatabaseManager.getInstance().queryValue("APPSTANDARDModel", "STANDARD_EXPENSE", "TEMPLATE_ID=? and ClaimCurrency=?", new String[]{templateCode, "CNY"});
			// A value of one character or less counts as no standard and shows -无-, which canSave
			// sends as 0.
			if (temp.length() > 1) {
				expenseText.setText(temp);
				hasStandardExpense = true;
			} else {
				hasStandardExpense = false;
				expenseText.setText("-无-");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		timeLayout = contentView.findViewById(R.id.article_timeview_1);
		startTime = (TextView) contentView.findViewById(R.id.article_timeview_1_text);
		participantText = (TextView) contentView.findViewById(R.id.article_edittext_1);
		participantText.setOnClickListener(this);
		timeLayout.setOnClickListener(this);

		// The record id joins the template code, _YODOO_, date, _, time and user id; canSave uses
		// it as DETAIL_MOBILE_ID and as the row key n_mark.
		titleText = templateCode + "_YODOO_" + MinetiaApplication.getDate() + "_" + MinetiaApplication.getTime() + PrefsUtil.getString("usernameid");
		imagePaths = new ArrayList<>();

	}

	@Override
	public void initPhotoGrid() {
		// Starts a new form with an empty attachment list, a count of 0 and no hints on the
		// participant and supplier fields.
		imagePaths = new ArrayList<>();
		photoAdapter = new PhotoGridAdapter(getActivity());
		photoGrid.setAdapter(photoAdapter);
		attachmentCount.setText(imagePaths.size() + "");

		supplierText.setHint("");
		participantText.setHint("");
	}

	@Override
	public void bindViews() {
		// The listeners below also attach to daysEdit, which only onInitData assigns, so
		// onInitData must have run before this.
		super.bindViews();
		// On focus a placeholder 0.00 is cleared for typing; on focus loss an empty field gets
		// 0.00 back and any other text is reformatted by DecimalFormatUtil.
		amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if (arg1) {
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
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// 只允许一个小数点
				if (amountEdit.getText().toString().contains(".")) {
					// A second dot is removed by cutting the last character, so typing 1.2. leaves
					// 1.2.
					if (amountEdit.getText().toString().indexOf(".", amountEdit.getText().toString().indexOf(".") + 1) > 0) {
						amountEdit.setText(amountEdit.getText().toString().substring(0, amountEdit.getText().toString().length() - 1));
						amountEdit.setSelection(amountEdit.getText().toString().length());
					}
				}

				// 最多保留两位小数
				if (s.toString().contains(".")) {
					// More than two digits after the dot are cut back to two: 1.234 becomes 1.23.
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

				// A leading zero must be followed by a dot: typing 05 leaves just 0, while 0.5 is
				// kept.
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
				// Parsing happens only when a table standard exists, the amount, standard and days
				// are all non-empty and the user is an employee; otherwise the warning is hidden.
				if (hasStandardExpense && !amountEdit.getText().toString().trim().equals("") && !expenseText.getText().toString().equals("") && !daysEdit.getText().toString().trim().equals("") && isEmployee) {
					// The warning shows when amount > standard × days, for example 500 > 150 × 3.
					// Any non-numeric text, such as "-无-" or a days value with dashes, hides
					// the warning.
					try {
						if (Double.parseDouble(amountEdit.getText().toString().trim()) > (Double.parseDouble(expenseText.getText().toString().trim()) * Double.parseDouble(daysEdit.getText().toString().trim()))) {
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

		daysEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same comparison as the amount watcher, so editing the day count also refreshes
				// the warning; with 2 days, standard 150 and amount 400 it shows, since 400 > 300.
				if (hasStandardExpense && !amountEdit.getText().toString().trim().equals("") && !expenseText.getText().toString().equals("") && !daysEdit.getText().toString().trim().equals("") && isEmployee) {
					try {
						if (Double.parseDouble(amountEdit.getText().toString().trim()) > (Double.parseDouble(expenseText.getText().toString().trim()) * Double.parseDouble(daysEdit.getText().toString().trim()))) {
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
		// The item must be set from the arguments before super.fillClient runs.
		item = (FkbItem) arguments.getSerializable("item");
		super.fillClient();
		// Reusing the item's id and creation time makes canSave replace the same listitemfa row
		// instead of adding a new one.
		titleText = item.DETAIL_MOBILE_ID;
		createTime = item.CREAT_TIME_STR;

		imagePaths = new ArrayList<>();
		// DOC_PATHS of five characters or fewer counts as no attachments. DocLib entries are kept
		// whole; other entries are file names placed under the cache folder on external storage,
		// and canSave cuts them back to the name, so a.jpg comes back as a.jpg.
		if (item.DOC_PATHS.length() > 5) {
			for (String p : item.DOC_PATHS
					.split(",")) {
				if (!p.equals("")) {
					if (p.contains("DocLib")) {
						imagePaths.add(p);
					} else {
						imagePaths.add(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.cache_dir) + "/" + p);
					}
				}
			}
		}

		participantText.setText(item.BIZ_PARTICIPANT);// 来往单位
		startTime.setText(item.BIZ_DATE_STR);// 业务日期
		daysEdit.setText(item.BIZ_NUMS);// 就餐天数
		try {

			// The standard is read for the item's saved currency rather than CNY.
			String temp = DatabaseManager.getInstance().queryValue("APPSTANDARDModel", "STANDARD_EXPENSE", "TEMPLATE_ID=? and ClaimCurrency=?", new String[]{templateCode, item.ClaimCurrency});
			if (temp.length() > 1) {
				expenseText.setText(temp);
				hasStandardExpense = true;
			} else {
				hasStandardExpense = false;
				expenseText.setText("-无-");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}// 费用标准
		currencyText.setText(item.ClaimCurrency);// 申请币种

		// Shows the logo of each coin whose name equals the saved currency.
		for (int i = 0; i < coinNames.length; i++) {
			if (coinNames[i].equals(item.ClaimCurrency)) {
				final String url = PrefsUtil.getString("usermyurl") + "/" + coinLogos[i];
				ShareApplication.imageLoader.displayImage(url, coinImage);
			}
		}

		bankCardEdit.setText(item.BankCard);// 银行卡号
		businessTime.setText(item.ExpenseTimeStr);// 费用发生日期
		sellerText.setText(item.ExpenseSupplier);// 费用供应商

		remarkText.setText(item.Remark);
		supplierText.setText(item.BIZ_SUPPLIER);

		amountEdit.setText(DecimalFormatUtil.formatDecimal(item.ExpenseAmount));

		attachmentCount.setText(imagePaths.size() + "");
		photoAdapter = new PhotoGridAdapter(getActivity());
		photoGrid.setAdapter(photoAdapter);
		if (item != null
				&& item.R_RECORD_STATUS.equals("1")) {
			daysEdit.setKeyListener(null);
			supplierText.setKeyListener(null);

			((TextView) contentView.findViewById(R.id.btn_baocun_zailai)).setText("再记一笔");
		}

		if (arguments.getString("typemark").equals("shengpi")) {
			daysEdit.setKeyListener(null);
			supplierText.setKeyListener(null);
		}

		// CompoundButton notifies only on a real change, so a box that is already unchecked stays
		// silent and its flag stays null; a saved "true" fires the listener, which also sets the
		// standard text.
		ministerCheck.setChecked(String.valueOf(true).equals(item.IsMinister));
		executiveCheck.setChecked(String.valueOf(true).equals(item.IsSeniorExecutive));
	}

	@Override
	public boolean canSave() {
		// Every listed field must be non-blank; the client is required only when isMarketing is
		// set, while the affair is required every time.
		if (startTime.getText().toString().trim().equals("")
				|| amountEdit.getText().toString().trim().equals("")
				|| participantText.getText().toString().trim().equals("")
				|| supplierText.getText().toString().trim().equals("")
				|| daysEdit.getText().toString().trim().equals("")
				|| (isMarketing && TextUtils.isEmpty(clientText.getText()))
				|| TextUtils.isEmpty(mAffairTv.getText())) {
			ToastUtil.show("请将必填信息填写完整");
			return false;
		}
		try {
			// Zero and negative amounts fail, so 0.00 is rejected; text that Float cannot parse
			// fails with a separate message.
			if (Float.parseFloat(amountEdit.getText().toString().trim()) < 0
					|| Float.parseFloat(amountEdit.getText().toString().trim()) == 0) {
				ToastUtil.show("金额必须大于0");
				return false;
			}
		} catch (NumberFormatException e) {
			ToastUtil.show("必须是有效的金额数字");
			return false;
		}
		if (marketingMode && String.valueOf(false).equals(executiveFlag)) {
			// Marketing mode with the senior-executive box unchecked rejects any amount above days
			// times the meal standard. BigDecimal avoids the float rounding of the live warning,
			// so 3 days at 150.00 allows exactly 450.00 and rejects 450.01. The three texts must
			// parse as plain numbers here; a standard shown as "-无-" or an empty one rejects the
			// form.
			final BigDecimal number;
			final BigDecimal mealStandardMarketing;
			final BigDecimal numberAmount;
			try {
				number = new BigDecimal(daysEdit.getText().toString(), MathContext.DECIMAL128);
				mealStandardMarketing = new BigDecimal(expenseText.getText().toString(), MathContext.DECIMAL128);
				numberAmount = new BigDecimal(amountEdit.getText().toString(), MathContext.DECIMAL128);
			} catch (NumberFormatException e) {
				ToastUtil.show("必须是有效的金额数字");
				return false;
			}
			// multiply without a MathContext is exact, and compareTo ignores scale, so an amount
			// of 450.0 against a limit of 450.00 compares equal and passes.
			final BigDecimal standard = number.multiply(mealStandardMarketing);
			final int result = numberAmount.compareTo(standard);
			if (result > 0) {
				ToastUtil.show("超过费用标准");
				return false;
			}
		}

		// infos becomes the bizdata JSON; many of its keys match the FkbItem fields that
		// fillClient reads back when the claim is edited.
		HashMap<String, String> infos = new HashMap<>();
		infos.put("DETAIL_MOBILE_ID", titleText);
		infos.put("CREAT_TIME_STR", createTime);
		infos.put("CREAT_USER", PrefsUtil.getString("usernameid"));
		infos.put("LegalUnitID", getResources().getString(R.string.pid));
		infos.put("active_uid", PrefsUtil.getString("usernameudid"));
		infos.put("BIZ_CATEGORY", templateCode);

		infos.put("BIZ_CATEGORY_NAME", arguments.getString("biz_type_name"));

		infos.put("Remark", remarkText.getText().toString());
		// Every save writes status 0; fillClient locks the form only for a stored status of 1.
		infos.put("R_RECORD_STATUS", "0");
		infos.put("BIZ_PARTICIPANT", participantText.getText().toString().trim());// 来往单位
		infos.put("BIZ_SUPPLIER", supplierText.getText().toString().trim());
		infos.put("BIZ_DATE_STR", startTime.getText().toString().trim());// 业务日期
		infos.put("BIZ_NUMS", daysEdit.getText().toString().trim());// 就餐天数
		// -无- is sent as 0; any other text, including the empty text left by the executive box, is
		// sent unchanged.
		infos.put("STANDARD_EXPENSE", expenseText.getText().toString().equals("-无-") ? "0" : "" + expenseText.getText().toString());
		infos.put(
				"ClaimCurrency",
				currencyText.getText().toString().trim());
		infos.put(
				"ExpenseAmount",
				amountEdit.getText().toString().trim());
		infos.put(
				"BankCard",
				bankCardEdit.getText().toString().trim());
		infos.put(
				"ExpenseTimeStr",
				businessTime.getText().toString().trim());
		infos.put(
				"ExpenseSupplier",
				sellerText.getText().toString().trim());

		infos.put(
				"BIZ_CLASS_ID",
				affairId);
		infos.put("BIZ_CLASS_NAME",
				mAffairTv.getText().toString());

		infos.put("BIZ_CUSTOMER_ID", customerId);
		infos.put("BIZ_CUSTOMER_NAME", customerName);
		infos.put("IsMinister", ministerFlag);
		infos.put("IsSeniorExecutive", executiveFlag);

		placeholder = new JSONObject(infos).toString();

		List<NameValuePair> parent = new ArrayList<>();

		parent.add(new BasicNameValuePair("uid", PrefsUtil.getString("usernameid")));
		parent.add(new BasicNameValuePair("pws", PrefsUtil.getString("usernamepws")));
		// The upload id puts the template prefix in front of titleText, while bizdata carries
		// titleText alone.
		parent.add(new BasicNameValuePair("DETAIL_MOBILE_ID", templateCode
				+ "_YODOO_" + titleText));
		parent.add(new BasicNameValuePair("action_type", "upload"));
		parent.add(new BasicNameValuePair("active_uid", PrefsUtil
				.getString("usernameudid")));

		parent.add(new BasicNameValuePair("biz_type", templateCode));
		parent.add(new BasicNameValuePair("bizdata", placeholder));
		String doc_list = "";
		// Each path adds one entry followed by a comma, so two files give a.jpg,b.jpg, with a
		// trailing comma; DocLib paths go in whole.
		if (imagePaths != null && imagePaths.size() > 0) {
			for (int i = 0; i < imagePaths.size(); i++) {
				if (imagePaths.get(i).indexOf("DocLib") > -1) {
					doc_list += imagePaths.get(i) + ",";
				} else {
					doc_list += imagePaths.get(i).substring(imagePaths.get(i).lastIndexOf("/") + 1) + ",";
				}
			}
		}

		// The value is a small JSON text with a tab after the colon, such as
		// {"doclist":<tab>"a.jpg,"}.
		parent.add(new BasicNameValuePair("doclist", "{\"doclist\":\t\""
				+ doc_list + "\"}"));

		// Flattens the pairs in list order as name=value& with a trailing &, joining the values as
		// they are.
		String feikongbaozhuanyong = "";
		for (NameValuePair p : parent) {
			feikongbaozhuanyong += p.getName() + "=" + p.getValue() + "&";
		}

		// The row keeps the flattened string in des, the JSON in title and the file list in
		// img_list_1, keyed by titleText in nid and n_mark.
		Listitem listitem = new Listitem();
		listitem.nid = titleText;
		listitem.n_mark = titleText;
		listitem.des = feikongbaozhuanyong;
		listitem.shangjia = createTime;
		listitem.img_list_1 = doc_list;
		listitem.list_type = "des";
		listitem.other3 = templateCode;
		listitem.other = "false";
		listitem.ishead = "0";
		listitem.show_type = templateCode;
		listitem.title = placeholder;
		listitem.user = PrefsUtil.getString("usernameid");
		// A row with the same n_mark is deleted before the insert, so editing a claim leaves a
		// single row for it.
		if (DatabaseManager.getInstance().count("listitemfa", "n_mark='"
				+ listitem.n_mark + "'") > 0) {
			DatabaseManager.getInstance().delete(
					"listitemfa", "n_mark=?",
					new String[]{listitem.n_mark});
			try {
				DatabaseManager.getInstance().insert(
						listitem, "listitemfa");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				DatabaseManager.getInstance().insert(
						listitem, "listitemfa");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The info and image upload threads start after the row is written; the method reports
		// success without waiting for them.
		new InfoUploadThread(ShareApplication.instance, "").start();
		new ImageUploadThread(ShareApplication.instance, "").start();

		ToastUtil.show("保存完成");

		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Snapshots the visible fields into a new itemNew before the base class saves its state;
		// onRestoreData writes them back.
		itemNew = new FkbItem();
		itemNew.BIZ_PARTICIPANT = participantText.getText().toString().trim();
		itemNew.BIZ_DATE_STR = startTime.getText().toString().trim();
		itemNew.BIZ_NUMS = daysEdit.getText().toString().trim();
		itemNew.BIZ_SUB_AMOUNT = expenseText.getText().toString().trim();

		itemNew.ClaimCurrency = currencyText.getText().toString()
				.trim();
		itemNew.ExpenseAmount = amountEdit.getText().toString().trim();
		itemNew.BankCard = bankCardEdit.getText()
				.toString().trim();
		itemNew.ExpenseTimeStr = businessTime.getText()
				.toString().trim();
		itemNew.ExpenseSupplier = sellerText.getText()
				.toString().trim();
		itemNew.Remark = remarkText.getText().toString();
		super.onSaveInstanceState(outState);
	}
}
