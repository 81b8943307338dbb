/*
 * Lets the user fill in, check and save one expense record of the template given in the "biz_type"
 * argument, with rental-style dates, a user, a supplier, a years field, a location, an amount, a
 * currency and photo attachments. When an existing record is edited, fillClient loads it from the
 * "item" argument. Otherwise onInitData creates a fresh local id, and
 * onSaveInstanceState/onRestoreData carry the field texts through itemNew. canSave checks the
 * fields and builds a JSON map of them. It then replaces the row with the same n_mark in the local
 * "listitemfa" table and starts the info and image upload threads. onInitData must run before the
 * other methods, because they use the view references it looks up.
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
import com.minetia.part_ui.LeftOrRightActivity;
import com.minetia.shunyu.R;
import com.minetia.view.DatePickerHelper;
import com.minetia.view.EditTextWithDelete;
import com.tellevan.app.ShareApplication;
import com.tellevan.util.ToastUtil;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.entity.Listitem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Fields used here but not declared here, such as amountEdit, startTime, item, itemNew,
 * imagePaths, templateCode and titleText, come from Kaizhi_BaseFragmentDate and are shared with
 * it.
 */
public class ExpenseEditFragment7 extends Kaizhi_BaseFragmentDate {
    /**
     * The view references below stay null until onInitData looks them up in contentView.
     */
    private TextView dateToView;
    private TextView supplierField;
    private EditText yearsField;
    private TextView locationToField;
    private EditText userField;
    boolean isEdited = false;
    /**
     * Starts as the current date-time string. fillClient replaces it with the stored record's
     * CREAT_TIME_STR, so re-saving an existing record keeps its creation time in both bizData and
     * Listitem.shangjia.
     */
    private String creatTime = MinetiaApplication.getDateTimeChinese();
    /**
     * This is only a seed for the date picker. onInitData overwrites it with today's date in
     * yyyy年MM月dd日 form, and the watcher on dateToView then updates it after each change.
     */
    protected String currentDate = "2015年1月1日 17:44";


