package com.evlerel.ncc.mobile.utils.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The menu icon: three bars at parameter 0 that turn into a back arrow at parameter 1. While they
 * form the arrow the bars turn half a circle, clockwise; flipped they turn the other way, which
 * mirrors the icon top to bottom, so both directions end in the same arrow.
 */
public class ArrowDrawer extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float parameter;
    private boolean flip;

    public ArrowDrawer(Resources resources) {
        density = resources.getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2 * density);
    }

    public void setStrokeColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    /**
     * 0 draws the three bars, 1 the finished arrow; values in between draw the morph.
     */
    public void setParameter(float parameter) {
        this.parameter = parameter;
        invalidateSelf();
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height());
        float half = size * 0.375f;
        float gap = size * 0.25f;
        float head = size * 0.3f;

        canvas.save();
        canvas.translate(bounds.exactCenterX(), bounds.exactCenterY());
        canvas.rotate((flip ? -180f : 180f) * parameter);
        // Before the turn the arrow points right; the outer bars fold onto its tip
        canvas.drawLine(lerp(-half, half - head), lerp(-gap, -head), half, lerp(-gap, 0), paint);
        canvas.drawLine(-half, 0, half, 0, paint);
        canvas.drawLine(lerp(-half, half - head), lerp(gap, head), half, lerp(gap, 0), paint);
        canvas.restore();
    }

    private float lerp(float bars, float arrow) {
        return bars + (arrow - bars) * parameter;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) (24 * density);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (24 * density);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
