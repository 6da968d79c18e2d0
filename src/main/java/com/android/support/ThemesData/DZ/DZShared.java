package com.android.support.ThemesData.DZ;

import com.android.support.interfaces.IMenuData;
import com.android.support.interfaces.IShared;

/**
 * Holder for the DZ theme's shared objects. The public fields start null until assigned.
 */
public class DZShared extends IShared {
    public DZStyle MenuStyle;
    public DZMenuComponents components;
    public IMenuData MenuData;
    public DZMenu menu;
}
