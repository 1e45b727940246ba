/*
 * A dimmer tile with an icon that adds separate colors for the icon, the tile, the text and the
 * level foreground and background, plus an icon background shape. Construction goes through the
 * dimmer base with TileMode.ICON_DIMMER. The copy constructor writes every added color into this
 * instance's own Color objects. There is no isChanged override, so changing only the icon, a color
 * or the shape is not reported by anything shown here.
 */
package com.zenbefen.android.model.widget.devicetiles.tiles;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.widget.devicetiles.TileMode;
import com.google.gson.annotations.SerializedName;

public class IconDimmerTileTemplate extends AbstractDimmerTileTemplate {

    private String   icon;

    /**
     * Gson maps this field to the JSON key "color", the same key DimmerTileTemplate uses for its
     * text color.
     */
    @SerializedName(value = "color")
    private Color iconColor = new Color();

    private Color tileColor = new Color();
    private Color textColor = new Color();

    /**
     * Foreground and background are read and written separately; neither value is derived from the
     * other.
     */
    private Color levelFgColor  = new Color();
    private Color levelBgColor  = new Color();

    private Shape    iconBgShape   = Shape.CIRCLE;

    public IconDimmerTileTemplate(int id) {
        super(id, TileMode.ICON_DIMMER);
    }

    public IconDimmerTileTemplate() {
        super(TileMode.ICON_DIMMER);
    }

    public IconDimmerTileTemplate(IconDimmerTileTemplate iconDimmerTileTemplate) {
        super(iconDimmerTileTemplate);
        this.levelBgColor.set(iconDimmerTileTemplate.levelBgColor);
        this.levelFgColor.set(iconDimmerTileTemplate.levelFgColor);
        this.tileColor.set(iconDimmerTileTemplate.tileColor);
        this.textColor.set(iconDimmerTileTemplate.textColor);
        this.iconColor.set(iconDimmerTileTemplate.iconColor);
        this.iconBgShape = iconDimmerTileTemplate.iconBgShape;
        this.icon = iconDimmerTileTemplate.icon;
    }

    public String getIcon() {
        return icon;
    }

    public Shape getIconBgShape() {
        return iconBgShape;
    }

    public int getIconColor() {
        return iconColor.getInt();
    }

    public int getLevelBgColor() {
        return levelBgColor.getInt();
    }

    public int getLevelFgColor() {
        return levelFgColor.getInt();
    }

    public int getTextColor() {
        return textColor.getInt();
    }

    @Override
    public int getTileColor() {
        return tileColor.getInt();
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconBgShape(Shape iconBgShape) {
        this.iconBgShape = iconBgShape;
    }

    public void setIconColor(int iconColor) {
        this.iconColor.set(iconColor);
    }

    public void setLevelBgColor(int levelBgColor) {
        this.levelBgColor.set(levelBgColor);
    }

    public void setLevelFgColor(int levelFgColor) {
        this.levelFgColor.set(levelFgColor);
    }

    public void setTextColor(int color) {
        this.textColor.set(color);
    }

    @Override
    public void setTileColor(int color) {
        this.tileColor.set(color);
    }
}
