/*
 * Turns the native entry strings into menu rows and runs the dialogs those rows open. addFeatures
 * walks the entries in order. It builds headers and collapsible sections itself and hands every
 * other entry to row, which parses "<index>_<kind>_<title>", loads the saved value through
 * Preferences and puts a click listener on the whole line. The listeners call the static handlers,
 * which update one-element arrays shared with the row, redraw it through ToggleRow or ValueRow and
 * save the change through Preferences. The instance keeps the one open dialog and the pending
 * option pick.
 */
package com.android.support.ThemesData.DZ;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.android.support.Preferences;
import com.android.support.R;
import com.android.support.ThemesData.CYGNUS.DispatchClickListener;
import com.android.support.ThemesData.CYGNUS.ToggleClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * DZ rows built from the native entries ("<id>_Toggle_<label>", "Category_<text>",
 * "Collapse_<label>"...). Each change is saved and sent to the native side through Preferences.
 */
public class DZMenuComponents {
    /**
     * Receives the text confirmed in an input dialog; onInputRowClick builds a new one each time
     * the dialog opens.
     */
    public interface InputCommit {
        void apply(String value);
    }

    /** A bool row: the Switch, CheckBox or BẬT/TẮT button shows values[0]. */
    public static final class ToggleRow {
        /**
         * Either a CompoundButton (Switch or CheckBox) or a plain TextView used as a button; set
         * tells them apart by type.
         */
        final View control;
        final DZStyle style;

        ToggleRow(View control, DZStyle style) {
            this.control = control;
            this.style = style;
        }

        /**
         * Compound buttons only need their checked state, while the TextView button is restyled by
         * hand with the ON text colour and background when on and the secondary colour and OFF
         * background when off.
         */
        void set(boolean on) {
            if (control instanceof CompoundButton) {
                ((CompoundButton) control).setChecked(on);
                return;
            }
            TextView button = (TextView) control;
            button.setText(on ? "BẬT" : "TẮT");
            button.setTextColor(on ? style.getTextColor() : style.getSecondaryTextColor());
            button.setBackground(round(on ? style.getBtnON() : style.getBtnOFF(), 8, button));
        }
    }

    /** A value row: shows the picked option or the typed text. */
    public static final class ValueRow {
        final TextView value;

        ValueRow(TextView value) {
            this.value = value;
        }

        void set(String text) {
            // Null and empty both show a dash, so a value row never looks blank before anything is
            // saved.
            value.setText(text == null || text.isEmpty() ? "—" : text);
        }
    }

    private final DZShared shared;
    /**
     * The dialog now open, or null; show replaces it and dismiss clears it, so at most one menu
     * dialog is tracked at a time.
     */
    private Dialog dialog;
    /** The open option list's pick, called by its chips. */
    private DialogInterface.OnClickListener pending;

    public DZMenuComponents(DZShared shared) {
        this.shared = shared;
    }

    /** Adds a row per entry to parent; "CollapseAdd_" entries go into the last section. */
    void addFeatures(String[] entries, LinearLayout parent) {
        // Body of the latest Collapse_ entry; it stays null until one appears, and each later
        // Collapse_ replaces it.
        LinearLayout section = null;
        for (String entry : entries) {
            LinearLayout target = parent;
            // With no section yet the prefix is kept, so row later fails to parse "CollapseAdd" as
            // an index and the entry is dropped.
            if (entry.startsWith("CollapseAdd_") && section != null) {
                target = section;
                entry = entry.substring("CollapseAdd_".length());
            }
            if (entry.startsWith("Category_")) {
                TextView head = text(entry.substring("Category_".length()), 12, shared.MenuStyle.getTextColor());
                head.setTypeface(Typeface.DEFAULT_BOLD);
                head.setPadding(dp(10), dp(6), dp(10), dp(6));
                head.setBackground(round(shared.MenuStyle.getCategoryBG(), 6, head));
                target.addView(head, margins());
            } else if (entry.startsWith("Collapse_")) {
                section = collapse(entry.substring("Collapse_".length()), parent);
            } else {
                row(entry, target);
            }
        }
    }

