package com.android.support.ThemesData.DZ;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.support.DelayedActionRunnable;
import com.android.support.GameAccountLogout;
import com.android.support.auth.AuthNavigator;
import com.android.support.auth.AuthSession;
import com.android.support.auth.AuthSessionManager;
import com.android.support.interfaces.IMenuBuilder;

/**
 * DZ floating menu: a panel (header with the session, features and settings tabs) that
 * collapses to the floating logo. The panel is open when the menu is first shown.
 */
public class DZMenu implements IMenuBuilder {
    private final DZShared shared;
    private final DZStyle style;
    private FrameLayout root;
    private ImageView icon;
    private LinearLayout panel;
    private TextView[] tabs;
    private ScrollView scroll;
    private LinearLayout page;

    public DZMenu(DZShared shared) {
        this.shared = shared;
        this.style = shared.MenuStyle;
    }

    @Override
    public void build() {
        Context context = shared.context;
        root = new FrameLayout(context);
        icon = new ImageView(context);
        icon.setImageDrawable(new MenuLogoDrawable(shared.MenuData.Icon(), style.getActionColor()));
        icon.setContentDescription("Mở menu");
        icon.setPadding(dp(8), dp(8), dp(8), dp(8));
        icon.setBackground(round(style.getMenuBgColor(), style.getIconSize(), style.getOutlineColor()));
        icon.setOnClickListener(new MenuClickListener(this, 4));
        icon.setOnTouchListener(shared.MenuData.onTouchListener());
        icon.setVisibility(View.GONE);
        root.addView(icon, new FrameLayout.LayoutParams(dp(style.getIconSize()), dp(style.getIconSize())));

        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackground(round(style.getMenuBgColor(), style.getMenuCorner(), style.getOutlineColor()));
        panel.addView(header(context));

        LinearLayout bar = new LinearLayout(context);
        bar.setPadding(dp(8), 0, dp(8), dp(6));
        tabs = new TextView[]{tab("CHỨC NĂNG", 0), tab("CÀI ĐẶT", 1)};
        for (TextView item : tabs) bar.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        panel.addView(bar);

        page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setPadding(dp(8), dp(8), dp(8), dp(8));
        scroll = new ScrollView(context);
        scroll.setBackgroundColor(style.getMenuFeatureBgColor());
        scroll.addView(page);
        panel.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        root.addView(panel, new FrameLayout.LayoutParams(
            Math.min(dp(style.getMenuWidth()), metrics.widthPixels),
            Math.min(dp(style.getMenuHeight()), metrics.heightPixels)));
        select(0);
    }

