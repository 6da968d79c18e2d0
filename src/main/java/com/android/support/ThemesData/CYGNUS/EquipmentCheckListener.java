package com.android.support.ThemesData.CYGNUS;

import android.widget.CompoundButton;

/**
 * Stateless. Forwards every checked change to EquipmentPanel.onLargeSlotsChanged.
 */
public final class EquipmentCheckListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        EquipmentPanel.onLargeSlotsChanged(button, checked);
    }
}
