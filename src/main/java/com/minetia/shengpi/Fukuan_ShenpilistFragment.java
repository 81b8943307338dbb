/*
 * Shows the approval chain for one payment application as a list and lets the current approver
 * pass or return it with a comment. The base list class hooks findView, getDataFromNet, parseJson
 * and getListItemview are overridden here: the fetch posts the stored login values plus the
 * application id, parseJson turns each node into a FukuanApproveList row and keeps the
 * approval-level ApproveType and GUIDs in fields, and each row is drawn with a status label and
 * icon. The pass and return buttons set is_tongguo and open a popup, and its send button starts
 * upload_thread, which posts the GUIDs from parseJson, the typed comment and any extra signers
 * that onActivityResult stored in sign_person. The list must have loaded before sending, or the
 * GUID fields still hold their initial values.
 */
package com.minetia.shengpi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.prefs.PrefsUtil;
import com.minetia.artivleactivity.BaseListFragment;
import com.minetia.bean.FukuanApproveList;
import com.minetia.bean.employeeList;
import com.minetia.image.LruImageCache;
import com.minetia.shunyu.R;
import com.google.gson.Gson;
import com.tellevan.app.ShareApplication;
import com.tellevan.util.ToastUtil;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Data;
import com.tellevan.entity.Listitem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields below hold the popup views, the bottom action buttons and the state that parseJson and
 * onActivityResult write and upload_thread reads.
 */
