/*
 * Lets the user fill in or edit one expense line that has a daily standard amount, and warns when
 * the claimed amount exceeds that standard times the number of days. onInitData binds this
 * fragment's own fields. Then either initPhotoGrid prepares a blank entry or fillClient loads an
 * existing FkbItem from the arguments. bindViews attaches the watchers that keep the amount well
 * formed and toggle the over-standard warning. canSave validates the form, writes a JSON record
 * into the local listitemfa table and starts the upload threads. The methods share state through
 * templateCode, code and localCode, titleText, imagePaths and hasStandardExpense, which every
 * standard lookup sets and both warning checks read.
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
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 需要标准超出提醒
 */
public class ExpenseEditFragment11 extends Kaizhi_BaseFragmentDate {

    /**
     * Start-date row; onInitData registers this fragment as its click listener.
     */
    private View timeView1;
    /**
     * End-date row; onInitData registers this fragment as its click listener.
     */
    private View timeView2;

    private EditText bizNumEdit;
    private EditText bizNameEdit;
    private EditText daysEdit;// 天数

    boolean isEdited = false;
    /**
     * Defaults to the moment the fragment is built; fillClient replaces it with the stored
     * creation time, and canSave copies it into the local row.
     */
    private String createTime = MinetiaApplication.getDateTimeChinese();

