package com.android.support.ThemesData.DZ;

import android.view.View;

/**
 * DZ counterpart of the Cygnus click dispatcher. values and row are stored as Object and cast in
 * onClick, so mode must match their types.
 */
public final class ToggleRowListener implements View.OnClickListener {
    public final int mode;
    public final DZMenuComponents components;
    public final String title;
    public final Object values;
    public final Object row;
    public final int index;

    /**
     * Fixed at mode 0, the toggle handler.
     */
    public ToggleRowListener(DZMenuComponents components, boolean[] booleans, String title, int index, DZMenuComponents.ToggleRow row) {
        this.mode = 0;
        this.components = components;
        this.values = booleans;
        this.title = title;
        this.index = index;
        this.row = row;
    }

    /**
     * Meant for modes 0 to 2. A mode of 3 or more falls into the input branch and fails casting
     * the boolean array to String[].
     */
    public ToggleRowListener(DZMenuComponents components, boolean[] booleans, DZMenuComponents.ToggleRow row, String title, int index, int mode) {
        this.mode = mode;
        this.components = components;
        this.values = booleans;
        this.row = row;
        this.title = title;
        this.index = index;
    }

    /**
     * Fixed at mode 3, which needs a String array and a ValueRow.
     */
    public ToggleRowListener(int index, DZMenuComponents.ValueRow row, DZMenuComponents components, String title, String[] values) {
        this.mode = 3;
        this.components = components;
        this.title = title;
        this.values = values;
        this.row = row;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                DZMenuComponents.onToggleRowClick(index, view, (DZMenuComponents.ToggleRow) row, components, title, (boolean[]) values);
                return;
            case 1:
                DZMenuComponents.onCheckRowClick(index, view, (DZMenuComponents.ToggleRow) row, components, title, (boolean[]) values);
                return;
            case 2:
                DZMenuComponents.onButtonRowClick(index, view, (DZMenuComponents.ToggleRow) row, components, title, (boolean[]) values);
                return;
            default:
                DZMenuComponents.onInputRowClick(components, title, (String[]) values, (DZMenuComponents.ValueRow) row, index, view);
        }
    }
}
