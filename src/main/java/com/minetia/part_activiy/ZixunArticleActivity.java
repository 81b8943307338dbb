/*
 * Shows an article's details in a WebView. The article id comes from the "id" intent extra, and an
 * AsyncTask produces a result map that onPostExecute acts on. When the parsed code is 1, the page
 * loads the URL taken from the reply's model object. Any other code clears the p_user_login
 * preference flag.
 */
package com.minetia.part_activiy;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.prefs.PrefsUtil;
import com.minetia.shunyu.R;
import com.tellevan.app.ShareApplication;
import com.tellevan.baseui.BaseActivity;
import com.tellevan.util.ToastUtil;
import com.tellevan.entity.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ZixunArticleActivity extends BaseActivity{

    private WebView webView;
    /**
     * Article id from the "id" intent extra; it is put into the request parameters as "Id".
     */
    private String articleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zixun_article);
        articleId=getIntent().getStringExtra("id");
        webView=(WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        ((TextView) findViewById(R.id.title_title)).setText("详情");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The task takes no input, so a single null Void is passed.
        new ArticleLoadTask().execute((Void) null);
    }

    @Override
    public void things(View v) {

    }

    class ArticleLoadTask extends AsyncTask<Void, Void, HashMap<String, Object>> {
        /**
         * Starts as "1" and is overwritten by parseResponse; doInBackground copies it into the
         * result map after parsing.
         */
        String responseCode = "1";

        public ArticleLoadTask() {
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            List<NameValuePair> qparams = new ArrayList<NameValuePair>();
            qparams.add(new BasicNameValuePair("Id", articleId));
            HashMap<String, Object> resp = new HashMap<String, Object>();
            try {
                String result = null;
                if (ShareApplication.debug)
                    System.out.println("用户登录返回:" + result);
                String cmt = parseResponse(result);
                resp.put("responseCode", responseCode);
                resp.put("results", cmt);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return resp;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> resp) {
            super.onPostExecute(resp);
            ToastUtil.dismissProgress();
            if (resp == null) {
                return;
            }
            if ("0".equals(resp.get("responseCode"))) {
                PrefsUtil.putBoolean("p_user_login", false);
                return;
            } else if ("1".equals(resp.get("responseCode"))) {
                webView.loadUrl(resp.get("results").toString());
            }

        }

        /**
         * A "code" other than 1 sets responseCode to "0" and returns null. A missing code counts
         * as success. The "model" object is required, and getJSONObject throws if it is absent. A
         * model without "url" returns "". For example, {"code":1,"model":{"url":"u"}} returns "u".
         */
        public String parseResponse(String response) throws JSONException {
            Data dd = new Data();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("code") && jsonObject.getInt("code") != 1) {
                responseCode = "0";
                return null;
            }
            responseCode="1";
            JSONObject modelObj=jsonObject.getJSONObject("model");
            try {
                if (modelObj.has("url")) {
                    return modelObj.getString("url");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";

        }
    }
}
