/*
 * Shows a server-loaded list of bills and lets the user pick exactly one to hand back to the
 * calling activity. In onCreateView, readArguments seeds the selection from a "sitem" argument
 * list before the base list is built. Checking a row's box, or clicking the row (dealClick to
 * selectItem), replaces the selection held in selectedMap and selectedIdMap. getListItemview then
 * redraws every row's check state from selectedIdMap. The send button returns the chosen item with
 * result code 11, and the rows themselves come from getDataFromNet, which posts credentials and
 * paging and parses the reply.
 */
package com.minetia.main.yewudanju;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.prefs.PrefsUtil;
import com.minetia.artivleactivity.ArticleListContract;
import com.minetia.artivleactivity.BaseListFragment;
import com.minetia.bean.DanJuItem;
import com.minetia.main.kaizhiliusui.KaizhiArticleActivity;
import com.minetia.part_activiy.SearchListActivity;
import com.minetia.shunyu.R;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Data;
import com.tellevan.entity.Entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 选择需要建立关系的单据
 */
@SuppressLint("ResourceAsColor")
public class BillSelectFragment extends BaseListFragment implements View.OnClickListener {
    private String[] titles = ShareApplication.instance.getResources().getStringArray(R.array.title_list);
    private int[] iconBackgrounds = {R.drawable.listitem_icon_bg_1, R.drawable.listitem_icon_bg_2,
            R.drawable.listitem_icon_bg_3, R.drawable.listitem_icon_bg_4, R.drawable.listitem_icon_bg_5,
            R.drawable.listitem_icon_bg_6, R.drawable.listitem_icon_bg_7, R.drawable.listitem_icon_bg_8,
            R.drawable.listitem_icon_bg_9, R.drawable.listitem_icon_bg_10, R.drawable.listitem_icon_bg_11,
            R.drawable.listitem_icon_bg_12, R.drawable.listitem_icon_bg_13, R.drawable.listitem_icon_bg_14,
            R.drawable.listitem_icon_bg_15, R.drawable.listitem_icon_bg_16, R.drawable.listitem_icon_bg_17,
            R.drawable.listitem_icon_bg_18, R.drawable.listitem_icon_bg_19, R.drawable.listitem_icon_bg_20,
            R.drawable.listitem_icon_bg_21, R.drawable.listitem_icon_bg_22, R.drawable.listitem_icon_bg_23,};
    /**
     * 服务器单据类型编号
     */
    private String[] feeCodes = {"FEE01", "FEE02", "FEE03", "FEE04", "FEE05", "FEE06", "FEE07", "FEE08", "FEE09",
            "FEE10", "FEE11", "FEE12", "FEE13", "FEE14", "FEE15", "FEE16", "FEE17", "FEE18", "FEE19", "FEE26", "FEE29",
            "FEE33", "FEE00",};
    private HashMap<String, String> stringCache = new HashMap<String, String>();
    private int counter = 0;
    /**
     * Set to "0" or "1" by the two tab cases in onClick.
     */
    private String tabType = "0";
    protected Bundle arguments;
    /**
     * 默认查询范围
     */
    protected String startDate = "2015年1月1日";
    /**
     * Filled from the "sitem" argument in readArguments.
     */
    List<DanJuItem> selectedItems;
    /**
     * While true, getListItemview ticks each row it draws until it reaches the last index of
     * mData.list, then clears itself.
     */
    private boolean pendingCheck = false;// 是否待选中项
    /**
     * Both maps hold at most one entry under a fixed key ("item" here, "how" below), and every
     * path that selects clears both first, so the selection is always single.
     */
    private HashMap<String, DanJuItem> selectedMap = new HashMap<String, DanJuItem>();// 最终选择的结果，若请以多模式则可以取到多个
    private HashMap<String, String> selectedIdMap = new HashMap<String, String>();// 最终选择的结果，若请以多模式则可以取到多个

    /**
     * 创建实例
     */
    public static ArticleListContract<DanJuItem> newInstance(String type, String beginTime) {
        BillSelectFragment fragment = new BillSelectFragment();
        // Type and begin time go to the base class through initType; the fragment's argument
        // bundle is not set here, but readArguments needs one.
        fragment.initType(type, beginTime, "x");
        return fragment;
    }

    @Override
    public View getListItemview(View convertView, Object obj, final int positon) {
        final DanJuItem item = (DanJuItem) obj;

        View view = convertView;
        // Recycled rows keep their old check state and listener, which is why the check state is
        // set explicitly in both branches further down.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.listitem_check_liushui, null);
        }

        TextView titleTextView = (TextView) view.findViewById(R.id.listitem_title);
        TextView textTextView = (TextView) view.findViewById(R.id.listitem_des);
        ImageView iv = (ImageView) view.findViewById(R.id.listitem_icon);
        CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
        View viewt = view.findViewById(R.id.listitem_tongbu_img);
        viewt.setVisibility(View.GONE);

