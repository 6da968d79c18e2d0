package com.android.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ComplaintUi {
    private static final Handler UI = new Handler(Looper.getMainLooper());
    private static final Runnable POLL = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            Activity current = activity.get();
            if (!usable(current)) {
                stop();
                return;
            }
            try {
                JSONObject snapshot = new JSONObject(nativeSnapshot(false));
                status = snapshot.optString("status", status);
                String nextAccountUid = snapshot.optString("accountUid", "0");
                if (!accountUid.equals(nextAccountUid)) {
                    accountUid = nextAccountUid;
                    pending.clear();
                    if (active != null) {
                        active.dismiss();
                        active = null;
                    }
                }
                if (!snapshot.optBoolean("enabled")) {
                    pending.clear();
                    if (active != null) {
                        active.dismiss();
                        active = null;
                    }
                } else {
                    JSONArray events = snapshot.optJSONArray("events");
                    if (events != null) {
                        for (int index = 0; index < events.length(); index++) {
                            JSONObject event = events.optJSONObject(index);
                            if (event == null) continue;
                            if (pending.size() >= 32) pending.removeFirst();
                            pending.addLast(event);
                        }
                    }
                    showNextPending();
                }
            } catch (Exception | LinkageError error) {
                status = "Chưa đọc được trạng thái tố cáo";
            }
            if (running) UI.postDelayed(this, 750L);
        }
    };

    private static WeakReference<Activity> activity = new WeakReference<>(null);
    private static final ArrayDeque<JSONObject> pending = new ArrayDeque<>();
    private static AlertDialog active;
    private static boolean running;
    private static String status = "Đang chờ bộ đọc tố cáo";
    private static String accountUid = "0";

    private ComplaintUi() {}

    public static void start(Activity owner) {
        UI.post(new DeferredActionRunnable(owner, 0));
    }

    static void startPolling(Activity owner) {
        activity = new WeakReference<>(owner);
        UI.removeCallbacks(POLL);
        running = true;
        UI.post(POLL);
    }

    public static void stop() {
        UI.post(new ComplaintActionRunnable(2));
    }

    static void stopPolling() {
        running = false;
        UI.removeCallbacks(POLL);
        pending.clear();
        if (active != null) {
            active.dismiss();
            active = null;
        }
        activity.clear();
    }

    public static void showHistory() {
        UI.post(new ComplaintActionRunnable(1));
    }

    static void showHistoryDialog() {
        Activity owner = activity.get();
        if (!usable(owner)) owner = Main.getGameActivity();
        if (!usable(owner)) return;
        StringBuilder text = new StringBuilder();
        try {
            JSONObject snapshot = new JSONObject(nativeSnapshot(true));
            text.append(snapshot.optString("status", status));
            JSONArray entries = snapshot.optJSONArray("entries");
            if (entries == null || entries.length() == 0) {
                text.append("\n\nChưa ghi nhận tố cáo mới trong phiên này.");
            } else {
                for (int index = entries.length() - 1; index >= 0; index--) {
                    JSONObject entry = entries.getJSONObject(index);
                    text.append("\n\n")
                        .append(entry.optString("name", "Không rõ"))
                        .append("\n")
                        .append(entry.optString("reason", "Không rõ"));
                }
            }
        } catch (Exception | LinkageError error) {
            text.append(status);
        }
        new AlertDialog.Builder(owner)
            .setTitle("Tự Động Check Tố Cáo")
            .setMessage(text.toString().trim())
            .setPositiveButton("Đóng", null)
            .show();
    }

    static void showNextPending() {
        Activity owner = activity.get();
        if (active != null || pending.isEmpty() || !usable(owner)) return;
        JSONObject event = pending.removeFirst();
        active = new AlertDialog.Builder(owner)
            .setTitle("Phát hiện tố cáo mới")
            .setMessage("Người tố cáo: " + event.optString("name", "Không rõ")
                + "\nLý do: " + event.optString("reason", "Không rõ")
                + "\n\nThông tin nhận từ lịch sử tố cáo của game.")
            .setPositiveButton("Đã xem", new ComplaintClickListener(1))
            .setNeutralButton("Lịch sử", new ComplaintClickListener(0))
            .create();
        active.setOnDismissListener(new ComplaintDismissListener());
        active.show();
    }

    static void onNextClicked(DialogInterface dialog, int which) {
    }

    static void onDialogButton(DialogInterface dialog, int which) {
        UI.post(new ComplaintActionRunnable(0));
    }

    static void onAlertDismissed(DialogInterface dialog) {
        active = null;
        UI.postDelayed(new ComplaintActionRunnable(3), 350L);
    }

    private static boolean usable(Activity value) {
        return value != null && !value.isFinishing() && !value.isDestroyed();
    }

    private static native String nativeSnapshot(boolean includeHistory);
}
