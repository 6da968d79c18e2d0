package com.android.support.ThemesData.CYGNUS;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.android.support.Preferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cygnus — lignes de fonctions construites depuis les entrées natives
 * ("<id>_Toggle_<label>", "Category_<texte>", "Collapse_<label>"...).
 *
 * Chaque changement passe par Preferences (sauvegardé + envoyé au natif).
 */
public class CygnusMenuComponents {
    public interface OptionPick {
        void onPick(int which);
    }

    public interface InputCommit {
        void apply(String value);
    }

    /** Ligne booléenne : le contrôle (Switch, CheckBox ou bouton) reflète values[0]. */
    public static final class ToggleRow {
        final View control;
        final CygnusStyle style;

        ToggleRow(View control, CygnusStyle style) {
            this.control = control;
            this.style = style;
        }

        void set(boolean on) {
            if (control instanceof CompoundButton) {
                ((CompoundButton) control).setChecked(on);
                return;
            }
            // Bouton BẬT/TẮT : fond accent quand actif.
            TextView button = (TextView) control;
            button.setText(on ? "BẬT" : "TẮT");
            button.setTextColor(on ? style.getActionTextColor() : style.getPrimaryTextColor());
            button.setBackground(round(on ? style.getAccentColor() : style.getBtnOFF(), 8, button));
        }
    }

    /** Ligne à valeur : affiche l'option choisie ou le texte saisi. */
    public static final class ValueRow {
        final TextView value;

        ValueRow(TextView value) {
            this.value = value;
        }

        void set(String text) {
            value.setText(text == null || text.isEmpty() ? "—" : CygnusDisplayNames.pretty(text));
        }
    }

    private final CygnusShared shared;
    /** Titres de catégories, pour y défiler depuis les puces. */
    private final Map<String, View> headings = new HashMap<>();
    private Dialog dialog;
    private OptionPick pick;

    public CygnusMenuComponents(CygnusShared shared) {
        this.shared = shared;
    }

    /** Ajoute à parent une ligne par entrée ; les "CollapseAdd_" vont dans la dernière section. */
    void addFeatures(String[] entries, LinearLayout parent) {
        if (entries == null) return;
        List<String> categories = new ArrayList<>();
        LinearLayout section = null;
        for (String entry : entries) {
            LinearLayout target = parent;
            if (entry.startsWith("CollapseAdd_") && section != null) {
                target = section;
                entry = entry.substring("CollapseAdd_".length());
            }
            if (entry.startsWith("Category_")) {
                String label = entry.substring("Category_".length());
                TextView head = text(label, 12, shared.MenuStyle.getAccentColor());
                head.setTypeface(CygnusFonts.BOLD);
                head.setPadding(dp(4), dp(12), 0, dp(4));
                target.addView(head);
                headings.put(label, head);
                categories.add(label);
            } else if (entry.startsWith("Collapse_")) {
                section = collapse(entry.substring("Collapse_".length()), parent);
            } else {
                row(entry, target);
            }
        }
        if (categories.size() < 2) return;
        // Puces de catégories en tête : un appui défile jusqu'au titre.
        LinearLayout chips = new LinearLayout(shared.context);
        for (String label : categories) {
            TextView chip = text(label, 11, shared.MenuStyle.getPrimaryTextColor());
            chip.setPadding(dp(10), dp(5), dp(10), dp(5));
            chip.setBackground(round(shared.MenuStyle.getAccentSoftColor(), 12, chip));
            chip.setOnClickListener(new TabClickListener(this, label, 1));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = dp(6);
            chips.addView(chip, params);
        }
        HorizontalScrollView scroller = new HorizontalScrollView(shared.context);
        scroller.setHorizontalScrollBarEnabled(false);
        scroller.addView(chips);
        parent.addView(scroller, 0);
    }

    private void row(String entry, LinearLayout parent) {
        String[] part = entry.split("_", 3);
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
            int cut = title.lastIndexOf('_');
            if (cut < 0) return;
            items = new ArrayList<>(Arrays.asList(title.substring(cut + 1).split(",")));
            title = title.substring(0, cut);
        }

        LinearLayout line = new LinearLayout(shared.context);
        line.setGravity(Gravity.CENTER_VERTICAL);
        line.setMinimumHeight(dp(42));
        line.setPadding(dp(10), dp(4), dp(10), dp(4));
        line.setBackground(round(shared.MenuStyle.getMenuFeatureBgColor(), 10, line));
        TextView label = text("", 13, shared.MenuStyle.getPrimaryTextColor());
        label.setText(Html.fromHtml(CygnusDisplayNames.pretty(title), Html.FROM_HTML_MODE_LEGACY));
        line.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = dp(6);

