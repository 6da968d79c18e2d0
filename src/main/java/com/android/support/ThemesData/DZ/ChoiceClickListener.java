package com.android.support.ThemesData.DZ;

import android.content.DialogInterface;

import java.util.List;

/**
 * Dialog item listener. Mode 0 calls onOptionPicked and any other value calls onChoicePicked.
 * which is the index the dialog reports, passed on unchanged along with the dialog itself.
 */
public final class ChoiceClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final int[] positions;
    public final DZMenuComponents.ValueRow row;
    public final List list;
    public final String title;
    public final int index;

    public ChoiceClickListener(int[] positions, DZMenuComponents.ValueRow row, List list, String title, int index, int mode) {
        this.mode = mode;
        this.positions = positions;
        this.row = row;
        this.list = list;
        this.title = title;
        this.index = index;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                DZMenuComponents.onOptionPicked(positions, row, list, title, index, dialog, which);
                return;
            default:
                DZMenuComponents.onChoicePicked(positions, row, list, title, index, dialog, which);
        }
    }
}
