package com.android.support.ThemesData.CYGNUS;

import android.content.Context;

import com.android.support.interfaces.IMenuData;

/**
 * Entry point cho theme Cygnus.
 *
 * Tạo style (đọc từ prefs), component và menu theo thứ tự.
 */
public class CygnusMain {

    CygnusShared shared;

    /**
     * The style is loaded and the context stored before the components and menu are built. Both
     * get shared, so those values are already set when they are constructed.
     */
    public CygnusMain(Context context, CygnusShared shared) {
        this.shared = shared;
        shared.MenuStyle = new CygnusStyle();
        shared.MenuStyle.loadFromPrefs(context);
        shared.context = context;
        shared.components = new CygnusMenuComponents(shared);
        shared.menu = new CygnusMenu(shared);
    }

    public void setData(IMenuData data) {
        shared.MenuData = data;
    }
}
