/*
 * Drives an expense-entry form: it fills its widgets either blank or from an `FkbItem` passed in
 * `arguments`, and checks the typed amount against a looked-up per-day standard. On save it
 * validates the fields, packs them into JSON and a `name=value&` string, and stores them as a
 * `Listitem` row in `listitemfa` before starting the upload threads. For new forms the base class
 * is expected to call `initExtraViews`, then `setupNewPhotos`; for saved ones it calls
 * `fillExistingData`. Both paths end in `initInvoiceViews`, which reads `existingItem` and
 * `expenseTypeCode`. `standardFound`, `isEmployee` and the text of `standardAmountText` are shared
 * by the watchers, the city and currency handlers, and `canSave`.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prefs.PrefsUtil;
import com.minetia.bean.FkbItem;
import com.minetia.entity.DecimalFormatUtil;
import com.minetia.entity.MinetiaApplication;
import com.minetia.part_asynctask.ImageUploadThread;
import com.minetia.part_asynctask.InfoUploadThread;
import com.minetia.part_ui.LeftOrRightActivity;
import com.minetia.shunyu.R;
import com.minetia.view.EditTextWithDelete;
import com.minetia.image.ImageOptions;
import com.minetia.util.DateNumberUtil;
import com.tellevan.app.ShareApplication;
import com.tellevan.util.ToastUtil;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.entity.Listitem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 费用申请
 */
public class ExpenseFormFragment3 extends Kaizhi_BaseFragmentx {

	private TextView isPersonnelText;
	private View timeView1, timeView2;
	private EditText detailEdit;
	private EditText dayCountEdit;
	
	private View invoiceView, hasInvoiceView;
	private EditTextWithDelete invoiceNumberEdit, taxAmountEdit;
	private ToggleButton taxToggle;
	private TextView taxRateText, isInvoiceText;
	
	boolean hasPendingChanges = false;
	/**
	 * Starts as the time the fragment was created; `fillExistingData` replaces it with the stored
	 * `CREAT_TIME_STR`, so saving again keeps the first creation time.
	 */
	private String creationTime = MinetiaApplication.getDateTimeChinese();

