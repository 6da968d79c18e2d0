package com.android.support.auth;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

final class DeviceFingerprint {
    private DeviceFingerprint() {
    }

    public static String create(Context context, String authCode) {
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String composite = safe(authCode)
                + safe(androidId)
                + safe(Build.MODEL)
                + safe(Build.BRAND);
        return UUID.nameUUIDFromBytes(composite.getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static String safe(String value) {
        return value == null ? "" : value;
    }
}
