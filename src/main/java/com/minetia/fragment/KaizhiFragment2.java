/*
 * Shows a paged list of expense bills for a chosen period and reimbursement state, loaded from the
 * server. The header has a period label (月度, 季度, 半年度 or 年度) picked from a drop-down popup, and
 * left/right arrows that step the start and end year-month fields by one period. Every change
 * rewrites the range text and calls onRefresh. Two tabs set status to "0" or "1". getDataFromNet
 * sends that status and the range to the server, and parseJson keeps only rows whose
 * R_RECORD_STATUS equals it. bindItemView fills each row, and dealClick opens a detail screen that
 * carries the current range.
 */
package com.minetia.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prefs.PrefsUtil;
import com.minetia.artivleactivity.ArticleListContract;
import com.minetia.artivleactivity.BaseListFragment;
import com.minetia.bean.KaizhiMsg;
import com.minetia.entity.DecimalFormatUtil;
import com.minetia.image.ImageOptions;
import com.minetia.main.kaizhiliusui.KaizhiArticleActivity;
import com.minetia.part_activiy.MyKaiZhiListActivity;
import com.minetia.part_activiy.SearchListActivity;
import com.minetia.part_ui.LeftOrRightActivity;
import com.minetia.shunyu.R;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Data;
import com.tellevan.entity.Entity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开支的处理
 */
@SuppressLint("ResourceAsColor")
public class KaizhiFragment2 extends BaseListFragment implements View.OnClickListener {
    /**
     * Drop-down that offers the three period labels other than the one currently shown. initPopup
     * creates it; showPopup and onClick toggle it.
     */
    private PopupWindow periodPopup;
    @SuppressWarnings("unused")
    private LayoutInflater inflater;
    private View popupView;

    /**
     * The popup's three label views. updatePeriod rewrites their texts, and onClick copies the
     * tapped one into periodText.
     */
    private TextView popupItem1, popupItem2, popupItem3;
    @SuppressWarnings("unused")
    private HashMap<String, String> periodLabels;

    /**
     * Set in findView and used by bindItemView to load each row's logo.
     */
    public ImageLoader imageLoader;
    public DisplayImageOptions imageOptions;
    TextView titleTime;

    /**
     * 标题区域
     */
    TextView dateRangeText;
    TextView periodText;
    View leftArrow;
    View rightArrow;
    /**
     * Bounds of the selected range, with months numbered 1 to 12. They are shown in dateRangeText,
     * sent as period_start and period_end, and copied into the detail item.
     */
    int startMonth;
    int endMonth;
    int startYear;
    int endYear;

    /**
     * 标题区域
     */
    private TextView unreportedTab, reportedTab;
    private ImageView markYes, markNo, markBar1, markBar2;

    /**
     * 请求参数
     */
    private HashMap<String, String> extraParams = new HashMap<String, String>();
    /**
     * 当前页面
     */
    private int pageIndex = 0;
    /**
     * 选择的状态
     */
    private String status = "0";

    /**
     * Creates the fragment and passes type and larges to initType before it is attached.
     */
    public static ArticleListContract<KaizhiMsg> newInstance(String type, String larges) {

        KaizhiFragment2 fragment = new KaizhiFragment2();

        fragment.initType(type, larges, "x");
        return fragment;
    }

    /**
     * 初始化开支的辅助弹出框
     */
    private void initPopup() {
        // Must run before updatePeriod, which writes the popupItem fields assigned here.
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.pop_date, null);

        periodPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with outside-touchable and focusable, so a tap
        // outside the popup closes it.
        periodPopup.setBackgroundDrawable(new BitmapDrawable());

        periodPopup.setOutsideTouchable(true);
        periodPopup.setFocusable(true);

        // The item containers share this fragment as their listener. onClick tells them apart by
        // id and reads the label from the matching popupItem text view.
        popupView.findViewById(R.id.item1).setOnClickListener(this);
        popupView.findViewById(R.id.item2).setOnClickListener(this);
        popupView.findViewById(R.id.item3).setOnClickListener(this);

