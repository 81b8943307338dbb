/*
 * Loads budget statistics for one bill from a server and draws them as a summary header and a list
 * of rows with coloured progress bars. onCreateView inflates the layout once and calls initViews,
 * which wires the three period tabs and starts a StatisticsLoadTask. The task posts the bill id,
 * budgetPeriod and budgetType over HTTP on a background thread, parses the JSON into the shared
 * items field, and on the main thread sends message 1001 (show data) or 1004 (show the retry view)
 * to handler. Each tab click sets budgetPeriod to "1", "2" or "3" before it starts a new task.
 * billId and budgetType must be set through newInstance or restored from saved state before the
 * first load.
 */
package com.minetia.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prefs.PrefsUtil;
import com.minetia.entity.DensityUtil;
import com.minetia.shunyu.R;
import com.tellevan.app.ShareApplication;
import com.tellevan.util.ToastUtil;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.HttpUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the three period tabs; the retry view uses its own anonymous
 * listener.
 */
public class BudgetStatisticsFragment extends Fragment implements OnClickListener{
    Context context;

    private Fragment currentFragment = null;

    View rootView;

    private String billId;
    private String budgetType;

    TextView timeText;
    private TextView firstTab,secondTab,thirdTab;
    private TextView headerTitle,headerBudget,headerRate;

    LinearLayout contentContainer;
    private LinearLayout listContainer;
    /**
     * Sent as budget_period on every request; it starts at "1" because the first tab is treated as
     * selected when the view first loads.
     */
    private String budgetPeriod = "1";	//预算时间


    /**
     * Set by the background task and read on the main thread by showStatistics and handleResult;
     * it is null after a failed request, a non-zero responseCode or a bad entry.
     */
    List<BudgetItem> items = null;
    StatisticsLoadTask loadTask;

    /**
     * The values set here are written to the saved state in onSaveInstanceState, so they survive
     * when the system recreates the fragment.
     */
    public static BudgetStatisticsFragment newInstance(String billId,String budgetType) {
        BudgetStatisticsFragment fragment = new BudgetStatisticsFragment();
        fragment.setBudgetParams(billId, budgetType);
        return fragment;
    }

    private List<Fragment> fragments = new ArrayList<Fragment>();

    // 获取当前月最大有几天
    public static  String getMaxDayOfMonth(){
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        return ""+calendar.getActualMaximum(Calendar.DATE);
    }
    /**
     * Needs rootView to be inflated already; onCreateView calls it only on the first inflation, so
     * the first load happens once per fragment instance.
     */
    public void initViews(){

        timeText = (TextView) rootView.findViewById(R.id.article_time);
        Calendar calendar = Calendar.getInstance();//获取默认时区,local
        String year =""+ calendar.get(Calendar.YEAR);
        String month = (calendar.get(Calendar.MONTH)+1)+"";
        String day=""+calendar.get(Calendar.DATE);
        // Calendar.MONTH starts at 0, so in March month is "3" and the label runs from January of
        // this year to March of this year.
        timeText.setText(year+"-1"+"至"+year+"-"+month);

        listContainer = (LinearLayout) rootView.findViewById(R.id.content);

        firstTab = (TextView) rootView.findViewById(R.id.article_item_1);
        secondTab = (TextView) rootView.findViewById(R.id.article_item_2);
        thirdTab = (TextView) rootView.findViewById(R.id.article_item_3);

        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
        thirdTab.setOnClickListener(this);

        headerTitle = (TextView) rootView.findViewById(R.id.text_1);
        headerBudget = (TextView) rootView.findViewById(R.id.text_2);
        headerRate = (TextView) rootView.findViewById(R.id.text_3);


        // This first load uses whatever budgetPeriod holds at this point, which is "1" unless it
        // was changed earlier.
        loadTask = new StatisticsLoadTask();
        loadTask.execute((Void) null);
    }

