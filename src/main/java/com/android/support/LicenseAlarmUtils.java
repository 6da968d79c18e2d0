package com.android.support;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

/**
 * Helpers for the license keystore key and exact alarms.
 */
public abstract class LicenseAlarmUtils {

    /**
     * Schedules an exact alarm on elapsed realtime that fires even while idle.
     */
    public static void scheduleExactAlarm(AlarmManager alarmManager, long triggerAtMillis, PendingIntent intent) {
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, intent);
    }
    public static KeyGenParameterSpec.Builder createLicenseKeyBuilder() {
        return new KeyGenParameterSpec.Builder("mod_control_license_key", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);
    }
}
