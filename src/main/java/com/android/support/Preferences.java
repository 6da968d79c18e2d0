package com.android.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.support.auth.FeatureDefaults;

/**
 * Saved feature values. Each change is kept under the feature's number and handed to the native
 * side through Changes, and a loaded value is handed on too, so the native side starts from it.
 */
public class Preferences {
    private static final String PREFS = "mod_menu_features";
    public static boolean loadPref = true;
    private static Context context;
    private static SharedPreferences prefs;

    public static native void Changes(Context con, int featNum, String featName, int value, long lValue, boolean bool, String str);

    private Preferences() {
    }

    public static Preferences with(Context value) {
        context = value.getApplicationContext();
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return new Preferences();
    }

    public int readInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public static void changeFeatureInt(String featName, int featNum, int value) {
        prefs.edit().putInt(String.valueOf(featNum), value).apply();
        Changes(context, featNum, featName, value, 0, false, null);
    }

    public static void changeFeatureBool(String featName, int featNum, boolean value) {
        prefs.edit().putBoolean(String.valueOf(featNum), value).apply();
        Changes(context, featNum, featName, 0, 0, value, null);
    }

    public static void changeFeatureString(String featName, int featNum, String value) {
        prefs.edit().putString(String.valueOf(featNum), value).apply();
        Changes(context, featNum, featName, 0, 0, false, value);
    }

    public static boolean loadPrefBool(String featName, int featNum, boolean defaultValue) {
        boolean value = loadPref ? prefs.getBoolean(String.valueOf(featNum), defaultValue) : defaultValue;
        if (FeatureDefaults.shouldReset(featName, featNum)) {
            value = defaultValue;
        }
        changeFeatureBool(featName, featNum, value);
        return value;
    }

    public static int loadPrefInt(String featName, int featNum) {
        int value = loadPref ? prefs.getInt(String.valueOf(featNum), 0) : 0;
        changeFeatureInt(featName, featNum, value);
        return value;
    }

    public static String loadPrefString(String featName, int featNum) {
        String value = loadPref ? prefs.getString(String.valueOf(featNum), "") : "";
        changeFeatureString(featName, featNum, value);
        return value;
    }
}
