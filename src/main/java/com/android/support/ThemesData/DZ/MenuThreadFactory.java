package com.android.support.ThemesData.DZ;

import java.util.concurrent.ThreadFactory;

/**
 * Every executor thread is built by MenuLogoDrawable.createLoaderThread.
 */
public final class MenuThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        return MenuLogoDrawable.createLoaderThread(runnable);
    }
}
