/*
 * Robolectric test that starts the app from its launcher activity and prints every screen it
 * reaches. It covers a new user and a user logged in beforehand with two lock settings. Each test
 * calls start, which builds InitAcitvity and hands it to follow. follow advances the main looper
 * in 100 ms steps, builds any activity the app has started and resets its idle count. show walks
 * the visible views and prints their text. A local server is started before and stopped after
 * every test.
 */
package com.minetia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minetia.part_ui.InitAcitvity;
import com.minetia.server.StandInServer;
import com.prefs.PrefsUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host: builds the launcher activity with the app's own Application, lets the app run as it would on a
 * device (time passes, each screen it opens is created) and prints each screen's class and visible text.
 * The company server's stand-in (stubs/server) runs in-process as the app's HTTP proxy; the users already
 * logged in logged in through the app's own login screen first.
 * Start: mvn -q test -Dtest=StartHost
 */
@RunWith(RobolectricTestRunner.class)
public class StartHost {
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
    public void newUser() {
        start();
    }

    @Test
    public void loggedInWithGestureLock() {
        UserSteps.login("13800000001", "123456");
        start();
    }

    @Test
    public void loggedInWithLockOff() {
        UserSteps.login("13800000001", "123456");
        // Setting usergpaw to true before launch is the only difference from
        // loggedInWithGestureLock.
        PrefsUtil.putBoolean("usergpaw", true);
        start();
    }

    /** Starts the launcher and follows the screens it opens; returns the last one. */
    public static Activity start() {
        // the user allows the storage permission the splash asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup runs the launcher through create, start and resume, so its views exist when show
        // reads them.
        return follow(show(Robolectric.buildActivity(InitAcitvity.class).setup().get()));
    }

    /** Lets the app run for up to 5 s after its last new screen, creating each screen it starts. */
    public static Activity follow(Activity current) {
        // idle counts 100 ms steps without a new screen, so 50 of them give the 5 s limit. Each
        // new screen restarts the count, so a chain of screens is followed to its end.
        for (int idle = 0; idle < 50; idle++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The looper clock is virtual, so this real sleep is what lets background threads make
            // progress between steps.
            pause();
            // getNextStartedActivity removes the intent it returns, so each start is handled once.
            Intent next = shadowOf(current.getApplication()).getNextStartedActivity();
            // Intents without an explicit component are skipped.
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class);
                    // The intent is passed along so the new screen receives its extras.
                    current = show(Robolectric.buildActivity(screen, next).setup().get());
                    idle = 0;
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return current;
    }

    /** Gives the app's background threads (its HTTP calls) real time to answer. */
    public static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static Activity show(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        System.out.println("== " + activity.getClass().getName() + text);
        return activity;
    }

    private static void collect(View view, StringBuilder text) {
        // isShown also checks the ancestors, so hidden views and everything inside them are left
        // out.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView field = (TextView) view;
            // An empty field prints its hint instead, so an empty input still shows its prompt
            // text.
            CharSequence shown = field.getText().length() > 0 ? field.getText() : field.getHint();
            if (shown != null && shown.length() > 0) {
                text.append(" | ").append(shown);
            }
        }
        // Children are visited in order, so the printed text follows the view tree depth first.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}
