/*
 * Runs a per-day allowance expense form. It fills the form either as a new entry or from an item
 * passed in the arguments. It looks up a standard per-day amount in the local APPSTANDARDModel
 * table by template and currency, and shows a warning view when the entered amount is above the
 * standard times the day count. The hook methods overridden from Kaizhi_BaseFragmentDate share the
 * base class's view fields, and this class adds the day count field, the two date containers and
 * the creation time. canSave checks the fields, turns them into JSON and a form-style string,
 * stores one Listitem row in listitemfa keyed by the mobile id, and starts the info and image
 * upload threads. onSaveInstanceState copies field text into itemNew, and onRestoreData writes it
 * back.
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
import com.prefs.PrefsUtil;
import com.minetia.bean.FkbItem;
import com.minetia.entity.DecimalFormatUtil;
import com.minetia.entity.MinetiaApplication;
import com.minetia.image.ImageOptions;
import com.minetia.part_asynctask.ImageUploadThread;
import com.minetia.part_asynctask.InfoUploadThread;
import com.minetia.part_ui.LeftOrRightActivity;
import com.minetia.shunyu.R;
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

/**
 * 按天数计算的补贴费用表单
 */
public class ExpenseFormFragment2 extends Kaizhi_BaseFragmentDate {
    /**
     * Day count input, bound in onInitData, so every method that reads it depends on onInitData
     * having run. Its number multiplies the standard in the over-standard check, and it becomes
     * read-only for record status "1" or typemark "shengpi".
     */
    private EditText dayCountField;
    boolean initialized = false;
    /**
     * Clickable wrappers around the start and end date texts; onInitData registers this fragment
     * as their click listener.
     */
    private View dateFromContainer;
    private View dateToContainer;
    /**
     * Defaults to the time this fragment was built. fillClient replaces it with the stored item's
     * CREAT_TIME_STR, so saving an existing entry keeps its first creation time. canSave sends it
     * as CREAT_TIME_STR and stores it as listitem.shangjia.
     */
    private String creatTime=MinetiaApplication.getDateTimeChinese();

