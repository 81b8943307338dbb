/*
 * Downloads the signed-in employee's profile and replaces the locally stored user record with it.
 * run posts the stored credentials, swaps apostrophes in the reply and hands the text to
 * parseUserInfo. parseUserInfo checks responseCode, empties the UserItem table, copies fields from
 * the "results" object into one UserItem, saves the company name to preferences and inserts the
 * item. After that it sends message 1 to the handler if one was given. Failures along the way are
 * only printed.
 */
package com.minetia.part_asynctask;

import android.content.Context;
import android.os.Handler;

import com.minetia.bean.UserItem;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Data;
import com.prefs.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoThread extends Thread {
    Context context;
    String tag = "";
    Handler handler;

    public UserInfoThread(Context context, String tag, Handler han) {
        this.context = context;
        this.tag = tag;
        handler = han;
    }

    /**
     * Returns null when responseCode is present and not 0, or when copying a field throws. A reply
     * with no responseCode at all is treated as a success. Otherwise it returns the Data object
     * created on entry.
     */
    public Data parseUserInfo(String jsonTxt) throws IllegalAccessException, JSONException {
        Data data = new Data();
        JSONObject jsonObject = new JSONObject(jsonTxt);
        // Only a non-zero code rejects the reply; 0 falls through to the parsing below.
        if (jsonObject.has("responseCode")) {
            int errorCode = jsonObject.getInt("responseCode");
            if (errorCode == 0) {

            } else {// 错误的格式
                return null;
            }
        }

        // The table is emptied before "results" is read. A reply missing that object, or a field
        // that fails to copy, therefore leaves no stored user. The JSONException from a missing
        // object propagates to the caller.
        DatabaseManager.getInstance().clearTable("UserItem");
        jsonObject = jsonObject.getJSONObject("results");
        UserItem pro = new UserItem();
        try {
            if (jsonObject.has("CompanyName")) {
                pro.CompanyName = jsonObject.getString("CompanyName");
            }
            if (jsonObject.has("CompanyCode")) {
                // CompanyCode is kept in other1, and LegalUnitID further down in other2.
                pro.other1 = jsonObject.getString("CompanyCode");
            }
            if (jsonObject.has("EmployeeID")) {
                pro.EmployeeID = jsonObject.getString("EmployeeID");
            }
            if (jsonObject.has("EmployeePhoto")) {
                pro.EmployeePhoto = jsonObject.getString("EmployeePhoto");
            }
            if (jsonObject.has("EmployeeName")) {
                pro.EmployeeName = jsonObject.getString("EmployeeName");
            }
            if (jsonObject.has("CellPhone")) {
                pro.CellPhone = jsonObject.getString("CellPhone");
            }
            if (jsonObject.has("Email")) {
                pro.Email = jsonObject.getString("Email");
            }
            if (jsonObject.has("IDCard")) {
                pro.IDCard = jsonObject.getString("IDCard");
            }
            if (jsonObject.has("Post")) {
                pro.Post = jsonObject.getString("Post");
            }
            if (jsonObject.has("PassportCard")) {
                pro.PassportCard = jsonObject.getString("PassportCard");
            }
            if (jsonObject.has("BankCard")) {
                pro.BankCard = jsonObject.getString("BankCard");
            }
            if (jsonObject.has("Bank")) {
                pro.Bank = jsonObject.getString("Bank");
            }

            if (jsonObject.has("CostCenterID")) {
                pro.CostCenterID = jsonObject.getString("CostCenterID");
            }
            if (jsonObject.has("CostCenterName")) {
                pro.CostCenterName = jsonObject.getString("CostCenterName");
            }
            if (jsonObject.has("LegalUnitID")) {
                pro.other2 = jsonObject.getString("LegalUnitID");
            }
            if (jsonObject.has("CtripCardType")) {
                pro.CtripCardType = jsonObject.getString("CtripCardType");
            }

        } catch (Exception e) {
            return null;
        }
        PrefsUtil.putString("p_share_name_setting", pro.CompanyName);
        DatabaseManager.getInstance().insert(pro, "UserItem");
        // Message 1 is sent only after the insert call has returned.
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
        return data;
    }

    String text = "";

    @Override
    public void run() {
        List<BasicNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("uid", "" + PrefsUtil.getString("usernameid")));
        nameValuePairs.add(new BasicNameValuePair("pws", "" + PrefsUtil.getString("usernamepws")));
        nameValuePairs.add(new BasicNameValuePair("active_uid", "" + PrefsUtil.getString("usernameudid")));
        String ret = null;
        try {
            ret = HttpUtil.post(ApiPaths.downloadEmployeeUrl, nameValuePairs);
            if (ShareApplication.debug) {
                System.out.println("用户信息:" + ret);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            // If the post threw, ret is still null here, so this call throws and the catch below
            // skips parsing. Each straight apostrophe becomes a typographic quote before the JSON
            // is read, so the stored strings carry none.
            ret = ret.replaceAll("'", "‘");
            parseUserInfo(ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.run();
    }
}
