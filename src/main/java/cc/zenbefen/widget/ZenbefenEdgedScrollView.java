/*
 * Plain scroll view that reports the current theme's primary color as its solid color, used by
 * Android for fading edges.
 */
package cc.zenbefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.zenbefen.android.themes.ThemesManager;

public class ZenbefenEdgedScrollView extends ScrollView {

    public ZenbefenEdgedScrollView(Context context) {
        super(context);
    }

    public ZenbefenEdgedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getSolidColor() {
        // Read from ThemesManager on each call rather than cached.
        return ThemesManager.getInstance().getCurrentTheme().getPrimaryColor();
    }

}
