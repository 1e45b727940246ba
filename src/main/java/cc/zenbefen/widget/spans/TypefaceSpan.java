/*
 * Switches the font of a span while keeping any bold or italic the surrounding paint had, faking
 * those styles when the new font lacks them. The same change runs when measuring and drawing, so
 * widths match what is drawn.
 */
package cc.zenbefen.widget.spans;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.annotation.NonNull;

public class TypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    /**
     * An span that can change font
     *
     * @param typeface The font data for this span.
     */
    public TypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    private void applyStyle(Paint paint) {
        if (this.typeface == null) return;

        Typeface old = paint.getTypeface();
        int oldStyle = old != null ? old.getStyle() : 0;
        // These are the style bits the old font has and the new one lacks; a null typeface leaves
        // the paint untouched. An old BOLD_ITALIC over a NORMAL font gives both bits, so fake bold
        // and a -0.25 skew are applied. A missing old typeface counts as NORMAL.
        int fake = oldStyle & ~typeface.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        applyStyle(ds);
    }

    @Override
    public void updateMeasureState(@NonNull TextPaint paint) {
        applyStyle(paint);
    }

}
