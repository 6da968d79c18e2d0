/*
 * Stateless dialog key listener that returns InGameLoginDialog.onDialogKey's result, so that
 * handler decides whether each key event is consumed.
 */
package com.android.support;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Dialog key listener that forwards to InGameLoginDialog. */
public final class LoginKeyListener implements DialogInterface.OnKeyListener {
    @Override public final boolean onKey(DialogInterface d, int keyCode, KeyEvent e) {
        return InGameLoginDialog.onDialogKey(d, keyCode, e);
    }
}