    /** Logo, the session and the native title/heading texts, and the window buttons. */
    private LinearLayout header(Context context) {
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(dp(10), dp(8), dp(6), dp(8));
        // Clickable so that the drag listener keeps getting the gesture after the touch down.
        header.setClickable(true);
        header.setOnTouchListener(shared.MenuData.onTouchListener());
        ImageView logo = new ImageView(context);
        logo.setImageDrawable(new MenuLogoDrawable(shared.MenuData.Icon(), style.getActionColor()));
        header.addView(logo, new LinearLayout.LayoutParams(dp(32), dp(32)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(dp(8), 0, 0, 0);
        AuthSession session = AuthSessionManager.getSession();
        TextView title = shared.components.text(session != null ? session.getMenuTitle() : "", 15, style.getPrimaryTextColor());
        title.setTypeface(Typeface.DEFAULT_BOLD);
        TextView heading = shared.components.text("", 11, style.getTextColor());
        shared.MenuData.Init(context, title, heading);
        texts.addView(title);
        if (heading.length() > 0) texts.addView(heading);
        if (session != null) {
            texts.addView(shared.components.text(session.getDisplayName() + " • HSD: " + session.getExpiry(), 10, style.getSecondaryTextColor()));
            texts.addView(shared.components.text("Key: " + session.getLicenseHint(), 10, style.getSecondaryTextColor()));
        }
        header.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        header.addView(button(MenuIconDrawable.MINIMIZE, style.getPrimaryTextColor(), "Thu nhỏ", 2));
        header.addView(button(MenuIconDrawable.HIDE, style.getPrimaryTextColor(), "Ẩn menu", 3));
        header.addView(button(MenuIconDrawable.POWER, style.getDangerColor(), "Đăng xuất", 5));
        return header;
    }

    private ImageView button(int kind, int color, String name, int mode) {
        ImageView button = new ImageView(shared.context);
        button.setImageDrawable(new MenuIconDrawable(kind, color));
        button.setContentDescription(name);
        button.setPadding(dp(6), dp(6), dp(6), dp(6));
        button.setOnClickListener(new MenuClickListener(this, mode));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(32), dp(32));
        params.leftMargin = dp(4);
        button.setLayoutParams(params);
        return button;
    }

    private TextView tab(String label, int mode) {
        TextView item = shared.components.text(label, 12, style.getSecondaryTextColor());
        item.setGravity(Gravity.CENTER);
        item.setTypeface(Typeface.DEFAULT_BOLD);
        item.setPadding(0, dp(8), 0, dp(8));
        item.setOnClickListener(new MenuClickListener(this, mode));
        return item;
    }

    private void select(int tab) {
        page.removeAllViews();
        if (tab == 0) {
            buildFeature(shared.MenuData.GetFeatureList(), page);
        } else {
            String[] settings = shared.MenuData.SettingsList();
            if (settings != null) shared.components.addFeatures(settings, page);
            TextView banned = shared.components.text("Đăng xuất tài khoản game bị cấm", 13, style.getDangerColor());
            banned.setGravity(Gravity.CENTER);
            banned.setPadding(0, dp(10), 0, dp(10));
            banned.setBackground(round(style.getSurfaceColor(), 8, style.getDangerColor()));
            banned.setOnClickListener(new MenuClickListener(this, 6));
            page.addView(banned, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == tab ? style.getTextColor() : style.getSecondaryTextColor());
            tabs[i].setBackground(round(i == tab ? style.getAccentMutedColor() : Color.TRANSPARENT, 8, 0));
        }
        // Back to the top once the new page is laid out.
        scroll.post(new DelayedActionRunnable(this, 0, 1));
    }

    @Override
    public void show() {
        shared.floatingWindow.show(root);
    }

    @Override
    public void buildFeature(String[] features, LinearLayout parent) {
        if (features == null || features.length == 0) {
            parent.addView(shared.components.text(shared.MenuData.IsGameLibLoaded() ? "Chưa có chức năng nào." : "Thư viện game chưa được tải.", 13, style.getSecondaryTextColor()));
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
        shared.components.dismiss();
        shared.floatingWindow.remove(root);
    }

    private void collapse(float iconAlpha) {
        panel.setVisibility(View.GONE);
        icon.setAlpha(iconAlpha);
        icon.setVisibility(View.VISIBLE);
    }

    private void confirm(String title, String message, String action, int mode) {
        shared.components.show(shared.components.dialog(title)
            .setMessage(message)
            .setNegativeButton("Huỷ", null)
            .setPositiveButton(action, new MenuDialogClickListener(this, mode))
            .create());
    }

    // ---- Handlers (called by the listeners) -----------------------------------

    public static void showFeaturesTab(DZMenu menu, View view) {
        menu.select(0);
    }

    public static void showSettingsTab(DZMenu menu, View view) {
        menu.select(1);
    }

    public static void onMinimizeClicked(DZMenu menu, View view) {
        menu.collapse(menu.style.getIconAlpha());
    }

    /** Hides the panel and the logo; the logo stays touchable where it was and reopens the menu. */
    public static void onHideClicked(DZMenu menu, View view) {
        menu.collapse(0f);
        Toast.makeText(menu.shared.context, "Đã ẩn menu. Chạm vào vị trí biểu tượng để mở lại.", Toast.LENGTH_SHORT).show();
    }

    public static void onOpenClicked(DZMenu menu, View view) {
        menu.icon.setVisibility(View.GONE);
        menu.panel.setVisibility(View.VISIBLE);
    }

    public static void onLogoutClicked(DZMenu menu, View view) {
        menu.confirm("Đăng xuất", "Đăng xuất khỏi menu và nhập lại key?", "Đăng xuất", 0);
    }

    public static void onBannedLogoutClicked(DZMenu menu, View view) {
        menu.confirm("Đăng xuất tài khoản bị cấm", "Xoá token tài khoản game và khởi động lại game?", "Đăng xuất", 1);
    }

    public static void logoutConfirmed(DZMenu menu, DialogInterface dialog, int which) {
        AuthNavigator.logout(menu.shared.context);
    }

    public static void bannedLogoutConfirmed(DZMenu menu, DialogInterface dialog, int which) {
        GameAccountLogout.resetAndRestart(menu.shared.context);
    }

    public static void scrollPanel(DZMenu menu, int position) {
        menu.scroll.scrollTo(0, position);
    }

    private int dp(float value) {
        return shared.components.dp(value);
    }

    private GradientDrawable round(int color, float radiusDp, int stroke) {
        GradientDrawable background = DZMenuComponents.round(color, radiusDp, root);
        if (stroke != 0) background.setStroke(dp(1), stroke);
        return background;
    }
}
