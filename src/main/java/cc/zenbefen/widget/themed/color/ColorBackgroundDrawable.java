/*
 * Oval GradientDrawable used as a color swatch. It has either one solid color, which starts as
 * white, or a top-to-bottom linear gradient. It can also report a fixed intrinsic size.
 * setAppTheme adds a border in the theme's label text color, at least one pixel wide.
 */
package cc.zenbefen.widget.themed.color;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.themes.AppTheme;

class ColorBackgroundDrawable extends GradientDrawable {

    /**
     * A value of -1 means no fixed size, so the intrinsic size comes from GradientDrawable.
     */
    private final int size;

    ColorBackgroundDrawable() {
        this(-1);
    }

    ColorBackgroundDrawable(int size) {
        setShape(GradientDrawable.OVAL);
        setColor(Color.WHITE);
        this.size = size;
    }

    ColorBackgroundDrawable(int[] colors) {
        this(-1, colors);
    }

    ColorBackgroundDrawable(int size, int[] colors) {
        // The gradient constructor sets a top-to-bottom orientation and then applies the colors
        // again after choosing the linear type and oval shape.
        super(Orientation.TOP_BOTTOM, colors);
        setGradientType(GradientDrawable.LINEAR_GRADIENT);
        setShape(GradientDrawable.OVAL);
        setColors(colors);
        this.size = size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size == -1 ? super.getIntrinsicHeight() : size;
    }

    @Override
    public int getIntrinsicWidth() {
        return size == -1 ? super.getIntrinsicWidth() : size;
    }

    public void setAppTheme(Context context, AppTheme theme) {
        int borderSize = OSUtil.dpToPx(1f, context);
        // Guarantees at least a one-pixel border even where 1 dp rounds down to 0 pixels.
        if (borderSize < 1) {
            borderSize = 1;
        }

        setStroke(borderSize, theme.parseColor(theme.getTextStyle(theme.widgetSettings.body.getLabelTextStyle())));
    }
}
