/*
 * Shows one centred message, taken from the "maintenance_message" extra, as the whole screen.
 */
package com.android.support.auth;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.android.support.R;

/**
 * Maintenance screen that RemoteGate opens when the status server reports the build as disabled.
 */
public class MaintenanceActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String message = getIntent().getStringExtra("maintenance_message");
        TextView text = new TextView(this);
        // A missing or empty extra shows the built-in notice instead.
        text.setText(message == null || message.isEmpty()
                ? "APK đang bảo trì. Vui lòng liên hệ quản trị viên." : message);
        text.setTextColor(getColor(R.color.textPrimaryColor));
        text.setTextSize(16);
        text.setGravity(Gravity.CENTER);
        // 24dp in pixels, truncated, e.g. 72 at density 3.
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        setContentView(text);
    }
}
