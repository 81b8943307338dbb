/*
 * Checks that the test account 13800000009, logged in with 000000, sees the item_4 activation
 * entry on the main screen and sets a new password on UserSMS_test_Queren. It then reaches the
 * gesture lock, and the new password is saved locally, saved on the server and accepted by a fresh
 * login.
 */
package com.minetia.user_activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.minetia.StartHost;
import com.minetia.UserSteps;
import com.minetia.part_ui.LeftOrRightActivity;
import com.minetia.server.StandInServer;
import com.minetia.shunyu.R;
import com.prefs.PrefsUtil;
import com.way.pattern.SettingUnlockGesturePasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserSMS_test_QuerenTest {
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
    public void testAccountActivatesFromTheMenuWithANewPasswordAndLogsIn() {
        UserSteps.login("13800000009", "000000");
        // The screen used below is the one follow returns after LeftOrRightActivity is built, not
        // the built activity itself.
        Activity main = StartHost.follow(Robolectric.buildActivity(LeftOrRightActivity.class).setup().get());
        // For this account item_4 must be visible; the test fails here rather than tapping a
        // hidden row.
        assertEquals(View.VISIBLE, main.findViewById(R.id.item_4).getVisibility());
        main.findViewById(R.id.item_4).performClick();
        Activity activation = StartHost.follow(main);
        assertEquals(UserSMS_test_Queren.class, activation.getClass());

        ((EditText) activation.findViewById(R.id.editt_user_xiugai_one)).setText("333333");
        ((EditText) activation.findViewById(R.id.editt_user_xiugai_two)).setText("333333");
        activation.findViewById(R.id.btn_user_register).performClick();

        assertEquals(SettingUnlockGesturePasswordActivity.class, StartHost.follow(activation).getClass());
        assertEquals("333333", PrefsUtil.getString("usernamepws"));
        assertEquals("333333", server.store.find("employees", "mobile_phone", "13800000009").get("password"));
        // A fresh login with 333333 that reaches the gesture lock shows the server now accepts the
        // new password, not only that it was stored.
        assertEquals(SettingUnlockGesturePasswordActivity.class, UserSteps.login("13800000009", "333333").getClass());
    }
}
