/*
 * Edits one policy-style expense record. It adds five text fields and three date labels to the
 * views its base class provides, and fills them from an FkbItem passed in the arguments
 * (fillClient) or from the snapshot taken in onSaveInstanceState (onRestoreData). While the user
 * types, the amount is held to a number with at most two decimals. canSave checks the required
 * fields, the amount and the date order, then turns every field into a JSON string and request
 * parameters. It then replaces any local "listitemfa" row with the same mobile id and starts the
 * info and image upload threads. A record with status "1", or a "shengpi" typemark, makes the five
 * text fields read-only.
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
import com.minetia.view.DatePickerHelper;
import com.minetia.view.EditTextWithDelete;
import com.minetia.image.ImageOptions;
import com.prefs.PrefsUtil;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.entity.Listitem;
import com.tellevan.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ExpenseEditFragment extends Kaizhi_BaseFragmentDate {

    /**
     * These fields stay null until onInitData looks them up, so fillClient, canSave and
     * onSaveInstanceState depend on onInitData having run first.
     */
    private EditText bizNumEdit,  bizNameEdit,  bizYearsEdit,  bizTypeEdit,  bizSupplierEdit;
    /**
     * Shows the date saved as BIZ_DATE_TO_STR; it is filled by the DatePickerHelper opened from
     * article_timeview_3.
     */
    private TextView  endDateText;
    boolean  loaded = false;
    /**
     * Taken when the fragment is constructed, for new records; fillClient replaces it with the
     * item's stored creation time, and canSave sends it as CREAT_TIME_STR and stores it in the
     * row's shangjia.
     */
    private String createTime = MinetiaApplication.getDateTimeChinese();
    @Override
    public void onSubActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 103 writes the returned "traffic" extra into statusText; 104 writes it into
        // mAffairTv and keeps "trafficId" in affairId, which canSave sends as BIZ_CLASS_ID. A null
        // Intent leaves the fields as they were.
        switch (requestCode) {
            case 103:
                if (data != null) {
                    statusText.setText(data.getStringExtra("traffic"));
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
    public void onRestoreData() {

        // Refills the views from itemNew, the snapshot built in onSaveInstanceState; the amount is
        // passed through DecimalFormatUtil and a new adapter is set so the grid redraws from
        // imagePaths.
        bizNumEdit.setText(itemNew.BIZ_NUM);
        bizNameEdit.setText(itemNew.BIZ_NAME);
        bizYearsEdit.setText(itemNew.BIZ_YEARS);
        bizTypeEdit.setText(itemNew.BIZ_TYPE);
        bizSupplierEdit.setText(itemNew.BIZ_SUPPLIER);
        startTime.setText(itemNew.BIZ_DATE_STR);
        endTime.setText(itemNew.BIZ_DATE_FROM_STR);
        endDateText.setText(itemNew.BIZ_DATE_TO_STR);
        currencyText.setText(itemNew.ClaimCurrency);
        remarkText.setText(itemNew.Remark);
        amountEdit.setText(DecimalFormatUtil.formatDecimal(itemNew.ExpenseAmount));
        bankCardEdit.setText(itemNew.BankCard);
        businessTime.setText(itemNew.ExpenseTimeStr);
        sellerText.setText(itemNew.ExpenseSupplier);
        photoAdapter = new PhotoGridAdapter(this.getActivity());
        photoGrid.setAdapter(photoAdapter);

    }
    /**
     * The value here is replaced in onInitData; afterwards it is the date DatePickerHelper opens
     * at, and it follows the last picked end date.
     */
    protected String dateStr = "2015年1月1日 17:44";
    @Override
    public void onInitData() {
        // The pattern has no time part, so the picker starts from today's date alone.
        dateStr = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
        templateCode = arguments.getString("biz_type");

        imageLoader = ImageLoader.getInstance();
        displayOptions = ImageOptions.createDisplayOptions();

        contentView.findViewById(R.id.article_timeview_1).setOnClickListener(this);
        contentView.findViewById(R.id.article_timeview_2).setOnClickListener(this);
        contentView.findViewById(R.id.article_timeview_3).setOnClickListener(this);
        startTime = (TextView) contentView.findViewById(R.id.article_timeview_1_text);
        endTime = (TextView) contentView.findViewById(R.id.article_timeview_2_text);
        endDateText = (TextView) contentView.findViewById(R.id.article_timeview_3_text);

        bizNumEdit = (EditText) contentView.findViewById(R.id.article_edittext_1);
        bizNameEdit = (EditText) contentView.findViewById(R.id.article_edittext_2);
        bizYearsEdit = (EditText) contentView.findViewById(R.id.article_edittext_3);
        bizTypeEdit = (EditText) contentView.findViewById(R.id.article_edittext_4);
        bizSupplierEdit = (EditText) contentView.findViewById(R.id.article_edittext_5);

        // Mobile id for a new record, built from the template code, "_YODOO_", the current date
        // and time and the user id; fillClient overwrites it with the stored id when an existing
        // record is edited.
        titleText = templateCode + "_YODOO_" +
                MinetiaApplication.getDate() + "_" +
                MinetiaApplication.getTime() + PrefsUtil.getString("usernameid");

        imagePaths = new ArrayList<String>();
}

    @Override
    public void initPhotoGrid() {
            // Drops any attachments collected so far and resets the shown count to 0.
            imagePaths = new ArrayList<String>();
            photoAdapter = new PhotoGridAdapter(this.getActivity());
            photoGrid.setAdapter(photoAdapter);
            attachmentCount.setText(imagePaths.size() + "");

    }

    @Override
    public void bindViews() {
        super.bindViews();
        // On focus, the "0.00" placeholder is cleared so typing starts empty, and any other text
        // is kept; on losing focus, empty text becomes "0.00" and anything else is reformatted by
        // DecimalFormatUtil.
        amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    if(!amountEdit.getText().toString().equals("0.00")) return;
                    amountEdit.setText("");
                }else {
                    if(amountEdit.getText().toString().equals("")){
                        amountEdit.setText("0.00");
                    }else {
                        amountEdit.setText(DecimalFormatUtil.formatDecimal(amountEdit.getText().toString()));
                    }
                }
            }
        });
        // Each setText inside onTextChanged fires this watcher again; the second pass sees
        // already-corrected text and changes nothing.
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // If a second dot is found after the first, the last character is removed, which
                // is the newly typed dot when typing at the end: "1.2." becomes "1.2".
                if (amountEdit.getText().toString().contains(".") && amountEdit.getText().toString().indexOf(".", amountEdit.getText().toString().indexOf(".") + 1) > 0) {
                    amountEdit.setText(amountEdit.getText().toString().substring(0, amountEdit.getText().toString().length() - 1));
                    amountEdit.setSelection(amountEdit.getText().toString().length());
                }
                //如果小数点后有两位后再输入则不能输入
                if (charSequence.toString().contains(".")) {
                    // Trims to two decimals: for "3.145" the dot is at 1, 5-1-1=3>2, so the text
                    // becomes subSequence(0,4), "3.14".
                    if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 2) {
                        charSequence = charSequence.toString().subSequence(0,
                                charSequence.toString().indexOf(".") + 3);
                        amountEdit.setText(charSequence);
                        amountEdit.setSelection(charSequence.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the dot at position 2.
                if (charSequence.toString().trim().substring(0).equals(".")) {
                    charSequence = "0" + charSequence;
                    amountEdit.setText(charSequence);
                    amountEdit.setSelection(2);
                }

                // A leading zero may only be followed by a dot, so "05" is cut back to "0"; the
                // return skips nothing further because this is the last check.
                if (charSequence.toString().startsWith("0")
                        && charSequence.toString().trim().length() > 1) {
                    if (!charSequence.toString().substring(1, 2).equals(".")) {
                        amountEdit.setText(charSequence.subSequence(0, 1));
                        amountEdit.setSelection(1);
                        return;
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }
    @Override
    public void fillClient() {
        // The arguments must carry a serialized FkbItem under "item"; its fields are read below
        // without null checks.
        item = (FkbItem) arguments.getSerializable("item");

        super.fillClient();

        // Keeping the stored mobile id and creation time means canSave later deletes and rewrites
        // the same n_mark row instead of adding a second one.
        titleText = item.DETAIL_MOBILE_ID;
            createTime = item.CREAT_TIME_STR;
        this.imagePaths = new ArrayList<>();
        // DOC_PATHS is comma separated and only parsed when longer than five characters. Entries
        // containing "DocLib" are kept as they are; others are bare file names resolved under the
        // external storage cache directory. For example, "a.jpg,DocLib/x.jpg" gives
        // <external>/<cache_dir>/a.jpg and DocLib/x.jpg.
        if (item.DOC_PATHS.length() > 5) {
                for (String s : item.DOC_PATHS.split(",")) {
                    if (!s.equals("")) {
                        if (s.indexOf("DocLib") > -1) {
                            this.imagePaths.add(s);
                        } else {
                            this.imagePaths.add(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.cache_dir) + "/" + s);
                        }
                    }
                }
        }

        code = item.BIZ_LOCATION_TO;
        localCode = item.LOCAL_CODE;

        bizNumEdit.setText(item.BIZ_NUM);
        bizNameEdit.setText(item.BIZ_NAME);
        bizYearsEdit.setText(item.BIZ_YEARS);
        bizTypeEdit.setText(item.BIZ_TYPE);
        bizSupplierEdit.setText(item.BIZ_SUPPLIER);
        startTime.setText(item.BIZ_DATE_STR);
        endTime.setText(item.BIZ_DATE_FROM_STR);
        endDateText.setText(item.BIZ_DATE_TO_STR);
        currencyText.setText(item.ClaimCurrency);
        // coinNames and coinLogos are parallel arrays; the logo at the currency's index is loaded
        // from the user's base URL, and an unknown currency leaves the image unchanged.
        for (int i = 0; i < coinNames.length; i++) {
            if (coinNames[i].equals(item.ClaimCurrency)) {
                String url = PrefsUtil.getString("usermyurl")
                        + "/" + coinLogos[i];
                com.tellevan.app.ShareApplication.imageLoader.displayImage(url, coinImage);
            }
        }
        bankCardEdit.setText(item.BankCard);
        businessTime.setText(item.ExpenseTimeStr);
        sellerText.setText(item.ExpenseSupplier);
        remarkText.setText(item.Remark);
        // Unlike onRestoreData, the stored amount is shown without reformatting.
        amountEdit.setText(item.ExpenseAmount);
        attachmentCount.setText(imagePaths.size()+"");
        photoAdapter = new PhotoGridAdapter(this.getActivity());
        photoGrid.setAdapter(photoAdapter);
        // Status "1" (submitted, per the status comment in canSave) makes the fields read-only. A
        // null key listener blocks typing and disableDelete removes the delete control. The casts
        // need these views to be EditTextWithDelete in the layout.
        if(item!=null&&item.R_RECORD_STATUS.equals("1")){

            bizNumEdit.setKeyListener(null);
            bizNameEdit.setKeyListener(null);
            bizYearsEdit.setKeyListener(null);
            bizTypeEdit.setKeyListener(null);
            bizSupplierEdit.setKeyListener(null);
            ((EditTextWithDelete) bizNumEdit).disableDelete();
            ((EditTextWithDelete) bizNameEdit).disableDelete();
            ((EditTextWithDelete) bizYearsEdit).disableDelete();
            ((EditTextWithDelete) bizTypeEdit).disableDelete();
            ((EditTextWithDelete) bizSupplierEdit).disableDelete();
        }
        // The approval view applies the same lock. The arguments must hold a "typemark" string,
        // since equals is called on it directly.
        if( arguments.getString("typemark").equals("shengpi")){

            bizNumEdit.setKeyListener(null);
            bizNameEdit.setKeyListener(null);
            bizYearsEdit.setKeyListener(null);
            bizTypeEdit.setKeyListener(null);
            bizSupplierEdit.setKeyListener(null);
            ((EditTextWithDelete) bizNumEdit).disableDelete();
            ((EditTextWithDelete) bizNameEdit).disableDelete();
            ((EditTextWithDelete) bizYearsEdit).disableDelete();
            ((EditTextWithDelete) bizTypeEdit).disableDelete();
            ((EditTextWithDelete) bizSupplierEdit).disableDelete();
        }
    }

    @Override
    public boolean canSave() {
        // BIZ_NAME and BIZ_YEARS are optional. The client is required only when isMarketing is
        // set, while the affair label is always required.
        if(startTime.getText().toString().trim().equals("")||
                endTime.getText().toString().trim().equals("")||
                endDateText.getText().toString().trim().equals("")||
                bizNumEdit.getText().toString().trim().equals("")||
                bizTypeEdit.getText().toString().trim().equals("")||
                bizSupplierEdit.getText().toString().trim().equals("")||
                amountEdit.getText().toString().trim().equals("")||
                ((isMarketing&&TextUtils.isEmpty(clientText.getText())))||
                TextUtils.isEmpty(mAffairTv.getText())
          ){
            ToastUtil.show("请将必填信息填写完整");
            return false;
        }
        try{
            // Zero and negative amounts are rejected; text that does not parse, such as "abc",
            // lands in the catch and is reported separately.
            if (Float.parseFloat(amountEdit.getText().toString().trim())<0|Float.parseFloat(amountEdit.getText().toString().trim())==0){
                ToastUtil.show("金额必须大于0");
                return false;
            }
        }catch (NumberFormatException e){
            ToastUtil.show("必须是有效的金额数字");
            return false;
        }
        // The end date label is passed first and the start date (endTime, saved as
        // BIZ_DATE_FROM_STR) second; the save stops unless isDateAfterCn returns true.
        if(!LeftOrRightActivity.isDateAfterCn(endDateText.getText().toString().trim(),endTime.getText().toString().trim())){
            ToastUtil.show("保险结束时间必须晚于开始时间");
            return false;
        }
        // Every field goes into this map, and its JSON text (placeholder) becomes both the bizdata
        // parameter and the stored row's title.
        Map<String, String> map = new HashMap<String, String>();
        map.put("DETAIL_MOBILE_ID",titleText);//移动端的ID
        map.put("CREAT_TIME_STR",createTime);//创建时间（移动端）
        map.put("CREAT_USER", PrefsUtil.getString("usernameid"));//上传者
        map.put("LegalUnitID",getResources().getString(R.string.pid));
        map.put("active_uid", PrefsUtil.getString("usernameudid"));
        map.put("BIZ_CATEGORY",templateCode);//业务类别
        map.put("BIZ_CATEGORY_NAME",arguments.getString("biz_type_name"));//业务类别名称
        map.put("Remark",remarkText.getText().toString());//备注
        // Every save resets the status to 0, meaning edited but not yet submitted.
        map.put("R_RECORD_STATUS","0");//标识0为修改完成---未提交，1为已提交--- 已提交
        map.put("LegalUnitID", getResources().getString(R.string.pid));
        //-----保险单信息-----
        map.put("BIZ_NUM",bizNumEdit.getText().toString().trim());//保险单号
        map.put("BIZ_NAME",bizNameEdit.getText().toString().trim());//产品名称
        map.put("BIZ_YEARS",bizYearsEdit.getText().toString().trim());//保险年限
        map.put("BIZ_TYPE",bizTypeEdit.getText().toString().trim());//保险类别
        map.put("BIZ_SUPPLIER",bizSupplierEdit.getText().toString().trim());//保险公司
        map.put("BIZ_DATE_STR",startTime.getText().toString().trim());//投保生效日期
        map.put("BIZ_DATE_FROM_STR",endTime.getText().toString().trim());//保险始期
        map.put("BIZ_DATE_TO_STR",endDateText.getText().toString().trim());//保险终期
        map.put("ClaimCurrency",currencyText.getText().toString().trim());
        map.put("ExpenseAmount",amountEdit.getText().toString().trim());
        map.put("BankCard",bankCardEdit.getText().toString().trim());
        map.put("ExpenseTimeStr",businessTime.getText().toString().trim());
        map.put("ExpenseSupplier",sellerText.getText().toString().trim());
//-----------------------------BIZ_CLASS_ID--------------
        map.put("BIZ_CLASS_ID",affairId);
        map.put("BIZ_CLASS_NAME",mAffairTv.getText().toString());
//-----------------------------BIZ_CLASS_ID--------------
        //-----------------------------CUSTOMER--------------
        map.put("BIZ_CUSTOMER_ID",customerId);
        map.put("BIZ_CUSTOMER_NAME",customerName);

        //-----------------------------CUSTOMER--------------

        JSONObject json = new JSONObject(map);
        placeholder=json.toString();

        // The DETAIL_MOBILE_ID sent here prefixes titleText with templateCode and "_YODOO_" again,
        // so it differs from the id inside bizdata.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("uid", PrefsUtil.getString("usernameid")));
        list.add(new BasicNameValuePair("pws", PrefsUtil.getString("usernamepws")));
        list.add(new BasicNameValuePair("DETAIL_MOBILE_ID", templateCode + "_YODOO_" + titleText));
        list.add(new BasicNameValuePair("action_type", "upload"));
        list.add(new BasicNameValuePair("active_uid", PrefsUtil.getString("usernameudid")));
        list.add(new BasicNameValuePair("biz_type", templateCode));
        list.add(new BasicNameValuePair("bizdata", placeholder));

        // Paths containing "DocLib" are sent whole, while local paths are reduced to the file name
        // after the last '/'. Each entry ends with a comma, so ["/x/cache/a.jpg",
        // "h/DocLib/b.jpg"] gives "a.jpg,h/DocLib/b.jpg,".
        String filePath = "";
        if(imagePaths!=null&&imagePaths.size()>0) {
            for (int i = 0, size = imagePaths.size(); i < size; i++) {
                if (imagePaths.get(i).indexOf("DocLib") > 0) {
                    filePath += (imagePaths.get(i)) + ",";
                } else {
                    filePath += (imagePaths.get(i).substring(imagePaths.get(i).lastIndexOf("/") + 1)) + ",";
                }
            }
        }
        // The attachment list is wrapped as a one-key JSON text, with a tab after the colon and
        // the trailing comma kept.
        list.add(new BasicNameValuePair("doclist", "{\"doclist\":\t\"" + filePath + "\"}"));

        //---------判断是否有该条数据---------
        String s = "";
        // Builds "name=value&" pairs in list order, ending with a trailing '&', with values as
        // they are; this string is stored as the row's des.
        for (NameValuePair nv : list) {
            BasicNameValuePair bn = (BasicNameValuePair) nv;
            s += bn.getName() + "=" + bn.getValue() + "&";
        }
        // The row written to "listitemfa" holds everything needed to repeat the upload: the
        // parameters, the file list and the JSON.
        Listitem l = new Listitem();
        l.nid = titleText;// 移动端的ID
        l.shangjia = createTime;// 任务创建时间
        l.n_mark = titleText;
        l.des = s;// 任务请求参数
        l.img_list_1 = filePath;// 任务的文件参数
        l.list_type = "des";
        l.other = "false";
        l.show_type = templateCode;
        l.ishead = "0";
        l.title = placeholder;
        l.other3 = templateCode;
        l.user = PrefsUtil.getString("usernameid");
        // single quotes are doubled so the id cannot break out of the SQL literal
        boolean nmarkcountS = DatabaseManager.getInstance().count(
                "listitemfa",
                "n_mark='"
                        + String.valueOf(l.n_mark).replace("'", "''") + "'") > 0;
        // The delete runs before the insert so that only one row per n_mark remains. A failed
        // insert is only printed, and the method still goes on to report success.
        if (nmarkcountS) {
            DatabaseManager.getInstance().delete("listitemfa",
                    "n_mark=?",
                    new String[] { l.n_mark });
        }
        try {
            DatabaseManager.getInstance().insert(l, "listitemfa");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //-----判断是否有该条数据---------


        new InfoUploadThread(ShareApplication.instance, "").start();
        new ImageUploadThread(ShareApplication.instance, "").start();
        ToastUtil.show("保存完成");
        return true;
    }


    @Override
    public void onOtherClick(View v) {
        switch (v.getId()) {
            // The currency picker uses the same parallel arrays: choosing row i sets coinNames[i]
            // and loads logo coinLogos[i].
            case R.id.article_coin_view:
                dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setTitle("选择币种");
                Kaizhi_BaseFragmentDate.CoinLogoAdapter coinAdapter = new Kaizhi_BaseFragmentDate.CoinLogoAdapter(getActivity(), coinNames, coinLogos);
                dialogBuilder.setAdapter(coinAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        currencyText.setText(coinNames[i]);
                        String url = PrefsUtil.getString("usermyurl")
                                + "/" + coinLogos[i];
                        ShareApplication.imageLoader.displayImage(url, coinImage);
                    }
                });
                dialog = dialogBuilder.create();
                dialog.show();
                break;
            // Opens the picker at dateStr; the watcher copies the picked end date back into
            // dateStr, so the next opening starts at the last chosen date.
            case R.id.article_timeview_3:
                DatePickerHelper datePickerHelper = new DatePickerHelper(getActivity(),dateStr);
                datePickerHelper.show(endDateText,templateCode);
                endDateText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        dateStr = endDateText.getText().toString().trim();
                    }
                });
                break;
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Snapshots the visible fields into a new itemNew for onRestoreData. Remark is kept
        // untrimmed, and the attachment list is not part of the snapshot.
        itemNew = new FkbItem();
        itemNew.BIZ_NUM = bizNumEdit.getText().toString().trim();
        itemNew.BIZ_NAME = bizNameEdit.getText().toString().trim();
        itemNew.BIZ_YEARS = bizYearsEdit.getText().toString().trim();
        itemNew.BIZ_TYPE = bizTypeEdit.getText().toString().trim();
        itemNew.BIZ_SUPPLIER = bizSupplierEdit.getText().toString().trim();
        itemNew.BIZ_DATE_STR = startTime.getText().toString().trim();
        itemNew.BIZ_DATE_FROM_STR = endTime.getText().toString().trim();
        itemNew.BIZ_DATE_TO_STR = endDateText.getText().toString().trim();
        itemNew.ClaimCurrency = currencyText.getText().toString().trim();
        itemNew.ExpenseAmount = amountEdit.getText().toString().trim();
        itemNew.BankCard = bankCardEdit.getText().toString().trim();
        itemNew.ExpenseTimeStr = businessTime.getText().toString().trim();
        itemNew.ExpenseSupplier = sellerText.getText().toString().trim();
        itemNew.Remark = remarkText.getText().toString();
        super.onSaveInstanceState(outState);
    }
}
