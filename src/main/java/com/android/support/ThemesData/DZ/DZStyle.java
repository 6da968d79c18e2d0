package com.android.support.ThemesData.DZ;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;

import com.android.support.interfaces.IMenuStyle;

/**
 * Dark theme with a single accent. Most getters return one of the shared constants, so changing a
 * constant updates every control that uses it.
 */
public class DZStyle extends IMenuStyle {

    //region Constants
    public static final String TAG = "Mod_Menu";
    private static final int ACCENT = Color.rgb(93, 226, 183);
    //endregion

    //region Colors
    private static final int TEXT_PRIMARY = Color.rgb(242, 246, 248);
    private static final int TEXT_SECONDARY = Color.rgb(152, 164, 175);
    private static final int MENU_BACKGROUND = Color.rgb(20, 24, 29);
    private static final int CONTENT_BACKGROUND = Color.rgb(14, 18, 23);
    private static final int SURFACE = Color.rgb(27, 33, 40);
    private static final int SURFACE_STRONG = Color.rgb(36, 43, 51);
    private static final int OUTLINE = Color.rgb(48, 56, 66);
    /**
     * Alias of ACCENT, so the action color always equals the accent.
     */
    private static final int ACTION = ACCENT;
    //endregion

    //region IMenuStyle

    @Override
    public int getCategoryBG() {
        return SURFACE;
    }

    @Override
    public int getCheckBoxColor() {
        return ACCENT;
    }

    @Override
    public int getCollapseColor() {
        return SURFACE;
    }

    @Override
    public int getBtnColor() {
        return SURFACE_STRONG;
    }

    @Override
    public int getBtnON() {
        // Kept separate from ACCENT, so it must be changed by hand if the accent changes.
        return Color.rgb(34, 105, 83);
    }

    @Override
    public int getBtnOFF() {
        return SURFACE_STRONG;
    }

    @Override
    public int getMenuBgColor() {
        return MENU_BACKGROUND;
    }

    @Override
    public int getMenuFeatureBgColor() {
        return CONTENT_BACKGROUND;
    }

    @Override
    public int getTextColor() {
        return ACCENT;
    }

    @Override
    public int getPrimaryTextColor() {
        return TEXT_PRIMARY;
    }

    @Override
    public int getRadioColor() {
        return ACCENT;
    }

    @Override
    public int getToggleON() {
        return ACCENT;
    }

    @Override
    public int getToggleOFF() {
        return Color.rgb(99, 110, 124);
    }

    @Override
    public int getSeekBarColor() {
        return ACCENT;
    }

    @Override
    public int getSeekBarProgressColor() {
        return ACCENT;
    }

    @Override
    public int getMenuWidth() {
        DisplayMetrics m = Resources.getSystem().getDisplayMetrics();
        // Uses the shorter screen side in dp, so the width comes out the same in portrait and
        // landscape.
        int w = (int) (Math.min(m.widthPixels, m.heightPixels) / m.density);
        float fontScale = Resources.getSystem().getConfiguration().fontScale;
        int width = (int) (w * 0.82f);
        // Large font scales widen the menu by at most 15 percent. Scales at or below 1 leave the
        // width unchanged.
        if (fontScale > 1f) width = (int) (width * Math.min(1.15f, fontScale));
        // Clamped to 300..380. Example: a 400 dp short side gives 328, and at font scale 1.3 that
        // becomes 377.
        return Math.max(300, Math.min(380, width));
    }

    @Override
    public int getMenuHeight() {
        DisplayMetrics m = Resources.getSystem().getDisplayMetrics();
        // Uses the full screen height in dp, so the result differs between orientations.
        int h = (int) (m.heightPixels / m.density);
        float fontScale = Math.max(1f, Resources.getSystem().getConfiguration().fontScale);
        // Example: 640 dp tall at font scale 1 gives 352, and at scale 1.2 gives 422.
        int height = (int) (h * 0.55f * fontScale);
        // Clamped to 280..440. Small font scales never shrink it, because fontScale is at least 1.
        return Math.max(280, Math.min(440, height));
    }

    @Override
    public int getPosX() {
        return 0;
    }

    @Override
    public int getPosY() {
        return 0;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public String getNumberTxtColor() {
        // Same color as ACCENT, written as a hex string. Update both together.
        return "#5DE2B7";
    }

    @Override
    public float getMenuCorner() {
        return 12f;
    }

    @Override
    public int getIconSize() {
        return 42;
    }

    @Override
    public float getIconAlpha() {
        return 0.92f;
    }
    //endregion

    //region UI Helpers

    public int getOutlineColor() {
        return OUTLINE;
    }

    public int getSurfaceColor() {
        return SURFACE;
    }

    public int getSecondaryTextColor() {
        return TEXT_SECONDARY;
    }

    public int getActionColor() {
        return ACTION;
    }

    public int getActionTextColor() {
        return Color.rgb(9, 29, 23);
    }

    public int getAccentMutedColor() {
        return Color.rgb(25, 61, 51);
    }

    public int getDangerColor() {
        return Color.rgb(198, 78, 88);
    }

    public int getNewColor() {
        return ACCENT;
    }

    //endregion
}
