package com.android.support.interfaces;

public abstract class IMenuStyle {
    public abstract String getTag();

    public abstract String getNumberTxtColor();

    public abstract int getPosX();

    public abstract int getPosY();

    public abstract int getMenuWidth();

    public abstract int getMenuHeight();

    public abstract int getMenuBgColor();

    public abstract int getMenuFeatureBgColor();

    public abstract float getMenuCorner();

    public abstract float getIconAlpha();

    public abstract int getTextColor();

    public abstract int getPrimaryTextColor();

    public abstract int getCategoryBG();

    public abstract int getBtnColor();

    public abstract int getBtnON();

    public abstract int getBtnOFF();

    public abstract int getSeekBarColor();

    public abstract int getSeekBarProgressColor();

    public abstract int getToggleON();

    public abstract int getToggleOFF();

    public abstract int getCheckBoxColor();

    public abstract int getRadioColor();

    public abstract int getIconSize();

    public abstract int getCollapseColor();

}
