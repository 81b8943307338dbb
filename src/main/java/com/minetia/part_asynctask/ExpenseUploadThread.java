/*
 * Uploads every local DanJuinfoItem row flagged isUpload='1' to uploadBizInfoUrl, one post per
 * row, and reports each outcome to an optional Handler. Each row is serialised with Gson, its list
 * fields, which are stored as JSON array text, become real JSON arrays, and PreCashByTravel is
 * added. parseUploadResult judges the reply. On success the row's isUpload becomes '0', so later
 * runs skip it, and the handler gets what 1001; otherwise the handler gets 1004 with failMessage.
 * When no rows are pending, the handler gets 1004 with an empty message.
 */
package com.minetia.part_asynctask;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.minetia.bean.DanJuinfoItem;
import com.google.gson.Gson;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Listitem;
import com.prefs.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 费用上传
 */
public class ExpenseUploadThread extends Thread {
    Context context;
    String label;
    Handler handler;
    /**
     * Starts as the default failure text; parseUploadResult replaces it with any upload_message,
     * even on success. Because it is never reset between rows, a later failure without a message
     * carries the earlier row's text.
     */
    String failMessage="保存失败";

    public ExpenseUploadThread(Context context, String label, Handler h) {
        this.context = context;
        this.label = label;
        handler = h;

    }

    /**
     * Success means upload_status is present and either equals "true" or saveSuccess equals the
     * string "true".
     */
    public Listitem parseUploadResult(String payload) throws JSONException {
        Listitem data = new Listitem();
        JSONObject responseObj = new JSONObject(payload);
        // Example: {"upload_status":"false","saveSuccess":"true"} gives "1", while
        // {"saveSuccess":"true"} alone gives "0" because upload_status must be present.
        data.nid = responseObj.has("upload_status") && (responseObj.getString("upload_status").equals("true") || ( responseObj.has("saveSuccess" )
            && responseObj.getString("saveSuccess").equals("true") )   ) ? "1" : "0";

        if(responseObj.has("upload_message")){
            failMessage = responseObj.getString("upload_message");
        }
        return data;
    }

    @Override
    public void run() {
        try {


            ArrayList<DanJuinfoItem> datas = null;
            String head = DanJuinfoItem.class.getSimpleName();
            String where = "";

            DatabaseManager instance = DatabaseManager.getInstance();

            where = "isUpload=" + "'1'";
            datas = instance.query(head, DanJuinfoItem.class, where, 0, 10000);
            if (ShareApplication.debug)
                System.out.println("有多少单据详情上传:" + datas.size());
            if (datas.size() > 0) {
                for (DanJuinfoItem data : datas) {

                    Gson gson = new Gson();

                    String json = gson.toJson(data);

                    // The Gson output is reparsed into a JSONObject so that the string-held list
                    // fields can be replaced below.
                    JSONObject jo = new JSONObject(json);

                    // 子列表以 JSON 数组形式提交
                    if(!data.PreCashDtlList.equals("")) {
                        jo.put("PreCashDtlList", new JSONArray(data.PreCashDtlList));
                    }
                    // Each list field follows the same rule: an empty string keeps Gson's plain
                    // string value. A null field throws on equals, which lands in the outer catch,
                    // sends one 1004 and stops the remaining rows.
                    if(!data.ExpenseBILLList.equals("")) {
                        jo.put("ExpenseBILLList", new JSONArray(data.ExpenseBILLList));
                    }
                    if(!data.ExpenseBILLList.equals("")) {
                        jo.put("ExpenseBILLList", new JSONArray(data.ExpenseBILLList));
                    }
                    if(!data.ExpenseCashList.equals("")) {
                        jo.put("ExpenseCashList", new JSONArray(data.ExpenseCashList));
                    }

                    if(!data.ApplyBookList.equals("")) {
                        jo.put("ApplyBookList", new JSONArray(data.ApplyBookList));
                    }

                    if(!data.ApplyDtlList.equals("")) {
                        jo.put("ApplyDtlList", new JSONArray(data.ApplyDtlList));
                    }

                    // Sent as the text "true" or "false", not as a JSON boolean; it is "true" when
                    // Travel_DETAIL_MOBILE_ID is non-empty.
                    jo.put("PreCashByTravel", data.Travel_DETAIL_MOBILE_ID.equals("") ? "false" : "true");

                    List<NameValuePair> nameValues = new ArrayList<NameValuePair>();
                    nameValues.add(new BasicNameValuePair("uid", PrefsUtil.getString("usernameid")));
                    nameValues.add(new BasicNameValuePair("pws", PrefsUtil.getString("usernamepws")));
                    nameValues.add(new BasicNameValuePair("action_type", data.EditFlag));
                    nameValues.add(new BasicNameValuePair("biz_Type", data.BIZ_TYPE));
                    nameValues.add(new BasicNameValuePair("active_uid", PrefsUtil.getString("usernameudid")));

                    nameValues.add(new BasicNameValuePair("bizdata", jo.toString()));

                    // This post sits outside the inner try, so a network failure reaches the outer
                    // catch: the handler gets one 1004 and the rest of the rows are not sent this
                    // run.
                    String results2 = HttpUtil.post(ApiPaths.uploadBizInfoUrl, nameValues);
                    try{
                        Listitem upresult = parseUploadResult(results2);

                        if (upresult != null && upresult.nid.equals("1")) {
                            // Clearing isUpload, keyed by DETAIL_MOBILE_ID, is what keeps the row
                            // out of the next run's query; a refused row stays '1' and is retried.
                            instance.update(head, "DETAIL_MOBILE_ID", data.DETAIL_MOBILE_ID, "isUpload", "0");
                            if (handler != null)
                                handler.sendEmptyMessage(1001);
                        }else{
                            if (handler != null){
                                Message msg = new Message();
                                msg.what=1004;
                                msg.obj=failMessage;
                                handler.sendMessage(msg);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        if (handler != null){
                            Message msg = new Message();
                            msg.what=1004;
                            msg.obj=failMessage;
                            handler.sendMessage(msg);
                        }
                    }

                }
            }else{
                // The empty-table case sends an empty obj rather than failMessage.
                if (handler != null){
                    Message msg = new Message();
                    msg.what=1004;
                    msg.obj="";
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            if (handler != null){
                Message msg = new Message();
                msg.what=1004;
                msg.obj=failMessage;
                handler.sendMessage(msg);
            }
        }

        super.run();
    }
}
