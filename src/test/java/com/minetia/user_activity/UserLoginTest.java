/*
 * Robolectric tests drive the login screen through UserSteps.login and check the outcome in four
 * places: the activity reached, the stored preferences, the latest toast or dialog, and the
 * server's "sessions" table. A new server is started before every test and stopped after it. The
 * last test logs in, opens LeftOrRightActivity, logs out through its confirmation dialog, and
 * checks that local and server state are cleared.
 */
package com.minetia.user_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.minetia.StartHost;
import com.minetia.UserSteps;
import com.minetia.bean.UserItem;
import com.minetia.part_ui.LeftOrRightActivity;
import com.minetia.server.StandInServer;
import com.minetia.shunyu.R;
import com.prefs.PrefsUtil;
import com.tellevan.dao.DatabaseManager;
import com.way.pattern.SettingUnlockGesturePasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {
    /**
     * Set in startServer and read by the tests through address() and store, so each test sees only
     * the server started for it.
     */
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
    public void seededAccountLogsInAndReachesTheGestureLock() {
        // login returns the activity the flow ends on, which the class checks below rely on.
        Activity reached = UserSteps.login("13800000001", "123456");

        assertEquals(SettingUnlockGesturePasswordActivity.class, reached.getClass());
        assertTrue(PrefsUtil.getBoolean("p_user_login"));
        assertEquals("13800000001", PrefsUtil.getString("usernameid"));
        assertEquals("EMP-001", PrefsUtil.getString("usernameuid"));
        // The saved URL must match the address of the server started for this test.
        assertEquals(server.address(), PrefsUtil.getString("usermyurl"));
        assertEquals("管理", PrefsUtil.getString("P_Marketing"));
        // Exactly one session row per successful login for this phone.
        assertEquals(1, server.store.where("sessions", "mobile_phone", "13800000001").size());
    }

    @Test
    public void wrongPasswordStaysOnLoginWithTheServersMessage() {
        Activity reached = UserSteps.login("13800000001", "000000");

        // A rejected password leaves the user on UserLogin and must not set the login flag below.
        assertEquals(UserLogin.class, reached.getClass());
        assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(PrefsUtil.getBoolean("p_user_login"));
    }

    @Test
    public void unknownPhoneGetsTheAppsOwnMessage() {
        Activity reached = UserSteps.login("13900000000", "123456");

        assertEquals(UserLogin.class, reached.getClass());
        assertEquals("该手机号码未注册", ShadowToast.getTextOfLatestToast());
        // the loading dialog is closed, so the user can try another number
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void logOutFromTheMainScreenMenu() {
        UserSteps.login("13800000001", "123456");
        // The UserItem row exists before logout, so the zero count at the end shows that logout
        // emptied the table.
        DatabaseManager.getInstance().insert(new UserItem(), "UserItem");
        // the user logs out once the main screen has loaded (its user-info sync refills UserItem)
        Activity main = StartHost.follow(Robolectric.buildActivity(LeftOrRightActivity.class).setup().get());

        main.findViewById(R.id.btn_login_out).performClick();
        // Clicking the logout button must open an AlertDialog, and its positive button confirms.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity reached = StartHost.follow(main);

        assertEquals(UserLogin.class, reached.getClass());
        assertFalse(PrefsUtil.getBoolean("p_user_login"));
        assertTrue(PrefsUtil.getBoolean("usergpaw"));
        assertEquals(0L, DatabaseManager.getInstance().count("UserItem", ""));
        // Logout also removes the server's session row that the login created.
        assertTrue(server.store.where("sessions", "mobile_phone", "13800000001").isEmpty());
    }
}
