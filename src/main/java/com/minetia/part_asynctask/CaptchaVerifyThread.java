/*
 * Posts the registration fields held in a UserLoginItem to registerAccountUrl on its own thread,
 * together with the stored device id and a fixed version_cd. The reply is printed only when debug
 * output is on, and nothing is handed back to the caller. Any exception from the post is caught
 * and its stack trace printed.
 */
package com.minetia.part_asynctask;

import android.content.res.Resources;

import com.minetia.bean.UserLoginItem;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.ApiPaths;
import com.tellevan.net.ApiClient;
import com.prefs.PrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 验证验证码
 */
public class CaptchaVerifyThread extends Thread {
    /**
     * Supplies every field of the post; if it is null, run throws a NullPointerException before
     * any request is made.
     */
    UserLoginItem loginItem = null;

    public CaptchaVerifyThread(UserLoginItem loginItem) {
        this.loginItem = loginItem;
    }

    @Override
    public void run() {
        List<NameValuePair> nameValues = new ArrayList<NameValuePair>();

        NameValuePair pair1 = new BasicNameValuePair("mobile_phone", loginItem.mobile_phone);
        NameValuePair pair2 = new BasicNameValuePair("legal_unit", loginItem.legal_unit);

        NameValuePair pair3 = new BasicNameValuePair("invite_code", loginItem.invite_code);
        // If the stored value is null, the concatenation sends the text "null" instead of a null
        // value.
        NameValuePair pair4 = new BasicNameValuePair("active_uid", "" + PrefsUtil.getString("usernameudid"));
        NameValuePair pair5 = new BasicNameValuePair("uid", loginItem.uid);
        NameValuePair pair6 = new BasicNameValuePair("captchas_code", loginItem.captchas_code);
        NameValuePair pair7 = new BasicNameValuePair("version_cd", "20");

        nameValues.add(pair1);
        nameValues.add(pair2);
        nameValues.add(pair3);
        nameValues.add(pair4);
        nameValues.add(pair5);
        nameValues.add(pair6);
        nameValues.add(pair7);
        String results2 = "";

        Map<String, String> params = new HashMap<String, String>();
        try {
            // Resources.NotFoundException gets its own catch but is handled exactly like every
            // other exception.
            results2 = ApiClient.post(ApiPaths.registerAccountUrl, nameValues);
            if (ShareApplication.debug)
                System.out.println("全部验证返回:" + results2);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        super.run();
    }
}
