package com.minetia.shengpi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prefs.PrefsUtil;
import com.minetia.approve.cost.CostActivity;
import com.minetia.bean.APPLegalUnitModel;
import com.minetia.bean.CtripRequest;
import com.minetia.bean.FkbItem;
import com.minetia.bean.TodoItem;
import com.minetia.bean.TodoinfoItem;
import com.minetia.bean.TravelItem;
import com.minetia.entity.DecimalFormatUtil;
import com.minetia.main.LookBudgetActivity;
import com.minetia.main.kaizhiliusui.KaizhiArticleActivity;
import com.minetia.part_activiy.CtripWebArticleActivity;
import com.minetia.part_asynctask.TodoDetailTask;
import com.minetia.shunyu.R;
import com.minetia.util.DateNumberUtil;
import com.google.gson.Gson;
import com.tellevan.app.ShareApplication;
import com.tellevan.util.ToastUtil;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.entity.Entity;
import com.tellevan.entity.Listitem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * bitem holds the list entry and item holds its cached detail. Both must be set before initdate
 * runs, because nearly every render step reads them.
 */
public class YeWu_Article_Fragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys written by onSaveInstanceState and read back in onCreateView. That restore is
     * guarded on parttype being null.
     */
    protected static final String KEY_CONTENT = "ArticleFragment:parttype";
    protected static final String KEY_CONTENT_ITEM = "ArticleFragment:item";
    protected String parttype = "";
    protected Bundle article_item;
    /**
     * A fresh wrapper is created on every onCreateView call. main_view is detached from the
     * previous wrapper with removeAllViews before it is re-added, because a View can have only one
     * parent.
     */
    LinearLayout containers;
    /**
     * Inflated once and kept when the view is re-created, so findview, and the data load it
     * starts, runs only on the first onCreateView.
     */
    View main_view;
    protected final int IMG_SIZE = 3;
    Context mContext;
    protected TextView time1_text, time2_text, city;
    TextView time1, address1, time2, address2;
    private TextView zongjie;
    TextView title_1, title_2, title_3, title_4;
    LinearLayout content_1, content_2, content_3, content_4;
    TodoinfoItem item;
    TextView mTextView1, mTextView2, mTextView3, mTextView4, mTextView5, mTextView6, shiyou_des;
    private TextView weidu_text_1, weidu_text_2, weidu_text_3, weidu_text_4, weidu_text_5, weidu_text_6, weidu_text_7, weidu_text_8;
    ArrayList<TodoinfoItem> items;
    View loading, BookList_view, GroupList_view, AmountList_view, CashList_view, Chaoqi_view;
    private TextView tvLookBudget;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // The detail is expected to be in the database now, so the BizCD query from
                // initdatas is repeated. An empty result or a null first row shows the no-data
                // toast and closes the host activity instead of rendering.
                case 1001:
                    try {
                        // Only the first of up to 100 matching rows is used.
                        items = DatabaseManager.getInstance().query("TodoinfoItem", TodoinfoItem.class, "BizCD='" + bitem.BizCD + "'", 0, 100);
                        if (items.size() == 0) {
                            ToastUtil.show("暂无对应数据");
                            getActivity().finish();
                            return;
                        }
                        item = items.get(0);
                        if (item == null) {
                            ToastUtil.show("暂无对应数据");
                            getActivity().finish();
                            return;
                        }
                        initdate();
                    } catch (Exception e) {
                        // Any failure while querying or rendering ends the same way as missing
                        // data. The getActivity null check here covers a fragment that is already
                        // detached.
                        e.printStackTrace();
                        ToastUtil.show("暂无对应数据");
                        if (getActivity() != null)
                            getActivity().finish();
                    }
                    break;
                // Carries no data and always closes the page after the toast.
                case 1004:
                    ToastUtil.show("暂无对应数据");
                    getActivity().finish();
                    break;
            }
        }

        ;
    };

    /**
     * 关于初始化
     */
    public void init() {
        article_item = getArguments();
    }

    /**
     * Maps an expense category code to its list icon. It is rebuilt on every initdate.
     */
    public HashMap<String, Integer> biz_icon;

    /**
     * FEE01 to FEE19 use icons 1 to 19, and FEE26, FEE29, FEE33 and FEE00 then take icons 20 to 23
     * in that order. baoxiao falls back to the FEE00 icon for any code that is not a key.
     */
    public void addBiz_icon() {

        biz_icon = new HashMap<String, Integer>();
        biz_icon.put("FEE01", R.drawable.listitem_icon_bg_1);
        biz_icon.put("FEE02", R.drawable.listitem_icon_bg_2);
        biz_icon.put("FEE03", R.drawable.listitem_icon_bg_3);
        biz_icon.put("FEE04", R.drawable.listitem_icon_bg_4);
        biz_icon.put("FEE05", R.drawable.listitem_icon_bg_5);
        biz_icon.put("FEE06", R.drawable.listitem_icon_bg_6);
        biz_icon.put("FEE07", R.drawable.listitem_icon_bg_7);
        biz_icon.put("FEE08", R.drawable.listitem_icon_bg_8);
        biz_icon.put("FEE09", R.drawable.listitem_icon_bg_9);
        biz_icon.put("FEE10", R.drawable.listitem_icon_bg_10);
        biz_icon.put("FEE11", R.drawable.listitem_icon_bg_11);
        biz_icon.put("FEE12", R.drawable.listitem_icon_bg_12);
        biz_icon.put("FEE13", R.drawable.listitem_icon_bg_13);
        biz_icon.put("FEE14", R.drawable.listitem_icon_bg_14);
        biz_icon.put("FEE15", R.drawable.listitem_icon_bg_15);
        biz_icon.put("FEE16", R.drawable.listitem_icon_bg_16);
        biz_icon.put("FEE17", R.drawable.listitem_icon_bg_17);
        biz_icon.put("FEE18", R.drawable.listitem_icon_bg_18);
        biz_icon.put("FEE19", R.drawable.listitem_icon_bg_19);
        // The insertion order matters to readers of this code: the position extra sent from
        // baoxiao equals each code's index in this sequence, so FEE26 is index 19.
        biz_icon.put("FEE26", R.drawable.listitem_icon_bg_20);
        biz_icon.put("FEE29", R.drawable.listitem_icon_bg_21);
        biz_icon.put("FEE33", R.drawable.listitem_icon_bg_22);
        biz_icon.put("FEE00", R.drawable.listitem_icon_bg_23);
    }

    /**
     * Maps a currency code string to its coin drawable. The renderers look it up with the raw
     * ClaimCurrency value of each JSON row.
     */
    public HashMap<String, Integer> biz_coin;

    public void addBiz_coin() {
        biz_coin = new HashMap<String, Integer>();
        biz_coin.put("AUD", R.drawable.coin_aud);
        biz_coin.put("CAD", R.drawable.coin_cad);
        biz_coin.put("CHF", R.drawable.coin_chf);
        biz_coin.put("CNY", R.drawable.coin_cny);
        biz_coin.put("EUR", R.drawable.coin_eur);
        biz_coin.put("GBP", R.drawable.coin_gbp);
        biz_coin.put("HKD", R.drawable.coin_hkd);
        biz_coin.put("JPY", R.drawable.coin_jpy);
        biz_coin.put("KER", R.drawable.coin_ker);
        biz_coin.put("MOP", R.drawable.coin_mop);
        biz_coin.put("NZD", R.drawable.coin_nzd);
        biz_coin.put("PHP", R.drawable.coin_php);
        biz_coin.put("RUB", R.drawable.coin_rub);
        biz_coin.put("SEK", R.drawable.coin_sek);
        biz_coin.put("SGD", R.drawable.coin_sgd);
        biz_coin.put("THB", R.drawable.coin_thb);
        biz_coin.put("TWD", R.drawable.coin_twd);
        biz_coin.put("USD", R.drawable.coin_usd);

    }

    public void initdatas() {
        if (article_item != null) {
            bitem = (TodoItem) article_item.getSerializable("item");
            // A status ending in "1" counts as already approved, which gives the button the
            // view-status label; anything else gives the approve label. Both branches show the
            // button view, and initdate repeats the same choice.
            if (bitem.R_RECORD_STATUS.endsWith("1")) {
                main_view.findViewById(R.id.send_btn_view).setVisibility(View.VISIBLE);
                ((TextView) main_view.findViewById(R.id.btn_baocun)).setText("查看单据状态");
            } else {
                main_view.findViewById(R.id.send_btn_view).setVisibility(View.VISIBLE);
                ((TextView) main_view.findViewById(R.id.btn_baocun)).setText("审批");
            }
            try {
                items = DatabaseManager.getInstance().query("TodoinfoItem", TodoinfoItem.class, "BizCD='" + bitem.BizCD + "'", 0, 100);
                // No cached row: nothing is rendered yet. Message 1001 or 1004 finishes the flow
                // once the task reports.
                if (items.size() == 0) {
                    new TodoDetailTask(mContext, bitem.BizCD, bitem.ApproveName, mHandler).start();
                } else {
                    item = items.get(0);
                    if (item == null) {
                        new TodoDetailTask(mContext, bitem.BizCD, bitem.ApproveName, mHandler).start();
                    } else {
                        new TodoDetailTask(mContext, bitem.BizCD, bitem.ApproveName, null).start();

                        // The status is recomputed from the approval chain. parseJson returns true
                        // when the current user's node shows "20" or when the user has no node,
                        // and bitem.R_RECORD_STATUS is overwritten with exactly "1" or "0" before
                        // initdate reads it. Example: if the user's node has NodeStatusStr "10",
                        // the result is false, the status becomes "0", and the approve button and
                        // budget link are shown.
                        boolean isStatus = parseJson(item.ApproveList);
                        bitem.R_RECORD_STATUS = isStatus ? "1" : "0";
                        initdate();
                    }
                }
            } catch (Exception e) {
                // A parse failure in the cached chain, or any other failure here, falls back to a
                // task that has the handler. When the failure comes from parseJson, the
                // null-handler task above has already been started as well.
                e.printStackTrace();
                new TodoDetailTask(mContext, bitem.BizCD, bitem.ApproveName, mHandler).start();
            }
        }
    }

    /**
     * Renders the whole page from item and bitem, reached from initdatas on a cache hit or from
     * message 1001. Order matters: the five section containers are hidden first, then the chosen
     * renderer shows only the ones it fills. The dimension texts set at the end rely on findview
     * having bound their views earlier.
     */
    public void initdate() {

        loading = main_view.findViewById(R.id.loading);
        loading.setVisibility(View.GONE);
        // 获取控件实例
        tvLookBudget = (TextView) main_view.findViewById(R.id.tvLookBudget);
        // The budget link is offered only for documents not yet approved, and only then does it
        // get a click listener. INVISIBLE keeps the link's space in the layout.
        if (bitem.R_RECORD_STATUS.endsWith("1")) {
            tvLookBudget.setVisibility(View.INVISIBLE);
            main_view.findViewById(R.id.send_btn_view).setVisibility(View.VISIBLE);
            ((TextView) main_view.findViewById(R.id.btn_baocun)).setText("查看单据状态");
        } else {
            tvLookBudget.setVisibility(View.VISIBLE);
            main_view.findViewById(R.id.send_btn_view).setVisibility(View.VISIBLE);
            ((TextView) main_view.findViewById(R.id.btn_baocun)).setText("审批");
            // 设置点击事件
            tvLookBudget.setOnClickListener(this);
        }

        String typename = "";
        // The screen title depends on the BizCD prefix and the status. Any prefix other than TA,
        // CA, CR, DS, DC or EC leaves the title as an empty string. Example: a BizCD starting "DC"
        // with status "0" gets the DC title ending in "-未审批".
        if (item.BizCD.startsWith("TA")) {
            if (bitem.R_RECORD_STATUS.endsWith("1")) {
                typename = "出差申请-已审批";
            } else {
                typename = "出差申请-未审批";
            }
        } else if (item.BizCD.startsWith("CA")) {
            if (bitem.R_RECORD_STATUS.endsWith("1")) {
                typename = "现金预支-已审批";
            } else {
                typename = "现金预支-未审批";
            }

        } else if (item.BizCD.startsWith("CR")) {
            if (bitem.R_RECORD_STATUS.endsWith("1")) {
                typename = "预支还款-已审批";
            } else {
                typename = "预支还款-未审批";
            }
        } else if (item.BizCD.startsWith("DS")) {
            if (bitem.R_RECORD_STATUS.endsWith("1")) {
                typename = "日常开支申请-已审批";
            } else {
                typename = "日常开支申请-未审批";
            }
        } else if (item.BizCD.startsWith("DC")) {
            if (bitem.R_RECORD_STATUS.endsWith("1")) {
                typename = "日常费用报销-已审批";
            } else {
                typename = "日常费用报销-未审批";
            }
        } else if (item.BizCD.startsWith("EC")) {
            if (bitem.R_RECORD_STATUS.endsWith("1")) {
                typename = "出差费用报销单-已审批";
            } else {
                typename = "出差费用报销单-未审批";
            }
        }
        getActivity().setTitle(typename);

        // These references are looked up on each render. baoxiao writes into time1_text,
        // time2_text, city and zongjie, so this lookup must happen before the renderer call below.
        time1_text = (TextView) main_view.findViewById(R.id.article_text_time_start);
        time2_text = (TextView) main_view.findViewById(R.id.article_text_time_end);
        city = (TextView) main_view.findViewById(R.id.article_city_text);
        zongjie = (TextView) main_view.findViewById(R.id.article_zongjie);
        main_view.findViewById(R.id.btn_baocun).setOnClickListener(this);


        mTextView1 = (TextView) main_view.findViewById(R.id.article_text_1);
        mTextView2 = (TextView) main_view.findViewById(R.id.article_text_2);
        mTextView3 = (TextView) main_view.findViewById(R.id.article_text_3);
        mTextView4 = (TextView) main_view.findViewById(R.id.article_text_4);
        mTextView5 = (TextView) main_view.findViewById(R.id.article_text_5);
        shiyou_des = (TextView) main_view.findViewById(R.id.shiyou_des);

        title_1 = (TextView) main_view.findViewById(R.id.title_1);
        title_2 = (TextView) main_view.findViewById(R.id.title_2);
        title_3 = (TextView) main_view.findViewById(R.id.title_3);
        title_4 = (TextView) main_view.findViewById(R.id.title_4);


        BookList_view = (View) main_view.findViewById(R.id.BookList_view);
        GroupList_view = (View) main_view.findViewById(R.id.GroupList_view);
        AmountList_view = (View) main_view.findViewById(R.id.AmountList_view);
        CashList_view = (View) main_view.findViewById(R.id.CashList_view);
        Chaoqi_view = (View) main_view.findViewById(R.id.Chaoqi_view);

        // All five optional sections start hidden. Each renderer shows only those whose JSON array
        // has at least one element, so an empty or unparsable array leaves its section hidden.
        BookList_view.setVisibility(View.GONE);
        GroupList_view.setVisibility(View.GONE);
        AmountList_view.setVisibility(View.GONE);
        CashList_view.setVisibility(View.GONE);
        Chaoqi_view.setVisibility(View.GONE);


        // ExpenseClaimReason is shown twice, in mTextView3 and in shiyou_des.
        mTextView1.setText(item.EmployeeName);
        mTextView2.setText(item.CostCenterName);
        mTextView3.setText(item.ExpenseClaimReason);
        mTextView4.setText(item.ChargeCostCenter);
        mTextView5.setText(item.Project);
        shiyou_des.setText(item.ExpenseClaimReason);

        content_1 = (LinearLayout) main_view.findViewById(R.id.content_1);
        content_2 = (LinearLayout) main_view.findViewById(R.id.content_2);
        content_3 = (LinearLayout) main_view.findViewById(R.id.content_3);
        content_4 = (LinearLayout) main_view.findViewById(R.id.content_4);

        // Both maps must be filled before the renderers below run, because those renderers look up
        // icons and coins in them.
        addBiz_icon();
        addBiz_coin();

        try {

            // The renderer is chosen by ApproveName prefix. Travel and daily applications share
            // one branch, which splits on the BizCD prefix DS. Both cash types use yuzhi. Every
            // other name is treated as an expense claim and also shows the all-dimension panel.
            // Example: "T_DailyApplyMst" with a BizCD starting "DS" goes to richeangkaizhi.
            if (bitem.ApproveName.startsWith("T_TravelApplyMst") || bitem.ApproveName.startsWith("T_DailyApplyMst")) {
                if (bitem.BizCD.startsWith("DS")) {
                    richeangkaizhi();
                } else {
                    chucai();
                }
            } else if (bitem.ApproveName.startsWith("T_PreCashApplyMst")) {
                yuzhi();
            } else if (bitem.ApproveName.startsWith("T_BackCashApplyMst")) {
                yuzhi();
            } else {
                main_view.findViewById(R.id.article_all_weidu).setVisibility(View.VISIBLE);
                baoxiao();
            }
        } catch (Exception e) {
            // An exception in a renderer is only logged, so the dimension texts below are still
            // filled.
            e.printStackTrace();
        }

        // The weidu_text fields were bound in findview, which runs before initdatas and so before
        // any path into initdate.
        weidu_text_1.setText(item.BusinessName);
        weidu_text_2.setText(item.ProductionLine);
        weidu_text_3.setText(item.DistributionChannel);
        weidu_text_4.setText(item.CustomerName);
        weidu_text_5.setText(item.SupplierName);
        weidu_text_6.setText(item.InternalOrder);
        weidu_text_7.setText(item.IsDimensionRemark01Active);
        weidu_text_8.setText(item.ProductionModel);

    }

    /**
     * Fills the DS layout: the KaiList header from Remark and DepartureTimeStr, then three
     * sections from GroupList, BookList and CashList. Each section has its own try, so invalid
     * JSON in one does not stop the others.
     */
    public void richeangkaizhi() {
        time1 = (TextView) main_view.findViewById(R.id.billKai_time_1);
        address1 = (TextView) main_view.findViewById(R.id.Kai_address_1);
        main_view.findViewById(R.id.KaiList_view).setVisibility(View.VISIBLE);

        address1.setText(item.Remark);
        time1.setText(item.DepartureTimeStr);

        try {
            // GroupList rows go into content_1 as collapsible groups. When a row has a nested
            // AmountList, each entry adds one child line with its ExpenseItem and PlanAmount and
            // no icon.
            JSONArray grouplist = new JSONArray(item.GroupList);
            if (grouplist != null && grouplist.length() > 0)
                GroupList_view.setVisibility(View.VISIBLE);

            title_1.setText("申请预算");
            for (int i = 0; i < grouplist.length(); i++) {
                JSONObject json_b = grouplist.getJSONObject(i);
                View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_shenpi_grouplist, null);
                final LinearLayout content = (LinearLayout) view.findViewById(R.id.content);
                final ImageView jiantou = (ImageView) view.findViewById(R.id.article_jiantou);
                // Tapping the header toggles the child list and swaps the arrow drawable: the
                // right arrow when collapsed, the down arrow when expanded.
                view.findViewById(R.id.article_0).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (content.getVisibility() == View.VISIBLE) {
                            content.setVisibility(View.GONE);
                            jiantou.setBackgroundResource(R.drawable.article_jianto_right);
                        } else {
                            content.setVisibility(View.VISIBLE);
                            jiantou.setBackgroundResource(R.drawable.article_jianto_bottm);
                        }
                    }
                });

                TextView jiesuan0 = (TextView) view.findViewById(R.id.article_jiesuan_0);
                // The group header shows the currency, one space, and the group's formatted plan
                // amount.
                jiesuan0.setText(json_b.getString("ClaimCurrency") + " " + DecimalFormatUtil.formatDecimal(json_b.getString("PlanAmount")));

                if (json_b.has("AmountList")) {
                    JSONArray AmountList = json_b.getJSONArray("AmountList");
                    for (int j = 0; j < AmountList.length(); j++) {
                        JSONObject json_d = AmountList.getJSONObject(j);
                        View view_z = LayoutInflater.from(mContext).inflate(R.layout.listitem_shenpi_coin, null);
                        TextView listitem_title_z = (TextView) view_z.findViewById(R.id.listitem_title);
                        TextView listitem_num_z = (TextView) view_z.findViewById(R.id.listitem_num);
                        ImageView icon = (ImageView) view_z.findViewById(R.id.listitem_icon);
                        icon.setVisibility(View.GONE);
                        listitem_title_z.setText(json_d.getString("ExpenseItem"));
                        listitem_num_z.setText(DecimalFormatUtil.formatDecimal(json_d.getString("PlanAmount")));
                        content.addView(view_z);
                    }
                }
                // Collapsed after its children are added; the header listener above reopens it.
                content.setVisibility(View.GONE);
                content_1.addView(view);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // BookList rows go into content_3. Child lines join BIZ_CATEGORY, BIZ_USER_NAME and
        // BIZ_BOOK_INFO with hyphens and leave the amount text empty.
        try {
            JSONArray BookList = new JSONArray(item.BookList);
            title_3.setText("差旅活动预订");
            if (BookList != null && BookList.length() > 0)
                BookList_view.setVisibility(View.VISIBLE);

            for (int i = 0; i < BookList.length(); i++) {
                JSONObject json_b = BookList.getJSONObject(i);
                View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_shenpi_grouplist, null);
                final LinearLayout content = (LinearLayout) view.findViewById(R.id.content);
                final ImageView jiantou = (ImageView) view.findViewById(R.id.article_jiantou);
                view.findViewById(R.id.article_0).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (content.getVisibility() == View.VISIBLE) {
                            content.setVisibility(View.GONE);
                            jiantou.setBackgroundResource(R.drawable.article_jianto_right);
                        } else {
                            content.setVisibility(View.VISIBLE);
                            jiantou.setBackgroundResource(R.drawable.article_jianto_bottm);
                        }
                    }
                });

                TextView jiesuan0 = (TextView) view.findViewById(R.id.article_jiesuan_0);
                ImageView article_chalv_mark = (ImageView) view.findViewById(R.id.article_chalv_mark);
                article_chalv_mark.setVisibility(View.VISIBLE);
                // BIZ_TYPE chooses the badge: two known values have their own drawables, and any
                // other value gets shengpi_sm_taxt. The same value is also used as the row title.
                if (json_b.getString("BIZ_TYPE").equals("酒店")) {
                    article_chalv_mark.setBackgroundResource(R.drawable.shengpi_sm_hotel);
                } else if (json_b.getString("BIZ_TYPE").equals("机票")) {
                    article_chalv_mark.setBackgroundResource(R.drawable.shengpi_sm_plan);
                } else {
                    article_chalv_mark.setBackgroundResource(R.drawable.shengpi_sm_taxt);
                }
                jiesuan0.setText(json_b.getString("BIZ_TYPE"));

                if (json_b.has("BillBookList")) {
                    JSONArray BillBookList = json_b.getJSONArray("BillBookList");
                    for (int j = 0; j < BillBookList.length(); j++) {
                        JSONObject json_z = BillBookList.getJSONObject(j);
                        View view_z = LayoutInflater.from(mContext).inflate(R.layout.listitem_shenpi_coin, null);
                        TextView listitem_title_z = (TextView) view_z.findViewById(R.id.listitem_title);
                        TextView listitem_num_z = (TextView) view_z.findViewById(R.id.listitem_num);
                        ImageView icon = (ImageView) view_z.findViewById(R.id.listitem_icon);
                        icon.setVisibility(View.GONE);
                        listitem_title_z.setText(json_z.getString("BIZ_CATEGORY") + "-" + json_z.getString("BIZ_USER_NAME") + "-" + json_z.getString("BIZ_BOOK_INFO"));
                        listitem_num_z.setText("");
                        content.addView(view_z);

                    }
                }
                content.setVisibility(View.GONE);

                content_3.addView(view);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // CashList rows go into content_4, one per currency, each with its coin icon, currency
        // code and formatted PlanAmount. title_4 is labelled even when the section stays hidden.
        try {

            JSONArray CashList = new JSONArray(item.CashList);

            TextView title4 = (TextView) main_view.findViewById(R.id.title_4);
            title4.setText("预支金额");

            if (CashList != null && CashList.length() > 0) CashList_view.setVisibility(View.VISIBLE);

            for (int i = 0; i < CashList.length(); i++) {
                JSONObject json_b = CashList.getJSONObject(i);
                View view_4 = LayoutInflater.from(mContext).inflate(R.layout.listitem_shenpi_coin, null);

                ImageView icon4 = (ImageView) view_4.findViewById(R.id.listitem_icon);
                icon4.setBackgroundResource(biz_coin.get(json_b.get("ClaimCurrency")));
                TextView listitem_title_4 = (TextView) view_4.findViewById(R.id.listitem_title);
                TextView listitem_num_4 = (TextView) view_4.findViewById(R.id.listitem_num);

                listitem_title_4.setText(json_b.getString("ClaimCurrency"));
                listitem_num_4.setText(DecimalFormatUtil.formatDecimal(json_b.getString("PlanAmount")));

                content_4.addView(view_4);

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 预支的展示
     */
    public void yuzhi() {

        // Both cash types share this layout. AmountList rows, one per currency, go into content_2
        // with a coin icon and the formatted PlanAmount.
        try {

            JSONArray AmountList = new JSONArray(item.AmountList);
            TextView title4 = (TextView) main_view.findViewById(R.id.title_2);
            // The label uses an exact match on T_PreCashApplyMst, while initdate routed here by
            // prefix. Any other name that reaches this point, including T_BackCashApplyMst, gets
            // the repayment label.
            if (bitem.ApproveName.equals("T_PreCashApplyMst"))
                title4.setText("预支金额");
            else
                title4.setText("还款金额");

            if (AmountList != null && AmountList.length() > 0)
                AmountList_view.setVisibility(View.VISIBLE);

            for (int i = 0; i < AmountList.length(); i++) {
                JSONObject json_b = AmountList.getJSONObject(i);
                View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_shenpi_coin, null);
                ImageView icon = (ImageView) view.findViewById(R.id.listitem_icon);
                icon.setBackgroundResource(biz_coin.get(json_b.get("ClaimCurrency")));

                TextView listitem_title_0 = (TextView) view.findViewById(R.id.listitem_title);
                TextView listitem_num_0 = (TextView) view.findViewById(R.id.listitem_num);

                listitem_title_0.setText(json_b.getString("ClaimCurrency"));
                listitem_num_0.setText(DecimalFormatUtil.formatDecimal(json_b.getString("PlanAmount")));

                content_2.addView(view);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Keeps Chaoqi_view hidden for both cash types.
        Chaoqi_view.setVisibility(View.GONE);

    }

    /**
     * Renders an expense claim: the dimension panel with a toggle, a trip block for claims whose
     * BizCD does not start with DC, GroupList groups of individual bills in content_1, and
     * AmountList settlement cards in content_2.
     */
    public void baoxiao() {
        try {
            main_view.findViewById(R.id.weidu_view).setVisibility(View.VISIBLE);
            main_view.findViewById(R.id.article_all_weidu).setVisibility(View.VISIBLE);
            // The switch toggles the whole dimension panel. The panel starts open because it was
            // made visible just above and also in initdate.
            main_view.findViewById(R.id.weidu_kaiguan).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (main_view.findViewById(R.id.article_all_weidu).getVisibility() == View.VISIBLE) {
                        main_view.findViewById(R.id.article_all_weidu).setVisibility(View.GONE);
                    } else {
                        main_view.findViewById(R.id.article_all_weidu).setVisibility(View.VISIBLE);
                    }
                }
            });

            // Only claims not starting with DC show the trip block with departure and arrival
            // times, destination and ExpenseClaimReport. For DC claims these fields stay
            // untouched.
            if (!item.BizCD.startsWith("DC")) {
                main_view.findViewById(R.id.chucai_view).setVisibility(View.VISIBLE);
                time1_text.setText(DateNumberUtil.formatDateToMinute(item.DepartureTime));
                time2_text.setText(DateNumberUtil.formatDateToMinute(item.ArrivalTime));
                city.setText(item.ArrivalSite);
                zongjie.setText(item.ExpenseClaimReport);
            }

            JSONArray grouplist = new JSONArray(item.GroupList);
            if (grouplist != null && grouplist.length() > 0) GroupList_view.setVisibility(View.VISIBLE);

            for (int i = 0; i < grouplist.length(); i++) {
                JSONObject json_b = grouplist.getJSONObject(i);
                View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_shenpi_grouplist, null);
                final LinearLayout content = (LinearLayout) view.findViewById(R.id.content);
                final ImageView jiantou = (ImageView) view.findViewById(R.id.article_jiantou);
                view.findViewById(R.id.article_0).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (content.getVisibility() == View.VISIBLE) {
                            content.setVisibility(View.GONE);
                            jiantou.setBackgroundResource(R.drawable.article_jianto_right);
                        } else {
                            content.setVisibility(View.VISIBLE);
                            jiantou.setBackgroundResource(R.drawable.article_jianto_bottm);
                        }
                    }
                });

                TextView jiesuan0 = (TextView) view.findViewById(R.id.article_jiesuan_0);
                // The group header reads ExpenseItem, a hyphen, then the currency code followed
                // directly by the formatted ExpenseAmount, with no space between.
                jiesuan0.setText(json_b.getString("ExpenseItem") + "-" + json_b.getString("ClaimCurrency") + DecimalFormatUtil.formatDecimal(json_b.getString("ExpenseAmount")));

                if (json_b.has("BillList")) {
                    JSONArray BillList = json_b.getJSONArray("BillList");
                    for (int j = 0; j < BillList.length(); j++) {
                        final JSONObject json_z = BillList.getJSONObject(j);
                        View view_z = LayoutInflater.from(mContext).inflate(R.layout.listitem_dbliushui_sp, null);

                        // Each bill row opens the bill detail page. The row's JSON is read into an
                        // FkbItem by parseJsonFKB, and BIZ_CATEGORY then chooses BUNDLE_KEY_PAGE
                        // and position for KaizhiArticleActivity.
                        view_z.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                try {

                                    FkbItem Xproject = parseJsonFKB(json_z.toString());
                                    Intent it = new Intent();

                                    it.setClass(mContext, KaizhiArticleActivity.class);
                                    // The page is the numeric part of the FEE code, and the
                                    // position is the code's index in the biz_icon order. Example:
                                    // FEE26 is the twentieth entry, so it gives page 26 and
                                    // position 19. FEE00 and any code not listed both give page 0
                                    // and position 22.
                                    if (Xproject.BIZ_CATEGORY.equals("FEE01")) {
                                        it.putExtra("BUNDLE_KEY_PAGE", 1);
                                        it.putExtra("position", 0);
                                    } else if (Xproject.BIZ_CATEGORY.equals("FEE02")) {
                                        it.putExtra("BUNDLE_KEY_PAGE", 2);
                                        it.putExtra("position", 1);
                                    } else if (Xproject.BIZ_CATEGORY.equals("FEE03")) {
                                        it.putExtra("BUNDLE_KEY_PAGE", 3);
                                        it.putExtra("position", 2);
                                    } else if (Xproject.BIZ_CATEGORY.equals("FEE04")) {
                                        it.putExtra("BUNDLE_KEY_PAGE", 4);
                                        it.putExtra("position", 3);
                                    } else if (Xproject.BIZ_CATEGORY.equals("FEE05")) {
                                        it.putExtra("BUNDLE_KEY_PAGE", 5);
                                        it.putExtra("position", 4);
                                    } else if (Xproject.BIZ_CATEGORY.equals("FEE06")) {
                                        it.putExtra("BUNDLE_KEY_PAGE", 6);
                                        it.putExtra("position", 5);
                                    } else if (Xproject.BIZ_CATEGORY.equals("FEE07")) {
                                        it.putExtra("BUNDLE_KEY_PAGE", 7);
                                        it.putExtra("position", 6);
                                    } else if (Xproject.BIZ_CATEGORY.equals("FEE08")) {
                                        it.putExtra("BUNDLE_KEY_PAGE", 8);
                                        it.putExtra("position", 7);
                                    } else if (Xproject.BIZ_CATEGORY.equals("FEE09")) {
                                        it.putExtra("BUNDLE_KEY_PAGE", 9);
                                        it.putExtra("position", 8);
                                    } else if (Xproject.BIZ_CATEGORY.equals("FEE10")) {
                                        it.putExtra("BUNDLE_KEY_PAGE", 10);
                                        it.putExtra("position", 9);
                                    } else if (Xproject.BIZ_CATEGORY.equals("FEE11")) {
                                        it.putExtra("BUNDLE_KEY_PAGE", 11);
                                        it.putExtra("position", 10);
                                    } else if (Xproject.BIZ_CATEGORY.equals("FEE12")) {
                                        it.putExtra("BUNDLE_KEY_PAGE", 12);
                                        it.putExtra("position", 11);
                                    } else if (Xproject.BIZ_CATEGORY.equals("FEE13")) {
                                        it.putExtra("BUNDLE_KEY_PAGE", 13);
                                        it.putExtra("position", 12);
                                    } else if (Xproject.BIZ_CATEGORY.equals("FEE14")) {
                                        it.putExtra("BUNDLE_KEY_PAGE", 14);
                                        it.putExtra("position", 13);
                                    } else if (Xproject.BIZ_CATEGORY.equals("FEE15")) {
                                        it.putExtra("BUNDLE_KEY_PAGE", 15);
                                        it.putExtra("position", 14);
                                    } else if (Xproject.BIZ_CATEGORY.equals("FEE16")) {
                                        it.putExtra("BUNDLE_KEY_PAGE", 16);
                                        it.putExtra("position", 15);
                                    } else if (Xproject.BIZ_CATEGORY.equals("FEE17")) {
                                        it.putExtra("BUNDLE_KEY_PAGE", 17);
                                        it.putExtra("position", 16);
                                    } else if (Xproject.BIZ_CATEGORY.equals("FEE18")) {
                                        it.putExtra("BUNDLE_KEY_PAGE", 18);
                                        it.putExtra("position", 17);
                                    } else if (Xproject.BIZ_CATEGORY.equals("FEE19")) {
                                        it.putExtra("BUNDLE_KEY_PAGE", 19);
                                        it.putExtra("position", 18);
                                    } else if (Xproject.BIZ_CATEGORY.equals("FEE26")) {
                                        it.putExtra("BUNDLE_KEY_PAGE", 26);
                                        it.putExtra("position", 19);
                                    } else if (Xproject.BIZ_CATEGORY.equals("FEE29")) {
                                        it.putExtra("BUNDLE_KEY_PAGE", 29);
                                        it.putExtra("position", 20);
                                    } else if (Xproject.BIZ_CATEGORY.equals("FEE33")) {
                                        it.putExtra("BUNDLE_KEY_PAGE", 33);
                                        it.putExtra("position", 21);
                                    } else if (Xproject.BIZ_CATEGORY.equals("FEE00")) {
                                        it.putExtra("BUNDLE_KEY_PAGE", 0);
                                        it.putExtra("position", 22);
                                    } else {
                                        it.putExtra("BUNDLE_KEY_PAGE", 0);
                                        it.putExtra("position", 22);
                                    }

                                    // These extras mark the detail page as opened from approval,
                                    // pass the whole FkbItem, and use BIZ_CATEGORY_NAME as the
                                    // title. If parseJsonFKB returned null, reading BIZ_CATEGORY
                                    // throws, the catch below logs it, and nothing opens.
                                    it.putExtra("type", "s");
                                    it.putExtra("typemark", "shengpi");
                                    it.putExtra("item", Xproject);
                                    it.putExtra("title", Xproject.BIZ_CATEGORY_NAME);
                                    startActivity(it);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        TextView listitem_title = (TextView) view_z.findViewById(R.id.listitem_title);
                        TextView listitem_des = (TextView) view_z.findViewById(R.id.listitem_des);
                        ImageView imageView = (ImageView) view_z.findViewById(R.id.listitem_icon);
                        // The icon falls back to the FEE00 icon when BIZ_CATEGORY is not a key.
                        // Example: "FEE40" is absent, so the row gets listitem_icon_bg_23.
                        int id = biz_icon.get(json_z.getString("BIZ_CATEGORY")) == null ? biz_icon.get("FEE00") : biz_icon.get(json_z.getString("BIZ_CATEGORY")).intValue();
                        imageView.setImageResource(id);
                        try {
                            // OVER_STANDARD toggles the over-limit mark. A missing or non-boolean
                            // value throws and is swallowed, leaving the mark as the layout
                            // defines it.
                            if (json_z.getBoolean("OVER_STANDARD")) {
                                view_z.findViewById(R.id.listitem_caobiao).setVisibility(View.VISIBLE);
                            } else {
                                view_z.findViewById(R.id.listitem_caobiao).setVisibility(View.GONE);
                            }
                        } catch (Exception e) {

                        }

                        // The title joins BIZ_CATEGORY_NAME with the currency and amount. The
                        // subtitle is CREAT_TIME_STR, and the sync icon is always hidden on these
                        // rows.
                        listitem_title.setText(json_z.getString("BIZ_CATEGORY_NAME") + "-" + json_z.getString("ClaimCurrency") + DecimalFormatUtil.formatDecimal(json_z.getString("ExpenseAmount")));
                        listitem_des.setText(json_z.getString("CREAT_TIME_STR"));
                        view_z.findViewById(R.id.listitem_tongbu_img).setVisibility(View.GONE);
                        content.addView(view_z);
                    }
                }
                content.setVisibility(View.GONE);
                content_1.addView(view);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            // AmountList rows become collapsible settlement cards in content_2. The header shows
            // the currency and NeedPaid, and the body shows Budget, Actual, PrePaid and NeedPaid
            // again.
            JSONArray AmountList = new JSONArray(item.AmountList);
            if (AmountList != null && AmountList.length() > 0) AmountList_view.setVisibility(View.VISIBLE);

            for (int i = 0; i < AmountList.length(); i++) {
                JSONObject json_b = AmountList.getJSONObject(i);
                View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_shenpi_jiesuan, null);
                final View content = view.findViewById(R.id.content);
                final ImageView jiantou = (ImageView) view.findViewById(R.id.article_jiantou);
                view.findViewById(R.id.article_0).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (content.getVisibility() == View.VISIBLE) {
                            content.setVisibility(View.GONE);
                            jiantou.setBackgroundResource(R.drawable.article_jianto_right);
                        } else {
                            content.setVisibility(View.VISIBLE);
                            jiantou.setBackgroundResource(R.drawable.article_jianto_bottm);
                        }
                    }
                });

                TextView jiesuan0 = (TextView) view.findViewById(R.id.article_jiesuan_0);
                TextView jiesuan1 = (TextView) view.findViewById(R.id.article_jiesuan_1);
                TextView jiesuan2 = (TextView) view.findViewById(R.id.article_jiesuan_2);
                TextView jiesuan3 = (TextView) view.findViewById(R.id.article_jiesuan_3);
                TextView jiesuan4 = (TextView) view.findViewById(R.id.article_jiesuan_4);

                // Two spaces separate the currency from the amount here, against one space in the
                // group headers.
                jiesuan0.setText(json_b.getString("ClaimCurrency") + "  " + DecimalFormatUtil.formatDecimal(json_b.getString("NeedPaid")));
                jiesuan1.setText(DecimalFormatUtil.formatDecimal(json_b.getString("Budget")));
                jiesuan2.setText(DecimalFormatUtil.formatDecimal(json_b.getString("Actual")));
                jiesuan3.setText(DecimalFormatUtil.formatDecimal(json_b.getString("PrePaid")));
                jiesuan4.setText(DecimalFormatUtil.formatDecimal(json_b.getString("NeedPaid")));

                content.setVisibility(View.GONE);
                content_2.addView(view);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Renders a travel application: route and times in BillList_view, planned days from
     * TravelApplyPlan, then GroupList budgets in content_1, BookList bookings in content_3 and
     * CashList advances in content_4. Each section has its own try.
     */
    public void chucai() {
        ((TextView) main_view.findViewById(R.id.text_time2)).setText("返程时间");
        time1 = (TextView) main_view.findViewById(R.id.bill_time_1);
        time2 = (TextView) main_view.findViewById(R.id.bill_time_2);
        address1 = (TextView) main_view.findViewById(R.id.bill_address_1);
        address2 = (TextView) main_view.findViewById(R.id.bill_address_2);
        main_view.findViewById(R.id.BillList_view).setVisibility(View.VISIBLE);

        address1.setText(item.DepartureSite);
        address2.setText(item.ArrivalSite);

        // The times come from the DepartureTimeStr and ArrivalTimeStr fields, whereas baoxiao
        // formats DepartureTime and ArrivalTime.
        time1.setText(DateNumberUtil.formatDateToMinute(item.DepartureTimeStr));
        time2.setText(DateNumberUtil.formatDateToMinute(item.ArrivalTimeStr));


        TextView day = (TextView) main_view.findViewById(R.id.bill_day);
        day.setText(item.TravelApplyPlan);

        try {

            JSONArray grouplist = new JSONArray(item.GroupList);
            if (grouplist != null && grouplist.length() > 0)
                GroupList_view.setVisibility(View.VISIBLE);

            title_1.setText("出差预算");
            for (int i = 0; i < grouplist.length(); i++) {
                JSONObject json_b = grouplist.getJSONObject(i);
                View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_shenpi_grouplist, null);
                final LinearLayout content = (LinearLayout) view.findViewById(R.id.content);
                final ImageView jiantou = (ImageView) view.findViewById(R.id.article_jiantou);
                view.findViewById(R.id.article_0).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (content.getVisibility() == View.VISIBLE) {
                            content.setVisibility(View.GONE);
                            jiantou.setBackgroundResource(R.drawable.article_jianto_right);
                        } else {
                            content.setVisibility(View.VISIBLE);
                            jiantou.setBackgroundResource(R.drawable.article_jianto_bottm);
                        }
                    }
                });

                TextView jiesuan0 = (TextView) view.findViewById(R.id.article_jiesuan_0);
                jiesuan0.setText(json_b.getString("ClaimCurrency") + " " + DecimalFormatUtil.formatDecimal(json_b.getString("PlanAmount")));

                if (json_b.has("AmountList")) {
                    JSONArray AmountList = json_b.getJSONArray("AmountList");
                    for (int j = 0; j < AmountList.length(); j++) {
                        JSONObject json_z = AmountList.getJSONObject(j);
                        View view_z = LayoutInflater.from(mContext).inflate(R.layout.listitem_shenpi_coin, null);
                        TextView listitem_title_z = (TextView) view_z.findViewById(R.id.listitem_title);
                        TextView listitem_num_z = (TextView) view_z.findViewById(R.id.listitem_num);
                        ImageView icon = (ImageView) view_z.findViewById(R.id.listitem_icon);
                        icon.setVisibility(View.GONE);
                        listitem_title_z.setText(json_z.getString("ExpenseItem"));
                        listitem_num_z.setText(DecimalFormatUtil.formatDecimal(json_z.getString("PlanAmount")));
                        content.addView(view_z);
                    }
                }
                content.setVisibility(View.GONE);
                content_1.addView(view);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {

            JSONArray BookList = new JSONArray(item.BookList);
            title_3.setText("差旅活动预订");
            if (BookList != null && BookList.length() > 0)
                BookList_view.setVisibility(View.VISIBLE);

            for (int i = 0; i < BookList.length(); i++) {
                JSONObject json_b = BookList.getJSONObject(i);
                View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_shenpi_grouplist, null);
                final LinearLayout content = (LinearLayout) view.findViewById(R.id.content);
                final ImageView jiantou = (ImageView) view.findViewById(R.id.article_jiantou);
                view.findViewById(R.id.article_0).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (content.getVisibility() == View.VISIBLE) {
                            content.setVisibility(View.GONE);
                            jiantou.setBackgroundResource(R.drawable.article_jianto_right);
                        } else {
                            content.setVisibility(View.VISIBLE);
                            jiantou.setBackgroundResource(R.drawable.article_jianto_bottm);
                        }
                    }
                });

                TextView jiesuan0 = (TextView) view.findViewById(R.id.article_jiesuan_0);
                ImageView article_chalv_mark = (ImageView) view.findViewById(R.id.article_chalv_mark);
                article_chalv_mark.setVisibility(View.VISIBLE);
                if (json_b.getString("BIZ_TYPE").equals("酒店")) {
                    article_chalv_mark.setBackgroundResource(R.drawable.shengpi_sm_hotel);
                } else if (json_b.getString("BIZ_TYPE").equals("机票")) {
                    article_chalv_mark.setBackgroundResource(R.drawable.shengpi_sm_plan);
                } else {
                    // Unlike richeangkaizhi, the fallback badge here is traffic_train.
                    article_chalv_mark.setBackgroundResource(R.drawable.traffic_train);
                }
                jiesuan0.setText(json_b.getString("BIZ_TYPE"));
                // Booking children here come from BillList, not BillBookList as in richeangkaizhi.
                // Each child is mapped with Gson into a TravelItem, which supplies the title and
                // the over-standard note.
                if (json_b.has("BillList")) {
                    JSONArray BillList = json_b.getJSONArray("BillList");
                    for (int j = 0; j < BillList.length(); j++) {
                        final JSONObject json_z = BillList.getJSONObject(j);
                        View view_z = LayoutInflater.from(mContext).inflate(R.layout.listitem_shenpi_coin, null);
                        TextView listitem_title_z = (TextView) view_z.findViewById(R.id.listitem_title);
                        TextView listitem_num_z = (TextView) view_z.findViewById(R.id.listitem_num);
                        TextView listitem_cb = (TextView) view_z.findViewById(R.id.listitem_cb);
                        ImageView icon = (ImageView) view_z.findViewById(R.id.listitem_icon);
                        icon.setVisibility(View.GONE);
                        TravelItem travelItem=mGson.fromJson(json_z.toString(),TravelItem.class);
                        listitem_title_z.setText(travelItem.getBIZ_USER_NAME() + " - " + travelItem.getBIZ_BOOK_INFO());
                        // The note shows only when getOverStandard returns exactly the string
                        // "true".
                        listitem_cb.setText((travelItem.getOverStandard().equals("true") ? "(超出标准)" : ""));
                        listitem_num_z.setVisibility(View.GONE);
                        // BOOK_STATUS chooses the action label. "30" offers booking and opens the
                        // booking web page. "40" and "50" get fixed grey labels, and any other
                        // value gets a grey pending label. The three grey cases install listeners
                        // that do nothing.
                        if (json_z.getString("BOOK_STATUS").equals("30")) {
                            listitem_num_z.setText("去订票");
                            listitem_num_z.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The request carries business type "1", action type "0" and
                                    // DETAIL_ITEM_CD as the order number. The trip type comes from
                                    // BIZ_CATEGORY: the train booking category gives "05", the
                                    // hotel booking category "03", and anything else "01". A JSON
                                    // failure leaves any later fields unset, but the page still
                                    // opens.
                                    CtripRequest cq = new CtripRequest();
                                    cq.business_type = "1";

                                    try {
                                        cq.book_order_no = json_z.getString("DETAIL_ITEM_CD");
                                        cq.trip_book_type = json_z.getString("BIZ_CATEGORY").equals("火车预订") ? "05" : (json_z.getString("BIZ_CATEGORY").equals("酒店预订") ? "03" : "01");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    cq.business_type = "1";
                                    cq.action_type = "0";
                                    Intent intent = new Intent();
                                    intent.putExtra("item", cq);
                                    intent.setClass(mContext, CtripWebArticleActivity.class);
                                    startActivity(intent);
                                }
                            });

                            listitem_num_z.setTextColor(ContextCompat.getColor(mContext,R.color.huangse_tishi));
                        } else if (json_z.getString("BOOK_STATUS").equals("40")) {
                            listitem_num_z.setText("已预订");
                            listitem_num_z.setTextColor(ContextCompat.getColor(mContext,R.color.huise));
                            listitem_num_z.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                        } else if (json_z.getString("BOOK_STATUS").equals("50")) {
                            listitem_num_z.setText("未完成");
                            listitem_num_z.setTextColor(ContextCompat.getColor(mContext,R.color.huise));
                            listitem_num_z.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                        } else {
                            listitem_num_z.setText("待预定");
                            listitem_num_z.setTextColor(ContextCompat.getColor(mContext,R.color.huise));
                            listitem_num_z.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                        }
                        content.addView(view_z);

                    }
                }
                content.setVisibility(View.GONE);

                content_3.addView(view);

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Same CashList handling as in richeangkaizhi, filling content_4 with one coin row per
        // currency.
        try {

            JSONArray CashList = new JSONArray(item.CashList);
            TextView title4 = (TextView) main_view.findViewById(R.id.title_4);
            title4.setText("预支金额");
            if (CashList != null && CashList.length() > 0)
                CashList_view.setVisibility(View.VISIBLE);

            for (int i = 0; i < CashList.length(); i++) {
                JSONObject json_b = CashList.getJSONObject(i);
                View view_4 = LayoutInflater.from(mContext).inflate(R.layout.listitem_shenpi_coin, null);
                ImageView icon4 = (ImageView) view_4.findViewById(R.id.listitem_icon);
                icon4.setBackgroundResource(biz_coin.get(json_b.get("ClaimCurrency")));
                TextView listitem_title_4 = (TextView) view_4.findViewById(R.id.listitem_title);
                TextView listitem_num_4 = (TextView) view_4.findViewById(R.id.listitem_num);

                listitem_title_4.setText(json_b.getString("ClaimCurrency"));
                listitem_num_4.setText(DecimalFormatUtil.formatDecimal(json_b.getString("PlanAmount")));

                content_4.addView(view_4);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read before any view exists, so article_item is ready when findview
        // calls initdatas.
        init();
        super.onCreate(savedInstanceState);
    }

    /**
     * List entry from the arguments. initdatas may overwrite its R_RECORD_STATUS with the status
     * derived from the approval chain, and every later status check reads that value.
     */
    TodoItem bitem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Restores parttype and the argument bundle from saved state only when parttype is null
        // and the saved state holds the key.
        if (parttype == null
                && savedInstanceState != null
                && savedInstanceState.containsKey(KEY_CONTENT)) {
            parttype = savedInstanceState.getString(KEY_CONTENT);
            article_item = savedInstanceState.getBundle(KEY_CONTENT_ITEM);
        }

        // First call: inflate, remember the context, wrap the view and run findview, which starts
        // the data load. Later calls reuse main_view and skip all loading.
        if (main_view == null) {

            main_view = inflater.inflate(R.layout.activity_article_shengpi_bx, null);
            mContext = inflater.getContext();

            containers = new LinearLayout(getActivity());
            containers.addView(main_view);

            findview();
        } else {
            if (containers != null)
                containers.removeAllViews();
            containers = new LinearLayout(getActivity());
            containers.addView(main_view);
        }
        return containers;
    }

    /**
     * Shared Gson instance, used by chucai to map booking rows into TravelItem.
     */
    Gson mGson = new Gson();

    /**
     * Builds an FkbItem for the bill detail page by copying each listed key that is present, as a
     * string. Absent keys leave their field at its default, and des keeps the full raw JSON.
     */
    public FkbItem parseJsonFKB(String des) throws JSONException {
        FkbItem mLevel = new FkbItem();
        // A malformed string throws JSONException from this constructor, outside the try below, so
        // the caller receives the exception.
        JSONObject json = new JSONObject(des);


        try {
            mLevel.des = des;

            if (json.has("ExpenseAmount")) mLevel.ExpenseAmount = json.getString("ExpenseAmount");
            if (json.has("CREAT_TIME_STR")) mLevel.CREAT_TIME_STR = json.getString("CREAT_TIME_STR");
            if (json.has("ExpenseAmountAvg"))
                mLevel.ExpenseAmountAvg = json.getString("ExpenseAmountAvg");
            if (json.has("ClaimCurrency")) mLevel.ClaimCurrency = json.getString("ClaimCurrency");
            if (json.has("Remark")) mLevel.Remark = json.getString("Remark");
            if (json.has("BIZ_TYPE")) mLevel.BIZ_TYPE = json.getString("BIZ_TYPE");
            if (json.has("BIZ_LOCATION"))
                mLevel.BIZ_LOCATION = json.getString("BIZ_LOCATION");
            if (json.has("BIZ_LOCATION_DETAIL"))
                mLevel.BIZ_LOCATION_DETAIL = json.getString("BIZ_LOCATION_DETAIL");
            if (json.has("STANDARD_EXPENSE"))
                mLevel.STANDARD_EXPENSE = json.getString("STANDARD_EXPENSE");
            if (json.has("IncludingBreakfast"))
                mLevel.IncludingBreakfast = json.getString("IncludingBreakfast");
            if (json.has("IS_INNER_EMPLOYEE"))
                mLevel.IS_INNER_EMPLOYEE = json.getString("IS_INNER_EMPLOYEE");
            if (json.has("BIZ_CATEGORY"))
                mLevel.BIZ_CATEGORY = json.getString("BIZ_CATEGORY");
            if (json.has("DETAIL_MOBILE_ID"))
                mLevel.DETAIL_MOBILE_ID = json.getString("DETAIL_MOBILE_ID");
            if (json.has("BIZ_DATE_FROM_STR"))
                mLevel.BIZ_DATE_FROM_STR = json.getString("BIZ_DATE_FROM_STR");
            if (json.has("BIZ_DATE"))
                mLevel.BIZ_DATE = json.getString("BIZ_DATE");
            if (json.has("BIZ_DATE_TO_STR"))
                mLevel.BIZ_DATE_TO_STR = json.getString("BIZ_DATE_TO_STR");
            if (json.has("BIZ_DATE_STR"))
                mLevel.BIZ_DATE_STR = json.getString("BIZ_DATE_STR");
            if (json.has("BIZ_DATEBIZ_DATE_FROM_STR"))
                mLevel.BIZ_DATEBIZ_DATE_FROM_STR = json.getString("BIZ_DATEBIZ_DATE_FROM_STR");
            if (json.has("BIZ_LOCATION_FROM"))
                mLevel.BIZ_LOCATION_FROM = json.getString("BIZ_LOCATION_FROM");
            if (json.has("BIZ_LOCATION_TO"))
                mLevel.BIZ_LOCATION_TO = json.getString("BIZ_LOCATION_TO");
            if (json.has("BIZ_NUMBER"))
                mLevel.BIZ_NUMBER = json.getString("BIZ_NUMBER");
            if (json.has("DOC_PATHS"))
                mLevel.DOC_PATHS = json.getString("DOC_PATHS");
            if (json.has("DOC_PATHS_SUB"))
                mLevel.DOC_PATHS_SUB = json.getString("DOC_PATHS_SUB");

            if (json.has("BIZ_NUMS"))
                mLevel.BIZ_NUMS = json.getString("BIZ_NUMS");
            if (json.has("BIZ_NUM"))
                mLevel.BIZ_NUM = json.getString("BIZ_NUM");
            if (json.has("BIZ_NAME"))
                mLevel.BIZ_NAME = json.getString("BIZ_NAME");
            if (json.has("BIZ_UNIT"))
                mLevel.BIZ_UNIT = json.getString("BIZ_UNIT");
            if (json.has("BIZ_UNIT_PRICE"))
                mLevel.BIZ_UNIT_PRICE = json.getString("BIZ_UNIT_PRICE");
            if (json.has("BIZ_Participants"))
                mLevel.BIZ_Participants = json.getString("BIZ_Participants");
            if (json.has("BIZ_CostCenter"))
                mLevel.BIZ_CostCenter = json.getString("BIZ_CostCenter");
            if (json.has("BIZ_COSTCENTER"))
                mLevel.BIZ_COSTCENTER = json.getString("BIZ_COSTCENTER");

            if (json.has("BIZ_DATE_BEGIN_STR"))
                mLevel.BIZ_DATE_BEGIN_STR = json.getString("BIZ_DATE_BEGIN_STR");
            if (json.has("BIZ_YEARS"))
                mLevel.BIZ_YEARS = json.getString("BIZ_YEARS");

            if (json.has("BIZ_FIX_DESC"))
                mLevel.BIZ_FIX_DESC = json.getString("BIZ_FIX_DESC");
            if (json.has("BIZ_FIX_USER"))
                mLevel.BIZ_FIX_USER = json.getString("BIZ_FIX_USER");
            if (json.has("BIZ_SUPPLIER"))
                mLevel.BIZ_SUPPLIER = json.getString("BIZ_SUPPLIER");
            if (json.has("BIZ_SUPPLIER_CONTACT"))
                mLevel.BIZ_SUPPLIER_CONTACT = json.getString("BIZ_SUPPLIER_CONTACT");
            if (json.has("BIZ_DESC"))
                mLevel.BIZ_DESC = json.getString("BIZ_DESC");
            if (json.has("BIZ_AGENCY"))
                mLevel.BIZ_AGENCY = json.getString("BIZ_AGENCY");
            if (json.has("BIZ_RESULTS"))
                mLevel.BIZ_RESULTS = json.getString("BIZ_RESULTS");
            if (json.has("BIZ_USER"))
                mLevel.BIZ_USER = json.getString("BIZ_USER");

            if (json.has("BIZ_PAY_FROM_STR"))
                mLevel.BIZ_PAY_FROM_STR = json.getString("BIZ_PAY_FROM_STR");
            if (json.has("BIZ_PAY_TO_STR"))
                mLevel.BIZ_PAY_TO_STR = json.getString("BIZ_PAY_TO_STR");
            if (json.has("BIZ_STATUS"))
                mLevel.BIZ_STATUS = json.getString("BIZ_STATUS");
            if (json.has("BIZ_PER_NUMS"))
                mLevel.BIZ_PER_NUMS = json.getString("BIZ_PER_NUMS");
            if (json.has("BIZ_SUB_AMOUNT"))
                mLevel.BIZ_SUB_AMOUNT = json.getString("BIZ_SUB_AMOUNT");
            if (json.has("BIZ_PARTICIPANT"))
                mLevel.BIZ_PARTICIPANT = json.getString("BIZ_PARTICIPANT");
            if (json.has("BIZ_CONTENT"))
                mLevel.BIZ_CONTENT = json.getString("BIZ_CONTENT");
            if (json.has("ACCOUNT_EMPLOYEE_CD"))
                mLevel.ACCOUNT_EMPLOYEE_CD = json.getString("ACCOUNT_EMPLOYEE_CD");
            if (json.has("LOCAL_CODE"))
                mLevel.LOCAL_CODE = json.getString("LOCAL_CODE");
            if (json.has("BankCard"))
                mLevel.BankCard = json.getString("BankCard");
            if (json.has("ExpenseTimeStr"))
                mLevel.ExpenseTimeStr = json.getString("ExpenseTimeStr");
            if (json.has("ExpenseSupplier"))
                mLevel.ExpenseSupplier = json.getString("ExpenseSupplier");

            if (json.has("BIZ_FEE01"))
                mLevel.BIZ_FEE01 = json.getString("BIZ_FEE01");
            if (json.has("BIZ_FEE02"))
                mLevel.BIZ_FEE02 = json.getString("BIZ_FEE02");
            if (json.has("BIZ_FEE03"))
                mLevel.BIZ_FEE03 = json.getString("BIZ_FEE03");
            if (json.has("BIZ_FEE04"))
                mLevel.BIZ_FEE04 = json.getString("BIZ_FEE04");
            if (json.has("BIZ_FEE05"))
                mLevel.BIZ_FEE05 = json.getString("BIZ_FEE05");
            if (json.has("BIZ_FEE06"))
                mLevel.BIZ_FEE06 = json.getString("BIZ_FEE06");
            if (json.has("BIZ_FEE07"))
                mLevel.BIZ_FEE07 = json.getString("BIZ_FEE07");
            if (json.has("BIZ_FEE08"))
                mLevel.BIZ_FEE08 = json.getString("BIZ_FEE08");
            if (json.has("BIZ_EXPENSE_SUB"))
                mLevel.BIZ_EXPENSE_SUB = json.getString("BIZ_EXPENSE_SUB");
            if (json.has("BIZ_CATEGORY_NAME"))
                mLevel.BIZ_CATEGORY_NAME = json.getString("BIZ_CATEGORY_NAME");
            if (json.has("R_RECORD_STATUS"))
                mLevel.R_RECORD_STATUS = json.getString("R_RECORD_STATUS");
            if (json.has("BIZ_CLASS_ID"))
                mLevel.BIZ_CLASS_ID = json.getString("BIZ_CLASS_ID");
            if (json.has("BIZ_CLASS_NAME"))
                mLevel.BIZ_CLASS_NAME = json.getString("BIZ_CLASS_NAME");

            return mLevel;

        } catch (Exception e) {
            // Any failure while copying fields returns null instead of a partly filled item.
            return null;
        }
    }

    /**
     * One node of the approval chain. The fields default to empty strings, so a node without
     * UserPhone compares as "" against the stored user id.
     */
    class ApproveList extends Entity {
        public String NodeStatusStr = "";
        public String UserID = "";
        public String UserPhone = "";
    }

    /**
     * Loaded from application resources when the fragment is constructed, so
     * ShareApplication.instance must already exist at that time.
     */
    String travel_check_title_list[] = ShareApplication.instance.getResources().getStringArray(R.array.travel_title_list);


    /**
     * Decides whether the current user has already acted. It walks the nodes in order, and the
     * first node whose UserPhone equals the stored usernameid decides: true only if its
     * NodeStatusStr is "20". If no node matches, including an empty array, it returns true.
     * Example: nodes [other, user with "10", user with "20"] return false at the second node.
     */
    public boolean parseJson(String des) throws JSONException {

        // Invalid JSON throws from here to the caller, where initdatas falls back to fetching
        // through the handler.
        JSONArray jsonarr = new JSONArray(des);
        int nsize = jsonarr.length();

        for (int i = 0; i < nsize; i++) {
            ApproveList mLevel = new ApproveList();
            JSONObject json = jsonarr.getJSONObject(i);
            try {

                if (json.has("NodeStatusStr")) mLevel.NodeStatusStr = json.getString("NodeStatusStr");
                if (json.has("UserID")) mLevel.UserID = json.getString("UserID");
                if (json.has("UserPhone")) mLevel.UserPhone = json.getString("UserPhone");

            } catch (Exception e) {
                // A node whose fields cannot be read is skipped and never decides the result.
                continue;
            }
            // Matching compares the phone field with the preference usernameid, the same key
            // findview uses to find the user's settings.
            if (TextUtils.equals(mLevel.UserPhone, PrefsUtil.getString("usernameid"))) {

                if (TextUtils.equals(mLevel.NodeStatusStr, "20")) {
                    return true;
                } else {
                    return false;
                }
            }

        }
        return true;
    }

    /**
     * 查找视图
     */
    public void findview() {

        // Binds the dimension text views used at the end of initdate, then shows or hides each of
        // the eight dimension rows and its divider from the user's legal-unit settings. Last, it
        // calls initdatas to start loading.
        weidu_text_1 = (TextView) main_view.findViewById(R.id.weidu_text_1);
        weidu_text_2 = (TextView) main_view.findViewById(R.id.weidu_text_2);
        weidu_text_3 = (TextView) main_view.findViewById(R.id.weidu_text_3);
        weidu_text_4 = (TextView) main_view.findViewById(R.id.weidu_text_4);
        weidu_text_5 = (TextView) main_view.findViewById(R.id.weidu_text_5);
        weidu_text_6 = (TextView) main_view.findViewById(R.id.weidu_text_6);
        weidu_text_7 = (TextView) main_view.findViewById(R.id.weidu_text_7);
        weidu_text_8 = (TextView) main_view.findViewById(R.id.weidu_text_8);

        try {
            DatabaseManager mdb = DatabaseManager.getInstance();
            String name = PrefsUtil.getString("usernameid");
            // Only the first settings row for the current user is used. If there is none, the
            // exception is logged, the rows keep their layout visibility, and initdatas still
            // runs.
            List<APPLegalUnitModel> items = mdb.query("APPLegalUnitModel", APPLegalUnitModel.class, "user='" + name + "'", 0, 1000);
            APPLegalUnitModel shenqingapp = items.get(0);
            // Each flag must be exactly the string "true" to show its row and divider; any other
            // value hides both.
            if (shenqingapp.IsBusinessActive.equals("true")) {
                main_view.findViewById(R.id.article_weidu_item1).setVisibility(View.VISIBLE);
                main_view.findViewById(R.id.article_weidu_xian1).setVisibility(View.VISIBLE);
            } else {
                main_view.findViewById(R.id.article_weidu_item1).setVisibility(View.GONE);
                main_view.findViewById(R.id.article_weidu_xian1).setVisibility(View.GONE);
            }
            if (shenqingapp.IsProductLineActive.equals("true")) {
                main_view.findViewById(R.id.article_weidu_item2).setVisibility(View.VISIBLE);
                main_view.findViewById(R.id.article_weidu_xian2).setVisibility(View.VISIBLE);
            } else {
                main_view.findViewById(R.id.article_weidu_item2).setVisibility(View.GONE);
                main_view.findViewById(R.id.article_weidu_xian2).setVisibility(View.GONE);
            }

            if (shenqingapp.IsDistributionActive.equals("true")) {
                main_view.findViewById(R.id.article_weidu_item3).setVisibility(View.VISIBLE);
                main_view.findViewById(R.id.article_weidu_xian3).setVisibility(View.VISIBLE);
            } else {
                main_view.findViewById(R.id.article_weidu_item3).setVisibility(View.GONE);
                main_view.findViewById(R.id.article_weidu_xian3).setVisibility(View.GONE);
            }
            if (shenqingapp.IsCustomerActive.equals("true")) {
                main_view.findViewById(R.id.article_weidu_item4).setVisibility(View.VISIBLE);
                main_view.findViewById(R.id.article_weidu_xian4).setVisibility(View.VISIBLE);
            } else {
                main_view.findViewById(R.id.article_weidu_item4).setVisibility(View.GONE);
                main_view.findViewById(R.id.article_weidu_xian4).setVisibility(View.GONE);
            }

            if (shenqingapp.IsSupplierActive.equals("true")) {
                main_view.findViewById(R.id.article_weidu_item5).setVisibility(View.VISIBLE);
                main_view.findViewById(R.id.article_weidu_xian5).setVisibility(View.VISIBLE);
            } else {
                main_view.findViewById(R.id.article_weidu_item5).setVisibility(View.GONE);
                main_view.findViewById(R.id.article_weidu_xian5).setVisibility(View.GONE);
            }

            if (shenqingapp.IsInternalOrderActive.equals("true")) {
                main_view.findViewById(R.id.article_weidu_item6).setVisibility(View.VISIBLE);
                main_view.findViewById(R.id.article_weidu_xian6).setVisibility(View.VISIBLE);
            } else {
                main_view.findViewById(R.id.article_weidu_item6).setVisibility(View.GONE);
                main_view.findViewById(R.id.article_weidu_xian6).setVisibility(View.GONE);
            }
            if (shenqingapp.IsDimensionRemark01Active.equals("true")) {
                main_view.findViewById(R.id.article_weidu_item7).setVisibility(View.VISIBLE);
                main_view.findViewById(R.id.article_weidu_xian7).setVisibility(View.VISIBLE);
            } else {
                main_view.findViewById(R.id.article_weidu_item7).setVisibility(View.GONE);
                main_view.findViewById(R.id.article_weidu_xian7).setVisibility(View.GONE);
            }
            if (shenqingapp.IsProductModelActive.equals("true")) {
                main_view.findViewById(R.id.article_weidu_item8).setVisibility(View.VISIBLE);
                main_view.findViewById(R.id.article_weidu_xian8).setVisibility(View.VISIBLE);
            } else {
                main_view.findViewById(R.id.article_weidu_item8).setVisibility(View.GONE);
                main_view.findViewById(R.id.article_weidu_xian8).setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Must stay after the view lookups above, because initdatas can call initdate
        // synchronously, and initdate writes into the weidu_text fields.
        initdatas();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 0, the value of Activity.RESULT_CANCELED, is ignored before the switch.
        // requestCode is never checked, so only the result code matters.
        if (resultCode == 0) {
            return;
        }
        switch (resultCode) {
            case 301:
                ToastUtil.show("订票成功");
                // After a booking succeeds, the detail is fetched again with the handler, so
                // message 1001 re-renders the page from the refreshed row.
                new TodoDetailTask(mContext, bitem.BizCD, bitem.ApproveName, mHandler).start();
                break;
            case 902:
                // A 902 result is passed on to the host activity's own result, and the host then
                // closes.
                getActivity().setResult(902);
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys that onCreateView reads back.
        outState.putString(KEY_CONTENT, parttype);
        outState.putBundle(KEY_CONTENT_ITEM, article_item);
    }

    @Override
    public void onClick(View v) {
        // A single intent is prepared and configured according to which view was tapped.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_baocun://审批或者查看单据
                intent.setClass(mContext, KaizhiArticleActivity.class);
                intent.putExtra("position", 0);
                intent.putExtra("typemark", "xxx");
                Listitem project = new Listitem();
                // Listitem is used as a carrier: title holds the ApproveList JSON, des the
                // ApproveNodeGUID, author the BizCD, other the title text and other1 the status
                // flag.
                project.title = item.ApproveList;
                project.des = item.ApproveNodeGUID;
                project.author = bitem.BizCD;

                System.out.println("列表ID：" + project.author);

                String typename = "";

                // The title is chosen by exact ApproveName. T_DailyApplyMst and any unrecognised
                // name fall into the final expense-claim branch.
                if (bitem.ApproveName.equals("T_TravelApplyMst"))//出差申请单
                {
                    typename = bitem.R_RECORD_STATUS.equals("1") ? "差旅申请-已审批" : "差旅申请-未审批";
                } else if (bitem.ApproveName.equals("T_PreCashApplyMst"))//现金预支
                {
                    typename = bitem.R_RECORD_STATUS.equals("1") ? "现金预支-已审批" : "现金预支-未审批";
                } else if (bitem.ApproveName.equals("T_BackCashApplyMst"))//预支还款
                {
                    typename = bitem.R_RECORD_STATUS.equals("1") ? "预支还款-已审批" : "预支还款-未审批";
                } else//费用单据报销
                {
                    typename = bitem.R_RECORD_STATUS.equals("1") ? "费用报销-已审批" : "费用报销-未审批";
                }
                // other1 uses endsWith, like the rest of the page, while the title above uses
                // equals. For the "1" and "0" that initdatas writes, both checks agree.
                project.other1 = (bitem.R_RECORD_STATUS.endsWith("1") ? "1" : "0");
                intent.putExtra("title", "单据状态");
                project.other = typename;
                intent.putExtra("item", project);
                intent.putExtra("BUNDLE_KEY_PAGE", 105);
                // Request code 901. The reply is handled in onActivityResult by its result code
                // alone.
                startActivityForResult(intent, 901);
                break;
            case R.id.tvLookBudget:
                intent.setClass(getActivity(), LookBudgetActivity.class);
                // LookBudgetActivity receives only the BizID of the cached detail.
                intent.putExtra("bizId", item.BizID);

                startActivity(intent);
                break;
            case R.id.item4:
                intent.setClass(getActivity(), CostActivity.class);
                intent.putExtra("todoinfoitem", item);
                startActivity(intent);
                break;
        }
    }


}
