/*
 * Forwards each dialog dismissal, with the dismissed dialog, to ComplaintUi.onAlertDismissed; it
 * holds no state, so one instance can serve several dialogs.
 */
package com.android.support;

import android.content.DialogInterface;

/**
 * Dismiss listener that forwards to ComplaintUi.
 */
public final class ComplaintDismissListener implements DialogInterface.OnDismissListener {

    public ComplaintDismissListener() {}

    @Override public final void onDismiss(DialogInterface d) {
        ComplaintUi.onAlertDismissed(d);
    }
}
