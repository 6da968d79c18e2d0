/*
 * Routes view clicks to MainActivity's static handlers with the bound activity: kind 0 goes to the
 * login handler, every other kind to the paste handler.
 */
package com.android.support;

import android.view.View;

/** OnClickListener that dispatches to MainActivity by kind. */
public final class MainClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public MainClickListener(MainActivity activity, int kind) { this.kind = kind; this.activity = activity; }
    @Override public final void onClick(View v) {
        switch (kind) {
            case 0: MainActivity.handleLoginClick(activity, v); break;
            default: MainActivity.handlePasteClick(activity, v); break;
        }
    }
}
