/*
 * Routes clicks to one of two static InGameLoginDialog handlers, passing the bound dialog and the
 * clicked view: paste for kind 0, submit for any other value.
 */
package com.android.support;

import android.view.View;

/** OnClickListener that dispatches to InGameLoginDialog by kind. */
public final class LoginClickListener implements View.OnClickListener {
    public final int kind;
    public final InGameLoginDialog dialog;

    public LoginClickListener(InGameLoginDialog dialog, int kind) { this.kind = kind; this.dialog = dialog; }
    @Override public final void onClick(View v) {
        switch (kind) {
            case 0: InGameLoginDialog.onPasteClicked(dialog, v); break;
            default: InGameLoginDialog.onSubmitClicked(dialog, v); break;
        }
    }
}
