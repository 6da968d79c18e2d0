package com.android.support;

import com.android.support.ThemesData.DZ.MenuLogoDrawable;

/**
 * Runnable implemented as a holder with a direct-dispatch
 * run() switch. One kind per distinct handler.
 */
public final class ComplaintActionRunnable implements Runnable {
    public final int kind;
    public ComplaintActionRunnable(int kind) { this.kind = kind; }
    @Override public final void run() {
        switch (kind) {
            case 0: ComplaintUi.showHistory(); break;
            case 1: ComplaintUi.showHistoryDialog(); break;
            case 2: ComplaintUi.stopPolling(); break;
            case 3: ComplaintUi.showNextPending(); break;
            case 4: GameAccountLogout.exitProcess(); break;
            default: MenuLogoDrawable.notifyAllInstances(); break;
        }
    }
}