public class Fukuan_ShenpilistFragment
        extends com.minetia.artivleactivity.BaseListFragment<FukuanApproveList> implements View.OnClickListener {
    /**
     * Argument bundle set in init; its "item" entry is a Listitem whose other, other1 and author
     * fields give the header title, the comment-area flag and the payment application id.
     */
    protected Bundle article_item;
    private EditText edit;
    View headview;
    private LayoutInflater inflater;
    private View layout;
    private ImageLoader mImageLoader;
    private RequestQueue mQueue;
    private PopupWindow pop;
    RelativeLayout.LayoutParams relal;
    View send_1;
    View send_2;
    View send_3;
    private TextView title;
    /**
     * Set from the response's ApproveType: 0 hides the comment area and 1 hides the extra-signer
     * button.
     */
    int ApproveType = 0;
    String ApproveGUID = "";
    String ApproveNodeGUID = "";
    /**
     * Kept as the text "true" or "false"; show picks the prefilled comment from it, and
     * upload_thread turns it into approve_action "1" or "0".
     */
    String is_tongguo = "true";
    private Gson mGson = new Gson();
    /**
     * Gson JSON of the employees picked in the signer screen; while it stays empty, upload_thread
     * sends commit_sign "0".
     */
    String sign_person = "";

    /**
     * Needs addpop to have run first, since edit, title and pop are created there; the prefilled
     * comment can be edited before sending.
     */
    private void show() {
        if (is_tongguo.equals("true")) {
            edit.setText("同意");
            title.setText(R.string.shenpi_pass);
        } else {
            edit.setText("审批退回");
            title.setText(R.string.shenpi_deny);
        }
        pop.showAsDropDown(this.mMain_layout.findViewById(R.id.mark_1));
    }

    @Override // com.minetia.artivleactivity.BaseListFragment
    public void addListener() {
        super.addListener();
        // Long-press deletion is wired only when mOldtype starts with FAV_TAG; other list types
        // get just the base listeners.
        if (this.mOldtype.startsWith("FAV_TAG")) {
            this.mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override // android.widget.AdapterView.OnItemLongClickListener
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    final Listitem li = (Listitem) parent.getItemAtPosition(position);
                    new AlertDialog.Builder(Fukuan_ShenpilistFragment.this.getActivity()).setMessage("您确认要删除本条记录吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override // android.content.DialogInterface.OnClickListener
                        public void onClick(DialogInterface dialog, int which) {
                            // Adapter positions count the list's header views, so they are
                            // subtracted to get the item index; with one header, a long press at
                            // position 3 removes items[2].
                            Fukuan_ShenpilistFragment.this.mlistAdapter.items.remove(position - Fukuan_ShenpilistFragment.this.mListview.getHeaderViewsCount());
                            Fukuan_ShenpilistFragment.this.mlistAdapter.notifyDataSetChanged();
                            // Also deletes the stored row with the same n_mark from the listitemfa
                            // table, so the item stays gone after a reload.
                            DatabaseManager.getInstance().delete("listitemfa", "n_mark=?", new String[]{li.n_mark});
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override // android.content.DialogInterface.OnClickListener
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                    // Returning false leaves the long press unconsumed, so the list may still
                    // handle it as a normal click.
                    return false;
                }
            });
        }
    }

    /**
     * Builds the send popup again on every findView call; -1 for width and height makes it fill
     * the parent.
     */
    public void addpop() {
        this.inflater = (LayoutInflater) this.mContext.getSystemService("layout_inflater");
        this.layout = this.inflater.inflate(R.layout.shengpi_send_item, (ViewGroup) null);
        this.edit = (EditText) this.layout.findViewById(R.id.des);
        this.title = (TextView) this.layout.findViewById(android.support.v4.R.id.title);
        // Inside the popup, send_1 cancels and send_2 submits; both go through onClick.
        this.layout.findViewById(R.id.send_1).setOnClickListener(this);
        this.layout.findViewById(R.id.send_2).setOnClickListener(this);
        this.pop = new PopupWindow(this.layout, -1, -1);
        // A background drawable together with outside-touchable and focusable lets a touch outside
        // the popup or the back key close it.
        this.pop.setBackgroundDrawable(new BitmapDrawable());
        this.pop.setOutsideTouchable(true);
        this.pop.setFocusable(true);
    }

    @Override // com.minetia.artivleactivity.BaseListFragment
    public boolean dealClick(FukuanApproveList listitem, int index) {
        return true;
    }

    @Override // com.minetia.artivleactivity.BaseListFragment
    public void findView() {
        super.findView();
        this.mQueue = Volley.newRequestQueue(getActivity());
        this.mImageLoader = new ImageLoader(this.mQueue, new LruImageCache());
        addpop();
        // The header is inflated only once per fragment instance; its title text comes from the
        // passed item's other field.
        if (this.headview == null) {
            this.headview = LayoutInflater.from(this.mContext).inflate(R.layout.shengpi_head_mark, (ViewGroup) null);
            ((TextView) this.headview.findViewById(android.support.v4.R.id.title)).setText(((Listitem) this.article_item.getSerializable("item")).other);
        }
        // An other1 value of "1" hides the comment area (8 is GONE, 0 is VISIBLE); parseJson can
        // hide it again later when ApproveType is 0.
        if (((Listitem) this.article_item.getSerializable("item")).other1.equals("1")) {
            this.mMain_layout.findViewById(R.id.pinlun_view).setVisibility(8);
        } else {
            this.mMain_layout.findViewById(R.id.pinlun_view).setVisibility(0);
        }
        // The bottom bar's buttons: item_send_1 returns, item_send_2 passes, item_send_3 opens the
        // extra-signer picker.
        this.send_1 = this.mMain_layout.findViewById(R.id.item_send_1);
        this.send_2 = this.mMain_layout.findViewById(R.id.item_send_2);
        this.send_3 = this.mMain_layout.findViewById(R.id.item_send_3);
        this.send_1.setOnClickListener(this);
        this.send_2.setOnClickListener(this);
        this.send_3.setOnClickListener(this);
    }

    @Override // com.minetia.artivleactivity.BaseListFragment
    public Data getDataFromNet(String Host, String username, int size, int currentPage, boolean b, String sort) throws JSONException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", "" + PrefsUtil.getString("usernameid")));
        params.add(new BasicNameValuePair("pws", "" + PrefsUtil.getString("usernamepws")));
        params.add(new BasicNameValuePair("active_uid", "" + PrefsUtil.getString("usernameudid")));
        params.add(new BasicNameValuePair("pay_apply_id", ((Listitem) this.article_item.getSerializable("item")).author));
        Data data = parseJson(HttpUtil.post(ApiPaths.downloadApproveForPurUrl, params).replaceAll("'", "‘"));
        Collections.sort(data.list);
        return data;
    }

    @Override // com.minetia.artivleactivity.BaseListFragment
    public View getListItemview(View view, FukuanApproveList t, int position) {
        String mark;
        String mark2;
        if (view == null) {
            view = LayoutInflater.from(this.mContext).inflate(R.layout.listitem_shengpiarticle_fukuan, (ViewGroup) null);
        }
        TextView tv_name = (TextView) view.findViewById(R.id.article_name);
        TextView tv_zhiwei = (TextView) view.findViewById(R.id.article_zhiwei);
        TextView tv_yijian = (TextView) view.findViewById(R.id.article_yijian);
        TextView tv_time = (TextView) view.findViewById(R.id.article_time);
        TextView tv_quanxian = (TextView) view.findViewById(R.id.article_quanxian);
        TextView tv_status = (TextView) view.findViewById(R.id.article_zhuangtai);
        ImageView iv_mark = (ImageView) view.findViewById(R.id.article_mark);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.article_icon);
        tv_name.setText(t.UserName);
        tv_zhiwei.setText(t.UserPostName);
        tv_yijian.setText(t.ApproveDesc);
        tv_time.setText(t.ApproveTimeStr);
        tv_quanxian.setText("权限:" + t.UserAuthAmount);
        if (t.UserPostName.equals("")) {
            tv_zhiwei.setVisibility(8);
        } else {
            tv_zhiwei.setVisibility(0);
        }
        if (t.ApproveDesc.equals("")) {
            tv_yijian.setVisibility(8);
        } else {
            tv_yijian.setVisibility(0);
        }
        if (t.ApproveTimeStr.equals("")) {
            tv_time.setVisibility(8);
        } else {
            tv_time.setVisibility(0);
        }
        if (t.UserName.startsWith("财务")) {
            tv_quanxian.setVisibility(8);
        } else {
            tv_quanxian.setVisibility(0);
        }
        // Maps NodeStatusStr to a label, colour and icon: "-1" not done or returned, "10" arrived,
        // "20" done or passed, "30" returned, "40" frozen, "0" not arrived. Finance-payment and
        // finance-write-off nodes get their own wording for -1 and 20. Any other value leaves the
        // recycled view's previous status untouched.
        if (t.NodeStatusStr.equals("-1")) {
            if (t.UserName.startsWith("财务核销")) {
                mark2 = "未核销";
            } else if (t.UserName.startsWith("财务支付")) {
                mark2 = "未支付";
            } else {
                mark2 = "退回　";
            }
            tv_status.setText(mark2);
            tv_status.setTextColor(getResources().getColor(R.color.shengpi_tuihui));
            iv_mark.setBackgroundResource(R.drawable.btn_no_tongguo);
        } else if (t.NodeStatusStr.equals("10")) {
            iv_mark.setBackgroundResource(R.drawable.btn_shengpi_wait);
            tv_status.setText("已到达");
            tv_status.setTextColor(getResources().getColor(R.color.shengpi_dengdai));
        } else if (t.NodeStatusStr.equals("20")) {
            if (t.UserName.startsWith("财务核销")) {
                mark = "已核销";
            } else if (t.UserName.startsWith("财务支付")) {
                mark = "已支付";
            } else {
                mark = "已通过";
            }
            tv_status.setText(mark);
            tv_status.setTextColor(getResources().getColor(R.color.shengpi_tongguo));
            iv_mark.setBackgroundResource(R.drawable.btn_tonggou);
        } else if (t.NodeStatusStr.equals("30")) {
            tv_status.setTextColor(getResources().getColor(R.color.shengpi_tuihui));
            tv_status.setText("已退回");
            iv_mark.setBackgroundResource(R.drawable.btn_no_tongguo);
        } else if (t.NodeStatusStr.equals("40")) {
            tv_status.setTextColor(getResources().getColor(R.color.shengpi_tuihui));
            tv_status.setText("已冻结");
            iv_mark.setBackgroundResource(R.drawable.btn_no_tongguo);
        } else if (t.NodeStatusStr.equals("0")) {
            tv_status.setTextColor(getResources().getColor(R.color.shengpi_tuihui));
            tv_status.setText("未到达");
            iv_mark.setBackgroundResource(R.drawable.btn_no_tongguo);
        }
        // Only photo paths containing DocLib are fetched, from the stored usermyurl plus "/" plus
        // the path (base B and path P give B/P), scaled to at most 200×200 with the default icon
        // as placeholder and on error. All other rows get the default icon.
        if (t.UserPhoto.indexOf("DocLib") > -1) {
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv_icon, R.drawable.use_icon_img, R.drawable.use_icon_img);
            this.mImageLoader.get(PrefsUtil.getString("usermyurl") + "/" + t.UserPhoto, listener, 200, 200);
        } else {
            iv_icon.setImageResource(R.drawable.use_icon_img);
        }
        return view;
    }

    /**
     * onCreateView calls this first, because findView and getDataFromNet both read article_item.
     */
    public void init() {
        this.article_item = getArguments();
    }

    @Override // android.support.v4.app.Fragment
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 901 is handled, and the request code is not checked. Rows marked
        // Choice='1' in the employeeList table are read and stored as JSON in sign_person. If the
        // query fails, the trace is printed and sign_person keeps its previous value.
        if (resultCode == 901) {
            try {
                ArrayList arrayList_person = DatabaseManager.getInstance().query("employeeList", employeeList.class, "Choice='1'", 0, 100);
                this.sign_person = this.mGson.toJson(arrayList_person);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // item_send_1 and item_send_2 set the action and open the popup. The popup's send_1 only
        // closes it. Its send_2 starts a new upload_thread on every tap. item_send_3 opens the
        // signer list with request code 101.
        switch (v.getId()) {
            case R.id.item_send_1:
                this.is_tongguo = "false";
                show();
                return;
            case R.id.item_send_2:
                this.is_tongguo = "true";
                show();
                return;
            case R.id.send_1:
                if (this.pop != null && this.pop.isShowing()) {
                    this.pop.dismiss();
                    return;
                }
                return;
            case R.id.send_2:
                ToastUtil.show(this.mContext, "正在发送...");
                try {
                    new upload_thread().start();
                    return;
                } catch (Exception e) {
                    return;
                }
            case R.id.item_send_3:
                Intent intent = new Intent();
                intent.setClass(this.mContext, KuaiQianListActivity.class);
                startActivityForResult(intent, 101);
                return;
            default:
                return;
        }
    }

    @Override // com.minetia.artivleactivity.BaseListFragment, android.support.v4.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        init();
        // The fragment's own layout id is assigned before the work is handed to the base class.
        this.layout_id = R.layout.list_loadmoresinglerlist_fukuan;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override // android.support.v4.app.Fragment
    public void onResume() {
        super.onResume();
    }

    @Override // com.minetia.artivleactivity.BaseListFragment
    public Data parseJson(String json) throws JSONException {
        Data d = new Data();
        JSONObject parent = new JSONObject(json);
        if (!parent.has("responseCode") || parent.getInt("responseCode") == 0) {
            JSONObject jsonObject = parent.getJSONObject("results");
            if (jsonObject.has("ApproveType")) {
                this.ApproveType = jsonObject.getInt("ApproveType");
                // The visibility changes are posted through mHandler rather than applied directly,
                // so they run on the handler's thread and not on whichever thread is parsing.
                if (this.ApproveType == 0) {
                    this.mHandler.post(new Runnable() {

                        @Override // java.lang.Runnable
                        public void run() {
                            Fukuan_ShenpilistFragment.this.mMain_layout.findViewById(R.id.pinlun_view).setVisibility(8);
                        }
                    });
                }
                if (this.ApproveType == 1) {
                    this.mHandler.post(new Runnable() {

                        @Override // java.lang.Runnable
                        public void run() {
                            Fukuan_ShenpilistFragment.this.mMain_layout.findViewById(R.id.item_send_3).setVisibility(8);
                        }
                    });
                }
            }
            if (jsonObject.has("ApproveGUID")) {
                this.ApproveGUID = jsonObject.getString("ApproveGUID");
            }
            if (jsonObject.has("ApproveNodeGUID")) {
                this.ApproveNodeGUID = jsonObject.getString("ApproveNodeGUID");
            }
            // getJSONArray throws JSONException when approveNodeList is missing, and
            // getDataFromNet declares that exception.
            JSONArray jsonArray = jsonObject.getJSONArray("approveNodeList");
            int numberOfResults = jsonArray.length();
            for (int i = 0; i < numberOfResults; i++) {
                FukuanApproveList item = new FukuanApproveList();
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                // Each field is copied only when its key is present, so absent keys keep the
                // bean's defaults. Any exception is swallowed, and the node is still added with
                // the fields read before it.
                try {
                    if (jsonObj.has("ApproveDesc")) {
                        item.ApproveDesc = jsonObj.getString("ApproveDesc");
                    }
                    if (jsonObj.has("ApproveGUID")) {
                        item.ApproveGUID = jsonObj.getString("ApproveGUID");
                    }
                    if (jsonObj.has("ApproveNodeGUID")) {
                        item.ApproveNodeGUID = jsonObj.getString("ApproveNodeGUID");
                    }
                    if (jsonObj.has("ApproveTimeStr")) {
                        item.ApproveTimeStr = jsonObj.getString("ApproveTimeStr");
                    }
                    if (jsonObj.has("ApproveUser")) {
                        item.ApproveUser = jsonObj.getString("ApproveUser");
                    }
                    if (jsonObj.has("ArriveTimeStr")) {
                        item.ArriveTimeStr = jsonObj.getString("ArriveTimeStr");
                    }
                    if (jsonObj.has("BizID")) {
                        item.BizID = jsonObj.getString("BizID");
                    }
                    if (jsonObj.has("NodeOrder")) {
                        item.NodeOrder = jsonObj.getString("NodeOrder");
                    }
                    if (jsonObj.has("NodeStatusStr")) {
                        item.NodeStatusStr = jsonObj.getString("NodeStatusStr");
                    }
                    if (jsonObj.has("UserName")) {
                        item.UserName = jsonObj.getString("UserName");
                    }
                    if (jsonObj.has("UserPostName")) {
                        item.UserPostName = jsonObj.getString("UserPostName");
                    }
                    if (jsonObj.has("UserPhoto")) {
                        item.UserPhoto = jsonObj.getString("UserPhoto");
                    }
                    if (jsonObj.has("UserAuthAmount")) {
                        item.UserAuthAmount = jsonObj.getString("UserAuthAmount");
                    }
                } catch (Exception e) {
                }
                d.list.add(item);
            }
            return d;
        }
        // The null check means a failed response parsed before mHandler exists simply returns
        // null.
        if (this.mHandler != null) {
            this.mHandler.sendEmptyMessage(1004);
        }
        return null;
    }

    /**
     * Reports success as nid "1" only when responseCode is present and its string form is "0".
     * Both {"responseCode":0} and {"responseCode":"0"} give "1", and a missing code gives "0".
     * This differs from parseJson, where a missing code counts as success.
     */
    public Listitem parseJson_send(String json) throws JSONException {
        Listitem d = new Listitem();
        JSONObject parent = new JSONObject(json);
        if (!parent.has("responseCode") || !parent.getString("responseCode").equals("0")) {
            d.nid = "0";
        } else {
            d.nid = "1";
        }
        return d;
    }

    /**
     * Runs the submit request off the caller's thread, since HttpUtil.post is a blocking network
     * call.
     */
    class upload_thread extends Thread {
        public upload_thread() {
        }

        public void run() {
            // Sends the login values, the approval and node GUIDs from the last parseJson, the
            // comment text, and approve_action "1" for pass or "0" for return.
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("uid", PrefsUtil.getString("usernameid")));
            params.add(new BasicNameValuePair("pws", PrefsUtil.getString("usernamepws")));
            params.add(new BasicNameValuePair("active_uid", "" + PrefsUtil.getString("usernameudid")));
            params.add(new BasicNameValuePair("approve_guid", Fukuan_ShenpilistFragment.this.ApproveGUID));
            params.add(new BasicNameValuePair("approve_node_guid", Fukuan_ShenpilistFragment.this.ApproveNodeGUID));
            params.add(new BasicNameValuePair("approve_desc", Fukuan_ShenpilistFragment.this.edit.getText().toString()));
            params.add(new BasicNameValuePair("approve_action", TextUtils.equals(Fukuan_ShenpilistFragment.this.is_tongguo, "true") ? "1" : "0"));
            // Only commit_sign depends on whether signers were chosen: it is "1" when sign_person
            // is non-empty and "0" otherwise. sign_person itself is sent in both cases.
            if (!Fukuan_ShenpilistFragment.this.sign_person.equals("")) {
                params.add(new BasicNameValuePair("commit_sign", "1"));
                params.add(new BasicNameValuePair("sign_person", Fukuan_ShenpilistFragment.this.sign_person.toString()));
            } else {
                params.add(new BasicNameValuePair("commit_sign", "0"));
                params.add(new BasicNameValuePair("sign_person", Fukuan_ShenpilistFragment.this.sign_person.toString()));
            }
            try {
                String data = HttpUtil.post(ApiPaths.uploadApproveForPurUrl, params);
                // The raw response is printed only in debug builds.
                if (ShareApplication.debug) {
                    System.out.println("审批情况:" + data);
                }
                Listitem listitem = Fukuan_ShenpilistFragment.this.parseJson_send(data);
                ToastUtil.dismissProgress();
                // On success, the host activity is given result 902 and finished, so the screen
                // that opened it can tell an approval was submitted.
                if (listitem != null && listitem.nid.equals("1")) {
                    ToastUtil.show("审批成功");
                    if (Fukuan_ShenpilistFragment.this.pop != null && Fukuan_ShenpilistFragment.this.pop.isShowing()) {
                        // The dismissal is posted to mHandler so the popup is closed from the
                        // handler's thread and not from this worker thread.
                        Fukuan_ShenpilistFragment.this.mHandler.post(new Runnable() {

                            @Override // java.lang.Runnable
                            public void run() {
                                Fukuan_ShenpilistFragment.this.pop.dismiss();
                            }
                        });
                    }
                    Fukuan_ShenpilistFragment.this.getActivity().setResult(902);
                    Fukuan_ShenpilistFragment.this.getActivity().finish();
                    return;
                }
                // Reached when the response does not report success; a network or parse exception
                // shows the same failure toast after printing its trace.
                ToastUtil.show("审批失败");
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.show("审批失败");
            }
        }
    }
}
