/*
 * Uploads each TravelItem row whose UPLOAD_TYPE is 'false' to uploadBookInfoClientUrl, with its
 * des text as bizdata and BIZ_TYPE as biz_type. parseUploadResult gives nid "1" only when
 * upload_status is exactly "true". In that case the row's UPLOAD_TYPE becomes "true", matched by
 * DETAIL_MOBILE_ID, so the row is not queried again. Refused rows stay 'false' and are retried on
 * a later run, and errors are only printed.
 */
package com.minetia.part_asynctask;

import android.content.Context;

import com.minetia.bean.TravelItem;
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
 * 信息数据上传
 */
public class TravelUploadThread extends Thread {
    Context context;
    String label;

    public TravelUploadThread(Context context, String label) {
        this.context = context;
        this.label = label;

    }

    public Listitem parseUploadResult(String payload) throws JSONException {
        Listitem data = new Listitem();
        JSONObject responseObj = new JSONObject(payload);
        // saveSuccess is not read here: {"upload_status":"false","saveSuccess":"true"} gives "0".
        data.nid = responseObj.has("upload_status") && (responseObj.getString("upload_status").equals("true")) ? "1" : "0";
        return data;
    }

    @Override
    public void run() {
        List<String> nids = new ArrayList<String>();
        try {


            ArrayList<TravelItem> datas = null;
            String head = TravelItem.class.getSimpleName();
            String where = "";

            DatabaseManager instance = DatabaseManager.getInstance();

            where = "UPLOAD_TYPE=" + "'false'";
            datas = instance.query(head, TravelItem.class, where, 0, 10000);
            if (ShareApplication.debug)
                System.out.println("有多少信息数据上传:" + datas.size());
            if (datas.size() > 0) {
                for (TravelItem data : datas) {
                    nids.add(data.des);
                    // Rechecks the loaded value so only rows still marked "false" are posted.
                    if (data.UPLOAD_TYPE.equals("false")) {
                        List<NameValuePair> nameValues = new ArrayList<NameValuePair>();
                        nameValues.add(new BasicNameValuePair("uid", PrefsUtil.getString("usernameid")));
                        nameValues.add(new BasicNameValuePair("pws", PrefsUtil.getString("usernamepws")));
                        nameValues.add(new BasicNameValuePair("action_type", "upload"));
                        nameValues.add(new BasicNameValuePair("biz_type", data.BIZ_TYPE));
                        nameValues.add(new BasicNameValuePair("active_uid", PrefsUtil.getString("usernameudid")));

                        nameValues.add(new BasicNameValuePair("bizdata", data.des));

                        // A failed post or an unparsable reply throws out of the loop into the
                        // outer catch, so the later rows wait for the next run.
                        String results2 = HttpUtil.post(ApiPaths.uploadBookInfoClientUrl, nameValues);
                        if (ShareApplication.debug)
                            System.out.println("信息数据上传返回:" + results2);

                        Listitem upresult = parseUploadResult(results2);

                        if (upresult != null && upresult.nid.equals("1")) {
                            instance.update(head, "DETAIL_MOBILE_ID", data.DETAIL_MOBILE_ID, "UPLOAD_TYPE", "true");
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