    /**
     * Touches views, so it must run on the main thread; with a null or empty list it returns at
     * once and the loading view stays visible.
     */
    public void showStatistics(){
        if(items!=null&&!items.isEmpty()){
            rootView.findViewById(R.id.loading).setVisibility(View.GONE);

            // Clears the rows from any earlier load, so switching tabs replaces the list instead
            // of adding to it.
            listContainer.removeAllViews();

            // The first item is the header summary row and is never repeated in the list below; an
            // empty list is skipped above, since parseItems can return an empty list when
            // "results" is empty.
            BudgetItem item = items.get(0);
            headerTitle.setText(item.expenseItem);
            headerBudget.setText("预算:"+item.budgetValue+"  实际:"+item.actualValue);
            headerRate.setText(item.realRate);
            // Colour bands: above 100 is purple, above 80 up to and including 100 is yellow, 80 or
            // below is green. A realRate that does not parse as a number once "%" is removed counts as 0.
            if(parseRate(item.realRate)>100){
                headerRate.setTextColor(getResources().getColor(R.color.zise));
            }else if((parseRate(item.realRate)>80&&parseRate(item.realRate)<100)||parseRate(item.realRate)==100){
                headerRate.setTextColor(getResources().getColor(R.color.huangse));
            }else{
                headerRate.setTextColor(getResources().getColor(R.color.lvse));
            }

            for(int i=0;i<items.size();i++){
                if(i!=0){
                    final BudgetItem items1 = items.get(i);
                    View view1 = LayoutInflater.from(context).inflate(R.layout.listitem_tongji, null);

                    TextView title = (TextView) view1.findViewById(R.id.listitem_title);
                    TextView des1=(TextView) view1.findViewById(R.id.listitem_des_1);
                    TextView des2 = (TextView) view1.findViewById(R.id.listitem_des_2);

                    title.setText(items1.expenseItem);
                    des1.setText("预算:"+items1.budgetValue+"  实际:"+items1.actualValue);
                    des2.setText("预算完成:"+items1.realRate);

                    // Bar width is the screen width minus 20dp, scaled by the rate and cut to an
                    // int. For example, a 1080px screen at density 3 gives (1080 - 60) * 50 / 100
                    // = 510px for "50%". A rate above 100 makes the bar wider than that space, and
                    // a rate that does not parse gives width 0.
                    ImageView picgreen=(ImageView) view1.findViewById(R.id.listitem_img);
                    //进度条宽度按完成率计算
                    RelativeLayout.LayoutParams param2=new RelativeLayout.LayoutParams((int) (((PrefsUtil.getScreenWidth(getActivity())-DensityUtil.dip2px(getActivity(), 20.0F))*(parseRate(items1.realRate))/100)), DensityUtil.dip2px(getActivity(), 20.0F));
                    picgreen.setLayoutParams(param2);
                    // Uses the same three bands as the header, and also picks the rounded
                    // background drawable with the matching colour.
                    if(parseRate(items1.realRate)>100){
                        des2.setTextColor(getResources().getColor(R.color.zise));
                        picgreen.setBackgroundResource(R.drawable.yuanjiao_zise_btn);
                    }else if((parseRate(items1.realRate)>80&&parseRate(items1.realRate)<100)||parseRate(items1.realRate)==100){
                        des2.setTextColor(getResources().getColor(R.color.huangse));
                        picgreen.setBackgroundResource(R.drawable.yuanjiao_huangse_btn);
                    }else{
                        des2.setTextColor(getResources().getColor(R.color.lvse));
                        picgreen.setBackgroundResource(R.drawable.yuanjiao_lvse_btn);
                    }

                    listContainer.addView(view1);
                }
            }
        }
    }


    /**
     * Every "%" is removed before parsing, so "85.5%" gives 85.5; text that is still not a number
     * is caught and counts as 0.
     */
    private double parseRate(String rate){
        try{
            return Double.parseDouble(rate.replace("%", ""));
        }catch(NumberFormatException e){
            return 0;
        }
    }

