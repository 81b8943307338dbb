package com.minetia.shengpi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minetia.bean.TodoItem;
import com.minetia.main.kaizhiliusui.KaizhiArticleActivity;
import com.minetia.part_asynctask.PaymentDetailTask;
import com.minetia.shunyu.R;
import com.google.gson.Gson;
import com.tellevan.util.ToastUtil;
import com.tellevan.entity.Listitem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fukuan_Article_Fragment extends Fragment implements OnClickListener {
    /**
     * Written to and read from saved state under KEY_CONTENT, but nothing else in the fragment
     * reads it.
     */
    protected String parttype = "";
    protected Bundle article_item;
    /**
     * Bundle keys that onSaveInstanceState writes and onCreateView reads back for parttype and the
     * arguments bundle.
     */
    protected static final String KEY_CONTENT = "ArticleFragment:parttype";
    protected static final String KEY_CONTENT_ITEM = "ArticleFragment:item";
    /**
     * Inflated once and reused for every later onCreateView, so views found on it and rows added
     * to it survive view recreation; containers is only a throwaway wrapper.
     */
    View main_view;
    LinearLayout containers;
    Context mContext;
    public HashMap<String, Integer> biz_coin;
    public HashMap<String, Integer> biz_icon;

    public void init() {
        article_item = getArguments();
    }
    /**
     * Shown from inflation until initnewdate hides it, so it stays visible if no 1001 message ever
     * arrives.
     */
    View loading;
    TextView componeyName;
    TextView currencyName;
    TextView mTextView1;
    TextView mTextView2;
    TextView mTextView3;
    TextView mTextView4;
    TextView mTextView5;
    private TextView text_1;
    private TextView text_2;
    private TextView text_3;
    private TextView text_4;
    private TextView text_5;

    LinearLayout contractLL,projectLL;
    /**
     * Runs once per inflated main_view: wires the button, picks its label from the record status
     * and starts the detail request whose reply comes back through mHandler.
     */
    public void initdatas() {
        main_view.findViewById(R.id.send_btn_view).setOnClickListener(this);
        if (article_item != null) {
            bitem = (TodoItem) article_item
                    .getSerializable("item");
            // A status ending in "1", such as "1" or "01", gets the view-status label; any other
            // value gets the approve label, and the button is made visible either way.
            if (bitem.R_RECORD_STATUS.endsWith("1")) {
                main_view.findViewById(R.id.send_btn_view).setVisibility(
                        View.VISIBLE);
                TextView btns = (TextView) main_view
                        .findViewById(R.id.btn_baocun);
                btns.setText("查看单据状态");
            } else {
                main_view.findViewById(R.id.send_btn_view).setVisibility(
                        View.VISIBLE);
                TextView btns = (TextView) main_view
                        .findViewById(R.id.btn_baocun);
                btns.setText("审批");
            }

            // If building or starting the task throws, the trace is printed and no request is
            // made, so the header stays empty and the loading view stays up.
            try {
                PaymentDetailTask mPaymentDetailTask = new PaymentDetailTask(
                        mContext, bitem.BizCD, bitem.ApproveName,mHandler);
                mPaymentDetailTask.start();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Fills the screen from the fields set by the 1001 handler and must run after them; a null
     * mPayApplyMst throws here, and the handler's catch block then finishes the activity.
     */
    public void initnewdate(){
        loading = main_view.findViewById(R.id.loading);
        loading.setVisibility(View.GONE);

        mTextView1 = (TextView) main_view.findViewById(R.id.article_text_1);
        mTextView2 = (TextView) main_view.findViewById(R.id.article_text_2);
        mTextView3 = (TextView) main_view.findViewById(R.id.article_text_3);
        mTextView4 = (TextView) main_view.findViewById(R.id.article_text_4);
        mTextView5 = (TextView) main_view.findViewById(R.id.article_text_5);
        componeyName = (TextView) main_view.findViewById(R.id.componeyName);
        currencyName = (TextView) main_view.findViewById(R.id.currencyName);
        // Concatenating with "" turns a missing JSON value into the text "null" rather than
        // throwing; the BigDecimal row amounts below are shown through their toString.
        mTextView1.setText(""+mPayApplyMst.getApplyPersonName());
        mTextView2.setText(""+mPayApplyMst.getApplyDept());
        mTextView3.setText(""+mPayApplyMst.getSupplierName());
        mTextView4.setText(""+mPayApplyMst.getAmount());
        mTextView5.setText(""+mPayApplyMst.getApplyInformation());
        componeyName.setText(""+mPayApplyMst.getCompanyFlagStr());
        currencyName.setText(""+mPayApplyMst.getCurrency());


        contractLL = (LinearLayout) main_view.findViewById(R.id.contractLL);
        projectLL = (LinearLayout) main_view.findViewById(R.id.projectLL);

        // Each entry adds one inflated row to contractLL, and nothing removes earlier rows, so a
        // second 1001 reply would add its rows after the first set.
        if(mApplyMstLists!=null&&mApplyMstLists.size()>0){
            for(int i=0;i<mApplyMstLists.size();i++){
                // Inflating with a null root means the row's own layout parameters from the XML
                // root are not applied when it is added.
                View items = LayoutInflater.from(mContext).inflate(R.layout.fukan_contract_item, null);
                TextView ht_zongjine = (TextView)items.findViewById(R.id.ht_zongjine);
                TextView ht_yizhifu = (TextView)items.findViewById(R.id.ht_yizhifu);
                TextView ht_shengyu = (TextView)items.findViewById(R.id.ht_shengyu);
                TextView hetonghao_text = (TextView)items.findViewById(R.id.hetonghao_text);
                TextView hetonghao_currency = (TextView)items.findViewById(R.id.hetonghao_currency);
                applyMstList mList = mApplyMstLists.get(i);
                ht_zongjine.setText(""+mList.getYAmount());
                ht_yizhifu.setText(""+mList.getTotalPaid());
                ht_shengyu.setText(""+mList.getUnPaidAmount());
                // The code and currency are passed as the raw String, unlike the amounts, which go
                // through the "" prefix.
                hetonghao_text.setText(mList.getProjectReportCD());
                hetonghao_currency.setText(mList.getCurrency());
                contractLL.addView(items);
            }
        }

        if(mCotrSignLists!=null&&mCotrSignLists.size()>0){
            for(int i=0;i<mCotrSignLists.size();i++){
                View items = LayoutInflater.from(mContext).inflate(R.layout.fukuan_project_item, null);
                TextView xm_zongjine = (TextView)items.findViewById(R.id.xm_zongjine);
                TextView xm_yizhufu = (TextView)items.findViewById(R.id.xm_yizhufu);
                TextView xm_shengyu = (TextView)items.findViewById(R.id.xm_shengyu);
                TextView xiangmu_text = (TextView)items.findViewById(R.id.xiangmu_text);
                TextView xiangmu_currency = (TextView)items.findViewById(R.id.xiangmu_currency);
                cotrSignList mList = mCotrSignLists.get(i);
                xm_zongjine.setText(""+mList.getAmount());
                xm_yizhufu.setText(""+mList.getTotalPaid());
                xm_shengyu.setText(""+mList.getUnPaidAmount());
                xiangmu_text.setText(mList.getContractNO());
                xiangmu_currency.setText(mList.getCurrency());
                projectLL.addView(items);
            }
        }




    }

    /**
     * Created with the no-argument constructor, so messages from PaymentDetailTask are handled on
     * the Looper of the thread that constructs the fragment, where view updates can run.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    try {
                        // The reply body is read from msg.obj's toString, so the task may post any
                        // object whose string form is the JSON text.
                        JSONObject mObject = new JSONObject(msg.obj.toString());
                        // When a key is absent, the field keeps its earlier value, which is null
                        // on the first reply.
                        if(mObject.has("payApplyMst")){
                            mPayApplyMst = mGson.fromJson(mObject.get("payApplyMst").toString(), payApplyMst.class);
                        }

                        if(mObject.has("applyMstList")){
                            JSONArray mArray = mObject.getJSONArray("applyMstList");
                            // A fresh list replaces any earlier one, so each reply's array fully
                            // determines the rows that initnewdate will add.
                            mApplyMstLists = new ArrayList<applyMstList>();
                            for (int i=0;i<mArray.length();i++){
                                JSONObject mjsonObject = mArray.getJSONObject(i);
                                applyMstList mList = mGson.fromJson(mjsonObject.toString(), applyMstList.class);
                                mApplyMstLists.add(mList);
                            }
                        }

                        if(mObject.has("cotrSignList")){
                            JSONArray mArray = mObject.getJSONArray("cotrSignList");
                            mCotrSignLists = new ArrayList<cotrSignList>();
                            for (int i=0;i<mArray.length();i++){
                                JSONObject mjsonObject = mArray.getJSONObject(i);
                                cotrSignList mList = mGson.fromJson(mjsonObject.toString(), cotrSignList.class);
                                mCotrSignLists.add(mList);
                            }
                        }

                        // Only reached if all three sections parsed. An error here, such as a null
                        // header, is caught by the same handler as JSON errors.
                        initnewdate();


                    } catch (Exception e) {
                        // JSON errors, Gson errors and view errors all end the same way: a message
                        // saying no data is available and closing the host activity if the
                        // fragment is still attached.
                        e.printStackTrace();
                        ToastUtil.show("暂无对应数据");
                        if(getActivity()!=null){
                            getActivity().finish();
                        }
                    }
                    break;
                // Code 1004 is the no-data case from the task; the getActivity check keeps a
                // detached fragment from failing here.
                case 1004:
                    ToastUtil.show("暂无对应数据");
                    if(getActivity()!=null){
                        getActivity().finish();
                    }
                    break;
                default:
                    break;

            }
        };
    };



    /**
     * Shared by all three parse steps; it is declared after the handler, but the handler only uses
     * it when a message arrives, by which time field setup is complete.
     */
    private Gson mGson = new Gson();

    @Override
    public void onClick(View v) {
        // Tapping the button before the 1001 reply has been handled leaves mPayApplyMst null, so
        // the tap is ignored until then.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.send_btn_view:
                if (mPayApplyMst == null) {
                    break;
                }
                // The target screen receives a fixed title, position 0, the "xxx" type mark and
                // page code 151, plus the Listitem built below.
                intent.setClass(mContext, KaizhiArticleActivity.class);
                intent.putExtra("title", "单据状态");
                intent.putExtra("position", 0);
                intent.putExtra("typemark", "xxx");
                Listitem mlisttitem = new Listitem();
                intent.putExtra("BUNDLE_KEY_PAGE", 151);
                // The Listitem reuses generic slots: des holds the approval node GUID, author the
                // payment application ID, other the title and other1 the approved flag.
                mlisttitem.des = bitem.ApproveNodeGUID;
                mlisttitem.author = mPayApplyMst.getPayApplyID();
                String titleName = "";
                // The first ApproveName prefix that matches picks the document type. For example,
                // "PurPayApplyForCotr…" with status "1" gives "资本开支申请单-已审批", and any other status
                // gives the 未审批 form.
                if (bitem.ApproveName.startsWith("T_TravelApplyMst")) {
                    titleName = bitem.R_RECORD_STATUS.equals("1") ? "出差申请-已审批"
                            : "出差申请-未审批";
                } else if (bitem.ApproveName.startsWith("T_PreCashApplyMst")) {
                    titleName = bitem.R_RECORD_STATUS.equals("1") ? "现金预支-已审批"
                            : "现金预支-未审批";
                } else if (bitem.ApproveName.startsWith("T_BackCashApplyMst")) {
                    titleName = bitem.R_RECORD_STATUS.equals("1") ? "预支还款-已审批"
                            : "预支还款-未审批";
                } else if (bitem.ApproveName.startsWith("T_DailyApplyMst")) {
                    titleName = bitem.R_RECORD_STATUS.equals("1") ? "日常开支申请-已审批"
                            : "日常开支申请-未审批";
                } else if (bitem.ApproveName.startsWith("T_DailyExpenseApplyMst")) {
                    titleName = bitem.R_RECORD_STATUS.equals("1") ? "日常费用报销-已审批"
                            : "日常费用报销-未审批";
                }
                else if (bitem.ApproveName.startsWith("PurPayApplyForCotr")) {
                    titleName = bitem.R_RECORD_STATUS.equals("1") ? "资本开支申请单-已审批"
                            : "资本开支申请单-未审批";
                    intent.putExtra("BUNDLE_KEY_PAGE", 151);
                } else if (bitem.ApproveName.startsWith("PurPayApplyForSpor")) {
                    titleName = bitem.R_RECORD_STATUS.equals("1") ? "采购支付申请单-已审批"
                            : "采购支付申请单-未审批";
                    intent.putExtra("BUNDLE_KEY_PAGE", 151);
                } else {
                    // Any ApproveName that matches none of the prefixes above falls back to the
                    // travel-expense title, with status tested by startsWith("1").
                    titleName = bitem.R_RECORD_STATUS.startsWith("1") ? "出差费用报销单-已审批"
                            : "出差费用报销单-未审批";
                }
                // Uses the same ends-with-"1" test as the button label, so "1" and "01" both give
                // "1".
                mlisttitem.other1 = bitem.R_RECORD_STATUS.endsWith("1") ? "1"
                        : "0";

                mlisttitem.other = titleName;

                intent.putExtra("item", mlisttitem);
                startActivityForResult(intent, 901);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init runs first so article_item is already set when onCreateView reaches initdatas.
        init();
        super.onCreate(savedInstanceState);
    }

    /**
     * Set from the arguments in initdatas and read again in onClick; it stays null if the
     * arguments bundle was absent.
     */
    TodoItem bitem;

    @Override
    public View onCreateView(LayoutInflater layoutInflater,
                             ViewGroup viewGroup, Bundle savedInstanceState) {
        // The saved parttype and bundle are read back only when parttype is null and the saved
        // state holds KEY_CONTENT.
        if (parttype == null && savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_CONTENT)) {
                parttype = savedInstanceState.getString(KEY_CONTENT);
                article_item = savedInstanceState.getBundle(KEY_CONTENT_ITEM);
            }
        }
        // Only the first call inflates and starts the request, so returning to the fragment reuses
        // the filled view without fetching again.
        if (main_view == null) {
            main_view = layoutInflater.inflate(
                    R.layout.activity_article_shengpi_fukuanshengqing, null);
            mContext = layoutInflater.getContext();
            containers = new LinearLayout(getActivity());
            containers.addView(main_view);

            initdatas();
        } else {
            // main_view must be detached from the old wrapper first, because Android refuses to
            // add a view that already has a parent.
            if (containers != null)
                containers.removeAllViews();
            containers = new LinearLayout(getActivity());
            containers.addView(main_view);
        }
        return containers;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CONTENT, parttype);
        outState.putBundle(KEY_CONTENT_ITEM, article_item);
    }

    /**
     * Results of the latest 1001 reply; onClick tests this header to decide whether the button
     * does anything yet.
     */
    private payApplyMst mPayApplyMst;//对象
    private List<applyMstList> mApplyMstLists;//集合1
    private List<cotrSignList> mCotrSignLists;//集合2

    /**
     * Header of the payment application as parsed by Gson, which fills the private fields by
     * reflection, matching each JSON key exactly to the field name, so a renamed field is simply
     * left null. Amount is kept as a String here.
     */
    class payApplyMst{
        private String Amount;
        private String ApplyDept;
        private String ApplyInformation;
        private String ApplyPersonName;
        private String ApplyStatus;
        private String CompanyFlagStr;
        private String Currency;
        private String PayApplyCD;
        private String PayApplyID;
        private String SupplierName;
        public String getAmount() { return Amount; }
        public void setAmount(String value) { this.Amount = value; }
        public String getApplyDept() {
            return ApplyDept;
        }
        public void setApplyDept(String value) { this.ApplyDept = value; }
        public String getApplyInformation() { return ApplyInformation; }
        public void setApplyInformation(String value) { this.ApplyInformation = value; }
        public String getApplyPersonName() { return ApplyPersonName; }
        public void setApplyPersonName(String value) { this.ApplyPersonName = value; }
        public String getApplyStatus() { return ApplyStatus; }
        public void setApplyStatus(String value) { this.ApplyStatus = value; }
        public String getCompanyFlagStr() { return CompanyFlagStr; }
        public void setCompanyFlagStr(String value) { this.CompanyFlagStr = value; }
        public String getCurrency() { return Currency; }
        public void setCurrency(String value) { this.Currency = value; }
        public String getPayApplyCD() { return PayApplyCD; }
        public void setPayApplyCD(String value) { this.PayApplyCD = value; }
        public String getPayApplyID() { return PayApplyID; }
        public void setPayApplyID(String value) { this.PayApplyID = value; }
        public String getSupplierName() { return SupplierName; }
        public void setSupplierName(String value) { this.SupplierName = value; }
    }

    /**
     * One contract-list row from "applyMstList". The three amounts are BigDecimal, so the JSON
     * must give numbers or numeric strings, or the Gson parse fails and the activity closes.
     */
    class applyMstList{
        private String Currency;
        private String ProjectReport;
        private String ProjectReportCD;
        private String PurApplyCD;
        private String PurApplyID;
        private BigDecimal TotalPaid;
        private BigDecimal UnPaidAmount;
        private BigDecimal YAmount;
        public String getCurrency() { return Currency; }
        public void setCurrency(String value) { this.Currency = value; }
        public String getProjectReport() { return ProjectReport; }
        public void setProjectReport(String value) { this.ProjectReport = value; }
        public String getProjectReportCD() { return ProjectReportCD; }
        public void setProjectReportCD(String value) { this.ProjectReportCD = value; }
        public String getPurApplyCD() { return PurApplyCD; }
        public void setPurApplyCD(String value) { this.PurApplyCD = value; }
        public String getPurApplyID() { return PurApplyID; }
        public void setPurApplyID(String value) { this.PurApplyID = value; }
        public BigDecimal getTotalPaid() { return TotalPaid; }
        public void setTotalPaid(BigDecimal value) { this.TotalPaid = value; }
        public BigDecimal getUnPaidAmount() { return UnPaidAmount; }
        public void setUnPaidAmount(BigDecimal value) { this.UnPaidAmount = value; }
        public BigDecimal getYAmount() { return YAmount; }
        public void setYAmount(BigDecimal value) { this.YAmount = value; }
    }
    /**
     * One row from "cotrSignList", filled by Gson the same way. initnewdate shows its ContractNO,
     * currency and three amounts in a project row.
     */
    class cotrSignList{
        private BigDecimal Amount ;
        private String ContractNO ;
        private String Currency ;
        private String PurCotrSignCD ;
        private String PurCotrSignID ;
        private BigDecimal TotalPaid ;
        private BigDecimal UnPaidAmount ;
        public BigDecimal getAmount() {
            return Amount;
        }
        public void setAmount(BigDecimal value) {
            this.Amount = value;
        }
        public String getContractNO() {
            return ContractNO;
        }
        public void setContractNO(String value) {
            this.ContractNO = value;
        }
        public String getCurrency() {
            return Currency;
        }
        public void setCurrency(String value) {
            this.Currency = value;
        }
        public String getPurCotrSignCD() {
            return PurCotrSignCD;
        }
        public void setPurCotrSignCD(String value) {
            this.PurCotrSignCD = value;
        }
        public String getPurCotrSignID() {
            return PurCotrSignID;
        }
        public void setPurCotrSignID(String value) {
            this.PurCotrSignID = value;
        }
        public BigDecimal getTotalPaid() {
            return TotalPaid;
        }
        public void setTotalPaid(BigDecimal value) {
            this.TotalPaid = value;
        }
        public BigDecimal getUnPaidAmount() {
            return UnPaidAmount;
        }
        public void setUnPaidAmount(BigDecimal value) {
            this.UnPaidAmount = value;
        }
    }

}
