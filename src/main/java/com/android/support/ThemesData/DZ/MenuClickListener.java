package com.android.support.ThemesData.DZ;

import android.view.View;

/**
 * One listener for the DZMenu header and tab controls. Modes 0 to 5 each pick a fixed handler, and
 * every other value, including negatives, goes to onBannedLogoutClicked.
 */
public final class MenuClickListener implements View.OnClickListener {
    public final int mode;
    public final DZMenu menu;

    public MenuClickListener(DZMenu menu, int mode) {
        this.mode = mode;
        this.menu = menu;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                DZMenu.showFeaturesTab(menu, v);
                break;
            case 1:
                DZMenu.showSettingsTab(menu, v);
                break;
            case 2:
                DZMenu.onMinimizeClicked(menu, v);
                break;
            case 3:
                DZMenu.onHideClicked(menu, v);
                break;
            case 4:
                DZMenu.onOpenClicked(menu, v);
                break;
            case 5:
                DZMenu.onLogoutClicked(menu, v);
                break;
            default:
                DZMenu.onBannedLogoutClicked(menu, v);
        }
    }
}
