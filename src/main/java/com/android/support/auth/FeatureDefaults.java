package com.android.support.auth;

import android.util.Log;

import java.text.Normalizer;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class FeatureDefaults {
    private static final Set<Integer> initialized = new HashSet<Integer>();

    private FeatureDefaults() {
    }

    public static synchronized boolean shouldReset(String rawLabel, int featureId) {
        if (rawLabel == null || featureId < 0) {
            return false;
        }

        String label = rawLabel.replaceAll("<[^>]+>", "");
        label = Normalizer.normalize(label, Normalizer.Form.NFD)
            .replaceAll("\\p{M}+", "")
            .replace('Đ', 'D')
            .replace('đ', 'd')
            .toLowerCase(Locale.ROOT)
            .replaceAll("\\s+", " ")
            .trim();

        final boolean sixItemStartupSwitch =
            "6 do moi kich hoat".equals(label) ||
            "6 do lon moi kich hoat".equals(label);

        if (!sixItemStartupSwitch) {
            return false;
        }

        if (!initialized.add(featureId)) {
            return false;
        }

        Log.i("ApkDefaults", "Reset six-item startup switch, id=" + featureId);
        return true;
    }
}
