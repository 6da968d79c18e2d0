package com.android.support.ThemesData.CYGNUS;

import android.view.View;

public final class TabClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object arg;

    public TabClickListener(Object target, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                CygnusMenu.onRailTabClick((CygnusMenu) target, (CygnusMenu.TabDef) arg, view);
                break;
            default:
                CygnusMenuComponents.onEntryClick((CygnusMenuComponents) target, (String) arg, view);
        }

    }
}
