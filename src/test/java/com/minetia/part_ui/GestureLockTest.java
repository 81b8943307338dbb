/*
 * Draws patterns on the lock view with synthetic touch events. The tests cover setting a pattern
 * after login, refusing a wrong pattern on unlock, and skipping the lock when usergpaw is true.
 * draw maps dot numbers to cell centres and sends a single down–move–up stroke. find walks the
 * view tree depth-first to locate the lock view, or a prompt by its text.
 */
package com.minetia.part_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minetia.StartHost;
import com.minetia.UserSteps;
import com.minetia.entity.MinetiaApplication;
import com.minetia.server.StandInServer;
import com.prefs.PrefsUtil;
import com.tellevan.dao.DatabaseManager;
import com.way.pattern.LockPatternView;
import com.way.pattern.SettingUnlockGesturePasswordActivity;
import com.way.pattern.UnlockGesturePasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The gesture lock between logging in (or starting the app) and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {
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
    public void setAPatternAfterLoginAndReachTheMainScreen() {
        Activity lock = UserSteps.login("13800000001", "123456");
        // Logging in before any pattern is set leads to the setting screen.
        assertEquals(SettingUnlockGesturePasswordActivity.class, lock.getClass());

        // The first stroke only asks for confirmation; the same pattern drawn again sets it.
        draw(lock, 0, 1, 2, 5, 8);
        assertTrue(shows(lock, "再次绘制图案进行确认"));
        draw(lock, 0, 1, 2, 5, 8);

        assertEquals(LeftOrRightActivity.class, StartHost.follow(lock).getClass());
        assertTrue(MinetiaApplication.getInstance().getViewHelper().isGestureSet());
    }

    @Test
    public void unlockRefusesAWrongPatternAndOpensTheMainScreenOnTheRightOne() {
        Activity lock = UserSteps.login("13800000001", "123456");
        // A pattern is set with two identical strokes before the app is started again.
        draw(lock, 0, 3, 6, 7);
        draw(lock, 0, 3, 6, 7);
        StartHost.follow(lock);

        // Starting the app again now shows the unlock screen.
        Activity unlock = StartHost.start();
        assertEquals(UnlockGesturePasswordActivity.class, unlock.getClass());
        draw(unlock, 0, 1, 2, 5);
        assertTrue(shows(unlock, "手势密码错误，请重新绘制"));
        // A wrong pattern starts no activity.
        assertNull(shadowOf(unlock).getNextStartedActivity());

        draw(unlock, 0, 3, 6, 7);
        assertEquals(LeftOrRightActivity.class, StartHost.follow(unlock).getClass());
    }

    @Test
    public void withTheLockOffTheLauncherGoesStraightToTheMainScreenAndSyncsTheStandards() {
        UserSteps.login("13800000002", "654321");
        // With usergpaw set to true, starting the app skips the lock.
        PrefsUtil.putBoolean("usergpaw", true);

        assertEquals(LeftOrRightActivity.class, StartHost.start().getClass());
        // The main screen's sync stores one standards row for this user per server row.
        assertEquals(server.store.table("APPSTANDARDModel").size(),
                DatabaseManager.getInstance().count("APPSTANDARDModel", "user='13800000002'"));
    }

    /** Drags a finger across the lock's dots (0..8, row by row) in one stroke. */
    private static void draw(Activity activity, int... dots) {
        LockPatternView view = find(activity.getWindow().getDecorView(), LockPatternView.class);
        // The view is treated as a 3×3 grid of equal cells sized by its shorter side; e.g. a
        // 300×450 view gives a cell of 100.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        // Every event shares this down time, so the view sees one gesture.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Dot d sits at column d % 3 and row d / 3 and is touched at its cell centre; dot 5
            // with a cell of 100 is (250, 150).
            touch(view, down, action, cell * (dots[i] % 3) + cell / 2, cell * (dots[i] / 3) + cell / 2);
        }
        int last = dots[dots.length - 1];
        // The stroke ends with ACTION_UP at the last dot.
        touch(view, down, MotionEvent.ACTION_UP, cell * (last % 3) + cell / 2, cell * (last / 3) + cell / 2);
    }

    private static void touch(View view, long down, int action, float x, float y) {
        // obtain takes the event from a pool, so it is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static boolean shows(Activity activity, String text) {
        TextView prompt = find(activity.getWindow().getDecorView(), TextView.class, text);
        // A matching TextView that exists but is not shown does not count.
        return prompt != null && prompt.isShown();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, null);
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        // When text is non-null, the matched view is cast to TextView, so the type given must be
        // TextView or a subclass.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        // The search is depth-first with children in index order; the first match wins, and null
        // comes back when none matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
