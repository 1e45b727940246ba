/*
 * Shared behavior for Palette implementations: a fixed size factor of 0.5, dark-grey dimming and
 * light-grey tinting through two SRC_ATOP filters created once per instance, and validity and halo
 * checks delegated to PaletteFactory, which returns true for both.
 */
package cc.zenbefen.dashboard.views.rgblight;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/**
 * Base class for palettes.
 * Contains common methods.
 */
abstract class BasePalette implements Palette {

    /**
     * Because the filter instances are reused, the identity checks below can skip setColorFilter
     * when the same filter is already applied.
     */
    private final PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
    private final PorterDuffColorFilter darkFilter = new PorterDuffColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_ATOP);

    @Override
    public float getSizeFactor() {
        return 0.5f;
    }

    @Override
    public void applyDimFilter(Drawable drawable, int color, boolean selected) {
        // The color and selected arguments are ignored; every drawable is dimmed with the same
        // dark filter.
        ColorFilter oldColorFilter = drawable.getColorFilter();
        if (oldColorFilter != darkFilter) {
            drawable.setColorFilter(darkFilter);
        }
    }

    @Override
    public void applyGreyFilter(Paint paint, int color) {
        ColorFilter oldColorFilter = paint.getColorFilter();
        if (oldColorFilter != greyFilter) {
            paint.setColorFilter(greyFilter);
        }
    }

    @Override
    public boolean isValidColor(int color) {
        return PaletteFactory.isColorValid(this, color);
    }

    @Override
    public boolean hasHalo() {
        return PaletteFactory.isHaloVisible(this);
    }
}
