/*
 * Shows the signed-in user's expense records as a list, read page by page from the local
 * listitemfa table and converted from each row's JSON title into FkbItem objects. Two header tabs
 * switch the shared headFlag between "0" and "1"; that flag filters rows on the ishead column, and
 * each switch clears the list and reloads it. A refresh first re-reads local rows, and when the
 * network is up it also starts an ExpenseListTask whose completion message triggers one more local
 * refresh. Tapping a row opens a detail screen chosen by its FEE category code. Long-pressing an
 * unlocked row asks for confirmation, then deletes the record on the server, in the adapter and in
 * the local table.
 */
package com.minetia.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.minetia.artivleactivity.ArticleListContract;
import com.minetia.artivleactivity.BaseListFragment;
import com.minetia.bean.FkbItem;
import com.minetia.entity.DecimalFormatUtil;
import com.minetia.main.kaizhiliusui.KaizhiArticleActivity;
import com.minetia.part_activiy.KaiZhiLiuSui_ListActivity;
import com.minetia.part_activiy.SearchListActivity;
import com.minetia.part_asynctask.ExpenseListTask;
import com.minetia.shunyu.R;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Data;
import com.tellevan.entity.Entity;
import com.tellevan.entity.Listitem;
import com.tellevan.util.ToastUtil;
import com.prefs.PrefsUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开支随手记
 */
