package com.android.support.ThemesData.CYGNUS;

import android.view.View;

public final class CygnusMenuClickListener implements View.OnClickListener {
    public final int kind;
    public final CygnusMenu menu;

    public CygnusMenuClickListener(CygnusMenu menu, int kind) {
        this.kind = kind;
        this.menu = menu;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                CygnusMenu.onHideIconClick(menu, view);
                break;
            case 1:
                CygnusMenu.onResetSettingsClick(menu, view);
                break;
            case 2:
                CygnusMenu.onClearCacheClick(menu, view);
                break;
            case 3:
                CygnusMenu.onFloatingIconClick(menu, view);
                break;
            case 4:
                CygnusMenu.onSettingsButtonClick(menu, view);
                break;
            case 5:
                CygnusMenu.onMinimizeClick(menu, view);
                break;
            default:
                CygnusMenu.onBanLogoutClick(menu, view);
        }

    }
}