    /**
     * Request 103 copies the returned "traffic" extra into statusText. Request 104 copies it into
     * mAffairTv and keeps "trafficId" as affairId, which canSave sends as BIZ_CLASS_ID. A null
     * Intent leaves both unchanged, and other request codes are ignored.
     */
    @Override
    public void onSubActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        switch (requestCode) {
            case 103:
                if (data != null)
                    statusText.setText(data.getStringExtra("traffic"));
                break;
            case 104:
                if (data != null) {
                    mAffairTv.setText(data.getStringExtra("traffic"));
                    affairId=data.getStringExtra("trafficId");
                }
                break;

            default:

                break;
        }

    }

    /**
     * Only the currency view is handled. It opens a list of coinNames with their coinLogos, and
     * choosing entry i sets the currency text, loads the logo from the usermyurl pref plus "/"
     * plus coinLogos[i], and reloads the standard for that currency.
     */
    @Override
    public void onOtherClick(View v) {
        switch (v.getId()) {
            case R.id.article_coin_view:
                dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setTitle("选择币种");

                CoinLogoAdapter adapter = new CoinLogoAdapter(getActivity(),
                        coinNames, coinLogos);
                DialogInterface.OnClickListener itemListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dlg, int item) {
                        currencyText.setText(coinNames[item]);
                        String imageUrl = PrefsUtil.getString("usermyurl") + "/"
                                + coinLogos[item];
                        ShareApplication.imageLoader.displayImage(imageUrl,
                                coinImage);
                        try {
                            // Looks up the standard for this template and the currency just
                            // chosen. A result longer than one character counts as a standard only
                            // when isEmployee is true; otherwise the text shows "-無-" and
                            // hasStandardExpense is cleared, which switches off the over-standard
                            // check in both watchers. Any exception, from the query or from
                            // reading its result, is printed and leaves the earlier standard text
                            // and flag as they were.
                            String temp = DatabaseManager.getInstance().queryValue(
                                    "APPSTANDARDModel", "STANDARD_EXPENSE",
                                    "TEMPLATE_ID=? and ClaimCurrency=?",
                                    new String[]{templateCode,
                                            currencyText.getText().toString()});
                            if (temp.length() > 1&&isEmployee) {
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
                dialogBuilder.setAdapter(adapter, itemListener);
                dialog = dialogBuilder.create();
                dialog.show();
                break;

            default:
                break;
        }
    }

    /**
     * Writes back the values onSaveInstanceState put into itemNew; BIZ_SUB_AMOUNT carries the
     * shown standard text. hasStandardExpense and imagePaths are not part of itemNew, so this
     * restores only text, and the photo grid gets a fresh adapter.
     */
    @Override
    public void onRestoreData() {
        startTime.setText(itemNew.BIZ_DATE_FROM_STR);
        endTime.setText(itemNew.BIZ_DATE_TO_STR);
        dayCountField.setText(itemNew.BIZ_NUMS);
        expenseText.setText(itemNew.BIZ_SUB_AMOUNT);
        currencyText.setText(itemNew.ClaimCurrency);
        remarkText.setText(itemNew.Remark);
        amountEdit.setText(DecimalFormatUtil.formatDecimal(itemNew.ExpenseAmount));
        bankCardEdit.setText(itemNew.BankCard);
        businessTime.setText(itemNew.ExpenseTimeStr);
        sellerText.setText(itemNew.ExpenseSupplier);
        photoAdapter = new PhotoGridAdapter(getActivity());
        photoGrid.setAdapter(photoAdapter);
    }

    /**
     * Reads biz_type as templateCode and binds the day count, standard and date views. titleText
     * is built as templateCode + "_YODOO_" + date + "_" + time + usernameid, and for a new entry
     * it is the DETAIL_MOBILE_ID and the n_mark key that canSave stores. fillClient overwrites it
     * for an existing entry.
     */
    @Override
    public void onInitData() {
        templateCode = arguments.getString("biz_type");
        imageLoader = ImageLoader.getInstance();
        displayOptions = ImageOptions.createDisplayOptions();
        dayCountField = (EditText) contentView
                .findViewById(R.id.article_how_many_days_text);
        // The phone input type still allows symbols beside digits, so the parses in the watchers
        // can fail; they catch NumberFormatException and hide the warning view.
        dayCountField.setInputType(InputType.TYPE_CLASS_PHONE);
        expenseText = (TextView) contentView
                .findViewById(R.id.article_standard_text);

        dateFromContainer = contentView.findViewById(R.id.article_timeview_1);
        dateToContainer = contentView.findViewById(R.id.article_timeview_2);

        startTime = (TextView) contentView
                .findViewById(R.id.article_timeview_1_text);
        endTime = (TextView) contentView
                .findViewById(R.id.article_timeview_2_text);

        dateFromContainer.setOnClickListener(this);
        dateToContainer.setOnClickListener(this);

        titleText = templateCode
                + "_YODOO_" + MinetiaApplication.getDate() + "_"
                + MinetiaApplication.getTime()  + PrefsUtil.getString("usernameid");
        imagePaths = new ArrayList<String>();

    }

    /**
     * Starts a new entry with no attachments, so the count shows "0". It looks up the standard in
     * CNY. Unlike the currency dialog, it has no isEmployee condition here, so any result longer
     * than one character sets hasStandardExpense.
     */
    @Override
    public void initPhotoGrid() {
        imagePaths = new ArrayList<String>();
        photoAdapter = new PhotoGridAdapter(getActivity());
        photoGrid.setAdapter(photoAdapter);
        attachmentCount.setText(imagePaths.size()
                + "");
        try {
            String temp = DatabaseManager.getInstance().queryValue(
                    "APPSTANDARDModel", "STANDARD_EXPENSE",
                    "TEMPLATE_ID=? and ClaimCurrency=?",
                    new String[]{this.templateCode, "CNY"});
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
    }

    /**
     * After the base bindings, adds the amount focus handler, the amount shape filter, and the
     * over-standard watchers on the amount and the day count.
     */
    @Override
    public void bindViews() {
        super.bindViews();
        amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus, a "0.00" placeholder is cleared so typing starts empty, and
                // any other value is left alone. On losing focus, empty text turns back into
                // "0.00" and anything else is passed through formatDecimal.
                if (hasFocus) {
                    //取得焦点，判断金额是否是0.00
                    if (amountEdit.getText().toString()
                            .equals("0.00")) {
                        amountEdit.setText("");
                    } else {
                        return;
                    }
                } else {
                    if (amountEdit.getText().toString()
                            .equals("")) {
                        amountEdit.setText("0.00");
                    } else {
                        String ee = DecimalFormatUtil.formatDecimal(amountEdit
                                .getText().toString());
                        amountEdit.setText(ee);
                    }
                }

            }
        });
        //金额编辑
        amountEdit.addTextChangedListener(new TextWatcher() {

            // Keeps the amount in a money shape. Each setText here fires this watcher again on the
            // new text, so every step must leave text that the later steps accept.
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // A second "." is removed by dropping the last character, e.g. "1.2." becomes
                // "1.2", with the cursor moved to the end.
                if (amountEdit.getText().toString().indexOf(".") >= 0) {
                    if (amountEdit.getText().toString()
                            .indexOf(".", amountEdit.getText().toString().indexOf(".") + 1) > 0) {
                        amountEdit.setText(amountEdit.getText().toString()
                                .substring(
                                        0,
                                        amountEdit.getText()
                                                .toString().length() - 1));
                        amountEdit.setSelection(amountEdit
                                .getText().toString().length());
                    }
                }
                if (s.toString().contains(".")) {
                    // length - 1 - index of "." is the number of digits after the point. For
                    // "12.345" that is 6-1-2=3, which is more than 2, so the text is cut to
                    // index+3 = 5 characters, "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        amountEdit.setText(s);
                        amountEdit.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor placed after the point.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    amountEdit.setText(s);
                    amountEdit.setSelection(2);
                }

                // A leading 0 may only be followed by ".". "0.5" is kept, but "07" is cut to "0"
                // with the cursor after it.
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

            // The warning view shows only when hasStandardExpense is set, the amount, standard and
            // day count are all non-empty, isEmployee is true, and standard × days is below the
            // amount. Example: standard 100, days 3, amount 350 gives 300 < 350, so it shows; with
            // amount 300 the values are equal, so it stays hidden. Every other path, including a
            // parse failure, hides it.
            @Override
            public void afterTextChanged(Editable s) {
                if (hasStandardExpense&&!amountEdit.getText().toString().trim().equals("")&&
                        !expenseText.getText().toString().equals("")&&!dayCountField.getText().toString().trim().equals(""))
                {
                    if (isEmployee) {
                        try {
                            double i1 = Double.parseDouble(amountEdit.getText().toString().trim());
                            double i2 = Double.parseDouble(expenseText.getText().toString().trim());
                            double i3 = Double.parseDouble(dayCountField.getText().toString().trim());
                            if (i2 * i3 < i1) {
                                contentView.findViewById(R.id.is_chaochu_view).setVisibility(View.VISIBLE);
                            } else {
                                contentView.findViewById(R.id.is_chaochu_view).setVisibility(View.GONE);
                            }
                        } catch (NumberFormatException e) {
                            contentView.findViewById(R.id.is_chaochu_view).setVisibility(View.GONE);
                        }

                    }else {
                        contentView.findViewById(R.id.is_chaochu_view).setVisibility(View.GONE);
                    }
                }else {
                    contentView.findViewById(R.id.is_chaochu_view).setVisibility(View.GONE);
                }

            }
        });
        // Runs the same check when the day count changes, so editing only the days updates the
        // warning. The two afterTextChanged bodies are identical, so a change to one must be made
        // to the other.
        dayCountField.addTextChangedListener(new TextWatcher() {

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
                if (hasStandardExpense&&!amountEdit.getText().toString().trim().equals("")&&
                        !expenseText.getText().toString().equals("")&&!dayCountField.getText().toString().trim().equals(""))
                {
                    if (isEmployee) {
                        try {
                            double i1 = Double.parseDouble(amountEdit.getText().toString().trim());
                            double i2 = Double.parseDouble(expenseText.getText().toString().trim());
                            double i3 = Double.parseDouble(dayCountField.getText().toString().trim());
                            if (i2 * i3 < i1) {
                                contentView.findViewById(R.id.is_chaochu_view).setVisibility(View.VISIBLE);
                            } else {
                                contentView.findViewById(R.id.is_chaochu_view).setVisibility(View.GONE);
                            }
                        } catch (NumberFormatException e) {
                            contentView.findViewById(R.id.is_chaochu_view).setVisibility(View.GONE);
                        }
                    }else {
                        contentView.findViewById(R.id.is_chaochu_view).setVisibility(View.GONE);
                    }
                }else {
                    contentView.findViewById(R.id.is_chaochu_view).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Loads the existing entry from the "item" argument before super.fillClient runs. It then
     * takes titleText and creatTime from that item, so a later save deletes and replaces the same
     * listitemfa row.
     */
    @Override
    public void fillClient() {
        item = (FkbItem) arguments.getSerializable("item");
        super.fillClient();
        titleText = item.DETAIL_MOBILE_ID;
        creatTime=item.CREAT_TIME_STR;
        imagePaths = new ArrayList<String>();
        // DOC_PATHS is read only when longer than 5 characters and split on commas, skipping empty
        // pieces. Entries containing "DocLib" are kept as they are, and others get the external
        // storage path and cache_dir in front. Example: "a.jpg,DocLib/b.jpg" becomes
        // "<storage>/<cache_dir>/a.jpg" and "DocLib/b.jpg"; canSave later cuts the local ones back
        // to "a.jpg".
        if (item.DOC_PATHS.length() > 5) {
            String[] pics = item.DOC_PATHS.split(",");
            for (String string : pics) {
                if (!string.equals("")) {
                    if (string.contains("DocLib")) {
                        imagePaths.add(string);
                    } else {
                        imagePaths
                                .add(Environment.getExternalStorageDirectory()
                                        + "/"
                                        + getResources().getString(
                                        R.string.cache_dir) + "/"
                                        + string);
                    }

                }
            }
        }
        startTime.setText(item.BIZ_DATE_FROM_STR);
        endTime.setText(item.BIZ_DATE_TO_STR);
        dayCountField.setText(item.BIZ_NUMS);
        // Looks up the standard for the stored currency. Like initPhotoGrid, it has no isEmployee
        // condition here.
        try {
            String temp = DatabaseManager.getInstance().queryValue(
                    "APPSTANDARDModel", "STANDARD_EXPENSE",
                    "TEMPLATE_ID=? and ClaimCurrency=?",
                    new String[]{this.templateCode,
                            item.ClaimCurrency});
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
        startTime.setText(item.BIZ_DATE_FROM_STR);
        endTime.setText(item.BIZ_DATE_TO_STR);
        currencyText.setText(item.ClaimCurrency);
        // Shows the logo of the coin whose name equals the stored currency; if no name matches,
        // the logo view is left unchanged.
        for (int i = 0; i < coinNames.length; i++) {
            if (coinNames[i].equals(item.ClaimCurrency)) {
                String imageUrl = PrefsUtil.getString("usermyurl") + "/"
                        + coinLogos[i];
                ShareApplication.imageLoader.displayImage(imageUrl,
                        coinImage);
            }
        }
        bankCardEdit.setText(item.BankCard);
        businessTime.setText(item.ExpenseTimeStr);
        sellerText.setText(item.ExpenseSupplier);
        remarkText.setText(item.Remark);
        amountEdit.setText(DecimalFormatUtil.formatDecimal(item.ExpenseAmount));
        attachmentCount.setText(imagePaths.size()
                + "");
        photoAdapter = new PhotoGridAdapter(getActivity());
        photoGrid.setAdapter(photoAdapter);
        // A record status of "1" makes the day count read-only and relabels the save-again button
        // "再记一笔". A null key listener blocks typing but keeps the text.
        if (item != null
                && item.R_RECORD_STATUS.equals("1")) {
            dayCountField.setKeyListener(null);
            ((TextView) contentView
                    .findViewById(R.id.btn_baocun_zailai))
                    .setText("再记一笔");
        }

        // The "shengpi" typemark locks the day count too, whatever the record status.
        if (arguments.getString("typemark").equals("shengpi")) {
            //从审批过来的，对时间天数界面进行编辑的限制
            dayCountField.setKeyListener(null);
        }
    }

    /**
     * Stops at the first failed rule with a toast and returns false. The rules are checked in this
     * order: required fields, then a client when isMarketing, then the mAffairTv text, then an
     * amount above zero, then the date order. Only after all of them pass does it build, store and
     * upload, and then it returns true.
     */
    @Override
    public boolean canSave() {
        String promptMesg = "请将必填信息填写完整";
        // 判断必填是否填写完整
        if (startTime.getText().toString().trim().equals("")
                || endTime.getText().toString().trim().equals("")
                || amountEdit.getText().toString().trim().equals("")
                || dayCountField.getText().toString().trim().equals("")) {
            ToastUtil.show(promptMesg);
            return false;
        }
        //需要客户而且客户没有选择
        if(isMarketing && TextUtils.isEmpty(clientText.getText())){
            ToastUtil.show(promptMesg);
            return false;
        }

        //估分不能为空
        if(TextUtils.isEmpty(mAffairTv.getText())){
            ToastUtil.show(promptMesg);
            return false;
        }

        //金额必须大于0
        try {
            // The amount is parsed as a float. "-1" and "0.00" are rejected with "金额必须大于0", and
            // text that does not parse gets "必须是有效的金额数字".
            if (Float.parseFloat(amountEdit.getText().toString().trim()) < 0) {
                ToastUtil.show(promptMesg = "金额必须大于0");
                return false;
            }

            if (Float.parseFloat(amountEdit.getText().toString().trim()) == 0) {
                ToastUtil.show(promptMesg = "金额必须大于0");
                return false;
            }
        } catch (NumberFormatException e) {
            ToastUtil.show(promptMesg = "必须是有效的金额数字");
            return false;
        }

        // 截至时间必须晚于开始时间
        if (!LeftOrRightActivity.isDateAfterCn(endTime.getText().toString().trim(),
                startTime.getText().toString().trim())) {
            ToastUtil.show(promptMesg = "补贴截至时间必须晚于开始时间");
            return false;
        }

        // This map becomes the JSON in placeholder. Most keys are the same FkbItem fields that
        // fillClient reads back.
        HashMap<String, String> paramsHashMap = new HashMap<String, String>();
        // 任务id 创建时间 创建人 法律单位 业务线
        paramsHashMap.put("DETAIL_MOBILE_ID", titleText);
        paramsHashMap.put("CREAT_TIME_STR", creatTime);
        paramsHashMap.put("CREAT_USER", PrefsUtil.getString("usernameid"));
        paramsHashMap
                .put("LegalUnitID",
                                getResources().getString(
                                        R.string.pid)
                                );
        paramsHashMap.put("active_uid", PrefsUtil.getString("usernameudid"));
        paramsHashMap.put("BIZ_CATEGORY", templateCode);
        paramsHashMap.put("BIZ_CATEGORY_NAME", arguments.getString("biz_type_name"));

        // 备注和记录状态
        paramsHashMap.put("Remark", remarkText.getText().toString());
        paramsHashMap.put("R_RECORD_STATUS", "0");

        paramsHashMap.put("BIZ_DATE_FROM_STR", startTime
                .getText().toString().trim());
        paramsHashMap.put("BIZ_DATE_TO_STR", endTime
                .getText().toString().trim());
        paramsHashMap.put("BIZ_NUMS", dayCountField
                .getText().toString().trim());

        // The ternary binds "" + text to the false branch only: a "-無-" standard is sent as "0",
        // and anything else as its text.
        paramsHashMap
                .put("STANDARD_EXPENSE",
                        expenseText.getText().toString().equals("-无-") ? "0" : ""
                                + expenseText.getText().toString()
                );

        paramsHashMap.put("ClaimCurrency", currencyText.getText().toString()
                .trim());
        paramsHashMap.put("ExpenseAmount", amountEdit.getText().toString()
                .trim());
        paramsHashMap.put("BankCard",
                bankCardEdit.getText().toString().trim());
        paramsHashMap.put("ExpenseTimeStr", businessTime.getText().toString()
                .trim());
        paramsHashMap.put("ExpenseSupplier", sellerText
                .getText().toString().trim());
        //BIZ_CLASS_ID 估分id       BIZ_CLASS_NAME 估分名称
        paramsHashMap.put("BIZ_CLASS_ID",
                affairId);

        paramsHashMap.put("BIZ_CLASS_NAME",
                mAffairTv.getText().toString());

        paramsHashMap.put("BIZ_CUSTOMER_ID",
                customerId);

        paramsHashMap.put("BIZ_CUSTOMER_NAME",
                customerName);


        // placeholder is sent as bizdata and also stored as listitem.title.
        JSONObject jsonObject = new JSONObject(paramsHashMap);
        placeholder = jsonObject.toString();

        List<NameValuePair> params2 = new ArrayList<NameValuePair>();
        params2.add(new BasicNameValuePair("uid", PrefsUtil
                .getString("usernameid")));
        params2.add(new BasicNameValuePair("pws", PrefsUtil
                .getString("usernamepws")));
        // The POST's DETAIL_MOBILE_ID puts templateCode + "_YODOO_" in front of titleText, while
        // the JSON map carries titleText alone.
        params2.add(new BasicNameValuePair("DETAIL_MOBILE_ID", templateCode
                + "_YODOO_" + titleText));
        params2.add(new BasicNameValuePair("action_type", "upload"));
        params2.add(new BasicNameValuePair("active_uid", PrefsUtil
                .getString("usernameudid")));
        params2.add(new BasicNameValuePair("biz_type", templateCode));
        params2.add(new BasicNameValuePair("bizdata", placeholder));
        // Builds a comma list with a trailing comma. "DocLib" entries are kept whole and local
        // paths are cut to the part after the last "/". Example: ".../cache/a.jpg" and
        // "DocLib/b.jpg" give "a.jpg,DocLib/b.jpg,". No attachments give "".
        String points = "";
        if (imagePaths != null && imagePaths.size() > 0) {
            for (int i = 0, len = imagePaths.size(); i < len; i++) {
                if (imagePaths.get(i).indexOf("DocLib") > -1) {
                    points += imagePaths.get(i) + ",";
                } else {
                    points += imagePaths
                            .get(i)
                            .substring(
                                    imagePaths.get(i)
                                            .lastIndexOf("/") + 1)
                            + ",";
                }
            }
        }
        // The doclist value is JSON-like text with a tab before the quoted list, e.g.
        // {"doclist":\t"a.jpg,"}.
        params2.add(new BasicNameValuePair("doclist", "{\"doclist\":"
                + "\t\"" + points + "\"}"
        ));
        // Joins each pair as name=value& with the values as they are, leaving a trailing "&". The
        // cast holds because every entry in params2 is created as a BasicNameValuePair.
        String postdata = "";
        for (NameValuePair nameValuePair : params2) {
            BasicNameValuePair valuePair = (BasicNameValuePair) nameValuePair;
            postdata += valuePair.getName() + "=" + valuePair.getValue() + "&";
        }
        // 序列化整个POST请求报文及存储
        Listitem listitem = new Listitem();
        listitem.nid = titleText;
        listitem.n_mark = titleText;
        listitem.des = postdata;
        listitem.shangjia = creatTime;
        listitem.img_list_1 = points;
        listitem.list_type = "des";
        listitem.other3 = templateCode;
        listitem.other = "false";
        listitem.ishead = "0";
        listitem.show_type=templateCode;
        listitem.title = placeholder;
        listitem.user = PrefsUtil.getString("usernameid");
        // 单引号转义，避免拼接进查询条件
        if (DatabaseManager.getInstance().count("listitemfa",
                "n_mark='" + String.valueOf(listitem.n_mark).replace("'", "''") + "'") > 0) {
            DatabaseManager.getInstance().delete("listitemfa", "n_mark=?",
                    new String[]{listitem.n_mark});
            // An insert failure is only printed. The method still starts the uploads, shows "保存完成"
            // and returns true.
            try {
                DatabaseManager.getInstance().insert(listitem,
                        "listitemfa");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 序列化保存数据
            try {
                DatabaseManager.getInstance().insert(listitem, "listitemfa");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both threads are built with the application instance and "" and started on every
        // successful save, only after the row has been written.
        InfoUploadThread infoUploadThread = new InfoUploadThread(
                ShareApplication.instance, "");
        infoUploadThread.start();
        ImageUploadThread fileUploadThread = new ImageUploadThread(
                ShareApplication.instance, "");
        fileUploadThread.start();
        ToastUtil.show("保存完成");
        return true;
    }

    /**
     * Copies the field text into a new itemNew before the base class saves its state.
     * BIZ_SUB_AMOUNT stores the standard text as shown, which may be "-無-".
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        itemNew = new FkbItem();
        itemNew.BIZ_DATE_FROM_STR = startTime.getText().toString().trim();
        itemNew.BIZ_DATE_TO_STR = endTime.getText().toString().trim();
        itemNew.BIZ_NUMS = dayCountField.getText().toString().trim();
        itemNew.BIZ_SUB_AMOUNT = expenseText.getText().toString().trim();
        itemNew.ClaimCurrency = currencyText.getText().toString().trim();
        itemNew.ExpenseAmount = amountEdit.getText().toString().trim();
        itemNew.BankCard = bankCardEdit.getText().toString().trim();
        itemNew.ExpenseTimeStr = businessTime.getText().toString()
                .trim();
        itemNew.ExpenseSupplier = sellerText.getText().toString()
                .trim();
        itemNew.Remark = remarkText.getText().toString();
        super.onSaveInstanceState(outState);
    }

}
