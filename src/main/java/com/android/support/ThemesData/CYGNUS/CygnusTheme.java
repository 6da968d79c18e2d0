package com.android.support.ThemesData.CYGNUS;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.support.base.FloatingWindowManager;
import com.android.support.interfaces.IMenuData;
import com.android.support.interfaces.IMenuTheme;

/**
 * Init must run before any other method, since every method uses shared or windowManager.
 */
public class CygnusTheme implements IMenuTheme {

    CygnusShared shared;
    FloatingWindowManager windowManager;

    @Override
    public void Init(Context context, IMenuData menuData) {
        shared = new CygnusShared();
        // The window manager is created before the menu data, because the wrapper's
        // onTouchListener reaches it.
        windowManager = new FloatingWindowManager(context, shared);

        // The wrapper forwards every call to menuData except onTouchListener, which comes from the
        // window manager.
        new CygnusMain(context, shared).setData(new IMenuData() {
            @Override
            public String[] GetFeatureList() {
                return menuData.GetFeatureList();
            }

            @Override
            public String Icon() {
                return menuData.Icon();
            }

            @Override
            public String IconWebViewData() {
                return menuData.IconWebViewData();
            }

            @Override
            public void Init(Context context, TextView title, TextView heading) {
                menuData.Init(context, title, heading);
            }

            @Override
            public boolean IsGameLibLoaded() {
                return menuData.IsGameLibLoaded();
            }

            @Override
            public String[] SettingsList() {
                return menuData.SettingsList();
            }

            @Override
            public View.OnTouchListener onTouchListener() {
                return windowManager.onTouchListener();
            }
        });

        // shared.menu must have been set during the CygnusMain setup above; if it is still null,
        // this throws NullPointerException.
        shared.menu.build();
    }

    @Override
    public void SetWindowManagerActivity() {
        windowManager.SetWindowManagerActivity();
    }

    @Override
    public void SetWindowManagerWindowService() {
        windowManager.SetWindowManagerWindowService();
    }

    @Override
    public void ShowMenu() {
        shared.menu.show();
    }

    @Override
    public void onDestroy() {
        // Only the menu is torn down here; windowManager is not touched.
        shared.menu.destroy();
    }

    @Override
    public void setVisibility(int visibility) {
        shared.menu.setVisibility(visibility);
    }
}
