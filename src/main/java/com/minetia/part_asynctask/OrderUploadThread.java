/*
 * Submits one order payload for the first stored UserItem to buildExpenseForDidiUrl and reports
 * the outcome through an optional Handler. The constructor loads the user. run posts the
 * credentials, the user's other2 as legal_unit_id, the expense type and the raw data string, then
 * passes the reply to parseOrderResult. A responseCode of "1" sends what 1003 with the first
 * parsed item as obj. Any other code, a missing code, or an exception in run sends 1004.
 */
package com.minetia.part_asynctask;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.minetia.bean.UserItem;
import com.minetia.entity.MinetiaApplication;
import com.minetia.main.yewudanju.ExpenseJsonParser;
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
 * 提交订单
 */
public class OrderUploadThread extends Thread {
    String data="";
    Context context;
    Handler handler;
    UserItem user = null;
    private String appId = MinetiaApplication.getDateTimeChinese();
    String expenseType;

    public OrderUploadThread(Context context, String type, String data,
                             Handler h) {
        this.context = context;
        expenseType = type;
        handler = h;
        this.data=data;
        // If the user table is empty, users.get(0) throws and user stays null. run then throws on
        // user.other2 inside its try, so the handler gets 1004 and no request is made.
        try {
            List<UserItem> users = DatabaseManager.getInstance().query(
                    UserItem.class.getSimpleName(), UserItem.class);
            user = users.get(0);
        } catch (Exception e) {
            e.printStackTrace();
            user = null;
        }


    }

    /**
     * nid is "0" on failure and left unset on success; the handler messages carry the actual
     * outcome.
     */
    public Listitem parseOrderResult(String payload) throws JSONException {
        Listitem data = new Listitem();
        JSONObject responseObj = new JSONObject(payload);
        if (responseObj.has("responseCode")) {
            // getString turns a numeric 1 into "1", so numeric and string codes both match.
            if (responseObj.getString("responseCode").equals("1")) {
                List ees = null;
                if (responseObj.has("results")) {
                    ees = ExpenseJsonParser.parseFkbItems(responseObj
                            .getString("results"));
                }

                Message msg = new Message();
                msg.obj = ees.get(0);
                msg.what = 1003;

                if (handler != null)
                    handler.sendMessage(msg);

            }else{
                data.nid="0";

                if (handler != null)
                    handler.sendEmptyMessage(1004);
            }
        }else{
            data.nid="0";
            if (handler != null)
                handler.sendEmptyMessage(1004);
        }

        return data;
    }

    @Override
    public void run() {
        try {
            Log.v("什么情况3", "");
            List<NameValuePair> nameValues = new ArrayList<NameValuePair>();
            nameValues.add(new BasicNameValuePair("uid", PrefsUtil.getString("usernameid")));
            nameValues.add(new BasicNameValuePair("pws", PrefsUtil.getString("usernamepws")));
            nameValues.add(new BasicNameValuePair("legal_unit_id", user.other2));
            // The stored user id is sent again as phone.
            nameValues.add(new BasicNameValuePair("phone", PrefsUtil.getString("usernameid")));
            nameValues.add(new BasicNameValuePair("active_uid", "" + PrefsUtil.getString("usernameudid")));
            nameValues.add(new BasicNameValuePair("expense_type", expenseType));
            nameValues.add(new BasicNameValuePair("data", data));

            // data goes out unchanged as the data field; this thread neither builds nor checks it.
            String results = HttpUtil.post(ApiPaths.buildExpenseForDidiUrl,nameValues);

            if (ShareApplication.debug)
                System.out.println("滴滴订单上传返回:" + results);

            parseOrderResult(results);

        } catch (Exception e) {
            if (handler != null)
                handler.sendEmptyMessage(1004);
            e.printStackTrace();
        }
        super.run();
    }
}