    /**
     * Only stores the values; no load starts here, so they take effect on the next
     * StatisticsLoadTask.
     */
    public void setBudgetParams(String bill,String type){
        billId=bill;
        this.budgetType=type;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
    /**
     * Each tab highlights itself, greys out the other two, sets budgetPeriod, shows the loading
     * view, starts a new load and updates the range label. budgetPeriod is set before execute, and
     * fetchData reads the field when it runs, so the request uses the new period.
     */
    @Override
    public void onClick(View v) {
        Calendar calendar = Calendar.getInstance();//获取默认时区,local
        String year =""+ calendar.get(Calendar.YEAR);
        String month = (calendar.get(Calendar.MONTH)+1)+"";			//Calendar.MONTH从0开始,注意要加１
        String day=""+calendar.get(Calendar.DATE);
        switch (v.getId()) {
            case R.id.article_item_1:		//预算时间：按年
                firstTab.setTextColor(getResources().getColor(R.color.white));
                secondTab.setTextColor(getResources().getColor(R.color.part2_huise));
                thirdTab.setTextColor(getResources().getColor(R.color.part2_huise));

                firstTab.setBackgroundResource(R.drawable.yuanjiao_lan_btn);
                secondTab.setBackgroundResource(R.drawable.yuanjiao_shixing_btn);
                thirdTab.setBackgroundResource(R.drawable.yuanjiao_shixing_btn);

                budgetPeriod="1";
                rootView.findViewById(R.id.loading).setVisibility(View.VISIBLE);

                loadTask = new StatisticsLoadTask();
                loadTask.execute((Void) null);

                timeText.setText(year+"-1"+"至"+year+"-"+month);
                break;
            case R.id.article_item_2:		//预算时间：按月
                firstTab.setTextColor(getResources().getColor(R.color.part2_huise));
                secondTab.setTextColor(getResources().getColor(R.color.white));
                thirdTab.setTextColor(getResources().getColor(R.color.part2_huise));

                firstTab.setBackgroundResource(R.drawable.yuanjiao_shixing_btn);
                secondTab.setBackgroundResource(R.drawable.yuanjiao_lan_btn);
                thirdTab.setBackgroundResource(R.drawable.yuanjiao_shixing_btn);

                budgetPeriod="2";
                rootView.findViewById(R.id.loading).setVisibility(View.VISIBLE);

                loadTask = new StatisticsLoadTask();
                loadTask.execute((Void) null);

                // For the monthly tab in a 30-day June the label reads year-6-1 to year-6-30, with
                // the end day taken from getMaxDayOfMonth.
                timeText.setText(year+"-"+month+"-"+1+"至"+year+"-"+month+"-"+getMaxDayOfMonth());
                break;
            case R.id.article_item_3:
                firstTab.setTextColor(getResources().getColor(R.color.part2_huise));
                secondTab.setTextColor(getResources().getColor(R.color.part2_huise));
                thirdTab.setTextColor(getResources().getColor(R.color.white));

                firstTab.setBackgroundResource(R.drawable.yuanjiao_shixing_btn);
                secondTab.setBackgroundResource(R.drawable.yuanjiao_shixing_btn);
                thirdTab.setBackgroundResource(R.drawable.yuanjiao_lan_btn);
                budgetPeriod="3";
                rootView.findViewById(R.id.loading).setVisibility(View.VISIBLE);

                loadTask = new StatisticsLoadTask();
                loadTask.execute((Void) null);

                // The third tab always labels the whole current year, from month 01 to month 12.
                timeText.setText(year+"-"+"01"+"至"+year+"-"+"12");
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Restores only when billId is missing, which happens when the system rebuilt the fragment
        // without newInstance; the keys must match the ones written in onSaveInstanceState.
        if (billId == null && savedInstanceState != null		//恢复保存的数据
                && savedInstanceState.containsKey("mChildFsragmentManagerID")) {
            billId = savedInstanceState
                    .getString("mChildFsragmentManagerID");
            budgetType = savedInstanceState
                    .getString("mChildFsragmentManagerTYPE");
        }
        // rootView is kept for the life of the fragment. When the view is created again, the old
        // rootView is wrapped in a new container and is not inflated or loaded again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tongji, container, false);
            this.context = inflater.getContext();
            contentContainer = new LinearLayout(getActivity());
            contentContainer.addView(rootView);
            initViews();
        }else {
            if (contentContainer != null) {
                // Clearing the old container detaches rootView from its parent first; addView
                // would throw IllegalStateException if rootView still had a parent.
                contentContainer.removeAllViews();
            }
            contentContainer=new LinearLayout(getActivity());
            contentContainer.addView(rootView);
        }

        return contentContainer;
    }

    @Override
    public void onDestroy() {
        // handleResult checks for null, so a load that finishes after destruction sends no
        // message.
        handler = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView when billId is null after the fragment is recreated.
        outState.putString("mChildFsragmentManagerID", billId);
        outState.putString("mChildFsragmentManagerTYPE", this.budgetType);
    }

    //内部类////////////////////////////////////////////////////////////
    class BudgetItem{

        String actualValue  ="";	//实际值
        String budgetValue  ="";	//预算值
        String expenseItem  ="";	//费用项
        String expenseItemId   ="";	//费用类型ID
        String realRate   ="";	//实际完成率
    }

    //Handler////////////////////////////////////////////////////////////
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread, so a background load reaches the views through here or
            // through onPostExecute.
            switch (msg.what) {
                case 1001:
                    showStatistics();
                    break;
                case 1004:
                    // Failure or no data: the no-data panel is shown and the data panel is hidden,
                    // and the no-data panel becomes a retry button.
                    rootView.findViewById(R.id.laoding_no_date).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.laoding_has_date).setVisibility(View.GONE);
                    rootView.findViewById(R.id.laoding_no_date).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // A retry makes both panels visible and starts a new load with the
                            // current budgetPeriod.
                            rootView.findViewById(R.id.laoding_no_date).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.laoding_has_date).setVisibility(View.VISIBLE);

