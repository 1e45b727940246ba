/*
 * Nested scroll view that reports the current theme's primary color as its solid color, which
 * Android uses when drawing fading edges.
 */
package cc.zenbefen.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import com.zenbefen.android.themes.ThemesManager;

public class ZenbefenEdgedNestedScrollView extends NestedScrollView {

    public ZenbefenEdgedNestedScrollView(Context context) {
        super(context);
    }

    public ZenbefenEdgedNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getSolidColor() {
        // Looked up on every call, so the edges follow a theme change without any extra wiring.
        return ThemesManager.getInstance().getCurrentTheme().getPrimaryColor();
    }

}
