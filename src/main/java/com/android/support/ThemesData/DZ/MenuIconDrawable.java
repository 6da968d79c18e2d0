package com.android.support.ThemesData.DZ;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Vector icon drawn in a 24 by 24 unit grid and scaled to fit the bounds. kind selects one of four
 * shapes, and an unknown kind draws nothing.
 */
final class MenuIconDrawable extends Drawable {
    static final int BRAND = 0;
    static final int MINIMIZE = 1;
    static final int HIDE = 2;
    static final int POWER = 3;

    private final int kind;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color;
    private int alpha = 255;

    public MenuIconDrawable(int kind, int color) {
        this.kind = kind;
        this.color = color;
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        float w = getBounds().width();
        float h = getBounds().height();
        // Fits the square grid to the shorter side and centres it. Example: 48 by 36 bounds give
        // scale 1.5, a 36 unit square, and a left offset of 6.
        float scale = Math.min(w, h) / 24f;
        float size = 24f * scale;
        float left = getBounds().left + (w - size) / 2f;
        float top = getBounds().top + (h - size) / 2f;

        // save and restore keep the translate and scale from leaking into later drawing on the
        // same canvas.
        canvas.save();
        canvas.translate(left, top);
        canvas.scale(scale, scale);
        paint.setColor(color);
        // setColor replaces the paint's alpha, so the alpha set on the drawable is applied again.
        paint.setAlpha(Color.alpha(color) * alpha / 255);
        paint.setStyle(Paint.Style.STROKE);
        // Style and width are reset on every draw, because drawBrand leaves the paint set to fill.
        paint.setStrokeWidth(kind == BRAND ? 1.5f : 1.8f);

        switch (kind) {
            case MINIMIZE:
                canvas.drawLine(6f, 12f, 18f, 12f, paint);
                break;
            case HIDE:
                canvas.drawOval(new RectF(4f, 7f, 20f, 17f), paint);
                canvas.drawCircle(12f, 12f, 2.2f, paint);
                canvas.drawLine(5f, 5f, 19f, 19f, paint);
                break;
            case POWER:
                canvas.drawArc(new RectF(5f, 5f, 19f, 19f), 45f, 270f, false, paint);
                canvas.drawLine(12f, 3.5f, 12f, 11f, paint);
                break;
            case BRAND:
                drawBrand(canvas);
                break;
        }

        canvas.restore();
    }

    private void drawBrand(Canvas canvas) {
        canvas.drawLine(4f, 7f, 20f, 7f, paint);
        canvas.drawLine(4f, 12f, 20f, 12f, paint);
        canvas.drawLine(4f, 17f, 20f, 17f, paint);

        // Switches to fill after the stroked lines so the three dots are solid.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(8f, 7f, 2f, paint);
        canvas.drawCircle(15f, 12f, 2f, paint);
        canvas.drawCircle(11f, 17f, 2f, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because only the strokes are painted and the rest of the bounds
        // stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
