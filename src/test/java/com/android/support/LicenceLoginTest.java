package com.android.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.support.auth.AuthSessionStore;
import com.android.support.auth.MaintenanceActivity;
import com.android.support.auth.RemoteGate;
import com.ixtefen.game.kgtw.SGameRealActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import org.robolectric.RobolectricTestRunner;
import standin.StandIns;
import standin.StartApp;

@RunWith(RobolectricTestRunner.class)
public class LicenceLoginTest {
    private static final String REFUSAL = "Ma ban quyen khong ton tai hoac da het han.";

    @Before
    public void setUp() {
        StandIns.start();
    }

    @Test
    public void inGameDialogShowsLicenceRefusal() throws Exception {
        Dialog dialog = gameLoginDialog();
        views(dialog.getWindow().getDecorView(), EditText.class).get(0).setText("KEY-0000-1111");
        views(dialog.getWindow().getDecorView(), Button.class).get(1).performClick();
        TextView error = last(views(dialog.getWindow().getDecorView(), TextView.class));
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(REFUSAL, error.getText().toString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void emptyKeyShowsErrorAndSendsNothing() throws Exception {
        Dialog dialog = gameLoginDialog();
        int sent = StandIns.licence().requests();
        views(dialog.getWindow().getDecorView(), Button.class).get(1).performClick();
        TextView error = last(views(dialog.getWindow().getDecorView(), TextView.class));
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(dialog.getContext().getString(R.string.auth_failed), error.getText().toString());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, StandIns.licence().requests());
    }

    @Test
    public void mainActivityShowsRefusalAndKeepsNoKey() throws Exception {
        MainActivity activity = loginScreen();
        Button login = activity.findViewById(R.id.login_button);
        waitUntil(login::isEnabled);
        EditText input = activity.findViewById(R.id.license_input);
        ((CheckBox) activity.findViewById(R.id.remember_checkbox)).setChecked(true);
        input.setText("KEY-2222-3333");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TextView error = activity.findViewById(R.id.login_error);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(REFUSAL, error.getText().toString());
        assertNull(AuthSessionStore.getRememberedKey(activity));
    }

    @Test
    public void rememberedKeyComesBackInMainActivity() throws Exception {
        AuthSessionStore.saveRememberedKey(RuntimeEnvironment.getApplication(), "KEY-SAVED-4242");
        MainActivity activity = loginScreen();
        EditText input = activity.findViewById(R.id.license_input);
        waitUntil(() -> input.length() > 0);
        assertEquals("KEY-SAVED-4242", input.getText().toString());
        assertTrue(((CheckBox) activity.findViewById(R.id.remember_checkbox)).isChecked());
    }

    @Test
    public void disabledStatusOpensMaintenanceScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String message = "Bảo trì máy chủ đến 18:00";
        Intent[] started = new Intent[1];
        StandIns.status().set(false, message);
        // RemoteGate ends the process (System.exit) 700 ms after a disabled answer. A new code drops
        // that close; should the close run first all the same, this context makes it fail early.
        RemoteGate.initialize(new ContextWrapper(app) {
            @Override public Context getApplicationContext() { return this; }
            @Override public String getPackageName() {
                if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException("no exit in tests");
                return super.getPackageName();
            }
        });
        try {
            RemoteGate.start("owner-1");
            waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        } finally {
            StandIns.status().set(true, "");
            RemoteGate.start("owner-2");
        }
        assertEquals(MaintenanceActivity.class.getName(), started[0].getComponent().getClassName());
        MaintenanceActivity screen = Robolectric.buildActivity(MaintenanceActivity.class, started[0]).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        assertEquals(message, ((TextView) content.getChildAt(0)).getText().toString());
    }

    /** The login screen, started as the launcher starts it: through its launcher entry. */
    private static MainActivity loginScreen() throws Exception {
        Intent intent = StartApp.launcherIntent(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The login dialog over the game's activity, after Main's three show attempts. */
    private static Dialog gameLoginDialog() {
        Robolectric.buildActivity(SGameRealActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertFalse("timed out", System.currentTimeMillis() > end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Views of exactly this class under root, in layout order. */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (root.getClass() == type) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
