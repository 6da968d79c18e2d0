/*
 * Drives the DZ in-game menu end to end under Robolectric. Each test writes a menu description to
 * the file named by MYLIBNAME_INPUT, signs in a session, builds the game activity and opens the
 * menu with start(). Taps go to real views, found across every open window by the helpers at the
 * end. NativeProbe then reads back what each change sent, as value|lValue|bool|str. Main and the
 * session are static and saved choices outlive one menu, so stop() must close the menu and clear
 * the session after every test.
 */
package com.android.support.ThemesData.DZ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.android.support.Launcher;
import com.android.support.Main;
import com.android.support.auth.AuthSession;
import com.android.support.auth.AuthSessionManager;
import com.ixtefen.game.kgtw.SGameRealActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.robolectric.RobolectricTestRunner;
import standin.NativeProbe;

@RunWith(RobolectricTestRunner.class)
public class DZMenuTest {
    /**
     * Labels hold Vietnamese letters, which is why writeInput encodes as UTF-8. Option and choice
     * values are indexes from 0: picking "Rất xa", third of "Gần,Xa,Rất xa", must send 2.
     * CollapseAdd rows sit hidden under the Collapse header, and the setting row appears only on
     * the settings page.
     */
    private static final String INPUT = "title Menu DZ\nheading Bản thử DZ\n"
        + "feature Category_Chung\nfeature 801_Toggle_Bản đồ sáng\nfeature 802_Options_Góc nhìn_Gần,Xa,Rất xa\n"
        + "feature 803_Input_Tên\nfeature 805_Choices_Chế độ_Một,Hai\n"
        + "feature Collapse_Nâng cao\nfeature CollapseAdd_806_CheckBox_Hiện máu\nsetting 809_Button_Rung\n";
    private SGameRealActivity activity;

    /**
     * The input file and session come first, before the runtime is prepared and before the
     * activity is built.
     */
    @Before
    public void signIn() throws Exception {
        writeInput(INPUT);
        AuthSessionManager.setSession(new AuthSession("Người thử", "31/12/2099", "Menu Thử", "KEY-123456"));
        Main.PrepareRuntime();
        activity = Robolectric.buildActivity(SGameRealActivity.class).setup().get();
    }

    /**
     * The session is static, so clearing it here keeps one test's sign-in from leaking into the
     * next.
     */
    @After
    public void stop() {
        Main.stopActivityMenu();
        AuthSessionManager.clear();
    }

    @Test
    public void gameActivityShowsDzMenuWhoseChangesReachNativeAndStay() throws Exception {
        // Saved on, but the six-item switch starts off once per process (FeatureDefaults).
        writeInput(INPUT + "feature 804_Toggle_<b>6 Đồ Mới Kích Hoạt</b>\n");
        // The saved true is for feature 804, which the assertions below expect to be overridden on
        // this first start.
        activity.getSharedPreferences("mod_menu_features", Context.MODE_PRIVATE).edit().putBoolean("804", true).commit();
        start();
        assertTrue(text("Menu DZ").isShown());
        // Started without overlay permission, the menu is a TYPE_APPLICATION window, unlike the
        // TYPE_APPLICATION_OVERLAY window checked in the overlay test.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, ((WindowManager.LayoutParams) text("Menu DZ").getRootView().getLayoutParams()).type);
        assertTrue(text("Bản thử DZ").isShown());
        // The key "KEY-123456" is shown masked, with only its last four characters kept.
        assertTrue(text("Key: ****-3456").isShown());
        assertTrue(text("Người thử • HSD: 31/12/2099").isShown());
        assertTrue(text("Bản đồ sáng").isShown());
        assertFalse(toggle("6 Đồ Mới Kích Hoạt").isChecked());
        // Reads as value 0, lValue 0, bool false and an empty string, so native got the reset
        // state, not the saved true.
        assertEquals("0|0|false|", NativeProbe.value(804));

        row("Bản đồ sáng").performClick();
        assertEquals("0|0|true|", NativeProbe.value(801));
        // This turns 804 on and saves it, which the restart below shows as checked.
        row("6 Đồ Mới Kích Hoạt").performClick();

        row("Góc nhìn").performClick();
        // The options dialog is shown through the looper, so it must be drained before its item
        // can be found.
        idle();
        text("Rất xa").performClick();
        idle();
        assertEquals("2|0|false|", NativeProbe.value(802));

        row("Tên").performClick();
        idle();
        // The isShown filter skips fields that are not on screen, leaving the dialog's field.
        find(EditText.class, View::isShown).setText("abc");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("0|0|false|abc", NativeProbe.value(803));

        row("Chế độ").performClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        assertEquals("1|0|false|", NativeProbe.value(805));

        // A CollapseAdd row stays hidden until its header is tapped open.
        assertFalse(text("Hiện máu").isShown());
        text("▸  Nâng cao").performClick();
        assertTrue(text("Hiện máu").isShown());

        text("CÀI ĐẶT").performClick();
        idle();
        // Null, not just hidden: the settings page takes the feature rows out of the view tree.
        assertNull(text("Bản đồ sáng"));
        row("Rung").performClick();
        // A setting button row shows its state in its second child, and one tap turns it on.
        assertEquals("BẬT", ((TextView) row("Rung").getChildAt(1)).getText().toString());
        assertEquals("0|0|true|", NativeProbe.value(809));

        // A restarted menu shows the saved values; the six-item switch is reset once per process only.
        Main.stopActivityMenu();
        // Removing the window is queued on the looper, so idle before checking it has gone.
        idle();
        assertNull(text("Menu DZ"));
        start();
        assertTrue(toggle("Bản đồ sáng").isChecked());
        assertTrue(toggle("6 Đồ Mới Kích Hoạt").isChecked());
        // The options row shows the saved choice by its text, not by its index.
        assertTrue(text("Rất xa").isShown());
        assertTrue(text("abc").isShown());
        assertTrue(text("Hai").isShown());
    }

