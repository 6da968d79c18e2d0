package com.android.support.ThemesData.CYGNUS;

/**
 * The target type depends on mode. Mode 0 needs an EquipmentPanel and any other mode a
 * CygnusRemoteIcon, or run throws ClassCastException.
 */
public final class DeferredRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public DeferredRunnable(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                EquipmentPanel.refreshGrid((EquipmentPanel) target);
                break;
            default:
                CygnusRemoteIcon.startLoad((CygnusRemoteIcon) target);
        }
    }
}
