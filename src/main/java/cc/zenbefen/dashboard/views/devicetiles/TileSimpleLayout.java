/*
 * A device tile that reports 0 as its current font size and otherwise behaves exactly like
 * BaseDeviceTile.
 */
package cc.zenbefen.dashboard.views.devicetiles;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Simple tile layout without its own font size.
 *
 */
public class TileSimpleLayout extends BaseDeviceTile {

    //--------------------------------------------------------------------
    //
    //      CONSTRUCTORS
    //
    //--------------------------------------------------------------------
    public TileSimpleLayout(Context context) {
        super(context);
    }

    public TileSimpleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getCurrentFontSize() {
        // Every instance returns 0; any meaning of that value comes from the base class.
        return 0;
    }
}