        popupItem1 = (TextView) popupView.findViewById(R.id.text1);
        popupItem2 = (TextView) popupView.findViewById(R.id.text2);
        popupItem3 = (TextView) popupView.findViewById(R.id.text3);

    }

    /**
     * 显示时间段下拉框
     */
    private void showPopup() {
        // Opens the popup just below the period label area.
        periodPopup.showAsDropDown(mMain_layout.findViewById(R.id.left_view));
    }

    /**
     * 设置每一个Item布局并赋值
     */
    public View bindItemView(View the_view, KaizhiMsg kaizhi, int position) {
        // Reuses the recycled row view when one is given and inflates a new row only when it is
        // null.
        View convertView = the_view;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_shenpi_coin, null);
        }
        TextView tv_title = (TextView) convertView.findViewById(R.id.listitem_title);
        TextView tv_num = (TextView) convertView.findViewById(R.id.listitem_num);
        ImageView listitem_icon = (ImageView) convertView.findViewById(R.id.listitem_icon);

        // 赋值
        tv_title.setText(kaizhi.ClaimCurrency);

        // ExpenseAmount is stored as a string and formatted through DecimalFormatUtil before
        // display.
        tv_num.setText(DecimalFormatUtil.formatDecimal(kaizhi.ExpenseAmount));
        // 图片
        // url拼接图片数据
        imageLoader.displayImage(PrefsUtil.getString("usermyurl") + "/DocLib/" + kaizhi.STATIC_LOGO, listitem_icon, imageOptions);// (url,imageview,options)

        return convertView;
    }

    /**
     * Both formats are applied to the current date and the result is parsed as an int. For
     * example, the month text "05" becomes 5.
     */
    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    SimpleDateFormat monthFormat = new SimpleDateFormat("MM");

    /**
     * 更新开支的视图
     */
    public void updatePeriod() {
        // Every call first resets the range to the current month. Only the chosen period then
        // widens it, so switching the period always recentres on today.
        startYear = Integer.parseInt(yearFormat.format(new Date()));
        endYear = Integer.parseInt(yearFormat.format(new Date()));
        startMonth = Integer.parseInt(monthFormat.format(new Date()));
        endMonth = Integer.parseInt(monthFormat.format(new Date()));
        // The label text is matched exactly against periodNames in four separate checks. If the
        // text matches none of them, the range stays at the current month and periodType keeps its
        // old value.
        if (periodText.getText().toString().equals(periodNames[0])) {
            popupItem1.setText("季度");
            popupItem2.setText("半年度");
            popupItem3.setText("年度");
            periodType = 0;
        }
        if (periodText.getText().toString().equals(periodNames[1])) {
            popupItem1.setText("月度");
            popupItem2.setText("半年度");
            popupItem3.setText("年度");
            periodType = 1;
            // In May, for example, setQuarterRange("05") sets months 4 to 6, which is shown as
            // "2015-4至2015-6" when the year is 2015.
            setQuarterRange(monthFormat.format(new Date()));
        }
        if (periodText.getText().toString().equals(periodNames[2])) {
            popupItem1.setText("月度");
            popupItem2.setText("季度");
            popupItem3.setText("年度");
            periodType = 2;
            setHalfYearRange(monthFormat.format(new Date()));
        }
        if (periodText.getText().toString().equals(periodNames[3])) {
            popupItem1.setText("月度");
            popupItem2.setText("季度");
            popupItem3.setText("半年度");
            periodType = 3;
            startMonth = 1;
            endMonth = 12;
        }
        // Months are shown without zero padding here, unlike the request parameters and the detail
        // item.
        dateRangeText.setText(startYear + "-" + startMonth + "至" + endYear + "-" + endMonth);
        if (periodPopup != null && periodPopup.isShowing()) {
            periodPopup.dismiss();
        }
        onRefresh();
    }

    /**
     * Picks the half year that contains the month. For example, "03" gives 1 to 6 and "09" gives 7
     * to 12. The years are left unchanged.
     */
    public void setHalfYearRange(String monthStr) {
        int month = Integer.parseInt(monthStr);
        if (month < 7) {
            startMonth = 1;
            endMonth = 6;
        } else {
            startMonth = 7;
            endMonth = 12;
        }
    }

    /**
     * 详情页面
     */
    public boolean openDetail(KaizhiMsg kaizhi, int position) {
        // The range is written into the item before it is passed on, so the detail screen receives
        // the same bounds the list used.
        Intent intent = new Intent();
        intent.setClass(mContext, MyKaiZhiListActivity.class);
        // Zero-pads single-digit months. For example, year 2015 with month 3 gives "2015-03", and
        // month 11 gives "2015-11".
        kaizhi.time1 = startMonth > 9 ? startYear + "-" + startMonth : startYear + "-0" + startMonth;
        kaizhi.time2 = endMonth > 9 ? endYear + "-" + endMonth : endYear + "-0" + endMonth;
        intent.putExtra("item", kaizhi);
        intent.putExtra("type", "xiangqing");
        startActivity(intent);
        return true;
    }

    /**
     * 长按点击事件
     */
    @Override
    public void addListener() {
        super.addListener();
        // Returning true consumes the long press, so no item click follows it.
        mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                return true;
            }
        });
        // Replaces the placeholder value of currentDate with today's date in yyyy.MM.dd form.
        currentDate = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
        titleTime = (TextView) mMain_layout.findViewById(R.id.title_time);

        unreportedTab = (TextView) mMain_layout.findViewById(R.id.title_item_1);
        unreportedTab.setText("未报销");

        reportedTab = (TextView) mMain_layout.findViewById(R.id.title_item_2);
        reportedTab.setText("已报销");

        // The two tab areas call back into onClick, which switches status between "0" and "1".
        mMain_layout.findViewById(R.id.title_mark_view_1).setOnClickListener(this);
        mMain_layout.findViewById(R.id.title_mark_view_2).setOnClickListener(this);
    }

    /**
     * Redraws the range text after an arrow step and reloads the list for the new bounds.
     */
    public void refreshDateRange() {
        dateRangeText.setText(startYear + "-" + startMonth + "至" + endYear + "-" + endMonth);
        onRefresh();
    }

    /**
     * Maps a month to the quarter that contains it. For example, "8" gives 7 to 9. Values outside
     * 1 to 12 fall to default and leave the range unchanged.
     */
    public void setQuarterRange(String monthStr) {
        int month = Integer.parseInt(monthStr);
        switch (month) {
            case 1:
            case 2:
            case 3:
                startMonth = 1;
                endMonth = 3;
                break;

            case 4:
            case 5:
            case 6:
                startMonth = 4;
                endMonth = 6;
                break;

            case 7:
            case 8:
            case 9:
                startMonth = 7;
                endMonth = 9;
                break;

            case 10:
            case 11:
            case 12:
                startMonth = 10;
                endMonth = 12;

                break;
            default:
                break;
        }
    }

    @Override
    public boolean dealClick(Entity entity, int position) {
        // The entity is cast to KaizhiMsg, so every list item must be of that type.
        KaizhiMsg kaizhi = (KaizhiMsg) entity;
        return openDetail(kaizhi, position);
    }

    /**
     * 寻找view
     */
    @Override
    public void findView() {
        super.findView();
        initPopup();
        // Maps each period name to itself.
        periodLabels = new HashMap<String, String>();
        periodLabels.put(periodNames[0], periodNames[0]);
        periodLabels.put(periodNames[1], periodNames[1]);
        periodLabels.put(periodNames[2], periodNames[2]);
        periodLabels.put(periodNames[3], periodNames[3]);

        // The initial range is the current month only, which matches periodType 0 (月度).
        startYear = Integer.parseInt(yearFormat.format(new Date()));
        endYear = Integer.parseInt(yearFormat.format(new Date()));
        startMonth = Integer.parseInt(monthFormat.format(new Date()));
        endMonth = Integer.parseInt(monthFormat.format(new Date()));

        dateRangeText = (TextView) mMain_layout.findViewById(R.id.listitem_time);
        periodText = (TextView) mMain_layout.findViewById(R.id.listitem_title);

        leftArrow = mMain_layout.findViewById(R.id.left_img);
        rightArrow = mMain_layout.findViewById(R.id.right_img);

        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        // Tapping the period label area shows or hides the popup. See the left_view case in
        // onClick.
        mMain_layout.findViewById(R.id.left_view).setOnClickListener(this);
        dateRangeText.setText(startYear + "-" + startMonth + "至" + endYear + "-" + endMonth);
        imageLoader = ImageLoader.getInstance();
        imageOptions = ImageOptions.createDisplayOptions();

        markYes = (ImageView) mMain_layout.findViewById(R.id.title_mark_yes);
        markNo = (ImageView) mMain_layout.findViewById(R.id.title_mark_no);
        markBar1 = (ImageView) mMain_layout.findViewById(R.id.title_mark_1);
        markBar2 = (ImageView) mMain_layout.findViewById(R.id.title_mark_2);
    }

    @Override
    public Data getDataFromDB(String type, int page, int size, String order) {
        // Always returns null.
        return null;
    }

    @Override
    public Data getDataFromNet(String type, String subtype, int pageNum, int pageSize, boolean store,String order) {
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The page number is sent as pageNo and the page size as pageNum.
            params.add(new BasicNameValuePair("pageNo", pageNum + ""));
            params.add(new BasicNameValuePair("pageNum", pageSize + ""));
            params.add(new BasicNameValuePair("uid", PrefsUtil.getString("usernameid") + ""));
            params.add(new BasicNameValuePair("pws", PrefsUtil.getString("usernamepws") + ""));
            params.add(new BasicNameValuePair("currency", "" + ""));
            params.add(new BasicNameValuePair("status", status));

            // Both months are zero-padded. For example, 2015 and 4 give "2015-04".
            String monthS;
            String monthE;
            if (startMonth < 10) {
                monthS = "0" + startMonth;
            } else {
                monthS = startMonth + "";
            }
            if (endMonth < 10) {
                monthE = "0" + endMonth;
            } else {
                monthE = endMonth + "";
            }
            params.add(new BasicNameValuePair("period_start", startYear + "-" + monthS));
            params.add(new BasicNameValuePair("period_end", endYear + "-" + monthE));

            // 用户标识
            params.add(new BasicNameValuePair("active_uid", PrefsUtil.getString("usernameudid") + ""));
            // 网络请求

            String result = HttpUtil.post(ApiPaths.downloadBillReportUrl, params);
            // Single quotes in the response are replaced with the ‘ character before the JSON is
            // parsed.
            result = result.replaceAll("'", "‘");
            // 通过json数据解析data
            Data dd = parseJson(result);
            // An empty page is returned as null, the same value returned when the request or
            // parsing throws.
            if (dd.list.size() == 0) {
                return null;
            }
            return dd;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public View getListItemview(View view, Entity entity, int position) {
        return bindItemView(view, (KaizhiMsg) entity, position);
    }

    @Override
    public View getListItemview(View view, Object item, int position) {
        return bindItemView(view, (KaizhiMsg) item, position);
    }

    /**
     * 添加点击事件
     */
    @Override
    public void onClick(View v) {
        // Popup items, arrows, tabs and title buttons all route through this one switch by view
        // id.
        switch (v.getId()) {
        // 开支类型赋值
            case R.id.item1:
                // The chosen label becomes the header text, and updatePeriod derives periodType
                // and the range from that text.
                periodText.setText(popupItem1.getText().toString());
                updatePeriod();
                break;
            case R.id.item2:
                periodText.setText(popupItem2.getText().toString());
                updatePeriod();
                break;
            case R.id.item3:
                periodText.setText(popupItem3.getText().toString());
                updatePeriod();
                break;

            // 控制开支的
            case R.id.left_img:
                // Each case moves the range one period back, depending on periodType.
                switch (periodType) {
                    case 0:
                        // Monthly mode moves both ends back one month and wraps January into
                        // December of the previous year.
                        if (startMonth == 1) {
                            startMonth = 12;
                            startYear--;
                        } else {
                            startMonth--;
                        }

                        if (endMonth == 1) {
                            endMonth = 12;
                            endYear--;
                        } else {
                            endMonth--;
                        }
                        break;
                    case 1:
                        // A quarter start of 1 gives -2, which wraps to 10 to 12 of the previous
                        // year. A start of 4 gives 1, and setQuarterRange("1") sets 1 to 3.
                        if (startMonth - 3 < 0) {
                            startMonth = 10;
                            endMonth = 12;
                            startYear--;
                            endYear--;
                        } else {
                            startMonth = startMonth - 3;
                            setQuarterRange(startMonth + "");
                        }
                        break;
                    case 2:
                        // A start of 1 gives -5, which wraps to 7 to 12 of the previous year. A
                        // start of 7 gives 1, which selects 1 to 6 of the same year.
                        if (startMonth - 6 < 0) {
                            startMonth = 7;
                            endMonth = 12;
                            startYear--;
                            endYear--;
                        } else {
                            startMonth = 1;
                            endMonth = 6;
                        }
                        break;
                    case 3:
                        startMonth = 1;
                        endMonth = 12;
                        startYear--;
                        endYear--;
                        break;
                }
                refreshDateRange();
                break;
            case R.id.left_view:
                // Toggles the popup: it opens when it is hidden and is dismissed otherwise.
                if (periodPopup != null && !periodPopup.isShowing()) {
                    showPopup();
                } else {
                    periodPopup.dismiss();
                }
                break;
            case R.id.main_part2_jiyibi: {
                Intent intent=new Intent();
                intent.setClass(mContext, KaizhiArticleActivity.class);
                intent.putExtra("BUNDLE_KEY_PAGE", 103);
                intent.putExtra("position", 103);
                intent.putExtra("type",mParttype);
                intent.putExtra("typemark", "kaizhi");

                // Opens the entry screen with request code 901. The typemark value is "kaizhi",
                // and the fragment's mParttype is passed as type.
                startActivityForResult(intent, 901);
                break;
            }
            case R.id.right_img:
                // Mirrors the left arrow and moves the range one period forward.
                switch (periodType) {
                    case 0:
                        if (endMonth == 12) {
                            endMonth = 1;
                            endYear++;
                        } else {
                            endMonth++;
                        }

                        if (startMonth == 12) {
                            startMonth = 1;
                            startYear++;
                        } else {
                            startMonth++;
                        }
                        break;
                    case 1:
                        // A quarter ending in 12 gives 15, which wraps to 1 to 3 of the next year.
                        // An end of 3 gives 6, and setQuarterRange("6") sets 4 to 6.
                        if (endMonth + 3 > 12) {
                            startMonth = 1;
                            endMonth = 3;
                            endYear++;
                            startYear++;
                        } else {
                            endMonth = endMonth + 3;
                            setQuarterRange(endMonth + "");
                        }
                        break;
                    case 2:
                        // A start of 7 gives 13, which wraps to 1 to 6 of the next year. A start
                        // of 1 gives 7, which selects 7 to 12.
                        if (startMonth + 6 > 12) {
                            startMonth = 1;
                            endMonth = 6;
                            endYear++;
                            startYear++;
                        } else {
                            startMonth = 7;
                            endMonth = 12;
                        }
                        break;
                    case 3:
                        startMonth = 1;
                        endMonth = 12;
                        endYear++;
                        startYear++;
                        break;
                }
                refreshDateRange();
                break;
            // Highlights the 未报销 tab and sets status "0", which is then used both as a request
            // parameter and as the row filter in parseJson.
            case R.id.title_mark_view_1:
                unreportedTab.setTextColor(getResources().getColor(R.color.banner_color));
                reportedTab.setTextColor(getResources().getColor(R.color.huise));
                markBar1.setBackgroundColor(getResources().getColor(R.color.banner_color));
                markBar2.setBackgroundColor(getResources().getColor(R.color.huise_e1));
                markYes.setBackgroundResource(R.drawable.second_list_btn_yes_h);
                markNo.setBackgroundResource(R.drawable.second_list_btn_no_n);
                status = "0";
                // Clears rows from the other tab and shows the loading view so old rows are not
                // shown under the new tab. notifyDataSetChanged then redraws the empty list before
                // the reload.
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
            case R.id.title_mark_view_2:
                unreportedTab.setTextColor(getResources().getColor(R.color.huise));
                reportedTab.setTextColor(getResources().getColor(R.color.banner_color));
                markBar1.setBackgroundColor(getResources().getColor(R.color.huise_e1));
                markBar2.setBackgroundColor(getResources().getColor(R.color.banner_color));
                markYes.setBackgroundResource(R.drawable.second_list_btn_yes_n);
                markNo.setBackgroundResource(R.drawable.second_list_btn_no_h);
                // Status "1" selects the 已报销 rows.
                status = "1";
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
            case R.id.title_btn_right: {
                Intent i_right = new Intent();
                i_right.setClass(mContext, SearchListActivity.class);
                i_right.putExtra("type", "part4");
                startActivity(i_right);
                break;
            }
            case R.id.title_back:
                // The host activity must be a LeftOrRightActivity. Otherwise this cast throws.
                LeftOrRightActivity activity = (LeftOrRightActivity) getActivity();
                activity.slidingMenu.toggle();
                break;

            default:
                break;
        }
    }

    /**
     * Index into periodNames for the active period, with 0 for month, 1 for quarter, 2 for half
     * year and 3 for year. updatePeriod sets it, and the arrow cases branch on it.
     */
    int periodType = 0;
    String[] periodNames = {"月度", "季度", "半年度", "年度"};

    protected String currentDate = "2015年1月1日";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // layout_id is assigned before delegating to the superclass's onCreateView, so the value
        // is in place when that call runs.
        layout_id = R.layout.mykaizhi_loadmoresinglerlist;
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    double totalAmount = 0;

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Old rows are dropped before the superclass reload, so the list never mixes results from
        // two ranges or statuses.
        if (mData != null) {
            mData.list.clear();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoading_nodate.setVisibility(View.VISIBLE);
                mLoading_nodate.setVisibility(View.GONE);
            }
        });

        super.onRefresh();
    }

    /**
     * 页面解析解析
     */
    @Override
    public Data parseJson(String json) throws JSONException {
        Data result = new Data();
        JSONObject kaizhiObject = new JSONObject(json);
        // A responseCode other than 0 posts message 1001 to mHandler and returns null without
        // reading results.
        if (kaizhiObject.has("responseCode")) {
            int responseCode = kaizhiObject.getInt("responseCode");
            if (responseCode != 0) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(1001);
                }
                return null;
            }
        }
        JSONArray results = kaizhiObject.getJSONArray("results");
        int rl = results.length();
        // Cleared at the start of every parse.
        totalAmount = 0;
        for (int i = 0; i < rl; i++) {
            KaizhiMsg bill = new KaizhiMsg();
            JSONObject item = results.getJSONObject(i);
            // Each field is read only when present. If reading any field throws, the whole parse
            // returns null.
            try {
                if (item.has("ClaimCurrency")) {
                    bill.ClaimCurrency = item.getString("ClaimCurrency");
                }
                if (item.has("ExpenseAmount")) {
                    bill.ExpenseAmount = item.getString("ExpenseAmount");
                }
                if (item.has("R_RECORD_STATUS")) {
                    bill.R_RECORD_STATUS = item.getString("R_RECORD_STATUS");
                }
                if (item.has("STATIC_LOGO")) {
                    bill.STATIC_LOGO = item.getString("STATIC_LOGO");
                }
                if (item.has("TEMPLATE_TYPE_NAME")) {
                    bill.TEMPLATE_TYPE_NAME = item.getString("TEMPLATE_TYPE_NAME");
                }
            } catch (Exception e) {
                return null;
            }
            // Rows whose R_RECORD_STATUS differs from the selected tab's status are dropped. A
            // page can therefore hold fewer rows than results contains.
            if (bill.R_RECORD_STATUS.equals(status)) {
                result.list.add(bill);
            }
        }
        return result;
    }
}
