/*
 * Opens SettingActivity and taps one of its rows, then works with the screen that row reaches,
 * with a StandInServer created before each test and stopped after it. The tests cover the push
 * toggle's stored setting, feedback sent to and refused by the server, and the version check's
 * dialog shown only while its screen is open.
 */
package com.minetia.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.minetia.StartHost;
import com.minetia.UserSteps;
import com.minetia.server.StandInServer;
import com.minetia.shunyu.R;
import com.prefs.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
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
    public void pushOffStoresTheSettingAndDisablesTheAgent() {
        // setting_tuisong leads to SettingArticleActivity, as the next assertion checks.
        Activity push = open(R.id.setting_tuisong);
        assertEquals(SettingArticleActivity.class, push.getClass());

        // One tap on the toggle stores p_push_setting as true.
        push.findViewById(R.id.toggleButton1).performClick();

        assertTrue(PrefsUtil.getBoolean("p_push_setting"));
        // what the Umeng stand-in keeps of enable()/disable()
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("umeng_push_stub", Context.MODE_PRIVATE)
                .getBoolean("enabled", true));
    }

    @Test
    public void feedbackIsSentToTheServer() {
        // Logs in first so the feedback is stored under this phone.
        UserSteps.login("13800000001", "123456");
        Activity feedback = open(R.id.setting_fankui);

        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("报销单希望能批量提交");
        feedback.findViewById(R.id.feedback_submit).performClick();
        StartHost.follow(feedback);

        assertEquals("报销单希望能批量提交",
                server.store.find("comments", "mobile_phone", "13800000001").get("comment"));
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void emptyFeedbackIsRefused() {
        UserSteps.login("13800000001", "123456");
        Activity feedback = open(R.id.setting_fankui);

        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("  ");
        feedback.findViewById(R.id.feedback_submit).performClick();
        StartHost.follow(feedback);

        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.table("comments").isEmpty());
        assertFalse(feedback.isFinishing());
    }

    /** Version: the manual check offers a newer version, and nothing to a screen left while it ran. */
    @Test
    public void updateCheckOffersANewerVersionOnlyToAnOpenScreen() {
        // Raising the stored android version to "11" makes the check find a newer one.
        server.store.find("app_versions", "app_type", "android").put("app_version", "11");
        Activity about = open(R.id.setting_about);
        about.findViewById(R.id.item1).performClick();
        StartHost.follow(about);
        assertEquals("检测有更新，是否更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Clears the first dialog so that a null below means the second check showed none.
        ShadowAlertDialog.reset();
        about.findViewById(R.id.item1).performClick();
        // The screen is finished before the check's answer is followed, so no dialog may appear.
        about.finish();
        StartHost.follow(about);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Taps a row of the settings screen (as the main menu's item_3 opens it) and returns the screen reached. */
    private static Activity open(int row) {
        // follow returns the screen the tap started, so callers get the row's own activity.
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(row).performClick();
        return StartHost.follow(settings);
    }
}
