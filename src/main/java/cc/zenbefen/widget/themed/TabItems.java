/*
 * Adds no behaviour to ThemedTabLayout. Only its distinct type sets it apart, so renaming or
 * moving it affects any type checks made against it.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tabs strip of a tabs widget drawn inside the dashboard grid; the grid finds it by type to
 * route taps and restyle its background.
 */
public class TabItems extends ThemedTabLayout {

    public TabItems(Context context) {
        super(context);
    }

    public TabItems(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