    @Override
    public void onSubActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches by request code: 101 returns a chosen city, 104 returns a chosen affair type;
        // other codes are ignored, and so is a null Intent.
        switch (requestCode) {
            case 101:
                if (data != null) {
                    this.code = data.getStringExtra("cityname");
                    // The city number is kept separately from its display name; canSave sends it
                    // as LOCAL_CODE and the name as BIZ_LOCATION_TO.
                    this.localCode = data.getStringExtra("cityno");
                    adressText.setText(this.code);
                    if (isEmployee) {
                        try {
                            // Here the standard is looked up by the city number and the current
                            // currency, while the other lookups use templateCode as TEMPLATE_ID.
                            String queryValue = DatabaseManager.getInstance().queryValue("APPSTANDARDModel", "STANDARD_EXPENSE", "TEMPLATE_ID=? and ClaimCurrency=?", new String[]{this.localCode, this.currencyText.getText().toString()});
                            // A result longer than one character counts as a real standard; for
                            // example "300" is shown and turns the warning check on, while a
                            // shorter result falls back to the "-无-" placeholder.
                            if (queryValue.length() > 1) {
                                expenseText.setText(queryValue);
                                // Only this branch makes the standard row visible; the other
                                // lookups change its text but not its visibility.
                                contentView.findViewById(R.id.article_standard_view).setVisibility(View.VISIBLE);
                                hasStandardExpense = true;
                            } else {
                                hasStandardExpense = false;
                                expenseText.setText("-无-");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Non-employees never get a standard, so the over-standard warning stays
                        // off for them.
                        expenseText.setText("-无-");
                    }
                }
                break;
            case 104:
                if (data != null) {
                    mAffairTv.setText(data.getStringExtra("traffic"));
                    // Stored for canSave, which sends it as BIZ_CLASS_ID and also requires the
                    // affair text to be non-empty.
                    affairId = data.getStringExtra("trafficId");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onOtherClick(View v) {
        switch (v.getId()) {
            case R.id.article_coin_view:// 币种
            {
                // Builds a single-choice list from the coinNames and coinLogos arrays; the picked
                // index selects both the currency code and its logo.
                dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setTitle("选择币种");
                CoinLogoAdapter adapter = new CoinLogoAdapter(getActivity(), coinNames, coinLogos);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ExpenseEditFragment11.this.currencyText.setText(coinNames[which]);
                        // The logo URL is the stored user base URL plus the logo file name, joined
                        // with a slash.
                        String logo = PrefsUtil.getString("usermyurl") + "/" + coinLogos[which];
                        ShareApplication.imageLoader.displayImage(logo, coinImage);
                        try {
                            // Picking a currency refreshes the standard for templateCode in that
                            // currency, so switching to a currency with no row clears
                            // hasStandardExpense.
                            String queryValue = DatabaseManager.getInstance().queryValue("APPSTANDARDModel",
                                    "STANDARD_EXPENSE", "TEMPLATE_ID=? and ClaimCurrency=?",
                                    new String[]{templateCode, ExpenseEditFragment11.this.currencyText.getText().toString()});
                            // Unlike the city lookup, the employee test sits inside this
                            // condition, so non-employees also get hasStandardExpense set to
                            // false.
                            if (queryValue.length() > 1 && isEmployee) {
                                expenseText.setText(queryValue);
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
                dialogBuilder.setAdapter(adapter, listener);
                dialog = dialogBuilder.create();
                dialog.show();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onRestoreData() {
        // Puts back the values that onSaveInstanceState captured into itemNew.
        bizNumEdit.setText(itemNew.BIZ_NUM);
        bizNameEdit.setText(itemNew.BIZ_NAME);

        startTime.setText(itemNew.BIZ_DATE_FROM_STR);
        endTime.setText(itemNew.BIZ_DATE_TO_STR);
        daysEdit.setText(itemNew.BIZ_NUMS);// 天数
        // The standard text was saved under BIZ_SUB_AMOUNT, so it is restored from that field.
        expenseText.setText(itemNew.BIZ_SUB_AMOUNT);// 标准
        currencyText.setText(itemNew.ClaimCurrency);// 币种
        remarkText.setText(itemNew.Remark);// 备注
        amountEdit.setText(DecimalFormatUtil.formatDecimal(itemNew.ExpenseAmount));// 报销金额
        bankCardEdit.setText(itemNew.BankCard);// 银行卡号
        businessTime.setText(itemNew.ExpenseTimeStr);// 报销日期
        sellerText.setText(itemNew.ExpenseSupplier);// 商家

        // A fresh adapter is attached, since the adapter is not part of the saved state.
        photoAdapter = new PhotoGridAdapter(getActivity());//new 适配器
        photoGrid.setAdapter(photoAdapter);
    }

    @Override
    public void onInitData() {
        // templateCode comes from the biz_type argument and keys every STANDARD_EXPENSE lookup,
        // the upload biz_type and the local row.
        templateCode = arguments.getString("biz_type");//TEMPLATE_ID

        this.imageLoader = ImageLoader.getInstance();
        this.displayOptions = ImageOptions.createDisplayOptions();

        daysEdit = (EditText) contentView.findViewById(R.id.article_how_many_days_text);// 天数
        // The phone input type brings up a numeric keypad for the day count.
        daysEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        expenseText = (TextView) contentView.findViewById(R.id.article_standard_text);// 标准

        timeView1 = contentView.findViewById(R.id.article_timeview_1);
        timeView2 = contentView.findViewById(R.id.article_timeview_2);
        startTime = (TextView) contentView.findViewById(R.id.article_timeview_1_text);
        endTime = (TextView) contentView.findViewById(R.id.article_timeview_2_text);
        bizNumEdit = (EditText) contentView.findViewById(R.id.article_edittext_1); // BIZ_NUM
        bizNameEdit = (EditText) contentView.findViewById(R.id.article_edittext_2); // BIZ_NAME
        adressText = (TextView) contentView.findViewById(R.id.article_city_text);

        timeView1.setOnClickListener(this);
        timeView2.setOnClickListener(this);
        contentView.findViewById(R.id.article_city_view).setOnClickListener(this);

        // The title is templateCode, "_YODOO_", the date, the time and the user id run together;
        // it becomes DETAIL_MOBILE_ID and the n_mark key of the local row, so each new entry gets
        // its own key.
        titleText = templateCode + "_YODOO_" + MinetiaApplication.getDate() + "_" + MinetiaApplication.getTime() + PrefsUtil.getString("usernameid");
        imagePaths = new ArrayList<>();
    }

    @Override
    public void initPhotoGrid() {

        // Starts a new entry with no attachments, so the count shows 0.
        imagePaths = new ArrayList<>();
        photoAdapter = new PhotoGridAdapter(getActivity());
        photoGrid.setAdapter(photoAdapter);

        attachmentCount.setText("" + imagePaths.size());

        try {
            // A new entry looks up the standard in CNY, matching a new entry before any currency
            // is picked; picking another currency repeats the lookup.
            String queryValue = DatabaseManager.getInstance().queryValue("APPSTANDARDModel",
                    "STANDARD_EXPENSE", "TEMPLATE_ID=? and ClaimCurrency=?",
                    new String[]{this.templateCode, "CNY"});
            if (queryValue.length() > 1) {
                expenseText.setText(queryValue);
                hasStandardExpense = true;
            } else {
                hasStandardExpense = false;
                expenseText.setText("-无-");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();

        // On focus a placeholder "0.00" is cleared so typing starts fresh. On blur an empty field
        // goes back to "0.00" and any other text is normalised through
        // DecimalFormatUtil.formatDecimal.
        amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!ExpenseEditFragment11.this.amountEdit.getText().toString().equals("0.00")) {
                        return;
                    }
                    amountEdit.setText("");
                } else if (ExpenseEditFragment11.this.amountEdit.getText().toString().equals("")) {
                    amountEdit.setText("0.00");
                } else {
                    amountEdit.setText(DecimalFormatUtil.formatDecimal(ExpenseEditFragment11.this.amountEdit.getText().toString()));
                }

            }
        });
        amountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {

                // The warning needs a known standard, an employee user and non-empty amount,
                // standard and day fields. For example, an amount of 1000 with a standard of 300
                // for 3 days gives 900 < 1000, so the warning shows; an amount of 900 hides it.
                if (hasStandardExpense
                        && !TextUtils.isEmpty(amountEdit.getText().toString().trim())
                        && !TextUtils.isEmpty(expenseText.getText().toString()) && !daysEdit.getText().toString().trim().equals("")
                        && isEmployee) {
                    // Double.parseDouble throws NumberFormatException on text such as "." or a
                    // lone "-"; the warning is then hidden.
                    try {
                        double number = Double.parseDouble(amountEdit.getText().toString().trim());
                        double standard = Double.parseDouble(expenseText.getText().toString().trim());
                        double days = Double.parseDouble(daysEdit.getText().toString().trim());
                        double mostAmount = days * standard;
                        if (mostAmount < number) {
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

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start,
                                          int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Guards against a second decimal point. If another "." follows the first, the
                // last character is dropped, so typing "1.2." leaves "1.2". The cursor is then
                // moved to the end.
                if (amountEdit.getText().toString().contains(".")) {//防止多个小数点
                    if (amountEdit.getText().toString().indexOf(".", amountEdit.getText().toString().indexOf(".") + 1) > 0) {
                        amountEdit.setText(amountEdit.getText().toString().substring(0, amountEdit.getText().toString().length() - 1));
                        amountEdit.setSelection(amountEdit.getText().toString().length());
                    }
                }

                // Keeps at most two decimal places. For "12.345" the digits after the point are 6
                // - 1 - 2 = 3, more than 2, so the text is cut at indexOf(".") + 3 and becomes
                // "12.34".
                if (s.toString().contains(".")) {//输入的小数位不得大于2位
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        // Calling setText inside onTextChanged fires this watcher again with the
                        // shortened text, and each of these checks runs once more on it.
                        amountEdit.setText(s);
                        amountEdit.setSelection(s.length());
                    }
                }

                // A lone "." becomes "0." and the cursor is placed after the point at index 2.
                if (s.toString().trim().substring(0).equals(".")) {//首位为小数点补0
                    s = "0" + s;
                    amountEdit.setText(s);
                    amountEdit.setSelection(2);
                }

                // A leading zero may only be followed by a point: "05" is cut back to "0", while
                // "0.5" passes because index 1 holds ".".
                if (s.toString().startsWith("0")//首位为0时后面只能是小数点
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {

                        amountEdit.setText(s.subSequence(0, 1));
                        amountEdit.setSelection(1);
                        // Returns straight after the cut; the nested watcher call that setText
                        // triggers has already checked the shortened text.
                        return;
                    }
                }


            }
        });
        // Changing the day count runs the same over-standard check as the amount watcher, so the
        // warning follows either field.
        daysEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                if (hasStandardExpense
                        && !TextUtils.isEmpty(amountEdit.getText().toString().trim())
                        && !TextUtils.isEmpty(expenseText.getText().toString()) && !TextUtils.isEmpty(daysEdit.getText().toString().trim())
                        && isEmployee) {
                    try {
                        double number = Double.parseDouble(amountEdit.getText().toString().trim());
                        double standard = Double.parseDouble(expenseText.getText().toString().trim());
                        double days = Double.parseDouble(daysEdit.getText().toString().trim());
                        double mostAmount = days * standard;
                        if (mostAmount < number) {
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

            @Override
            public void beforeTextChanged(CharSequence sequence, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before,
                                      int count) {
            }
        });
    }

    @Override
    public void fillClient() {
        // An existing entry arrives as a serialized FkbItem under "item" and must be in place
        // before super.fillClient runs.
        item = (FkbItem) arguments.getSerializable("item");
        super.fillClient();
        createTime = item.CREAT_TIME_STR;
        // Reusing the stored DETAIL_MOBILE_ID as the title means canSave finds the existing local
        // row by n_mark and replaces it, rather than adding a second one.
        titleText = item.DETAIL_MOBILE_ID;

        imagePaths = new ArrayList<>();

        // DOC_PATHS is a comma-separated list, and only a value longer than five characters is
        // split. Paths containing "DocLib" are kept as they are. Any other non-empty name is
        // turned into a file path under the app cache folder on external storage.
        if (item.DOC_PATHS.length() > 5) {
            for (String p : item.DOC_PATHS.split(",")) {
                if (!p.equals("")) {
                    if (p.indexOf("DocLib") > -1) {
                        imagePaths.add(p);
                    } else {
                        imagePaths.add(Environment.getExternalStorageDirectory() + "/" + this.getResources().getString(R.string.cache_dir) + "/" + p);
                    }
                }
            }
        }

        // The city name and city number are restored together, since canSave sends both.
        code = item.BIZ_LOCATION_TO;
        localCode = item.LOCAL_CODE;
        adressText.setText(code);

        bizNumEdit.setText(item.BIZ_NUM);
        bizNameEdit.setText(item.BIZ_NAME);
        startTime.setText(item.BIZ_DATE_FROM_STR);
        endTime.setText(item.BIZ_DATE_TO_STR);
        daysEdit.setText(item.BIZ_NUMS);
        try {
            // The standard is looked up again in the item's own currency instead of being read
            // from the item, so it follows the current STANDARD_EXPENSE data.
            String queryValue = DatabaseManager.getInstance().queryValue("APPSTANDARDModel", "STANDARD_EXPENSE", "TEMPLATE_ID=? and ClaimCurrency=?", new String[]{this.templateCode, item.ClaimCurrency});
            if (queryValue.length() > 1) {
                expenseText.setText(queryValue);
                hasStandardExpense = true;
            } else {
                hasStandardExpense = false;
                expenseText.setText("-无-");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        startTime.setText(item.BIZ_DATE_FROM_STR);
        endTime.setText(item.BIZ_DATE_TO_STR);
        currencyText.setText(item.ClaimCurrency);
        // Each currency name that equals the item's currency loads its logo into coinImage.
        for (int i = 0; i < this.coinNames.length; i++) {
            if (this.coinNames[i].equals(item.ClaimCurrency)) {
                String logo = PrefsUtil.getString("usermyurl") + "/" + coinLogos[i];
                ShareApplication.imageLoader.displayImage(logo, coinImage);
            }
        }
        remarkText.setText(item.Remark);// 备注
        amountEdit.setText(DecimalFormatUtil.formatDecimal(item.ExpenseAmount));// 金额
        this.attachmentCount.setText("" + imagePaths.size());
        photoAdapter = new PhotoGridAdapter(getActivity());
        bankCardEdit.setText(item.BankCard);// 银行卡号
        businessTime.setText(item.ExpenseTimeStr);// 报销日期
        sellerText.setText(item.ExpenseSupplier);// 商家
        photoGrid.setAdapter(photoAdapter);


        // A record whose status is "1" cannot have its number, name or day fields edited, and the
        // save button text is changed to "再记一笔".
        if (null != item && (item.R_RECORD_STATUS.equals("1"))) {
            bizNumEdit.setKeyListener(null);
            bizNameEdit.setKeyListener(null);
            daysEdit.setKeyListener(null);
            ((EditTextWithDelete) bizNumEdit).disableDelete();
            ((TextView) (contentView.findViewById(R.id.btn_baocun_zailai))).setText("再记一笔");
            ((EditTextWithDelete) bizNameEdit).disableDelete();
            ((EditTextWithDelete) daysEdit).disableDelete();
        }

        // The "typemark" argument must be present, since equals is called on it directly. The
        // value "shengpi" locks the same three fields without changing the button text.
        if (arguments.getString("typemark").equals("shengpi")) {
            bizNumEdit.setKeyListener(null);
            bizNameEdit.setKeyListener(null);
            daysEdit.setKeyListener(null);
            ((EditTextWithDelete) bizNumEdit).disableDelete();
            ((EditTextWithDelete) bizNameEdit).disableDelete();
            ((EditTextWithDelete) daysEdit).disableDelete();
        }

    }

    @Override
    public boolean canSave() {
        String message = "";
        // Requires start and end dates, number, name, amount, days and affair to be non-empty, and
        // a client as well when isMarketing is set; otherwise the method falls through to the
        // "请将必填信息填写完整" toast and returns false.
        if (!startTime.getText().toString().trim().equals("") && !endTime.getText().toString().trim().equals("") && !bizNumEdit.getText().toString().trim().equals("") && !bizNameEdit.getText().toString().trim().equals("") && !amountEdit.getText().toString().trim().equals("") && !daysEdit.getText().toString().trim().equals("") && (!isMarketing || !TextUtils.isEmpty(clientText.getText())) && (!TextUtils.isEmpty(mAffairTv.getText()))) {
            // The message is set before parsing, so text Float cannot read, such as ".", reports
            // it through the catch.
            message = "必须是有效的金额数字";
            try {
                // Negative and zero amounts are rejected with the same toast, so only a strictly
                // positive amount passes.
                if (Float.parseFloat(amountEdit.getText().toString().trim()) < 0) {
                    ToastUtil.show("金额必须大于0");
                    return false;
                } else if (Float.parseFloat(amountEdit.getText().toString().trim()) == 0) {
                    ToastUtil.show("金额必须大于0");
                    return false;
                }
            } catch (NumberFormatException e) {
                ToastUtil.show(message);
                return false;
            }
            // Saving stops unless LeftOrRightActivity.isDateAfterCn returns true for the end date
            // compared with the start date.
            if (!LeftOrRightActivity.isDateAfterCn(endTime.getText().toString().trim(), startTime.getText().toString().trim())) {
                message = "报销截至时间必须晚于报销开始时间";
                ToastUtil.show(message);
                return false;
            }

            // The map is the record body: it is serialised to JSON, placed in the bizdata
            // parameter and stored as the local row's title.
            Map<String, String> map = new HashMap<>();

            map.put("DETAIL_MOBILE_ID", titleText);
            map.put("CREAT_TIME_STR", createTime);
            map.put("CREAT_USER", PrefsUtil.getString("usernameid"));
            map.put("LegalUnitID", getResources().getString(R.string.pid));
            map.put("active_uid", PrefsUtil.getString("usernameudid"));
            map.put("BIZ_CATEGORY", this.templateCode);
            map.put("BIZ_CATEGORY_NAME", arguments.getString("biz_type_name"));
            map.put("Remark", remarkText.getText().toString());// 备注
            map.put("R_RECORD_STATUS", "0");

            map.put("DETAIL_MOBILE_ID", titleText);
            map.put("CREAT_TIME_STR", MinetiaApplication.getDateTimeChinese());
            map.put("CREAT_USER", PrefsUtil.getString("usernameid"));
            map.put("LegalUnitID", getResources().getString(R.string.pid));

            map.put("BIZ_NUM", bizNumEdit.getText().toString().trim());
            map.put("BIZ_NAME", bizNameEdit.getText().toString().trim());
            map.put("BIZ_DATE_FROM_STR", startTime.getText().toString()
                    .trim());
            map.put("BIZ_DATE_TO_STR", endTime.getText().toString().trim());
            map.put("BIZ_NUMS", daysEdit.getText().toString().trim());// 天数
            map.put("BIZ_LOCATION_TO", code);
            map.put("LOCAL_CODE", localCode);
            // The "-无-" placeholder is stored as "0", so the record always carries something
            // numeric in STANDARD_EXPENSE.
            map.put("STANDARD_EXPENSE",
                    expenseText.getText().toString().equals("-无-") ? "0"
                            : (expenseText.getText().toString() + ""));// 标准
            map.put("ClaimCurrency", currencyText.getText().toString().trim());// 币种
            map.put("ExpenseAmount", amountEdit.getText().toString().trim());// 报销金额
            map.put("BankCard", bankCardEdit.getText().toString().trim());// 银行卡号
            map.put("ExpenseTimeStr", businessTime.getText().toString()
                    .trim());// 报销日期
            map.put("ExpenseSupplier", sellerText.getText().toString()
                    .trim());// 商家

            map.put("BIZ_CLASS_ID", affairId);
            map.put("BIZ_CLASS_NAME", mAffairTv.getText().toString());

            map.put("BIZ_CUSTOMER_ID", customerId);
            map.put("BIZ_CUSTOMER_NAME", customerName);


            placeholder = new JSONObject(map).toString();

            // -----------------------------------------------------------------
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("uid", PrefsUtil.getString("usernameid")));
            nameValuePairs.add(new BasicNameValuePair("pws", PrefsUtil.getString("usernamepws")));
            // The uploaded id puts templateCode and "_YODOO_" in front of titleText again.
            nameValuePairs.add(new BasicNameValuePair("DETAIL_MOBILE_ID", this.templateCode + "_YODOO_" + titleText));
            nameValuePairs.add(new BasicNameValuePair("action_type", "upload"));
            nameValuePairs.add(new BasicNameValuePair("active_uid", PrefsUtil.getString("usernameudid")));
            nameValuePairs.add(new BasicNameValuePair("biz_type", this.templateCode));
            nameValuePairs.add(new BasicNameValuePair("bizdata", placeholder));

            // 检测有无图片
            String imagePath = "";
            if (imagePaths != null && imagePaths.size() > 0) {
                for (int j = 0, x = imagePaths.size(); j < x; j++) {
                    // DocLib paths are sent whole, local files by file name only, each followed by
                    // a comma. For example "/storage/x/cache/a.jpg" becomes "a.jpg,".
                    imagePath += ((imagePaths.get(j).indexOf("DocLib") > -1) ? (imagePaths.get(j)) : (imagePaths.get(j).substring(imagePaths.get(j).lastIndexOf("/") + 1)))
                            + ",";
                }
            }

            // The file list is wrapped in a small JSON object under the key doclist.
            nameValuePairs.add(new BasicNameValuePair("doclist", "{\"doclist\":\t\"" + imagePath + "\"}"));

            String html = "";
            // 拼接请求参数
            for (NameValuePair s : nameValuePairs) {
                BasicNameValuePair k = (BasicNameValuePair) s;
                // Every pair is written as name=value followed by "&", so the string ends with a
                // trailing "&"; it is stored as the row's des field.
                html = html + k.getName() + "=" + k.getValue() + "&";
            }

            // 入库
            Listitem listitem = new Listitem();
            // nid and n_mark both hold titleText, and n_mark is the key used to find and replace
            // this row.
            listitem.nid = titleText;
            listitem.n_mark = titleText;
            listitem.shangjia = createTime;
            listitem.des = html;
            listitem.img_list_1 = imagePath;
            listitem.list_type = "des";
            listitem.other3 = this.templateCode;
            listitem.ishead = "0";
            listitem.other = "false";
            listitem.show_type = this.templateCode;
            listitem.title = placeholder;
            listitem.user = PrefsUtil.getString("usernameid");
            // Single quotes in the key are doubled, so the count filter remains a valid SQL string
            // literal.
            long count = DatabaseManager.getInstance().count("listitemfa", "n_mark='" + String.valueOf(listitem.n_mark).replace("'", "''") + "'");
            if (count > 0) {
                // Deleting before inserting keeps at most one listitemfa row per n_mark, so saving
                // an edited entry again overwrites it.
                DatabaseManager.getInstance().delete("listitemfa", "n_mark=?", new String[]{listitem.n_mark});
                try {
                    // An insert failure is only printed; the method still starts the uploads,
                    // shows "保存完成" and returns true.
                    DatabaseManager.getInstance().insert(listitem, "listitemfa");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    DatabaseManager.getInstance().insert(listitem, "listitemfa");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The two threads start after the row is written; they get no record id, only the
            // application instance and an empty string.
            new InfoUploadThread(ShareApplication.instance, "").start();
            new ImageUploadThread(ShareApplication.instance, "").start();

            ToastUtil.show("保存完成");

            return true;
        } else {
            message = "请将必填信息填写完整";
        }

        ToastUtil.show(message);

        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Captures the visible field values into a new itemNew before super runs; onRestoreData
        // reads them back from this object.
        this.itemNew = new FkbItem();
        itemNew.BIZ_NUM = bizNumEdit.getText().toString().trim();
        itemNew.BIZ_NAME = bizNameEdit.getText().toString().trim();
        itemNew.BIZ_DATE_FROM_STR = startTime.getText().toString().trim();
        itemNew.BIZ_DATE_TO_STR = endTime.getText().toString().trim();
        itemNew.BIZ_NUMS = daysEdit.getText().toString().trim();
        // The standard text, including a "-无-" placeholder, is kept in BIZ_SUB_AMOUNT, which
        // onRestoreData puts back into expenseText.
        itemNew.BIZ_SUB_AMOUNT = expenseText.getText().toString().trim();// 标准
        itemNew.ClaimCurrency = currencyText.getText().toString().trim();// 币种
        itemNew.ExpenseAmount = amountEdit.getText().toString()
                .trim();// 报销金额
        itemNew.BankCard = bankCardEdit.getText().toString().trim();// 银行卡号
        itemNew.ExpenseTimeStr = businessTime.getText().toString().trim();// 报销日期
        itemNew.ExpenseSupplier = sellerText.getText().toString().trim();// 商家
        // Unlike the other fields, the remark is kept untrimmed.
        itemNew.Remark = remarkText.getText().toString();  // 备注
        super.onSaveInstanceState(outState);
    }

}
