package com.ixtefen.game.kgtw.util;

import android.util.Log;

/** Stand-in for the game's start-up event reporter (the game is a host program and is not rebuilt): log only. */
public final class QuickEventMgr {
    private static final String TAG = "QuickEventMgr";

    private QuickEventMgr() {
    }

    public static void reportAppStart() {
        Log.d(TAG, "app start");
    }

    public static void reportExtractStart() {
        Log.d(TAG, "extract start");
    }

    public static void reportExtractEnd(boolean isSoExist) {
        Log.d(TAG, "extract end " + isSoExist);
    }

    public static void reportExtractError(int errorCode, String msg) {
        Log.d(TAG, "extract error " + errorCode + " " + msg);
    }

    public static void reportMD5CheckError(String fileName, String fileMD5, String errorMD5, int retryCount, String failMsg) {
        Log.d(TAG, "md5 check error " + fileName + " " + fileMD5 + " " + errorMD5 + " " + retryCount + " " + failMsg);
    }
}
