package com.android.support.ThemesData.CYGNUS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.support.Main;
import com.android.support.SoundCloudMusicService;
import com.android.support.auth.AuthSession;
import com.android.support.auth.AuthSessionManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.robolectric.RobolectricTestRunner;
import standin.NativeProbe;

@RunWith(RobolectricTestRunner.class)
public class CygnusMenuTest {
    private static final String FEATURES = "title Menu Thử\nheading Bản thử\n"
        + "feature Category_Chung\nfeature 901_Toggle_Bản đồ sáng\nfeature 902_Options_Skin_Ngo Ton NVT,Murad Tien De\n"
        + "feature 903_Input_Tên\nfeature Collapse_Nâng cao\nfeature CollapseAdd_904_CheckBox_Hiện máu\n"
        + "feature Category_Khác\nsetting 909_Toggle_Rung\n";
    private Activity activity;

    @Before
    public void openMenu() throws Exception {
        writeInput(FEATURES);
        AuthSessionManager.setSession(new AuthSession("Người thử", "31/12/2099", "Menu Thử", "KEY-123456"));
        Main.PrepareRuntime();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getSharedPreferences("mod_menu", Context.MODE_PRIVATE).edit().putString("menu_theme", "CYGNUS").commit();
        start();
    }

    @After
    public void closeMenu() {
        Main.stopActivityMenu();
        AuthSessionManager.clear();
    }

    @Test
    public void opensCygnusWithEveryTabAndRowsReachNative() {
        View icon = find(ImageView.class, v -> v.getDrawable() instanceof CygnusRemoteIcon);
        assertNotNull("menu CYGNUS", icon);
        icon.performClick();
        idle();
        assertNotNull(find(TextView.class, v -> v.isShown() && "Menu Thử".contentEquals(v.getText())));
        assertNotNull(text("Bản thử"));

        String[][] tabs = {{"NHẠC", "NHẠC • SOUNDCLOUD"}, {"TRANG BỊ", "PHẦN BÁN ĐỒ NHANH"}, {"CÀI ĐẶT", "MÀU NHẤN"}, {"CÀI ĐẶT", "Rung"},
            {"CHỨC NĂNG", "Bản đồ sáng"}};
        for (String[] tab : tabs) {
            tab(tab[0]);
            assertTrue(tab[1], text(tab[1]).isShown());
        }

        row("Bản đồ sáng").performClick();
        assertEquals("0|0|true|", NativeProbe.value(901));

        row("Skin").performClick();
        idle();
        text("Murad Tiên Đế").performClick();
        idle();
        assertTrue(NativeProbe.value(902).startsWith("1|"));
        assertTrue(text("Murad Tiên Đế").isShown());

        row("Tên").performClick();
        idle();
        find(EditText.class, v -> v.isShown()).setText("abc");
        text("Xác nhận").performClick();
        idle();
        assertEquals("0|0|false|abc", NativeProbe.value(903));

        // Section repliée : la case n'apparaît qu'après l'appui.
        assertFalse(text("Hiện máu").isShown());
        text("▸  Nâng cao").performClick();
        assertTrue(text("Hiện máu").isShown());
    }

    @Test
    public void accentAndIconSizeAreSavedAppliedAndReset() throws Exception {
        text("⚙").performClick();
        idle();
        List<View> swatches = all(v -> v.getClass() == View.class && v.hasOnClickListeners());
        swatches.get(2).performClick();
        SharedPreferences style = activity.getSharedPreferences("cygnus_style", Context.MODE_PRIVATE);
        assertEquals("#FF2EE59D", style.getString("accent_hex", null));
        assertEquals(0xFF2EE59D, text("CÀI ĐẶT").getCurrentTextColor());

        ((SeekBar) all(v -> v instanceof SeekBar).get(0)).setProgress(60 - 24);
        assertEquals(60, style.getInt("icon_size_dp", 0));
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(60 * density), icon().getLayoutParams().width);

        // Relancé, le menu relit l'accent et la taille sauvegardés.
        closeMenu();
        AuthSessionManager.setSession(new AuthSession("Người thử", "31/12/2099", "Menu Thử", "KEY-123456"));
        start();
        assertEquals(Math.round(60 * density), icon().getLayoutParams().width);
        icon().performClick();
        idle();
        assertEquals(0xFF2EE59D, text("CHỨC NĂNG").getCurrentTextColor());

