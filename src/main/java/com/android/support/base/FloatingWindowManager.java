/*
 * Owns the window that holds a theme's root view. One of the two SetWindowManager methods must run
 * before show, since they set the WindowManager and the window type and record in shared whether
 * dialogs need the overlay type. show adds the root with fresh params, remove takes it out again,
 * and the touch listener moves it by changing those params.
 */
package com.android.support.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.android.support.interfaces.IFloatingBuilder;
import com.android.support.interfaces.IShared;

/**
 * Puts a theme's root view into a window: the game activity's own window, or an overlay over
 * other apps. The same params are kept while the root is shown, so a drag only moves x and y.
 */
public class FloatingWindowManager implements IFloatingBuilder {
    private final Context context;
    private final IShared shared;
    private WindowManager window;
    private int type;
    private View root;
    private WindowManager.LayoutParams params;

    public FloatingWindowManager(Context context, IShared shared) {
        this.context = context;
        this.shared = shared;
        // Registers itself in shared so other parts can reach it.
        shared.floatingWindow = this;
    }

    @Override
    public void SetWindowManagerActivity() {
        // The context must be an Activity here; any other context fails the cast.
        window = ((Activity) context).getWindowManager();
        type = WindowManager.LayoutParams.TYPE_APPLICATION;
        shared.overlayRequired = false;
    }

    @Override
    public void SetWindowManagerWindowService() {
        window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Overlay type by version, TYPE_PHONE before Android O; overlayRequired tells the menu's
        // dialogs to use the same type.
        type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        shared.overlayRequired = true;
    }

    public void show(View view) {
        // Not focusable, so key input goes to the window behind; params are rebuilt on each show,
        // so a new show starts at x and y 0.
        params = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
            PixelFormat.TRANSLUCENT);
        // Top-start gravity makes x and y plain offsets from the top-left, which the drag adds to.
        params.gravity = Gravity.TOP | Gravity.START;
        root = view;
        window.addView(view, params);
    }

    public void remove(View view) {
        // Only an attached view is removed, and root is forgotten only when it is the view
        // removed.
        if (view != null && view.getParent() != null) window.removeView(view);
        if (view == root) root = null;
    }

    /** Drags the shown root; a touch that stays within the touch slop is left to the view as a tap. */
    @Override
    public View.OnTouchListener onTouchListener() {
        return new View.OnTouchListener() {
            private int startX, startY;
            private float downX, downY;
            private boolean dragging;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Ignored while no root is shown.
                if (root == null) return false;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = params.x;
                        startY = params.y;
                        downX = event.getRawX();
                        downY = event.getRawY();
                        dragging = false;
                        // Returning false leaves the press to the view, so a plain tap still
                        // clicks.
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) (event.getRawX() - downX);
                        int dy = (int) (event.getRawY() - downY);
                        int slop = ViewConfiguration.get(context).getScaledTouchSlop();
                        // Distance is compared squared, e.g. with slop 8 a move of (5,5) gives 50
                        // < 64 and stays a tap, while (6,6) gives 72 and starts the drag.
                        if (!dragging && dx * dx + dy * dy < slop * slop) return false;
                        dragging = true;
                        // Offsets are taken from the position at ACTION_DOWN, so the window
                        // follows the finger without drift.
                        params.x = startX + dx;
                        params.y = startY + dy;
                        window.updateViewLayout(root, params);
                        return true;
                    case MotionEvent.ACTION_UP:
                        // After a drag the press highlight is cleared and the up is consumed, so
                        // no click fires.
                        if (dragging) view.setPressed(false);
                        return dragging;
                    default:
                        // Other actions, such as cancel, are consumed only during a drag.
                        return dragging;
                }
            }
        };
    }
}
