/*
 * Shows one approval record in detail and lets the user act on it or open its status. The BillItem
 * in the fragment arguments names the record; initdata looks up its detail row in the local
 * database and either renders at once or starts ApproveDetailTask and waits for mHandler, which
 * re-reads the table on message 1001 or closes the screen on 1004. initnewdate fills the shared
 * header fields, then hands off by type to chucai, richeangkaizhi, yuzhi or baoxiao, which turn
 * JSON strings held in the detail row into inflated rows. The fields item, bitem, biz_icon and
 * biz_coin are shared by all of these and must be set before any renderer runs.
 */
package com.minetia.shengpi;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prefs.PrefsUtil;
import com.minetia.bean.APPLegalUnitModel;
import com.minetia.bean.BillItem;
import com.minetia.bean.BillinfoItem;
import com.minetia.bean.CtripRequest;
import com.minetia.bean.FkbItem;
import com.minetia.bean.TravelItem;
import com.minetia.entity.DecimalFormatUtil;
import com.minetia.main.kaizhiliusui.KaizhiArticleActivity;
import com.minetia.part_activiy.CtripWebArticleActivity;
import com.minetia.part_asynctask.ApproveDetailTask;
import com.minetia.shunyu.R;
import com.google.gson.Gson;
import com.tellevan.util.ToastUtil;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.entity.Listitem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Call order matters: onCreate reads the arguments, onCreateView inflates once and calls findview,
 * which ends in initdata. The action button gets its listener only inside initnewdate, so onClick
 * can rely on item and bitem already being set.
 */
