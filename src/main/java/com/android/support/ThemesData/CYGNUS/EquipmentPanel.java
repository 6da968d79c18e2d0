package com.android.support.ThemesData.CYGNUS;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.support.DeviceUtils;
import com.android.support.Preferences;

import org.json.JSONArray;
import org.json.JSONObject;

final class EquipmentPanel extends LinearLayout {
    private static native String nativeSnapshot();
    private static final String VIDEO_GUIDE_URL = "https://youtu.be/GuideVideo1";
    private static final String[] NAMES = {
        "Giáp Hồi Sinh", "Băng Sương", "Liềm Đoạt Mệnh", "Thương Khung Kiếm", "Thuẫn Nham Thạch",
        "Hercules", "Cung Tà Ma", "Xạ Nhật Cung", "Thề Ước Carano", "Vô Ảnh Tiễn", "Giáp Thống Khổ"
    };
    private static final Bitmap[] ICONS = new Bitmap[NAMES.length];

    private final CygnusStyle style;
    private final GridLayout grid;
    private final int[] order = new int[NAMES.length];
    private final boolean[] selected = new boolean[NAMES.length];
    private boolean masterEnabled;
    private final TextView[] cooldownViews = new TextView[NAMES.length];
    private final ImageView[] iconViews = new ImageView[NAMES.length];
    private final FrameLayout[] tileViews = new FrameLayout[NAMES.length];
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int columns = 6;
    private int tileSize;
    private final Runnable ticker = new Runnable() {
        @Override public void run() {
            if (isShown()) {
                try {
                    JSONArray cooldowns = new JSONObject(nativeSnapshot()).optJSONArray("cooldowns");
                    for (int i = 0; i < cooldownViews.length; ++i) {
                        int seconds = cooldowns == null ? 0 : cooldowns.optInt(i, 0);
                        cooldownViews[i].setText(selected[i] && seconds > 0 ? seconds + "s" : "");
                        iconViews[i].setAlpha(!selected[i] ? .28f : seconds > 0 ? .5f : 1f);
                    }
                } catch (Exception | LinkageError ignored) {}
            }
            handler.postDelayed(this, 750);
        }
    };

