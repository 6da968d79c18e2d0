package com.android.support.ThemesData.CYGNUS;

import android.view.View;

import java.util.ArrayList;

/**
 * Opens a list for a value row. Mode 0 means options and any other value means choices. items and
 * positions are held by reference, so every click sees the same array and list.
 */
public final class ListRowClickListener implements View.OnClickListener {
    public final int mode;
    public final CygnusMenuComponents components;
    public final String title;
    public final ArrayList items;
    public final int[] positions;
    public final CygnusMenuComponents.ValueRow row;
    public final int index;

    public ListRowClickListener(CygnusMenuComponents components, String title, ArrayList items, int[] positions, CygnusMenuComponents.ValueRow row, int index, int mode) {
        this.mode = mode;
        this.components = components;
        this.title = title;
        this.items = items;
        this.positions = positions;
        this.row = row;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                CygnusMenuComponents.onOptionRowClick(components, title, items, positions, row, index, view);
                return;
            default:
                CygnusMenuComponents.onChoiceRowClick(components, title, items, positions, row, index, view);
        }
    }
}
