package com.android.support.ThemesData.CYGNUS;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.android.support.interfaces.IMenuStyle;

/**
 * Cygnus — style de menu.
 *
 * Palette sombre fixe et accent configurable ; les couleurs d'accent sont
 * dérivées de cet accent, persisté par SharedPreferences ("cygnus_style" →
 * "accent_hex"), avec la taille et l'opacité des icônes.
 */
public class CygnusStyle extends IMenuStyle {

    public static final String TAG = "Cygnus_Menu";

    // ---- Configurables (SharedPreferences "cygnus_style") ---------------------
    static final String PREFS_FILE = "cygnus_style";
    static final String KEY_ACCENT = "accent_hex";
    static final String KEY_ICON_SZ = "icon_size_dp";
    static final String KEY_ICON_A = "icon_alpha";

    /** Valeurs par défaut. L'accent est stocké en 8-hex (#FFRRGGBB). */
    static final String  DEFAULT_ACCENT = "#FF32E0FF";   // cyan vif
    /**
     * Values read in loadFromPrefs are not clamped; only the write methods clamp.
     */
    static final int     DEFAULT_ICON_SZ = 44;           // dp
    static final float   DEFAULT_ICON_A = 0.95f;         // 95% d'opacité

    // ---- Palette sombre (constants, neutres) -----------------------------------
    private static final int TEXT_PRIMARY   = Color.parseColor("#FFFFFFFF");
    private static final int TEXT_SECONDARY = Color.parseColor("#FF96A2AE");
    private static final int TEXT_DIM       = Color.parseColor("#FF6C7885");
    /**
     * The background is nearly opaque: alpha 0xF0 is 240/255.
     */
    private static final int MENU_BACKGROUND = Color.parseColor("#F00B0D12");
    /**
     * Same RGB as the menu background, at alpha 0xCC, about 80%.
     */
    private static final int SURFACE        = Color.parseColor("#CC0B0D12"); // panneau semi-opaque
    private static final int SURFACE_STRONG = Color.parseColor("#22FFFFFF");
    private static final int OUTLINE        = Color.parseColor("#33FFFFFF");
    private static final int OUTLINE_SOFT   = Color.parseColor("#1AFFFFFF");
    private static final int SCRIM          = Color.parseColor("#73000000");
    private static final int DANGER         = Color.parseColor("#FFFF5D6E");

    // ---- Recalculés sur changement d'accent -----------------------------------
    private int accent;
    private int accentSoft;     // accent à ~10% alpha
    private int accentBorder;   // accent à ~50% alpha

    private int iconSize;
    private float iconAlpha;

    public CygnusStyle() {
        this.accent = Color.parseColor(DEFAULT_ACCENT);
        this.iconSize = DEFAULT_ICON_SZ;
        this.iconAlpha = DEFAULT_ICON_A;
        // This call is required here; without it accentSoft and accentBorder stay 0, fully
        // transparent, until the accent changes.
        recomputeAccent(this.accent);
    }

    private void recomputeAccent(int accent) {
        // OR-ing in 0xFF000000 makes the accent opaque, so 0x0032E0FF becomes 0xFF32E0FF.
        this.accent = accent | 0xFF000000; // force opaque
        // The derived colours keep the accent's RGB: 0x1A/255 is about 10.2% alpha and 0x80/255
        // about 50.2%.
        int r = Color.red(this.accent);
        int g = Color.green(this.accent);
        int b = Color.blue(this.accent);
        this.accentSoft = Color.argb(0x1A, r, g, b);   // ~10% alpha
        this.accentBorder = Color.argb(0x80, r, g, b); // ~50% alpha
    }

    // ---- IMenuStyle — panneau & accent ---------------------------------------

