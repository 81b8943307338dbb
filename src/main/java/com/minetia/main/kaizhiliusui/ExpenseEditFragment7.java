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

import com.c.a.b.d_2;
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

public class ExpenseEditFragment7 extends Kaizhi_BaseFragmentDate {
    private TextView dateToView;
    private TextView supplierField;
    private EditText yearsField;
    private TextView locationToField;
    private EditText userField;
    boolean isEdited = false;
    private String creatTime = MinetiaApplication.getDateTimeChinese();
    protected String currentDate = "2015年1月1日 17:44";


    @Override
    public void onSubActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 104:
                if (data != null) {
                    mAffairTv.setText(data.getStringExtra("traffic"));
                    bizClassId = data.getStringExtra("trafficId");
                }
                break;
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
                DatePickerHelper datePickerHelper = new DatePickerHelper(getActivity(), currentDate);
                datePickerHelper.show(dateToView, bizType);
                dateToView.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        currentDate = dateToView.getText().toString().trim();
                    }
                });
                break;
            case R.id.article_coin_view:
                dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setTitle("选择币种");
                CurrencyAdapter adapter = new CurrencyAdapter(getActivity(), currencyNames, currencyCodes);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        currencyView.setText(currencyNames[which]);
                        String imgurl = PrefsUtil.getString("usermyurl") + "/" + currencyCodes[which];
                        ShareApplication.imageHelper.loadImage(imgurl, currencyImage);
                    }
                };
                dialogBuilder.setAdapter(adapter, listener);
                currencyDialog = dialogBuilder.create();
                currencyDialog.show();
                break;
        }
    }


    @Override
    public void onRestoreData() {
        userField.setText(draftItem.BIZ_USER);
        supplierField.setText(draftItem.BIZ_SUPPLIER);
        yearsField.setText(draftItem.BIZ_YEARS);
        locationToField.setText(draftItem.BIZ_LOCATION_TO);
        dateView.setText(draftItem.BIZ_DATE_STR);
        dateFromView.setText(draftItem.BIZ_DATE_FROM_STR);
        dateToView.setText(draftItem.BIZ_DATE_TO_STR);
        currencyView.setText(draftItem.ClaimCurrency);
        remarkField.setText(draftItem.Remark);
        amountField.setText(DecimalFormatUtil.formatDecimal(draftItem.ExpenseAmount));
        bankCardView.setText(draftItem.BankCard);
        expenseTimeView.setText(draftItem.ExpenseTimeStr);
        expenseSupplierView.setText(draftItem.ExpenseSupplier);
        attachAdapter = new AttachmentAdapter(getActivity());
        attachList.setAdapter(attachAdapter);
    }

    @Override
    public void onInitData() {
        currentDate = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
        bizType = arguments.getString("biz_type");
        imageLoader = d_2.a();
        displayOptions = ImageOptions.createDisplayOptions();

        contentView.findViewById(R.id.article_timeview_1).setOnClickListener(this);
        contentView.findViewById(R.id.article_timeview_2).setOnClickListener(this);
        contentView.findViewById(R.id.article_timeview_3).setOnClickListener(this);

        dateView = (TextView) contentView.findViewById(R.id.article_timeview_1_text);
        dateFromView = (TextView) contentView.findViewById(R.id.article_timeview_2_text);
        dateToView = (TextView) contentView.findViewById(R.id.article_timeview_3_text);

        userField = (EditText) contentView.findViewById(R.id.article_edittext_1);
        supplierField = (TextView) contentView.findViewById(R.id.article_edittext_2);
        supplierField.setOnClickListener(this);
        yearsField = (EditText) contentView.findViewById(R.id.article_edittext_3);
        locationToField = (TextView) contentView.findViewById(R.id.article_edittext_4);
        locationToField.setOnClickListener(this);

        detailMobileId = bizType + "_YODOO_" + MinetiaApplication.getDate() + "_" + MinetiaApplication.getTime() + PrefsUtil.getString("usernameid");
        docPaths = new ArrayList<>();
    }

    @Override
    public void initPhotoGrid() {
        docPaths = new ArrayList<>();
        attachAdapter = new AttachmentAdapter(getActivity());
        attachList.setAdapter(attachAdapter);
        attachCountView.setText("" + docPaths.size());
    }

    @Override
    public void bindViews() {
        super.bindViews();
        amountField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (amountField.getText().toString().equals("0.00"))
                        amountField.setText("");
                } else {
                    if (amountField.getText().toString().equals(""))
                        amountField.setText("0.00");
                    else
                        amountField.setText(DecimalFormatUtil.formatDecimal(amountField.getText().toString()));
                }
            }
        });
        amountField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (amountField.getText().toString().contains(".")) {
                    if (amountField.getText().toString()
                            .indexOf(".", amountField.getText().toString().indexOf(".") + 1) > 0) {
                        amountField.setText(amountField.getText().toString().substring(0, amountField.getText().toString().length() - 1));
                        amountField.setSelection(amountField.getText().toString().length());
                    }
                }
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        amountField.setText(s);
                        amountField.setSelection(s.length());
                    }
                }
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    amountField.setText(s);
                    amountField.setSelection(2);
                }
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        amountField.setText(s.subSequence(0, 1));
                        amountField.setSelection(1);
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
        currentItem = (FkbItem) arguments.getSerializable("item");
        super.fillClient();

        detailMobileId = currentItem.DETAIL_MOBILE_ID;
        creatTime = currentItem.CREAT_TIME_STR;
        docPaths = new ArrayList<String>();
        if (currentItem.DOC_PATHS.length() > 5) {
            for (String path : currentItem.DOC_PATHS.split(",")) {
                if (!path.equals("")) {
                    if (path.indexOf("DocLib") > -1) {
                        docPaths.add(path);
                    } else {
                        docPaths.add(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.cache_dir) + "/" + path);
                    }
                }
            }
        }

        userField.setText(currentItem.BIZ_USER);
        supplierField.setText(currentItem.BIZ_SUPPLIER);
        yearsField.setText(currentItem.BIZ_YEARS);
        locationToField.setText(currentItem.BIZ_LOCATION_TO);
        dateView.setText(currentItem.BIZ_DATE_STR);
        dateFromView.setText(currentItem.BIZ_DATE_FROM_STR);
        dateToView.setText(currentItem.BIZ_DATE_TO_STR);
        currencyView.setText(currentItem.ClaimCurrency);

        for (int i = 0; i < currencyNames.length; i++) {
            if (currencyNames[i].equals(currentItem.ClaimCurrency)) {
                String imgurl = PrefsUtil.getString("usermyurl") + "/" + currencyCodes[i];
                ShareApplication.imageHelper.loadImage(imgurl, currencyImage);
            }
        }
        bankCardView.setText(currentItem.BankCard);
        expenseTimeView.setText(currentItem.ExpenseTimeStr);
        expenseSupplierView.setText(currentItem.ExpenseSupplier);
        remarkField.setText(currentItem.Remark);
        amountField.setText(DecimalFormatUtil.formatDecimal(currentItem.ExpenseAmount));

        attachCountView.setText("" + docPaths.size());
        attachAdapter = new AttachmentAdapter(getActivity());
        attachList.setAdapter(attachAdapter);

        //已审批的记录不可编辑
        if (currentItem != null && currentItem.R_RECORD_STATUS.equals("1")) {
            userField.setKeyListener(null);
            supplierField.setKeyListener(null);
            yearsField.setKeyListener(null);
            locationToField.setKeyListener(null);

            ((TextView) contentView.findViewById(R.id.btn_baocun_zailai)).setText("再记一笔");

            ((EditTextWithDelete) userField).disableDelete();
            ((EditTextWithDelete) yearsField).disableDelete();
        }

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
        if (dateView.getText().toString().trim().equals("") ||
                dateFromView.getText().toString().trim().equals("") ||
                dateToView.getText().toString().trim().equals("") ||
                userField.getText().toString().trim().equals("") ||
                locationToField.getText().toString().trim().equals("") ||
                amountField.getText().toString().trim().equals("") ||
                (bankCardRequired && TextUtils.isEmpty(bankCardInput.getText())) ||
                TextUtils.isEmpty(mAffairTv.getText())) {
            ToastUtil.show("请将必填信息填写完整");
            return false;
        }
        try {
            if (Float.parseFloat(amountField.getText().toString().trim()) < 0
                    || Float.parseFloat(amountField.getText().toString().trim()) == 0) {
                ToastUtil.show("金额必须大于0");
                return false;
            }
        } catch (NumberFormatException e) {
            ToastUtil.show("必须是有效的金额数字");
            return false;
        }

        if (!LeftOrRightActivity.isDateAfterCn(dateToView.getText().toString().trim(), dateFromView.getText().toString().trim())) {
            ToastUtil.show("租房到期必须晚于租房开始");
            return false;
        }
        String picNames = "";

        HashMap<String, String> bizData = new HashMap<>();
        bizData.put("DETAIL_MOBILE_ID", detailMobileId);
        bizData.put("CREAT_TIME_STR", creatTime);
        bizData.put("CREAT_USER", PrefsUtil.getString("usernameid"));
        bizData.put("LegalUnitID", getResources().getString(R.string.pid));
        bizData.put("active_uid", PrefsUtil.getString("usernameudid"));
        bizData.put("BIZ_CATEGORY", bizType);
        bizData.put("Remark", remarkField.getText().toString());
        bizData.put("BIZ_CATEGORY_NAME", arguments.getString("biz_type_name"));
        bizData.put("R_RECORD_STATUS", "0");
        bizData.put("LegalUnitID", getResources().getString(R.string.pid));

        bizData.put("BIZ_USER", userField.getText().toString().trim());
        bizData.put("BIZ_SUPPLIER", supplierField.getText().toString().trim());
        bizData.put("BIZ_YEARS", yearsField.getText().toString().trim());
        bizData.put("BIZ_LOCATION_TO", locationToField.getText().toString().trim());

        bizData.put("BIZ_DATE_STR", dateView.getText().toString().trim());
        bizData.put("BIZ_DATE_FROM_STR", dateFromView.getText().toString().trim());
        bizData.put("BIZ_DATE_TO_STR", dateToView.getText().toString().trim());


        bizData.put("ClaimCurrency", currencyView.getText().toString().trim());
        bizData.put("ExpenseAmount", amountField.getText().toString().trim());
        bizData.put("BankCard", bankCardView.getText().toString().trim());
        bizData.put("ExpenseTimeStr", expenseTimeView.getText().toString().trim());
        bizData.put("ExpenseSupplier", expenseSupplierView.getText().toString().trim());
        bizData.put("BIZ_CLASS_ID", bizClassId);
        bizData.put("BIZ_CLASS_NAME", mAffairTv.getText().toString());
        // Customer
        bizData.put("BIZ_CUSTOMER_ID", customerId);
        bizData.put("BIZ_CUSTOMER_NAME", customerName);

        bizDataJson = new JSONObject(bizData).toString();

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", PrefsUtil.getString("usernameid")));
        params.add(new BasicNameValuePair("pws", PrefsUtil.getString("usernamepws")));
        params.add(new BasicNameValuePair("DETAIL_MOBILE_ID", bizType + "_YODOO_" + detailMobileId));
        params.add(new BasicNameValuePair("action_type", "upload"));
        params.add(new BasicNameValuePair("active_uid", PrefsUtil.getString("usernameudid")));
        params.add(new BasicNameValuePair("biz_type", bizType));
        params.add(new BasicNameValuePair("bizdata", bizDataJson));
        String attach = "";
        if (docPaths != null && docPaths.size() > 0) {
            for (int i = 0, count = docPaths.size(); i < count; i++) {
                attach += docPaths.get(i).indexOf("DocLib") > -1 ? (docPaths.get(i)) : docPaths.get(i).substring(docPaths.get(i).lastIndexOf("/") + 1);
                attach += ",";
            }
        }
        picNames = attach;
        params.add(new BasicNameValuePair("doclist", "{\"doclist\":\t\"" + picNames + "\"}"));

        String paramsString = "";
        for (NameValuePair param : params) {
            BasicNameValuePair value = (BasicNameValuePair) param;
            paramsString += value.getName() + "=" + value.getValue() + "&";
        }

        //封装Listitem类，同时添加附件路径
        Listitem daibanItem = new Listitem();
        daibanItem.nid = detailMobileId;
        daibanItem.n_mark = detailMobileId;
        daibanItem.shangjia = creatTime;
        daibanItem.des = paramsString;
        daibanItem.img_list_1 = picNames;
        daibanItem.list_type = "des";
        daibanItem.other = "false";
        daibanItem.other3 = bizType;
        daibanItem.ishead = "0";
        daibanItem.show_type = bizType;
        daibanItem.title = bizDataJson;
        daibanItem.user = PrefsUtil.getString("usernameid");

        if (DatabaseManager.getInstance().count("listitemfa", "n_mark=" + "'" + daibanItem.n_mark + "'") > 0) {
            DatabaseManager.getInstance().delete("listitemfa", "n_mark=?",
                    new String[]{daibanItem.n_mark});
        }
        try {
            DatabaseManager.getInstance().insert(daibanItem, "listitemfa");
        } catch (Exception e) {
            e.printStackTrace();
        }

        InfoUploadThread info = new InfoUploadThread(ShareApplication.context, "");
        info.start();
        ImageUploadThread image = new ImageUploadThread(ShareApplication.context, "");
        image.start();

        ToastUtil.show("保存完成");
        return true;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        draftItem = new FkbItem();
        draftItem.BIZ_USER = userField.getText().toString().trim();
        draftItem.BIZ_SUPPLIER = supplierField.getText().toString().trim();
        draftItem.BIZ_YEARS = yearsField.getText().toString().trim();
        draftItem.BIZ_LOCATION_TO = locationToField.getText().toString().trim();
        draftItem.BIZ_DATE_STR = dateView.getText().toString().trim();
        draftItem.BIZ_DATE_FROM_STR = dateFromView.getText().toString().trim();
        draftItem.BIZ_DATE_TO_STR = dateToView.getText().toString().trim();
        draftItem.ClaimCurrency = currencyView.getText().toString().trim();
        draftItem.ExpenseAmount = amountField.getText().toString().trim();
        draftItem.BankCard = bankCardView.getText().toString().trim();
        draftItem.ExpenseTimeStr = expenseTimeView.getText().toString().trim();
        draftItem.ExpenseSupplier = expenseSupplierView.getText().toString().trim();
        draftItem.Remark = remarkField.getText().toString();

        super.onSaveInstanceState(outState);
    }
}
