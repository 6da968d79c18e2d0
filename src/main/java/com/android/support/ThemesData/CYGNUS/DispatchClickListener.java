package com.android.support.ThemesData.CYGNUS;

import android.view.View;
import android.widget.LinearLayout;

import com.android.support.ThemesData.DZ.DZMenuComponents;

public final class DispatchClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final int index;
    public final Object extra;

    public DispatchClickListener(Object target, int index, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                CygnusMenu.onAccentSwatchClick((CygnusMenu) target, index, (LinearLayout) extra, view);
                break;
            case 1:
                CygnusMenuComponents.onOptionClick((CygnusMenuComponents) target, index, (String) extra, view);
                break;
            default:
                DZMenuComponents.onOptionClick((DZMenuComponents) target, index, (String) extra, view);
        }

    }
}
