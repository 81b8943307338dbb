/*
 * Shows the bill-approval screen as a list with two tabs: pending bills, and approved bills
 * grouped into month-by-type summary rows. Three pieces of state decide what is shown: statusType
 * ("0" pending, "1" approved), searchMode, and searchModel, the filter set by the search screen or
 * by tapping a summary row. onRefresh and loadMore call requestData, which asks the presenter for
 * either a page of bills (loadList) or a summary date window (loadSummary). reFlush and
 * onDataLoaded read the result back through getDataFromNet, which picks presenter.getData or
 * getSummaryData under the same mode test. getItemView uses that test again to pick the row
 * layout, and onItemClick either turns a summary row into a month filter or opens the bill's
 * detail screen.
 */
package com.minetia.approve.todolist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.prefs.PrefsUtil;
import com.minetia.approve.model.SearchModel;
import com.minetia.approve.view.XCFlowLayout;
import com.minetia.artivleactivity.ArticleListContract;
import com.minetia.artivleactivity.BaseListFragment;
import com.minetia.bean.TodoItem;
import com.minetia.image.LruImageCache;
import com.minetia.main.kaizhiliusui.KaizhiArticleActivity;
import com.minetia.shunyu.R;
import com.minetia.util.DateNumberUtil;
import com.tellevan.app.ShareApplication;
import com.tellevan.entity.Data;
import com.tellevan.entity.Entity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;

/**
 * 单据审批列表。
 * <p>
 * 分“待审批”和“已审批”两个标签页，已审批页按月汇总显示，
 * 点击汇总项后按该月及类型筛选单据。
 */
