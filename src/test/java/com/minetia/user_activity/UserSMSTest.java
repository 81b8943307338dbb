/*
 * Tests registration by SMS code under Robolectric, with a StandInServer as proxy. scanInvite
 * feeds UserSMS a company invite through MipcaActivityCapture. askCode enters PHONE, requests a
 * code and reads it back from the server's captchas table. The first test then sets a password on
 * UserSMS_Queren, confirms on UserZhuceEnd and lands on the gesture lock, with the new employee
 * stored under the invite's company. The second test checks that an empty phone and a wrong code
 * are refused and that no employee is created.
 */
package com.minetia.user_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.qr_codescan.MipcaActivityCapture;
import com.minetia.StartHost;
import com.minetia.server.StandInServer;
import com.minetia.setting.UserSMS_Queren;
import com.minetia.shunyu.R;
import com.prefs.PrefsUtil;
import com.way.pattern.SettingUnlockGesturePasswordActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserSMSTest {
    /**
     * A number with no employee row, so the first test's registration creates one and the second
     * test can assert that none exists.
     */
    private static final String PHONE = "13900000009";
    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start().useAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void newNumberRegistersWithAnInviteAndReachesTheGestureLock() {
        Activity login = Robolectric.buildActivity(UserLogin.class).setup().get();
        login.findViewById(R.id.btn_zhuche).performClick();
        Activity sms = StartHost.follow(login);
        scanInvite(sms);
        // After the scan, the invite field shows the company name from legal_unit_name, not the
        // invite code SY2026.
        assertEquals("顺宇科技有限公司", ((EditText) sms.findViewById(R.id.editt_user_yaoqingma)).getText().toString());
        ((EditText) sms.findViewById(R.id.editt_user_zhucema)).setText(askCode(sms));
        sms.findViewById(R.id.btn_user_register_accomplish_register).performClick();

        Activity password = StartHost.follow(sms);
        assertEquals(UserSMS_Queren.class, password.getClass());
        ((EditText) password.findViewById(R.id.editt_user_xiugai_one)).setText("abc123");
        ((EditText) password.findViewById(R.id.editt_user_xiugai_two)).setText("abc123");
        password.findViewById(R.id.btn_user_register).performClick();

        Activity end = StartHost.follow(password);
        assertEquals(UserZhuceEnd.class, end.getClass());
        assertEquals("顺宇科技有限公司", ((TextView) end.findViewById(R.id.gongshi_text)).getText().toString());
        end.findViewById(R.id.text_send_1btn).performClick();
        Activity reached = StartHost.follow(end);

        assertEquals(SettingUnlockGesturePasswordActivity.class, reached.getClass());
        assertTrue(PrefsUtil.getBoolean("p_user_login"));
        assertEquals(PHONE, PrefsUtil.getString("usernameid"));
        Map<String, Object> employee = server.store.find("employees", "mobile_phone", PHONE);
        assertEquals("abc123", employee.get("password"));
        // CompanyCD C001 matches legal_unit in the scanned invite. ORG-003 is not in the invite.
        assertEquals("C001", employee.get("CompanyCD"));
        assertEquals("ORG-003", employee.get("OrgGUID"));
    }

    @Test
    public void emptyPhoneAndWrongCaptchaAreRefused() {
        Activity sms = Robolectric.buildActivity(UserSMS.class).setup().get();
        scanInvite(sms);
        // Tapping send before any phone is typed gives the empty-phone toast.
        sms.findViewById(R.id.send_sms).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

        String code = askCode(sms);
        ((EditText) sms.findViewById(R.id.editt_user_zhucema)).setText(code.equals("000000") ? "111111" : "000000");
        sms.findViewById(R.id.btn_user_register_accomplish_register).performClick();

        // After a wrong code the screen reached is still UserSMS, and no employee row exists for
        // PHONE.
        assertEquals(UserSMS.class, StartHost.follow(sms).getClass());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(server.store.find("employees", "mobile_phone", PHONE));
    }

    /** Scans the company's invite QR code: the scanner screen returns it to UserSMS. */
    private void scanInvite(Activity sms) {
        // The invite JSON is written to the qr_codescan preferences under content before the
        // capture activity is built. commit() writes it at once, where apply() would write in the
        // background.
        sms.getSharedPreferences("qr_codescan", Context.MODE_PRIVATE).edit().putString("content",
                "{\"legal_unit\":\"C001\",\"invite_code\":\"SY2026\",\"legal_unit_name\":\"顺宇科技有限公司\","
                        + "\"base_server_url\":\"http://portal.example\"}").commit();
        sms.findViewById(R.id.img3).performClick();
        // Robolectric records started activities but does not launch them, so the intent img3
        // started is taken and used to build the capture screen by hand.
        Intent scan = shadowOf(sms).getNextStartedActivity();
        Activity capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
        // receiveResult hands the capture's result code and intent back to UserSMS's
        // onActivityResult, as a real return from the scanner would.
        shadowOf(sms).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    /** Asks for the SMS code for PHONE and returns the code the server sent. */
    private String askCode(Activity sms) {
        ((EditText) sms.findViewById(R.id.editt_user_phone)).setText(PHONE);
        sms.findViewById(R.id.send_sms).performClick();
        // follow comes before the checks, so the success toast and the captchas row are read only
        // after the send request has been handled.
        StartHost.follow(sms);
        assertEquals("验证码成功，请注意查收", ShadowToast.getTextOfLatestToast());
        // If no captchas row exists for PHONE, find gives null and get throws, so a failed send
        // stops the test here.
        return (String) server.store.find("captchas", "mobile_phone", PHONE).get("captchas_code");
    }
}
