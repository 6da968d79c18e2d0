package com.android.support.ThemesData.DZ;

import android.view.View;

import java.util.List;

/**
 * Opens a list for a value row. Mode 0 shows options and any other value shows choices. list and
 * positions are held by reference, so later edits to them are seen on the next click.
 */
public final class ListValueClickListener implements View.OnClickListener {
    public final int mode;
    public final DZMenuComponents components;
    public final String title;
    public final List list;
    public final int[] positions;
    public final DZMenuComponents.ValueRow row;
    public final int index;

    public ListValueClickListener(DZMenuComponents components, String title, List list, int[] positions, DZMenuComponents.ValueRow row, int index, int mode) {
        this.mode = mode;
        this.components = components;
        this.title = title;
        this.list = list;
        this.positions = positions;
        this.row = row;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                DZMenuComponents.onOptionRowClick(components, title, list, positions, row, index, view);
                return;
            default:
                DZMenuComponents.onChoiceRowClick(components, title, list, positions, row, index, view);
        }
    }
}