        text("⚙").performClick();
        text("Khôi phục mặc định").performClick();
        assertEquals("#FF32E0FF", style.getString("accent_hex", null));
        assertEquals(Math.round(44 * density), icon().getLayoutParams().width);
    }

    @Test
    public void musicPlayAndPauseReachTheNotification() {
        icon().performClick();
        tab("NHẠC");
        WebView player = (WebView) all(v -> v instanceof WebView).get(0);
        String origin = "https://" + activity.getPackageName() + ".soundcloud-menu.local/";

        console(player, "SC_MENU_PLAY", origin);
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        ServiceController<SoundCloudMusicService> service = Robolectric.buildService(SoundCloudMusicService.class, started).create().startCommand(0, 1);
        Notification.Action action = shadowOf(service.get()).getLastForegroundNotification().actions[0];
        assertEquals("Tạm dừng", action.title.toString());
        service.withIntent(shadowOf(action.actionIntent).getSavedIntent()).startCommand(0, 2);
        assertEquals("if(window.sc)sc.pause();", shadowOf(player).getLastEvaluatedJavascript());

        console(player, "SC_MENU_PAUSE", origin);
        service.withIntent(shadowOf(activity.getApplication()).getNextStartedService()).startCommand(0, 3);
        action = shadowOf(service.get()).getLastForegroundNotification().actions[0];
        assertEquals("Phát", action.title.toString());
        service.withIntent(shadowOf(action.actionIntent).getSavedIntent()).startCommand(0, 4);
        assertEquals("if(window.sc)sc.play();", shadowOf(player).getLastEvaluatedJavascript());
    }

    @Test
    public void musicPanelBuiltAgainAfterDestroyLoadsAgain() {
        CygnusShared shared = new CygnusShared();
        shared.context = activity;
        shared.MenuStyle = new CygnusStyle();
        CygnusMusicPanel panel = new CygnusMusicPanel(shared);
        LinearLayout page = new LinearLayout(activity);
        panel.build(page);
        panel.show();
        String track = "https://soundcloud.com/ca-si/bai-hat";
        WebView search = (WebView) page.getChildAt(page.getChildCount() - 1);
        assertTrue(shadowOf(search).getWebViewClient().shouldOverrideUrlLoading(search, track));
        panel.destroy();

        page.removeAllViews();
        panel.build(page);
        panel.show();
        WebView player = (WebView) page.getChildAt(page.getChildCount() - 2);
        search = (WebView) page.getChildAt(page.getChildCount() - 1);
        assertEquals("https://soundcloud.com/search/sounds?q=nh%E1%BA%A1c", shadowOf(search).getLastLoadedUrl());
        shadowOf(search).getWebViewClient().shouldOverrideUrlLoading(search, track);
        assertTrue(shadowOf(player).getLastLoadDataWithBaseURL().data.contains(Uri.encode(track)));
        panel.destroy();
    }

    @Test
    public void menuBuiltAgainDuringIconDownloadGetsTheIcon() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try { release.await(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            writeInput(FEATURES + "icon http://127.0.0.1:" + server.getAddress().getPort() + "/icon-" + System.nanoTime() + ".png\n");
            closeMenu();
            AuthSessionManager.setSession(new AuthSession("Người thử", "31/12/2099", "Menu Thử", "KEY-123456"));
            start();
            Drawable first = icon().getDrawable();
            closeMenu();
            AuthSessionManager.setSession(new AuthSession("Người thử", "31/12/2099", "Menu Thử", "KEY-123456"));
            start();
            Drawable second = icon().getDrawable();
            assertTrue(first != second);

            release.countDown();
            for (int i = 0; i < 200 && !drawsBitmap(first); i++) {
                Thread.sleep(50);
                idle();
            }
            assertTrue(drawsBitmap(first));
            assertTrue(drawsBitmap(second));
        } finally {
            release.countDown();
            server.stop(0);
        }
    }

    @Test
    public void equipmentChoiceIsSavedAndCooldownShown() throws Exception {
        icon().performClick();
        tab("TRANG BỊ");
        View tile = find(FrameLayout.class, v -> v.getContentDescription() != null && v.getContentDescription().toString().startsWith("Băng Sương,"));
        tile.performClick();
        assertFalse(activity.getSharedPreferences("mod_menu_features", Context.MODE_PRIVATE).getBoolean("123", true));
        assertEquals("0|0|false|", NativeProbe.value(123));

        writeInput(FEATURES + "cooldown 0 12\n");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertNotNull(find(TextView.class, v -> "12s".contentEquals(v.getText())));
    }

    private void start() {
        Main.StartWithoutPermission(activity);
        idle();
    }

    /** Vrai si l'icône dessine l'image téléchargée plutôt que son repli. */
    private static boolean drawsBitmap(Drawable icon) {
        Canvas canvas = new Canvas();
        icon.setBounds(0, 0, 96, 96);
        icon.draw(canvas);
        return !shadowOf(canvas).getDescription().isEmpty();
    }

    private static void console(WebView player, String message, String origin) {
        shadowOf(player).getWebChromeClient().onConsoleMessage(new ConsoleMessage(message, origin, 1, ConsoleMessage.MessageLevel.LOG));
    }

    private static void writeInput(String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(System.getenv("MYLIBNAME_INPUT"))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ImageView icon() {
        return find(ImageView.class, v -> v.getDrawable() instanceof CygnusRemoteIcon);
    }

    private static void tab(String title) {
        text(title).performClick();
        idle();
    }

    private static TextView text(String value) {
        return find(TextView.class, v -> value.contentEquals(v.getText()));
    }

    /** La ligne cliquable qui porte ce libellé. */
    private static View row(String label) {
        return (View) text(label).getParent();
    }

    private static <T extends View> T find(Class<T> type, Predicate<T> test) {
        List<View> found = all(v -> type.isInstance(v) && test.test(type.cast(v)));
        return found.isEmpty() ? null : type.cast(found.get(found.size() - 1));
    }

    /** Toutes les vues des fenêtres ouvertes (menu flottant et dialogues compris). */
    private static List<View> all(Predicate<View> test) {
        List<View> found = new ArrayList<>();
        List<View> queue = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        while (!queue.isEmpty()) {
            View view = queue.remove(0);
            if (test.test(view)) found.add(view);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) queue.add(((ViewGroup) view).getChildAt(i));
            }
        }
        return found;
    }
}
