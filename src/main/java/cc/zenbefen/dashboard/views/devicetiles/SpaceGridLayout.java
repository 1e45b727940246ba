/*
 * Device tile view that finds its Space child after inflation and tracks a column count. It calls
 * the onColumnsChanged hook only when the count actually changes.
 */
package cc.zenbefen.dashboard.views.devicetiles;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Space;

import cc.zenbefen.dashboard.ViewIds;

public class SpaceGridLayout extends BaseDeviceTile {

    private Space space;

    /**
     * -1 means no count has been set yet, so the first setColumns call with any other value
     * reaches the hook.
     */
    private int columns = -1;

    public SpaceGridLayout(Context context) {
        super(context);
    }

    public SpaceGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onColumnsChanged(int columns) {

    }

    Space getSpace() {
        return space;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // getSpace returns null until inflation has finished.
        space = (Space) findViewById(ViewIds.space);
    }

    public void setColumns(int columns) {
        if (this.columns == columns) {
            return;
        }
        this.columns = columns;
        onColumnsChanged(columns);
    }

}
