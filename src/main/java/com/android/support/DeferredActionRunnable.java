/*
 * Runs one deferred action chosen by the kind fixed at construction: kinds 0 to 2 act on an
 * Activity target for complaint polling or the in-game login dialog, and any other kind acts on a
 * MenuLogoDrawable.
 */
package com.android.support;

import android.app.Activity;

import com.android.support.ThemesData.DZ.MenuLogoDrawable;

/** Runnable that dispatches a deferred action on its target by kind. */
public final class DeferredActionRunnable implements Runnable {
    public final int kind;
    /**
     * Typed as Object because its real type depends on kind; a mismatched pairing throws
     * ClassCastException when run.
     */
    public final Object activity;

    public DeferredActionRunnable(Object activity, int kind) { this.kind = kind; this.activity = activity; }
    @Override public final void run() {
        switch (kind) {
            case 0: ComplaintUi.startPolling((Activity) activity); break;
            case 1: InGameLoginDialog.showNow((Activity) activity); break;
            case 2: InGameLoginDialog.closeForActivity((Activity) activity); break;
            default: MenuLogoDrawable.runRemoteRefresh((MenuLogoDrawable) activity); break;
        }
    }
}
