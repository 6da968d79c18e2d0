package com.android.support.interfaces;

import android.view.View;

public interface IFloatingBuilder {
    void SetWindowManagerActivity();
    void SetWindowManagerWindowService();
    View.OnTouchListener onTouchListener();
}
