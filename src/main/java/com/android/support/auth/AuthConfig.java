package com.android.support.auth;

final class AuthConfig {
    static final String LOGIN_URL = System.getProperty("modmenu.login_url", "https://login-server.example/public/auth-login-java.php");
    static final String GAME_PACKAGE = "com.ixtefen.game.kgvo";
    static final String GAME_VERSION = "11";
    static final int CONNECT_TIMEOUT_MS = 15_000;
    static final int READ_TIMEOUT_MS = 30_000;
    static final int MAX_RESPONSE_BYTES = 32 * 1024 * 1024;

    private AuthConfig() {
    }
}
