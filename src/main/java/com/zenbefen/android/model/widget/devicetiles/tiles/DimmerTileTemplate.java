/*
 * A dimmer tile that adds a value name and suffix, text, tile and level colors, and a
 * label-visibility flag to the shared dimmer range settings. It uses the dimmer base constructors
 * with TileMode.DIMMER, so its interaction is BUTTON. The copy constructor carries over each added
 * field and writes colors into this instance's own Color objects. isChanged treats a non-empty
 * name or suffix as a change and otherwise falls back to the dimmer range check.
 */
package com.zenbefen.android.model.widget.devicetiles.tiles;

import android.text.TextUtils;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.widget.devicetiles.TileMode;
import com.google.gson.annotations.SerializedName;

public class DimmerTileTemplate extends AbstractDimmerTileTemplate {

    /**
     * Starts true; isChanged does not look at it or at any of the colors.
     */
    private boolean showTileLabel = true;

    private String valueName;
    private String valueSuffix;

    /**
     * Gson reads and writes the text color under the JSON key "color".
     */
    @SerializedName(value = "color")
    private Color textColor  = new Color();
    private Color tileColor  = new Color();
    private Color levelColor = new Color();

    public DimmerTileTemplate(int id) {
        super(id, TileMode.DIMMER);
    }

    public DimmerTileTemplate() {
        super(TileMode.DIMMER);
    }

    public DimmerTileTemplate(DimmerTileTemplate dimmerTileTemplate) {
        super(dimmerTileTemplate);
        this.valueName = dimmerTileTemplate.valueName;
        this.valueSuffix = dimmerTileTemplate.valueSuffix;
        this.textColor.set(dimmerTileTemplate.textColor);
        this.tileColor.set(dimmerTileTemplate.tileColor);
        this.levelColor.set(dimmerTileTemplate.levelColor);
        this.showTileLabel = dimmerTileTemplate.showTileLabel;
    }

    public int getLevelColor() {
        return levelColor.getInt();
    }

    public int getTextColor() {
        return textColor.getInt();
    }

    @Override
    public int getTileColor() {
        return tileColor.getInt();
    }

    public String getValueName() {
        return valueName;
    }

    public String getValueSuffix() {
        return valueSuffix;
    }

    @Override
    public boolean isChanged() {
        // The strings are read through the getters, so a subclass that overrides them changes what
        // counts as a change here. Null and zero-length strings both count as unset.
        if (!TextUtils.isEmpty(getValueName()) || !TextUtils.isEmpty(getValueSuffix())) {
            return true;
        }
        return super.isChanged();
    }

    public boolean isShowTileLabel() {
        return showTileLabel;
    }

    public void setLevelColor(int color) {
        this.levelColor.set(color);
    }

    public void setShowTileLabel(boolean showTileLabel) {
        this.showTileLabel = showTileLabel;
    }

    public void setTextColor(int color) {
        this.textColor.set(color);
    }

    @Override
    public void setTileColor(int color) {
        this.tileColor.set(color);
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

    public void setValueSuffix(String valueSuffix) {
        this.valueSuffix = valueSuffix;
    }

}
