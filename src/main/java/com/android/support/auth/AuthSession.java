package com.android.support.auth;

public final class AuthSession {
    private final String displayName;
    private final String expiry;
    private final String menuTitle;
    private final String licenseHint;

    public AuthSession(String displayName, String expiry, String menuTitle, String authCode) {
        this.displayName = valueOr(displayName, "Tài khoản đã xác thực");
        this.expiry = valueOr(expiry, "Chưa cung cấp");
        this.menuTitle = valueOr(menuTitle, "Map Sáng Android V4");
        this.licenseHint = maskLicense(authCode);
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getLicenseHint() {
        return licenseHint;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    private static String valueOr(String value, String fallback) {
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        return value.trim();
    }

    private static String maskLicense(String value) {
        if (value == null) {
            return "****";
        }
        final String normalized = value.trim();
        if (normalized.length() <= 4) {
            return "****";
        }
        return "****-" + normalized.substring(normalized.length() - 4);
    }
}