    @Test
    public void minimiseHideReopenAndDrag() {
        start();
        View icon = described("Mở menu");
        // Minimising hides the panel but leaves the icon visible.
        described("Thu nhỏ").performClick();
        assertFalse(text("Menu DZ").isShown());
        assertTrue(icon.isShown());
        assertTrue(icon.getAlpha() > 0f);
        icon.performClick();
        assertTrue(text("Menu DZ").isShown());
        assertFalse(icon.isShown());

        described("Ẩn menu").performClick();
        assertFalse(text("Menu DZ").isShown());
        // Hiding keeps the icon attached but fully transparent, yet a tap on it still reopens the
        // menu.
        assertEquals(0f, icon.getAlpha(), 0f);
        icon.performClick();
        assertTrue(text("Menu DZ").isShown());

        // Dragging the header moves the window; a tap on it is left to the views.
        View header = (View) text("Menu DZ").getParent().getParent();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) header.getRootView().getLayoutParams();
        touch(header, MotionEvent.ACTION_DOWN, 10, 10);
        touch(header, MotionEvent.ACTION_MOVE, 130, 70);
        touch(header, MotionEvent.ACTION_UP, 130, 70);
        // Moving from (10,10) to (130,70) is a shift of (120,60), which must land in the window's
        // x and y.
        assertEquals(120, params.x);
        assertEquals(60, params.y);
        described("Thu nhỏ").performClick();
        // A down then up with no move counts as a tap on the icon and reopens the menu.
        touch(icon, MotionEvent.ACTION_DOWN, 5, 5);
        touch(icon, MotionEvent.ACTION_UP, 5, 5);
        idle();
        assertTrue(text("Menu DZ").isShown());
    }

    @Test
    public void logoutBringsBackTheInGameLogin() {
        start();
        described("Đăng xuất").performClick();
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Đăng xuất khỏi menu và nhập lại key?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(AuthSessionManager.isAuthenticated());
        // Advancing the clock 300 ms lets delayed looper work run, which removes the menu and
        // brings back the in-game login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(text("Menu DZ"));
        assertTrue(text("Dán mã").isShown());
        assertFalse(Main.isStarted());
    }

    @Test
    public void startWithOverlayPermissionRunsLauncherWithAnOverlayMenu() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        Main.Start(app);
        // Main.Start only asks for the Launcher service, so the test creates it from the intent
        // Main sent.
        ServiceController<Launcher> launcher = Robolectric.buildService(Launcher.class, shadowOf(app).getNextStartedService()).create();
        View title = text("Menu DZ");
        assertTrue(title.isShown());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) title.getRootView().getLayoutParams()).type);
        row("Tên").performClick();
        idle();
        // Dialogs opened from the overlay menu use the overlay window type too.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ShadowAlertDialog.getLatestAlertDialog().getWindow().getAttributes().type);

        // Destroying the service must take the menu down and leave Main stopped.
        launcher.destroy();
        idle();
        assertNull(text("Menu DZ"));
        assertFalse(Main.isStarted());
    }

    private void start() {
        // No overlay permission is checked here, so the menu attaches to this test's activity.
        Main.StartWithoutPermission(activity);
        idle();
    }

    private static void writeInput(String text) throws Exception {
        // The environment variable must be set, since a null path makes FileOutputStream throw
        // NullPointerException.
        try (FileOutputStream out = new FileOutputStream(System.getenv("MYLIBNAME_INPUT"))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void idle() {
        // Runs only tasks due now; delayed tasks need idleFor, as in the logout test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, with no modifier keys, and coordinates are
        // relative to the view.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        return view.dispatchTouchEvent(event);
    }

    private static Switch toggle(String label) {
        // Assumes the row's second child is its switch; a row of another kind fails the cast.
        return (Switch) row(label).getChildAt(1);
    }

    private static View described(String name) {
        // String.valueOf turns a missing description into "null", so views without one are
        // compared without a NullPointerException.
        return find(View.class, v -> name.contentEquals(String.valueOf(v.getContentDescription())));
    }

    private static TextView text(String value) {
        // Null when no TextView matches, which the assertNull checks rely on.
        return find(TextView.class, v -> value.contentEquals(v.getText().toString()));
    }

    /** The clickable line that holds this label. */
    private static ViewGroup row(String label) {
        // Throws NullPointerException when the label is not shown anywhere.
        return (ViewGroup) text(label).getParent();
    }

    /** The last matching view of the open windows (menu and dialogs). */
    private static <T extends View> T find(Class<T> type, Predicate<T> test) {
        // Starts from every window root, so dialogs and the menu are searched together.
        List<View> queue = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        T found = null;
        while (!queue.isEmpty()) {
            // Taking from the front makes the walk breadth first, one level at a time across all
            // windows.
            View view = queue.remove(0);
            // Each later match replaces the earlier one, so the last match in walk order wins.
            if (type.isInstance(view) && test.test(type.cast(view))) found = type.cast(view);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) queue.add(((ViewGroup) view).getChildAt(i));
            }
        }
        return found;
    }
}