        textTextView.setText(item.CreatDateStr + "  " + item.ExpenseClaimReason);
        int icon = 0;
        // Prefixes are tested in order and none of the five is a prefix of another. Any other
        // name, such as "T_TravelExpenseMst", falls through to the last title and icon.
        if (item.BILL_TYPE_NAME.startsWith("T_TravelApplyMst")) {
            titleTextView.setText("出差申请单");
            icon = R.drawable.yewu_mark_1;
        } else if (item.BILL_TYPE_NAME.startsWith("T_PreCashApplyMst")) {
            titleTextView.setText("现金预支单");
            icon = R.drawable.yewu_mark_2;
        } else if (item.BILL_TYPE_NAME.startsWith("T_BackCashApplyMst")) {
            titleTextView.setText("预支还款单");
            icon = R.drawable.yewu_mark_4;
        } else if (item.BILL_TYPE_NAME.startsWith("T_DailyApplyMst")) {
            titleTextView.setText("日常开支申请单");
            icon = R.drawable.yewu_mark_5;
        } else if (item.BILL_TYPE_NAME.startsWith("T_DailyExpenseApplyMst")) {
            titleTextView.setText("日常费用报销单");
            icon = R.drawable.yewu_mark_3;
        } else {
            titleTextView.setText("出差费用报销单");
            icon = R.drawable.yewu_mark_6;
        }
        iv.setImageResource(icon);
        if (pendingCheck) {// 待勾选，到最后一项后清除标记
            cb.setChecked(true);
            if (positon == mData.list.size() - 1) {
                pendingCheck = false;
            }
        }
        // Only a change to checked updates the selection; unticking a box leaves the stored item
        // in place. notifyDataSetChanged redraws the rows so the previously ticked row is unticked
        // by the id check below.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedMap.clear();
                    selectedIdMap.clear();
                    selectedMap.put("item", item);
                    selectedIdMap.put("how", item.DETAIL_MOBILE_ID);
                    mlistAdapter.notifyDataSetChanged();
                }

            }
        });
        // The listener is attached before this, and CompoundButton only reports real state
        // changes. Ticking the matching row here therefore re-stores the same item and requests
        // one more redraw, after which the box is already checked and nothing fires.
        if (selectedIdMap.get("how") != null && selectedIdMap.get("how").equals(item.DETAIL_MOBILE_ID)) {

            cb.setChecked(true);
        } else {
            cb.setChecked(false);
        }
        return view;
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * 得到上级传入的参数
     */
    public void readArguments() {
        // getArguments must return a bundle here; a missing "sitem" entry gives null and leaves
        // both maps empty.
        arguments = getArguments();
        selectedItems = (List<DanJuItem>) arguments.getSerializable("sitem");
        // With several items only the last one survives; for [A, B], B becomes the selection.
        if (selectedItems != null && selectedItems.size() > 0) {
            for (DanJuItem danJuItem : selectedItems) {
                selectedIdMap.put("how", danJuItem.DETAIL_MOBILE_ID);
                // The same "item" key is written on every pass, so selectedMap and selectedIdMap
                // describe the same preselected bill for the send button.
                selectedMap.put("item", danJuItem);
            }

        }
    }

    @Override
    public void findView() {
        super.findView();
        tab1Button = (ImageView) mMain_layout.findViewById(R.id.title_mark_yes);
        tab2Button = (ImageView) mMain_layout.findViewById(R.id.title_mark_no);
        tab1Bar = (ImageView) mMain_layout.findViewById(R.id.title_mark_1);
        tab2Bar = (ImageView) mMain_layout.findViewById(R.id.title_mark_2);
        // Only the send button is wired here; the back and search buttons are wired in
        // addListener.
        mMain_layout.findViewById(R.id.send).setOnClickListener(this);
    }

    private ImageView tab1Button;
    private ImageView tab2Button;
    private ImageView tab1Bar;
    private ImageView tab2Bar;
    private TextView tab2Text;
    private TextView tab1Text;

    /**
     * Same selection rule as the checkbox listener. The adapter check allows this to run before
     * the list adapter exists. It returns true in every case, and dealClick passes that back to
     * the base class.
     */
    public boolean selectItem(DanJuItem item, int positon) {
        selectedMap.clear();
        selectedIdMap.clear();
        selectedMap.put("item", item);
        selectedIdMap.put("how", item.DETAIL_MOBILE_ID);
        if (mlistAdapter != null) {
            mlistAdapter.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public void addListener() {
        super.addListener();
        // Hidden after the base listeners are attached.
        mMain_layout.findViewById(R.id.main_part2_jiyibi).setVisibility(View.GONE);
        mMain_layout.findViewById(R.id.title_btn_right).setOnClickListener(this);
        mMain_layout.findViewById(R.id.title_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the search and main_part2_jiyibi cases assign this; it is launched after the
        // switch, so the other cases start nothing.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.title_mark_view_1:
                tab1Text.setTextColor(getResources().getColor(R.color.banner_color));
                tab2Text.setTextColor(getResources().getColor(R.color.huise));

                tab1Bar.setBackgroundColor(getResources().getColor(R.color.banner_color));
                tab2Bar.setBackgroundColor(getResources().getColor(R.color.huise_e1));
                tab1Button.setBackgroundResource(R.drawable.second_list_btn_yes_h);
                tab2Button.setBackgroundResource(R.drawable.second_list_btn_no_n);
                tabType = "0";
                // The list is emptied and the adapter notified before onRefresh, so the adapter
                // never shows a count larger than the cleared list while the new tab loads.
                if (mData != null) {
                    if (mData.list.size() != 0) {
                        mLoading_nodate.setVisibility(View.GONE);
                        mLoading.setVisibility(View.VISIBLE);
                        mData.list.clear();
                    }
                }
                if (mlistAdapter != null) {
                    mlistAdapter.notifyDataSetChanged();
                    onRefresh();
                } else {
                    onRefresh();
                }
                break;
            case R.id.title_mark_view_2:
                tab1Text.setTextColor(getResources().getColor(R.color.huise));
                tab2Text.setTextColor(getResources().getColor(R.color.banner_color));
                tab1Bar.setBackgroundColor(getResources().getColor(R.color.huise_e1));
                tab2Bar.setBackgroundColor(getResources().getColor(R.color.banner_color));
                tab1Button.setBackgroundResource(R.drawable.second_list_btn_yes_n);
                tab2Button.setBackgroundResource(R.drawable.second_list_btn_no_h);
                tabType = "1";
                // Mirrors the first tab case with the colours swapped and tabType "1".
                if (mData != null) {
                    if (mData.list.size() != 0) {
                        mLoading_nodate.setVisibility(View.GONE);
                        mLoading.setVisibility(View.VISIBLE);
                        mData.list.clear();
                    }
                }
                if (mlistAdapter != null) {
                    mlistAdapter.notifyDataSetChanged();
                    onRefresh();
                } else {
                    onRefresh();
                }
                break;
            case R.id.title_back:
                getActivity().finish();
                break;
            case R.id.title_btn_right:
                intent = new Intent();
                intent.setClass(mContext, SearchListActivity.class);
                intent.putExtra("type", "chalv");
                break;
            case R.id.main_part2_jiyibi:
                intent = new Intent();
                intent.setClass(mContext, KaizhiArticleActivity.class);
                intent.putExtra("BUNDLE_KEY_PAGE", 0x67);
                intent.putExtra("position", 0x67);
                intent.putExtra("type", mParttype);
                intent.putExtra("typemark", "kaizhi");
                break;
            case R.id.send:
                // This is null if no row was picked or preselected, so the caller receives a null
                // "data" extra with result code 11.
                DanJuItem item = selectedMap.get("item");
                Intent intent2 = new Intent();
                intent2.putExtra("data", item);
                getActivity().setResult(11, intent2);
                getActivity().finish();
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public boolean dealClick(Entity item, int positon) {
        return selectItem((DanJuItem) item, positon);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and page are set, and the selection is read, before super.onCreateView, so they
        // are in place before the base class builds the list and draws the first row.
        layout_id = R.layout.check_chalv_loadmoresinglerlist;
        mPage = 1;
        readArguments();
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public Data getDataFromDB(String beginTime, int pagecount, int pagenum, String type) {

        // Has no local source; rows come only from getDataFromNet.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume posts another refresh 700 ms later through mHandler, so the list reloads
        // every time the screen returns.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                onRefresh();
            }
        }, 700);
    }

    @Override
    public void resumeAction() {
        // initData reruns only once the list adapter exists.
        if (mlistAdapter != null) {
            mParttype.startsWith("FAV_TAG");
            initData();
        }
    }

    @Override
    public Data getDataFromNet(String beginTime, String type, int page, int pagealt, boolean isNormal, String datetype) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // String concatenation turns a missing preference (null) into the text "null" rather than
        // an empty value.
        list.add(new BasicNameValuePair("uid", PrefsUtil.getString("usernameid") + ""));
        list.add(new BasicNameValuePair("pws", PrefsUtil.getString("usernamepws") + ""));
        list.add(new BasicNameValuePair("active_uid", PrefsUtil.getString("usernameudid") + ""));
        list.add(new BasicNameValuePair("page_Size", pagealt + ""));
        list.add(new BasicNameValuePair("page_number", page + ""));
        // biz_type comes from datetype; page and pagealt give the page number and page size.
        list.add(new BasicNameValuePair("biz_type", datetype + ""));
        String url = ApiPaths.downloadTravelListV2Url;
        try {
            String result = HttpUtil.post(url, list);
            if (ShareApplication.debug) {

                System.out.println("可以关联的出差申请单:" + result);
            }
            JSONObject jo = new JSONObject(result);
            // Any failure yields null: an exception, no "responseCode", a code other than "1", or
            // a parse that returns null or an empty list. For example,
            // {"responseCode":"1","results":"[]"} gives null, not an empty Data.
            if (jo.has("responseCode")) {
                if (jo.getString("responseCode").equals("1")) {

                    List<DanJuItem> ary = ExpenseJsonParser.parseDanJuItems(jo.getString("results"));

                    if (ary != null && ary.size() > 0) {
                        Data data = new Data();
                        data.list = ary;
                        return data;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public View getListItemview(View convertView, Entity item, int positon) {

        // The cast to Object selects the other overload, so this delegates rather than calling
        // itself.
        return getListItemview(convertView, (Object) item, positon);
    }
}
