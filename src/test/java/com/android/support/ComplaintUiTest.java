package com.android.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.android.support.auth.AuthSession;
import com.android.support.auth.AuthSessionManager;
import com.ixtefen.game.kgtw.SGameRealActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import org.robolectric.RobolectricTestRunner;

/** Complaint events from the native side, behind the licence check, with the menu started by the game. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintUiTest {
    private static final String HISTORY = "Tự Động Check Tố Cáo";

    /** Ends what a test before left running: the polling, the menu, the session and the game's input. */
    @Before
    @After
    public void reset() throws Exception {
        Main.revokeNative();
        AuthSessionManager.clear();
        write("");
        idle(100);
    }

    @Test
    public void eventsShowOneDialogEachInTurn() throws Exception {
        startGame("account 3001\ncomplaint An|Gian lận\ncomplaint Bình|Treo máy\n");
        assertEquals(List.of("An|Gian lận"), complaints());
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        idle(1000);
        assertEquals(List.of("An|Gian lận", "Bình|Treo máy"), complaints());
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        idle(2000);
        assertEquals(2, complaints().size());
        assertFalse(latest().isShowing());
    }

    @Test
    public void historyButtonListsNewestFirst() throws Exception {
        startGame("account 3002\ncomplaint Chi|Lý do một\ncomplaint Dũng|Lý do hai\n");
        click(latest(), DialogInterface.BUTTON_NEUTRAL);
        idle(1000);
        AlertDialog history = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (HISTORY.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) history = (AlertDialog) dialog;
        }
        String text = shadowOf(history).getMessage().toString();
        assertTrue(text, text.startsWith("Đang theo dõi tố cáo\n\n"));
        assertTrue(text, text.indexOf("Dũng\nLý do hai") < text.indexOf("Chi\nLý do một"));
        assertEquals(List.of("Chi|Lý do một", "Dũng|Lý do hai"), complaints());
    }

    @Test
    public void newAccountClearsQueue() throws Exception {
        startGame("account 3003\ncomplaint Em|Một\ncomplaint Giang|Hai\ncomplaint Hà|Ba\n");
        AlertDialog first = latest();
        write("account 3004\ncomplaint Khoa|Bốn\n");
        idle(1000);
        assertFalse(first.isShowing());
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        idle(2000);
        assertEquals(List.of("Em|Một", "Khoa|Bốn"), complaints());
    }

    @Test
    public void revokeNativeStopsPolling() throws Exception {
        SGameRealActivity game = startGame("account 3005\ncomplaint Lan|Năm\n");
        AlertDialog shown = latest();
        Main.revokeNative();
        idle(100);
        assertFalse(shown.isShowing());
        Main.Start(game);                    // the native side answers again, as after MainActivity's login
        write("account 3005\ncomplaint Lan|Năm\ncomplaint Minh|Sáu\n");
        idle(2000);
        assertEquals(List.of("Lan|Năm"), complaints());
    }

    private static SGameRealActivity startGame(String input) throws Exception {
        write(input);
        AuthSessionManager.setSession(new AuthSession("Người thử", "2099-12-31", null, "KEY-TEST-0001"));
        SGameRealActivity game = Robolectric.buildActivity(SGameRealActivity.class).setup().get();
        idle(1000);
        assertTrue(Main.isStarted());
        return game;
    }

    private static void write(String input) throws Exception {
        Files.write(Paths.get(System.getenv("MYLIBNAME_INPUT")), input.getBytes(StandardCharsets.UTF_8));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle(0);
    }

    /** "name|reason" of each complaint dialog shown in this test, in order. */
    private static List<String> complaints() {
        List<String> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            String text = String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
            if (text.startsWith("Người tố cáo: ")) {
                found.add(text.substring(14, text.indexOf('\n')) + "|" + text.substring(text.indexOf("Lý do: ") + 7,
                        text.indexOf("\n\n")));
            }
        }
        return found;
    }

    private static AlertDialog latest() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        return (AlertDialog) shown.get(shown.size() - 1);
    }
}
