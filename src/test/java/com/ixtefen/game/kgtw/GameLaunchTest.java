/*
 * Robolectric tests of how the game starts. Each launch first sets an old session, then starts
 * SGameActivity with the given intent. It follows the activity that SGameActivity starts to
 * SGameRealActivity and idles the main looper. A launcher-style intent, built by StartApp with
 * MAIN, LAUNCHER, the package and NEW_TASK, must drop the session and show one login dialog over
 * the game's activity. A plain explicit intent must keep the session, start the menu and show no
 * dialog. reset runs before and after each test, so static state from one test does not reach the
 * next.
 */
package com.ixtefen.game.kgtw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.support.Main;
import com.android.support.R;
import com.android.support.auth.AuthSession;
import com.android.support.auth.AuthSessionManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import org.robolectric.RobolectricTestRunner;
import standin.StartApp;

@RunWith(RobolectricTestRunner.class)
public class GameLaunchTest {
    /** Ends what a test before left running: the polling, the menu, the session and the game's input. */
    @Before
    @After
    public void reset() throws Exception {
        Main.revokeNative();
        AuthSessionManager.clear();
        // Writing no bytes truncates the file named by MYLIBNAME_INPUT. If that variable is unset,
        // Paths.get gets null and throws, so every test fails in set-up.
        Files.write(Paths.get(System.getenv("MYLIBNAME_INPUT")), new byte[0]);
        // Runs whatever the clearing steps posted to the main looper now, so it cannot fire inside
        // the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherStartShowsLoginOverGameActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // launcherEntries keeps manifest order, so index 0 is the activity a device's launcher
        // opens for the package.
        assertEquals(SGameActivity.class.getName(), StartApp.launcherEntries(app).get(0));   // the package's launch
        SGameRealActivity game = launch(StartApp.launcherIntent(app, SGameActivity.class.getName()));

        assertEquals("applied", Main.GetRuntimeStatus());
        assertFalse(AuthSessionManager.isAuthenticated() || Main.isStarted());   // a launcher start drops the session
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's context wraps the activity. Unwrapping one layer must give this exact
        // SGameRealActivity instance, not SGameActivity.
        assertSame(game, ((ContextWrapper) dialog.getContext()).getBaseContext());
        // Checks the first EditText found in the dialog's view tree.
        assertEquals(game.getString(R.string.auth_license_hint), editText(dialog.getWindow().getDecorView()).getHint().toString());
    }

    @Test
    public void otherStartKeepsSessionAndStartsMenu() {
        // Has no MAIN action or LAUNCHER category, so it counts as a start other than from the
        // launcher.
        launch(new Intent(RuntimeEnvironment.getApplication(), SGameActivity.class));
        assertTrue(AuthSessionManager.isAuthenticated() && Main.isStarted());
        assertEquals(0, ShadowDialog.getShownDialogs().size());
    }

    /** Starts SGameActivity with a session from before, follows it to the game's activity and idles. */
    private static SGameRealActivity launch(Intent intent) {
        // Set before SGameActivity is built, so the checks show whether that start kept or dropped
        // this session.
        AuthSessionManager.setSession(new AuthSession("Cũ", null, null, "KEY-OLD-0001"));
        Robolectric.buildActivity(SGameActivity.class, intent).setup();
        // Robolectric does not start the next activity on its own. The intent is taken from the
        // application's shadow and built by hand.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SGameRealActivity.class.getName(), next.getComponent().getClassName());
        SGameRealActivity game = Robolectric.buildActivity(SGameRealActivity.class, next).setup().get();
        // Two seconds of idling also runs main-looper work that was posted with a delay during
        // creation, before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return game;
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        EditText found = null;
        // Depth-first search. Testing found first stops the loop at the first match. A view that
        // is not a ViewGroup and not an EditText gives null.
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = editText(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }
}
