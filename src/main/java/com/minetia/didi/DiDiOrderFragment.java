/*
 * Shows a pageable list of ride orders fetched from the server for a chosen pay type, tab and date
 * range, and lets the user tick orders to turn them into expense records or reimbursements. The
 * fields payType, tabType, startDate, endDate and payTime are shared filter state: the click
 * handlers and dialogs change them, then call onRefresh, and getDataFromNet reads them to build
 * the POST request. Ticked rows are kept in selectedOrders, keyed by order id, so they survive row
 * recycling. Both upload paths post their result back to the handler field, which shows a toast,
 * reloads the list or opens the document activity. findView must run before any fetch, because it
 * sets the default range and loads the user record that the request needs.
 */
package com.minetia.didi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.prefs.PrefsUtil;
import com.minetia.bean.DanJuinfoItem;
import com.minetia.bean.DiDiOrderItem;
import com.minetia.bean.UserItem;
import com.minetia.bean.didi_order_id;
import com.minetia.entity.MinetiaApplication;
import com.minetia.main.yewudanju.KaiDanJuReadActivity;
import com.minetia.part_asynctask.ExpenseUploadThread2;
import com.minetia.part_asynctask.OrderUploadThread;
import com.minetia.shunyu.R;
import com.minetia.artivleactivity.BaseListFragment;
import com.tellevan.app.ShareApplication;
import com.tellevan.util.ToastUtil;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Data;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DiDiOrderFragment extends BaseListFragment<DiDiOrderItem> implements View.OnClickListener {
    private TextView generateTab;

    private TextView reimburseTab;

    private  TextView payTypeText;
    private  TextView timeRangeText;
    protected Bundle args;
    Dialog expenseTypeDialog;
    Dialog timeRangeDialog;
    String[] expenseTypes;
    String[] timeRanges;
    Handler handler;
    /**
     * Indices of the last picks in the two dialogs, kept as strings; the handler reads
     * expenseTypeIndex to choose the type extra it passes to the document activity.
     */
    private String expenseTypeIndex = "0", timeRangeIndex = "0";

    private String[] titles = ShareApplication.instance.getResources().
            getStringArray(R.array.title_list);
    UserItem user = null;
    public static DiDiOrderFragment newInstance(String head, String title) {
        DiDiOrderFragment t = new DiDiOrderFragment();
        t.initType(head, title, "x");
        return t;
    }
    /**
     * Selected orders keyed by order_id, so ticking the same order twice keeps one entry. The map
     * outlives view recycling and is emptied on a tab switch or after a successful generate or
     * reimbursement.
     */
    private HashMap<String, DiDiOrderItem> selectedOrders =new HashMap<String, DiDiOrderItem>();
    /**
     * These starting dates are replaced by setTimeRange(0) in findView before the first fetch. An
     * empty payTime is what tells setTimeRange to fill in today's date.
     */
    String payType = "1", tabType = "1", startDate = "2016-05-01", endDate = "2016-05-30", payTime = "";
    /**
     * Sets startDate to one, two or five months (which = 0, 1, 2) before today, keeping the same
     * day, and sets endDate to today. Months and days are not zero-padded. Example: which = 1 on
     * 2016-02-15 gives start "2015-12-15" and end "2016-2-15". Any other index leaves both dates
     * unchanged.
     */
    private void setTimeRange(int which) {
        Calendar calendar = Calendar.getInstance();//获取当前日历
        int currentYear = calendar.get(Calendar.YEAR);//获取当前年份

        int currentMonth = calendar.get(Calendar.MONTH) + 1;//获取月份（实际月份要取0~11,所以要+1）

        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);//获取一个月中第几天
        if(payTime.equals(""))payTime = currentYear + "-" + currentMonth + "-" + currentDay;
        switch (which) {
            case 0:
                // January has no earlier month in the same year, so the range starts in December
                // of the year before.
                if(currentMonth == 1){
                    startDate = (currentYear - 1) + "-12" + "-" + currentDay;
                    endDate = currentYear + "-" + currentMonth + "-" + currentDay;
                }else{
                    startDate = currentYear + "-" + (currentMonth - 1) + "-" + currentDay;
                    endDate = currentYear + "-" + currentMonth + "-" + currentDay;
                }
                break;
            case 1:
                // Going two months back from February or January crosses the year, so December or
                // November of the previous year is written out directly.
                if(currentMonth == 2) {
                    startDate = (currentYear - 1) + "-12" + "-" + currentDay;
                    endDate = currentYear + "-" + currentMonth + "-" + currentDay;
                }else if(currentMonth == 1) {
                    startDate = (currentYear - 1) + "-11" + "-" + currentDay;
                    endDate = currentYear + "-" + currentMonth + "-" + currentDay;
                }else{
                    startDate = currentYear + "-" + (currentMonth - 2) + "-" + currentDay;
                    endDate = currentYear + "-" + currentMonth + "-" + currentDay;
                }
                break;
            case 2:
                // Five months back from May down to January lands in the previous year, December
                // down to August. Example: April 10 gives a start of "(year-1)-11-10".
                if(currentMonth == 5) {
                    startDate = (currentYear - 1) + "-12" + "-" + currentDay;
                    endDate = currentYear + "-" + currentMonth + "-" + currentDay;
                }else if(currentMonth == 4) {
                    startDate = (currentYear - 1) + "-11" + "-" + currentDay;
                    endDate = currentYear + "-" + currentMonth + "-" + currentDay;
                }else if(currentMonth == 3){
                    startDate = (currentYear - 1) + "-10" + "-" + currentDay;
                    endDate = currentYear + "-" + currentMonth + "-" + currentDay;
                }else if(currentMonth == 2){
                    startDate = (currentYear - 1) + "-9" + "-" + currentDay;
                    endDate = currentYear + "-" + currentMonth + "-" + currentDay;
                }else if(currentMonth == 1) {
                    startDate = (currentYear - 1) + "-8" + "-" + currentDay;
                    endDate = currentYear + "-" + currentMonth + "-" + currentDay;
                }else{
                    // For June onward, subtracting five stays within the year. Example: July 3
                    // gives a start of "year-2-3".
                    startDate = currentYear + "-" + (currentMonth - 5) + "-" + currentDay;
                    endDate = currentYear + "-" + currentMonth + "-" + currentDay;
                }
                break;
        }
    }
    @Override
    public View getListItemview(View view, final DiDiOrderItem item, int position) {
        if(view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.listitem_didi_order, null);
        }
        TextView title = (TextView) view.findViewById(R.id.listitem_title);
        TextView time = (TextView) view.findViewById(R.id.listitem_time);
        TextView des = (TextView) view.findViewById(R.id.listitem_des);
        TextView price = (TextView) view.findViewById(R.id.listitem_price);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.item_checkbox);
        ImageView nocheck = (ImageView) view.findViewById(R.id.nocheck);
        time.setText(item.pay_time);
        // use_car_type codes 1 to 4 map to taxi, premium car, express car and designated driver
        // labels. Any other code leaves whatever title the recycled view already shows.
        if(item.use_car_type.equals("1")){
            title.setText("出租车");
        }else if(item.use_car_type.equals("2")){
            title.setText("专车");
        }else if(item.use_car_type.equals("3")){
            title.setText(" 快车");
        }else if(item.use_car_type.equals("4")){
            title.setText(" 代驾");
        }
        price.setText("￥"+item.actual_price);
         // The listener is replaced before setChecked runs below. A recycled row's old listener,
         // bound to a different order, therefore never fires for this row; the new one only
         // re-puts or removes this order's own key, which matches the map already.
         checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

             @Override
             public void onCheckedChanged(CompoundButton buttonView,
                                          boolean isChecked) {
                 if (isChecked) {
                     selectedOrders.put(item.order_id, item);
                 } else {
                     try {
                         selectedOrders.remove(item.order_id);
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                 }
                 // Redraws the list after every toggle, so other rows re-read their state from
                 // selectedOrders.
                 mlistAdapter.notifyDataSetChanged();
             }
         });
        // The checkbox state comes from the map, not from the view, so a recycled row never shows
        // another order's tick.
        if(selectedOrders.get(item.order_id) != null){
            checkBox.setChecked(true);
        }else{
            checkBox.setChecked(false);
        }
        // On the generate tab only expense_status "0" (not yet generated) can be ticked; any other
        // status shows the locked icon.
        if(tabType.equals("1")){
            if(item.expense_status.equals("0")){
                des.setText("未生成");
                checkBox.setVisibility(View.VISIBLE);
                nocheck.setVisibility(View.GONE);
            }else{
                des.setText("已生成");
                checkBox.setVisibility(View.GONE);
                nocheck.setVisibility(View.VISIBLE);
            }
        }else{
            // On the reimburse tab, "0" can be ticked, "1" or "10" is shown as reimbursed, and
            // every other status is shown as returned. Only "0" rows get a checkbox.
            if(item.expense_status.equals("0")){
                des.setText("未报销");
                checkBox.setVisibility(View.VISIBLE);
                nocheck.setVisibility(View.GONE);
            }else if(item.expense_status.equals("1") || item.expense_status.equals("10")){
                des.setText("已报销");
                checkBox.setVisibility(View.GONE);
                nocheck.setVisibility(View.VISIBLE);
            }else{
                des.setText("已退回");
                checkBox.setVisibility(View.GONE);
                nocheck.setVisibility(View.VISIBLE);
            }
        }
        // With company payment (payType "0") the whole selection column and the status text are
        // hidden, whatever the tab logic above set.
        if(payType.equals("0")){
            checkBox.setVisibility(View.GONE);
            nocheck.setVisibility(View.GONE);
            des.setVisibility(View.GONE);
            view.findViewById(R.id.checkbox_view).setVisibility(View.GONE);
        }else{
            des.setVisibility(View.VISIBLE);
            view.findViewById(R.id.checkbox_view).setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public Data parseJson(String response) {
        Data data = new Data();
        try {
            JSONObject responseObj = new JSONObject(response);
            if(responseObj.has("responseCode") && responseObj.getInt("responseCode") != 1){
                if (mHandler != null)mHandler.sendEmptyMessage(1004);
                return null;
            }
            // A missing "results" array or malformed JSON throws a checked JSONException; the
            // outer catch rethrows it unchanged through sneakyThrow.
            JSONArray results = responseObj.getJSONArray("results");
            int len = results.length();
            for (int i = 0; i < len; i++) {
                DiDiOrderItem item = new DiDiOrderItem();
                JSONObject obj = results.getJSONObject(i);
                // Each field is optional. If one getString fails, the fields read so far are kept
                // and the item is still added to the list.
                try{
                    if(obj.has("order_id"))item.order_id = obj.getString("order_id");
                    if(obj.has("create_time"))item.create_time = obj.getString("create_time");
                    if(obj.has("require_level"))item.require_level = obj.getString("require_level");
                    if(obj.has("use_car_type"))item.use_car_type = obj.getString("use_car_type");
                    if(obj.has("start_name"))item.start_name = obj.getString("start_name");
                    if(obj.has("end_name"))item.end_name = obj.getString("end_name");
                    if(obj.has("departure_time"))item.departure_time = obj.getString("departure_time");
                    if(obj.has("finish_time"))item.finish_time = obj.getString("finish_time");
                    if(obj.has("status"))item.status = obj.getString("status");
                    if(obj.has("pay_type"))item.pay_type = obj.getString("pay_type");
                    if(obj.has("pay_time"))item.pay_time = obj.getString("pay_time");
                    if(obj.has("normal_distance"))item.normal_distance = obj.getString("normal_distance");
                    if(obj.has("total_price"))item.total_price = obj.getString("total_price");
                    if(obj.has("actual_price"))item.actual_price = obj.getString("actual_price");
                    if(obj.has("call_phone"))item.call_phone = obj.getString("call_phone");
                    if(obj.has("passenger_phone"))item.passenger_phone = obj.getString("passenger_phone");
                    if(obj.has("city_name"))item.city_name = obj.getString("city_name");
                    if(obj.has("expense_status"))item.expense_status = obj.getString("expense_status");
                    if(obj.has("user"))item.user = obj.getString("user");

                }catch (Exception e){}
                data.list.add(item);
            }
            return data;
        } catch (Throwable t) {
            // sneakyThrow never returns normally, so this throw is only there to satisfy the
            // compiler's return check.
            throw sneakyThrow(t);
        }
    }

    @Override
    public Data getDataFromNet(String section, String titleTag, int direction, int pageNum, boolean forceLoad, String cmd) {
        // Paging, meaning any direction other than 1, uses the pay_time of the last loaded row as
        // the cursor, so it assumes mData already holds at least one row; on an empty list the
        // get call throws.
        if(direction != 1){
            payTime = ((DiDiOrderItem) mData.list.get(mData.list.size() - 1)).pay_time;
        }
        // Request form fields. The filter values come from the shared fields, and "length" carries
        // the page size the base class passes in.
        List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        // Prefixing with "" turns a missing preference into the literal text "null" instead of a
        // null value.
        list.add(new BasicNameValuePair("uid", "" + PrefsUtil.getString("usernameid")));
        list.add(new BasicNameValuePair("pws", "" + PrefsUtil.getString("usernamepws")));
        list.add(new BasicNameValuePair("start_date", startDate));
        list.add(new BasicNameValuePair("end_time", endDate));
        list.add(new BasicNameValuePair("pay_time", payTime));
        list.add(new BasicNameValuePair("length", "" + pageNum));
        list.add(new BasicNameValuePair("phone", PrefsUtil.getString("usernameid")));
        // This needs the user record loaded in findView; if that lookup failed, user is null and
        // this read throws.
        list.add(new BasicNameValuePair("legal_unit_id", user.other2));
        list.add(new BasicNameValuePair("pay_type",payType));
        list.add(new BasicNameValuePair("use_car_type", tabType));
        list.add(new BasicNameValuePair("active_uid",""+ PrefsUtil.getString("usernameudid")));
        // Single quotes in the response are replaced with a full-width quote before parsing.
        String res = HttpUtil.post(ApiPaths.getOrderForDidiUrl, list).replaceAll("'", "‘");
        Data data  = parseJson(res);
        return data;
    }

    @Override
    public void findView() {
        super.findView();
        // Sets the default one-month range and, since payTime is still empty, today's pay_time
        // cursor before anything can trigger a fetch.
        setTimeRange(0);
        // Lets the delayed refresh in onResume run, now that the views and filters are set up.
        ready = true;
        payTypeText = (TextView) mMain_layout.findViewById(R.id.xuanzhe_zhifu);
        mMain_layout.findViewById(R.id.xuanzhe_zhifu_view).setOnClickListener(this);
        timeRangeText = (TextView) mMain_layout.findViewById(R.id.xuanzheshijian);
        mMain_layout.findViewById(R.id.shijianxuanzhe).setOnClickListener(this);
        expenseTypes = mContext.getResources().getStringArray(R.array.baoxiaozhonglei);
        timeRanges = mContext.getResources().getStringArray(R.array.didixuanzheshijian);
        generateTab = (TextView)mMain_layout.findViewById(R.id.btn1);
        generateTab.setOnClickListener(this);
         reimburseTab = (TextView)mMain_layout.findViewById(R.id.btn2);
        reimburseTab.setOnClickListener(this);
        mMain_layout.findViewById(R.id.bttom_go).setOnClickListener(this);
        mMain_layout.findViewById(R.id.bttom_go).setOnClickListener(this);
         // Built once and reused. Picking a range recomputes the dates, empties the current list
         // and reloads from page one.
         timeRangeDialog = new AlertDialog.Builder(mContext)
                .setTitle("选择时间段")
                .setItems(timeRanges,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                timeRangeIndex = which + "";
                                setTimeRange(which);
                                timeRangeText.setText(timeRanges[which]);
                                // The list is cleared before onRefresh so rows from the old range
                                // do not stay on screen alongside the new ones.
                                if(mData!=null)mData.list.clear();
                                onRefresh();
                            }
                        }
                )
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }
                )
                .create();
         // The expense-type dialog, shown from the reimburse tab. A pick sends every selected
         // order id to ExpenseUploadThread2 with the picked index, "0" or "1", and the result
         // comes back to handler.
         expenseTypeDialog = new AlertDialog.Builder(mContext)
                .setTitle("选择报销种类")
                .setItems(expenseTypes,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An empty selection shows a toast and uploads nothing, and the
                                // progress indicator is not started.
                                if(selectedOrders == null ||(selectedOrders != null && selectedOrders.size() == 0)){
                                    ToastUtil.show("请先选择要报销的订单");
                                    return;
                                }
                                ToastUtil.showProgress(mContext, "正在提交...");
                                // Stored so that handler can later map index "0" to type "6" and
                                // any other index to "4".
                                expenseTypeIndex = which + "";
                                List<didi_order_id> didi_order_ids = new ArrayList<didi_order_id>();
                                // Only the map keys, the order ids, are sent; each becomes one
                                // didi_order_id in the list that fastjson serializes.
                                Iterator it = selectedOrders.entrySet().iterator();
                                while (it.hasNext()) {
                                    Map.Entry entry = (Map.Entry) it.next();
                                    didi_order_id id = new didi_order_id();
                                    id.Order_Id = "" + (String)entry.getKey();
                                    didi_order_ids.add(id);
                                }
                                String s = "";
                                if(didi_order_ids != null)s = JSON.toJSONString(didi_order_ids);
                                switch (which) {
                                    case 0:
                                        MinetiaApplication.cachedThreadPool.execute(new
                                                ExpenseUploadThread2(mContext, "0", s, handler));
                                        break;
                                    case 1:
                                        MinetiaApplication.cachedThreadPool.execute(new
                                                ExpenseUploadThread2(mContext, "1", s, handler));
                                        break;
                                }
                            }
                        }
                )
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }
                )
                .create();
        // Receives the upload results. It dismisses the progress indicator first for any message,
        // so no code path leaves the spinner up.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                ToastUtil.dismissProgress();
                switch (msg.what) {
                    case 1003:
                        // On the generate tab, a null result means the request failed. A non-null
                        // result empties the selection and reloads, so the newly generated rows
                        // show as generated.
                        if(tabType.equals("1")) {
                            if(msg.obj ==null) {
                                ToastUtil.show("数据请求异常");
                            }
                            else {

                                ToastUtil.show("生成开支流水成功");
                                selectedOrders.clear();
                                onRefresh();
                            }
                        }else{
                            // On the reimburse tab, msg.obj must be a non-null DanJuinfoItem; it
                            // is passed to the document activity together with the type chosen
                            // from expenseTypeIndex and its BIZ_TYPE.
                            Intent intent = new Intent();
                            intent.setClass(mContext, KaiDanJuReadActivity.class);
                            intent.putExtra("BUNDLE_KEY_PAGE", 104);
                            intent.putExtra("typemark", "yewu");
                            intent.putExtra("item", (DanJuinfoItem)msg.obj);
                            intent.putExtra("mode", "didi");
                            intent.putExtra("type", expenseTypeIndex.equals("0")? "6":"4");
                            intent.putExtra("biz_type", ((DanJuinfoItem)msg.obj).BIZ_TYPE);
                            startActivity(intent);
                            selectedOrders.clear();
                        }
                        break;
                    case 1004:
                        // The same 1004 code is also what parseJson sends to mHandler when
                        // responseCode is not 1. The toast checks connectivity to choose between a
                        // data error and a network error.
                        ToastUtil.show(ToastUtil.isNetworkAvailable(getActivity()) ? "数据请求异常" : "网络异常,请检查");
                        break;
                }
            }
        };
            try {
                // Loads the first UserItem row from the local database. An empty table or a failed
                // query leaves user null.
                user = DatabaseManager.getInstance().query("UserItem", UserItem.class).get(0);
            }catch (Exception e){
                e.printStackTrace();
                user = null;
            }
    }
    /**
     * 列表选项点击事件
     */
    @Override
    public boolean dealClick(DiDiOrderItem item, int position) {
        Intent intent = new Intent();
        intent.setClass(mContext, DiDiOrderMsgArticleActivity.class);
        intent.putExtra("item", item);
        startActivity(intent);
        return true;
    }
    public void readArguments() {
        args = getArguments();
    }

    @Override
    public void update() {
        super.update();
    }

    @Override
    public void onClick(View v) {
        // Handles the two tabs, the bottom action button, the time-range picker and the pay-type
        // picker.
        switch (v.getId()) {
            case R.id.btn1://未生成
                // Tapping the tab that is already active does nothing. Switching tabs empties the
                // selection, because which statuses can be ticked differs per tab.
                if(tabType.equals("1"))return;
                selectedOrders.clear();
                generateTab.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                generateTab.setBackground(ContextCompat.getDrawable(mContext, R.drawable.yuanjiao_lan_zuo_btn));
                reimburseTab.setTextColor(ContextCompat.getColor(mContext, R.color.banner_color));
                reimburseTab.setBackground(ContextCompat.getDrawable(mContext, R.drawable.yuanjiao_baise_you_btn));
                tabType = "1";
                if(mData != null)
                mData.list.clear();
                // The loading view is shown and the list emptied before onRefresh, so the new tab
                // starts from a blank, loading state.
                mLoading.setVisibility(View.VISIBLE);
                mMain_layout.findViewById(R.id.pinlun_view).setVisibility(View.VISIBLE);
                ((TextView)mMain_layout.findViewById(R.id.bttom_go)).setText("生成开支流水");
                onRefresh();
                break;
            case R.id.btn2://未报销
                if(tabType.equals("2"))return;
                selectedOrders.clear();
                ((TextView)mMain_layout.findViewById(R.id.bttom_go)).setText("去报销");
                mMain_layout.findViewById(R.id.pinlun_view).setVisibility(View.VISIBLE);
                generateTab.setTextColor(ContextCompat.getColor(mContext,R.color.banner_color));
                generateTab.setBackground(ContextCompat.getDrawable(mContext, R.drawable.yuanjiao_baise_zuo_btn));
                reimburseTab.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                reimburseTab.setBackground(ContextCompat.getDrawable(mContext, R.drawable.yuanjiao_lan_you_btn));
                tabType = "2";
                if(mData != null)
                mData.list.clear();
                mLoading.setVisibility(View.VISIBLE);
                onRefresh();
                break;
            case R.id.bttom_go:
                // The generate tab uploads at once with OrderUploadThread. The reimburse tab
                // instead toggles the expense-type dialog, which does the upload after a type is
                // picked.
                if(tabType.equals("1")){
                    // An empty selection only shows a toast and returns, before the progress
                    // indicator is shown.
                    if(selectedOrders ==null ||(selectedOrders != null && selectedOrders.size() == 0)){
                        ToastUtil.show("请先选择订单");
                        return;
                    }
                    ToastUtil.showProgress(mContext, "正在提交...");

                    List<didi_order_id> didi_order_ids = new ArrayList<didi_order_id>();
                    Iterator it = selectedOrders.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        didi_order_id id = new didi_order_id();
                        id.Order_Id = "" + (String)entry.getKey();
                        didi_order_ids.add(id);
                        Log.v("什么情况1", ""+(String)entry.getKey());
                    }
                    Log.v("什么情况2", "");
                    String s = "";
                    if(didi_order_ids != null)s = JSON.toJSONString(didi_order_ids);
                    // Runs on the shared cached pool; the result reaches handler as 1003, and on
                    // success the selection is cleared there.
                    MinetiaApplication.cachedThreadPool.execute(new OrderUploadThread(mContext,
                            "0", s,
                            handler));
                }else{
                    if(expenseTypeDialog != null && expenseTypeDialog.isShowing()) {
                        expenseTypeDialog.dismiss();
                    }else {
                        expenseTypeDialog.show();
                    }
                }
                break;
            case R.id.shijianxuanzhe:

                // The same button shows the dialog when it is hidden and dismisses it when it is
                // showing.
                if(timeRangeDialog != null && timeRangeDialog.isShowing()){
                    timeRangeDialog.dismiss();
                }else{
                    timeRangeDialog.show();
                }
                break;
            case R.id.xuanzhe_zhifu_view:
                // A new dialog is built on each tap. The positive button picks personal payment
                // (payType "1") and the negative one company payment (payType "0"); each empties
                // the list and reloads.
                AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                        .setIcon(null).setMessage("选择支付方式")
                        .setPositiveButton("个人支付", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                payType = "1";
                                mMain_layout.findViewById(R.id.pinlun_view).setVisibility(View.VISIBLE);
                                payTypeText.setText("个人支付");
                                if(mData != null)
                                mData.list.clear();
                                mLoading.setVisibility(View.VISIBLE);
                                onRefresh();
                            }
                        })
                        .setNegativeButton("企业支付", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                payType = "0";
                                payTypeText.setText("企业支付");
                                // With company payment the bottom action area is hidden, which
                                // matches the rows hiding their checkboxes when payType is "0".
                                mMain_layout.findViewById(R.id.pinlun_view).setVisibility(View.GONE);
                                if(mData != null)
                                mData.list.clear();
                                mLoading.setVisibility(View.VISIBLE);
                                onRefresh();
                            }
                        }).create();
                alertDialog.show();
                break;
        }
    }

    /**
     * Stays false until findView has finished, so the resume refresh cannot fetch before the
     * filters and the user record are ready.
     */
    boolean ready = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readArguments();
        // The layout id is set before super.onCreateView is called, so the base class has it
        // during view creation.
        this.layout_id = R.layout.list_loadmoresinglerlist_didi;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onRefresh() {
        Calendar calendar = Calendar.getInstance();//获取当前日历
        int currentYear = calendar.get(Calendar.YEAR);//获取当前年份
        int currentMonth = calendar.get(Calendar.MONTH) + 1;//获取月份（实际月份要取0~11,所以要+1）
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);//获取一个月中第几天
        payTime = currentYear + "-" + currentMonth + "-" + currentDay;
        super.onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads 500 ms after every resume, for example after coming back from the document or
        // detail screen, so that changed statuses show. The ready flag skips this until findView
        // has run.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(ready){
                    onRefresh();
                }
            }
        }, 500);

    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so it never fails and the original throwable,
        // checked or not, is thrown as it is.
        throw (T) thrown;
    }
}
