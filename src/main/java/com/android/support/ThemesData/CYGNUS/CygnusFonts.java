/*
 * Creates six shared Typeface constants from system font families once at class load, so views can
 * reuse them instead of creating new instances.
 */
package com.android.support.ThemesData.CYGNUS;

import android.graphics.Typeface;

/**
 * Font hệ thống cho các weight phổ biến, tạo bằng Typeface.create().
 */
public final class CygnusFonts {
    public static final Typeface REGULAR    = Typeface.create("sans-serif", Typeface.NORMAL);
    public static final Typeface MEDIUM     = Typeface.create("sans-serif-medium", Typeface.NORMAL);
    public static final Typeface BOLD       = Typeface.create("sans-serif", Typeface.BOLD);
    public static final Typeface LIGHT      = Typeface.create("sans-serif-light", Typeface.NORMAL);
    public static final Typeface CONDENSED  = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
    /**
     * DIGIT is the only constant that pairs a non-plain family with BOLD style.
     */
    public static final Typeface DIGIT      = Typeface.create("sans-serif-medium", Typeface.BOLD);

    private CygnusFonts() {}
}
