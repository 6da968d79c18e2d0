package com.android.support.ThemesData.CYGNUS;

import java.util.List;

/**
 * Serves both option picks and text input commits. Field names do not always match their contents:
 * when built for input, ints holds the components object and list holds a String array.
 */
public final class OptionCommitListener implements CygnusMenuComponents.OptionPick, CygnusMenuComponents.InputCommit {
    public final int mode;
    public final Object ints;
    public final Object list;
    public final CygnusMenuComponents.ValueRow row;
    public final String title;
    public final int index;

    /**
     * Mode 2 is only for apply. onPick on this instance would cast the components object to int[]
     * and throw.
     */
    public OptionCommitListener(int index, CygnusMenuComponents.ValueRow row, CygnusMenuComponents components, String title, String[] values) {
        this.mode = 2;
        this.ints = components;
        this.list = values;
        this.row = row;
        this.title = title;
        this.index = index;
    }

    /**
     * Built for onPick. Mode 0 routes to onOptionPicked and any other mode to onChoicePicked.
     * Calling apply on this instance would cast int[] to CygnusMenuComponents and throw.
     */
    public OptionCommitListener(int[] positions, CygnusMenuComponents.ValueRow row, List list, String title, int index, int mode) {
        this.mode = mode;
        this.ints = positions;
        this.row = row;
        this.list = list;
        this.title = title;
        this.index = index;
    }

    @Override
    public void apply(String value) {
        CygnusMenuComponents.onInputCommitted((CygnusMenuComponents) ints, (String[]) list, row, title, index, value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPick(int which) {
        switch (mode) {
            case 0:
                CygnusMenuComponents.onOptionPicked((int[]) ints, row, (List) list, title, index, which);
                return;
            default:
                CygnusMenuComponents.onChoicePicked((int[]) ints, row, (List) list, title, index, which);
        }
    }
}
