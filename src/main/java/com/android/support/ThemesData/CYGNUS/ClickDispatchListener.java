package com.android.support.ThemesData.CYGNUS;

import android.view.View;

/**
 * One listener for several row kinds. mode picks the handler. values and row are stored as Object,
 * so each mode must be given the matching array and row types.
 */
public final class ClickDispatchListener implements View.OnClickListener {
    public final int mode;
    public final CygnusMenuComponents components;
    public final String title;
    public final Object values;
    public final Object row;
    public final int index;

    /**
     * Modes 0 and 1 expect a boolean array and a ToggleRow. A mode of 3 or more here would make
     * onClick cast them to String[] and ValueRow and throw ClassCastException.
     */
    public ClickDispatchListener(CygnusMenuComponents components, boolean[] booleans, CygnusMenuComponents.ToggleRow row, String title, int index, int mode) {
        this.mode = mode;
        this.components = components;
        this.row = row;
        this.values = booleans;
        this.title = title;
        this.index = index;
    }

    /**
     * Fixed at mode 2, the button-row handler.
     */
    public ClickDispatchListener(CygnusMenuComponents components, boolean[] booleans, String title, int index, CygnusMenuComponents.ToggleRow row) {
        this.mode = 2;
        this.components = components;
        this.row = row;
        this.values = booleans;
        this.title = title;
        this.index = index;
    }

    /**
     * Fixed at mode 3. Any mode above 2 reaches the default branch, which needs the String array
     * and ValueRow given here.
     */
    public ClickDispatchListener(int index, CygnusMenuComponents.ValueRow row, CygnusMenuComponents components, String title, String[] values) {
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
                CygnusMenuComponents.onToggleRowClick(index, view, (CygnusMenuComponents.ToggleRow) row, components, title, (boolean[]) values);
                return;
            case 1:
                CygnusMenuComponents.onCheckRowClick(index, view, (CygnusMenuComponents.ToggleRow) row, components, title, (boolean[]) values);
                return;
            case 2:
                CygnusMenuComponents.onButtonRowClick(index, view, (CygnusMenuComponents.ToggleRow) row, components, title, (boolean[]) values);
                return;
            // Also catches unknown modes, so a stray mode value fails with a cast error here
            // rather than being ignored.
            default:
                CygnusMenuComponents.onInputRowClick(components, title, (String[]) values, (CygnusMenuComponents.ValueRow) row, index, view);
        }
    }
}
