package com.android.support.ThemesData.CYGNUS;

import com.android.support.interfaces.IMenuData;
import com.android.support.interfaces.IShared;

/**
 * This is a plain holder. Its fields start null and are not set in this class.
 */
public class CygnusShared extends IShared {
    public CygnusStyle MenuStyle;

    public CygnusMenu menu;
    public CygnusMenuComponents components;
    public IMenuData MenuData;
}
