/*
 * Drives an SMS registration screen. The user fills the invite field by scanning a code, enters a
 * phone number, requests an SMS captcha and then submits it for verification. Text watchers keep
 * canSubmit and the register button background in step with whether all three inputs are filled.
 * SendSmsTask posts the phone number, and on success starts a one-second Timer that counts the
 * resend button down. VerifyCodeTask posts the phone, the captcha and the scanned user data. Both
 * tasks write the shared serverError message shown on failure, and a successful verification
 * rebuilds the API paths from the scanned item before passing it to the next screen.
 */
package com.minetia.user_activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prefs.PrefsUtil;
import com.example.qr_codescan.MipcaActivityCapture;
import com.minetia.artivleactivity.BaseFragmentActivity;
import com.minetia.bean.UserLoginItem;
import com.minetia.setting.SettingArticleActivity;
import com.minetia.setting.UserSMS_Queren;
import com.minetia.shunyu.R;
import com.tellevan.app.ShareApplication;
import com.tellevan.net.ApiClient;
import com.tellevan.util.ToastUtil;
import com.tellevan.dao.ApiPaths;
import com.tellevan.entity.Data;
import com.tellevan.entity.Listitem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSMS extends BaseFragmentActivity implements View.OnClickListener {
    private TextView                     registerButton;
    private EditText                     phoneEdit, inviteCodeEdit;
    private EditText                     captchaEdit;
    private int                          stepIndex         = 1;
    /**
     * Shared by both tasks: their parsers overwrite it with the server's description, and it is
     * the text every failure toast shows, including null results. A response that carries no
     * description leaves the message from an earlier request in place.
     */
    private String                       serverError       = "服务器异常";
    String                               captchaStatus     = "";
    String                               registerType      = "1";

    private String                       pendingValue      = "";
    /**
     * Recomputed by all three text watchers; the register click returns at once while it is false.
     */
    private boolean                      canSubmit= false;
    /**
     * Null until a scan result arrives in onActivityResult; both the send and register paths stop
     * while it is null, and the verify task reads its legal_unit, invite_code and uid.
     */
    UserLoginItem userItem = null;
    int flag=1;

    
    private TextView sendSmsButton;

    /**
     * Reset to 60 by every SendSmsTask constructor and decremented once per timer tick on the UI
     * thread.
     */
    private int countdownSeconds = 60;// 短信重发倒计时时间
    /**
     * Replaced by each SendSmsTask constructor and set to null by the tick that ends the
     * countdown.
     */
    Timer countdownTimer = new Timer();

    /*
     * 判断字符串是否不是数字
     */
    public static boolean isNotNumber(String str) {
        // Any text Double.parseDouble accepts counts as a number, so decimals and a leading sign
        // pass; only a NumberFormatException makes the result true.
        try {
            Double.parseDouble(str);
        } catch (NumberFormatException e) {
            return true;
        }
        return false;
    }
    
    private void initViews() {
        registerButton = (TextView) findViewById(R.id.btn_user_register_accomplish_register);
        phoneEdit = (EditText) findViewById(R.id.editt_user_phone);
        // Phone input type so the soft keyboard opens as a phone pad.
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        findViewById(R.id.img3).setOnClickListener(this);
        findViewById(R.id.editt_user_yaoqingma).setOnClickListener(this);
        inviteCodeEdit = (EditText) findViewById(R.id.editt_user_yaoqingma);
        captchaEdit = (EditText) findViewById(R.id.editt_user_zhucema);
        // With no key listener the invite field cannot be typed into; its text changes only
        // through setText in onActivityResult, and tapping it (or img3) opens the scanner instead.
        inviteCodeEdit.setKeyListener(null);
        findViewById(R.id.btn1).setOnClickListener(this);
        findViewById(R.id.btn2).setOnClickListener(this);
        phoneEdit.setOnClickListener(this);
        captchaEdit.setOnClickListener(this);
        findViewById(R.id.erweima).setOnClickListener(this);

        sendSmsButton = (TextView) findViewById(R.id.send_sms);// 获取短信验证码
        sendSmsButton.setOnClickListener(this);
        findViewById(R.id.send_yaoqing).setOnClickListener(this);
        registerButton.setOnClickListener(this);
        findViewById(R.id.btn_zhijiedenglu).setOnClickListener(this);
        
         // The three watchers repeat one rule: the register button turns active and canSubmit
         // becomes true only when the edited field and the other two trimmed fields are all
         // non-empty. For example, with phone and captcha filled, setting the invite text from a
         // scan fires its watcher and enables the button.
         phoneEdit.addTextChangedListener(new TextWatcher() {
         
         @Override
         public void onTextChanged(CharSequence str, int start, int before, int count) {
         }
         
         @Override
         public void beforeTextChanged(CharSequence str, int start, int count, int after) {
         }
         
         @Override
         public void afterTextChanged(Editable str) {
             
            // The edited field's own length is checked untrimmed, so a lone space in it counts as
            // filled here, while the other two fields need non-space characters.
            if(str.length()>=1&&captchaEdit.getText().toString().trim().length()>=1&&inviteCodeEdit.getText().toString().trim().length()>=1){
                registerButton
                .setBackgroundResource(R.drawable.send_btn);
                canSubmit=true;
            }else{
                registerButton
                .setBackgroundResource(R.drawable.yuanjiao_huise_btn);
                canSubmit=false;
            }
         }
         });

       captchaEdit.addTextChangedListener(new TextWatcher() {
         
         @Override
         public void onTextChanged(CharSequence str, int start, int before, int count) {
         }
         
         @Override
         public void beforeTextChanged(CharSequence str, int start, int count, int after) {
         }
         
         @Override
         public void afterTextChanged(Editable str) {
             
            if(str.length()>=1&&phoneEdit.getText().toString().trim().length()>=1&&inviteCodeEdit.getText().toString().trim().length()>=1){
                registerButton
                .setBackgroundResource(R.drawable.send_btn);
                canSubmit=true;
            }else{
                registerButton
                .setBackgroundResource(R.drawable.yuanjiao_huise_btn);
                canSubmit=false;
            }
         }
         });
       
       inviteCodeEdit.addTextChangedListener(new TextWatcher() {
         
         @Override
         public void onTextChanged(CharSequence str, int start, int before, int count) {
         }
         
         @Override
         public void beforeTextChanged(CharSequence str, int start, int count, int after) {
         }
         
         @Override
         public void afterTextChanged(Editable str) {
             
            if(str.length()>=1&&captchaEdit.getText().toString().trim().length()>=1&&phoneEdit.getText().toString().trim().length()>=1){
                registerButton
                .setBackgroundResource(R.drawable.send_btn);
                canSubmit=true;
            }else{
                registerButton
                .setBackgroundResource(R.drawable.yuanjiao_huise_btn);
                canSubmit=false;
            }
         }
         });

    }

    /**
     * Stores the scanned item's base_server_url under the "usermyurl" key, then builds every
     * ApiPaths endpoint by appending a fixed path to the stored value; with base B,
     * loginAccountUrl becomes B + "/AppClient/AppLoginAccount.aspx". userItem must be non-null,
     * and the method is only called after a successful verification. Because the ApiPaths fields
     * are static, the new values stay in effect after this activity finishes.
     */
    public void  initApiUrls(){
        // 保存用户服务地址
        PrefsUtil.putString("usermyurl", userItem.base_server_url);
        // 设置Api基础路径
        ApiPaths.loginAccountUrl = PrefsUtil.getString("usermyurl")
                + "/AppClient/AppLoginAccount.aspx";
        ApiPaths.downloadDataUrl = PrefsUtil.getString("usermyurl")
                + "/downloaddata.aspx";
        ApiPaths.uploadDataUrl = PrefsUtil.getString("usermyurl")
                + "/uploaddata.aspx";
        ApiPaths.uploadFileUrl = PrefsUtil.getString("usermyurl")
                + "/uploadfile.aspx";
        ApiPaths.downloadLocalAltUrl = PrefsUtil
                .getString("usermyurl") + "/downloadlocal.aspx";
        ApiPaths.downloadBookListAltUrl = PrefsUtil
                .getString("usermyurl") + "/downloadbook.aspx";
        ApiPaths.uploadBookInfoClientUrl = PrefsUtil
                .getString("usermyurl")
                + "/uploaddatabook.aspx";
        ApiPaths.uploadEmployeeUrl = PrefsUtil
                .getString("usermyurl") + "/uploademployee.aspx";
        ApiPaths.downloadEmployeeUrl = PrefsUtil
                .getString("usermyurl")
                + "/downloademployee.aspx";
        ApiPaths.downloadTodoListUrl = PrefsUtil
                .getString("usermyurl")
                + "/AppClient/AppDownloadTodoList.aspx";

        ApiPaths.downloadBillInfoUrl = PrefsUtil
                .getString("usermyurl")
                + "/downloadbillinfo.aspx";
        ApiPaths.uploadApproveUrl = PrefsUtil
                .getString("usermyurl") + "/uploadapprove.aspx";
        // 我的消息
        ApiPaths.downloadMsgPageAltUrl = PrefsUtil
                .getString("usermyurl")
                + "/downloadmsglist.aspx";
        ApiPaths.downloadMsgInfoUrl = PrefsUtil
                .getString("usermyurl") + "/downloadmsginfo.aspx";
        ApiPaths.downloadMsgCountUrl = PrefsUtil
                .getString("usermyurl")
                + "/AppClient/AppDownloadMsgCount.aspx";
        // 预算控制-预算信息
        ApiPaths.downloadBudgetUrl = PrefsUtil
                .getString("usermyurl") + "/downloadbudget.aspx";
        ApiPaths.downloadBillReportUrl = PrefsUtil
                .getString("usermyurl")
                + "/downloadbillreport.aspx";
        ApiPaths.downloadBudgetSelfUrl = PrefsUtil
                .getString("usermyurl")
                + "/downloadbudgetself.aspx";
        ApiPaths.downloadBillApproveUrl = PrefsUtil
                .getString("usermyurl")
                + "/downloadbillapprove.aspx";
        ApiPaths.findPasswordUrl = PrefsUtil
                .getString("usermyurl") + "/AppClient/AppFindPassword.aspx";
        ApiPaths.activePwsUrl = PrefsUtil
                .getString("usermyurl") + "/activepws.aspx";

        ApiPaths.resetPasswordUrl = PrefsUtil.getString("usermyurl")
                + "/AppClient/AppResetPassword.aspx";
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled scan returns before super is called and leaves userItem and the invite field
        // unchanged.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        // 200 is the request code used when onClick launches MipcaActivityCapture. The returned
        // Serializable "item" becomes userItem, and its legal_unit_name fills the invite field,
        // which fires that field's watcher.
        if (requestCode == 200) {
            if(data != null){
            userItem = (UserLoginItem)data.getSerializableExtra("item");
             inviteCodeEdit.setText(userItem.legal_unit_name);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Used only by the scanner cases.
        Intent i =new Intent();
        switch (v.getId()) {
            // The title back button and the direct-login button both just close this screen.
            case R.id.title_back:
            case R.id.btn_zhijiedenglu:
                finish();
                break;
            case R.id.send_sms:
                // The SMS request needs a scanned invite item first, then a non-empty numeric
                // phone; unlike the register path, there is no 11-digit length check here.
                if(userItem == null){
                    String msg1 = "邀请码不能为空";
                    ToastUtil.show(msg1);
                    return;
                }
                if (phoneEdit.getText().toString().equals("")) {
                    String msg1 = "手机号不能为空";
                    ToastUtil.show(msg1);
                    return;
                } else if (isNotNumber(phoneEdit.getText().toString().trim())) {
                    String msg1 = "手机号只能为数字";
                    ToastUtil.show(msg1);
                    return;
                } else {
                    // The text and clickability are restored by SendSmsTask, either on failure or
                    // when the countdown ends.
                    sendSmsButton.setText("正在发送...");// 防止连续点击
                    sendSmsButton.setClickable(false);
                    // A new task is built for every click because an AsyncTask instance can only
                    // be executed once; its constructor also resets the countdown and the timer.
                    new SendSmsTask().execute((Void) null);
                }
                break;
            case R.id.send_yaoqing:
                Intent intent=new Intent();
                intent.setClass(UserSMS.this, SettingArticleActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("position", "0");
                intent.putExtra("typemark", "kaizhi");
                intent.putExtra("BUNDLE_KEY_PAGE", 208);
                startActivity(intent);
                break;
            case R.id.editt_user_yaoqingma:
            case R.id.img3:
                // The invite field and img3 both open the scanner with request code 200, which
                // onActivityResult matches.
                i.setClass(UserSMS.this, MipcaActivityCapture.class);
                startActivityForResult(i, 200);
                break;
            case R.id.btn_user_register_accomplish_register:
            // The checks run in order and stop at the first failure: button state, scanned item,
            // empty phone, numeric phone, a trimmed length of exactly 11, then a non-empty
            // captcha. For example, "1380013800" passes the numeric check but has 10 characters,
            // so it stops at the length toast.
            if(!canSubmit) return;
                if(userItem == null){
                    String msg1 = "邀请码不能为空";
                    ToastUtil.show(msg1);
                    return;
                }
                if (phoneEdit.getText().toString().equals("")) {
                    String msg1 = "手机号不能为空";
                    ToastUtil.show(msg1);
                    return;
                } else if (isNotNumber(phoneEdit.getText().toString())) {
                    String msg1 = "手机号只能为数字";
                    ToastUtil.show(msg1);
                    return;
                } else {
                    if (phoneEdit.getText().toString().trim().length() != 11) {
                        ToastUtil.show("请输入真确的手机号");
                        return;
                    } else {
                        if (captchaEdit.getText().toString().trim().equals("")) {
                            String msg1 = "验证码不能为空";
                            ToastUtil.show(msg1);
                            return;
                        } else {
                            // onVerifyResult dismisses this progress dialog whether or not the
                            // request succeeds.
                            ToastUtil.showProgress(this, "正在注册");
                            new VerifyCodeTask().execute((Void) null);// 验证验证码
                            // Every other branch of this case returns, so this break is its only
                            // exit and the case never falls into the service agreement case below.
                            break;
                        }
                    }
                }
            // The service agreement and the privacy policy open in an external viewer through
            // ACTION_VIEW.
            case R.id.btn1:// 服务协议
                Uri uri = Uri
                        .parse("http://portal.example/service.html");
                Intent intent1 =
                        new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent1);
                break;
            case R.id.btn2:// 隐私政策
                Uri uri2 = Uri
                        .parse("http://portal.example/private.html");
                Intent intent2 =
                        new Intent(Intent.ACTION_VIEW, uri2);
                startActivity(intent2);
                break;
        }
    }

    /**
     * 
     * 短信验证码校验
     */
    class VerifyCodeTask extends AsyncTask<Void, Integer, HashMap<String, Object>> {
        /**
         * Holds no state of its own; when it runs, it reads phoneEdit, captchaEdit and userItem
         * from the activity.
         */
        public VerifyCodeTask() {
        }
        /*
         * 短信验证接口返回数据解析
         */
        public Listitem parseListItem(String response) throws JSONException {
            // Maps server_status to nid: the string "true" gives "1", any other value gives "2",
            // and a missing key gives "3". When server_desc is present it overwrites serverError,
            // so a failure toast can show the server's text. A JSONException from malformed input
            // propagates to verifyCode, which turns it into a null result.
            Listitem item = new Listitem();
            JSONObject json = new JSONObject(response);
            if (json.has("server_status")) {
                item.nid = json.getString("server_status").equals("true") ? "1" : "2";
            } else {
                item.nid = "3";
            }
            if (json.has("server_desc")) {
                serverError = json.getString("server_desc");
            }

            return item;

        }

        protected HashMap<String, Object> verifyCode(Void ... params) {
            // Posts six form fields to registerAccountUrl: the phone and the captcha as typed,
            // legal_unit, invite_code and uid from the scanned item, and the stored "usernameudid"
            // preference. Any exception, including a JSON parse failure, is caught and yields
            // null, which onVerifyResult reports with serverError.
            ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
            // 用户的多个信息
            NameValuePair attempno = new BasicNameValuePair("mobile_phone", phoneEdit
                    .getText().toString());
            NameValuePair no = new BasicNameValuePair("legal_unit", userItem.legal_unit);
            NameValuePair code = new BasicNameValuePair("invite_code",
                    userItem.invite_code);
            NameValuePair uid = new BasicNameValuePair("active_uid", PrefsUtil
                    .getString("usernameudid") + "");
            NameValuePair userid = new BasicNameValuePair("uid", userItem.uid);
            NameValuePair fullname = new BasicNameValuePair("captchas_code", captchaEdit
                    .getText().toString()); // 验证码
            values.add(attempno);
            values.add(no);
            values.add(code);
            values.add(uid);
            values.add(userid);
            values.add(fullname);

            HashMap<String, Object> map = null;
            try {
                String responseString = ApiClient.post(
                        ApiPaths.registerAccountUrl, values);
                if (ShareApplication.debug) {
                    System.out.println("短信验证返回:" + responseString);
                }

                Listitem item = parseListItem(responseString);
                // responseCode carries nid ("1", "2" or "3"); only "1" counts as success.
                map = new HashMap<String, Object>();
                map.put("responseCode", item.nid);
                map.put("results", item);

            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                map = null;
            } catch (Exception e) {
                e.printStackTrace();
                map = null;
            }

            return map;

        }

        @Override
        protected HashMap<String, Object> doInBackground(Void ... params) {
            return verifyCode(params);
        }

        /**
         * Runs on the UI thread. On code "1" it stores the typed captcha and phone on userItem,
         * rebuilds the API paths from it, passes it to UserSMS_Queren as "item" and finishes this
         * screen. Codes "2" and "3" and a null map only show serverError.
         */
        protected void onVerifyResult(HashMap<String, Object> result) {
            super.onPostExecute(result);
            ToastUtil.dismissProgress();
            if (result == null) {
                ToastUtil.show(serverError);
                return;
            }
            if ("1".equals(result.get("responseCode"))) {
                ToastUtil.show("验证成功，输入密码");
                Intent intent = new Intent();
                // These values are set on userItem before it is put into the intent, so the next
                // screen receives the verified phone and captcha.
                userItem.captchas_code  = captchaEdit.getText().toString();
                userItem.mobile_phone = phoneEdit.getText().toString();
                // initApiUrls reads userItem.base_server_url; it runs only here, where the click
                // checks have already guaranteed a non-null userItem.
                initApiUrls();
                intent.putExtra("item", userItem);
                intent.setClass(UserSMS.this, UserSMS_Queren.class);
                startActivity(intent);
                finish();
                
            } else {
                ToastUtil.show(serverError);
            }
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            onVerifyResult(result);
        }
    }

    class SendSmsTask extends AsyncTask<Void, Integer, HashMap<String, Object>> {
        public SendSmsTask() {
            // Runs on the UI thread when onClick builds the task, so each request starts the
            // countdown fresh from 60 with a new Timer; a cancelled Timer cannot be scheduled
            // again.
            countdownSeconds = 60;// 重置计时器
            // 创建新的定时器 - 计时器倒计时
            countdownTimer = new Timer();
        }

        /**
         * Only captchas_status sets obj. The string "true" gives "1" and also sets serverError
         * from captchas_message or a fixed text. Any other value stores captchas_message in obj1
         * and then sets obj to "0" through the second check. Without captchas_status, the object
         * is returned as constructed.
         */
        public Data parseSmsResponse(String response) throws JSONException {
            Data items = new Data();
            JSONObject json = new JSONObject(response);
            if (json.has("captchas_status")) {
                if (json.getString("captchas_status").equals("true")) {
                    items.obj = json.getString("captchas_status").equals("true") ? "1"
                            : "0";
                    if (json.has("captchas_message")) {
                        serverError = json.getString("captchas_message");
                    } else {
                        serverError = "此手机号已经被注册";
                    }
                    return items;
                } else {
                    items.obj1 = json.getString("captchas_message");
                }
            }

            if (json.has("captchas_status")) {
                items.obj = json.getString("captchas_status").equals("true") ? "1" : "0";
                return items;
            }

            return items;

        }

        /**
         * Sends only the phone number to getCaptchasUrl. responseCode and results both hold obj,
         * and any exception gives a null map, which onSmsSent treats as a failure.
         */
        protected HashMap<String, Object> requestSms(Void ... params) {
            ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
            // 用户的多个信息
            values.add(new BasicNameValuePair("mobile_phone", phoneEdit.getText()
                    .toString()));

            HashMap<String, Object> map = null;
            try {
                String responseString = ApiClient
                        .post(ApiPaths.getCaptchasUrl, values);
                if (ShareApplication.debug) {
                    System.out.println("短信注册返回:" + responseString);
                }
                Data items = parseSmsResponse(responseString);
                map = new HashMap<String, Object>();
                map.put("responseCode", items.obj);
                map.put("results", items.obj);
                captchaStatus = String.valueOf(items.obj);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                map = null;
            } catch (Exception e) {
                e.printStackTrace();
                map = null;
            }

            return map;

        }

        @Override
        protected HashMap<String, Object> doInBackground(Void ... params) {
            return requestSms(params);
        }

        /**
         * Created per task instance because a TimerTask can be scheduled only once. Timer threads
         * must not touch views, so each tick switches to the UI thread. The count is decremented
         * before it is shown, so the first tick shows 59. On the 61st tick it reaches -1: the
         * timer is cancelled and nulled, and the button gets back its original text, clickability
         * and colour, replacing the "(-1)" text set earlier in the same tick.
         */
        TimerTask countdownTask = new TimerTask()
        {
            @Override
            public void run()
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        countdownSeconds--;
                        // 更新 获取验证码 文本
                        sendSmsButton.setText("(" + countdownSeconds + ")秒后再次发送");
                        sendSmsButton.setClickable(false);
                        sendSmsButton.setTextColor(getResources().getColor(R.color.part2_huise));
                        // 小于0取消定时器并初始化为验证码
                        if (countdownSeconds < 0)
                        {
                            // 取消定时器
                            if (countdownTimer != null)
                            {
                                countdownTimer.cancel();
                                countdownTimer = null;
                            }
                            sendSmsButton.setText("获取验证码");
                            sendSmsButton.setClickable(true);
                            sendSmsButton.setTextColor(getResources().getColor(R.color.banner_color));
                        }
                    }
                });
            }
        };

        /**
         * Dismisses the progress dialog and branches on responseCode. Null or "0" shows
         * serverError and restores the button at once. "1" starts the countdown after one second,
         * ticking every second. Any other value also restores the button.
         */
        protected void onSmsSent(HashMap<String, Object> result) {
            super.onPostExecute(result);
            ToastUtil.dismissProgress();
            if (result == null || "0".equals(result.get("responseCode"))) {
                ToastUtil.show(serverError);

                sendSmsButton.setText("获取验证码");// 初始化
                sendSmsButton.setClickable(true);
                sendSmsButton.setTextColor(getResources().getColor(R.color.banner_color));
            } else if ("1".equals(result.get("responseCode"))) {
                ToastUtil.show("验证码成功，请注意查收");
                // This is the timer created in this task's constructor; the button stays
                // unclickable until the countdown's final tick.
                countdownTimer.schedule(countdownTask, 1000, 1000);
            } else {
                ToastUtil.show(serverError);
                sendSmsButton.setText("获取验证码");// 初始化
                sendSmsButton.setClickable(true);
                sendSmsButton.setTextColor(getResources().getColor(R.color.banner_color));
            }
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            onSmsSent(result);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initViews, because every findViewById call there needs
        // the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_sms_zhuce);
        // registerType is replaced by the launching intent's "type" extra, which is null when the
        // extra is absent.
        registerType = getIntent().getStringExtra("type");
        initViews();
    }
}
