package com.android.support;

import android.content.ClipData;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Wrappers for framework calls added in Android 7.0 (API 24):
 * drag-and-drop startup and token-cache removal.
 **/
public abstract class DeviceUtils {

    /**
     * Starts a drag with View.startDragAndDrop (API 24) and no flags.
     */
    public static void startDragWithData(FrameLayout layout, ClipData data, View.DragShadowBuilder shadow, Integer localState) {
        layout.startDragAndDrop(data, shadow, localState, 0);
    }

    /**
     * Deletes the cached token preferences file (API 24).
     */
    public static void clearTokenCache(Context context) {
        context.deleteSharedPreferences("com.ixtefen.msdk.token_cache");
    }
}
