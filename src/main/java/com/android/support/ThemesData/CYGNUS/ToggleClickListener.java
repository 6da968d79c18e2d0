package com.android.support.ThemesData.CYGNUS;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.support.ThemesData.DZ.DZMenuComponents;

/**
 * Collapse toggle shared by two themes. Mode 0 uses the Cygnus handler and any other mode the DZ
 * handler, with the same flags, layout and label.
 */
public final class ToggleClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * Held by reference, so any change the handler writes into it is seen by later clicks.
     */
    public final boolean[] flags;
    public final LinearLayout layout;
    public final TextView label;

    public ToggleClickListener(boolean[] flags, LinearLayout layout, TextView label, int mode) {
        this.mode = mode;
        this.flags = flags;
        this.layout = layout;
        this.label = label;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                CygnusMenuComponents.onCollapseClick(flags, layout, label, view);
                return;
            default:
                DZMenuComponents.onCollapseClick(flags, layout, label, view);
        }
    }
}
