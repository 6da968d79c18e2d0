package com.android.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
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

import java.util.HashMap;
import java.util.Map;

/**
 * Licence dialog shown over the game's activity until a key is accepted; one per activity.
 */
public final class InGameLoginDialog {
    private static final Handler UI = new Handler(Looper.getMainLooper());
    private static final Map<Activity, InGameLoginDialog> dialogs = new HashMap<>();

    private final Activity activity;
    private final AuthClient client = new AuthClient();
    private final Dialog dialog;
    private final EditText input;
    private final CheckBox remember;
    private final Button submit;
    private final ProgressBar progress;
    private final TextView status;
    private final TextView error;

    private InGameLoginDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.DZDialogTheme);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new LoginKeyListener());

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(20);
        root.setPadding(pad, pad, pad, pad);

        root.addView(text(R.string.auth_eyebrow, R.color.accentColor, 12));
        root.addView(text(R.string.auth_product_name, R.color.textPrimaryColor, 20));
        TextView label = text(R.string.auth_license_label, R.color.textSecondaryColor, 13);
        label.setPadding(0, dp(12), 0, dp(6));
        root.addView(label);

        input = new EditText(activity);
        input.setBackgroundResource(R.drawable.auth_input_background);
        input.setHint(R.string.auth_license_hint);
        input.setTextColor(activity.getColor(R.color.textPrimaryColor));
        input.setHintTextColor(activity.getColor(R.color.textSecondaryColor));
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setPadding(dp(12), dp(10), dp(12), dp(10));
        input.setOnEditorActionListener(new LoginEditorActionListener(this, 0));
        root.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        remember = new CheckBox(activity);
        remember.setText(R.string.auth_remember);
        remember.setTextColor(activity.getColor(R.color.textPrimaryColor));
        row.addView(remember, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        Button paste = new Button(activity);
        paste.setText("Dán mã");
        paste.setOnClickListener(new LoginClickListener(this, 0));
        row.addView(paste);
        root.addView(row);

        submit = new Button(activity);
        submit.setText(R.string.auth_verify);
        submit.setBackgroundResource(R.drawable.auth_button_background);
        submit.setTextColor(activity.getColor(R.color.backgroundColor));
        submit.setOnClickListener(new LoginClickListener(this, 1));
        root.addView(submit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        progress = new ProgressBar(activity);
        progress.setVisibility(View.GONE);
        root.addView(progress);
        status = text(0, R.color.textSecondaryColor, 13);
        root.addView(status);
        error = text(0, 0, 13);
        error.setTextColor(0xFFFF8A94);
        error.setVisibility(View.GONE);
        root.addView(error);

        dialog.setContentView(root);

        String saved = AuthSessionStore.getRememberedKey(activity);
        if (saved != null && !saved.isEmpty()) {
            input.setText(saved);
            remember.setChecked(true);
        }
    }

    public static void show(Activity activity) {
        if (activity == null) {
            return;
        }
        UI.post(new DeferredActionRunnable(activity, 1));
    }

    public static void showNow(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()
                || AuthSessionManager.isAuthenticated()) {
            return;
        }
        InGameLoginDialog login = dialogs.get(activity);
        if (login == null) {
            login = new InGameLoginDialog(activity);
            dialogs.put(activity, login);
        }
        if (!login.dialog.isShowing()) {
            login.dialog.show();
        }
    }

    public static void destroy(Activity activity) {
        Runnable close = new DeferredActionRunnable(activity, 2);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            close.run();
        } else {
            UI.post(close);
        }
    }

    public static void closeForActivity(Activity activity) {
        InGameLoginDialog login = dialogs.remove(activity);
        if (login == null) {
            return;
        }
        login.client.close();
        if (login.dialog.isShowing()) {
            login.dialog.dismiss();
        }
    }

    public static void onPasteClicked(InGameLoginDialog dialog, View view) {
        ClipboardManager clipboard = (ClipboardManager) dialog.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).coerceToText(dialog.activity);
        if (text == null || text.toString().trim().isEmpty()) {
            dialog.showError("Bộ nhớ tạm không có mã.");
            return;
        }
        dialog.input.setText(text.toString().trim());
        dialog.input.setSelection(dialog.input.length());
    }

    public static void onSubmitClicked(InGameLoginDialog dialog, View view) {
        dialog.submit();
    }

    public static boolean onEditorAction(InGameLoginDialog dialog, TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE || (event != null
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            dialog.submit();
            return true;
        }
        return false;
    }

    public static boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // The dialog stays until a licence is accepted, so Back is swallowed.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    private void submit() {
        if (!submit.isEnabled()) {
            return;
        }
        final String key = input.getText().toString().trim();
        if (key.isEmpty()) {
            showError(activity.getString(R.string.auth_failed));
            return;
        }
        setBusy(true);
        client.login(activity, key, result -> onResult(key, result));
    }

    private void onResult(String key, AuthResult result) {
        setBusy(false);
        if (!result.isSuccess()) {
            showError(result.getError());
            return;
        }
        AuthSessionManager.setSession(result.getSession());
        if (remember.isChecked()) {
            AuthSessionStore.saveRememberedKey(activity, key);
        } else {
            AuthSessionStore.clear(activity);
        }
        closeForActivity(activity);
        Main.StartWithoutPermission(activity);
    }

    private void setBusy(boolean busy) {
        submit.setEnabled(!busy);
        input.setEnabled(!busy);
        progress.setVisibility(busy ? View.VISIBLE : View.GONE);
        status.setText(busy ? activity.getString(R.string.auth_verifying) : "");
        if (busy) {
            error.setVisibility(View.GONE);
        }
    }

    private void showError(String message) {
        error.setText(message);
        error.setVisibility(View.VISIBLE);
    }

    private TextView text(int textId, int colorId, int sizeSp) {
        TextView view = new TextView(activity);
        if (textId != 0) {
            view.setText(textId);
        }
        if (colorId != 0) {
            view.setTextColor(activity.getColor(colorId));
        }
        view.setTextSize(sizeSp);
        return view;
    }

    private int dp(int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density);
    }
}
