/*
 * Forwards editor actions to InGameLoginDialog for kind 0 or to MainActivity otherwise, returning
 * the handler's result so that handler decides whether the action is consumed; the target is cast
 * to the type its kind expects.
 */
package com.android.support;

import android.view.KeyEvent;
import android.widget.TextView;

/** OnEditorActionListener that dispatches to its target by kind. */
public final class LoginEditorActionListener implements TextView.OnEditorActionListener {
    public final int kind;
    public final Object target;

    public LoginEditorActionListener(Object target, int kind) { this.kind = kind; this.target = target; }
    @Override public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (kind) {
            case 0: return InGameLoginDialog.onEditorAction((InGameLoginDialog) target, v, actionId, event);
            default: return MainActivity.handleEditorAction((MainActivity) target, v, actionId, event);
        }
    }
}