    /**
     * Each result is matched by its request code. resultCode is not checked, and a null Intent
     * leaves every field unchanged. Code 104 fills mAffairTv and affairId, which canSave requires
     * and sends as BIZ_CLASS_NAME and BIZ_CLASS_ID.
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
            // Codes 118 and 119 are the ones onOtherClick passes to Kaizhi_beizhu, so the returned
            // "des" text lands back in the field that opened it.
            case 118:
                if (data != null) {
                    supplierField.setText(data.getStringExtra("des"));
                }
                break;
            case 119:
                if (data != null) {
                    locationToField.setText(data.getStringExtra("des"));
                }
                break;
        }
    }

    @Override
    public void onOtherClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.article_edittext_2:// supplier from
                // The current text goes out as "des" along with a "code" string equal to the
                // request code. This lets Kaizhi_beizhu start from the existing value.
                intent = new Intent();
                intent.setClass(getActivity(), Kaizhi_beizhu.class);
                intent.putExtra("code", "118");
                intent.putExtra("des", supplierField.getText().toString());
                startActivityForResult(intent, 118);
                break;
            case R.id.article_edittext_4:// locationTo
                intent = new Intent();
                intent.setClass(getActivity(), Kaizhi_beizhu.class);
                intent.putExtra("code", "119");
                intent.putExtra("des", locationToField.getText().toString());
                startActivityForResult(intent, 119);
                break;
            case R.id.article_timeview_3:// date to
                // The picker is seeded with currentDate, writes its choice into dateToView and
                // also receives templateCode. Of the three date views made clickable in
                // onInitData, only article_timeview_3 is handled in this method.
                DatePickerHelper datePickerHelper = new DatePickerHelper(getActivity(), currentDate);
                datePickerHelper.show(dateToView, templateCode);
                dateToView.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Copying the chosen text back means the next time the picker opens, it
                        // starts at the last date that was picked.
                        currentDate = dateToView.getText().toString().trim();
                    }
                });
                break;
            case R.id.article_coin_view:
                dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setTitle("选择币种");
                // coinNames and coinLogos are parallel arrays, so the index in which picks both
                // the name and the logo.
                CoinLogoAdapter adapter = new CoinLogoAdapter(getActivity(), coinNames, coinLogos);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        currencyText.setText(coinNames[which]);
                        // The logo URL is the stored "usermyurl" value, a slash, and the logo file
                        // name. For example, base B and logo L give "B/L".
                        String imgurl = PrefsUtil.getString("usermyurl") + "/" + coinLogos[which];
                        ShareApplication.imageLoader.displayImage(imgurl, coinImage);
                    }
                };
                dialogBuilder.setAdapter(adapter, listener);
                dialog = dialogBuilder.create();
                dialog.show();
                break;
        }
    }


    /**
     * Refills the fields from the itemNew snapshot made in onSaveInstanceState. The amount is
     * passed through formatDecimal, so raw text such as "12.5" comes back in the decimal format
     * that helper produces. The photo grid gets a new adapter, but imagePaths is not rebuilt from
     * itemNew.
     */
    @Override
    public void onRestoreData() {
        userField.setText(itemNew.BIZ_USER);
        supplierField.setText(itemNew.BIZ_SUPPLIER);
        yearsField.setText(itemNew.BIZ_YEARS);
        locationToField.setText(itemNew.BIZ_LOCATION_TO);
        startTime.setText(itemNew.BIZ_DATE_STR);
        endTime.setText(itemNew.BIZ_DATE_FROM_STR);
        dateToView.setText(itemNew.BIZ_DATE_TO_STR);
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
        currentDate = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
        // templateCode drives the date picker, the local id, BIZ_CATEGORY, biz_type and the
        // Listitem type fields in canSave.
        templateCode = arguments.getString("biz_type");
        imageLoader = ImageLoader.getInstance();
        displayOptions = ImageOptions.createDisplayOptions();

        contentView.findViewById(R.id.article_timeview_1).setOnClickListener(this);
        contentView.findViewById(R.id.article_timeview_2).setOnClickListener(this);
        contentView.findViewById(R.id.article_timeview_3).setOnClickListener(this);

        startTime = (TextView) contentView.findViewById(R.id.article_timeview_1_text);
        endTime = (TextView) contentView.findViewById(R.id.article_timeview_2_text);
        dateToView = (TextView) contentView.findViewById(R.id.article_timeview_3_text);

        userField = (EditText) contentView.findViewById(R.id.article_edittext_1);
        supplierField = (TextView) contentView.findViewById(R.id.article_edittext_2);
        supplierField.setOnClickListener(this);
        yearsField = (EditText) contentView.findViewById(R.id.article_edittext_3);
        locationToField = (TextView) contentView.findViewById(R.id.article_edittext_4);
        locationToField.setOnClickListener(this);

        // Builds the local record id for a new record. For template "T7", date D, time H and user
        // id U, this gives "T7_YODOO_D_HU", because no separator is placed before the user id.
        // fillClient overwrites it when an existing record is edited.
        titleText = templateCode + "_YODOO_" + MinetiaApplication.getDate() + "_" + MinetiaApplication.getTime() + PrefsUtil.getString("usernameid");
        imagePaths = new ArrayList<>();
    }

