/*
 * Downloads the expense item list for the stored user and replaces the local APPEXPENSEITEMModel
 * table with it. run posts the user id, password, device id and the table name as biz_type. It
 * then swaps straight single quotes in the reply for a typographic one and passes the reply to
 * parseExpenseItems, which clears the table and inserts one row per result. Network and parse
 * failures are caught and printed, and the table keeps whatever was written before the failure.
 */
package com.minetia.part_asynctask;

import android.content.Context;

import com.minetia.bean.APPEXPENSEITEMModel;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Data;
import com.prefs.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 费用项目表的下载
 *
 */
public class ExpenseItemSyncThread extends Thread {
    Context context;
    String name;
    String payload = "";

    public ExpenseItemSyncThread(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    /**
     * Returns null when responseCode is present and non-zero, and in that case the table is not
     * touched. Otherwise it returns an empty Data object; the rows go to the database, not into
     * the result. A key missing from an entry leaves that field unset. An exception while reading
     * an entry returns null after the clear and after the earlier entries were inserted.
     */
    public Data parseExpenseItems(String payload) throws IllegalAccessException, JSONException {

        Data data = null;

        data = new Data();
        JSONObject jo = new JSONObject(payload);

        // A reply with no responseCode at all is treated as success.
        if (jo.has("responseCode")) {
            if (jo.getInt("responseCode") != 0) {
                return null;
            }
        }

        // 清空本地表后重新写入
        DatabaseManager.getInstance().clearTable(APPEXPENSEITEMModel.class.getSimpleName());

        // getJSONArray throws if "results" is missing; that happens after the clear, so the table
        // is left empty.
        JSONArray ja = jo.getJSONArray("results");
        int ny = ja.length();

        for (int i = 0; i < ny; i++) {

            APPEXPENSEITEMModel APPEXPENSEITEMModel = new APPEXPENSEITEMModel();
            JSONObject jo1 = ja.getJSONObject(i);

            try {
                if (jo1.has("ExpenseItem")) {
                    APPEXPENSEITEMModel.ExpenseItem = jo1.getString("ExpenseItem");
                }
                if (jo1.has("ExpenseItemCD")) {
                    APPEXPENSEITEMModel.ExpenseItemCD = jo1.getString("ExpenseItemCD");
                }
                if (jo1.has("ExpenseItemID")) {
                    APPEXPENSEITEMModel.ExpenseItemID = jo1.getString("ExpenseItemID");
                }
                // Every inserted row is stamped with the stored user id when it is imported.
                APPEXPENSEITEMModel.user = PrefsUtil.getString("usernameid");

            } catch (Exception e) {
                return null;
            }
            DatabaseManager.getInstance().insert(APPEXPENSEITEMModel,APPEXPENSEITEMModel.class.getSimpleName());

        }

        return data;
    }

    @Override
    public void run() {
        List<NameValuePair> nameValues = new ArrayList<NameValuePair>();

        NameValuePair pair = new BasicNameValuePair("uid", ("" + PrefsUtil.getString("usernameid")));
        NameValuePair pair2 = new BasicNameValuePair("pws", ("" + PrefsUtil.getString("usernamepws")));
        NameValuePair pair3 = new BasicNameValuePair("biz_type", APPEXPENSEITEMModel.class.getSimpleName());

        NameValuePair pair5 = new BasicNameValuePair("active_uid", "" + PrefsUtil.getString("usernameudid"));
        nameValues.add(pair);
        nameValues.add(pair2);
        nameValues.add(pair3);
        nameValues.add(pair5);

        String results = "";
        try {
            results = HttpUtil.post(ApiPaths.downloadLocalUrl, nameValues);
            if (ShareApplication.debug)
                System.out.println("单据单位列xxx表APPEXPENSEITEMModel:" + results);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // If the post failed, results is still "" and new JSONObject("") throws inside
            // parseExpenseItems before any clear, so the catch below prints it and the table stays
            // as it was.
            results = results.replaceAll("'", "‘");
            parseExpenseItems(results);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.run();
    }
}
