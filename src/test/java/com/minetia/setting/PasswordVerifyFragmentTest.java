/*
 * Drives the change-password path from the settings account page under Robolectric, with a
 * StandInServer used as proxy during each test. The test logs in and opens SettingArticleActivity
 * with the extras the settings row passes. It taps the password row and submits a wrong current
 * password, then the right one. It then sets a new password on UserSMSGetPass_Queren and checks
 * the toast, the saved preference and the server's employee row.
 */
package com.minetia.setting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordVerifyFragmentTest {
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
    public void passwordIsChangedFromSettingsAfterTheCurrentOneIsChecked() {
        // The current password checked on the verify screen must match this login's 123456, which
        // is why 654321 is refused below and 123456 accepted.
        UserSteps.login("13800000001", "123456");
        // the account page as SettingActivity's 账户 row opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingArticleActivity.class)
                .putExtra("title", "").putExtra("position", "0").putExtra("typemark", "kaizhi")
                .putExtra("BUNDLE_KEY_PAGE", 203);
        // setup() takes the activity through create, start and resume, so the fragment tagged
        // ARTICLE_TYPE has a view before page() looks it up.
        Activity account = Robolectric.buildActivity(SettingArticleActivity.class, intent).setup().get();
        page(account, R.id.listitem_3).performClick();
        // page() is used on this screen too, so the verify screen must also be a FragmentActivity
        // holding a fragment tagged ARTICLE_TYPE, or the cast and lookup fail.
        Activity verify = StartHost.follow(account);

        ((EditText) page(verify, R.id.editt_user_xiugai_one)).setText("654321");
        page(verify, R.id.title_send).performClick();
        // A wrong current password is refused with a toast and leaves the verify screen in place,
        // which the second try on the same screen relies on.
        assertEquals("密码输入错误,请重新输入", ShadowToast.getTextOfLatestToast());
        ((EditText) page(verify, R.id.editt_user_xiugai_one)).setText("123456");
        page(verify, R.id.title_send).performClick();

        Activity reset = StartHost.follow(verify);
        // Only the correct current password leads on to UserSMSGetPass_Queren, the same reset
        // screen the forgotten-password flow reaches.
        assertEquals(UserSMSGetPass_Queren.class, reset.getClass());
        ((EditText) reset.findViewById(R.id.editt_user_xiugai_one)).setText("abcdef");
        ((EditText) reset.findViewById(R.id.editt_user_xiugai_two)).setText("abcdef");
        reset.findViewById(R.id.btn_user_register).performClick();
        StartHost.follow(reset);

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The new password is checked both in the local preference usernamepws and in the server's
        // employees row, so a change saved on only one side fails the test.
        assertEquals("abcdef", PrefsUtil.getString("usernamepws"));
        assertEquals("abcdef", server.store.find("employees", "mobile_phone", "13800000001").get("password"));
    }

    /** A view of the settings page the activity shows. */
    private static View page(Activity activity, int id) {
        // Looks in the ARTICLE_TYPE fragment's view, not the activity's own views; if no fragment
        // has that tag, findFragmentByTag gives null and getView() throws a NullPointerException.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("ARTICLE_TYPE")
                .getView().findViewById(id);
    }
}
