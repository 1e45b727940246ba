/*
 * An icon button tile that adds its own tile color, text color and icon background shape to the
 * shared on and off States and button range. Unlike ButtonTileTemplate, it keeps the tile color in
 * its own field, not in the off State. isChanged counts any shape other than CIRCLE as a change;
 * neither color is compared here.
 */
package com.zenbefen.android.model.widget.devicetiles.tiles;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.widget.devicetiles.TileMode;

public class IconButtonTileTemplate extends AbstractButtonTileTemplate {

    private Color tileColor = new Color();
    private Color textColor = new Color();

    private Shape iconBgShape   = Shape.CIRCLE;

    public IconButtonTileTemplate(int id) {
        super(id, TileMode.ICON_BUTTON);
    }

    public IconButtonTileTemplate() {
        super(TileMode.ICON_BUTTON);
    }

    public IconButtonTileTemplate(IconButtonTileTemplate iconButtonTileTemplate) {
        super(iconButtonTileTemplate);
        this.tileColor.set(iconButtonTileTemplate.tileColor);
        this.textColor.set(iconButtonTileTemplate.textColor);
        this.iconBgShape = iconButtonTileTemplate.iconBgShape;
    }

    public Shape getIconBgShape() {
        return iconBgShape;
    }

    public int getTextColor() {
        return textColor.getInt();
    }

    @Override
    public int getTileColor() {
        return tileColor.getInt();
    }

    @Override
    public boolean isChanged() {
        // Compared by reference against the CIRCLE constant; a null shape stored through
        // setIconBgShape also differs from it, so it returns true.
        if (iconBgShape != Shape.CIRCLE) {
            return true;
        }
        return super.isChanged();
    }

    public void setIconBgShape(Shape iconBgShape) {
        this.iconBgShape = iconBgShape;
    }

    public void setTextColor(int color) {
        this.textColor.set(color);
    }

    @Override
    public void setTileColor(int color) {
        this.tileColor.set(color);
    }
}