    private EquipmentPanel(Context context, CygnusStyle style) {
        super(context);
        this.style = style;
        setOrientation(VERTICAL);
        setPadding(dp(10), dp(12), dp(10), dp(12));
        setBackground(panelBackground());
        TextView heading = text("PHẦN BÁN ĐỒ NHANH", 14, style.getPrimaryTextColor());
        heading.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        addView(heading);

        LinearLayout settings = new LinearLayout(context);
        settings.setOrientation(HORIZONTAL);
        settings.setGravity(Gravity.CENTER_VERTICAL);
        final CheckBox master = option("Mua Bán Đồ Nhanh");
        master.setChecked(masterEnabled = Preferences.loadPrefBool("Mua Bán Đồ Nhanh", 120, false));
        CheckBox largeSlots = option("6 Đồ Mới Kích Hoạt");
        largeSlots.setChecked(Preferences.loadPrefBool("6 Đồ Lớn Mới Kích Hoạt", 121, true));
        settings.addView(master, new LinearLayout.LayoutParams(0, dp(48), 1));
        settings.addView(largeSlots, new LinearLayout.LayoutParams(0, dp(48), 1));
        addView(settings);
        master.setOnCheckedChangeListener((buttonView, checked) -> {
            masterEnabled = checked;
            Preferences.changeFeatureBool("Mua Bán Đồ Nhanh", 120, checked);
            updateTileAppearance();
        });
        largeSlots.setOnCheckedChangeListener(new EquipmentCheckListener());

        boolean[] used = new boolean[order.length];
        for (int i = 0; i < order.length; ++i) {
            int saved = Preferences.loadPref ? Preferences.with(context).readInt(String.valueOf(150 + i), i) : i;
            if (saved < 0 || saved >= order.length || used[saved]) {
                saved = 0;
                while (used[saved]) ++saved;
            }
            order[i] = saved;
            used[saved] = true;
        }
        for (int id = 0; id < selected.length; ++id) {
            selected[id] = Preferences.loadPrefBool(NAMES[id], 122 + id, true);
        }
        publishOrder(false);

        grid = new GridLayout(context);
        grid.setColumnCount(columns);
        grid.setAlignmentMode(GridLayout.ALIGN_BOUNDS);
        grid.setUseDefaultMargins(false);
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        gridParams.topMargin = dp(8);
        addView(grid, gridParams);
        rebuildGrid();
        LinearLayout.LayoutParams guideParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        guideParams.topMargin = dp(16);
        guideParams.bottomMargin = dp(4);
        addView(videoGuide(), guideParams);
        grid.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int width = right - left;
            if (width <= 0) return;
            // Pick the column count and tile size from the grid's current width.
            int nextColumns = width >= dp(420) ? 6 : width >= dp(300) ? 4 : 3;
            int nextTileSize = Math.max(dp(44), Math.min(dp(88), (width - dp(8) * (nextColumns - 1)) / nextColumns));
            if (nextColumns != columns || nextTileSize != tileSize) {
                columns = nextColumns;
                tileSize = nextTileSize;
                grid.post(new DeferredRunnable(this, 0));
            }
        });
    }
    public static void onLargeSlotsChanged(CompoundButton view, boolean checked) {
        Preferences.changeFeatureBool("6 Đồ Lớn Mới Kích Hoạt", 121, checked);
    }
    public static void build(LinearLayout parent, CygnusStyle style) {
        parent.addView(new EquipmentPanel(parent.getContext(), style), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(float value) { return Math.round(value * getResources().getDisplayMetrics().density); }
    public static void onVideoGuideClick(EquipmentPanel panel, View view) {
        panel.showVideoGuide(view);
    }
    public static void refreshGrid(EquipmentPanel panel) {
        panel.rebuildGrid();
    }
    private Bitmap icon(int id) {
        if (ICONS[id] == null) {
            byte[] bytes = Base64.decode(EquipmentIcons.encoded(id), Base64.DEFAULT);
            ICONS[id] = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return ICONS[id];
    }
    private CheckBox option(String title) {
        Context context = getContext();
        CheckBox checkBox = new CheckBox(context);
        checkBox.setText(title);
        checkBox.setTextColor(style.getPrimaryTextColor());
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        checkBox.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        checkBox.setButtonTintList(new ColorStateList(
            new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
            new int[]{style.getAccentColor(), style.getSecondaryTextColor()}));
        checkBox.setPadding(0, 0, dp(2), 0);
        return checkBox;
    }
    private GradientDrawable panelBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(style.getSurfaceColor());
        background.setCornerRadius(dp(10));
        background.setStroke(dp(1), style.getAccentBorderColor());
        return background;
    }
    private void publishOrder(boolean saveFeatures) {
        for (int slot = 0; slot < order.length; ++slot) {
            if (saveFeatures) Preferences.changeFeatureInt("Ưu Tiên " + (slot + 1), 150 + slot, order[slot]);
            else Preferences.Changes(getContext(), 150 + slot, "Ưu Tiên " + (slot + 1), order[slot], 0, false, null);
        }
    }
    private void rebuildGrid() {
        grid.removeAllViews();
        grid.setColumnCount(columns);
        for (int slot = 0; slot < order.length; ++slot) {
            final int id = order[slot];
            final int currentSlot = slot;
            FrameLayout tile = new FrameLayout(getContext());
            tileViews[id] = tile;
            tile.setPadding(dp(7), dp(7), dp(7), dp(7));
            tile.setClickable(true);
            tile.setFocusable(true);
            tile.setContentDescription(NAMES[id] + ", ưu tiên " + (currentSlot + 1));
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(slot / columns), GridLayout.spec(slot % columns));
            int edge = tileSize > 0 ? tileSize : dp(70);
            params.width = edge; params.height = edge; params.setMargins(0, 0, slot % columns == columns - 1 ? 0 : dp(8), dp(8));
            grid.addView(tile, params);
            ImageView iconView = new ImageView(getContext());
            iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iconView.setImageBitmap(icon(id));
            iconView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            iconViews[id] = iconView;
            tile.addView(iconView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            TextView priority = text(String.valueOf(currentSlot + 1), 9, Color.WHITE);
            priority.setGravity(Gravity.CENTER);
            priority.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            priority.setBackgroundColor(0xB0000000);
            tile.addView(priority, new FrameLayout.LayoutParams(dp(18), dp(18), Gravity.TOP | Gravity.START));
            TextView cooldown = text("", 18, Color.WHITE);
            cooldown.setGravity(Gravity.CENTER);
            cooldown.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            cooldown.setShadowLayer(dp(3), 0f, dp(1), Color.BLACK);
            cooldownViews[id] = cooldown;
            tile.addView(cooldown, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            tile.setOnClickListener(view -> {
                selected[id] = !selected[id];
                Preferences.changeFeatureBool(NAMES[id], 122 + id, selected[id]);
                updateTileAppearance();
            });
            tile.setOnLongClickListener(view -> {
                ClipData data = ClipData.newPlainText("equipment-slot", String.valueOf(currentSlot));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    DeviceUtils.startDragWithData(tile, data, new View.DragShadowBuilder(tile), currentSlot);
                } else {
                    tile.startDrag(data, new View.DragShadowBuilder(tile), currentSlot, 0);
                }
                return true;
            });
            tile.setOnDragListener((target, event) -> {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        return event.getLocalState() instanceof Integer;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        target.setScaleX(1.04f); target.setScaleY(1.04f); return true;
                    case DragEvent.ACTION_DRAG_EXITED:
                    case DragEvent.ACTION_DRAG_ENDED:
                        target.setScaleX(1f); target.setScaleY(1f); return true;
                    case DragEvent.ACTION_DROP:
                        int source = (Integer) event.getLocalState();
                        if (source < 0 || source >= order.length) return false;
                        int swapped = order[currentSlot]; order[currentSlot] = order[source]; order[source] = swapped;
                        publishOrder(true);
                        grid.post(new DeferredRunnable(this, 0));
                        return true;
                    default: return true;
                }
            });
        }
        updateTileAppearance();
    }
    private TextView text(String value, float sp, int color) {
        TextView textView = new TextView(getContext());
        textView.setText(value);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(color);
        return textView;
    }
    private void updateTileAppearance() {
        for (int id = 0; id < selected.length; ++id) {
            FrameLayout tile = tileViews[id];
            if (tile == null) continue;
            GradientDrawable background = new GradientDrawable();
            background.setColor(selected[id] ? 0xFF303B48 : 0xFF181C24);
            background.setCornerRadius(dp(10));
            background.setStroke(dp(selected[id] ? 2 : 1), selected[id] ? style.getAccentColor() : style.getOutlineColor());
            tile.setBackground(background);
            iconViews[id].setAlpha(selected[id] ? 1f : .28f);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) tile.setTooltipText(NAMES[id] + (selected[id] ? " • đang chọn" : " • đã tắt"));
        }
    }
    private View videoGuide() {
        LinearLayout guide = new LinearLayout(getContext());
        guide.setOrientation(HORIZONTAL);
        guide.setGravity(Gravity.CENTER_VERTICAL);
        guide.setPadding(dp(12), dp(12), dp(12), dp(12));
        guide.setMinimumHeight(dp(76));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF29251F);
        background.setCornerRadius(dp(12));
        background.setStroke(dp(1), 0xFF8A6B46);
        guide.setBackground(background);
        guide.setClickable(true);
        guide.setFocusable(true);
        guide.setContentDescription("Video hướng dẫn sử dụng chức năng bán đồ. Chạm để xem trên YouTube.");

        ImageView play = new ImageView(getContext());
        play.setImageDrawable(new GuidePlayDrawable());
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(44), dp(40));
        iconParams.rightMargin = dp(12);
        guide.addView(play, iconParams);

        LinearLayout copy = new LinearLayout(getContext());
        copy.setOrientation(VERTICAL);
        TextView title = text("Video Hướng Dẫn Sử Dụng Chức Năng Bán Đồ", 12.5f, 0xFFF2E6D3);
        title.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        copy.addView(title);
        TextView caption = text("Chạm để xem trên YouTube", 11, 0xFFC5BAA7);
        caption.setPadding(0, dp(5), 0, 0);
        copy.addView(caption);
        guide.addView(copy, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView forward = text("›", 28, 0xFFE1BC82);
        forward.setGravity(Gravity.CENTER);
        guide.addView(forward, new LinearLayout.LayoutParams(dp(22), dp(40)));
        guide.setOnClickListener(new DialogClickListener(this, 0));
        return guide;
    }
    private void showVideoGuide(View source) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(VIDEO_GUIDE_URL));
        if (!(getContext() instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            Toast.makeText(getContext(), "Không tìm thấy ứng dụng mở YouTube hoặc trình duyệt", Toast.LENGTH_SHORT).show();
        }
    }

    public static final class GuidePlayDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int alpha = 255;

        private GuidePlayDrawable() {}

        @Override public void draw(Canvas canvas) {
            float left = getBounds().left, top = getBounds().top;
            float width = getBounds().width(), height = getBounds().height();
            paint.setColor(0xFFDF3035);
            paint.setAlpha(alpha);
            canvas.drawRoundRect(left, top, left + width, top + height,
                height * .23f, height * .23f, paint);
            paint.setColor(Color.WHITE);
            paint.setAlpha(alpha);
            Path arrow = new Path();
            float centerY = top + height * .5f;
            float start = left + width * .38f, tip = left + width * .72f;
            arrow.moveTo(start, top + height * .25f);
            arrow.lineTo(start, top + height * .75f);
            arrow.lineTo(tip, centerY);
            arrow.close();
            canvas.drawPath(arrow, paint);
        }

        @Override public void setAlpha(int alpha) { this.alpha = alpha; invalidateSelf(); }
        @Override public void setColorFilter(ColorFilter filter) { paint.setColorFilter(filter); invalidateSelf(); }
        @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
    }

    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.post(ticker);
    }
    @Override public void onDetachedFromWindow() {
        handler.removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}
