package com.android.support.auth;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.util.Log;

import com.android.support.Main;

public final class AuthNavigator {
    private static final String TAG = "AuthNavigator";

    private AuthNavigator() {
    }

    public static void logout(Context context) {
        if (context == null) {
            return;
        }
        AuthSessionManager.clear();
        AuthSessionStore.clear(context.getApplicationContext());
        try {
            Main.revokeNative();
        } catch (LinkageError | RuntimeException e) {
            // A failed native cleanup is logged and the logout continues.
            Log.w(TAG, "Native session teardown failed; continuing to login", e);
        }
        if (context instanceof Service) {
            ((Service) context).stopSelf();
        }

        if (context instanceof Activity) {
            Main.ShowInGameLogin((Activity) context);
            return;
        }

        final Activity gameActivity = Main.getGameActivity();
        if (gameActivity != null) {
            Main.ShowInGameLogin(gameActivity);
        } else {
            Log.i(TAG, "Đã đăng xuất; dialog sẽ hiện khi mở lại game");
        }
    }
}
