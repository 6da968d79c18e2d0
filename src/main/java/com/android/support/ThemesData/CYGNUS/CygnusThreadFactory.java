package com.android.support.ThemesData.CYGNUS;

import java.util.concurrent.ThreadFactory;

/**
 * Every thread for the executor is built by CygnusRemoteIcon.createLoaderThread.
 */
public final class CygnusThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        return CygnusRemoteIcon.createLoaderThread(runnable);
    }
}