        switch (kind) {
            case "Toggle":
            case "CheckBox":
            case "Button": {
                boolean[] values = {Preferences.loadPrefBool(title, index, false)};
                View control;
                if (kind.equals("Toggle")) control = new Switch(shared.context);
                else if (kind.equals("CheckBox")) control = new CheckBox(shared.context);
                else {
                    control = text("", 11, 0);
                    control.setPadding(dp(12), dp(5), dp(12), dp(5));
                    ((TextView) control).setTypeface(CygnusFonts.BOLD);
                }
                // Le contrôle ne capte pas l'appui : toute la ligne le bascule.
                control.setClickable(false);
                control.setFocusable(false);
                line.addView(control);
                ToggleRow toggle = new ToggleRow(control, shared.MenuStyle);
                toggle.set(values[0]);
                if (kind.equals("Button")) line.setOnClickListener(new ClickDispatchListener(this, values, title, index, toggle));
                else line.setOnClickListener(new ClickDispatchListener(this, values, toggle, title, index, kind.equals("Toggle") ? 0 : 1));
                break;
            }
            case "Input": {
                String[] values = {Preferences.loadPrefString(title, index)};
                ValueRow value = valueRow(line);
                value.set(values[0]);
                line.setOnClickListener(new ClickDispatchListener(index, value, this, title, values));
                break;
            }
            case "Options":
            case "Choices": {
                int saved = Preferences.loadPrefInt(title, index);
                int[] positions = {saved >= 0 && saved < items.size() ? saved : 0};
                ValueRow value = valueRow(line);
                value.set(items.get(positions[0]));
                line.setOnClickListener(new ListRowClickListener(this, title, items, positions, value, index, kind.equals("Options") ? 0 : 1));
                break;
            }
            default:
                return;
        }
        parent.addView(line, params);
    }

    private ValueRow valueRow(LinearLayout line) {
        TextView value = text("", 12, shared.MenuStyle.getAccentColor());
        value.setTypeface(CygnusFonts.MEDIUM);
        value.setPadding(dp(8), 0, 0, 0);
        line.addView(value);
        return new ValueRow(value);
    }

    private LinearLayout collapse(String title, LinearLayout parent) {
        TextView head = text("▸  " + title, 13, shared.MenuStyle.getPrimaryTextColor());
        head.setTypeface(CygnusFonts.MEDIUM);
        head.setPadding(dp(10), dp(10), dp(10), dp(10));
        head.setBackground(round(shared.MenuStyle.getCollapseColor(), 10, head));
        LinearLayout body = new LinearLayout(shared.context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(dp(8), dp(6), 0, 0);
        body.setVisibility(View.GONE);
        head.setOnClickListener(new ToggleClickListener(new boolean[]{false}, body, head, 0));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = dp(6);
        parent.addView(head, params);
        parent.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return body;
    }

    // ---- Handlers (appelés par les listeners) ---------------------------------

    public static void onToggleRowClick(int index, View view, ToggleRow row, CygnusMenuComponents components, String title, boolean[] values) {
        values[0] = !values[0];
        row.set(values[0]);
        Preferences.changeFeatureBool(title, index, values[0]);
    }

    public static void onCheckRowClick(int index, View view, ToggleRow row, CygnusMenuComponents components, String title, boolean[] values) {
        onToggleRowClick(index, view, row, components, title, values);
    }

    public static void onButtonRowClick(int index, View view, ToggleRow row, CygnusMenuComponents components, String title, boolean[] values) {
        onToggleRowClick(index, view, row, components, title, values);
    }

    public static void onInputRowClick(CygnusMenuComponents components, String title, String[] values, ValueRow row, int index, View view) {
        InputCommit commit = new OptionCommitListener(index, row, components, title, values);
        LinearLayout box = components.dialogBox(title);
        EditText input = new EditText(components.shared.context);
        input.setSingleLine(true);
        input.setText(values[0]);
        input.setTextColor(components.shared.MenuStyle.getPrimaryTextColor());
        box.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView ok = components.text("Xác nhận", 13, components.shared.MenuStyle.getActionTextColor());
        ok.setGravity(Gravity.CENTER);
        ok.setPadding(0, components.dp(8), 0, components.dp(8));
        ok.setBackground(round(components.shared.MenuStyle.getAccentColor(), 8, ok));
        ok.setOnClickListener(v -> {
            commit.apply(input.getText().toString());
            components.dialog.dismiss();
        });
        box.addView(ok, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        components.showDialog(box);
    }

    public static void onOptionRowClick(CygnusMenuComponents components, String title, ArrayList items, int[] positions, ValueRow row, int index, View view) {
        components.showPicker(title, items, positions[0], false, new OptionCommitListener(positions, row, items, title, index, 0));
    }

    public static void onChoiceRowClick(CygnusMenuComponents components, String title, ArrayList items, int[] positions, ValueRow row, int index, View view) {
        components.showPicker(title, items, positions[0], true, new OptionCommitListener(positions, row, items, title, index, 1));
    }

    public static void onOptionPicked(int[] positions, ValueRow row, List list, String title, int index, int which) {
        positions[0] = which;
        row.set(String.valueOf(list.get(which)));
        Preferences.changeFeatureInt(title, index, which);
    }

    public static void onChoicePicked(int[] positions, ValueRow row, List list, String title, int index, int which) {
        onOptionPicked(positions, row, list, title, index, which);
    }

    public static void onInputCommitted(CygnusMenuComponents components, String[] values, ValueRow row, String title, int index, String value) {
        values[0] = value;
        row.set(value);
        Preferences.changeFeatureString(title, index, value);
    }

    /** Un élément de la liste ouverte : transmis au choix en attente, puis fermeture. */
    public static void onOptionClick(CygnusMenuComponents components, int position, String label, View view) {
        if (components.pick != null) components.pick.onPick(position);
        if (components.dialog != null) components.dialog.dismiss();
    }

    /** Puce de catégorie : défile le ScrollView parent jusqu'au titre. */
    public static void onEntryClick(CygnusMenuComponents components, String label, View view) {
        View target = components.headings.get(label);
        if (target == null) return;
        int y = target.getTop();
        ViewParent parent = target.getParent();
        while (parent instanceof View && !(parent instanceof ScrollView)) {
            y += ((View) parent).getTop();
            parent = parent.getParent();
        }
        if (parent instanceof ScrollView) ((ScrollView) parent).smoothScrollTo(0, y);
    }

    public static void onCollapseClick(boolean[] flags, LinearLayout layout, TextView label, View view) {
        flags[0] = !flags[0];
        layout.setVisibility(flags[0] ? View.VISIBLE : View.GONE);
        String text = label.getText().toString();
        label.setText((flags[0] ? "▾" : "▸") + text.substring(1));
    }

    public static void onDialogCloseClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    // ---- Dialogues compacts ------------------------------------------------------

    private void showPicker(String title, List items, int current, boolean radio, OptionPick onPick) {
        LinearLayout box = dialogBox(title);
        LinearLayout list = new LinearLayout(shared.context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < items.size(); i++) {
            String label = String.valueOf(items.get(i));
            String shown = CygnusDisplayNames.pretty(label);
            TextView item = text(radio ? (i == current ? "●  " : "○  ") + shown : shown, 13,
                i == current ? shared.MenuStyle.getAccentColor() : shared.MenuStyle.getPrimaryTextColor());
            item.setPadding(dp(6), dp(10), dp(6), dp(10));
            item.setOnClickListener(new DispatchClickListener(this, i, label, 1));
            list.addView(item);
        }
        ScrollView scroll = new ScrollView(shared.context);
        scroll.addView(list);
        box.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        showDialog(box);
        pick = onPick;
    }

    /** Cadre du dialogue : titre + bouton Đóng (fermeture). */
    private LinearLayout dialogBox(String title) {
        dialog = new Dialog(shared.context);
        pick = null;
        LinearLayout box = new LinearLayout(shared.context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(dp(14), dp(12), dp(14), dp(12));
        box.setBackground(round(shared.MenuStyle.getMenuBgColor(), 14, box));
        LinearLayout top = new LinearLayout(shared.context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        TextView head = text("", 14, shared.MenuStyle.getPrimaryTextColor());
        head.setText(Html.fromHtml(CygnusDisplayNames.pretty(title), Html.FROM_HTML_MODE_LEGACY));
        head.setTypeface(CygnusFonts.BOLD);
        top.addView(head, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView close = text("Đóng", 12, shared.MenuStyle.getDangerColor());
        close.setPadding(dp(10), dp(6), dp(4), dp(6));
        close.setOnClickListener(new DialogClickListener(dialog, 1));
        top.addView(close);
        box.addView(top);
        return box;
    }

    private void showDialog(View content) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content, new LinearLayout.LayoutParams(dp(300), -2));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // Menu en overlay : le dialogue doit l'être aussi.
            if (shared.overlayRequired) dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        }
        dialog.show();
    }

    private TextView text(String value, float sp, int color) {
        TextView view = new TextView(shared.context);
        view.setText(value);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setTypeface(CygnusFonts.REGULAR);
        return view;
    }

    private int dp(float value) {
        return Math.round(value * shared.context.getResources().getDisplayMetrics().density);
    }

    private static GradientDrawable round(int color, float radiusDp, View view) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(radiusDp * view.getResources().getDisplayMetrics().density);
        return background;
    }
}