	/**
	 * Binds the invoice widgets and sets their visibility. It first uses the template's
	 * `CanHaveTax` flag, then the stored `TaxType` of an existing item, then makes the widgets
	 * read-only for approved or `shengpi` views. It runs after the rest of the form is filled,
	 * because it reads `existingItem` and `expenseTypeCode`.
	 */
	private void initInvoiceViews() {
		taxToggle = (ToggleButton) rootView
				.findViewById(R.id.toggleButton1);
		invoiceView = rootView.findViewById(R.id.fapiao_view);
		hasInvoiceView = rootView.findViewById(R.id.has_fapiao);
		invoiceNumberEdit = (EditTextWithDelete) rootView
				.findViewById(R.id.edit_fapiao_fapiaohao);
		taxAmountEdit = (EditTextWithDelete) rootView
				.findViewById(R.id.edit_fapiao_shuie);
		taxRateText = (TextView) rootView
				.findViewById(R.id.edit_fapiao_shuilv);
		isInvoiceText = (TextView) rootView
				.findViewById(R.id.edit_fapiao_isfp);
		// Only the exact string "true" for this template shows the invoice block. Any other value
		// hides it, and so does a failed lookup, since `invoiceView` keeps its layout visibility
		// and the exception is only printed.
		try {
			String mCant = DatabaseManager
					.getInstance()
					.queryValue("APPTEMPLATEModel ",
							"CanHaveTax",
							"TEMPLATE_ID=?",
							new String[] { expenseTypeCode });
			// Checked means no invoice details, and the listener set further down keeps
			// `hasInvoiceView` in step. New items therefore start with the details hidden.
			taxToggle.setChecked(true);
			if (mCant.length() > 1 && mCant.equals("true")) {
				invoiceView.setVisibility(View.VISIBLE);
				hasInvoiceView.setVisibility(View.GONE);
			} else {
				invoiceView.setVisibility(View.GONE);
				hasInvoiceView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (existingItem != null) {
			taxAmountEdit.setText(existingItem.TaxAmount);
			taxRateText.setText(existingItem.TaxRate);
			invoiceNumberEdit.setText(existingItem.BIZ_INVOICE);
			// Stored `TaxType` is the inverse of the toggle. "true" leaves it unchecked and shows
			// the invoice-number, tax-amount and rate fields; `canSave` writes the reverse mapping
			// back.
			if (existingItem.TaxType.equals("true")) {
				taxToggle.setChecked(false);
				hasInvoiceView.setVisibility(View.VISIBLE);
			} else {
				taxToggle.setChecked(true);
				hasInvoiceView.setVisibility(View.GONE);
			}
		}
		// The rate is picked from a fixed list instead of typed. The chosen label, such as "13",
		// goes into `taxRateText` and is passed through `DateNumberUtil.parseNumber` on save.
		taxRateText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final CharSequence[] items = { "17", "13", "11", "6", "3" };
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("选择税率")
						.setItems(items,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface paramDialogInterface,
											int paramInt) {
										taxRateText.setText(items[paramInt]);

									}
								}).show();

			}
		});
		taxToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				hasInvoiceView
						.setVisibility(isChecked ? View.GONE : View.VISIBLE);
			}
		});
		// Status "1" marks a stored record as final, so the invoice fields lose editing and their
		// delete buttons. The same lock applies when the form is opened with `typemark` "shengpi".
		if (existingItem != null) {
			if (existingItem.R_RECORD_STATUS.equals("1")) {
				taxRateText.setKeyListener(null);
				taxAmountEdit.disableDelete();
				invoiceNumberEdit.disableDelete();
			}
		}
		if(arguments.getString("typemark").equals("shengpi")){
			taxRateText.setKeyListener(null);
			taxAmountEdit.disableDelete();
			invoiceNumberEdit.disableDelete();
		}
	}

	/**
	 * Handles picker results by request code. Code 101 sets the city, refreshes the standard and
	 * recomputes the overrun marker; code 104 sets the affair class.
	 */
	@Override
	public void handlePhotoResult(int arg0, int arg1, Intent arg2) {
		switch (arg0) {
		case 101:
			if (arg2 != null) {
				// `periodStart` takes the city name, which is also the `LOCAL_NAME` key of the
				// standard lookup. `periodEnd` takes the code, which is saved as `LOCAL_CODE`.
				periodStart = arg2.getStringExtra("cityname");
				periodEnd = arg2.getStringExtra("cityno");
				localNameText.setText(periodStart);

				// The standard applies only to internal staff. Anyone else sees "-无-", and
				// `standardFound` keeps its previous value.
				if (isEmployee) {
					try {
						String mStandard = DatabaseManager
								.getInstance()
								.queryValue("APPSTANDARDModel",
										"STANDARD_EXPENSE",
										"LOCAL_NAME=? and ClaimCurrency=? and TEMPLATE_ID=?",
										new String[] {
												periodStart,
												coinNameText.getText()
														.toString(),
												expenseTypeCode });
						// A standard counts only if it has at least two characters. Otherwise
						// "-无-" is shown and `standardFound` is cleared, which keeps the overrun
						// marker hidden.
						if (mStandard.length() > 1 && isEmployee) {
							standardAmountText.setText(mStandard);
							standardFound = true;
						} else {
							standardFound = false;
							standardAmountText.setText("-无-");
						}
					} catch (Exception execpt) {
						execpt.printStackTrace();
					}
				} else {
					standardAmountText.setText("-无-");
				}
				// The marker needs a found standard and non-empty amount and day count. The same
				// check is repeated in both text watchers, so the marker matches whichever input
				// changed last.
				if (standardFound
						&& !amountEdit.getText().toString().trim()
								.equals("")
						&& !standardAmountText.getText().toString()
								.equals("")
						&& !dayCountEdit.getText().toString().trim()
								.equals("")) {
					if (isEmployee) {
						try {
							double myAmount = Double.parseDouble(amountEdit
									.getText().toString().trim());
							double myStandard = Double
									.parseDouble(standardAmountText.getText()
											.toString().trim());
							double days = Double.parseDouble(dayCountEdit
									.getText().toString().trim());
							// The limit is the standard times the days. With standard 300 and 2
							// days the limit is 600: an amount of 650 shows `is_chaochu_view`,
							// while 600 hides it.
							if (myStandard * days < myAmount) {
								rootView.findViewById(R.id.is_chaochu_view)
										.setVisibility(View.VISIBLE);
							} else {
								rootView.findViewById(R.id.is_chaochu_view)
										.setVisibility(View.GONE);
							}
						} catch (NumberFormatException e) {
							// A field that does not parse as a number, such as "-无-" or a partly
							// typed value, hides the marker instead of failing.
							rootView.findViewById(R.id.is_chaochu_view)
									.setVisibility(View.GONE);
						}
					} else {
						rootView.findViewById(R.id.is_chaochu_view)
								.setVisibility(View.GONE);
					}
				} else {
					rootView.findViewById(R.id.is_chaochu_view)
							.setVisibility(View.GONE);
				}
			}
			break;
		case 104:
			if (arg2 == null)
				return;
			// The affair class name is shown and its id is kept for `BIZ_CLASS_ID`. `canSave`
			// requires this text to be non-empty.
			mAffairTv.setText(arg2.getStringExtra("traffic"));
			affairClassId = arg2.getStringExtra("trafficId");
			break;
		}
	}

	/**
	 * Opens the currency picker, built from the parallel arrays `coinCodes` and `coinLogos`. A
	 * choice shows the code and logo and looks up the standard again for the new currency.
	 */
	@Override
	public void onCustomClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.article_coin_view:
			dialogBuilder = new AlertDialog.Builder(getActivity());
			dialogBuilder.setTitle("选择币种");
			CoinAdapter coinAdapter = new CoinAdapter(getActivity(),
					coinCodes, coinLogos);
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface paramDialogInterface,
						int paramInt) {
					coinNameText.setText(coinCodes[paramInt]);
					// The logo address is the stored `usermyurl` prefix, a slash, and the logo
					// entry at the same index as the chosen code.
					String myurl = PrefsUtil.getString("usermyurl")
							+ "/" + coinLogos[paramInt];
					ShareApplication.imageLoader.displayImage(myurl,
							coinImage);

					// Runs the same lookup as the city result, keyed by the current city, the new
					// currency and the template. Switching to a currency with no standard shows
					// "-无-".
					try {
						String mStandard = DatabaseManager
								.getInstance()
								.queryValue("APPSTANDARDModel",
										"STANDARD_EXPENSE",
										"LOCAL_NAME=? and ClaimCurrency=? and TEMPLATE_ID=?",
										new String[] {
												periodStart,
												coinNameText.getText()
														.toString(),
												expenseTypeCode });
						if (mStandard.length() > 1 && isEmployee) {
							standardAmountText.setText(mStandard);
							standardFound = true;
						} else {
							standardFound = false;
							standardAmountText.setText("-无-");
						}
					} catch (Exception execpt) {
						execpt.printStackTrace();
					}
				}
			};
			dialogBuilder.setAdapter(coinAdapter, listener);
			dialog = dialogBuilder.create();
			dialog.show();
			break;
		}

	}

	/**
	 * Copies the values saved by `onSaveInstanceState` back into the widgets and rebuilds the
	 * photo adapter. `isEmployee` is not reassigned here.
	 */
	@Override
	public void onRestored() {
		localNameText.setText(newItem.BIZ_LOCATION_TO);
		detailEdit.setText(newItem.BIZ_LOCATION_DETAIL);
		dayCountEdit.setText(newItem.BIZ_NUMS);
		periodEnd = newItem.LOCAL_CODE;

		timeStartView.setText(newItem.BIZ_DATE_FROM_STR);
		timeEndView.setText(newItem.BIZ_DATE_TO_STR);
		standardAmountText.setText(newItem.BIZ_SUB_AMOUNT);
		coinNameText.setText(newItem.ClaimCurrency);

		remarkView.setText(newItem.Remark);
		amountEdit.setText(DecimalFormatUtil
				.formatDecimal(newItem.ExpenseAmount));
		bankCardEdit.setText(newItem.BankCard);
		businessTimeText.setText(newItem.ExpenseTimeStr);
		sellerText.setText(newItem.ExpenseSupplier);
		photoAdapter = new PhotoAdapter(getActivity());
		photoGrid.setAdapter(photoAdapter);
	}

	/**
	 * Binds the city, personnel, date and detail widgets, wires their clicks to this fragment, and
	 * creates the empty photo list. `tempText` built here is the local record id for a new entry.
	 */
	@Override
	public void initExtraViews() {
		expenseTypeCode = arguments.getString("biz_type");
		imageLoader = ImageLoader.getInstance();
		imageOptions = ImageOptions.createDisplayOptions();

		dayCountEdit = (EditText) rootView
				.findViewById(R.id.article_how_many_days_text);
		// A phone-type keyboard limits entry to digits and phone symbols. Text that still fails to
		// parse is handled in the watchers by hiding the overrun marker.
		dayCountEdit.setInputType(InputType.TYPE_CLASS_PHONE);

		rootView.findViewById(R.id.article_city_view).setOnClickListener(
				this);
		standardAmountText = (TextView) rootView
				.findViewById(R.id.article_standard_text);

		isPersonnelText = (TextView) rootView
				.findViewById(R.id.article_is_personnel_text);
		isPersonnelText.setOnClickListener(this);

		timeView1 = rootView.findViewById(R.id.article_timeview_1);
		timeView2 = rootView.findViewById(R.id.article_timeview_2);

		timeStartView = (TextView) rootView
				.findViewById(R.id.article_timeview_1_text);
		timeEndView = (TextView) rootView
				.findViewById(R.id.article_timeview_2_text);

		detailEdit = (EditText) rootView
				.findViewById(R.id.article_edittext_1);
		localNameText = (TextView) rootView
				.findViewById(R.id.article_city_text);
		timeView1.setOnClickListener(this);
		timeView2.setOnClickListener(this);

		// The id joins the type code, "_YODOO_", the current date and time, and the user id.
		// `fillExistingData` replaces it with the stored `DETAIL_MOBILE_ID`.
		tempText = (expenseTypeCode + "_YODOO_")
				+ MinetiaApplication.getDate() + "_"
				+ MinetiaApplication.getTime()
				+ PrefsUtil.getString("usernameid");
		photoPaths = new ArrayList<String>();

	}

	/**
	 * Adds amount formatting and live overrun checks on top of the base bindings. The base call
	 * comes first because it is expected to bind `amountEdit`, which is used just after.
	 */
	@Override
	public void bindFormViews() {
		super.bindFormViews();
		// Gaining focus clears a bare "0.00" so typing starts fresh. Losing focus turns an empty
		// field into "0.00" and anything else into `DecimalFormatUtil.formatDecimal` output.
		amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View paramView, boolean paramBoolean) {
				if (paramBoolean) {
					if (!amountEdit.getText().toString().equals("0.00")) {
						return;
					}
					amountEdit.setText("");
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
		// Enforces a money format while typing and recomputes the overrun marker after each
		// change. Each `setText` below re-enters this watcher, which then sees the corrected text.
		amountEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable paramEditable) {

				if (standardFound
						&& !amountEdit.getText().toString().trim()
								.equals("")
						&& !standardAmountText.getText().toString()
								.equals("")
						&& !dayCountEdit.getText().toString().trim()
								.equals("")) {
					if (isEmployee) {
						try {
							double myAmount = Double.parseDouble(amountEdit
									.getText().toString().trim());
							double myStandard = Double
									.parseDouble(standardAmountText.getText()
											.toString().trim());
							double days = Double.parseDouble(dayCountEdit
									.getText().toString().trim());
							if (myStandard * days < myAmount) {
								rootView.findViewById(R.id.is_chaochu_view)
										.setVisibility(View.VISIBLE);
							} else {
								rootView.findViewById(R.id.is_chaochu_view)
										.setVisibility(View.GONE);
							}
						} catch (NumberFormatException e) {
							rootView.findViewById(R.id.is_chaochu_view)
									.setVisibility(View.GONE);
						}
					} else {
						rootView.findViewById(R.id.is_chaochu_view)
								.setVisibility(View.GONE);
					}
				} else {
					rootView.findViewById(R.id.is_chaochu_view)
							.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence paramCharSequence,
					int paramInt1, int paramInt2, int paramInt3) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A second dot is removed by dropping the last character, so "12.3." becomes
				// "12.3". The cursor then moves to the end.
				if (amountEdit.getText().toString().contains(".")) {
					if (amountEdit.getText().toString()
							.indexOf(".", amountEdit.getText().toString().indexOf(".") + 1) > 0) {
						amountEdit.setText(amountEdit.getText().toString()
								.substring(
										0,
										amountEdit.getText().toString()
												.length() - 1));
						amountEdit.setSelection(amountEdit.getText()
								.toString().length());
					}
				}
				// The fraction is cut to two digits. For "1.234" the dot is at index 1, so 5 − 1 −
				// 1 = 3 > 2 and the text becomes "1.23".
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						amountEdit.setText(s);
						amountEdit.setSelection(s.length());
					}
				}
				// A lone "." becomes "0.", with the cursor after the dot.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					amountEdit.setText(s);
					amountEdit.setSelection(2);
				}

				// A leading zero may only be followed by a dot. "05" becomes "0", while "0.5" is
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
		});
		// Recomputes the overrun marker when the day count changes, with the same rule as the
		// amount watcher.
		dayCountEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable paramEditable) {
				if (standardFound
						&& !amountEdit.getText().toString().trim()
								.equals("")
						&& !standardAmountText.getText().toString()
								.equals("")
						&& !dayCountEdit.getText().toString().trim()
								.equals("")) {
					if (isEmployee) {
						try {
							double myAmount = Double.parseDouble(amountEdit
									.getText().toString().trim());
							double myStandard = Double
									.parseDouble(standardAmountText.getText()
											.toString().trim());
							double days = Double.parseDouble(dayCountEdit
									.getText().toString().trim());
							if (myStandard * days < myAmount) {
								rootView.findViewById(R.id.is_chaochu_view)
										.setVisibility(View.VISIBLE);
							} else {
								rootView.findViewById(R.id.is_chaochu_view)
										.setVisibility(View.GONE);
							}
						} catch (NumberFormatException e) {
							rootView.findViewById(R.id.is_chaochu_view)
									.setVisibility(View.GONE);
						}
					} else {
						rootView.findViewById(R.id.is_chaochu_view)
								.setVisibility(View.GONE);
					}
				} else {
					rootView.findViewById(R.id.is_chaochu_view)
							.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence paramCharSequence,
					int paramInt1, int paramInt2, int paramInt3) {
			}

			@Override
			public void onTextChanged(CharSequence paramCharSequence,
					int paramInt1, int paramInt2, int paramInt3) {
			}
		});
	}

	/**
	 * Prepares a new form: an empty photo list, a count of "0", and the standard for the city
	 * shown, using the fixed currency "CNY". It then sets up the invoice views with no existing
	 * item.
	 */
	@Override
	public void setupNewPhotos() {
		photoPaths = new ArrayList<String>();
		photoAdapter = new PhotoAdapter(getActivity());
		photoGrid.setAdapter(photoAdapter);
		photoCountText.setText((photoPaths.size()) + "");
		try {
			String mStandard = DatabaseManager
					.getInstance()
					.queryValue("APPSTANDARDModel",
							"STANDARD_EXPENSE",
							"LOCAL_NAME=? and ClaimCurrency=? and TEMPLATE_ID=?",
							new String[] {
									localNameText.getText().toString()
											.trim(),
									"CNY", expenseTypeCode });
			if (mStandard.length() > 1 && isEmployee) {
				standardAmountText.setText(mStandard);
				standardFound = true;
			} else {
				standardFound = false;
				standardAmountText.setText("-无-");
			}
		} catch (Exception execpt) {
			execpt.printStackTrace();
		}
		initInvoiceViews();
	}

	/**
	 * Loads a stored `FkbItem` into the form: photo paths, city, staff flag, standard, currency
	 * logo, dates, amounts and supplier. It then locks fields if the record is final or the view
	 * is for approval.
	 */
	@Override
	public void fillExistingData() {
		// Assigned before the base call, so `existingItem` is already set while the base fills its
		// part.
		existingItem = (FkbItem) arguments.getSerializable("item");
		super.fillExistingData();
		// Reusing the stored id and creation time makes a later save replace the same `listitemfa`
		// row instead of adding one.
		tempText = existingItem.DETAIL_MOBILE_ID;
		creationTime=existingItem.CREAT_TIME_STR;
		photoPaths = new ArrayList<String>();
		// `DOC_PATHS` is a comma list, and strings of five characters or fewer are taken as having
		// no photos. Empty entries, such as the one after a trailing comma, are skipped.
		if (existingItem.DOC_PATHS.length() > 5) {
			String[] ms = existingItem.DOC_PATHS.split(",");
			for (int i = 0; i < ms.length; i++) {
				if (!ms[i].equals("")) {
					// Entries containing "DocLib" are kept as they are. Bare file names get the
					// external storage directory and the `cache_dir` folder put in front;
					// `canSave` strips that prefix again.
					if (ms[i].indexOf("DocLib") > -1) {
						photoPaths.add(ms[i]);
					} else {
						photoPaths.add(Environment
								.getExternalStorageDirectory()
								+ "/"
								+ getResources()
										.getString(R.string.cache_dir)
								+ "/" + ms[i]);
					}
				}
			}
		}

		periodStart = existingItem.BIZ_LOCATION_TO;
		periodEnd = existingItem.LOCAL_CODE;

		localNameText.setText(existingItem.BIZ_LOCATION_TO);
		detailEdit.setText(existingItem.BIZ_LOCATION_DETAIL);
		dayCountEdit.setText(existingItem.BIZ_NUMS);
		// Only the exact string "true" marks internal staff. Any other value shows "否" and
		// disables standard checks.
		if (existingItem.IS_INNER_EMPLOYEE.equals("true")) {
			isPersonnelText.setText("是");
			isEmployee = true;
		} else {
			isPersonnelText.setText("否");
			isEmployee = false;
		}
		try {
			String mStandard = existingItem.STANDARD_EXPENSE;
			// The standard saved with the record is used here, not a new lookup. "0", which
			// `canSave` writes in place of "-无-", and single-character values both mean no
			// standard.
			if (mStandard.length() > 1 && isEmployee && !mStandard.equals("0")) {
				standardAmountText.setText(mStandard);
				standardFound = true;
			} else {
				standardFound = false;
				standardAmountText.setText("-无-");
			}
		} catch (Exception execpt) {
			execpt.printStackTrace();
		}
		coinNameText.setText(existingItem.ClaimCurrency);
		// Shows the logo of each code that matches the stored currency. A currency missing from
		// `coinCodes` keeps its text but gets no logo.
		for (int i = 0; i < coinCodes.length; i++) {
			if (coinCodes[i].equals(existingItem.ClaimCurrency)) {
				String myurl = PrefsUtil.getString("usermyurl") + "/"
						+ coinLogos[i];
				ShareApplication.imageLoader.displayImage(myurl,
						coinImage);
			}
		}
		timeStartView.setText(existingItem.BIZ_DATE_FROM_STR);
		timeEndView.setText(existingItem.BIZ_DATE_TO_STR);
		remarkView.setText(existingItem.Remark);
		amountEdit.setText(DecimalFormatUtil
				.formatDecimal(existingItem.ExpenseAmount));
		photoCountText.setText(photoPaths.size() + "");
		bankCardEdit.setText(existingItem.BankCard);
		businessTimeText.setText(existingItem.ExpenseTimeStr);
		sellerText.setText(existingItem.ExpenseSupplier);
		photoAdapter = new PhotoAdapter(getActivity());
		photoGrid.setAdapter(photoAdapter);
		// Runs after `existingItem` is set, so the tax fields and toggle come from the stored
		// record.
		initInvoiceViews();
		if (existingItem != null) {
			// A final record (status "1") locks the detail and day fields, and the save button is
			// relabelled "再记一笔".
			if (existingItem.R_RECORD_STATUS.equals("1")) {
				detailEdit.setKeyListener(null);
				dayCountEdit.setKeyListener(null);
				((EditTextWithDelete) detailEdit).disableDelete();
				TextView tv=(TextView) rootView.findViewById(R.id.btn_baocun_zailai);
				tv.setText("再记一笔");
				((EditTextWithDelete) dayCountEdit).disableDelete();
			}
		}
		if(arguments.getString("typemark").equals("shengpi")){
			detailEdit.setKeyListener(null);
			dayCountEdit.setKeyListener(null);
			((EditTextWithDelete) detailEdit).disableDelete();
			((EditTextWithDelete) dayCountEdit).disableDelete();
		}
	}

	/**
	 * Validates the form, then stores the entry locally for upload. Each failure shows a toast and
	 * returns false; success stores the row, starts both upload threads and returns true.
	 */
	@Override
	public boolean canSave()  {
		String mName = localNameText.getText().toString();
		String mTimeStart = timeStartView.getText().toString().trim();
		String mTimeEnd = timeEndView.getText().toString().trim();
		String mTitle = detailEdit.getText().toString().trim();
		String mDayCount = dayCountEdit.getText().toString().trim();
		String mCount = amountEdit.getText().toString().trim();

		// Required fields are the dates, detail, day count, city, amount and affair class, plus
		// the customer when `isMarketing` is set.
		if (!(mTimeStart.equals("") || mTimeEnd.equals("")
				|| mTitle.equals("") || mDayCount.equals("")
				|| mName.equals("") || mCount.equals("") || (isMarketing ? TextUtils
				.isEmpty(customerText.getText()) : false) || TextUtils
					.isEmpty(mAffairTv.getText()))) {
			try {
				// The amount must parse and be above zero. "0.00" and "-5" are refused with one
				// message, and "abc" with another.
				if (Float.parseFloat(amountEdit.getText().toString().trim()) < 0f ||
						Float.parseFloat(amountEdit.getText().toString().trim()) == 0f ) {
					ToastUtil.show("金额必须大于0");
					return false;
				}
			} catch (NumberFormatException e) {
				ToastUtil.show("必须是有效的金额数字");

				return false;
			}
			// The end date must be after the start date, or the save stops with the toast in the
			// else branch below.
			if (LeftOrRightActivity.isDateTimeAfterCn(
					timeEndView.getText().toString().trim(),
					timeStartView.getText().toString().trim())) {
				try {
					String mCant = DatabaseManager
							.getInstance()
							.queryValue("APPTEMPLATEModel ",
									"CanHaveTax",
									"TEMPLATE_ID=?",
									new String[] { expenseTypeCode });
					// Invoice number, tax amount and rate are required only when the template
					// allows tax and the invoice details are shown. A failed lookup skips this
					// check.
					if (mCant.length() > 1 && mCant.equals("true")) {
						if (hasInvoiceView.getVisibility() == View.VISIBLE) {
							if (invoiceNumberEdit.getText().toString()
									.equals("")
									|| taxAmountEdit.getText().toString()
											.equals("")
									|| taxRateText.getText().toString()
											.equals("")) {
								ToastUtil.show("请将发票信息填写完整");
								return false;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					String mCant = DatabaseManager
							.getInstance()
							.queryValue("APPTEMPLATEModel ",
									"IgnoreSupplier",
									"TEMPLATE_ID=?",
									new String[] { expenseTypeCode });
					// Unless the template's `IgnoreSupplier` is "true", a shown invoice block also
					// needs the trade time and supplier.
					if (mCant.length() > 1 && mCant.equals("true")) {
					} else {
						if (hasInvoiceView.getVisibility() == View.VISIBLE) {
							if (businessTimeText.getText().toString()
									.equals("")) {
								ToastUtil.show("请将交易时间填写完整");
								return false;
							}
							if (sellerText.getText().toString().equals("")) {
								ToastUtil.show("请将商家信息填写完整");
								return false;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// These keys match the `FkbItem` fields read by `fillExistingData`.
				// `R_RECORD_STATUS` is always "0" here, so a locally saved entry stays editable.
				Map<String, String> map = new HashMap<String, String>();
				map.put("DETAIL_MOBILE_ID", tempText);
				map.put("CREAT_TIME_STR", creationTime);
				map.put("CREAT_USER", PrefsUtil.getString("usernameid"));
				map.put("LegalUnitID", getResources().getString(R.string.pid));
				map.put("active_uid", PrefsUtil.getString("usernameudid"));
				map.put("BIZ_CATEGORY", expenseTypeCode);
				map.put("BIZ_CATEGORY_NAME", arguments.getString("biz_type_name"));
				map.put("Remark", remarkView.getText().toString());
				map.put("R_RECORD_STATUS", "0");
				map.put("BIZ_CLASS_ID", affairClassId);
				map.put("BIZ_CLASS_NAME", mAffairTv.getText().toString());
				map.put("BIZ_CUSTOMER_ID", customerId);
				map.put("BIZ_CUSTOMER_NAME", customerName);
				map.put("BIZ_LOCATION_TO", localNameText.getText().toString()
						.trim());
				map.put("BIZ_LOCATION_DETAIL", detailEdit.getText().toString()
						.trim());
				map.put("BIZ_NUMS", dayCountEdit.getText().toString().trim());
				map.put("IS_INNER_EMPLOYEE", isEmployee + "");
				// "-无-" is stored as "0", which `fillExistingData` reads back as no standard.
				map.put(
						"STANDARD_EXPENSE",
						standardAmountText.getText().toString().equals("-无-") ? "0"
								: standardAmountText.getText().toString()
										+ "");
				map.put("LOCAL_CODE", periodEnd);
				map.put("BIZ_DATE_FROM_STR", timeStartView.getText()
						.toString().trim());
				map.put("BIZ_DATE_TO_STR", timeEndView.getText().toString()
						.trim());
				map.put("ClaimCurrency", coinNameText.getText().toString()
						.trim());
				map.put("ExpenseAmount", amountEdit.getText().toString().trim());
				map.put("BankCard", bankCardEdit.getText().toString().trim());
				map.put("ExpenseTimeStr", businessTimeText.getText().toString()
						.trim());
				map.put("ExpenseSupplier", sellerText.getText().toString()
						.trim());
				map.put("TaxAmount", taxAmountEdit.getText().toString().trim());
				map.put("TaxRate", DateNumberUtil.parseNumber(taxRateText.getText().toString().trim())
						+ "");
				map.put("BIZ_INVOICE", invoiceNumberEdit.getText()
						.toString().trim());
				// The toggle is stored inverted: checked (details hidden) becomes "false", which
				// `initInvoiceViews` maps back to checked.
				map.put("TaxType", taxToggle.isChecked() ? "false" : "true");

				extraText = new JSONObject(map).toString();
				String images = "";
				List<NameValuePair> basicnamevaluepairs = new ArrayList<NameValuePair>();
				basicnamevaluepairs.add(new BasicNameValuePair("uid", PrefsUtil.getString("usernameid")));
			    basicnamevaluepairs.add(new BasicNameValuePair("pws", PrefsUtil.getString("usernamepws")));
				// The id sent with the upload has the type code and "_YODOO_" put in front of
				// `tempText`, while the local row uses `tempText` alone.
				basicnamevaluepairs.add(new BasicNameValuePair("DETAIL_MOBILE_ID", 
						(expenseTypeCode + "_YODOO_") + tempText));
				basicnamevaluepairs.add(new BasicNameValuePair("action_type",
						"upload"));
				basicnamevaluepairs.add(new BasicNameValuePair("active_uid",
						PrefsUtil.getString("usernameudid")));
				basicnamevaluepairs.add(new BasicNameValuePair("biz_type",
						expenseTypeCode));
				basicnamevaluepairs.add(new BasicNameValuePair("bizdata",
						extraText));
				// Builds a comma list with a trailing comma. "DocLib" entries stay whole; local
				// paths shrink to their file name, so ".../x/a.jpg" and a "DocLib/b" entry give
				// "a.jpg,DocLib/b,".
				if (photoPaths != null && photoPaths.size() > 0) {
					for (int i = 0; i < photoPaths.size(); i++) {
						if (photoPaths.get(i).indexOf("DocLib") > -1) {
							images = images + photoPaths.get(i) + ",";
						} else {
							images = images
									+ photoPaths
											.get(i)
											.substring(
													photoPaths.get(i)
															.lastIndexOf("/") + 1)
									+ ",";

						}
					}
				}
				// The list is wrapped in a one-field JSON-like string under the key "doclist",
				// with a tab after the colon.
				basicnamevaluepairs.add(new BasicNameValuePair("doclist",
						"{\"doclist\":\t\"" + images + "\"}"));
				String morder="";
				// Joins all pairs as `name=value&`, including a trailing `&`. The result goes into
				// the row's `des` field.
				for (NameValuePair n : basicnamevaluepairs) 
				{
					BasicNameValuePair b=(BasicNameValuePair) n;
					morder=morder+b.getName()+"="+b.getValue()+"&";
				}
				
				// Both `nid` and `n_mark` hold `tempText`; `n_mark` is the key used below to find
				// an earlier copy of this entry.
				Listitem item = new Listitem();
				item.nid = tempText;
				item.n_mark=tempText;
				item.shangjia=creationTime;
	        	item.des = morder;
	        	item.img_list_1=images;
	        	item.list_type="des";
	        	item.other3=expenseTypeCode;
				item.ishead="0";
				item.other="false";
				item.show_type=expenseTypeCode;
				item.title =extraText;
				item.user = PrefsUtil.getString("usernameid");
				// An earlier row with the same `n_mark` is deleted before the insert, so saving
				// twice leaves one row. Single quotes are doubled for the count filter; the delete
				// binds the value as a parameter.
				if(DatabaseManager.getInstance().count("listitemfa", "n_mark='"+item.n_mark.replace("'", "''")+"'")>0){
					DatabaseManager.getInstance().delete("listitemfa", "n_mark=?", new String[]{item.n_mark});
					try {
						DatabaseManager.getInstance().insert(item, "listitemfa");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					try {
						DatabaseManager.getInstance().insert(item, "listitemfa");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Both threads start on every save with the application context, so the upload
				// continues after this fragment is gone.
				new InfoUploadThread(ShareApplication.instance, "").start();
				new ImageUploadThread(ShareApplication.instance, "").start(); 
				ToastUtil.show("保存完成");
			}else{
				ToastUtil.show("退房时间必须晚于入住时间");
				return false;
			}
		}else{
			ToastUtil.show("请将必填信息填写完整");
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View paramView) {
		super.onClick(paramView);
	}
	
	/**
	 * Copies the widget values into a new `newItem` before the base saves state, so `onRestored`
	 * can refill the form. Photos and invoice fields are not included.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		newItem = new FkbItem();
		newItem.BIZ_LOCATION_TO = localNameText.getText().toString().trim();
		newItem.BIZ_LOCATION_DETAIL = detailEdit.getText().toString().trim();
		newItem.BIZ_NUMS = dayCountEdit.getText().toString().trim();
		newItem.IS_INNER_EMPLOYEE = isEmployee + "";
		newItem.LOCAL_CODE = periodEnd;
		newItem.BIZ_DATE_FROM_STR = timeStartView.getText().toString()
				.trim();
		newItem.BIZ_DATE_TO_STR = timeEndView.getText().toString().trim();
		newItem.BIZ_SUB_AMOUNT = standardAmountText.getText().toString()
				.trim();
		newItem.ClaimCurrency = coinNameText.getText().toString().trim();

		newItem.ExpenseAmount = amountEdit.getText().toString().trim();
		newItem.BankCard = bankCardEdit.getText().toString().trim();
		newItem.ExpenseTimeStr = businessTimeText.getText().toString()
				.trim();
		newItem.ExpenseSupplier = sellerText.getText().toString().trim();
		newItem.Remark = remarkView.getText().toString();
		super.onSaveInstanceState(outState);
	}
}
