/*
 * A button tile that adds a label-visibility flag to the shared button settings and has no tile
 * color field of its own. getTileColor and setTileColor read and write the off State's tile color,
 * so setting it here and setting it on getStateOff() touch the same value. Turning labels on is
 * enough for isChanged to return true.
 */
package com.zenbefen.android.model.widget.devicetiles.tiles;

import com.zenbefen.android.model.widget.devicetiles.TileMode;

public class ButtonTileTemplate extends AbstractButtonTileTemplate {

    /**
     * Flag to keep labels state.
     */
    private boolean labelsVisibility = false;

    public ButtonTileTemplate(int id) {
        super(id, TileMode.BUTTON);
    }

    public ButtonTileTemplate() {
        super(TileMode.BUTTON);
    }

    public ButtonTileTemplate(ButtonTileTemplate buttonTileTemplate) {
        super(buttonTileTemplate);
        this.labelsVisibility = buttonTileTemplate.labelsVisibility;
    }

    @Override
    public int getTileColor() {
        return getStateOff().getTileColor();
    }

    @Override
    public boolean isChanged() {
        if (labelsVisibility) {
            return true;
        }
        return super.isChanged();
    }

    public boolean isLabelsVisibility() {
        return labelsVisibility;
    }

    public void setLabelsVisibility(boolean labelsVisibility) {
        this.labelsVisibility = labelsVisibility;
    }

    @Override
    public void setTileColor(int color) {
        getStateOff().setTileColor(color);
    }
}
