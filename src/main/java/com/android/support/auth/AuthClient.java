package com.android.support.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthClient {
    public interface Callback {
        void onResult(AuthResult result);
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean closed;

    public void close() {
        closed = true;
        executor.shutdownNow();
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void login(Context context, String authCode, Callback callback) {
        RemoteGate.initialize(context);
        final Context appContext = context.getApplicationContext();
        executor.execute(() -> {
            final AuthResult result = authenticate(appContext, authCode);
            if (closed) {
                return;
            }
            mainHandler.post(() -> {
                if (!closed) {
                    callback.onResult(result);
                }
            });
        });
    }

    private AuthResult authenticate(Context context, String authCode) {
        HttpURLConnection connection = null;
        try {
            final URL endpoint = new URL(AuthConfig.LOGIN_URL);
            if (!"https".equalsIgnoreCase(endpoint.getProtocol())) {
                return AuthResult.failure("Cau hinh may chu khong an toan.");
            }

            final String fingerprint = DeviceFingerprint.create(context, authCode);
            final String form = formField("auth", authCode)
                    + "&" + formField("phienban", AuthConfig.GAME_VERSION)
                    + "&" + formField("device", fingerprint)
                    + "&" + formField("package", AuthConfig.GAME_PACKAGE)
                    + "&app_id=YOUR_APP_ID";
            final byte[] body = form.getBytes(StandardCharsets.UTF_8);

            connection = (HttpURLConnection) endpoint.openConnection();
            connection.setConnectTimeout(AuthConfig.CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(AuthConfig.READ_TIMEOUT_MS);
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setRequestProperty("Accept", "application/json");
            connection.setFixedLengthStreamingMode(body.length);

            try (OutputStream output = connection.getOutputStream()) {
                output.write(body);
            }

            final int statusCode = connection.getResponseCode();
            if (!"https".equalsIgnoreCase(connection.getURL().getProtocol())) {
                return AuthResult.failure("May chu da chuyen huong qua ket noi khong an toan.");
            }
            final InputStream stream = statusCode >= 200 && statusCode < 300
                    ? connection.getInputStream()
                    : connection.getErrorStream();
            final String response = readResponse(stream);
            return parseResponse(response, statusCode, authCode);
        } catch (IOException ignored) {
            return AuthResult.failure("Khong the ket noi may chu. Kiem tra mang va thu lai.");
        } catch (JSONException ignored) {
            return AuthResult.failure("Phan hoi tu may chu khong hop le.");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String formField(String name, String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(name, "UTF-8")
                + "="
                + URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    private static String readResponse(InputStream stream) throws IOException {
        if (stream == null) {
            return "";
        }
        try (InputStream input = stream; ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            final byte[] buffer = new byte[8192];
            int read;
            int total = 0;
            while ((read = input.read(buffer)) != -1) {
                total += read;
                if (total > AuthConfig.MAX_RESPONSE_BYTES) {
                    throw new IOException("Response too large");
                }
                output.write(buffer, 0, read);
            }
            return new String(output.toByteArray(), "UTF-8");
        }
    }

    private static AuthResult parseResponse(String response, int statusCode, String authCode)
            throws JSONException {
        if (response == null || response.trim().isEmpty()) {
            return AuthResult.failure(statusCode >= 200 && statusCode < 300
                    ? "May chu khong tra ve du lieu."
                    : "May chu dang loi (HTTP " + statusCode + ").");
        }
        final String cleanResponse = response.charAt(0) == '\uFEFF' ? response.substring(1) : response;
        final JSONObject json;
        try {
            json = new JSONObject(cleanResponse);
        } catch (JSONException firstError) {
            if (statusCode < 200 || statusCode >= 300) {
                return AuthResult.failure("May chu dang loi (HTTP " + statusCode + ").");
            }
            throw firstError;
        }
        if (statusCode < 200 || statusCode >= 300) {
            final String error = json.optString("mes").trim();
            return AuthResult.failure(error.isEmpty() ? "May chu dang loi (HTTP " + statusCode + ")." : error);
        }
        if (!"thanhcong".equalsIgnoreCase(json.optString("ketqua"))) {
            final String error = json.optString("mes").trim();
            return AuthResult.failure(error.isEmpty() ? "Ma ban quyen khong hop le." : error);
        }

        RemoteGate.start(json.optString("code"));
        final String name = firstValue(json, "username", "user", "taikhoan", "bidanh");
        final String menuTitle = firstValue(json, "bidanh");
        return AuthResult.success(new AuthSession(name, json.optString("hansudung"), menuTitle, authCode));
    }

    private static String firstValue(JSONObject json, String... keys) {
        for (String key : keys) {
            String value = json.optString(key).trim();
            if (!value.isEmpty()) {
                return value;
            }
        }
        return "";
    }
}
