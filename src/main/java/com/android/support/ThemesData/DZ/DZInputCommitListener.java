package com.android.support.ThemesData.DZ;

/**
 * Input commit for DZ rows only. Unlike the Cygnus listener, it keeps typed fields, so it needs no
 * mode and no casts.
 */
public final class DZInputCommitListener implements DZMenuComponents.InputCommit {
    public final DZMenuComponents components;
    public final String[] values;
    public final DZMenuComponents.ValueRow row;
    public final String title;
    public final int index;

    public DZInputCommitListener(int index, DZMenuComponents.ValueRow row, DZMenuComponents components, String title, String[] values) {
        this.components = components;
        this.values = values;
        this.row = row;
        this.title = title;
        this.index = index;
    }

    @Override
    public final void apply(String value) {
        DZMenuComponents.onInputCommitted(components, values, row, title, index, value);
    }
}