    @Override public int getCategoryBG() { return SURFACE; }
    @Override public float getMenuCorner() { return 16f; }
    @Override public int getMenuBgColor() { return MENU_BACKGROUND; }
    @Override public int getMenuHeight() { return 420; }
    @Override public int getMenuWidth() { return 720; }
    @Override public int getMenuFeatureBgColor() { return SURFACE; }
    @Override public int getPosX() { return 0; }
    @Override public int getPosY() { return 0; }
    @Override public String getTag() { return TAG; }
    /** Couleur d'action principale (l'accent). */
    public int getActionColor() { return accent; }
    /** Couleur danger (rouge). */
    public int getDangerColor() { return DANGER; }
    /** Couleur de texte à utiliser SUR l'accent (quasi noir). */
    public int getActionTextColor() { return Color.parseColor("#FF050810"); }
    /** Surface semi-opaque. */
    public int getSurfaceColor() { return SURFACE; }
    /** Contour. */
    public int getOutlineColor() { return OUTLINE; }
    public int getOutlineSoftColor() { return OUTLINE_SOFT; }
    public int getScrimColor() { return SCRIM; }
    public int getSurfaceStrongColor() { return SURFACE_STRONG; }
    // ---- IMenuStyle — overrides per-element ------------------------------------
    @Override public int getBtnColor() { return SURFACE_STRONG; }
    @Override public int getBtnOFF() { return SURFACE_STRONG; }
    @Override public int getBtnON() { return accentSoft; }
    @Override public int getCheckBoxColor() { return accent; }
    @Override public int getCollapseColor() { return SURFACE; }
    /** Taille courante des icônes (dp). */
    @Override public int getIconSize() { return iconSize; }
    /** Opacité des icônes (0..1). */
    @Override public float getIconAlpha() { return iconAlpha; }
    /**
     * colorHex drops the alpha, so accent 0xFF32E0FF gives "#32E0FF".
     */
    @Override public String getNumberTxtColor() { return colorHex(accent); }
    @Override public int getRadioColor() { return accent; }
    @Override public int getSeekBarColor() { return accent; }
    @Override public int getSeekBarProgressColor() { return accent; }
    @Override public int getTextColor() { return accent; }
    @Override public int getPrimaryTextColor() { return TEXT_PRIMARY; }
    /**
     * White at alpha 0x55, about 33%.
     */
    @Override public int getToggleOFF() { return Color.parseColor("#55FFFFFF"); }
    @Override public int getToggleON() { return accent; }
    /** Texte secondaire. */
    public int getSecondaryTextColor() { return TEXT_SECONDARY; }
    /** Texte dim. */
    public int getDimTextColor() { return TEXT_DIM; }
    /** Bordure accent (~50% alpha). */
    public int getAccentBorderColor() { return accentBorder; }
    /** Accent semi-transparent (~10% alpha). */
    public int getAccentSoftColor() { return accentSoft; }
    /** Accent brut (opaque). */
    public int getAccentColor() { return accent; }

    // ---- Persistance ----------------------------------------------------------

    /** Charge l'accent (fallback : DEFAULT_ACCENT), la taille et l'opacité des
     * icônes depuis les SharedPreferences. Sans Context, ne fait rien. */
    public void loadFromPrefs(Context context) {
        if (context == null) return;

        try {
            SharedPreferences p = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            String hex = p.getString(KEY_ACCENT, DEFAULT_ACCENT);
            try {
                // Any string that Color.parseColor rejects falls back to the default accent. The
                // stored alpha is overridden either way.
                recomputeAccent(Color.parseColor(hex));
            } catch (Throwable ignored) {
                // parse a échoué → fallback au défaut
                recomputeAccent(Color.parseColor(DEFAULT_ACCENT));
            }
            // A stored value of the wrong type throws and is swallowed below. The accent is then
            // already applied while size and alpha keep their earlier values.
            this.iconSize  = p.getInt(KEY_ICON_SZ, DEFAULT_ICON_SZ);
            this.iconAlpha = p.getFloat(KEY_ICON_A, DEFAULT_ICON_A);
        } catch (Throwable ignored) {
        }
    }

    /** Met à jour l'accent et persiste sa valeur en 8-hex (#FFRRGGBB). */
    public void writeAccent(Context context, int color) {
        // The in-memory accent changes first, so it stays changed even if persisting fails, for
        // example with a null context.
        recomputeAccent(color);
        try {
            // stocké en #FFRRGGBB : alpha toujours opaque
            String hex = String.format("#FF%06X", 0xFFFFFF & color);
            SharedPreferences p = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            // apply() writes to disk in the background; later reads of the same preferences see
            // the new value at once.
            p.edit().putString(KEY_ACCENT, hex).apply();
        } catch (Throwable ignored) {
        }
    }

    /** Met à jour et persiste la taille des icônes (dp, bornée à 24..96). */
    public void writeIconSize(Context context, int dp) {
        // Clamped to 24..96: 10 gives 24 and 200 gives 96.
        this.iconSize = Math.max(24, Math.min(96, dp));
        try {
            SharedPreferences p = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            p.edit().putInt(KEY_ICON_SZ, iconSize).apply();
        } catch (Throwable ignored) {
        }
    }

    /** Met à jour et persiste l'opacité des icônes (0..1). */
    public void writeIconAlpha(Context context, float alpha) {
        // Clamped to 0..1: -0.5 gives 0 and 1.3 gives 1.
        this.iconAlpha = Math.max(0f, Math.min(1f, alpha));
        try {
            SharedPreferences p = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            p.edit().putFloat(KEY_ICON_A, iconAlpha).apply();
        } catch (Throwable ignored) {
        }
    }

    // ---- Util ------------------------------------------------------------------
    /** "#RRGGBB" depuis une int Android (alpha ignoré). */
    private static String colorHex(int c) {
        return String.format("#%06X", 0xFFFFFF & c);
    }
}
