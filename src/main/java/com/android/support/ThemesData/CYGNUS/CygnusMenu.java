package com.android.support.ThemesData.CYGNUS;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.support.CompatUtils;
import com.android.support.GameAccountLogout;
import com.android.support.auth.AuthSession;
import com.android.support.auth.AuthSessionManager;
import com.android.support.interfaces.IMenuBuilder;

import java.io.File;

/**
 * Cygnus — menu flottant.
 *
 * Icône flottante (CygnusRemoteIcon) qui ouvre un panneau : en-tête (session,
 * textes natifs, boutons), rail d'onglets à gauche et page à droite
 * (fonctions, musique, équipement, réglages).
 */
public class CygnusMenu implements IMenuBuilder {
    public interface OnValueChange {
        void apply(int value);
    }

    /** Onglet du rail ; kind : 0 fonctions, 1 musique, 2 équipement, 3 réglages. */
    public static final class TabDef {
        final String title;
        final int kind;

        TabDef(String title, int kind) {
            this.title = title;
            this.kind = kind;
        }
    }

    /** Accents proposés dans les réglages (le premier = DEFAULT_ACCENT). */
    private static final int[] ACCENTS = {0xFF32E0FF, 0xFF7C5CFF, 0xFF2EE59D, 0xFFFFC247, 0xFFFF5D6E, 0xFFFF7AD9};

    private final CygnusShared shared;
    private final CygnusStyle style;
    private final TabDef[] tabs = {
        new TabDef("CHỨC NĂNG", 0), new TabDef("NHẠC", 1), new TabDef("TRANG BỊ", 2), new TabDef("CÀI ĐẶT", 3)
    };
    private FrameLayout root;
    private ImageView icon;
    private GradientDrawable iconFallback;
    private LinearLayout panel;
    private LinearLayout rail;
    private ScrollView scroll;
    private LinearLayout page;
    private TabDef current;
    private CygnusMusicPanel music;
    private boolean iconHidden;

    public CygnusMenu(CygnusShared shared) {
        this.shared = shared;
        this.style = shared.MenuStyle;
    }

