/*
 * Lets the user set a new password after SMS verification. onCreate takes the phone number from
 * the Listitem passed as the "item" extra. Two text watchers set canSubmit and the button
 * background only while both fields are filled, and onClick then checks length and equality before
 * starting ResetPasswordTask. The task posts the phone, the "usernameudid" preference and the new
 * password off the UI thread and reduces the reply to a status code. On the UI thread a "1" stores
 * the password under "usernamepws" and closes the screen; any other result shows failureMessage.
 */
package com.minetia.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.prefs.PrefsUtil;
import com.minetia.shunyu.R;
import com.tellevan.app.ShareApplication;
import com.tellevan.net.ApiClient;
import com.tellevan.util.ToastUtil;
import com.tellevan.dao.ApiPaths;
import com.tellevan.entity.Listitem;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信密码找回 重置密码类
 */
public class UserSMSGetPass_Queren extends Activity implements
        View.OnClickListener {
    private String phone = "";
    private EditText firstPasswordInput, secondPasswordInput;
    private View titleBackView;
    private TextView registerButton;
    private String tempValue = "";
    /**
     * Kept in step with the button background by the two text watchers in initViews.
     */
    private boolean canSubmit = false;
    /**
     * parseResponse replaces this default with the server's upload_message when the reply has one.
     * AsyncTask makes that background write visible to onPostExecute.
     */
    private String failureMessage = "修改失败";

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.btn_user_register:
                // While either field is empty, taps on the button are ignored without feedback.
                if (!canSubmit) {
                    return;
                }

                // Trimmed length under 6 is rejected: "12345" or " 12345 " (5 after trim) fails,
                // and "123456" passes.
                if (firstPasswordInput.getText().toString().trim().length() < 6) {
                    ToastUtil.show("密码长度必须大于6位，请重新输入");
                } else {
                    // Both values are trimmed before comparing, so "abcdef " and "abcdef" match.
                    if (firstPasswordInput.getText().toString().trim()
                            .equals(secondPasswordInput.getText().toString().trim())) {
                        // The progress shown here is dismissed in handleResult, whatever the
                        // result.
                        ToastUtil.showProgress(this, "正在设置...");
                        new ResetPasswordTask().execute();
                    } else {
                        ToastUtil.show("前后两次密码输入不一致，请重新输入");
                    }
                }
                break;
            default:
                break;

        }
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        findViewById(R.id.title_back).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title_title)).setText("重置密码");
        titleBackView = findViewById(R.id.title_back);
        titleBackView.setOnClickListener(this);

        registerButton = (TextView) findViewById(R.id.btn_user_register);
        registerButton.setOnClickListener(this);

        firstPasswordInput = (EditText) findViewById(R.id.editt_user_xiugai_one);
        secondPasswordInput = (EditText) findViewById(R.id.editt_user_xiugai_two);

        firstPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The edited field is counted untrimmed but the other one trimmed, so a field
                // holding only spaces enables the button only if it was typed last.
                if (s.length() >= 1
                        && secondPasswordInput.getText().toString().trim()
                        .length() >= 1) {
                    registerButton.setBackgroundResource(R.drawable.send_btn);
                    canSubmit = true;
                } else {
                    registerButton
                            .setBackgroundResource(R.drawable.yuanjiao_huise_btn);
                    canSubmit = false;
                }
            }

        });

        secondPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 1
                        && firstPasswordInput.getText().toString().trim().length() >= 1) {
                    registerButton.setBackgroundResource(R.drawable.send_btn);
                    canSubmit = true;
                } else {
                    registerButton
                            .setBackgroundResource(R.drawable.yuanjiao_huise_btn);
                    canSubmit = false;
                }
            }

        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_sms_xiugai);
        Intent recIntent = getIntent();
        // Without an "item" extra, item is null and reading item.phone throws.
        Listitem item = (Listitem) recIntent.getSerializableExtra("item");
        phone = item.phone;
        initViews();
    }

    /**
     * 重置密码
     */
    class ResetPasswordTask extends AsyncTask<Void, Void, HashMap<String, Object>> {

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {

            return requestPassword(params);
        }

        @Override
        protected void onPostExecute(
                final HashMap<String, Object> resultMap) {

            handleResult(resultMap);
        }

        /**
         * Builds three form fields. Any exception from the post or from JSON parsing makes it
         * return null, which handleResult shows as failureMessage.
         */
        protected HashMap<String, Object> requestPassword(Void... params) {
            ArrayList<NameValuePair> personalInfo = new ArrayList<NameValuePair>();

            NameValuePair v2 = new BasicNameValuePair("mobile_phone", phone);
            NameValuePair v1 = new BasicNameValuePair("active_uid", "" + PrefsUtil.getString("usernameudid"));
            NameValuePair v3 = new BasicNameValuePair("pws", firstPasswordInput
                    .getText().toString().trim());
            personalInfo.add(v2);
            personalInfo.add(v1);
            personalInfo.add(v3);

            HashMap<String, Object> returnHashMap = new HashMap<String, Object>();

            try {
                String returnStr = ApiClient.post(ApiPaths.findPasswordUrl, personalInfo);
                if (ShareApplication.debug) {
                    System.out.println("密码验证返回:" + returnStr);
                }
                Listitem resultItem = parseResponse(returnStr);

                // responseCode holds the status that parseResponse derived, "1", "2" or "3".
                returnHashMap.put("responseCode", resultItem.nid);
                returnHashMap.put("results", resultItem);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            return returnHashMap;
        }

        public Listitem parseResponse(String jsonString) throws JSONException {
            Listitem listItem = new Listitem();
            JSONObject jsonObject = new JSONObject(jsonString);
            // A reply without setpassword_status gives "3", the string "true" gives "1", and any
            // other value gives "2". For example,
            // {"setpassword_status":"false","upload_message":"x"} gives "2" and sets
            // failureMessage to "x".
            if (!jsonObject.has("setpassword_status")) {
                listItem.nid = "3";
            } else {
                listItem.nid = jsonObject.getString("setpassword_status")
                        .equals("true") ? "1" : "2";

            }

            if (jsonObject.has("upload_message")) {
                failureMessage = jsonObject.getString("upload_message");
            }

            return listItem;
        }

        protected void handleResult(HashMap<String, Object> resultMap) {
            super.onPostExecute(resultMap);
            ToastUtil.dismissProgress();
            if (resultMap == null) {
                ToastUtil.show(failureMessage);

                return;
            }

            String statusCode = (String) resultMap.get("responseCode");
            // Only "1" counts as success; "2", "3" and a null map all show failureMessage.
            if ("1".equals(statusCode)) {
                ToastUtil.show("修改成功");
                // Stores the field text untrimmed, while the request sent the trimmed value.
                PrefsUtil.putString("usernamepws",
                        firstPasswordInput.getText().toString());
                finish();
            } else {

                ToastUtil.show(failureMessage);
            }
        }
    }

}