@SuppressLint("ResourceAsColor")
public class LiuSuiListFragment extends BaseListFragment implements
        View.OnClickListener {

    /**
     * Underline bar of the first header tab; onClick colours it and markIcon2 as a pair so only
     * the selected tab is highlighted.
     */
    private ImageView markIcon1;
    private ImageView markIcon2;
    TextView titleTime;
    private TextView titleItemFirst;
    private TextView titleItemSecond;
    /**
     * Yes/no badges in the header; each tab handler sets one to its highlighted drawable and the
     * other to its normal drawable.
     */
    private ImageView markYesIcon;
    private ImageView markNoIcon;
    /**
     * Category titles indexed like categoryCodes, so titles[i] is the caption for
     * categoryCodes[i]. The array is read from the application's resources when the fragment is
     * constructed, so ShareApplication.instance must already exist by then.
     */
    private String[] titles = ShareApplication.instance.getResources().getStringArray(
            R.array.title_list);
    /** titile图标 */
    private int[] iconBackgrounds = new int[]{R.drawable.listitem_icon_bg_1,
            R.drawable.listitem_icon_bg_2, R.drawable.listitem_icon_bg_3,
            R.drawable.listitem_icon_bg_4, R.drawable.listitem_icon_bg_5,
            R.drawable.listitem_icon_bg_6, R.drawable.listitem_icon_bg_7,
            R.drawable.listitem_icon_bg_8, R.drawable.listitem_icon_bg_9,
            R.drawable.listitem_icon_bg_10, R.drawable.listitem_icon_bg_11,
            R.drawable.listitem_icon_bg_12, R.drawable.listitem_icon_bg_13,
            R.drawable.listitem_icon_bg_14, R.drawable.listitem_icon_bg_15,
            R.drawable.listitem_icon_bg_16, R.drawable.listitem_icon_bg_17,
            R.drawable.listitem_icon_bg_18, R.drawable.listitem_icon_bg_19,
            R.drawable.listitem_icon_bg_20, R.drawable.listitem_icon_bg_21,
            R.drawable.listitem_icon_bg_22, R.drawable.listitem_icon_bg_23};
    /**
     * Category codes in display order, matching the icon order in bindItemView and the position
     * values in openDetail. The codes are not contiguous: index 19 is FEE26, index 20 FEE29, index
     * 21 FEE33 and index 22 FEE00.
     */
    private String[] categoryCodes = new String[]{"FEE01", "FEE02", "FEE03",
            "FEE04", "FEE05", "FEE06", "FEE07", "FEE08", "FEE09", "FEE10",
            "FEE11", "FEE12", "FEE13", "FEE14", "FEE15", "FEE16", "FEE17",
            "FEE18", "FEE19", "FEE26", "FEE29", "FEE33", "FEE00"};
    private HashMap<String, String> itemCache = new HashMap<String, String>();
    /**
     * Index of mParttype within categoryCodes, assigned in addListener when the fragment's part
     * type is one of the codes.
     */
    private int categoryIndex = 0;
    /**
     * Tab selector used as the ishead filter in both the row count and the page query. "0" is set
     * by the first header tab and "1" by the second.
     */
    private String headFlag = "0";
    protected String dateText = "2015年1月1日";

    /**
     * Factory used by the list host. It passes the part type and focus value to initType together
     * with the fixed third argument "x".
     */
    public static ArticleListContract<FkbItem> newInstance(String partType,
                                                           String fouces) {
        LiuSuiListFragment articleListFragment = new LiuSuiListFragment();
        articleListFragment.initType(partType, fouces, "x");
        return articleListFragment;
    }

    @SuppressWarnings("unchecked")
    public View bindItemView(View view, FkbItem t, int counts) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.listitem_dbliushui, null);
        }
        TextView listitemTitle = (TextView) view
                .findViewById(R.id.listitem_title);
        TextView listitemDes = (TextView) view.findViewById(R.id.listitem_des);
        ImageView listitemIcon = (ImageView) view
                .findViewById(R.id.listitem_icon);
        ImageView listitemTongbuimg = (ImageView) view
                .findViewById(R.id.listitem_tongbu_img);
        // The second line of the row shows the record's creation time string as stored in its
        // JSON.
        listitemDes.setText(t.CREAT_TIME_STR);
        // The sync marker uses the highlighted drawable only when the row's other value is exactly
        // "true"; any other text shows the normal drawable.
        listitemTongbuimg
                .setBackgroundResource(t.other.equals("true") ? R.drawable.listitem_tongbu_h
                        : R.drawable.listitem_tongbu_n);

        // Maps the category code to its icon in categoryCodes order. FEE26, FEE29 and FEE33 map to
        // icons 20, 21 and 22. Any unknown code falls back to icon 23, the same icon as FEE00.
        if (t.BIZ_CATEGORY.equals("FEE01")) {
            listitemIcon.setBackgroundResource(R.drawable.listitem_icon_bg_1);
        } else if (t.BIZ_CATEGORY.equals("FEE02")) {
            listitemIcon.setBackgroundResource(R.drawable.listitem_icon_bg_2);
        } else if (t.BIZ_CATEGORY.equals("FEE03")) {
            listitemIcon.setBackgroundResource(R.drawable.listitem_icon_bg_3);
        } else if (t.BIZ_CATEGORY.equals("FEE04")) {
            listitemIcon.setBackgroundResource(R.drawable.listitem_icon_bg_4);
        } else if (t.BIZ_CATEGORY.equals("FEE05")) {
            listitemIcon.setBackgroundResource(R.drawable.listitem_icon_bg_5);
        } else if (t.BIZ_CATEGORY.equals("FEE06")) {
            listitemIcon.setBackgroundResource(R.drawable.listitem_icon_bg_6);
        } else if (t.BIZ_CATEGORY.equals("FEE07")) {
            listitemIcon.setBackgroundResource(R.drawable.listitem_icon_bg_7);
        } else if (t.BIZ_CATEGORY.equals("FEE08")) {
            listitemIcon.setBackgroundResource(R.drawable.listitem_icon_bg_8);
        } else if (t.BIZ_CATEGORY.equals("FEE09")) {
            listitemIcon.setBackgroundResource(R.drawable.listitem_icon_bg_9);
        } else if (t.BIZ_CATEGORY.equals("FEE10")) {
            listitemIcon.setBackgroundResource(R.drawable.listitem_icon_bg_10);
        } else if (t.BIZ_CATEGORY.equals("FEE11")) {
            listitemIcon.setBackgroundResource(R.drawable.listitem_icon_bg_11);
        } else if (t.BIZ_CATEGORY.equals("FEE12")) {
            listitemIcon.setBackgroundResource(R.drawable.listitem_icon_bg_12);
        } else if (t.BIZ_CATEGORY.equals("FEE13")) {
            listitemIcon.setBackgroundResource(R.drawable.listitem_icon_bg_13);
        } else if (t.BIZ_CATEGORY.equals("FEE14")) {
            listitemIcon.setBackgroundResource(R.drawable.listitem_icon_bg_14);
        } else if (t.BIZ_CATEGORY.equals("FEE15")) {
            listitemIcon.setBackgroundResource(R.drawable.listitem_icon_bg_15);
        } else if (t.BIZ_CATEGORY.equals("FEE16")) {
            listitemIcon.setBackgroundResource(R.drawable.listitem_icon_bg_16);
        } else if (t.BIZ_CATEGORY.equals("FEE17")) {
            listitemIcon.setBackgroundResource(R.drawable.listitem_icon_bg_17);
        } else if (t.BIZ_CATEGORY.equals("FEE18")) {
            listitemIcon.setBackgroundResource(R.drawable.listitem_icon_bg_18);
        } else if (t.BIZ_CATEGORY.equals("FEE19")) {
            listitemIcon.setBackgroundResource(R.drawable.listitem_icon_bg_19);
        } else if (t.BIZ_CATEGORY.equals("FEE26")) {
            listitemIcon.setBackgroundResource(R.drawable.listitem_icon_bg_20);
        } else if (t.BIZ_CATEGORY.equals("FEE29")) {
            listitemIcon.setBackgroundResource(R.drawable.listitem_icon_bg_21);
        } else if (t.BIZ_CATEGORY.equals("FEE33")) {
            listitemIcon.setBackgroundResource(R.drawable.listitem_icon_bg_22);
        } else if (t.BIZ_CATEGORY.equals("FEE00")) {
            listitemIcon.setBackgroundResource(R.drawable.listitem_icon_bg_23);
        } else {
            listitemIcon.setBackgroundResource(R.drawable.listitem_icon_bg_23);
        }
        // The title is built as category name, a dash, the currency, then the formatted amount.
        // For example, a name of Taxi and a currency of CNY give "Taxi-CNY" followed by the output
        // of formatDecimal for ExpenseAmount.
        listitemTitle.setText(t.BIZ_CATEGORY_NAME + "-" + t.ClaimCurrency
                + DecimalFormatUtil.formatDecimal(t.ExpenseAmount));

        return view;
    }

    /**
     * Converts raw Listitem rows into FkbItem records in the same order. Each row's title holds
     * the record as a JSON object. A title that is not valid JSON throws JSONException to the
     * caller, while any exception raised inside the field copying makes the whole batch return
     * null.
     */
    public Data parseData(Data data) throws JSONException {
        Data dataPd = new Data();

        // An empty input list yields an empty Data rather than null.
        int size = data.list.size();
        for (int i = 0; i < size; i++) {
            FkbItem fkbItem = new FkbItem();

            String des = ((Listitem) data.list.get(i)).title.toString();
            // Built outside the try block, so a malformed title escapes as the declared
            // JSONException instead of the null return below.
            JSONObject json = new JSONObject(des);
            try {
                // Row-level values come from the Listitem itself: other drives the sync icon, des
                // keeps the raw JSON text, and nid is the key used later for deletion.
                fkbItem.other = (((Listitem) data.list.get(i)).other);
                fkbItem.des = des;
                fkbItem.nid = (((Listitem) data.list.get(i)).nid);
                // Each field is copied only when its key is present, so an absent key leaves the
                // FkbItem default untouched. For example,
                // {"BIZ_CATEGORY":"FEE02","ExpenseAmount":"12.5"} sets just those two fields.
                if (json.has("ExpenseAmount"))
                    fkbItem.ExpenseAmount = (json.getString("ExpenseAmount"));
                if (json.has("CREAT_TIME_STR"))
                    fkbItem.CREAT_TIME_STR = json.getString("CREAT_TIME_STR");
                if (json.has("ExpenseAmountAvg"))
                    fkbItem.ExpenseAmountAvg = json
                            .getString("ExpenseAmountAvg");
                if (json.has("ClaimCurrency"))
                    fkbItem.ClaimCurrency = json.getString("ClaimCurrency");
                if (json.has("Remark"))
                    fkbItem.Remark = json.getString("Remark");
                if (json.has("BIZ_TYPE"))
                    fkbItem.BIZ_TYPE = json.getString("BIZ_TYPE");
                if (json.has("BIZ_LOCATION"))
                    fkbItem.BIZ_LOCATION = json.getString("BIZ_LOCATION");
                if (json.has("BIZ_LOCATION_DETAIL"))
                    fkbItem.BIZ_LOCATION_DETAIL = json
                            .getString("BIZ_LOCATION_DETAIL");
                if (json.has("STANDARD_EXPENSE"))
                    fkbItem.STANDARD_EXPENSE = json
                            .getString("STANDARD_EXPENSE");
                if (json.has("IncludingBreakfast"))
                    fkbItem.IncludingBreakfast = json
                            .getString("IncludingBreakfast");
                if (json.has("IS_INNER_EMPLOYEE"))
                    fkbItem.IS_INNER_EMPLOYEE = json
                            .getString("IS_INNER_EMPLOYEE");

                if (json.has("BIZ_CATEGORY"))
                    fkbItem.BIZ_CATEGORY = json.getString("BIZ_CATEGORY");
                if (json.has("DETAIL_MOBILE_ID"))
                    fkbItem.DETAIL_MOBILE_ID = json
                            .getString("DETAIL_MOBILE_ID");
                if (json.has("BIZ_DATE_FROM_STR"))
                    fkbItem.BIZ_DATE_FROM_STR = json
                            .getString("BIZ_DATE_FROM_STR");
                if (json.has("BIZ_DATE"))
                    fkbItem.BIZ_DATE = json.getString("BIZ_DATE");
                if (json.has("BIZ_DATE_TO_STR"))
                    fkbItem.BIZ_DATE_TO_STR = json
                            .getString("BIZ_DATE_TO_STR");
                if (json.has("BIZ_DATE_STR"))
                    fkbItem.BIZ_DATE_STR = json.getString("BIZ_DATE_STR");
                if (json.has("BIZ_DATEBIZ_DATE_FROM_STR"))
                    fkbItem.BIZ_DATEBIZ_DATE_FROM_STR = json
                            .getString("BIZ_DATEBIZ_DATE_FROM_STR");
                if (json.has("BIZ_LOCATION_FROM"))
                    fkbItem.BIZ_LOCATION_FROM = json
                            .getString("BIZ_LOCATION_FROM");
                if (json.has("BIZ_LOCATION_TO"))
                    fkbItem.BIZ_LOCATION_TO = json
                            .getString("BIZ_LOCATION_TO");
                if (json.has("BIZ_NUMBER"))
                    fkbItem.BIZ_NUMBER = json.getString("BIZ_NUMBER");
                // Unlike the other fields, both attachment path fields fall back to the row's
                // img_list_1 value when the JSON lacks them. When both keys are missing, DOC_PATHS
                // and DOC_PATHS_SUB therefore hold the same value.
                fkbItem.DOC_PATHS = json.has("DOC_PATHS") ? json
                        .getString("DOC_PATHS") : ((Listitem) data.list.get(i)).img_list_1;
                fkbItem.DOC_PATHS_SUB = json.has("DOC_PATHS_SUB") ? json
                        .getString("DOC_PATHS_SUB") : ((Listitem) data.list.get(i)).img_list_1;
                if (json.has("BIZ_NUMS"))
                    fkbItem.BIZ_NUMS = json.getString("BIZ_NUMS");
                if (json.has("BIZ_NUM"))
                    fkbItem.BIZ_NUM = json.getString("BIZ_NUM");
                if (json.has("BIZ_NAME"))
                    fkbItem.BIZ_NAME = json.getString("BIZ_NAME");
                if (json.has("BIZ_UNIT"))
                    fkbItem.BIZ_UNIT = json.getString("BIZ_UNIT");
                if (json.has("BIZ_UNIT_PRICE"))
                    fkbItem.BIZ_UNIT_PRICE = json.getString("BIZ_UNIT_PRICE");
                if (json.has("BIZ_Participants"))
                    fkbItem.BIZ_Participants = json
                            .getString("BIZ_Participants");
                if (json.has("BIZ_CostCenter"))
                    fkbItem.BIZ_CostCenter = json.getString("BIZ_CostCenter");
                // Both spellings of the cost-centre key are read into separate fields, because the
                // key lookup is case-sensitive.
                if (json.has("BIZ_COSTCENTER"))
                    fkbItem.BIZ_COSTCENTER = json.getString("BIZ_COSTCENTER");
                if (json.has("BIZ_DATE_BEGIN_STR"))
                    fkbItem.BIZ_DATE_BEGIN_STR = json
                            .getString("BIZ_DATE_BEGIN_STR");
                if (json.has("BIZ_YEARS"))
                    fkbItem.BIZ_YEARS = json.getString("BIZ_YEARS");
                if (json.has("BIZ_FIX_DESC"))
                    fkbItem.BIZ_FIX_DESC = json.getString("BIZ_FIX_DESC");
                if (json.has("BIZ_FIX_USER"))
                    fkbItem.BIZ_FIX_USER = json.getString("BIZ_FIX_USER");
                if (json.has("BIZ_SUPPLIER"))
                    fkbItem.BIZ_SUPPLIER = json.getString("BIZ_SUPPLIER");
                if (json.has("BIZ_SUPPLIER_CONTACT"))
                    fkbItem.BIZ_SUPPLIER_CONTACT = json
                            .getString("BIZ_SUPPLIER_CONTACT");
                if (json.has("BIZ_DESC"))
                    fkbItem.BIZ_DESC = json.getString("BIZ_DESC");
                if (json.has("BIZ_AGENCY"))
                    fkbItem.BIZ_AGENCY = json.getString("BIZ_AGENCY");
                if (json.has("BIZ_RESULTS"))
                    fkbItem.BIZ_RESULTS = json.getString("BIZ_RESULTS");
                if (json.has("BIZ_USER"))
                    fkbItem.BIZ_USER = json.getString("BIZ_USER");
                if (json.has("BIZ_PAY_FROM_STR"))
                    fkbItem.BIZ_PAY_FROM_STR = json
                            .getString("BIZ_PAY_FROM_STR");
                if (json.has("BIZ_PAY_TO_STR"))
                    fkbItem.BIZ_PAY_TO_STR = json.getString("BIZ_PAY_TO_STR");
                if (json.has("BIZ_STATUS"))
                    fkbItem.BIZ_STATUS = json.getString("BIZ_STATUS");
                if (json.has("BIZ_PER_NUMS"))
                    fkbItem.BIZ_PER_NUMS = json.getString("BIZ_PER_NUMS");
                if (json.has("BIZ_SUB_AMOUNT"))
                    fkbItem.BIZ_SUB_AMOUNT = json.getString("BIZ_SUB_AMOUNT");
                if (json.has("BIZ_PARTICIPANT"))
                    fkbItem.BIZ_PARTICIPANT = json.getString("BIZ_PARTICIPANT");
                if (json.has("BIZ_CONTENT"))
                    fkbItem.BIZ_CONTENT = json.getString("BIZ_CONTENT");
                if (json.has("ACCOUNT_EMPLOYEE_CD"))
                    fkbItem.ACCOUNT_EMPLOYEE_CD = json
                            .getString("ACCOUNT_EMPLOYEE_CD");
                if (json.has("LOCAL_CODE"))
                    fkbItem.LOCAL_CODE = json.getString("LOCAL_CODE");
                if (json.has("BankCard"))
                    fkbItem.BankCard = json.getString("BankCard");
                if (json.has("ExpenseTimeStr"))
                    fkbItem.ExpenseTimeStr = json.getString("ExpenseTimeStr");
                if (json.has("ExpenseSupplier"))
                    fkbItem.ExpenseSupplier = json.getString("ExpenseSupplier");

                if (json.has("BIZ_FEE01"))
                    fkbItem.BIZ_FEE01 = json.getString("BIZ_FEE01");
                if (json.has("BIZ_FEE02"))
                    fkbItem.BIZ_FEE02 = json.getString("BIZ_FEE02");
                if (json.has("BIZ_FEE03"))
                    fkbItem.BIZ_FEE03 = json.getString("BIZ_FEE03");
                if (json.has("BIZ_FEE04"))
                    fkbItem.BIZ_FEE04 = json.getString("BIZ_FEE04");
                if (json.has("BIZ_FEE05"))
                    fkbItem.BIZ_FEE05 = json.getString("BIZ_FEE05");
                if (json.has("BIZ_FEE06"))
                    fkbItem.BIZ_FEE06 = json.getString("BIZ_FEE06");
                if (json.has("BIZ_FEE07"))
                    fkbItem.BIZ_FEE07 = json.getString("BIZ_FEE07");
                if (json.has("BIZ_FEE08"))
                    fkbItem.BIZ_FEE08 = json.getString("BIZ_FEE08");
                if (json.has("BIZ_EXPENSE_SUB"))
                    fkbItem.BIZ_EXPENSE_SUB = json.getString("BIZ_EXPENSE_SUB");

                if (json.has("BIZ_CATEGORY_NAME"))
                    fkbItem.BIZ_CATEGORY_NAME = json
                            .getString("BIZ_CATEGORY_NAME");

                // R_RECORD_STATUS is what the long-press handler checks; a value of "1" blocks
                // deletion of the row.
                if (json.has("R_RECORD_STATUS"))
                    fkbItem.R_RECORD_STATUS = json.getString("R_RECORD_STATUS");

                if (json.has("TaxType"))
                    fkbItem.TaxType = json.getString("TaxType");
                if (json.has("TaxAmount"))
                    fkbItem.TaxAmount = json.getString("TaxAmount");
                if (json.has("TaxRate"))
                    fkbItem.TaxRate = json.getString("TaxRate");

                if (json.has("BIZ_INVOICE"))
                    fkbItem.BIZ_INVOICE = json.getString("BIZ_INVOICE");

                if (json.has("BIZ_CLASS_ID"))
                    fkbItem.BIZ_CLASS_ID = json.getString("BIZ_CLASS_ID");
                if (json.has("BIZ_CLASS_NAME"))
                    fkbItem.BIZ_CLASS_NAME = json.getString("BIZ_CLASS_NAME");
                if (json.has("BIZ_CUSTOMER_ID"))
                    fkbItem.BIZ_CUSTOMER_ID = json.getString("BIZ_CUSTOMER_ID");
                if (json.has("BIZ_CUSTOMER_NAME"))
                    fkbItem.BIZ_CUSTOMER_NAME = json.getString("BIZ_CUSTOMER_NAME");
            } catch (Exception e) {
                return null;
            }
            // Runs after every field is filled, so getMark sees the complete record.
            fkbItem.getMark();
            dataPd.list.add(fkbItem);

        }
        return dataPd;
    }

    /**
     * Launches the detail activity for a tapped record and always reports the tap as handled.
     * BUNDLE_KEY_PAGE carries the number in the category code, so FEE26 sends 26 and FEE00 sends
     * 0. The position extra carries the code's index in categoryCodes, and the title comes from
     * titles at that same index.
     */
    public boolean openDetail(FkbItem p, int position) {
        Intent arica = new Intent();
        arica.setClass(mContext, KaizhiArticleActivity.class);
        String title = "";
        // The branches follow categoryCodes order, so position is always one less than the row's
        // place in that list. FEE26, for example, sends page 26, position 19 and titles[19].
        if (p.BIZ_CATEGORY.equals("FEE01")) {
            arica.putExtra("BUNDLE_KEY_PAGE", 1);
            arica.putExtra("position", 0);
            title = titles[0];
        } else if (p.BIZ_CATEGORY.equals("FEE02")) {
            arica.putExtra("BUNDLE_KEY_PAGE", 2);
            arica.putExtra("position", 1);
            title = titles[1];
        } else if (p.BIZ_CATEGORY.equals("FEE03")) {
            arica.putExtra("BUNDLE_KEY_PAGE", 3);
            arica.putExtra("position", 2);
            title = titles[2];
        } else if (p.BIZ_CATEGORY.equals("FEE04")) {
            arica.putExtra("BUNDLE_KEY_PAGE", 4);
            arica.putExtra("position", 3);
            title = titles[3];
        } else if (p.BIZ_CATEGORY.equals("FEE05")) {
            arica.putExtra("BUNDLE_KEY_PAGE", 5);
            arica.putExtra("position", 4);
            title = titles[4];
        } else if (p.BIZ_CATEGORY.equals("FEE06")) {
            arica.putExtra("BUNDLE_KEY_PAGE", 6);
            arica.putExtra("position", 5);
            title = titles[5];
        } else if (p.BIZ_CATEGORY.equals("FEE07")) {
            arica.putExtra("BUNDLE_KEY_PAGE", 7);
            arica.putExtra("position", 6);
            title = titles[6];
        } else if (p.BIZ_CATEGORY.equals("FEE08")) {
            arica.putExtra("BUNDLE_KEY_PAGE", 8);
            arica.putExtra("position", 7);
            title = titles[7];
        } else if (p.BIZ_CATEGORY.equals("FEE09")) {
            arica.putExtra("BUNDLE_KEY_PAGE", 9);
            arica.putExtra("position", 8);
            title = titles[8];
        } else if (p.BIZ_CATEGORY.equals("FEE10")) {
            arica.putExtra("BUNDLE_KEY_PAGE", 10);
            arica.putExtra("position", 9);
            title = titles[9];
        } else if (p.BIZ_CATEGORY.equals("FEE11")) {
            arica.putExtra("BUNDLE_KEY_PAGE", 11);
            arica.putExtra("position", 10);
            title = titles[10];
        } else if (p.BIZ_CATEGORY.equals("FEE12")) {
            arica.putExtra("BUNDLE_KEY_PAGE", 12);
            arica.putExtra("position", 11);
            title = titles[11];
        } else if (p.BIZ_CATEGORY.equals("FEE13")) {
            arica.putExtra("BUNDLE_KEY_PAGE", 13);
            arica.putExtra("position", 12);
            title = titles[12];
        } else if (p.BIZ_CATEGORY.equals("FEE14")) {
            arica.putExtra("BUNDLE_KEY_PAGE", 14);
            arica.putExtra("position", 13);
            title = titles[13];
        } else if (p.BIZ_CATEGORY.equals("FEE15")) {
            arica.putExtra("BUNDLE_KEY_PAGE", 15);
            arica.putExtra("position", 14);
            title = titles[14];
        } else if (p.BIZ_CATEGORY.equals("FEE16")) {
            arica.putExtra("BUNDLE_KEY_PAGE", 16);
            arica.putExtra("position", 15);
            title = titles[15];
        } else if (p.BIZ_CATEGORY.equals("FEE17")) {
            arica.putExtra("BUNDLE_KEY_PAGE", 17);
            arica.putExtra("position", 16);
            title = titles[16];
        } else if (p.BIZ_CATEGORY.equals("FEE18")) {
            arica.putExtra("BUNDLE_KEY_PAGE", 18);
            arica.putExtra("position", 17);
            title = titles[17];
        } else if (p.BIZ_CATEGORY.equals("FEE19")) {
            arica.putExtra("BUNDLE_KEY_PAGE", 19);
            arica.putExtra("position", 18);
            title = titles[18];
        } else if (p.BIZ_CATEGORY.equals("FEE26")) {
            arica.putExtra("BUNDLE_KEY_PAGE", 26);
            arica.putExtra("position", 19);
            title = titles[19];
        } else if (p.BIZ_CATEGORY.equals("FEE29")) {
            arica.putExtra("BUNDLE_KEY_PAGE", 29);
            arica.putExtra("position", 20);
            title = titles[20];
        } else if (p.BIZ_CATEGORY.equals("FEE33")) {
            arica.putExtra("BUNDLE_KEY_PAGE", 33);
            arica.putExtra("position", 21);
            title = titles[21];
        } else if (p.BIZ_CATEGORY.equals("FEE00")) {
            arica.putExtra("BUNDLE_KEY_PAGE", 0);
            arica.putExtra("position", 22);
            title = titles[22];
        } else {
            // An unknown code is sent as page 0 and position 22, the same values FEE00 uses. Its
            // title comes from the record's own category name instead of the titles array.
            arica.putExtra("BUNDLE_KEY_PAGE", 0);
            arica.putExtra("position", 22);
            title = p.BIZ_CATEGORY_NAME;
        }
        // Besides the title, the intent carries the fragment's part type, the fixed marker
        // "liusui" and the record itself under the key item.
        arica.putExtra("title", title);
        arica.putExtra("type", mParttype);
        arica.putExtra("typemark", "liusui");
        arica.putExtra("item", p);
        startActivity(arica);
        return true;

    }

    @Override
    public void addListener() {
        super.addListener();
        mListview
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> adapterView,
                                                   View view, final int clickPosition, long l) {
                        // The adapter view's position includes header rows; getItemAtPosition
                        // resolves it against the full list, so no adjustment is needed here.
                        final FkbItem p = (FkbItem) adapterView
                                .getItemAtPosition(clickPosition);
                        // Records whose status is "1" are ignored: the long press is consumed but
                        // no dialog is shown.
                        if (p.R_RECORD_STATUS.equals("1")) {
                            return true;
                        }
                        String message = "您确认要删除本条记录吗？";
                        new AlertDialog.Builder(getActivity())
                                .setMessage(message)
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // The server delete runs in the background, and the
                                                // adapter and table updates below do not wait for
                                                // its result. The category code becomes biz_type and
                                                // nid becomes DETAIL_MOBILE_ID in the request.
                                                new DeleteRecordTask(
                                                        p.BIZ_CATEGORY, p.nid)
                                                        .execute();
                                                // The list position counts header views but the
                                                // adapter's items list does not. Subtracting the
                                                // header count gives the item index; with one
                                                // header, a press at position 3 removes items[2].
                                                mlistAdapter.items
                                                        .remove(clickPosition
                                                                - mListview
                                                                .getHeaderViewsCount());
                                                mlistAdapter
                                                        .notifyDataSetChanged();
                                                // Removes the local copy by nid, so a later reload
                                                // from listitemfa does not bring the row back.
                                                DatabaseManager
                                                        .getInstance()
                                                        .delete("listitemfa",
                                                                "nid=?",
                                                                new String[]{p.nid});
                                            }
                                        }).setNegativeButton("取消", null).show();
                        return true;
                    }
                });

        // dateText is overwritten here with today's date in yyyy.MM.dd form, replacing the field's
        // initial text.
        dateText = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
        mMain_layout.findViewById(R.id.main_part2_jiyibi).setOnClickListener(
                this);
        mMain_layout.findViewById(R.id.title_btn_right).setOnClickListener(
                this);
        titleTime = (TextView) mMain_layout.findViewById(R.id.title_time);
        titleItemFirst = (TextView) mMain_layout.findViewById(R.id.title_item_1);
        mMain_layout.findViewById(R.id.title_mark_view_1).setOnClickListener(
                this);
        mMain_layout.findViewById(R.id.title_mark_view_2).setOnClickListener(
                this);
        titleItemSecond = (TextView) mMain_layout
                .findViewById(R.id.title_item_2);
        mMain_layout.findViewById(R.id.title_back).setOnClickListener(this);
        // The count divided by mLength is replaced by 0 just below, so the first load after setup
        // always reads page 0.
        mPage = (int) DatabaseManager.getInstance().count("listitemfa",
                "ishead='" + headFlag + "'") / mLength;
        if (mPage == 1)
            mPage = 0;
        mPage = 0;

        // With a network connection, an ExpenseListTask is started for this part type. Any message
        // its handler receives reloads the local list through RefreshTask.
        if (ToastUtil.isNetworkAvailable(mContext)) {
            ExpenseListTask et = new ExpenseListTask(this.getActivity(),
                    mParttype, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    new RefreshTask().execute("refulsh");
                }
            });
            et.start();
        }

        // a matching category ends the setup here
        for (int i = 0, il = categoryCodes.length; i < il; i++) {
            // When mParttype matches a code, the method returns here, so the delayed initData
            // fallback and the title text watcher below are never registered for that fragment.
            if (categoryCodes[i].equals(this.mParttype)) {
                categoryIndex = i;
                return;
            }
        }

        // Two seconds after setup, initData runs if nothing has loaded yet or the loaded list is
        // empty.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mData == null || mData.list.size() == 0) {
                    initData();
                }
            }
        }, 2000);

        titleTime.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // Each change to the title time text is printed to standard output with a "--"
                // prefix.
                System.out.println("--" + s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
    }

    @Override
    public boolean dealClick(Entity item, int position) {
        return openDetail((FkbItem) item, position);
    }

    @Override
    public void findView() {
        markYesIcon = (ImageView) mMain_layout.findViewById(R.id.title_mark_yes);
        markNoIcon = (ImageView) mMain_layout.findViewById(R.id.title_mark_no);
        markIcon1 = (ImageView) mMain_layout.findViewById(R.id.title_mark_1);
        markIcon2 = (ImageView) mMain_layout.findViewById(R.id.title_mark_2);
        mMain_layout.findViewById(R.id.title_back).setVisibility(View.GONE);
        super.findView();
    }

    /**
     * Reads the records from the local database.
     */
    @Override
    public Data getDataFromNet(String url, String oldtype, int pageNo,
                               int pageSize, boolean refulsh, String type) {
        try {
            DatabaseManager dbManager = DatabaseManager.getInstance();
            // Rows are limited to the current tab through ishead=headFlag and to the stored
            // usernameid user, then paged with pageNo and pageSize. The raw type is whatever
            // DatabaseManager.query returns, and parseData casts each element to Listitem.
            ArrayList iii = dbManager.query("listitemfa", Listitem.class,
                    "ishead='" + headFlag + "'" + " and user='"
                            + PrefsUtil.getString("usernameid")
                            + "'", pageNo, pageSize);
            System.out.println("数据库查询大小:" + iii.size() + oldtype + "=-" + pageNo
                    + "==" + pageSize);
            Data d1 = new Data();
            if (iii != null)
                d1.list = iii;
            // Any exception from the query or from parseData is caught below and turns into a null
            // result. Callers therefore see a failed read as null, never as an exception.
            return parseData(d1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public View getListItemview(View listItem, Entity data, int flag) {
        return bindItemView(listItem, (FkbItem) data, flag);
    }

    @Override
    public View getListItemview(View listItem, Object data, int flag) {
        return bindItemView(listItem, (FkbItem) data, flag);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void loadMore() {
        mPage++;
        Data dd = null;
        // Captures the part type before loading. If mOldtype differs after the read, the type was
        // switched while this page was loading, and the page is dropped.
        final String oldtype = mOldtype;
        try {
            dd = getDataFromDB(mOldtype, mPage, mLength, mParttype);
            if (!(dd != null && dd.list != null && dd.list.size() >= mLength)) {

                dd = getDataFromNet(mUrltype, mOldtype, mPage, mLength, false,
                        mParttype);

                if (dd == null || dd.list == null || dd.list.size() <= 0) {
                    // An empty or null second read sends message 1002 to the base handler and
                    // stops without changing mData.
                    mHandler.sendEmptyMessage(1002);
                    return;
                } else if (!mOldtype.equals(oldtype)) {
                    return;
                } else {

                    mData = dd;
                    onDataLoadComplete(mData, false);
                }
            } else {
                // A full page from getDataFromDB replaces mData and is reported with message 1001
                // instead of onDataLoadComplete.
                mData = dd;
                mHandler.sendEmptyMessage(1001);
            }

        } catch (Exception e) {
            onDataError(e);
            e.printStackTrace();
        } finally {
            // isloading is cleared on every exit path, including the early returns, so later
            // loadMore calls are not blocked.
            isloading = false;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The right title button opens the search screen with type "part2".
            case R.id.title_btn_right:
                intent = new Intent();
                intent.setClass(mContext, SearchListActivity.class);
                intent.putExtra("type", "part2");
                startActivity(intent);
                break;
            case R.id.main_part2_jiyibi:
                intent = new Intent();
                intent.putExtra("title", "开支随手记");
                intent.setClass(mContext, KaiZhiLiuSui_ListActivity.class);
                startActivity(intent);
                break;
            case R.id.title_back:
                getActivity().finish();
                break;
            // First tab: highlights tab one and sets headFlag to "0". If rows are shown, it clears
            // them and shows the loading view, so the old tab's rows disappear before the reload.
            case R.id.title_mark_view_1:
                titleItemFirst.setTextColor(getResources().getColor(
                        R.color.banner_color));
                titleItemSecond.setTextColor(getResources().getColor(
                        R.color.huise));
                markIcon1.setBackgroundColor(getResources().getColor(
                        R.color.banner_color));
                markIcon2.setBackgroundColor(getResources().getColor(
                        R.color.huise_e1));
                markYesIcon.setBackgroundResource(R.drawable.second_list_btn_yes_h);
                markNoIcon.setBackgroundResource(R.drawable.second_list_btn_no_n);
                headFlag = "0";
                if (mData != null && mData.list.size() != 0) {
                    mLoading_nodate.setVisibility(View.GONE);
                    mLoading.setVisibility(View.VISIBLE);
                    mData.list.clear();
                }
                // The adapter is told about the cleared list only when it exists. onRefresh runs
                // in both cases and re-queries with the new headFlag.
                if (mlistAdapter != null) {
                    mlistAdapter.notifyDataSetChanged();
                    onRefresh();
                } else {
                    onRefresh();
                }
                break;
            // Second tab: mirrors the first tab's steps but selects ishead "1" and highlights the
            // second bar and the no badge.
            case R.id.title_mark_view_2:
                titleItemFirst.setTextColor(getResources().getColor(
                        R.color.huise));
                titleItemSecond.setTextColor(getResources().getColor(
                        R.color.banner_color));
                markIcon1.setBackgroundColor(getResources().getColor(
                        R.color.huise_e1));
                markIcon2.setBackgroundColor(getResources().getColor(
                        R.color.banner_color));
                markYesIcon.setBackgroundResource(R.drawable.second_list_btn_yes_n);
                markNoIcon.setBackgroundResource(R.drawable.second_list_btn_no_h);
                headFlag = "1";
                if (mData != null && mData.list.size() != 0) {
                    mLoading_nodate.setVisibility(View.GONE);
                    mLoading.setVisibility(View.VISIBLE);
                    mData.list.clear();
                }
                if (mlistAdapter != null) {
                    mlistAdapter.notifyDataSetChanged();
                    onRefresh();
                } else {
                    onRefresh();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Selects the single-list layout for this fragment; the value is assigned ahead of the
        // base onCreateView call.
        layout_id = R.layout.part2_loadmoresinglerlist;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onRefresh() {
        if (ToastUtil.isNetworkAvailable(mContext)) {
            RefreshTask lt = new RefreshTask();
            lt.execute("refulsh");

            ExpenseListTask et = new ExpenseListTask(this.getActivity(),
                    mParttype, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    new RefreshTask().execute("refulsh");
                }
            });
            et.start();
        } else {
            RefreshTask lt = new RefreshTask();
            lt.execute("refulsh");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 500);
    }

    @Override
    public void reFlush() {
        final String oldtype = mOldtype;
        try {
            mPage = (int) DatabaseManager.getInstance().count(
                    "listitemfa",
                    "show_type='" + mParttype
                            + "' and user='"
                            + PrefsUtil.getString("usernameid")
                            + "'")
                    / mLength;
            mPage = 0;
            Data dd = null;
            // The loading flag is raised for the duration of the read and cleared in finally on
            // every path.
            isloading = true;

            // getDataFromNet catches its own exceptions and returns null. A failed read therefore
            // reaches the message 15 branch rather than the catch block below.
            dd = getDataFromNet(mUrltype, mOldtype, mPage, mLength, true,
                    mParttype);

            // Results are applied only if the part type did not change during the read; otherwise
            // nothing is updated or sent.
            if (mOldtype.equals(oldtype)) {
                if (dd != null && dd.list != null && dd.list.size() > 0) {
                    mData = dd;
                    // A non-empty page becomes mData, fillHead runs on it, and it is reported with
                    // refresh set to true.
                    fillHead();

                    onDataLoadComplete(dd, true);
                } else {
                    // An empty list still replaces mData so the old rows are dropped. A null
                    // result keeps the previous mData. Both cases send message 15.
                    if (dd != null && dd.list != null && dd.list.size() == 0) {
                        mData = dd;
                    }
                    mHandler.sendEmptyMessage(15);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            // JSON errors are reported with message 1007. If the error text contains "cannot be
            // converted" or "End of input", it is replaced by the data_type_error resource string;
            // otherwise the raw message is sent, and it may be null.
            if (e instanceof JSONException) {
                msg.what = 1007;
                String error = (String) (e.getMessage() != null
                        && (e.getMessage().indexOf("cannot be converted") != -1 || e
                        .getMessage().indexOf("End of input") != -1) ? mContext
                        .getResources().getString(R.string.data_type_error)
                        : e.getMessage());
                msg.obj = error;
                mHandler.sendMessage(msg);
            } else {
                // Any other exception is reported with message 1004 and carries no text.
                msg.what = 1004;
                mHandler.sendMessage(msg);
            }
        } finally {
            isloading = false;
        }
    }

    @Override
    public void resumeAction() {
        if (mlistAdapter != null) {
            initData();
        }
    }

    /**
     * Background request that deletes one expense detail on the server. It is created per
     * confirmed long press and executed once.
     */
    class DeleteRecordTask extends AsyncTask<Object, Integer, HashMap<String, Object>> {

        /**
         * Category code of the record, sent as biz_type.
         */
        String bizCategory = "";
        /**
         * The record's nid, sent as DETAIL_MOBILE_ID.
         */
        String detailId = "";

        public DeleteRecordTask(String bizCategory, String detailId) {
            this.bizCategory = bizCategory;
            this.detailId = detailId;
        }

        /**
         * Maps the server's JSON reply to a Listitem. nid becomes "1" only when login_status is
         * present and equals "true", and des is then set to active_uid. Any other reply gives nid
         * "0" and leaves des unset. Text that is not JSON throws JSONException.
         */
        public Listitem parseResponse(String response) throws JSONException {
            Listitem fd = new Listitem();
            JSONObject json = new JSONObject(response);
            if (!json.has("login_status")
                    || !json.getString("login_status").equals("true")) {
                fd.nid = "0";
            } else {
                fd.nid = "1";
                fd.des = json.getString("active_uid");
            }
            return fd;
        }

        /**
         * Builds the form fields for the delete call. bizdata is a JSON object holding only
         * DETAIL_MOBILE_ID, and the user id, usernamepws and usernameudid values come from
         * PrefsUtil.
         */
        protected HashMap<String, Object> requestDelete(Void... params) {
            List<NameValuePair> list = new ArrayList<NameValuePair>();

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("DETAIL_MOBILE_ID", detailId);
            JSONObject data = new JSONObject(map);
            String bizStr = data.toString();
            list.add(new BasicNameValuePair("action_type", "delete"));
            list.add(new BasicNameValuePair("bizdata", bizStr));
            list.add(new BasicNameValuePair("uid", PrefsUtil
                    .getString("usernameid") + ""));
            list.add(new BasicNameValuePair("pws", PrefsUtil
                    .getString("usernamepws") + ""));
            list.add(new BasicNameValuePair("biz_type", bizCategory));
            list.add(new BasicNameValuePair("active_uid", PrefsUtil
                    .getString("usernameudid") + ""));

            HashMap<String, Object> modle = new HashMap<String, Object>();
            try {
                // Runs on the background thread through doInBackground and posts the fields to
                // ApiPaths.uploadDataUrl. Any exception, including a failed post or a reply that
                // cannot be parsed, makes the method return null.
                String strResponse = HttpUtil.post(ApiPaths.uploadDataUrl, list);
                if (ShareApplication.debug) {
                    System.out.println("用户登录返回:" + strResponse);
                }
                Listitem fd = parseResponse(strResponse);
                // On success, the map holds responseCode ("1" or "0" from parseResponse) and the
                // parsed Listitem under results.
                modle.put("responseCode", fd.nid);
                modle.put("results", fd);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return modle;
        }

        /**
         * Runs on the UI thread after the request and dismisses the ToastUtil progress indicator.
         * Neither a null result nor a response code changes the list, because the row was already
         * removed when the delete was confirmed.
         */
        protected void onResult(HashMap<String, Object> modle) {
            super.onPostExecute(modle);
            ToastUtil.dismissProgress();
            if (modle == null) {
                return;
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected HashMap<String, Object> doInBackground(Object... params) {
            // The execute arguments are ignored; everything the request needs was captured in the
            // constructor.
            return requestDelete();

        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            onResult(result);
        }

    }
}
