package com.android.support.auth;

public final class AuthSessionManager {
    private static volatile AuthSession currentSession;

    private AuthSessionManager() {
    }

    public static void setSession(AuthSession session) {
        currentSession = session;
    }

    public static AuthSession getSession() {
        return currentSession;
    }

    public static boolean isAuthenticated() {
        return currentSession != null;
    }

    public static void clear() {
        currentSession = null;
    }
}
