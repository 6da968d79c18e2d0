package com.android.support.ThemesData.CYGNUS;

public final class MenuValueChangeListener implements CygnusMenu.OnValueChange {
    public final int kind;
    public final CygnusMenu menu;

    public MenuValueChangeListener(CygnusMenu menu, int kind) {
        this.kind = kind;
        this.menu = menu;
    }

    @Override
    public final void apply(int value) {
        switch (kind) {
            case 0:
                CygnusMenu.onIconSizeChanged(menu, value);
                break;
            default:
                CygnusMenu.onIconAlphaChanged(menu, value);
        }

    }
}