    @Override
    public void build() {
        Context context = shared.context;
        root = new FrameLayout(context);

        // Repli tant que l'image distante n'est pas arrivée : disque plein couleur accent.
        iconFallback = new GradientDrawable();
        iconFallback.setShape(GradientDrawable.OVAL);
        iconFallback.setColor(style.getAccentColor());
        iconFallback.setStroke(dp(2), Color.WHITE);
        String url = shared.MenuData.Icon();
        icon = new ImageView(context);
        icon.setImageDrawable(new CygnusRemoteIcon(context, url == null || url.isEmpty() ? null : url, iconFallback));
        icon.setOnClickListener(new CygnusMenuClickListener(this, 3));
        icon.setOnTouchListener(shared.MenuData.onTouchListener());
        root.addView(icon, new FrameLayout.LayoutParams(dp(style.getIconSize()), dp(style.getIconSize())));
        applyIcon();

        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) CompatUtils.disableLayoutFocusHighlight(panel);
        page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setPadding(dp(10), dp(8), dp(10), dp(8));
        scroll = new ScrollView(context);
        scroll.addView(page);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        root.addView(panel, new FrameLayout.LayoutParams(
            Math.min(dp(style.getMenuWidth()), metrics.widthPixels - dp(16)),
            Math.min(dp(style.getMenuHeight()), metrics.heightPixels - dp(16))));
        current = tabs[0];
        fillPanel();
    }

    /** (Re)construit l'en-tête et le rail aux couleurs courantes ; la page est gardée. */
    private void fillPanel() {
        Context context = shared.context;
        panel.removeAllViews();
        panel.setBackground(round(style.getMenuBgColor(), style.getMenuCorner(), style.getAccentBorderColor()));

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(dp(12), dp(8), dp(8), dp(8));
        header.setOnTouchListener(shared.MenuData.onTouchListener());
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        AuthSession session = AuthSessionManager.getSession();
        TextView title = text(session != null ? session.getMenuTitle() : "CYGNUS", 15, style.getAccentColor());
        title.setTypeface(CygnusFonts.BOLD);
        TextView heading = text("", 11, style.getSecondaryTextColor());
        shared.MenuData.Init(context, title, heading);
        texts.addView(title);
        if (heading.length() > 0) texts.addView(heading);
        if (session != null) {
            texts.addView(text(session.getDisplayName() + " • HSD: " + session.getExpiry() + " • " + session.getLicenseHint(), 10, style.getDimTextColor()));
        }
        header.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        header.addView(button("⚙", 4, style.getPrimaryTextColor()));
        header.addView(button("Ẩn", 0, style.getPrimaryTextColor()));
        header.addView(button("—", 5, style.getPrimaryTextColor()));
        header.addView(button("Acc bị cấm", 6, style.getDangerColor()));
        panel.addView(header);

        LinearLayout body = new LinearLayout(context);
        rail = new LinearLayout(context);
        rail.setOrientation(LinearLayout.VERTICAL);
        rail.setPadding(dp(6), dp(4), dp(6), dp(6));
        for (TabDef tab : tabs) {
            TextView item = text(tab.title, 11, style.getSecondaryTextColor());
            item.setTypeface(CygnusFonts.MEDIUM);
            item.setPadding(dp(10), dp(10), dp(10), dp(10));
            item.setOnClickListener(new TabClickListener(this, tab, 0));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = dp(4);
            rail.addView(item, params);
        }
        body.addView(rail, new LinearLayout.LayoutParams(dp(104), -1));
        if (scroll.getParent() instanceof ViewGroup) ((ViewGroup) scroll.getParent()).removeView(scroll);
        body.addView(scroll, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        panel.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        markRail();
    }

    private TextView button(String label, int kind, int color) {
        TextView button = text(label, 12, color);
        button.setTypeface(CygnusFonts.MEDIUM);
        button.setPadding(dp(10), dp(6), dp(10), dp(6));
        button.setBackground(round(style.getSurfaceStrongColor(), 8, 0));
        button.setOnClickListener(new CygnusMenuClickListener(this, kind));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = dp(6);
        button.setLayoutParams(params);
        return button;
    }

    private void markRail() {
        for (int i = 0; i < tabs.length; i++) {
            TextView item = (TextView) rail.getChildAt(i);
            boolean on = tabs[i] == current;
            item.setTextColor(on ? style.getAccentColor() : style.getSecondaryTextColor());
            item.setBackground(round(on ? style.getAccentSoftColor() : Color.TRANSPARENT, 10, on ? style.getAccentBorderColor() : 0));
        }
    }

    private void select(TabDef tab) {
        if (current.kind == 1 && tab.kind != 1 && music != null) music.hide();
        current = tab;
        page.removeAllViews();
        switch (tab.kind) {
            case 0:
                buildFeature(shared.MenuData.GetFeatureList(), page);
                break;
            case 1:
                if (music == null) music = new CygnusMusicPanel(shared);
                music.build(page);
                music.show();
                break;
            case 2:
                EquipmentPanel.build(page, style);
                break;
            default:
                settings();
        }
        markRail();
        scroll.scrollTo(0, 0);
    }

    private void settings() {
        page.addView(section("MÀU NHẤN"));
        LinearLayout swatches = new LinearLayout(shared.context);
        for (int i = 0; i < ACCENTS.length; i++) {
            View swatch = new View(shared.context);
            swatch.setOnClickListener(new DispatchClickListener(this, i, swatches, 0));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(30), dp(30));
            params.rightMargin = dp(10);
            swatches.addView(swatch, params);
        }
        markSwatches(swatches);
        page.addView(swatches);
        page.addView(section("BIỂU TƯỢNG NỔI"));
        slider("Kích thước (dp)", 24, 96, style.getIconSize(), new MenuValueChangeListener(this, 0));
        slider("Độ rõ (%)", 10, 100, Math.round(style.getIconAlpha() * 100), new MenuValueChangeListener(this, 1));
        LinearLayout actions = new LinearLayout(shared.context);
        actions.addView(button("Khôi phục mặc định", 1, style.getPrimaryTextColor()));
        actions.addView(button("Xoá cache biểu tượng", 2, style.getPrimaryTextColor()));
        page.addView(actions);
        String[] entries = shared.MenuData.SettingsList();
        if (entries != null && entries.length > 0) {
            page.addView(section("KHÁC"));
            shared.components.addFeatures(entries, page);
        }
    }

    private void markSwatches(LinearLayout swatches) {
        for (int i = 0; i < swatches.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(ACCENTS[i]);
            if (ACCENTS[i] == style.getAccentColor()) dot.setStroke(dp(3), Color.WHITE);
            swatches.getChildAt(i).setBackground(dot);
        }
    }

    private void slider(String label, int min, int max, int value, OnValueChange change) {
        TextView caption = text(label + ": " + value, 12, style.getPrimaryTextColor());
        caption.setPadding(0, dp(6), 0, 0);
        page.addView(caption);
        SeekBar bar = new SeekBar(shared.context);
        bar.setMax(max - min);
        bar.setProgress(value - min);
        bar.setProgressTintList(ColorStateList.valueOf(style.getSeekBarProgressColor()));
        bar.setThumbTintList(ColorStateList.valueOf(style.getSeekBarColor()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) CompatUtils.disableSeekBarFocusHighlight(bar);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                caption.setText(label + ": " + (min + progress));
                change.apply(min + progress);
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        page.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /** Applique taille et opacité à l'icône ; cachée = transparente mais toujours touchable. */
    private void applyIcon() {
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        params.width = dp(style.getIconSize());
        params.height = dp(style.getIconSize());
        icon.setLayoutParams(params);
        icon.setAlpha(iconHidden ? 0f : style.getIconAlpha());
    }

    private void open() {
        iconHidden = false;
        applyIcon();
        icon.setVisibility(View.GONE);
        panel.setVisibility(View.VISIBLE);
        if (page.getChildCount() == 0) select(current);
        else if (current.kind == 1) music.show();
    }

    private void close() {
        panel.setVisibility(View.GONE);
        icon.setVisibility(View.VISIBLE);
        if (current.kind == 1 && music != null) music.hide();
    }

    @Override
    public void show() {
        shared.floatingWindow.show(root);
    }

    @Override
    public void buildFeature(String[] features, LinearLayout parent) {
        if (features == null || features.length == 0) {
            parent.addView(text(shared.MenuData.IsGameLibLoaded() ? "Chưa có chức năng nào." : "Thư viện game chưa được tải.", 13, style.getSecondaryTextColor()));
            return;
        }
        shared.components.addFeatures(features, parent);
    }

    @Override
    public void setVisibility(int visibility) {
        root.setVisibility(visibility);
    }

    @Override
    public void destroy() {
        if (music != null) music.destroy();
        music = null;
        shared.floatingWindow.remove(root);
    }

    // ---- Handlers (appelés par les listeners) ---------------------------------

    public static void onHideIconClick(CygnusMenu menu, View view) {
        menu.close();
        menu.iconHidden = true;
        menu.applyIcon();
        Toast.makeText(menu.shared.context, "Đã ẩn biểu tượng. Chạm vào vị trí cũ để mở lại menu.", Toast.LENGTH_SHORT).show();
    }

    public static void onResetSettingsClick(CygnusMenu menu, View view) {
        Context context = menu.shared.context;
        menu.style.writeAccent(context, Color.parseColor(CygnusStyle.DEFAULT_ACCENT));
        menu.style.writeIconSize(context, CygnusStyle.DEFAULT_ICON_SZ);
        menu.style.writeIconAlpha(context, CygnusStyle.DEFAULT_ICON_A);
        menu.restyle();
        if (menu.current.kind == 3) menu.select(menu.current);
        Toast.makeText(context, "Đã khôi phục cài đặt mặc định.", Toast.LENGTH_SHORT).show();
    }

    public static void onClearCacheClick(CygnusMenu menu, View view) {
        int deleted = 0;
        File[] files = menu.shared.context.getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith("cygnus-icon-") && file.delete()) deleted++;
            }
        }
        Toast.makeText(menu.shared.context, "Đã xoá " + deleted + " tệp cache biểu tượng.", Toast.LENGTH_SHORT).show();
    }

    public static void onFloatingIconClick(CygnusMenu menu, View view) {
        menu.open();
    }

    public static void onSettingsButtonClick(CygnusMenu menu, View view) {
        menu.select(menu.tabs[3]);
    }

    public static void onMinimizeClick(CygnusMenu menu, View view) {
        menu.close();
    }

    public static void onBanLogoutClick(CygnusMenu menu, View view) {
        Context context = menu.shared.context;
        AlertDialog dialog = new AlertDialog.Builder(context)
            .setTitle("Đăng xuất tài khoản bị cấm")
            .setMessage("Xoá token tài khoản game và khởi động lại game?")
            .setNegativeButton("Huỷ", null)
            .setPositiveButton("Đăng xuất", (d, which) -> GameAccountLogout.resetAndRestart(context))
            .create();
        if (menu.shared.overlayRequired && dialog.getWindow() != null) dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        dialog.show();
    }

    public static void onAccentSwatchClick(CygnusMenu menu, int index, LinearLayout container, View view) {
        menu.style.writeAccent(menu.shared.context, ACCENTS[index]);
        menu.markSwatches(container);
        menu.restyle();
    }

    public static void onIconSizeChanged(CygnusMenu menu, int value) {
        menu.style.writeIconSize(menu.shared.context, value);
        menu.applyIcon();
    }

    public static void onIconAlphaChanged(CygnusMenu menu, int value) {
        menu.style.writeIconAlpha(menu.shared.context, value / 100f);
        menu.applyIcon();
    }

    public static void onRailTabClick(CygnusMenu menu, TabDef tab, View view) {
        menu.select(tab);
    }

    /** Ré-applique l'accent : icône de repli, en-tête et rail. */
    private void restyle() {
        iconFallback.setColor(style.getAccentColor());
        icon.invalidate();
        applyIcon();
        fillPanel();
    }

    private TextView text(String value, float sp, int color) {
        TextView view = new TextView(shared.context);
        view.setText(value);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setTypeface(CygnusFonts.REGULAR);
        return view;
    }

    private TextView section(String title) {
        TextView view = text(title, 11, style.getDimTextColor());
        view.setTypeface(CygnusFonts.BOLD);
        view.setPadding(0, dp(10), 0, dp(6));
        return view;
    }

    private GradientDrawable round(int color, float radiusDp, int stroke) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(dp(radiusDp));
        if (stroke != 0) background.setStroke(dp(1), stroke);
        return background;
    }

    private int dp(float value) {
        return Math.round(value * shared.context.getResources().getDisplayMetrics().density);
    }
}
