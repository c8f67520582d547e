/*
 * Text span that puts one asset font on the paint for both drawing and measuring, so measured
 * widths match the glyphs drawn.
 */
package com.calvaro.maabahuchar.CommonFiles;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws and measures its text in the font that the asset path names.
 */
public class CustomFontSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public CustomFontSpan(Context context, String fontPath) {
        // The font is loaded once, here, and reused on every draw and measure.
        typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Needed as well as updateDrawState: otherwise layout would measure with the default font
        // while drawing in this one.
        paint.setTypeface(typeface);
    }
}
