/*
 * Tests the forgotten-password flow from UserLogin for account 13800000002 against a
 * StandInServer. The reset path requests an SMS code, enters it on UserWangJiMima and sets a new
 * password on UserSMSGetPass_Queren. Two logins then show that the old password 654321 is refused
 * and the new one accepted. The second test checks that an empty phone and a wrong code are
 * refused.
 */
package com.minetia.user_activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.minetia.StartHost;
import com.minetia.UserSteps;
import com.minetia.server.StandInServer;
import com.minetia.setting.UserSMSGetPass_Queren;
import com.minetia.shunyu.R;
import com.way.pattern.SettingUnlockGesturePasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserWangJiMimaTest {
    /**
     * Its password before the reset is 654321, which the test expects to fail once the reset is
     * done.
     */
    private static final String PHONE = "13800000002";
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
    public void forgottenPasswordIsResetAndOnlyTheNewOneLogsIn() {
        Activity login = Robolectric.buildActivity(UserLogin.class).setup().get();
        login.findViewById(R.id.btn_mimawangji).performClick();
        Activity forgot = StartHost.follow(login);
        ((EditText) forgot.findViewById(R.id.editt_user_zhucema)).setText(askCode(forgot));
        forgot.findViewById(R.id.btn_user_register_accomplish_register).performClick();

        Activity reset = StartHost.follow(forgot);
        assertEquals(UserSMSGetPass_Queren.class, reset.getClass());
        ((EditText) reset.findViewById(R.id.editt_user_xiugai_one)).setText("new654321");
        ((EditText) reset.findViewById(R.id.editt_user_xiugai_two)).setText("new654321");
        reset.findViewById(R.id.btn_user_register).performClick();
        StartHost.follow(reset);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // The old password now ends on UserLogin with the server's wrong-password toast.
        assertEquals(UserLogin.class, UserSteps.login(PHONE, "654321").getClass());
        assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(SettingUnlockGesturePasswordActivity.class, UserSteps.login(PHONE, "new654321").getClass());
    }

    @Test
    public void emptyPhoneAndWrongCaptchaAreRefused() {
        Activity forgot = Robolectric.buildActivity(UserWangJiMima.class).setup().get();
        forgot.findViewById(R.id.send_sms).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

        String code = askCode(forgot);
        ((EditText) forgot.findViewById(R.id.editt_user_zhucema)).setText(code.equals("000000") ? "111111" : "000000");
        forgot.findViewById(R.id.btn_user_register_accomplish_register).performClick();

        // A wrong code keeps the user on UserWangJiMima.
        assertEquals(UserWangJiMima.class, StartHost.follow(forgot).getClass());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }

    /** Asks for the SMS code for PHONE and returns the code the server sent. */
    private String askCode(Activity forgot) {
        ((EditText) forgot.findViewById(R.id.editt_user_phone)).setText(PHONE);
        forgot.findViewById(R.id.send_sms).performClick();
        // follow lets the send request finish before the toast and the captchas row are read.
        StartHost.follow(forgot);
        assertEquals("验证码成功，请注意查收", ShadowToast.getTextOfLatestToast());
        // If no code row exists for PHONE, find gives null, as UserSMSTest's assertNull shows for
        // employees, and get then throws.
        return (String) server.store.find("captchas", "mobile_phone", PHONE).get("captchas_code");
    }
}
