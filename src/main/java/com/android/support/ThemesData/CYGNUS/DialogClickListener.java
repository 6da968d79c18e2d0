package com.android.support.ThemesData.CYGNUS;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

/**
 * Mode 0 expects an EquipmentPanel target and any other mode a Dialog. Both must implement
 * KeyEvent.Callback to fit the shared field.
 */
public final class DialogClickListener implements View.OnClickListener {
    public final int mode;
    public final KeyEvent.Callback target;

    public DialogClickListener(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                EquipmentPanel.onVideoGuideClick((EquipmentPanel) target, view);
                break;
            default:
                CygnusMenuComponents.onDialogCloseClick((Dialog) target, view);
        }
    }
}