    private void row(String entry, LinearLayout parent) {
        // The limit of 3 keeps any further underscores in the title, e.g.
        // "3_Options_Speed_Slow,Fast" gives ["3", "Options", "Speed_Slow,Fast"].
        String[] part = entry.split("_", 3);
        // Entries without both a kind and a title, or without a numeric index, are skipped and
        // leave no row.
        if (part.length < 3) return;
        int index;
        try {
            index = Integer.parseInt(part[0]);
        } catch (NumberFormatException e) {
            return;
        }
        String kind = part[1];
        String title = part[2];
        ArrayList<String> items = null;
        if (kind.equals("Options") || kind.equals("Choices")) {
            // The items follow the last underscore: "Speed_Slow,Fast" becomes title "Speed" and
            // items [Slow, Fast], and an entry with no underscore here is dropped.
            int cut = title.lastIndexOf('_');
            if (cut < 0) return;
            items = new ArrayList<>(Arrays.asList(title.substring(cut + 1).split(",")));
            title = title.substring(0, cut);
        }
        DZStyle style = shared.MenuStyle;
        LinearLayout line = new LinearLayout(shared.context);
        line.setGravity(Gravity.CENTER_VERTICAL);
        line.setMinimumHeight(dp(40));
        line.setPadding(dp(10), dp(4), dp(10), dp(4));
        line.setBackground(round(style.getSurfaceColor(), 8, line));
        TextView label = text("", 13, style.getPrimaryTextColor());
        // The label shows the title parsed as HTML, while the raw title, markup included, is what
        // Preferences and the dialogs receive.
        label.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
        // Zero width with weight 1 lets the label take all the space the control or value leaves.
        line.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        switch (kind) {
            case "Toggle":
            case "CheckBox":
            case "Button": {
                // A one-element array so the listener and handlers can change the value the row
                // was built with.
                boolean[] values = {Preferences.loadPrefBool(title, index, false)};
                View control;
                if (kind.equals("Toggle")) {
                    Switch toggle = new Switch(shared.context);
                    // The first matching state wins: checked uses the ON colour, every other state
                    // the OFF colour.
                    ColorStateList tint = new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                        new int[]{style.getToggleON(), style.getToggleOFF()});
                    toggle.setThumbTintList(tint);
                    toggle.setTrackTintList(tint);
                    control = toggle;
                } else if (kind.equals("CheckBox")) {
                    control = new CheckBox(shared.context);
                    ((CheckBox) control).setButtonTintList(ColorStateList.valueOf(style.getCheckBoxColor()));
                } else {
                    // Button rows get a TextView whose text, colour and background ToggleRow.set
                    // fills in right after, replacing the colour 0 given here.
                    control = text("", 11, 0);
                    control.setPadding(dp(12), dp(5), dp(12), dp(5));
                }
                // The whole line flips the value, not the control.
                control.setClickable(false);
                control.setFocusable(false);
                line.addView(control);
                ToggleRow toggleRow = new ToggleRow(control, style);
                toggleRow.set(values[0]);
                // Toggle rows use one ToggleRowListener constructor and CheckBox or Button rows
                // another, whose last argument is 1 for CheckBox and 2 for Button.
                if (kind.equals("Toggle")) line.setOnClickListener(new ToggleRowListener(this, values, title, index, toggleRow));
                else line.setOnClickListener(new ToggleRowListener(this, values, toggleRow, title, index, kind.equals("CheckBox") ? 1 : 2));
                break;
            }
            case "Input": {
                String[] values = {Preferences.loadPrefString(title, index)};
                ValueRow value = valueRow(line);
                value.set(values[0]);
                line.setOnClickListener(new ToggleRowListener(index, value, this, title, values));
                break;
            }
            case "Options":
            case "Choices": {
                int saved = Preferences.loadPrefInt(title, index);
                // A saved position outside the list falls back to 0, e.g. a saved 5 with two items
                // shows the first item.
                int[] positions = {saved >= 0 && saved < items.size() ? saved : 0};
                ValueRow value = valueRow(line);
                value.set(items.get(positions[0]));
                line.setOnClickListener(new ListValueClickListener(this, title, items, positions, value, index, kind.equals("Options") ? 0 : 1));
                break;
            }
            default:
                // Unknown kinds return before the line is added, so they leave no row.
                return;
        }
        // margins gives every row full width and a 6dp gap below.
        parent.addView(line, margins());
    }

    private ValueRow valueRow(LinearLayout line) {
        TextView value = text("", 12, shared.MenuStyle.getTextColor());
        value.setPadding(dp(8), 0, 0, 0);
        line.addView(value);
        return new ValueRow(value);
    }

    private LinearLayout collapse(String title, LinearLayout parent) {
        // The arrow must stay the first character, since onCollapseClick swaps only that one.
        TextView head = text("▸  " + title, 13, shared.MenuStyle.getPrimaryTextColor());
        head.setPadding(dp(10), dp(10), dp(10), dp(10));
        head.setBackground(round(shared.MenuStyle.getCollapseColor(), 8, head));
        LinearLayout body = new LinearLayout(shared.context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(dp(8), dp(4), 0, 0);
        // Sections start closed, matching the false flag handed to the listener.
        body.setVisibility(View.GONE);
        head.setOnClickListener(new ToggleClickListener(new boolean[]{false}, body, head, 1));
        parent.addView(head, margins());
        // Returned so addFeatures can route CollapseAdd_ entries into this body.
        parent.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return body;
    }

    // ---- Handlers (called by the listeners) -----------------------------------

    public static void onToggleRowClick(int index, View view, ToggleRow row, DZMenuComponents components, String title, boolean[] values) {
        // Flips the shared value, shows it on the row and hands the new value to Preferences, in
        // that order.
        values[0] = !values[0];
        row.set(values[0]);
        Preferences.changeFeatureBool(title, index, values[0]);
    }

    public static void onCheckRowClick(int index, View view, ToggleRow row, DZMenuComponents components, String title, boolean[] values) {
        // CheckBox and Button rows change their value exactly as toggle rows do; only the drawn
        // control differs.
        onToggleRowClick(index, view, row, components, title, values);
    }

    public static void onButtonRowClick(int index, View view, ToggleRow row, DZMenuComponents components, String title, boolean[] values) {
        onToggleRowClick(index, view, row, components, title, values);
    }

    public static void onInputRowClick(DZMenuComponents components, String title, String[] values, ValueRow row, int index, View view) {
        // The commit runs only from the confirm button; cancelling leaves values and the row as
        // they were.
        InputCommit commit = new DZInputCommitListener(index, row, components, title, values);
        EditText input = new EditText(components.shared.context);
        input.setSingleLine(true);
        // The field starts with the current text so it can be edited instead of retyped.
        input.setText(values[0]);
        components.show(components.dialog(title)
            .setView(input)
            .setNegativeButton("Huỷ", null)
            .setPositiveButton("Xác nhận", (dialog, which) -> commit.apply(input.getText().toString()))
            .create());
    }

    public static void onOptionRowClick(DZMenuComponents components, String title, List list, int[] positions, ValueRow row, int index, View view) {
        DZStyle style = components.shared.MenuStyle;
        LinearLayout chips = new LinearLayout(components.shared.context);
        chips.setOrientation(LinearLayout.VERTICAL);
        chips.setPadding(components.dp(16), components.dp(8), components.dp(16), 0);
        for (int i = 0; i < list.size(); i++) {
            String label = String.valueOf(list.get(i));
            // Only the chip at positions[0] gets the action colours, e.g. with positions[0] = 1
            // the second chip is highlighted.
            TextView chip = components.text(label, 13, i == positions[0] ? style.getActionTextColor() : style.getPrimaryTextColor());
            chip.setPadding(components.dp(12), components.dp(8), components.dp(12), components.dp(8));
            chip.setBackground(round(i == positions[0] ? style.getActionColor() : style.getSurfaceColor(), 14, chip));
            chip.setOnClickListener(new DispatchClickListener(components, i, label, 2));
            chips.addView(chip, components.margins());
        }
        ScrollView scroll = new ScrollView(components.shared.context);
        scroll.addView(chips);
        components.show(components.dialog(title).setView(scroll).setNegativeButton("Đóng", null).create());
        // Set after show, because show resets pending to null; onOptionClick then hands chip taps
        // to this pick.
        components.pending = new ChoiceClickListener(positions, row, list, title, index, 0);
    }

    public static void onChoiceRowClick(DZMenuComponents components, String title, List list, int[] positions, ValueRow row, int index, View view) {
        String[] labels = new String[list.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(list.get(i));
        // The single-choice list marks positions[0] as checked, and its listener gets the tapped
        // index as which.
        components.show(components.dialog(title)
            .setSingleChoiceItems(labels, positions[0], new ChoiceClickListener(positions, row, list, title, index, 1))
            .setNegativeButton("Đóng", null)
            .create());
    }

    public static void onOptionPicked(int[] positions, ValueRow row, List list, String title, int index, DialogInterface dialog, int which) {
        // which is an index into list and is saved as an int, the value row reads back with
        // loadPrefInt and clamps.
        positions[0] = which;
        row.set(String.valueOf(list.get(which)));
        Preferences.changeFeatureInt(title, index, which);
        // The list closes as soon as a choice is made.
        dialog.dismiss();
    }

    public static void onChoicePicked(int[] positions, ValueRow row, List list, String title, int index, DialogInterface dialog, int which) {
        onOptionPicked(positions, row, list, title, index, dialog, which);
    }

    public static void onInputCommitted(DZMenuComponents components, String[] values, ValueRow row, String title, int index, String value) {
        // Same order as toggles: shared value, row text, then Preferences.
        values[0] = value;
        row.set(value);
        Preferences.changeFeatureString(title, index, value);
    }

    /** A chip of the open option list: hands its position to the list's pick. */
    public static void onOptionClick(DZMenuComponents components, int position, String label, View view) {
        // The pick gets the dialog stored by show and the chip's position; pending is then
        // cleared, so further taps do nothing until a list opens again.
        if (components.pending != null) components.pending.onClick(components.dialog, position);
        components.pending = null;
    }

    public static void onCollapseClick(boolean[] flags, LinearLayout layout, TextView label, View view) {
        flags[0] = !flags[0];
        layout.setVisibility(flags[0] ? View.VISIBLE : View.GONE);
        String text = label.getText().toString();
        // Only the first character changes, e.g. "▸  Aim" becomes "▾  Aim" when opened.
        label.setText((flags[0] ? "▾" : "▸") + text.substring(1));
    }

    // ---- Dialogs and views ------------------------------------------------------

    AlertDialog.Builder dialog(String title) {
        // Titles are parsed as HTML, as row labels are.
        return new AlertDialog.Builder(shared.context, R.style.DZDialogTheme)
            .setTitle(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
    }

    /** Shows a dialog of the menu; over an overlay menu it needs an overlay window too. */
    void show(Dialog value) {
        // The previous dialog is closed first so only one stays up.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = value;
        // A pick left by an earlier option list is dropped; a caller that needs one sets it after
        // this call.
        pending = null;
        // Uses the same overlay window type as the menu, chosen by Android version.
        if (shared.overlayRequired && value.getWindow() != null) value.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        value.show();
    }

    void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        // Cleared even when the dialog was already closed, so a later show starts from nothing.
        dialog = null;
    }

    TextView text(String value, float sp, int color) {
        TextView view = new TextView(shared.context);
        view.setText(value);
        view.setTextSize(sp);
        view.setTextColor(color);
        return view;
    }

    int dp(float value) {
        // Converts dp to pixels and rounds, e.g. 10dp at density 2.75 gives 27.5, rounded to 28.
        return Math.round(value * shared.context.getResources().getDisplayMetrics().density);
    }

    private LinearLayout.LayoutParams margins() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = dp(6);
        return params;
    }

    static GradientDrawable round(int color, float radiusDp, View view) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        // The radius is given in dp and scaled by the view's density, e.g. 8dp at density 2 is
        // 16px.
        background.setCornerRadius(radiusDp * view.getResources().getDisplayMetrics().density);
        return background;
    }
}