                            loadTask = new StatisticsLoadTask();
                            loadTask.execute((Void) null);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    //AsyncTask////////////////////////////////////////////////////////////
    class StatisticsLoadTask extends AsyncTask<Void, Integer, HashMap<String, Object>> {

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return fetchData(params);
        }

        /**
         * Builds the form from stored login values and this fragment's fields. Concatenating ""
         * turns a null stored value into the text "null" in the request.
         */
        protected HashMap<String, Object> fetchData(Void... params) {
            List<NameValuePair> formparams = new ArrayList<NameValuePair>();
            formparams.add(new BasicNameValuePair("uid", PrefsUtil.getString("usernameid") + ""));  //登录用户id
            formparams.add(new BasicNameValuePair("pws", PrefsUtil.getString("usernamepws") + ""));
            formparams.add(new BasicNameValuePair("bill_id", billId));
            formparams.add(new BasicNameValuePair("budget_period", budgetPeriod));
            formparams.add(new BasicNameValuePair("budget_type", budgetType));
            formparams.add(new BasicNameValuePair("active_uid", PrefsUtil.getString("usernameudid") + ""));

            HashMap<String,Object> result = new HashMap<String, Object>();


            try {
                // Blocking call; it is allowed here only because doInBackground runs off the main
                // thread.
                String jsonString = HttpUtil.post(ApiPaths.downloadBudgetUrl, formparams);

                if (ShareApplication.debug)
                    System.out.println("统计返回:"+jsonString);

                // parseItems can return null, for a non-zero responseCode or a bad entry, and
                // handleResult then treats that as a failure.
                items = parseItems(jsonString);

                // handleResult does not use this map; it reads the items field directly.
                result.put("results", items);	//预算项目列表
                return(result);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception, including a network or JSON error, ends here with null; items is
            // cleared so the failure state is shown.
            items = null;
            return( null );
        }

        /**
         * A missing responseCode counts as success. A missing "results" array, or an element that
         * is not an object, throws a JSONException that fetchData catches. Keys missing from an
         * entry leave that field at its default.
         */
        public List<BudgetItem> parseItems( String jsonString ) throws JSONException{
            JSONObject json = new JSONObject(jsonString);
            // 判断是否执行成功
            if (json.has("responseCode") && json.getInt("responseCode") != 0) {
                return( null );
            }

            List<BudgetItem> items = new ArrayList<BudgetItem>();
            JSONArray results = json.getJSONArray("results");
            int length = results.length();

            for (int i = 0; i < length; i++) {
                BudgetItem item = new BudgetItem();
                JSONObject jsonObject = results.getJSONObject(i);
                // An error in any one entry makes the method return null, which drops the entries
                // already parsed.
                try{
                    if (jsonObject.has("ActualValue"))
                        item.actualValue = jsonObject.getString("ActualValue");	//实际值
                    if (jsonObject.has("BudgetValue"))
                        item.budgetValue = jsonObject.getString("BudgetValue");	//预算值
                    if (jsonObject.has("ExpenseItem"))
                        item.expenseItem = jsonObject.getString("ExpenseItem");	//费用项
                    if (jsonObject.has("ExpenseItemID"))
                        item.expenseItemId =jsonObject.getString("ExpenseItemID");	//费用类型id
                    if (jsonObject.has("RealRate"))
                        item.realRate = jsonObject.getString("RealRate");			//预算完成百分比

                    items.add(item);
                }
                catch(Exception ex){
                    return null;
                }
            }
            return(items);
        }

        /**
         * Runs on the main thread after the load. It closes the progress dialog and chooses
         * message 1001 or 1004 from the items field, not from data.
         */
        protected void handleResult(HashMap<String, Object> data) {
            super.onPostExecute(data);
            ToastUtil.dismissProgress();

            if (handler != null) {
                if(items==null||items.isEmpty()){
                    handler.sendEmptyMessage(1004);
                }else{
                    handler.sendEmptyMessage(1001);
                    showStatistics();
                }
            }
        }

        /**
         * AsyncTask calls this on the main thread with the result of doInBackground, which is null
         * on failure.
         */
        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            handleResult(result);
        }

    }
}
