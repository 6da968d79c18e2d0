/*
 * Holds a target, an int argument and a kind; run passes the argument to Main.completeLoginAttempt
 * for kind 0 with an Activity target, or to DZMenu.scrollPanel for any other kind.
 */
package com.android.support;

import android.app.Activity;

import com.android.support.ThemesData.DZ.DZMenu;

/** Runnable handlers (target + int arg + int kind). */
public final class DelayedActionRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int arg;

    public DelayedActionRunnable(Object target, int arg, int kind) { this.kind = kind; this.target = target; this.arg = arg; }
    @Override public final void run() {
        switch (kind) {
            case 0: Main.completeLoginAttempt((Activity) target, arg); break;
            default: DZMenu.scrollPanel((DZMenu) target, arg); break;
        }
    }
}