@SuppressLint("ResourceAsColor")
public class ApproveListFragment extends BaseListFragment
        implements OnClickListener, TodoListContract.Presenter {

    /**
     * Tab decoration images; the two tab click handlers swap these between their highlighted and
     * normal drawables.
     */
    private ImageView pendingMarkYes;
    private ImageView pendingMarkNo;
    private TextView pendingTab;
    private TextView approvedTab;

    /**
     * Source of list data and target of every load request; assigned only through setPresenter, so
     * it must be set before requestData or getDataFromNet runs.
     */
    private TodoListContract.View2 presenter;
    /**
     * Created in findView and used by bindApproveItem for submitter photos, so findView must run
     * before any bill row is bound.
     */
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private ImageView pendingIndicator, approvedIndicator;

    /**
     * 列表标签。
     */
    private XCFlowLayout flowLayout;

    /**
     * 非列表标签模式显示的标题。
     */
    private View titleView;
    private View backView;


    /**
     * Read when the fragment is constructed, so ShareApplication.instance must already exist at
     * that point.
     */
    private String[] titleArray = ShareApplication.instance.getResources().getStringArray(R.array.title_list);
    private int[] iconBackgrounds = new int[]{
            R.drawable.listitem_icon_bg_1,
            R.drawable.listitem_icon_bg_2,
            R.drawable.listitem_icon_bg_3,
            R.drawable.listitem_icon_bg_4,
            R.drawable.listitem_icon_bg_5,
            R.drawable.listitem_icon_bg_6,
            R.drawable.listitem_icon_bg_7,
            R.drawable.listitem_icon_bg_8,
            R.drawable.listitem_icon_bg_9,
            R.drawable.listitem_icon_bg_10,
            R.drawable.listitem_icon_bg_11,
            R.drawable.listitem_icon_bg_12,
            R.drawable.listitem_icon_bg_13,
            R.drawable.listitem_icon_bg_14,
            R.drawable.listitem_icon_bg_15,
            R.drawable.listitem_icon_bg_16,
            R.drawable.listitem_icon_bg_17,
            R.drawable.listitem_icon_bg_18,
            R.drawable.listitem_icon_bg_19,
            R.drawable.listitem_icon_bg_20,
            R.drawable.listitem_icon_bg_21,
            R.drawable.listitem_icon_bg_22,
            R.drawable.listitem_icon_bg_23
    };

    private String[] feeCodes = {
            "FEE01",
            "FEE02",
            "FEE03",
            "FEE04",
            "FEE05",
            "FEE06",
            "FEE07",
            "FEE08",
            "FEE09",
            "FEE10",
            "FEE11",
            "FEE12",
            "FEE13",
            "FEE14",
            "FEE15",
            "FEE16",
            "FEE17",
            "FEE18",
            "FEE19",
            "FEE26",
            "FEE29",
            "FEE33",
            "FEE00"
    };
    TextView timeText;
    private HashMap<String, String> extraMap = new HashMap<>();
    private int flag = 0;
    /**
     * Selected tab, "0" for pending and "1" for approved; with searchMode false it decides between
     * bill rows and summary rows in getDataFromNet, getItemView, onItemClick and requestData.
     */
    private String statusType = "0";
    /**
     * Active filter, non-null only while searching; set from the search screen result or by
     * filterByMonth and cleared by the back button. requestData and onDataLoaded test this field
     * rather than searchMode.
     */
    private SearchModel searchModel;
    /**
     * True while a filter is shown; it makes the back view visible and switches the approved tab
     * from summary rows to bill rows.
     */
    private boolean searchMode = false;
    /**
     * Position given to the last openApproveDetail call, -1 until a bill is opened;
     * onActivityResult reads the adapter at one less than this value.
     */
    private int clickedPosition = -1;
    protected String todayStr = "2015年1月1日";

    /**
     * Hands this fragment to a new presenter implementation; the presenter field itself is not
     * assigned here, only through setPresenter.
     */
    public ApproveListFragment() {
        new TodoListPresenterImpl(this);
    }

    /**
     * Factory that calls initType with the function id and label before returning; the third
     * argument is always "x".
     */
    public static ArticleListContract<TodoItem> create(String funId, String label) {
        ApproveListFragment fragment = new ApproveListFragment();
        fragment.initType(funId, label, "x");
        return fragment;
    }

    /**
     * Replaces the title with filter chips: one white-text TextView per comma-separated entry,
     * each with 10 px padding and 10 px margins on every side. Null or empty labels leave the flow
     * layout visible but empty while the title stays hidden; resetLabels undoes all of this.
     */
    private void showLabels(String labels) {
        flowLayout.removeAllViews();
        titleView.setVisibility(View.GONE);
        flowLayout.setVisibility(View.VISIBLE);
        MarginLayoutParams lp = new MarginLayoutParams(
                MarginLayoutParams.WRAP_CONTENT,
                MarginLayoutParams.WRAP_CONTENT);
        lp.leftMargin = 10;
        lp.rightMargin = 10;
        lp.topMargin = 10;
        lp.bottomMargin = 10;
        if (!TextUtils.isEmpty(labels)) {
            String[] split = labels.split(",");
            if (split != null) {
                for (int i = 0; i < split.length; i++) {
                    String str = split[i];
                    TextView view = new TextView(mContext);
                    view.setPadding(10, 10, 10, 10);
                    view.setText(str);
                    view.setTextColor(Color.WHITE);
                    view.setBackgroundResource(R.drawable.approve_search_pressed);
                    flowLayout.addView(view, lp);
                }
            }
        }
    }

    /**
     * Binds one bill row for pending, search and month-filter lists. Because the same list can
     * also show summary rows, a recycled view without listitem_tongbu_img is not reused and a
     * fresh listitem_dbliushui_sp row is inflated instead.
     */
    private View bindApproveItem(View convertView, TodoItem data, int position) {
        if (convertView == null
                || convertView.findViewById(R.id.listitem_tongbu_img) == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.listitem_dbliushui_sp, null);
        }
        TextView textBillMonth = (TextView) convertView
                .findViewById(R.id.billMonth);
        TextView textBillTitle = (TextView) convertView
                .findViewById(R.id.listitem_title);
        TextView textBillReason = (TextView) convertView
                .findViewById(R.id.listitem_des);
        ImageView imageViewPhoto = (ImageView) convertView
                .findViewById(R.id.listitem_icon);
        ImageView imageTongBu = (ImageView) convertView
                .findViewById(R.id.listitem_tongbu_img);
        convertView.findViewById(R.id.listitem_tongbu_img).setVisibility(View.GONE);
        // Description line is the creation date string, two spaces, then the claim reason.
        String date = data.CreatDateStr
                + "  "
                + data.ExpenseClaimReason;
        textBillReason.setText(date);
        // Both this row's and the previous row's creation dates are read with this year-month-day,
        // 24-hour pattern.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        int month1 = DateNumberUtil.toMonthIndex(data.CreatDateStr, sd);
        int month2 = 0;
        // Row 0 has no previous row, so month2 stays 0 and the header is forced on by the position
        // == 0 test below.
        if (0 < position) {
            TodoItem lastData = (TodoItem) mlistAdapter.getItem(position - 1);
            month2 = DateNumberUtil.toMonthIndex(lastData.CreatDateStr, sd);
        }

        if (ShareApplication.debug) {
            Log.d("month", "month1: " + month1);
            Log.d("month", "month2: " + month2);
        }
        // The month header shows only where the month changes: if rows 0, 1 and 2 give month
        // indexes 3, 3 and 2, it is visible on rows 0 and 2 and hidden on row 1. Only adjacent
        // rows are compared, so grouping depends on the order the adapter holds.
        if (position == 0 || month1 != month2) {
            textBillMonth.setVisibility(View.VISIBLE);
            textBillMonth.setText(DateNumberUtil.getMonth(data.CreatDateStr) + "月");
        } else {
            textBillMonth.setVisibility(View.GONE);
        }
        // The bill type label comes from the ApproveName prefix and is followed by the submitter's
        // name; any prefix not listed falls through to the travel-expense reimbursement label.
        if (data.ApproveName.startsWith("T_TravelApplyMst")) {
            textBillTitle.setText("出差申请单-" + data.SubmitorName);
        } else if (data.ApproveName.startsWith("T_PreCashApplyMst")) {
            textBillTitle.setText("现金预支单-" + data.SubmitorName);
        } else if (data.ApproveName.startsWith("T_BackCashApplyMst")) {
            textBillTitle.setText("预支还款单-" + data.SubmitorName);
        } else if (data.ApproveName.startsWith("T_DailyApplyMst")) {
            textBillTitle.setText("日常开支申请单-" + data.SubmitorName);
        } else if (data.ApproveName.startsWith("T_DailyExpenseApplyMst")) {
            textBillTitle.setText("日常费用报销单-" + data.SubmitorName);
        } else if (data.ApproveName.startsWith("PurPayApplyForCotr")) {
            textBillTitle.setText("资本开支-" + data.SubmitorName);
        } else if (data.ApproveName.startsWith("PurPayApplyForSpor")) {
            textBillTitle.setText("采购支付-" + data.SubmitorName);
        } else {
            textBillTitle.setText("出差费用报销单-" + data.SubmitorName);
        }

        TextView textBillTypeTag = (TextView) convertView.findViewById(R.id.listitem_code);
        textBillTypeTag.setText(data.BizCD);
        // Shows use_icon_img while the photo loads and if loading fails; the URL is the stored
        // usermyurl preference, a slash and SubmitorPhoto, decoded at most 200 by 200.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(
                imageViewPhoto,
                R.drawable.use_icon_img,
                R.drawable.use_icon_img);
        imageLoader.get(PrefsUtil.getString("usermyurl")
                        + "/"
                        + data.SubmitorPhoto,
                listener,
                200,
                200);
        return convertView;
    }

    /**
     * Handles pages after the first; page 0 is handed to the base RefreshTask instead. A non-empty
     * later page replaces mData and goes to onDataLoadComplete with false, an empty one sends
     * message 1002 in bill-list mode and nothing in summary mode. isloading is cleared on this
     * path only, since the page-0 branch returns before it.
     */
    @Override
    public void onDataLoaded() {
        if (mPage == 0) {
            new BaseListFragment.RefreshTask().execute(new String[]{"refulsh"});
            return;
        }
        Data data = getDataFromNet(mUrltype, mOldtype, mPage, mLength, false, mParttype);
        if (data != null && data.list != null && data.list.size() > 0) {
            mData = data;
            onDataLoadComplete(mData, false);
        } else if (TextUtils.equals(statusType, "0") || searchModel != null) {
            mHandler.sendEmptyMessage(1002);
        }
        isloading = false;
    }

    @Override
    public void addListener() {
        super.addListener();
        // Replaces the field's initial text with the current date as year.month.day.
        todayStr = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
        View rightIcon = mMain_layout.findViewById(R.id.title_btn_right);
        // The jiyibi view is hidden here and gets no click listener in this method.
        mMain_layout.findViewById(R.id.main_part2_jiyibi).setVisibility(View.GONE);
        rightIcon.setOnClickListener(this);
        TextView title = (TextView) mMain_layout.findViewById(R.id.title_title);
        title.setText("单据审批");
        timeText = (TextView) mMain_layout.findViewById(R.id.title_time);
        pendingTab = (TextView) mMain_layout.findViewById(R.id.title_item_1);
        pendingTab.setText("待审批");
        approvedTab = (TextView) mMain_layout.findViewById(R.id.title_item_2);
        approvedTab.setText("已审批");
        mMain_layout.findViewById(R.id.title_mark_view_1).setOnClickListener(this);
        mMain_layout.findViewById(R.id.title_mark_view_2).setOnClickListener(this);
        backView = mMain_layout.findViewById(R.id.title_back);
        backView.setOnClickListener(this);
        // Starts from the first page; onRefresh resets this again before each reload.
        mPage = 0;

        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // 两秒后仍无数据则重新初始化
                if (mData == null || mData.list.size() == 0) {
                    initData();
                }
            }
        }, 2000);
        timeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public boolean dealClick(Entity data, int position) {
        return onItemClick((TodoItem) data, position);
    }

    @Override
    public void findView() {
        super.findView();
        // A new queue and memory cache are built each time views are found, feeding the image
        // loader that bindApproveItem uses.
        requestQueue = Volley.newRequestQueue(getActivity());
        imageLoader = new ImageLoader(requestQueue, new LruImageCache());
        pendingMarkYes = (ImageView) mMain_layout
                .findViewById(R.id.title_mark_yes);
        pendingMarkNo = (ImageView) mMain_layout
                .findViewById(R.id.title_mark_no);
        pendingIndicator = (ImageView) mMain_layout
                .findViewById(R.id.title_mark_1);
        approvedIndicator = (ImageView) mMain_layout
                .findViewById(R.id.title_mark_2);
        flowLayout = (XCFlowLayout) mMain_layout.findViewById(R.id.flowLayout);
        titleView = mMain_layout.findViewById(R.id.title_view);
    }

    /**
     * Always returns null, so this list offers no database copy of its data.
     */
    @Override
    public Data getDataFromDB(String mUrltype, int mOldtype,
                                        int page, String mParttype) {
        return null;
    }

    /**
     * Ignores its arguments and returns whatever the presenter currently holds: bill rows on the
     * pending tab or in search mode, summary rows otherwise. It must use the same test as
     * getItemView, or rows would be bound with the wrong layout.
     */
    @Override
    public Data getDataFromNet(String mUrltype, String mOldtype, int page, int length, boolean first, String partType) {
        if (TextUtils.equals(statusType, "0") || searchMode) {
            return presenter.getData();
        }

        return presenter.getSummaryData();
    }

    @Override
    public View getListItemview(View view, Entity data, int position) {
        return getItemView(view, (TodoItem) data, position);
    }

    @Override
    public View getListItemview(View convertView, Object data, int position) {
        TodoItem item = (TodoItem) data;
        return getItemView(convertView, item, position);
    }

    /**
     * Pending tab or searchMode gives bill rows; the approved tab without a filter gives summary
     * rows.
     */
    public View getItemView(View convertView, TodoItem data, int position) {
        if (TextUtils.equals(statusType, "0") || searchMode) {
            return bindApproveItem(convertView, data, position);
        }

        return bindSummaryItem(convertView, data, position);
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * 加载更多。
     */
    @Override
    public void loadMore() {
        // Advances the page and requests it; in summary mode mPage also moves the date window
        // computed in requestData.
        mPage++;
        String mOldtype = null;
        mOldtype = this.mOldtype;
        requestData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs once the host activity exists.
        onRefresh();
    }

    /**
     * Two results reload the list: a search result (request 2005 with RESULT_OK) and the detail
     * screen returning 902 for request 2006. Any other result returns without reloading.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 2005) {
            // Builds the filter from the search screen's extras; bizStatus defaults to 1, the same
            // status requestData uses for the pending tab.
            searchModel = new SearchModel();
            searchModel.setBizType(data.getStringExtra("bizType"));
            searchModel.setStatus(data.getIntExtra("bizStatus", 1));
            searchModel.setStartTime(data.getStringExtra("startTime"));
            searchModel.setEndTime(data.getStringExtra("endTime"));
            searchModel.setRemark(data.getStringExtra("remark"));
            searchMode = true;
            // The chip text is read from the extra key spelled "lables".
            showLabels(data.getStringExtra("lables"));
        } else if (resultCode == 902 && requestCode == 2006) {
            // Marks the opened bill approved locally before the reload, treating the clicked
            // position as one ahead of the adapter index. A position outside the checked range
            // skips both the mark and the refresh.
            if (clickedPosition < 0 || clickedPosition > mlistAdapter.getCount())
                return;
            TodoItem item = (TodoItem) mlistAdapter.getItem(clickedPosition - 1);
            item.R_RECORD_STATUS = "1";
        } else {
            return;
        }

        onRefresh();
    }

    /**
     * Only the two cases that break out of the switch open another screen; the tab and back cases
     * return after handling, so startActivityForResult is reached only with an intent and request
     * code set.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        int code;
        switch (v.getId()) {
            // Opens KaizhiArticleActivity at page 103 under request code 901, a code
            // onActivityResult does not handle.
            case R.id.main_part2_jiyibi:
                intent = new Intent();
                intent.setClass(mContext, KaizhiArticleActivity.class);
                intent.putExtra("BUNDLE_KEY_PAGE", 103);
                intent.putExtra("position", 103);
                intent.putExtra("type", mParttype);
                intent.putExtra("typemark", "kaizhi");
                code = 901;
                break;
            // Search screen; its result comes back to onActivityResult under 2005.
            case R.id.title_btn_right:
                intent = new Intent();
                intent.setClass(mContext, ApproveSearchActivity.class);
                code = 2005;
                break;
            // Pending tab: restyles both tabs, sets statusType to "0", empties the current rows
            // and notifies the adapter so the list clears at once, then reloads from page 0.
            // searchMode is left as it is, so an active filter still decides the query.
            case R.id.title_mark_view_1:
                pendingTab.setTextColor(getResources().getColor(R.color.banner_color));
                approvedTab.setTextColor(getResources().getColor(R.color.huise));
                pendingIndicator.setBackgroundColor(getResources().getColor(R.color.banner_color));
                approvedIndicator.setBackgroundColor(getResources().getColor(R.color.huise_e1));
                pendingMarkYes.setBackgroundResource(R.drawable.second_list_btn_yes_h);
                pendingMarkNo.setBackgroundResource(R.drawable.second_list_btn_no_n);
                statusType = "0";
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
                return;
            // Approved tab: same steps with statusType "1"; without a filter this switches the
            // list to monthly summary rows and their layout.
            case R.id.title_mark_view_2:
                pendingTab.setTextColor(getResources().getColor(R.color.huise));
                approvedTab.setTextColor(getResources().getColor(R.color.banner_color));
                pendingIndicator.setBackgroundColor(getResources().getColor(R.color.huise_e1));
                approvedIndicator.setBackgroundColor(getResources().getColor(R.color.banner_color));
                pendingMarkYes.setBackgroundResource(R.drawable.second_list_btn_yes_n);
                pendingMarkNo.setBackgroundResource(R.drawable.second_list_btn_no_h);
                statusType = "1";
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
                return;
            // Back leaves search mode first, clearing both the flag and the filter so the current
            // tab's normal list returns; only when no search is active does it close the activity.
            case R.id.title_back:
                if (searchMode) {
                    searchMode = false;
                    searchModel = null;
                    onRefresh();
                    resetLabels();
                } else {
                    getActivity().finish();
                }
                return;
            default:
                return;
        }

        startActivityForResult(intent, code);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set before super.onCreateView so the value is in place when the base method runs.
        layout_id = R.layout.chalv_loadmoresinglerlist;
        View v = super.onCreateView(inflater, container, savedInstanceState);
        return v;
    }

    /**
     * Reloads from the first page; backView must already be found in addListener because its
     * visibility is updated first.
     */
    @Override
    public void onRefresh() {
        updateBackVisibility();
        mPage = 0;
        requestData();
    }

    /**
     * The back arrow appears only during a search, where it exits the search instead of closing
     * the screen.
     */
    private void updateBackVisibility() {
        backView.setVisibility(searchMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Loads page 0 as the whole list. mOldtype is copied before the fetch and compared after it,
     * and the result is dropped if the type changed meanwhile. A non-empty result goes to fillHead
     * and onDataLoadComplete with true; an empty or null result sends message 15, and only the
     * empty case replaces mData.
     */
    @Override
    public void reFlush() {
        String mOldtype = null;
        mOldtype = this.mOldtype;

        try {
            mPage = 0;
            isloading = true;
            Data data = getDataFromNet(mUrltype, this.mOldtype,
                    mPage, mLength, true, mParttype);
            if (!this.mOldtype.equals(mOldtype)) {
                return;
            }
            if (data != null && data.list != null && data.list.size() > 0) {
                mData = data;
                fillHead();
                onDataLoadComplete(data, true);
            } else if (data != null && data.list != null
                    && data.list.size() == 0) {
                mData = data;
                mHandler.sendEmptyMessage(15);
            } else {
                mHandler.sendEmptyMessage(15);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            // JSON failures send 1007: messages about a value that cannot be converted or about
            // end of input are replaced by the data_type_error string, others pass their raw text.
            // Any other exception sends 1004 with no text.
            if (e instanceof JSONException) {
                message.what = 1007;

                if (e.getMessage() != null
                        && ((e.getMessage().indexOf("cannot be converted") != -1) || e
                        .getMessage().indexOf("End of input") != -1)) {
                    message.obj = mContext.getResources().getString(
                            R.string.data_type_error);
                } else {
                    message.obj = e.getMessage();
                }

                mHandler.sendMessage(message);
            } else {
                message.what = 1004;
                mHandler.sendMessage(message);
            }
        } finally {
            // Cleared even when the fetch throws or the result is dropped.
            isloading = false;
        }
    }

    @Override
    public void resumeAction() {
    }

    /**
     * Reverses showLabels: title back, chips hidden and removed.
     */
    private void resetLabels() {
        titleView.setVisibility(View.VISIBLE);
        flowLayout.setVisibility(View.GONE);
        flowLayout.removeAllViews();
    }

    /**
     * The only place the presenter field is assigned.
     */
    public void setPresenter(TodoListContract.View2 presenter) {
        this.presenter = presenter;
    }

    /**
     * 汇总项按月筛选，单据项打开详情。
     */
    public boolean onItemClick(TodoItem item, int position) {
        // Summary rows appear only on the approved tab outside search mode, so only there does a
        // tap become a month filter; every other tap opens the bill.
        if (!TextUtils.equals(statusType, "0") && !searchMode) {
            return filterByMonth(item, position);
        }

        return openApproveDetail(item, position);
    }

    /**
     * Turns a summary row into a search: type from BizTypeCD, status 2 (the status requestData
     * uses for the approved tab), and a range from the first of YearMonth to the first of the next
     * month. The chips instead show the first to the last day of the month, the last day taken
     * from getMaxDayOfMonth.
     */
    private boolean filterByMonth(TodoItem item, int position) {
        searchMode = true;
        searchModel = new SearchModel();
        searchModel.setBizType(item.BizTypeCD);
        searchModel.setStatus(2);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        Date date = null;
        try {
            // YearMonth must parse as year-month; a parse failure is only printed.
            date = sdf.parse(item.YearMonth);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding one to MONTH relies on the lenient Calendar rolling over: a YearMonth in month 12
        // gives monthAfter in month 01 of the following year.
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
        String monthAfter = sdf.format(calendar.getTime());

        String firstDay = item.YearMonth + "-01";
        String days = DateNumberUtil.getMaxDayOfMonth(item.YearMonth, "yyyy-MM");
        String lastDay = item.YearMonth + "-" + days;
        searchModel.setStartTime(item.YearMonth + "-01");
        // The end bound is the first day of the following month, not the last day of this one.
        searchModel.setEndTime(monthAfter + "-01");
        String element1 = item.BizType;
        String element2 = "已审批";
        String element3 = firstDay + " - " + lastDay;
        String headers = element1 + "," + element2 + "," + element3;
        showLabels(headers);
        // searchMode is now true, so the refresh loads bill rows and shows the back arrow.
        onRefresh();
        return true;
    }

    /**
     * Like bindApproveItem, reuses a recycled view only if it has this layout's summaryType view,
     * and shows the YearMonth header only when the month index differs from the previous row's.
     */
    private View bindSummaryItem(View convertView, TodoItem data, int position) {
        if (convertView == null
                || convertView.findViewById(R.id.summaryType) == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_todolist_summary, null);
        }
        TextView textMonth = (TextView) convertView.findViewById(R.id.summaryMonth);
        TextView textType = (TextView) convertView.findViewById(R.id.summaryType);
        TextView textCount = (TextView) convertView.findViewById(R.id.summaryCount);
        TextView textAmount = (TextView) convertView.findViewById(R.id.summaryAmount);

        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        int month1 = DateNumberUtil.toMonthIndex(data.YearMonth, sd);
        int month2 = 0;
        if (0 < position) {
            TodoItem lastData = (TodoItem) mlistAdapter.getItem(position - 1);
            month2 = DateNumberUtil.toMonthIndex(lastData.YearMonth, sd);
        }
        if (ShareApplication.debug) {
            Log.d("month", "month1: " + month1);
            Log.d("month", "month2: " + month2);
        }

        if (position == 0 || month1 != month2) {
            textMonth.setVisibility(View.VISIBLE);
            textMonth.setText(data.YearMonth);
        } else {
            textMonth.setVisibility(View.GONE);
        }
        textType.setText(data.BizType);
        // Count is shown as a total number of sheets and Amount as a total budget after a currency
        // sign.
        String count = "合计： " + data.Count + "张";
        textCount.setText(count);
        String budget = "合计预算： ￥" + data.Amount;
        textAmount.setText(budget);
        return convertView;
    }

    /**
     * Turns the current mode into a presenter request. Bill lists use 1-based pages (mPage + 1)
     * and, without a filter, status 1 for pending or 2 for approved, type ALL, and a range from a
     * fixed earliest date string to today. Summaries are paged by date windows instead.
     */
    private void requestData() {
        if (TextUtils.equals(statusType, "0") || searchModel != null) {
            mFooter_limit = 20;
            int status = searchModel == null
                    ? TextUtils.equals(statusType, "0")
                    ? 1
                    : 2
                    : searchModel.getStatus();
            String type = searchModel == null ? "ALL" : searchModel.getBizType();
            String startTime = searchModel == null ? "0001年01月01日" : searchModel.getStartTime();
            String endTime = searchModel == null ? DateNumberUtil.getCurrentDate() : searchModel.getEndTime();
            String remark = searchModel == null ? "" : searchModel.getRemark();
            presenter.loadList(mPage + 1, status, type, startTime, endTime, remark);
        } else {
            mFooter_limit = 0;
            // Page 0 spans 180 days ago to today; page n after that spans 60n + 181 to 60(n - 1) +
            // 181 days ago. Page 1 is 241 to 181 days ago and page 2 is 301 to 241, so each later
            // page reaches 60 days further back.
            int previousDays = mPage == 0 ? 180 : 60 * mPage + 181;
            String startDate = DateNumberUtil.getDateDaysAgo(previousDays);
            String endDate = mPage == 0
                    ? DateNumberUtil.getCurrentDate()
                    : DateNumberUtil.getDateDaysAgo(60 * (mPage - 1) + 181);
            presenter.loadSummary(startDate, endDate);
        }
    }

    private boolean openApproveDetail(TodoItem data, int position) {
        clickedPosition = position;
        // intent指向
        Intent intent = new Intent();
        intent.setClass(mContext, KaizhiArticleActivity.class);
        intent.putExtra("BUNDLE_KEY_PAGE", 106);
        intent.putExtra("type", mParttype);
        intent.putExtra("typemark", "shengpi");

        intent.putExtra("item", data);
        intent.putExtra("biz_type", data.ApproveName);

        // 标题设置
        String title;
        // The title is the bill type plus approved or not approved, chosen by R_RECORD_STATUS
        // being "1". The capital-expenditure and purchase-payment branches put 157 and 158 under
        // BUNDLE_KEY_PAGE, replacing the 106 set earlier.
        if (data.ApproveName.startsWith("T_TravelApplyMst")) {
            title = data.R_RECORD_STATUS.equals("1") ? "出差申请-已审批"
                    : "出差申请-未审批";
        } else if (data.ApproveName.startsWith("T_PreCashApplyMst")) {
            title = data.R_RECORD_STATUS.equals("1") ? "现金预支单-已审批"
                    : "现金预支单-未审批";
        } else if (data.ApproveName.startsWith("T_BackCashApplyMst")) {
            title = data.R_RECORD_STATUS.equals("1") ? "预支还款单-已审批"
                    : "预支还款单-未审批";
        } else if (data.ApproveName.startsWith("T_DailyApplyMst")) {
            title = data.R_RECORD_STATUS.equals("1") ? "日常开支申请单-已审批"
                    : "日常开支申请单-未审批";
        } else if (data.ApproveName.startsWith("T_DailyExpenseApplyMst")) {
            title = data.R_RECORD_STATUS.equals("1") ? "日常费用报销-已审批"
                    : "日常费用报销-未审批";
        } else if (data.ApproveName.startsWith("PurPayApplyForCotr")) {
            title = data.R_RECORD_STATUS.equals("1") ? "资本开支申请单-已审批"
                    : "资本开支申请单-未审批";
            intent.putExtra("BUNDLE_KEY_PAGE", 157);
        } else if (data.ApproveName.startsWith("PurPayApplyForSpor")) {
            title = data.R_RECORD_STATUS.equals("1") ? "采购支付申请单-已审批"
                    : "采购支付申请单-未审批";
            intent.putExtra("BUNDLE_KEY_PAGE", 158);
        } else {
            title = data.R_RECORD_STATUS.startsWith("1") ? "出差费用报销单-已审批"
                    : "出差费用报销单-未审批";
        }

        intent.putExtra("title", title);
        startActivityForResult(intent, 2006);
        return true;
    }
}
