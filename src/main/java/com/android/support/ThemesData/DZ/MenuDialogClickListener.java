package com.android.support.ThemesData.DZ;

import android.content.DialogInterface;

/**
 * Dialog button listener for DZMenu. Mode 0 goes to logoutConfirmed and any other mode to
 * bannedLogoutConfirmed, with dialog and which passed on.
 */
public final class MenuDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final DZMenu menu;

    public MenuDialogClickListener(DZMenu menu, int mode) {
        this.mode = mode;
        this.menu = menu;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                DZMenu.logoutConfirmed(menu, dialog, which);
                break;
            default:
                DZMenu.bannedLogoutConfirmed(menu, dialog, which);
        }
    }
}
