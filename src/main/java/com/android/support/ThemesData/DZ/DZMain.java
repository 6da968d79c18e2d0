package com.android.support.ThemesData.DZ;

import android.content.Context;

import com.android.support.interfaces.IMenuData;

/**
 * Entry point of the DZ theme: style, components and menu, in that order, all on one shared.
 */
public class DZMain {
    DZShared shared;

    public DZMain(Context context, DZShared shared) {
        this.shared = shared;
        shared.MenuStyle = new DZStyle();
        shared.context = context;
        shared.components = new DZMenuComponents(shared);
        shared.menu = new DZMenu(shared);
    }

    public void setData(IMenuData data) {
        shared.MenuData = data;
    }
}
