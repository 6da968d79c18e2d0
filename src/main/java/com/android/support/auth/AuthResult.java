package com.android.support.auth;

public final class AuthResult {
    private final AuthSession session;
    private final String error;

    private AuthResult(AuthSession session, String error) {
        this.session = session;
        this.error = error;
    }

    public static AuthResult success(AuthSession session) {
        return new AuthResult(session, null);
    }

    public static AuthResult failure(String error) {
        return new AuthResult(null, error);
    }

    public boolean isSuccess() {
        return session != null;
    }

    public AuthSession getSession() {
        return session;
    }

    public String getError() {
        return error;
    }
}
