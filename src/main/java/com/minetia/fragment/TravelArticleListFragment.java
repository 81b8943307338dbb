/*
 * Shows a fixed three-row travel menu and opens KaizhiArticleActivity for the tapped row before
 * closing the host. Each row takes its icon from iconIds and its title from titles by position.
 * initData loads rows on a background thread from getDataFromDB, which supplies three placeholder
 * items, then fills the header and completes the load. When the term or mOldtype starts with
 * "FAV_TAG", getDataFromNet fetches favorites through ApiClient, and a long press offers to delete
 * a row from the list and from the "listitemfa" table. parseJson turns a server reply into
 * Listitem objects and throws ServerException on a nonzero responseCode.
 */
package com.minetia.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.minetia.main.kaizhiliusui.KaizhiArticleActivity;
import com.minetia.shunyu.R;
import com.tellevan.net.ApiClient;
import com.tellevan.app.ShareApplication;
import com.minetia.artivleactivity.BaseListFragment;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.dao.ApiPaths;
import com.tellevan.entity.Data;
import com.tellevan.entity.Listitem;
import com.tellevan.exception.ServerException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelArticleListFragment extends BaseListFragment<Listitem> {
    /**
     * One header view, shared by getHeadView and getEmptyHeadView; the first call inflates it and
     * later calls rebind it.
     */
    View headView;
    private String[] titles = ShareApplication.instance.getResources()
            .getStringArray(R.array.travel_title_list);
    /**
     * Only three icons, so getListItemview works for positions 0 to 2; a fourth row would throw
     * ArrayIndexOutOfBoundsException.
     */
    private int[] iconIds = new int[] { R.drawable.chalv_mark_img_guonei_hangban, R.drawable.chalv_mark_img_guoji_jiudian,
            R.drawable.chalv_mark_img_huochepiao };

    @Override
    public View getListItemview(View convertView, Listitem object, int position) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.listitem_part2list, null);
        }

        TextView title = (TextView) convertView
                .findViewById(R.id.listitem_title);
        ImageView iconIamge = (ImageView) convertView
                .findViewById(R.id.listitem_icon);
        // Nothing is read from the Listitem itself; icon and title come from the arrays by
        // position, which is why placeholder items are enough to draw the rows.
        iconIamge.setImageResource(iconIds[position]);
        title.setText(titles[position]);
        return convertView;
    }

    @Override
    public View getHeadView(Listitem object) {
        if (headView == null) {
            headView = LayoutInflater.from(mContext).inflate(R.layout.listhead, null);
        }
        TextView title = (TextView) headView.findViewById(R.id.head_title);
        ImageView head = (ImageView) headView.findViewById(R.id.head_icon);
        head.setLayoutParams(mHeadIconParams);
        // The icon path is appended to ApiPaths.baseUrl as is, with no separator added. For
        // example, icon "img/a.png" is loaded from baseUrl followed directly by "img/a.png".
        ShareApplication.imageLoader.displayImage(ApiPaths.baseUrl
                 + object.icon, head);
        title.setText(object.title);
        return headView;
    }

    @Override
    public View getEmptyHeadView(Object object, int height) {
        if (headView == null) {
            headView = LayoutInflater.from(mContext).inflate(R.layout.listhead, null);
        }
        TextView title = (TextView) headView.findViewById(R.id.head_title);
        ImageView head = (ImageView) headView.findViewById(R.id.head_icon);
        head.setLayoutParams(mHeadIconParams);
        // Sets placeholder text and leaves whatever image the shared head view already showed.
        title.setText("========");
        return headView;
    }

    @Override
    public Data parseJson(String resp) throws JSONException {
        Data data = new Data();
        JSONObject jsonRequest = new JSONObject(resp);
        // A missing responseCode is accepted; only a present nonzero code fails. For example,
        // responseCode 3 with msg "x" throws ServerException("x"). A missing "results" array or
        // item "id" throws JSONException.
        if (jsonRequest.has("responseCode")) {
            int code = jsonRequest.getInt("responseCode");
            if (code != 0) {
                throw new ServerException(jsonRequest.getString("msg"));
            }
        }
        JSONArray result_arr = jsonRequest.getJSONArray("results");
        int arraylen = result_arr.length();
        for (int i = 0; i < arraylen; i++) {
            Listitem item = new Listitem();
            JSONObject _json = result_arr.getJSONObject(i);
            item.nid = _json.getString("id");
            // The optional fields share one try with an empty catch. If one read throws, the
            // fields after it stay unset but the item is still added. The "conent" key fills des.
            try {
                if (_json.has("conent")) {
                    item.des = _json.getString("conent");
                }
                if (_json.has("address")) {
                    item.address = _json.getString("address");
                }
                if (_json.has("author")) {
                    item.author = _json.getString("author");
                }
                if (_json.has("addtime")) {
                    item.u_date = _json.getString("addtime");
                }
                if (_json.has("imgsList")) {
                    item.icon = _json.getString("imgsList");
                }
            } catch (Exception e) {
            }
            item.getMark();// 初始化n_mark
            data.list.add(item);
        }

        return data;
    }

    @Override
    public Data getDataFromDB(String term, int page, int length, String showType) {
        // 获取data对象
        Data data = new Data();
        // One Listitem instance is added three times, so all three rows share the same object.
        // Message 1002 is posted to mHandler before the data is returned.
        Listitem item = new Listitem();
        for (int i = 0; i < 3; i++) {
            data.list.add(item);
        }
        mHandler.sendEmptyMessage(1002);
        return data;

    }

    @Override
    public Data getDataFromNet(String urlType, String term, int pageIndex,
                               int length, boolean isFirst, String showType)
            throws IllegalAccessException, java.lang.InstantiationException {
        // The "FAV_TAG" prefix is stripped before the API call; for example, term "FAV_TAG12"
        // passes "12" with pageIndex and length.
        if (term.startsWith("FAV_TAG")) {
            return ApiClient.getFavoriteData(term.replace("FAV_TAG", ""),
                    pageIndex, length);
        }
        Data data = new Data();
        Listitem item = new Listitem();
        for (int i = 0; i < 3; i++) {
            data.list.add(item);
        }
        return null;
    }


    @Override
    public void findView() {
        // Both limits are raised to 1000 before super.findView, so they are in place when the base
        // setup runs.
        mLength = 1000;
        mFooter_limit = 1000;
        super.findView();
    }

    @Override
    public boolean dealClick(Listitem object, int position) {
        Intent intent = new Intent();
        intent.setClass(mContext, KaizhiArticleActivity.class);
        // Position 1 opens page 100 with titles[0] and position 2 opens page 101 with titles[1].
        // Any other position, 0 and 3 included, opens page 107 with titles[2]. The host activity
        // then closes.
        if (position == 1) {
            intent.putExtra("BUNDLE_KEY_PAGE", 100);
            intent.putExtra("position", 100);
            intent.putExtra("title", titles[0]);
        } else if (position == 2) {
            intent.putExtra("BUNDLE_KEY_PAGE", 101);
            intent.putExtra("position", 101);
            intent.putExtra("title", titles[1]);
        } else {
            intent.putExtra("BUNDLE_KEY_PAGE", 107);
            intent.putExtra("position", 107);
            intent.putExtra("title", titles[2]);
        }

        intent.putExtra("type", mParttype);
        intent.putExtra("typemark", "kaizhi");
        startActivity(intent);
        getActivity().finish();

        return true;
    }

    @Override
    public void initData() {
        // mPage is reset on the calling thread before the worker starts, matching the page 1
        // passed to getDataFromDB.
        mPage = 1;
        // Loading runs on a new thread. isloading is true for its duration and is cleared in
        // finally, even when getDataFromDB or the completion steps throw; in that case onDataError
        // receives the exception.
        Thread t = new Thread() {
            String term;

            @Override
            public void run() {
                isloading = true;
                term = mOldtype;
                try {
                    Data data = getDataFromDB(mOldtype, 1, mLength, mParttype);
                    // 回调数据处理方法
                    mData = data;
                    fillHead();
                    // 页面更新
                    onDataLoadComplete(data, true);
                } catch (Exception e) {
                    onDataError(e);
                } finally {
                    isloading = false;
                }
            }

        };
        t.start();
    }

    /**
     * 初始化点击监听器
     */
    @Override
    public void addListener() {
        super.addListener();
        // Delete is offered only in favorites mode, which is decided once, when the listeners are
        // added.
        if (mOldtype.startsWith("FAV_TAG")) {
            mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(
                        AdapterView<?> parent, View view, final int position,
                        long id) {
                    final Listitem item = (Listitem) parent
                            .getItemAtPosition(position);
                    new AlertDialog.Builder(getActivity())
                            .setMessage("您确认要删除本条记录吗？")
                            .setPositiveButton(
                                    "确定",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // ListView positions include header views, so the
                                            // header count is subtracted to get the adapter index;
                                            // with one header, long-pressing position 3 removes
                                            // items[2]. The row leaves the adapter first and is
                                            // then deleted from "listitemfa" by its n_mark.
                                            mlistAdapter.items
                                                    .remove(position
                                                            - mListview
                                                            .getHeaderViewsCount());
                                            mlistAdapter.notifyDataSetChanged();
                                            DatabaseManager.getInstance().delete("listitemfa",
                                                    "n_mark=?",
                                                    new String[] { item.n_mark });
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
