package com.android.support;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.support.auth.AuthClient;
import com.android.support.auth.AuthResult;
import com.android.support.auth.AuthSessionManager;
import com.android.support.auth.AuthSessionStore;

/**
 * Licence login screen; an accepted key starts the overlay menu.
 */
public class MainActivity extends Activity {
    private final AuthClient client = new AuthClient();
    private EditText input;
    private CheckBox remember;
    private Button login;
    private ProgressBar progress;
    private TextView status;
    private TextView error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        input = findViewById(R.id.license_input);
        remember = findViewById(R.id.remember_checkbox);
        login = findViewById(R.id.login_button);
        progress = findViewById(R.id.login_progress);
        status = findViewById(R.id.login_status);
        error = findViewById(R.id.login_error);

        // The layout has no paste control, so one is added under the licence field.
        LinearLayout form = findViewById(R.id.login_form);
        Button paste = new Button(this);
        paste.setText("Dán mã");
        paste.setOnClickListener(new MainClickListener(this, 1));
        form.addView(paste, form.indexOfChild(input) + 1);

        login.setOnClickListener(new MainClickListener(this, 0));
        input.setOnEditorActionListener(new LoginEditorActionListener(this, 1));
        Main.PrepareRuntime();

        setBusy(true);
        status.setText(R.string.auth_checking_saved);
        new Thread(() -> {
            final String saved = AuthSessionStore.getRememberedKey(this);
            runOnUiThread(() -> offerSaved(saved));
        }).start();
    }

    @Override
    protected void onDestroy() {
        client.close();
        super.onDestroy();
    }

    public static void handleLoginClick(MainActivity activity, View view) {
        activity.submit();
    }

    public static void handlePasteClick(MainActivity activity, View view) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).coerceToText(activity);
        if (text == null || text.toString().trim().isEmpty()) {
            activity.showError("Bộ nhớ tạm không có mã.");
            return;
        }
        activity.input.setText(text.toString().trim());
        activity.input.setSelection(activity.input.length());
    }

    public static boolean handleEditorAction(MainActivity activity, TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE || (event != null
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            activity.submit();
            return true;
        }
        return false;
    }

    private void offerSaved(String saved) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        setBusy(false);
        if (saved != null && !saved.isEmpty() && input.length() == 0) {
            input.setText(saved);
            remember.setChecked(true);
        }
    }

    private void submit() {
        if (!login.isEnabled()) {
            return;
        }
        final String key = input.getText().toString().trim();
        if (key.isEmpty()) {
            showError(getString(R.string.auth_failed));
            return;
        }
        setBusy(true);
        status.setText(R.string.auth_verifying);
        client.login(this, key, result -> onResult(key, result));
    }

    private void onResult(String key, AuthResult result) {
        setBusy(false);
        if (!result.isSuccess()) {
            showError(result.getError());
            return;
        }
        AuthSessionManager.setSession(result.getSession());
        if (remember.isChecked()) {
            AuthSessionStore.saveRememberedKey(this, key);
        } else {
            AuthSessionStore.clear(this);
        }
        Main.Start(this);
        finish();
    }

    private void setBusy(boolean busy) {
        login.setEnabled(!busy);
        input.setEnabled(!busy);
        progress.setVisibility(busy ? View.VISIBLE : View.GONE);
        status.setText("");
        if (busy) {
            error.setVisibility(View.GONE);
        }
    }

    private void showError(String message) {
        error.setText(message);
        error.setVisibility(View.VISIBLE);
    }
}
