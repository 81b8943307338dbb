/*
 * Uploads every DanJuinfoItemXJYZ row flagged isUpload='1' to uploadBizInfoUrl, one form post per
 * row, with the row serialised by Gson as bizdata. When parseUploadResult accepts the reply, the
 * row's isUpload becomes '0' and the optional handler gets what 1001; any other reply sends 1004
 * with failMessage. List fields are sent as Gson writes them. An empty table sends no message, and
 * any exception ends the run after printing its trace, with no handler message.
 */
package com.minetia.part_asynctask;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.minetia.bean.DanJuinfoItemXJYZ;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 费用上传
 */
public class ExpenseXjyzUploadThread extends Thread {
    Context context;
    String label;
    Handler handler;
    /**
     * Default failure text, used until a reply brings an upload_message.
     */
    String failMessage="保存失败";

    public ExpenseXjyzUploadThread(Context context, String label, Handler h) {
        this.context = context;
        this.label = label;
        handler = h;

    }

    /**
     * Success needs upload_status present and either "true" or saveSuccess equal to "true"; the
     * last server upload_message stays in failMessage.
     */
    public Listitem parseUploadResult(String payload) throws JSONException {
        Listitem data = new Listitem();
        JSONObject responseObj = new JSONObject(payload);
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


            // Pending rows are read once, before the loop; rows flagged after this query wait for
            // the next run.
            ArrayList<DanJuinfoItemXJYZ> datas =  DatabaseManager.getInstance().query(DanJuinfoItemXJYZ.class.getSimpleName(), DanJuinfoItemXJYZ.class, "isUpload='1'" ,  0, 10000);
            if (ShareApplication.debug)
                System.out.println("有多少单据详情上传:" + datas.size());
            if (datas.size() > 0) {
                for (DanJuinfoItemXJYZ data : datas) {

                    Gson gson = new Gson();

                    String json = gson.toJson(data);

                    // The Gson output is reparsed only so that toString below yields the bizdata
                    // text.
                    JSONObject jo = new JSONObject(json);

                    List<NameValuePair> nameValues = new ArrayList<NameValuePair>();
                    nameValues.add(new BasicNameValuePair("uid", PrefsUtil.getString("usernameid")));
                    nameValues.add(new BasicNameValuePair("pws", PrefsUtil.getString("usernamepws")));
                    nameValues.add(new BasicNameValuePair("action_type", data.EditFlag));
                    nameValues.add(new BasicNameValuePair("biz_Type", data.BIZ_TYPE));
                    nameValues.add(new BasicNameValuePair("active_uid", PrefsUtil.getString("usernameudid")));

                    nameValues.add(new BasicNameValuePair("bizdata", jo.toString()));

                    // One try wraps the whole loop, so a network or parse error here skips every
                    // remaining row, and the handler hears nothing about them.
                    String results2 = HttpUtil.post(ApiPaths.uploadBizInfoUrl, nameValues);
                    if (ShareApplication.debug)
                        System.out.println("单据详情数据上传返回:" + results2);

                    // Example: {"upload_status":"true"} gives nid "1"; {"upload_status":"false"}
                    // without saveSuccess gives "0", which sends 1004.
                    Listitem upresult = parseUploadResult(results2);

                    if (upresult != null && upresult.nid.equals("1")) {
                        // Keyed by DETAIL_MOBILE_ID, this takes the row out of the isUpload='1'
                        // query on later runs; refused rows stay flagged and are sent again.
                        DatabaseManager.getInstance().update(DanJuinfoItemXJYZ.class.getSimpleName(),
                                "DETAIL_MOBILE_ID", data.DETAIL_MOBILE_ID, "isUpload", "0");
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

                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        super.run();
    }
}
