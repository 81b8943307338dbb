/*
 * Sends pending rows of the listitemfa table, those with list_type 'des' and other 'false', to
 * uploadDataUrl, one form post per row. Each post carries the row's title as bizdata, other3 as
 * biz_type, and img_list_1 wrapped in a small doclist JSON object. When the reply's upload_status
 * is "true", the row's other column is set to "true", matched by n_mark. Failures are only
 * printed, and no caller is notified.
 */
package com.minetia.part_asynctask;

import android.content.Context;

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
import org.json.JSONObject;

/**
 * 信息数据上传
 */
public class InfoUploadThread extends Thread {
    Context context;
    String label;

    public InfoUploadThread(Context context, String label) {
        this.context = context;
        this.label = label;

    }

    @Override
    public void run() {
        List<String> nids = new ArrayList<String>();
        try {

            ArrayList<Listitem> datas = null;
            String head = "listitemfa";
            String where = "";

            DatabaseManager instance = DatabaseManager.getInstance();

            where = "list_type=" + "'des' and other='false'";

            datas = instance.query(head, Listitem.class, where, 0, 10000);
            if (ShareApplication.debug)
                System.out.println("有多少信息数据上传:" + datas.size());
            if (datas.size() > 0) {
                for (Listitem data : datas) {
                    nids.add(data.des);
                    // Repeats the query's other='false' test on the loaded row, so only rows still
                    // in that state are posted.
                    if (data.other.equals("false")) {
                        List<NameValuePair> nameValues = new ArrayList<NameValuePair>();
                        nameValues.add(new BasicNameValuePair("uid", PrefsUtil.getString("usernameid")));
                        nameValues.add(new BasicNameValuePair("pws", PrefsUtil.getString("usernamepws")));
                        nameValues.add(new BasicNameValuePair("action_type", "upload"));
                        nameValues.add(new BasicNameValuePair("biz_type", data.other3));
                        nameValues.add(new BasicNameValuePair("active_uid", PrefsUtil.getString("usernameudid")));

                        // For img_list_1 "a.jpg" this builds the text {"doclist":<tab>"a.jpg"},
                        // with a tab after the colon.
                        String ck = "{\"doclist\":\t\"" + data.img_list_1 + "\"}";
                        nameValues.add(new BasicNameValuePair("bizdata", data.title));
                        nameValues.add(new BasicNameValuePair("doclist", ck));

                        // A row the server took is marked sent: the list shows it synced and the
                        // next run leaves it out. A refused or failed one is sent again.
                        String results2 = HttpUtil.post(ApiPaths.uploadDataUrl, nameValues);
                        if (ShareApplication.debug)
                            System.out.println("信息数据上传返回:" + results2);
                        try {
                            // optString returns "" when upload_status is absent, so that reply
                            // counts as not sent. An unparsable reply throws into the catch below,
                            // and the loop goes on with the next row.
                            if (new JSONObject(results2).optString("upload_status").equals("true")) {
                                instance.update(head, "n_mark", data.n_mark, "other", "true");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
            }
        } catch (Exception e1) {
            // Only a failure outside the per-row parse, in the query or a post, reaches here, and
            // it ends the run for the remaining rows.
            e1.printStackTrace();
        }

        super.run();
    }
}