public class ShengPi_Article_Fragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys used by onSaveInstanceState and read back in onCreateView; their values serve
     * only as keys.
     */
    protected static final String KEY_CONTENT = "ArticleFragment:parttype";
    protected static final String KEY_CONTENT_ITEM = "ArticleFragment:item";

    /**
     * Saved and restored with the instance state, but no rendering code in this class reads it.
     */
    protected String parttype = "";
    /**
     * The fragment arguments; initdata reads a Serializable BillItem from them under the key
     * "item", and nothing is rendered while this bundle is null.
     */
    protected Bundle article_item;
    Context mContext;
    View main_view;
    View loading;

    TextView mTextView1;
    TextView mTextView2;
    TextView mTextView3;
    TextView mTextView4;
    TextView mTextView5;
    TextView mTextView6;
    TextView time1;
    TextView time2;
    TextView address1;
    TextView address2;
    TextView shiyou_des;
    LinearLayout containers;
    View AmountList_view;
    View BookList_view;
    View GroupList_view;
    View CashList_view;
    View Chaoqi_view;
    LinearLayout content_1;
    LinearLayout content_2;
    LinearLayout content_3;
    LinearLayout content_4;
    TextView title_1;
    TextView title_2;
    TextView title_3;
    TextView title_4;
    protected TextView time1_text;
    protected TextView time2_text;
    protected TextView city;
    private TextView zongjie;
    /**
     * Maps expense category codes to row icons; addBiz_icon rebuilds it on each initnewdate call,
     * and only baoxiao reads it.
     */
    public HashMap<String, Integer> biz_icon;
    /**
     * Maps currency codes to coin drawables; addBiz_coin builds it, and the CashList and
     * AmountList rows look it up with the JSON ClaimCurrency value.
     */
    public HashMap<String, Integer> biz_coin;
    /**
     * First local detail row for the record; every renderer reads its fields and its JSON list
     * strings, so it must be non-null before initnewdate runs.
     */
    BillinfoItem item;
    /**
     * Result of the latest local query by BizCD; only its first element is used.
     */
    ArrayList<BillinfoItem> items;
    /**
     * The list entry passed in the arguments; initnewdate overwrites its ApproveName with the
     * detail row's BILL_TYPE_NAME, so later reads see the detail type.
     */
    BillItem bitem;

    protected final int IMG_SIZE = 3;
    /**
     * Receives the outcome of ApproveDetailTask when no usable local row existed at start; the
     * no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * handleMessage runs on that thread and can touch the views.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // 1001 is the success outcome: the local table is queried again and, if a row is
                // now present, the screen is rendered; otherwise a toast is shown and the host
                // activity closes.
                case 1001: {
                    try {
                        DatabaseManager databaseManager = DatabaseManager.getInstance();
                        // sqlEscapeString wraps BizCD in single quotes and doubles any inner
                        // quote, so a code such as O'1 becomes the one literal 'O''1' in the where
                        // clause.
                        items = databaseManager.query(BillinfoItem.class.getSimpleName(), BillinfoItem.class, "BizCD=" + DatabaseUtils.sqlEscapeString(bitem.BizCD), 0, 100);
                        // An empty result and a null first row are handled alike: toast, then
                        // finish the host activity so no half-filled screen stays open.
                        if (items.size() == 0) {
                            ToastUtil.show("暂无对应数据");
                            // getActivity returns null once the fragment is detached, so the
                            // finish call is skipped when the message arrives after the user has
                            // left.
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                            return;
                        }
                        // Only the first matching row is rendered; any further rows with the same
                        // BizCD are ignored.
                        item = items.get(0);
                        if (item == null) {
                            ToastUtil.show("暂无对应数据");
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                            return;
                        }
                        // Rendering happens here only on the path where initdata passed mHandler,
                        // so the content containers are filled once and not twice.
                        initnewdate();
                    } catch (Exception e) {
                        // Any exception in this case, including one thrown inside initnewdate,
                        // ends in the same toast and finish.
                        e.printStackTrace();
                        ToastUtil.show("暂无对应数据");
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                    break;
                }
                // 1004 is the failure outcome: nothing is rendered, only the toast, and the host
                // activity closes if still attached.
                case 1004: {
                    ToastUtil.show("暂无对应数据");
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    break;
                }
                default:
                    break;
            }

        }

    };
    private TextView weidu_text_1;
    private TextView weidu_text_2;
    private TextView weidu_text_3;
    private TextView weidu_text_4;
    private TextView weidu_text_5;
    private TextView weidu_text_6;
    private TextView weidu_text_7;
    private TextView weidu_text_8;

    public ShengPi_Article_Fragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init only copies getArguments into article_item; it needs no view, so it can run before
        // super.onCreate.
        init();
        super.onCreate(savedInstanceState);
    }

    public void init() {
        // getArguments returns null when the fragment was created without arguments; initdata then
        // does nothing and no detail is rendered.
        article_item = getArguments();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores parttype and the argument bundle so onCreateView can read them back after the
        // fragment is recreated.
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CONTENT, parttype);
        outState.putBundle(KEY_CONTENT_ITEM, article_item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // State is restored only when parttype is null and the saved bundle carries KEY_CONTENT;
        // both the type and the item bundle are then taken from it.
        if (parttype == null && savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
            parttype = savedInstanceState.getString(KEY_CONTENT);
            article_item = savedInstanceState.getBundle(KEY_CONTENT_ITEM);
        }
        // main_view is kept across view recreations: the first call inflates and binds, later
        // calls only rewrap the existing view, so rendered rows and the pending task are not
        // repeated.
        if (main_view == null) {
            // Inflating with a null root leaves the layout unattached, so it can be added to the
            // wrapper below.
            main_view = inflater.inflate(R.layout.activity_article_shengpi_bx, null);
            mContext = inflater.getContext();
            // A fresh LinearLayout wrapper is returned rather than main_view itself, which lets
            // the same content move into a new wrapper later.
            containers = new LinearLayout(getActivity());
            containers.addView(main_view);
            // findview, and through it initdata with its database lookup and task start, runs only
            // on this first inflation.
            findview();
        } else {
            // removeAllViews detaches main_view from the previous wrapper; without it addView
            // would throw IllegalStateException, because a view can have only one parent.
            if (containers != null) {
                containers.removeAllViews();
            }
            containers = new LinearLayout(getActivity());
            containers.addView(main_view);
        }


        return containers;
    }

    /**
     * Binds the dimension and trip text views, shows or hides eight dimension rows from the
     * current user's APPLegalUnitModel flags, and finally starts data loading through initdata.
     */
    public void findview() {
        weidu_text_1 = (TextView) main_view.findViewById(R.id.weidu_text_1);
        weidu_text_2 = (TextView) main_view.findViewById(R.id.weidu_text_2);
        weidu_text_3 = (TextView) main_view.findViewById(R.id.weidu_text_3);
        weidu_text_4 = (TextView) main_view.findViewById(R.id.weidu_text_4);
        weidu_text_5 = (TextView) main_view.findViewById(R.id.weidu_text_5);
        weidu_text_6 = (TextView) main_view.findViewById(R.id.weidu_text_6);
        weidu_text_7 = (TextView) main_view.findViewById(R.id.weidu_text_7);
        weidu_text_8 = (TextView) main_view.findViewById(R.id.weidu_text_8);
        time1_text = (TextView) main_view.findViewById(R.id.article_text_time_start);
        time2_text = (TextView) main_view.findViewById(R.id.article_text_time_end);
        city = (TextView) main_view.findViewById(R.id.article_city_text);
        zongjie = (TextView) main_view.findViewById(R.id.article_zongjie);
        try {
            DatabaseManager databaseManager = DatabaseManager.getInstance();
            // The user id stored in preferences selects the APPLegalUnitModel row; only the first
            // row returned is used.
            String userid = PrefsUtil.getString("usernameid");
            // An empty result makes get(0) throw; the catch below then leaves every dimension row
            // at its layout default visibility.
            APPLegalUnitModel model = (APPLegalUnitModel) databaseManager.query(APPLegalUnitModel.class.getSimpleName(), APPLegalUnitModel.class, "user=" + DatabaseUtils.sqlEscapeString(userid), 0, 1000).get(0);
            // Each flag is compared with the string "true": a match shows the row and its divider
            // line, any other value hides both. The pairs item1 to item8 follow Business,
            // ProductLine, Distribution, Customer, Supplier, InternalOrder, DimensionRemark01 and
            // ProductModel in that order.
            if (model.IsBusinessActive.equals("true")) {
                main_view.findViewById(R.id.article_weidu_item1).setVisibility(View.VISIBLE);
                main_view.findViewById(R.id.article_weidu_xian1).setVisibility(View.VISIBLE);
            } else {
                main_view.findViewById(R.id.article_weidu_item1).setVisibility(View.GONE);
                main_view.findViewById(R.id.article_weidu_xian1).setVisibility(View.GONE);
            }
            if (model.IsProductLineActive.equals("true")) {
                main_view.findViewById(R.id.article_weidu_item2).setVisibility(View.VISIBLE);
                main_view.findViewById(R.id.article_weidu_xian2).setVisibility(View.VISIBLE);
            } else {
                main_view.findViewById(R.id.article_weidu_item2).setVisibility(View.GONE);
                main_view.findViewById(R.id.article_weidu_xian2).setVisibility(View.GONE);
            }
            if (model.IsDistributionActive.equals("true")) {
                main_view.findViewById(R.id.article_weidu_item3).setVisibility(View.VISIBLE);
                main_view.findViewById(R.id.article_weidu_xian3).setVisibility(View.VISIBLE);
            } else {
                main_view.findViewById(R.id.article_weidu_item3).setVisibility(View.GONE);
                main_view.findViewById(R.id.article_weidu_xian3).setVisibility(View.GONE);
            }
            if (model.IsCustomerActive.equals("true")) {
                main_view.findViewById(R.id.article_weidu_item4).setVisibility(View.VISIBLE);
                main_view.findViewById(R.id.article_weidu_xian4).setVisibility(View.VISIBLE);
            } else {
                main_view.findViewById(R.id.article_weidu_item4).setVisibility(View.GONE);
                main_view.findViewById(R.id.article_weidu_xian4).setVisibility(View.GONE);
            }
            if (model.IsSupplierActive.equals("true")) {
                main_view.findViewById(R.id.article_weidu_item5).setVisibility(View.VISIBLE);
                main_view.findViewById(R.id.article_weidu_xian5).setVisibility(View.VISIBLE);
            } else {
                main_view.findViewById(R.id.article_weidu_item5).setVisibility(View.GONE);
                main_view.findViewById(R.id.article_weidu_xian5).setVisibility(View.GONE);
            }
            if (model.IsInternalOrderActive.equals("true")) {
                main_view.findViewById(R.id.article_weidu_item6).setVisibility(View.VISIBLE);
                main_view.findViewById(R.id.article_weidu_xian6).setVisibility(View.VISIBLE);
            } else {
                main_view.findViewById(R.id.article_weidu_item6).setVisibility(View.GONE);
                main_view.findViewById(R.id.article_weidu_xian6).setVisibility(View.GONE);
            }
            if (model.IsDimensionRemark01Active.equals("true")) {
                main_view.findViewById(R.id.article_weidu_item7).setVisibility(View.VISIBLE);
                main_view.findViewById(R.id.article_weidu_xian7).setVisibility(View.VISIBLE);
            } else {
                main_view.findViewById(R.id.article_weidu_item7).setVisibility(View.GONE);
                main_view.findViewById(R.id.article_weidu_xian7).setVisibility(View.GONE);
            }
            if (model.IsProductModelActive.equals("true")) {
                main_view.findViewById(R.id.article_weidu_item8).setVisibility(View.VISIBLE);
                main_view.findViewById(R.id.article_weidu_xian8).setVisibility(View.VISIBLE);
            } else {
                main_view.findViewById(R.id.article_weidu_item8).setVisibility(View.GONE);
                main_view.findViewById(R.id.article_weidu_xian8).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // A failed lookup or a null flag stops the remaining visibility updates, but initdata
            // below is still called.
            e.printStackTrace();
        }

        // Runs after the view references above are bound, since initdata may render at once
        // through initnewdate.
        initdata();

    }


    /**
     * Handles the bottom button, wired in initnewdate; it opens KaizhiArticleActivity for this
     * approval and waits for a result under request code 901.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_baocun: {
                intent.setClass(mContext, KaizhiArticleActivity.class);
                intent.putExtra("title", "单据状态");
                intent.putExtra("position", 0);
                intent.putExtra("typemark", "xxx");
                Listitem listitem = new Listitem();
                // The Listitem carries the detail row's approval list, the approval node id and
                // the record code in its title, des and author fields.
                listitem.title = item.ApproveList;
                listitem.des = bitem.ApproveNodeGUID;
                listitem.author = bitem.BizCD;
                System.out.println("列表ID：" + listitem.author);
                String type = "";
                // ApproveName here already holds item.BILL_TYPE_NAME, copied in initnewdate. The
                // label pair is chosen from it, and the approved variant of the pair only when
                // R_RECORD_STATUS is exactly "1"; any type other than the three listed falls to
                // the last pair.
                if (bitem.ApproveName.equals("T_TravelApplyMst")) {
                    type = bitem.R_RECORD_STATUS.equals("1") ? "出差申请-已审批" : "出差申请-未审批";

                } else if (bitem.ApproveName.equals("T_PreCashApplyMst")) {
                    type = bitem.R_RECORD_STATUS.equals("1") ? "现金预支-已审批" : "现金预支-未审批";
                } else if (bitem.ApproveName.equals("T_BackCashApplyMst")) {
                    type = bitem.R_RECORD_STATUS.equals("1") ? "预支还款-已审批" : "预支还款-未审批";
                } else {
                    type = bitem.R_RECORD_STATUS.equals("1") ? "费用报销-已审批" : "费用报销-未审批";
                }
                // other1 is "1" when the status ends in 1 and "0" otherwise; for example status
                // "1" gives "1" and status "0" gives "0".
                listitem.other1 = bitem.R_RECORD_STATUS.endsWith("1") ? "1" : "0";
                listitem.other = type;
                intent.putExtra("item", listitem);
                intent.putExtra("BUNDLE_KEY_PAGE", 105);
                // The request code is not checked in onActivityResult; only the result code
                // decides what follows.
                startActivityForResult(intent, 901);
                break;
            }

        }
    }

    /**
     * Reacts only to the result code: 902 from the opened screen is passed on to the host
     * activity, which then closes, so that result also closes this detail screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result code 0 equals Activity.RESULT_CANCELED, which an activity returns when it ends
        // without setting a result.
        if (resultCode == 0) {
            return;
        }
        switch (resultCode) {

            // The same 902 is set as the host's result before it finishes, so whoever started the
            // host receives it too.
            case 902: {
                getActivity().setResult(902);
                getActivity().finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Reads the BillItem, labels the action button, and decides whether to render from the local
     * table now or wait for ApproveDetailTask to report through mHandler.
     */
    public void initdata() {
        if (article_item != null) {

            // The arguments must carry a BillItem under "item"; its R_RECORD_STATUS and BizCD are
            // read straight away.
            bitem = (BillItem) article_item.getSerializable("item");
            // A status ending in 1 gets the status-view label and any other the approve label; the
            // button bar is shown in both cases.
            if (bitem.R_RECORD_STATUS.endsWith("1")) {
                main_view.findViewById(R.id.send_btn_view).setVisibility(View.VISIBLE);
                ((TextView) main_view.findViewById(R.id.btn_baocun)).setText("查看单据状态");
            } else {
                main_view.findViewById(R.id.send_btn_view).setVisibility(View.VISIBLE);
                ((TextView) main_view.findViewById(R.id.btn_baocun)).setText("审批");
            }
            try {
                DatabaseManager databaseManager = DatabaseManager.getInstance();
                // Looks for a cached detail row with the same escaped BizCD filter that mHandler
                // uses for message 1001.
                items = databaseManager.query(BillinfoItem.class.getSimpleName(), BillinfoItem.class, "BizCD=" + DatabaseUtils.sqlEscapeString(bitem.BizCD), 0, 100);
                // No cached row: the task gets mHandler, so its 1001 or 1004 message decides
                // whether the screen renders or closes.
                if (items.size() == 0) {
                    new ApproveDetailTask(mContext, bitem.BizCD, bitem.ApproveName, mHandler).start();
                } else {
                    item = items.get(0);
                    if (item == null) {
                        new ApproveDetailTask(mContext, bitem.BizCD, bitem.ApproveName, mHandler).start();
                    } else {
                        // Cached row: the task still runs but with a null handler, so no message
                        // comes back, and the screen is rendered now from the cached row.
                        new ApproveDetailTask(mContext, bitem.BizCD, bitem.ApproveName, null).start();
                        initnewdate();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed query falls back to the same handler path as an empty one.
                new ApproveDetailTask(mContext, bitem.BizCD, bitem.ApproveName, mHandler).start();
            }


        }
    }

    /**
     * Renders the screen from item: hides the loading view, wires the button, fills the shared
     * header, builds the icon maps, picks a type renderer and fills the dimension texts. Rows are
     * appended to the content containers without clearing them, so this runs once per inflated
     * view.
     */
    public void initnewdate() {


        loading = main_view.findViewById(R.id.loading);
        // loading is hidden before any renderer runs, so a renderer that throws still leaves the
        // header showing rather than the loading view.
        loading.setVisibility(View.GONE);
        // The button becomes active only here, once item and bitem are known, which onClick
        // depends on.
        main_view.findViewById(R.id.btn_baocun).setOnClickListener(ShengPi_Article_Fragment.this);
        mTextView1 = (TextView) main_view.findViewById(R.id.article_text_1);
        mTextView2 = (TextView) main_view.findViewById(R.id.article_text_2);
        mTextView3 = (TextView) main_view.findViewById(R.id.article_text_3);
        mTextView4 = (TextView) main_view.findViewById(R.id.article_text_4);
        mTextView5 = (TextView) main_view.findViewById(R.id.article_text_5);
        mTextView5 = (TextView) main_view.findViewById(R.id.article_text_5);
        shiyou_des = (TextView) main_view.findViewById(R.id.shiyou_des);
        title_1 = (TextView) main_view.findViewById(R.id.title_1);
        title_2 = (TextView) main_view.findViewById(R.id.title_2);
        title_3 = (TextView) main_view.findViewById(R.id.title_3);
        title_4 = (TextView) main_view.findViewById(R.id.title_4);
        BookList_view = main_view.findViewById(R.id.BookList_view);
        Chaoqi_view = main_view.findViewById(R.id.Chaoqi_view);
        GroupList_view = main_view.findViewById(R.id.GroupList_view);
        AmountList_view = main_view.findViewById(R.id.AmountList_view);
        CashList_view = main_view.findViewById(R.id.CashList_view);
        // All four list sections start hidden; each renderer shows only the sections whose JSON
        // array is non-empty. Chaoqi_view keeps its layout visibility until yuzhi sets it.
        BookList_view.setVisibility(View.GONE);
        GroupList_view.setVisibility(View.GONE);
        AmountList_view.setVisibility(View.GONE);
        CashList_view.setVisibility(View.GONE);
        // mTextView3 and shiyou_des both show ExpenseClaimReason.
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
        // The maps must exist before the renderers, which look up icons in them.
        addBiz_icon();
        addBiz_coin();
        // From here on ApproveName holds the detail row's BILL_TYPE_NAME rather than the list
        // entry's value, which both yuzhi and onClick rely on.
        bitem.ApproveName = item.BILL_TYPE_NAME;
        try {
            // Prefix checks choose the renderer: travel or daily types go to richeangkaizhi when
            // BizCD starts with DS and to chucai otherwise, both cash types go to yuzhi, and every
            // other type goes to baoxiao.
            if (bitem.ApproveName.startsWith("T_TravelApplyMst") || bitem.ApproveName.startsWith("T_DailyApplyMst")) {//出差申请

                if (bitem.BizCD.startsWith("DS")) {
                    richeangkaizhi();
                } else {
                    chucai();
                }
            } else if (bitem.ApproveName.startsWith("T_PreCashApplyMst")) {//预支金额
                yuzhi();
            } else if (bitem.ApproveName.startsWith("T_BackCashApplyMst")) {//预支还款
                yuzhi();
            } else {//费用报销
                (main_view.findViewById(R.id.article_all_weidu)).setVisibility(View.VISIBLE);
                // The dimension block is made visible before baoxiao, which shows it again and
                // adds its toggle.
                baoxiao();
            }
        } catch (Exception e) {
            // A renderer failure is only logged, so the dimension texts below are still filled.
            e.printStackTrace();
        }

        // weidu_text_1 to weidu_text_8 line up with the eight rows shown or hidden in findview.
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
     * Renders a travel application: departure and arrival sites and times and the day count, then
     * three independent sections from the JSON strings GroupList (budget groups into content_1),
     * BookList (bookings into content_3) and CashList (cash lines into content_4). Each section
     * has its own try, so a malformed string skips only its own section.
     */
    public void chucai() {
        (main_view.findViewById(R.id.chucai_view)).setVisibility(View.VISIBLE);
        time1 = (TextView) main_view.findViewById(R.id.bill_time_1);
        time2 = (TextView) main_view.findViewById(R.id.bill_time_2);
        address1 = (TextView) main_view.findViewById(R.id.bill_address_1);
        address2 = (TextView) main_view.findViewById(R.id.bill_address_2);
        (main_view.findViewById(R.id.BillList_view)).setVisibility(View.VISIBLE);
        address1.setText(item.DepartureSite);
        address2.setText(item.ArrivalSite);
        time1.setText(item.DepartureTimeStr);
        time2.setText(item.ArrivalTimeStr);
        ((TextView) main_view.findViewById(R.id.bill_day)).setText(item.FIPreCashDays);
        try {

            // GroupList is a JSON array of groups, each with ClaimCurrency, PlanAmount and an
            // optional AmountList of ExpenseItem and PlanAmount pairs.
            JSONArray jsonArray = new JSONArray(item.GroupList);
            // The section becomes visible only for a non-empty array; an empty one leaves it
            // hidden as initnewdate set it.
            if (jsonArray != null && jsonArray.length() > 0) {

                GroupList_view.setVisibility(View.VISIBLE);
            }
            title_1.setText("出差预算");
            // One collapsible row is inflated per group; its children go into that row's own
            // content layout, not straight into content_1.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_shenpi_grouplist, null);
                final LinearLayout content = (LinearLayout) view.findViewById(R.id.content);
                final ImageView jiantou = (ImageView) view.findViewById(R.id.article_jiantou);
                // Tapping the row header flips its child list between GONE and VISIBLE and swaps
                // the arrow between the right and down drawables; the listener captures only this
                // row's content and arrow.
                view.findViewById(R.id.article_0).setOnClickListener(new OnClickListener() {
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
                TextView title = (TextView) view.findViewById(R.id.article_jiesuan_0);
                // The header reads currency, a space, then the planned amount; a group with CNY
                // and 1200 shows "CNY 1200".
                title.setText(json.getString("ClaimCurrency") + " " + json.getString("PlanAmount"));
                // Groups without an AmountList still get a header row, only with no children.
                if (json.has("AmountList")) {
                    JSONArray json_array_2 = json.getJSONArray("AmountList");
                    for (int j = 0; j < json_array_2.length(); j++) {
                        JSONObject json_z = json_array_2.getJSONObject(j);
                        View view_js = LayoutInflater.from(mContext).inflate(R.layout.listitem_shenpi_coin, null);
                        TextView text_title = (TextView) view_js.findViewById(R.id.listitem_title);
                        TextView text_num = (TextView) view_js.findViewById(R.id.listitem_num);
                        ((ImageView) view_js.findViewById(R.id.listitem_icon)).setVisibility(View.GONE);
                        text_title.setText(json_z.getString("ExpenseItem"));
                        text_num.setText(json_z.getString("PlanAmount"));
                        content.addView(view_js);
                    }
                }
                // Children start collapsed; the first tap on the header opens them.
                content.setVisibility(View.GONE);
                content_1.addView(view);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A separate try keeps a malformed GroupList from stopping the booking and cash sections.
        try {

            // BookList groups carry BIZ_TYPE and an optional BillBookList of bookings.
            JSONArray jsonArray = new JSONArray(item.BookList);
            title_3.setText("差旅活动预订");
            if (jsonArray != null && jsonArray.length() > 0) {

                BookList_view.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_shenpi_grouplist, null);
                final LinearLayout content = (LinearLayout) view.findViewById(R.id.content);
                final ImageView jiantou = (ImageView) view.findViewById(R.id.article_jiantou);
                view.findViewById(R.id.article_0).setOnClickListener(new OnClickListener() {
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
                TextView title = (TextView) view.findViewById(R.id.article_jiesuan_0);
                final ImageView mark = (ImageView) view.findViewById(R.id.article_chalv_mark);
                mark.setVisibility(View.VISIBLE);
                // BIZ_TYPE picks the marker: the three listed values get the hotel, air and train
                // drawables, and any other value gets the fallback drawable.
                if (json.getString("BIZ_TYPE").equals("酒店")) {
                    mark.setBackgroundResource(R.drawable.shengpi_sm_hotel);
                } else if (json.getString("BIZ_TYPE").equals("机票")) {
                    mark.setBackgroundResource(R.drawable.shengpi_sm_plan);
                } else if (json.getString("BIZ_TYPE").equals("火车")) {
                    mark.setBackgroundResource(R.drawable.shengpi_sm_train);
                } else {
                    mark.setBackgroundResource(R.drawable.shengpi_sm_taxt);
                }
                title.setText(json.getString("BIZ_TYPE"));
                // Each booking row title is user name, origin city and destination city joined by
                // hyphens, read through the Gson-mapped TravelItem.
                if (json.has("BillBookList")) {
                    JSONArray json_array_2 = json.getJSONArray("BillBookList");
                    for (int j = 0; j < json_array_2.length(); j++) {
                        final JSONObject json_z = json_array_2.getJSONObject(j);
                        View view_js = LayoutInflater.from(mContext).inflate(R.layout.listitem_shenpi_coin, null);
                        TextView text_title = (TextView) view_js.findViewById(R.id.listitem_title);
                        final TextView text_num = (TextView) view_js.findViewById(R.id.listitem_num);
                        final TextView chaoliu_tv = (TextView) view_js.findViewById(R.id.listitem_cb);
                        ((ImageView) view_js.findViewById(R.id.listitem_icon)).setVisibility(View.GONE);
                        // Gson fills TravelItem from the booking object by field name; the raw
                        // json_z object is still used for BOOK_STATUS and for the click extras.
                        TravelItem travelItem = mGson.fromJson(json_z.toString(), TravelItem.class);
                        text_title.setText(travelItem.getBIZ_USER_NAME() + "-" + travelItem.getBIZ_CITY_FROM() + "-" + travelItem.getBIZ_CITY_TO());
                        // The over-standard note appears only when getOverStandard returns the
                        // string "true".
                        chaoliu_tv.setText(travelItem.getOverStandard().equals("true") ? "(超出标准)" : "");
                        // BOOK_STATUS decides the right-hand text: "30" makes it a highlighted
                        // link that opens the booking page, while "50" and every other value give
                        // grey text with an empty click handler.
                        if (json_z.getString("BOOK_STATUS").equals("30")) {
                            text_num.setText("去订票");
                            text_num.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The request is built from the booking: BizID becomes
                                    // book_order_no, business_type is "1" and action_type is "0".
                                    CtripRequest item = new CtripRequest();
                                    item.business_type = "1";
                                    try {
                                        item.book_order_no = json_z.getString("BizID");
                                        // BIZ_CATEGORY maps to trip_book_type: the train booking
                                        // value gives "05", the hotel booking value "03", and
                                        // anything else "01".
                                        item.trip_book_type = json_z.getString("BIZ_CATEGORY").equals("火车票预定") ? "05" : json_z.getString("BIZ_CATEGORY").equals("酒店预定") ? "03" : "01";
                                    } catch (JSONException e) {
                                        // When BizID or BIZ_CATEGORY is missing the exception is
                                        // only logged, and the activity still opens with those
                                        // request fields unset.
                                        e.printStackTrace();
                                    }
                                    item.business_type = "1";
                                    item.action_type = "0";
                                    Intent intent = new Intent();
                                    intent.putExtra("item", item);
                                    intent.setClass(mContext, CtripWebArticleActivity.class);
                                    startActivity(intent);
                                }
                            });
                            text_num.setTextColor(ContextCompat.getColor(mContext, R.color.huangse_tishi));
                        } else {
                            if (json_z.getString("BOOK_STATUS").equals("50")) {
                                text_num.setText("未完成");
                                text_num.setTextColor(ContextCompat.getColor(mContext, R.color.huise));
                                text_num.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                            } else {
                                text_num.setText("待预定");
                                text_num.setTextColor(ContextCompat.getColor(mContext, R.color.huise));
                                text_num.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                            }
                        }

                        content.addView(view_js);

                    }
                }
                content.setVisibility(View.GONE);
                content_3.addView(view);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // CashList is an array of ClaimCurrency and PlanAmount pairs, each shown as one flat row
        // with no collapsing.
        try {

            // The title is set before the emptiness check, so it is set even when the section
            // stays hidden.
            JSONArray jsonArray = new JSONArray(item.CashList);
            ((TextView) main_view.findViewById(R.id.title_4)).setText("预支金额");

            if (jsonArray != null && jsonArray.length() > 0) {

                (CashList_view).setVisibility(View.VISIBLE);
            }
            // The coin icon comes from biz_coin keyed by the raw ClaimCurrency value, so USD
            // selects coin_usd.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_shenpi_coin, null);
                ((ImageView) view.findViewById(R.id.listitem_icon)).setBackgroundResource(biz_coin.get(json.get("ClaimCurrency")));
                TextView tv_1 = (TextView) view.findViewById(R.id.listitem_title);
                TextView tv_2 = (TextView) view.findViewById(R.id.listitem_num);
                tv_1.setText(json.getString("ClaimCurrency"));
                tv_2.setText(json.getString("PlanAmount"));
                content_4.addView(view);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the DS-coded variant of a travel or daily application: Remark text and departure
     * time in KaiList_view, then the same GroupList and CashList sections as chucai and a BookList
     * section whose groups use a BillList key and show no per-row status.
     */
    public void richeangkaizhi() {
        time1 = (TextView) main_view.findViewById(R.id.billKai_time_1);
        address1 = (TextView) main_view.findViewById(R.id.Kai_address_1);
        (main_view.findViewById(R.id.KaiList_view)).setVisibility(View.VISIBLE);
        // address1 and time1 point at the Kai fields here, unlike chucai, and the location text
        // comes from Remark.
        address1.setText(item.Remark);
        time1.setText(item.DepartureTimeStr);
        try {

            JSONArray jsonArray = new JSONArray(item.GroupList);
            if (jsonArray != null && jsonArray.length() > 0) {

                GroupList_view.setVisibility(View.VISIBLE);
            }
            // Only the section title differs from chucai's GroupList block; rows, toggles and
            // collapsing behave the same.
            title_1.setText("申请预算");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_shenpi_grouplist, null);
                final LinearLayout content = (LinearLayout) view.findViewById(R.id.content);
                final ImageView jiantou = (ImageView) view.findViewById(R.id.article_jiantou);
                view.findViewById(R.id.article_0).setOnClickListener(new OnClickListener() {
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
                TextView title = (TextView) view.findViewById(R.id.article_jiesuan_0);
                title.setText(json.getString("ClaimCurrency") + " " + json.getString("PlanAmount"));
                if (json.has("AmountList")) {
                    JSONArray json_array_2 = json.getJSONArray("AmountList");
                    for (int j = 0; j < json_array_2.length(); j++) {
                        JSONObject json_z = json_array_2.getJSONObject(j);
                        View view_js = LayoutInflater.from(mContext).inflate(R.layout.listitem_shenpi_coin, null);
                        TextView text_title = (TextView) view_js.findViewById(R.id.listitem_title);
                        TextView text_num = (TextView) view_js.findViewById(R.id.listitem_num);
                        ((ImageView) view_js.findViewById(R.id.listitem_icon)).setVisibility(View.GONE);
                        text_title.setText(json_z.getString("ExpenseItem"));
                        text_num.setText(json_z.getString("PlanAmount"));
                        content.addView(view_js);
                    }
                }
                content.setVisibility(View.GONE);
                content_1.addView(view);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {

            // Same parse and visibility rule as in chucai: the section shows only for a non-empty
            // array.
            JSONArray jsonArray = new JSONArray(item.BookList);
            title_3.setText("差旅活动预订");
            if (jsonArray != null && jsonArray.length() > 0) {

                BookList_view.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_shenpi_grouplist, null);
                final LinearLayout content = (LinearLayout) view.findViewById(R.id.content);
                final ImageView jiantou = (ImageView) view.findViewById(R.id.article_jiantou);
                view.findViewById(R.id.article_0).setOnClickListener(new OnClickListener() {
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
                TextView title = (TextView) view.findViewById(R.id.article_jiesuan_0);
                final ImageView mark = (ImageView) view.findViewById(R.id.article_chalv_mark);
                mark.setVisibility(View.VISIBLE);
                // This marker choice has no train branch: the two listed values get the hotel and
                // air drawables, and every other type gets the fallback.
                if (json.getString("BIZ_TYPE").equals("酒店")) {
                    mark.setBackgroundResource(R.drawable.shengpi_sm_hotel);
                } else if (json.getString("BIZ_TYPE").equals("机票")) {
                    mark.setBackgroundResource(R.drawable.shengpi_sm_plan);
                } else {
                    mark.setBackgroundResource(R.drawable.shengpi_sm_taxt);
                }
                title.setText(json.getString("BIZ_TYPE"));
                // Bookings are read from BillList, not BillBookList, and each row's amount text is
                // cleared, so these rows only display.
                if (json.has("BillList")) {
                    JSONArray json_array_2 = json.getJSONArray("BillList");
                    for (int j = 0; j < json_array_2.length(); j++) {
                        JSONObject json_z = json_array_2.getJSONObject(j);
                        View view_js = LayoutInflater.from(mContext).inflate(R.layout.listitem_shenpi_coin, null);
                        TextView text_title = (TextView) view_js.findViewById(R.id.listitem_title);
                        final TextView text_num = (TextView) view_js.findViewById(R.id.listitem_num);
                        ((ImageView) view_js.findViewById(R.id.listitem_icon)).setVisibility(View.GONE);
                        // The row title joins BIZ_CATEGORY, BIZ_USER_NAME and BIZ_BOOK_INFO with
                        // hyphens; a missing key throws and ends the whole BookList section.
                        text_title.setText(json_z.getString("BIZ_CATEGORY") + "-" + json_z.getString("BIZ_USER_NAME") + "-" + json_z.getString("BIZ_BOOK_INFO"));
                        text_num.setText("");
                        content.addView(view_js);
                    }
                }
                content.setVisibility(View.GONE);
                content_3.addView(view);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {

            JSONArray jsonArray = new JSONArray(item.CashList);
            ((TextView) main_view.findViewById(R.id.title_4)).setText("预支金额");

            if (jsonArray != null && jsonArray.length() > 0) {

                (CashList_view).setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_shenpi_coin, null);
                ((ImageView) view.findViewById(R.id.listitem_icon)).setBackgroundResource(biz_coin.get(json.get("ClaimCurrency")));
                TextView tv_1 = (TextView) view.findViewById(R.id.listitem_title);
                TextView tv_2 = (TextView) view.findViewById(R.id.listitem_num);
                tv_1.setText(json.getString("ClaimCurrency"));
                tv_2.setText(json.getString("PlanAmount"));
                content_4.addView(view);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders both cash types: AmountList rows into content_2, then, for a pre-cash application
     * with a pay date, the overdue block Chaoqi_view with a day count.
     */
    public void yuzhi() {
        try {

            JSONArray jsonArray = new JSONArray(item.AmountList);
            // The title depends on the exact type name; the back-cash type and any other name get
            // the repayment title.
            if (bitem.ApproveName.equals("T_PreCashApplyMst")) {
                ((TextView) main_view.findViewById(R.id.title_2)).setText("预支金额");
            } else {
                ((TextView) main_view.findViewById(R.id.title_2)).setText("还款金额");
            }
            // Same rule as the other list sections: the section shows only for a non-empty array.
            if (jsonArray != null && jsonArray.length() > 0) {

                AmountList_view.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_shenpi_coin, null);
                ((ImageView) view.findViewById(R.id.listitem_icon)).setBackgroundResource(biz_coin.get(json.get("ClaimCurrency")));
                TextView tv_1 = (TextView) view.findViewById(R.id.listitem_title);
                TextView tv_2 = (TextView) view.findViewById(R.id.listitem_num);
                tv_1.setText(json.getString("ClaimCurrency"));
                tv_2.setText(json.getString("PlanAmount"));
                content_2.addView(view);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The overdue block is hidden and the method returns when the pay date is blank or the
        // type is not T_PreCashApplyMst, which covers every back-cash application.
        if (item.FIPayDateStr.equals("") || !(bitem.ApproveName.equals("T_PreCashApplyMst"))) {
            Chaoqi_view.setVisibility(View.GONE);
            return;
        } else {
            Chaoqi_view.setVisibility(View.VISIBLE);
            // With a settle date, both dates are shown and the count is pay date minus settle
            // date; without one, the settle field is hidden and the count runs to the current
            // time.
            if (!item.FISettleDateStr.equals("")) {
                (main_view.findViewById(R.id.chaoqi_text_1_view)).setVisibility(View.VISIBLE);
                ((TextView) main_view.findViewById(R.id.chaoqi_text_2)).setText(item.FIPayDateStr);
                ((TextView) main_view.findViewById(R.id.chaoqi_text_3)).setText(item.FISettleDateStr);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date now;
                String sdate_0 = item.FIPayDateStr;
                String sdate_1 = item.FISettleDateStr;
                SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // Both strings must match yyyy-MM-dd HH:mm:ss; a ParseException is logged and
                    // the day field keeps its layout text.
                    now = sdfs.parse(sdate_1);
                    Date date = sdfs.parse(sdate_0);
                    // A pay date later than the settle date gives a positive count, an earlier one
                    // a negative count.
                    long l = date.getTime() - now.getTime();
                    // Division by 86,400,000 ms truncates toward zero: 45 days and 6 hours gives
                    // 45, and minus 1 day and 2 hours gives -1. This branch sets only the count,
                    // not the status text.
                    long day = l / (24 * 60 * 60 * 1000);
                    ((TextView) main_view.findViewById(R.id.chaoqi_text_4)).setText(day + "");
                    return;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                (main_view.findViewById(R.id.chaoqi_text_1_view)).setVisibility(View.VISIBLE);
                ((TextView) main_view.findViewById(R.id.chaoqi_text_2)).setText(item.FIPayDateStr);
                ((TextView) main_view.findViewById(R.id.chaoqi_text_3)).setText(item.FISettleDateStr);
                (main_view.findViewById(R.id.chaoqi_text_3)).setVisibility(View.GONE);
                // Without a settle date, the days are counted from the pay date to now, so a pay
                // date in the past gives a positive count that is checked against the thresholds.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String now;
                String sdate_0 = item.FIPayDateStr;
                // Formatting the current time and parsing it back drops its milliseconds, so both
                // dates are compared in whole seconds.
                now = sdf.format(new Date());
                SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date date = sdfs.parse(now);
                    Date date_2 = sdfs.parse(sdate_0);
                    long l = date.getTime() - date_2.getTime();
                    long day = l / (24 * 60 * 60 * 1000);
                    ((TextView) main_view.findViewById(R.id.chaoqi_text_4)).setText(day + "");
                    // The count sets the status text: below 30 is within term, 30 through 59
                    // exceeds the standard term, and 60 or more exceeds the maximum. For example
                    // 29 gives the first text, 30 and 59 the second, 60 the third.
                    if (day < 30) {
                        ((TextView) main_view.findViewById(R.id.chaoqi_text_1)).setText("未超期");
                    } else if (day > 30 && day < 60) {
                        ((TextView) main_view.findViewById(R.id.chaoqi_text_1)).setText("已超出标准期限");
                    } else if (day == 30) {
                        ((TextView) main_view.findViewById(R.id.chaoqi_text_1)).setText("已超出标准期限");
                    } else if (day > 60 || day == 60) {
                        ((TextView) main_view.findViewById(R.id.chaoqi_text_1)).setText("已超出最高期限");
                    }
                    return;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Renders an expense claim: makes the dimension block toggleable, shows trip fields unless
     * BizCD starts with DC, then builds GroupList expense groups with tappable line items into
     * content_1 and AmountList settlement rows into content_2, each in its own try.
     */
    public void baoxiao() {
        try {

            (main_view.findViewById(R.id.weidu_view)).setVisibility(View.VISIBLE);
            (main_view.findViewById(R.id.article_all_weidu)).setVisibility(View.VISIBLE);

            (main_view.findViewById(R.id.weidu_kaiguan)).setOnClickListener(new OnClickListener() {
                // Each tap looks up article_all_weidu again and flips it between VISIBLE and GONE.
                @Override
                public void onClick(View v) {
                    if ((main_view.findViewById(R.id.article_all_weidu)).getVisibility() == View.VISIBLE) {
                        (main_view.findViewById(R.id.article_all_weidu)).setVisibility(View.GONE);
                    } else {
                        (main_view.findViewById(R.id.article_all_weidu)).setVisibility(View.VISIBLE);
                    }
                }
            });

            // The start-time field shows DepartureTime, the end-time field shows the arrival time,
            // and the city field shows ArrivalSite.
            if (!(item.BizCD.startsWith("DC"))) {

                (main_view.findViewById(R.id.chucai_view)).setVisibility(View.VISIBLE);
                // Claims whose BizCD starts with DC skip this block, leaving chucai_view and these
                // four fields as the layout has them.
                time1_text.setText(item.DepartureTime);
                time2_text.setText(item.ArrivalTime);
                city.setText(item.ArrivalSite);
                zongjie.setText(item.ExpenseClaimReport);

            }
            System.out.println("-xxx-:" + item.BizCD);
            // In a claim, GroupList holds expense groups with ExpenseItem, ClaimCurrency,
            // ExpenseAmount and an optional BillList of line items.
            JSONArray jsonArray = new JSONArray(item.GroupList);
            if (jsonArray != null && jsonArray.length() > 0) {

                GroupList_view.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_shenpi_grouplist, null);
                final LinearLayout content = (LinearLayout) view.findViewById(R.id.content);
                final ImageView jiantou = (ImageView) view.findViewById(R.id.article_jiantou);

                view.findViewById(R.id.article_0).setOnClickListener(new OnClickListener() {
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
                TextView title = (TextView) view.findViewById(R.id.article_jiesuan_0);
                // The header is the expense item, a hyphen, then currency and formatted amount
                // with no space; item X in CNY reads "X-CNY" followed by whatever
                // DecimalFormatUtil returns for ExpenseAmount.
                title.setText(json.getString("ExpenseItem") + "-" + json.getString("ClaimCurrency") + DecimalFormatUtil.formatDecimal(json.getString("ExpenseAmount")));
                if (json.has("BillList")) {
                    JSONArray json_array = json.getJSONArray("BillList");
                    for (int j = 0; j < json_array.length(); j++) {
                        final JSONObject json_z = json_array.getJSONObject(j);
                        // Line items use the listitem_dbliushui_sp layout, and the whole row is
                        // clickable.
                        View view_js = LayoutInflater.from(mContext).inflate(R.layout.listitem_dbliushui_sp, null);
                        // A tap turns the line item into an FkbItem and opens
                        // KaizhiArticleActivity on the page and list position that match its
                        // BIZ_CATEGORY.
                        view_js.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // parseJsonFKB returns null when copying a field fails; the
                                    // BIZ_CATEGORY read below then throws into the catch at the
                                    // end, so the tap opens nothing.
                                    FkbItem fkbitem = parseJsonFKB(json_z.toString());
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, KaizhiArticleActivity.class);
                                    // page number and list position for each expense category
                                    int pageindex;
                                    int position;
                                    // FEE01 to FEE19 map to page n and position n-1; for example
                                    // FEE07 gives page 7 and position 6.
                                    if (fkbitem.BIZ_CATEGORY.equals("FEE01")) {
                                        pageindex = 1;
                                        position = 0;
                                    } else if (fkbitem.BIZ_CATEGORY.equals("FEE02")) {
                                        pageindex = 2;
                                        position = 1;
                                    } else if (fkbitem.BIZ_CATEGORY.equals("FEE03")) {
                                        pageindex = 3;
                                        position = 2;
                                    } else if (fkbitem.BIZ_CATEGORY.equals("FEE04")) {
                                        pageindex = 4;
                                        position = 3;
                                    } else if (fkbitem.BIZ_CATEGORY.equals("FEE05")) {
                                        pageindex = 5;
                                        position = 4;
                                    } else if (fkbitem.BIZ_CATEGORY.equals("FEE06")) {
                                        pageindex = 6;
                                        position = 5;
                                    } else if (fkbitem.BIZ_CATEGORY.equals("FEE07")) {
                                        pageindex = 7;
                                        position = 6;
                                    } else if (fkbitem.BIZ_CATEGORY.equals("FEE08")) {
                                        pageindex = 8;
                                        position = 7;
                                    } else if (fkbitem.BIZ_CATEGORY.equals("FEE09")) {
                                        pageindex = 9;
                                        position = 8;
                                    } else if (fkbitem.BIZ_CATEGORY.equals("FEE10")) {
                                        pageindex = 10;
                                        position = 9;
                                    } else if (fkbitem.BIZ_CATEGORY.equals("FEE11")) {
                                        pageindex = 11;
                                        position = 10;
                                    } else if (fkbitem.BIZ_CATEGORY.equals("FEE12")) {
                                        pageindex = 12;
                                        position = 11;
                                    } else if (fkbitem.BIZ_CATEGORY.equals("FEE13")) {
                                        pageindex = 13;
                                        position = 12;
                                    } else if (fkbitem.BIZ_CATEGORY.equals("FEE14")) {
                                        pageindex = 14;
                                        position = 13;
                                    } else if (fkbitem.BIZ_CATEGORY.equals("FEE15")) {
                                        pageindex = 15;
                                        position = 14;
                                    } else if (fkbitem.BIZ_CATEGORY.equals("FEE16")) {
                                        pageindex = 16;
                                        position = 15;
                                    } else if (fkbitem.BIZ_CATEGORY.equals("FEE17")) {
                                        pageindex = 17;
                                        position = 16;
                                    } else if (fkbitem.BIZ_CATEGORY.equals("FEE18")) {
                                        pageindex = 18;
                                        position = 17;
                                    } else if (fkbitem.BIZ_CATEGORY.equals("FEE19")) {
                                        pageindex = 19;
                                        position = 18;
                                    } else if (fkbitem.BIZ_CATEGORY.equals("FEE26")) {
                                        // After FEE19 the codes skip, but positions keep counting:
                                        // FEE26 is position 19, FEE29 is 20 and FEE33 is 21, the
                                        // same order as the entries in addBiz_icon.
                                        pageindex = 26;
                                        position = 19;
                                    } else if (fkbitem.BIZ_CATEGORY.equals("FEE29")) {
                                        pageindex = 29;
                                        position = 20;
                                    } else if (fkbitem.BIZ_CATEGORY.equals("FEE33")) {
                                        pageindex = 33;
                                        position = 21;
                                    } else if (fkbitem.BIZ_CATEGORY.equals("FEE00")) {
                                        pageindex = 0;
                                        position = 22;
                                    } else {
                                        // FEE00 and any unlisted category share page 0 and
                                        // position 22.
                                        pageindex = 0;
                                        position = 22;
                                    }
                                    // Page and position travel with type "s", typemark "shengpi",
                                    // the parsed item, and the line item's category display name
                                    // as the title.
                                    intent.putExtra("BUNDLE_KEY_PAGE", pageindex);
                                    intent.putExtra("position", position);
                                    intent.putExtra("type", "s");
                                    intent.putExtra("typemark", "shengpi");
                                    intent.putExtra("item", fkbitem);
                                    intent.putExtra("title", fkbitem.BIZ_CATEGORY_NAME);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        TextView title_z = (TextView) view_js.findViewById(R.id.listitem_title);
                        TextView des = (TextView) view_js.findViewById(R.id.listitem_des);
                        ImageView img = (ImageView) view_js.findViewById(R.id.listitem_icon);
                        // An unknown BIZ_CATEGORY falls back to the FEE00 icon, so
                        // setImageResource never receives a null lookup for a listed or unlisted
                        // code.
                        img.setImageResource(biz_icon.get(json_z.getString("BIZ_CATEGORY")) == null ? biz_icon.get("FEE00") : biz_icon.get(json_z.getString("BIZ_CATEGORY")));
                        try {
                            // getBoolean throws when OVER_STANDARD is missing or not boolean-like;
                            // the empty catch then leaves the marker at its layout default.
                            if (json_z.getBoolean("OVER_STANDARD")) {
                                view_js.findViewById(R.id.listitem_caobiao).setVisibility(View.VISIBLE);
                            } else {
                                view_js.findViewById(R.id.listitem_caobiao).setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                        }
                        // The row title is category name, hyphen, currency and formatted amount;
                        // the description line shows CREAT_TIME_STR.
                        title_z.setText(json_z.getString("BIZ_CATEGORY_NAME") + "-" + json_z.getString("ClaimCurrency") + DecimalFormatUtil.formatDecimal(json_z.getString("ExpenseAmount")));
                        des.setText(json_z.getString("CREAT_TIME_STR"));
                        (view_js.findViewById(R.id.listitem_tongbu_img)).setVisibility(View.GONE);
                        content.addView(view_js);
                    }
                }
                content.setVisibility(View.GONE);
                content_1.addView(view);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {

            // In a claim, AmountList is an array of per-currency settlement objects with Budget,
            // Actual, PrePaid and NeedPaid.
            JSONArray jsonArray = new JSONArray(item.AmountList);
            if (jsonArray != null && jsonArray.length() > 0) {

                (AmountList_view).setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                // Each currency gets a collapsible listitem_shenpi_jiesuan row whose header shows
                // currency, two spaces and the formatted NeedPaid, which also appears in the last
                // detail field.
                View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_shenpi_jiesuan, null);
                final View content = view.findViewById(R.id.content);
                final ImageView jiantou = (ImageView) view.findViewById(R.id.article_jiantou);
                view.findViewById(R.id.article_0).setOnClickListener(new OnClickListener() {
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
                TextView title = (TextView) view.findViewById(R.id.article_jiesuan_0);
                TextView yusuan = (TextView) view.findViewById(R.id.article_jiesuan_1);
                TextView shiji = (TextView) view.findViewById(R.id.article_jiesuan_2);
                TextView yuzhi = (TextView) view.findViewById(R.id.article_jiesuan_3);
                TextView jiagao = (TextView) view.findViewById(R.id.article_jiesuan_4);
                title.setText(json.getString("ClaimCurrency") + "  " + DecimalFormatUtil.formatDecimal(json.getString("NeedPaid")));
                yusuan.setText(DecimalFormatUtil.formatDecimal(json.getString("Budget")));
                shiji.setText(DecimalFormatUtil.formatDecimal(json.getString("Actual")));
                yuzhi.setText(DecimalFormatUtil.formatDecimal(json.getString("PrePaid")));
                jiagao.setText(DecimalFormatUtil.formatDecimal(json.getString("NeedPaid")));
                // The four amounts start hidden; tapping the header shows them.
                content.setVisibility(View.GONE);
                content_2.addView(view);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 23 entries: FEE01 to FEE19, then FEE26, FEE29, FEE33 and FEE00, whose icons continue the
     * numbering as bg_20 to bg_23, so icon number equals list position plus one. baoxiao uses
     * FEE00 as the fallback for any other code.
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
        biz_icon.put("FEE26", R.drawable.listitem_icon_bg_20);
        biz_icon.put("FEE29", R.drawable.listitem_icon_bg_21);
        biz_icon.put("FEE33", R.drawable.listitem_icon_bg_22);
        biz_icon.put("FEE00", R.drawable.listitem_icon_bg_23);
    }

    /**
     * 18 currency codes, each mapped to its coin drawable; get returns null for a code not listed.
     */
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

    /**
     * Shared Gson instance, used by chucai to map booking JSON onto TravelItem.
     */
    Gson mGson = new Gson();

    /**
     * Copies the known keys of one claim line item into a new FkbItem, reading each key only when
     * present, so absent keys keep FkbItem's default values.
     */
    public FkbItem parseJsonFKB(String des) throws JSONException {
        FkbItem item = new FkbItem();
        // A string that is not a JSON object makes this constructor throw JSONException to the
        // caller, before the inner try is reached.
        JSONObject json = new JSONObject(des);
        try {
            // des keeps the whole raw JSON text next to the copied fields.
            item.des = des;
            // Only ExpenseAmount is reformatted through DecimalFormatUtil; every other value is
            // copied as its JSON string.
            if (json.has("ExpenseAmount"))
                item.ExpenseAmount = DecimalFormatUtil.formatDecimal(json.getString("ExpenseAmount"));
            if (json.has("CREAT_TIME_STR"))
                item.CREAT_TIME_STR = (json.getString("CREAT_TIME_STR"));
            if (json.has("ExpenseAmountAvg"))
                item.ExpenseAmountAvg = (json.getString("ExpenseAmountAvg"));
            if (json.has("ClaimCurrency"))
                item.ClaimCurrency = (json.getString("ClaimCurrency"));
            if (json.has("Remark"))
                item.Remark = (json.getString("Remark"));
            if (json.has("BIZ_TYPE"))
                item.BIZ_TYPE = (json.getString("BIZ_TYPE"));
            if (json.has("BIZ_LOCATION"))
                item.BIZ_LOCATION = (json.getString("BIZ_LOCATION"));
            if (json.has("BIZ_LOCATION_DETAIL"))
                item.BIZ_LOCATION_DETAIL = (json.getString("BIZ_LOCATION_DETAIL"));
            if (json.has("STANDARD_EXPENSE"))
                item.STANDARD_EXPENSE = (json.getString("STANDARD_EXPENSE"));
            if (json.has("IncludingBreakfast"))
                item.IncludingBreakfast = (json.getString("IncludingBreakfast"));
            if (json.has("IS_INNER_EMPLOYEE"))
                item.IS_INNER_EMPLOYEE = (json.getString("IS_INNER_EMPLOYEE"));
            if (json.has("BIZ_CATEGORY"))
                item.BIZ_CATEGORY = (json.getString("BIZ_CATEGORY"));
            if (json.has("DETAIL_MOBILE_ID"))
                item.DETAIL_MOBILE_ID = (json.getString("DETAIL_MOBILE_ID"));
            if (json.has("BIZ_DATE_FROM_STR")) {
                item.BIZ_DATE_FROM_STR = (json.getString("BIZ_DATE_FROM_STR"));
            }
            if (json.has("BIZ_DATE"))
                item.BIZ_DATE = (json.getString("BIZ_DATE"));
            if (json.has("BIZ_DATE_TO_STR"))
                item.BIZ_DATE_TO_STR = (json.getString("BIZ_DATE_TO_STR"));
            if (json.has("BIZ_DATE_STR"))
                item.BIZ_DATE_STR = (json.getString("BIZ_DATE_STR"));
            if (json.has("BIZ_DATEBIZ_DATE_FROM_STR"))
                item.BIZ_DATEBIZ_DATE_FROM_STR = (json.getString("BIZ_DATEBIZ_DATE_FROM_STR"));
            if (json.has("BIZ_LOCATION_FROM"))
                item.BIZ_LOCATION_FROM = (json.getString("BIZ_LOCATION_FROM"));
            if (json.has("BIZ_LOCATION_TO"))
                item.BIZ_LOCATION_TO = (json.getString("BIZ_LOCATION_TO"));
            if (json.has("BIZ_NUMBER"))
                item.BIZ_NUMBER = (json.getString("BIZ_NUMBER"));
            if (json.has("DOC_PATHS"))
                item.DOC_PATHS = (json.getString("DOC_PATHS"));
            if (json.has("DOC_PATHS_SUB"))
                item.DOC_PATHS_SUB = (json.getString("DOC_PATHS_SUB"));
            if (json.has("BIZ_NUMS"))
                item.BIZ_NUMS = (json.getString("BIZ_NUMS"));
            if (json.has("BIZ_NUM"))
                item.BIZ_NUM = (json.getString("BIZ_NUM"));
            if (json.has("BIZ_NAME"))
                item.BIZ_NAME = (json.getString("BIZ_NAME"));
            if (json.has("BIZ_UNIT"))
                item.BIZ_UNIT = (json.getString("BIZ_UNIT"));
            if (json.has("BIZ_UNIT_PRICE"))
                item.BIZ_UNIT_PRICE = (json.getString("BIZ_UNIT_PRICE"));
            if (json.has("BIZ_Participants"))
                item.BIZ_Participants = (json.getString("BIZ_Participants"));
            if (json.has("BIZ_CostCenter"))
                item.BIZ_CostCenter = (json.getString("BIZ_CostCenter"));
            // BIZ_CostCenter and BIZ_COSTCENTER are distinct JSON keys and fill two distinct
            // fields.
            if (json.has("BIZ_COSTCENTER"))
                item.BIZ_COSTCENTER = (json.getString("BIZ_COSTCENTER"));
            if (json.has("BIZ_DATE_BEGIN_STR"))
                item.BIZ_DATE_BEGIN_STR = (json.getString("BIZ_DATE_BEGIN_STR"));
            if (json.has("BIZ_YEARS"))
                item.BIZ_YEARS = (json.getString("BIZ_YEARS"));
            if (json.has("BIZ_FIX_DESC"))
                item.BIZ_FIX_DESC = (json.getString("BIZ_FIX_DESC"));
            if (json.has("BIZ_FIX_USER"))
                item.BIZ_FIX_USER = (json.getString("BIZ_FIX_USER"));
            if (json.has("BIZ_SUPPLIER"))
                item.BIZ_SUPPLIER = (json.getString("BIZ_SUPPLIER"));
            if (json.has("BIZ_SUPPLIER_CONTACT"))
                item.BIZ_SUPPLIER_CONTACT = (json.getString("BIZ_SUPPLIER_CONTACT"));
            if (json.has("BIZ_DESC"))
                item.BIZ_DESC = (json.getString("BIZ_DESC"));
            if (json.has("BIZ_AGENCY"))
                item.BIZ_AGENCY = (json.getString("BIZ_AGENCY"));
            if (json.has("BIZ_RESULTS"))
                item.BIZ_RESULTS = (json.getString("BIZ_RESULTS"));
            if (json.has("BIZ_USER"))
                item.BIZ_USER = (json.getString("BIZ_USER"));
            if (json.has("BIZ_PAY_FROM_STR"))
                item.BIZ_PAY_FROM_STR = (json.getString("BIZ_PAY_FROM_STR"));
            if (json.has("BIZ_PAY_TO_STR"))
                item.BIZ_PAY_TO_STR = (json.getString("BIZ_PAY_TO_STR"));
            if (json.has("BIZ_STATUS"))
                item.BIZ_STATUS = (json.getString("BIZ_STATUS"));
            if (json.has("BIZ_PER_NUMS"))
                item.BIZ_PER_NUMS = (json.getString("BIZ_PER_NUMS"));
            if (json.has("BIZ_SUB_AMOUNT"))
                item.BIZ_SUB_AMOUNT = (json.getString("BIZ_SUB_AMOUNT"));
            if (json.has("BIZ_PARTICIPANT"))
                item.BIZ_PARTICIPANT = (json.getString("BIZ_PARTICIPANT"));
            if (json.has("BIZ_CONTENT"))
                item.BIZ_CONTENT = (json.getString("BIZ_CONTENT"));
            if (json.has("ACCOUNT_EMPLOYEE_CD"))
                item.ACCOUNT_EMPLOYEE_CD = (json.getString("ACCOUNT_EMPLOYEE_CD"));
            if (json.has("LOCAL_CODE"))
                item.LOCAL_CODE = (json.getString("LOCAL_CODE"));
            if (json.has("BankCard"))
                item.BankCard = (json.getString("BankCard"));
            if (json.has("ExpenseTimeStr"))
                item.ExpenseTimeStr = (json.getString("ExpenseTimeStr"));
            if (json.has("ExpenseSupplier"))
                item.ExpenseSupplier = (json.getString("ExpenseSupplier"));
            if (json.has("BIZ_FEE01"))
                item.BIZ_FEE01 = (json.getString("BIZ_FEE01"));
            if (json.has("BIZ_FEE02"))
                item.BIZ_FEE02 = (json.getString("BIZ_FEE02"));
            if (json.has("BIZ_FEE03"))
                item.BIZ_FEE03 = (json.getString("BIZ_FEE03"));
            if (json.has("BIZ_FEE04"))
                item.BIZ_FEE04 = (json.getString("BIZ_FEE04"));
            if (json.has("BIZ_FEE05"))
                item.BIZ_FEE05 = (json.getString("BIZ_FEE05"));
            if (json.has("BIZ_FEE06"))
                item.BIZ_FEE06 = (json.getString("BIZ_FEE06"));
            if (json.has("BIZ_FEE07"))
                item.BIZ_FEE07 = (json.getString("BIZ_FEE07"));
            if (json.has("BIZ_FEE08"))
                item.BIZ_FEE08 = (json.getString("BIZ_FEE08"));
            if (json.has("BIZ_EXPENSE_SUB"))
                item.BIZ_EXPENSE_SUB = (json.getString("BIZ_EXPENSE_SUB"));
            if (json.has("BIZ_CATEGORY_NAME"))
                item.BIZ_CATEGORY_NAME = (json.getString("BIZ_CATEGORY_NAME"));
            if (json.has("R_RECORD_STATUS"))
                item.R_RECORD_STATUS = (json.getString("R_RECORD_STATUS"));
        } catch (Exception e) {
            // Any failure while copying discards the partly filled item and returns null.
            return null;
        }
        return item;


    }
}
