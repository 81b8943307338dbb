/*
 * Shows a list of seat classes for one grade and returns the chosen one to the calling activity.
 * onCreateView picks a string array into seatTypes by mOldtype, and getDataFromNet turns each
 * string into a TRIPSTANDARDModel, so the grade-specific list exists only after the view is
 * created. renderItem draws the rows. A tap goes through dealClick to selectSeat, which sets
 * result code 221 with the name and mOldtype and then finishes the host activity. reFlush and
 * loadMore guard their loads with an unchanged-mOldtype check and the isloading flag, and they
 * report outcomes as message codes on mHandler.
 */
package com.minetia.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minetia.artivleactivity.ArticleListContract;
import com.minetia.artivleactivity.BaseArticleListFragment;
import com.minetia.bean.TRIPSTANDARDModel;
import com.minetia.main.kaizhiliusui.KaizhiArticleActivity;
import com.minetia.part_activiy.SearchListActivity;
import com.minetia.part_ui.LeftOrRightActivity;
import com.minetia.shunyu.R;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.entity.Data;
import com.tellevan.entity.Entity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Also serves as the click listener for the title bar buttons and for main_part2_jiyibi,
 * dispatching by view id in onClick.
 */
@SuppressLint("ResourceAsColor") public class SeatClassListFragment extends
        BaseArticleListFragment implements View.OnClickListener {
    /**
     * Read from ShareApplication.instance while the fragment is being constructed, so that
     * instance must already exist when newInstance runs; the same holds for travelTitles and
     * seatTypes below.
     */
    private String[] titles = ShareApplication.instance.getResources()
            .getStringArray(R.array.title_list);
    /**
     * 图标们
     */
    private int[] iconIds = new int[] { R.drawable.listitem_icon_bg_1,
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
            R.drawable.listitem_icon_bg_22, R.drawable.listitem_icon_bg_23 };
    private String[] fareCodes = { "FEE01", "FEE02", "FEE03", "FEE04",
            "FEE05", "FEE06", "FEE07", "FEE08", "FEE09", "FEE10", "FEE11","FEE12", 
            "FEE13", "FEE14",
            "FEE15","FEE16","FEE17","FEE18","FEE19","FEE26","FEE29","FEE33","FEE00"};


    private HashMap<String, String> params = new HashMap<String, String>();
    private int pendingCount = 0;
    private String lastId = "0";

    /**
     * partMark and type go to initType together with the fixed third argument "x";
     * TrainSeatTabFragment passes a grade such as "Grade_C" as partMark.
     */
    public static ArticleListContract<TRIPSTANDARDModel> newInstance(
            String partMark, String type) {
        SeatClassListFragment fragment = new SeatClassListFragment();
        fragment.initType(partMark, type, "x");
        return fragment;
    }

    /**
     * Reuses convertView when the list recycles one and inflates listitem_cangwei_dialog
     * otherwise. Only the title text is bound, so a recycled row shows the new item's name with
     * nothing left over from the old one.
     */
    public View renderItem(View convertView, TRIPSTANDARDModel item, int position) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.listitem_cangwei_dialog, null);
        }
        TextView title = (TextView) convertView
                .findViewById(R.id.listitem_title);
        title.setText(item.SEATCLASS_NAME);
        return convertView;
    }

    /**
     * The caller receives result code 221 with extras "data" (the seat class name) and "type"
     * (mOldtype, which tells it which grade tab answered). Returning true lets dealClick report
     * the click as handled.
     */
    public boolean selectSeat(TRIPSTANDARDModel item, int position) {
        Intent intent = new Intent();
        intent.putExtra("data", item.SEATCLASS_NAME);
        intent.putExtra("type", mOldtype);
        getActivity().setResult(221, intent);
        getActivity().finish();

        return true;

    }

    @Override
    public boolean dealClick(Entity object, int position) {
        // The cast holds because getDataFromNet only ever puts TRIPSTANDARDModel objects into the
        // list.
        return selectSeat((TRIPSTANDARDModel) object, position);
    }

    @Override
    public void findView() {

        super.findView();

    }

    @Override
    public Data getDataFromDB(String term, int page, int length, String showType) {
        // Because this returns null, loadMore never takes its cached-page branch and goes to
        // getDataFromNet every time.
        return null;
    }

    @Override
    public Data getDataFromNet(String urlType, String term, int pageIndex,
            int length, boolean isFirst, String showType) {
        // term, pageIndex and length are not used: each call returns one model per seatTypes
        // string, in array order. For example, a three-string array gives a Data holding three
        // models. Any exception is printed and turned into a null result.
        try {
            ArrayList list = new ArrayList<>();
            for (String seatType : seatTypes) {
                TRIPSTANDARDModel model = new TRIPSTANDARDModel();
                model.SEATCLASS_NAME = seatType;
                list.add(model);
            }
            if (ShareApplication.debug) {
                System.out.println("数据库查询大小:" + list.size() + term + "=-" + pageIndex + "=="
                        + length);
                System.out.println("数据库查询查询类型:" + list.size() + term + "=-"
                        + pageIndex + "==" + length);
            }
            Data data = new Data();
            if (list != null) {
                data.list = list;
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public View getListItemview(View convertView, Object object, int position) {
        // Both overloads funnel into renderItem; the cast throws ClassCastException for any item
        // that is not a TRIPSTANDARDModel.
        return renderItem(convertView, (TRIPSTANDARDModel) object, position);

    }

    @Override
    public View getListItemview(View convertView, Entity object, int position) {
        return renderItem(convertView, (TRIPSTANDARDModel) object, position);
    }

    @Override
    public void initData() {

        super.initData();
    }

    @Override
    public void loadMore() {
        // mPage is increased before the load and again after a successful one, so each page that
        // loads moves mPage forward by two.
        mPage++;
        // Captures the grade at the start. A result is applied below only if mOldtype still equals
        // it, so data loaded for one grade is not shown after a switch.
        String type = mOldtype;
        try {
            Data data = getDataFromDB(mOldtype, mPage, mLength,
                    mParttype);
            if (data != null && data.list != null
                    && data.list.size() >= mLength) {
                mData = data;
                mHandler.sendEmptyMessage(1001);
                mPage++;
                return;
            }

            data = getDataFromNet(mUrltype, mOldtype, mPage, mLength,
                    false, mParttype);
            if (data != null && data.list != null && data.list.size() > 0) {
                if (mOldtype.equals(type)) {
                    mData = data;
                    onDataLoadComplete(mData, false);
                    mPage++;
                }
            } else {
                // A null or empty result sends 1002 and leaves mData unchanged.
                mHandler.sendEmptyMessage(1002);
            }
        } catch (Exception e) {
            onDataError(e);
            e.printStackTrace();
        } finally {
            // Reset in finally so every exit path clears the flag, including an exception.
            isloading = false;
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.title_back:
                ((LeftOrRightActivity) getActivity()).slidingMenu.toggle();
                break;
            case R.id.title_btn_right:
                intent = new Intent();
                intent.setClass(mContext, SearchListActivity.class);
                intent.putExtra("type", "chalv");
                startActivity(intent);
                break;
            case R.id.main_part2_jiyibi:
                intent = new Intent();
                intent.setClass(mContext, KaizhiArticleActivity.class);
                intent.putExtra("BUNDLE_KEY_PAGE", 103);
                intent.putExtra("position", 103);
                intent.putExtra("type", mParttype);
                intent.putExtra("title", "差旅预订");
                intent.putExtra("typemark", "kaizhi");
                startActivity(intent);

                break;
        }

    }

    String[] travelTitles = ShareApplication.instance
            .getResources().getStringArray(R.array.travel_title_list);
    protected String startDate = "2015年1月1日";

    private String[] seatTypes = ShareApplication.instance.getResources()
            .getStringArray(R.array.train_type_list);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Set before delegating to super.onCreateView so the value is already in place for it.
        layout_id = com.minetia.shunyu.R.layout.list_singlerlist;
        // "Grade_C" loads train_type_list_leven_1, "Grade_B" loads train_type_list_leven_2, and
        // any other value, such as "Grade_A", loads train_type_list_leven_3. This replaces the
        // default train_type_list read at construction. mOldtype must not be null here, or equals
        // throws NullPointerException.
        if (mOldtype.equals("Grade_C")) {
            seatTypes = ShareApplication.instance.getResources().getStringArray(
                    R.array.train_type_list_leven_1);
            

        } else if (mOldtype.equals("Grade_B")) {
            seatTypes = ShareApplication.instance.getResources().getStringArray(
                    R.array.train_type_list_leven_2);

        } else {
            seatTypes = ShareApplication.instance.getResources().getStringArray(
                    R.array.train_type_list_leven_3);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    boolean firstLoad = true;

    @Override
    public void onResume() {

        super.onResume();

        // The refresh is posted to mHandler with a 500 ms delay and runs only while firstLoad is
        // false.
        if (!firstLoad) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    onRefresh();
                }
            }, 500);
            firstLoad = false;
        }

    }

    @Override
    public void reFlush() {
        String type = mOldtype;
        try {
            long count = DatabaseManager.getInstance().count("listitemfa",
                    "show_type='" + mParttype + "'");
            mPage = (int) count / mLength;
            mPage = 0;

            // Stays true through the network call and is cleared in finally, which also runs on
            // the early return below.
            isloading = true;
            final Data data = getDataFromNet(mUrltype, mOldtype, mPage,
                    mLength, true, mParttype);
            // If mOldtype changed during the load, the result is dropped without touching mData.
            if (!mOldtype.equals(type)) {
                return;
            }

            // A non-empty result replaces mData, rebuilds the header and completes as a first
            // load. An empty list still replaces mData so old rows are not kept. Both empty and
            // null results send message 15.
            if (data != null && data.list != null && data.list.size() > 0) {
                mData = data;
                fillHead();
                onDataLoadComplete(data, true);
            } else {
                if (data != null && data.list != null && data.list.size() == 0) {
                    mData = data;
                }

                mHandler.sendEmptyMessage(15);

            }
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            // JSON failures become message 1007 with text. A message containing "cannot be
            // converted" or "End of input" is replaced by the data_type_error string resource, and
            // any other message is passed through as is, possibly null. All other exceptions
            // become 1004 with no text.
            if (e instanceof org.json.JSONException) {
                msg.what = 1007;
                String msgStr = null;
                if (e.getMessage() != null
                        && (e.getMessage().indexOf("cannot be converted") != -1
                        || e.getMessage().indexOf("End of input") != -1)) {
                    msgStr = mContext.getResources().getString(
                            R.string.data_type_error);
                } else {
                    msgStr = e.getMessage();
                }
                msg.obj = msgStr;
            } else {
                msg.what = 1004;
            }

            mHandler.sendMessage(msg);
        } finally {
            isloading = false;
        }

    }

    @Override
    public void resumeAction() {
        // Reloads only once the list adapter exists; both branches call initData.
        if (mlistAdapter != null) {
            if (mParttype.startsWith("FAV_TAG")) {
                initData();
            } else {
                initData();
            }
        }
    }
}
