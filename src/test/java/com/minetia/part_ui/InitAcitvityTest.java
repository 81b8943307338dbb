/*
 * Checks a first start: the app opens four help pages, and a click on the last page's image leads
 * to the login screen with both fields shown.
 */
package com.minetia.part_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.minetia.StartHost;
import com.minetia.part_activiy.HelpActivity;
import com.minetia.shunyu.R;
import com.minetia.user_activity.UserLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitAcitvityTest {

    @Test
    public void newUserReachesLoginThroughTheHelpPages() {
        Activity help = StartHost.start();
        assertEquals(HelpActivity.class, help.getClass());

        ViewPager pager = (ViewPager) help.findViewById(R.id.help_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Index 3 is the last of the four pages.
        pager.setCurrentItem(3);
        // Idling the main looper runs the pager's posted work before the last image is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        help.findViewById(R.id.imgview_3).performClick();

        Activity login = StartHost.follow(help);
        assertEquals(UserLogin.class, login.getClass());
        assertTrue(login.findViewById(R.id.editt_user_login_userName).isShown());
        assertTrue(login.findViewById(R.id.editt_user_login_userPwd).isShown());
    }
}
