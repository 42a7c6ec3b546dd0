/*
 * A TypefaceSpan whose two overrides set the typeface, colour and underline themselves and never
 * call super, so the family string only reaches TypefaceSpan and does not change how the text is
 * drawn.
 */
package com.evlerel.ncc.mobile.utils.widget;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Draws its text in the given typeface and colour, underlined when underline is true.
 */
public class TAndCSpan extends TypefaceSpan {

    private final Typeface typeface;
    private final int color;
    private final boolean underline;

    public TAndCSpan(String family, Typeface typeface, int color, boolean underline) {
        super(family);
        this.typeface = typeface;
        this.color = color;
        this.underline = underline;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setTypeface(typeface);
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }

    /**
     * Only the typeface is applied when measuring, since it is the only one of the three settings
     * that changes glyph widths; without it the text would be laid out in one font and drawn in
     * another.
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