    /**
     * Empties the attachment list, so the grid and the count show nothing and "0".
     */
    @Override
    public void initPhotoGrid() {
        imagePaths = new ArrayList<>();
        photoAdapter = new PhotoGridAdapter(getActivity());
        photoGrid.setAdapter(photoAdapter);
        attachmentCount.setText("" + imagePaths.size());
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // A field holding only "0.00" is cleared on focus, so typing doesn't append to the
        // placeholder. On blur, empty text goes back to "0.00" and any other text is reformatted
        // with formatDecimal.
        amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (amountEdit.getText().toString().equals("0.00"))
                        amountEdit.setText("");
                } else {
                    if (amountEdit.getText().toString().equals(""))
                        amountEdit.setText("0.00");
                    else
                        amountEdit.setText(DecimalFormatUtil.formatDecimal(amountEdit.getText().toString()));
                }
            }
        });
        amountEdit.addTextChangedListener(new TextWatcher() {

            // Each rewrite below calls setText, which fires this watcher again. Every rewritten
            // value already passes all four rules, so the calls stop after one extra round.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A second dot removes the last character. For example, typing "1.2." gives
                // indexOf from position 2 equal to 3, which is greater than 0, so the text becomes
                // "1.2". This assumes the extra dot was typed at the end.
                if (amountEdit.getText().toString().contains(".")) {
                    if (amountEdit.getText().toString()
                            .indexOf(".", amountEdit.getText().toString().indexOf(".") + 1) > 0) {
                        amountEdit.setText(amountEdit.getText().toString().substring(0, amountEdit.getText().toString().length() - 1));
                        amountEdit.setSelection(amountEdit.getText().toString().length());
                    }
                }
                if (s.toString().contains(".")) {
                    // Keeps at most two decimals. For "3.456", the dot is at 1 and 5 - 1 - 1 = 3 >
                    // 2, so the text becomes subSequence(0, 4), which is "3.45".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        amountEdit.setText(s);
                        amountEdit.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    amountEdit.setText(s);
                    amountEdit.setSelection(2);
                }
                // A leading zero may only be followed by a dot. For example, "05" collapses to
                // "0", while "0.5" is kept.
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void fillClient() {
        // item must be set before super.fillClient, which runs with it in place. Keeping the
        // stored DETAIL_MOBILE_ID as titleText means canSave later replaces the same "listitemfa"
        // row instead of adding a new one.
        item = (FkbItem) arguments.getSerializable("item");
        super.fillClient();

        titleText = item.DETAIL_MOBILE_ID;
        creatTime = item.CREAT_TIME_STR;
        imagePaths = new ArrayList<String>();
        // Paths of 5 characters or fewer are ignored. Otherwise entries are split on commas and
        // empty ones are skipped. Entries containing "DocLib" are kept as they are, and all others
        // are rebuilt under external storage plus cache_dir. For example, "a.jpg,DocLib/x.png,"
        // yields [<storage>/<cache_dir>/a.jpg, DocLib/x.png].
        if (item.DOC_PATHS.length() > 5) {
            for (String path : item.DOC_PATHS.split(",")) {
                if (!path.equals("")) {
                    if (path.indexOf("DocLib") > -1) {
                        imagePaths.add(path);
                    } else {
                        imagePaths.add(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.cache_dir) + "/" + path);
                    }
                }
            }
        }

        userField.setText(item.BIZ_USER);
        supplierField.setText(item.BIZ_SUPPLIER);
        yearsField.setText(item.BIZ_YEARS);
        locationToField.setText(item.BIZ_LOCATION_TO);
        startTime.setText(item.BIZ_DATE_STR);
        endTime.setText(item.BIZ_DATE_FROM_STR);
        dateToView.setText(item.BIZ_DATE_TO_STR);
        currencyText.setText(item.ClaimCurrency);

        // There is no break here, so every name that matches loads its logo. If nothing matches,
        // coinImage is left as it was.
        for (int i = 0; i < coinNames.length; i++) {
            if (coinNames[i].equals(item.ClaimCurrency)) {
                String imgurl = PrefsUtil.getString("usermyurl") + "/" + coinLogos[i];
                ShareApplication.imageLoader.displayImage(imgurl, coinImage);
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

        //已审批的记录不可编辑
        if (item != null && item.R_RECORD_STATUS.equals("1")) {
            // Removing the key listeners stops typing, but the click listeners from onInitData
            // stay in place. The supplier and location pickers can therefore still open and change
            // those fields.
            userField.setKeyListener(null);
            supplierField.setKeyListener(null);
            yearsField.setKeyListener(null);
            locationToField.setKeyListener(null);

            ((TextView) contentView.findViewById(R.id.btn_baocun_zailai)).setText("再记一笔");

            ((EditTextWithDelete) userField).disableDelete();
            ((EditTextWithDelete) yearsField).disableDelete();
        }

        // An approval view locks the same fields but keeps the original save button text.
        if (arguments.getString("typemark").equals("shengpi")) {
            userField.setKeyListener(null);
            supplierField.setKeyListener(null);
            yearsField.setKeyListener(null);
            locationToField.setKeyListener(null);

            ((EditTextWithDelete) userField).disableDelete();
            ((EditTextWithDelete) yearsField).disableDelete();
        }
    }


    @Override
    public boolean canSave() {
        // Supplier and years may be blank. clientText is only required when isMarketing is set,
        // while mAffairTv, filled by request 104, is always required.
        if (startTime.getText().toString().trim().equals("") ||
                endTime.getText().toString().trim().equals("") ||
                dateToView.getText().toString().trim().equals("") ||
                userField.getText().toString().trim().equals("") ||
                locationToField.getText().toString().trim().equals("") ||
                amountEdit.getText().toString().trim().equals("") ||
                (isMarketing && TextUtils.isEmpty(clientText.getText())) ||
                TextUtils.isEmpty(mAffairTv.getText())) {
            ToastUtil.show("请将必填信息填写完整");
            return false;
        }
        try {
            // The amount must parse and be greater than zero. For example, "0.00" is rejected by
            // the == 0 test, and "abc" is caught as NumberFormatException.
            if (Float.parseFloat(amountEdit.getText().toString().trim()) < 0
                    || Float.parseFloat(amountEdit.getText().toString().trim()) == 0) {
                ToastUtil.show("金额必须大于0");
                return false;
            }
        } catch (NumberFormatException e) {
            ToastUtil.show("必须是有效的金额数字");
            return false;
        }

        // dateToView must come after endTime according to LeftOrRightActivity.isDateAfterCn. The
        // message says the rental end must be later than the rental start.
        if (!LeftOrRightActivity.isDateAfterCn(dateToView.getText().toString().trim(), endTime.getText().toString().trim())) {
            ToastUtil.show("租房到期必须晚于租房开始");
            return false;
        }
        String picNames = "";

        // These keys match the FkbItem fields that fillClient reads back, so a saved record can be
        // reopened for editing. R_RECORD_STATUS is always sent as "0" on save.
        HashMap<String, String> bizData = new HashMap<>();
        bizData.put("DETAIL_MOBILE_ID", titleText);
        bizData.put("CREAT_TIME_STR", creatTime);
        bizData.put("CREAT_USER", PrefsUtil.getString("usernameid"));
        bizData.put("LegalUnitID", getResources().getString(R.string.pid));
        bizData.put("active_uid", PrefsUtil.getString("usernameudid"));
        bizData.put("BIZ_CATEGORY", templateCode);
        bizData.put("Remark", remarkText.getText().toString());
        bizData.put("BIZ_CATEGORY_NAME", arguments.getString("biz_type_name"));
        bizData.put("R_RECORD_STATUS", "0");
        bizData.put("LegalUnitID", getResources().getString(R.string.pid));

        bizData.put("BIZ_USER", userField.getText().toString().trim());
        bizData.put("BIZ_SUPPLIER", supplierField.getText().toString().trim());
        bizData.put("BIZ_YEARS", yearsField.getText().toString().trim());
        bizData.put("BIZ_LOCATION_TO", locationToField.getText().toString().trim());

        bizData.put("BIZ_DATE_STR", startTime.getText().toString().trim());
        bizData.put("BIZ_DATE_FROM_STR", endTime.getText().toString().trim());
        bizData.put("BIZ_DATE_TO_STR", dateToView.getText().toString().trim());


        bizData.put("ClaimCurrency", currencyText.getText().toString().trim());
        bizData.put("ExpenseAmount", amountEdit.getText().toString().trim());
        bizData.put("BankCard", bankCardEdit.getText().toString().trim());
        bizData.put("ExpenseTimeStr", businessTime.getText().toString().trim());
        bizData.put("ExpenseSupplier", sellerText.getText().toString().trim());
        bizData.put("BIZ_CLASS_ID", affairId);
        bizData.put("BIZ_CLASS_NAME", mAffairTv.getText().toString());
        // Customer
        bizData.put("BIZ_CUSTOMER_ID", customerId);
        bizData.put("BIZ_CUSTOMER_NAME", customerName);

        // The same JSON is sent as "bizdata" and stored in Listitem.title.
        String bizDataJson = new JSONObject(bizData).toString();

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", PrefsUtil.getString("usernameid")));
        params.add(new BasicNameValuePair("pws", PrefsUtil.getString("usernamepws")));
        // The id sent here gets templateCode and "_YODOO_" added in front of titleText. A new
        // record's "T7_YODOO_D_HU" is therefore sent as "T7_YODOO_T7_YODOO_D_HU".
        params.add(new BasicNameValuePair("DETAIL_MOBILE_ID", templateCode + "_YODOO_" + titleText));
        params.add(new BasicNameValuePair("action_type", "upload"));
        params.add(new BasicNameValuePair("active_uid", PrefsUtil.getString("usernameudid")));
        params.add(new BasicNameValuePair("biz_type", templateCode));
        params.add(new BasicNameValuePair("bizdata", bizDataJson));
        String attach = "";
        if (imagePaths != null && imagePaths.size() > 0) {
            for (int i = 0, count = imagePaths.size(); i < count; i++) {
                // This reverses the path rebuilding done in fillClient. "DocLib" entries go out
                // whole, and local paths are cut down to the file name after the last "/". Each
                // entry is followed by a comma, so [<cache>/a.jpg, DocLib/x.png] becomes
                // "a.jpg,DocLib/x.png,".
                attach += imagePaths.get(i).indexOf("DocLib") > -1 ? (imagePaths.get(i)) : imagePaths.get(i).substring(imagePaths.get(i).lastIndexOf("/") + 1);
                attach += ",";
            }
        }
        picNames = attach;
        // With the example above, the value is {"doclist":<tab>"a.jpg,DocLib/x.png,"}. An empty
        // list gives an empty quoted string.
        params.add(new BasicNameValuePair("doclist", "{\"doclist\":\t\"" + picNames + "\"}"));

        // All parameters are joined as name=value pairs, each followed by "&", and the result is
        // stored in Listitem.des.
        String paramsString = "";
        for (NameValuePair param : params) {
            BasicNameValuePair value = (BasicNameValuePair) param;
            paramsString += value.getName() + "=" + value.getValue() + "&";
        }

        //封装Listitem类，同时添加附件路径
        Listitem daibanItem = new Listitem();
        // n_mark holds titleText and is the key used to find and replace an earlier save of this
        // record.
        daibanItem.nid = titleText;
        daibanItem.n_mark = titleText;
        daibanItem.shangjia = creatTime;
        daibanItem.des = paramsString;
        daibanItem.img_list_1 = picNames;
        daibanItem.list_type = "des";
        daibanItem.other = "false";
        daibanItem.other3 = templateCode;
        daibanItem.ishead = "0";
        daibanItem.show_type = templateCode;
        daibanItem.title = bizDataJson;
        daibanItem.user = PrefsUtil.getString("usernameid");

        // Deleting any row with the same n_mark first ensures that re-saving an edited record
        // leaves exactly one row in "listitemfa".
        if (DatabaseManager.getInstance().count("listitemfa", "n_mark=" + "'" + daibanItem.n_mark + "'") > 0) {
            DatabaseManager.getInstance().delete("listitemfa", "n_mark=?",
                    new String[]{daibanItem.n_mark});
        }
        try {
            // If the insert fails, the exception is only printed. The upload threads still start,
            // and the method still reports success.
            DatabaseManager.getInstance().insert(daibanItem, "listitemfa");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both threads are started after the insert, with the application instance and an empty
        // string. They run on their own, outside this fragment.
        InfoUploadThread info = new InfoUploadThread(ShareApplication.instance, "");
        info.start();
        ImageUploadThread image = new ImageUploadThread(ShareApplication.instance, "");
        image.start();

        ToastUtil.show("保存完成");
        return true;
    }


    /**
     * Copies the current field texts into a new itemNew before the base class saves its own state,
     * and onRestoreData reads them back from there. Remark is kept untrimmed, and the amount is
     * stored as raw text.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        itemNew = new FkbItem();
        itemNew.BIZ_USER = userField.getText().toString().trim();
        itemNew.BIZ_SUPPLIER = supplierField.getText().toString().trim();
        itemNew.BIZ_YEARS = yearsField.getText().toString().trim();
        itemNew.BIZ_LOCATION_TO = locationToField.getText().toString().trim();
        itemNew.BIZ_DATE_STR = startTime.getText().toString().trim();
        itemNew.BIZ_DATE_FROM_STR = endTime.getText().toString().trim();
        itemNew.BIZ_DATE_TO_STR = dateToView.getText().toString().trim();
        itemNew.ClaimCurrency = currencyText.getText().toString().trim();
        itemNew.ExpenseAmount = amountEdit.getText().toString().trim();
        itemNew.BankCard = bankCardEdit.getText().toString().trim();
        itemNew.ExpenseTimeStr = businessTime.getText().toString().trim();
        itemNew.ExpenseSupplier = sellerText.getText().toString().trim();
        itemNew.Remark = remarkText.getText().toString();

        super.onSaveInstanceState(outState);
    }
}
