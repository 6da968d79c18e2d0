package com.android.support;

import android.content.DialogInterface;

/**
 * Dialog click listener that forwards the dialog and button to a static
 * ComplaintUi handler chosen by kind.
 */
public final class ComplaintClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public ComplaintClickListener(int kind) { this.kind = kind; }
    @Override public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: ComplaintUi.onDialogButton(dialog, which); break;
            default: ComplaintUi.onNextClicked(dialog, which); break;
        }
    }
}
