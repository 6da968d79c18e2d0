package com.android.support;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.support.ThemesData.CYGNUS.CygnusTheme;
import com.android.support.ThemesData.DZ.DZTheme;
import com.android.support.interfaces.IMenuData;
import com.android.support.interfaces.IMenuTheme;

/**
 * The menu's data, answered by the native library, and the theme that shows it: CYGNUS when the
 * "menu_theme" setting says so, DZ otherwise.
 */
public class Menu extends IMenuData {
    private final IMenuTheme theme;

    public Menu(Context context) {
        Preferences.with(context);
        String name = context.getSharedPreferences("mod_menu", Context.MODE_PRIVATE).getString("menu_theme", "DZ");
        theme = "CYGNUS".equals(name) ? new CygnusTheme() : new DZTheme();
        theme.Init(context, this);
    }

    public void SetWindowManagerActivity() {
        theme.SetWindowManagerActivity();
    }

    public void SetWindowManagerWindowService() {
        theme.SetWindowManagerWindowService();
    }

    public void ShowMenu() {
        theme.ShowMenu();
    }

    public void onDestroy() {
        theme.onDestroy();
    }

    @Override
    public native String Icon();

    @Override
    public native String IconWebViewData();

    @Override
    public native boolean IsGameLibLoaded();

    @Override
    public native String[] GetFeatureList();

    @Override
    public native String[] SettingsList();

    @Override
    public native void Init(Context context, TextView title, TextView heading);

    /** The theme wraps this data and answers with its own window's drag listener. */
    @Override
    public View.OnTouchListener onTouchListener() {
        return null;
    }
}
