package com.android.support.interfaces;

import android.content.Context;

import com.android.support.base.FloatingWindowManager;

/**
 * Objects that a theme's parts share. The menu draws over other apps when overlayRequired is set.
 */
public abstract class IShared {
    public Context context;
    public boolean overlayRequired;
    public FloatingWindowManager floatingWindow;
}
