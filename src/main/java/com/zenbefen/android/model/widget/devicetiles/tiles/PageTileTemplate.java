/*
 * A value-display tile with a value name and suffix, a fraction-digit count, a font size, text and
 * tile colors, and a label-visibility flag, each with an initial value. Both plain constructors
 * set the interaction to PAGE. The copy constructor carries over each field and writes colors into
 * this instance's own Color objects. isChanged reports a change when the name or suffix is set,
 * the font size is not MEDIUM or the digit count is not 2; otherwise it defers to the base class.
 */
package com.zenbefen.android.model.widget.devicetiles.tiles;

import android.text.TextUtils;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.widget.devicetiles.Interaction;
import com.zenbefen.android.model.widget.devicetiles.TileMode;
import com.zenbefen.android.model.widget.devicetiles.TileTemplate;
import com.google.gson.annotations.SerializedName;

public class PageTileTemplate extends TileTemplate {

    /**
     * Starts true; isChanged ignores it and both colors.
     */
    private boolean showTileLabel = true;

    /**
     * The initial value 2 is repeated as the default inside isChanged, so the two must change
     * together.
     */
    private int maximumFractionDigits = 2;

    private String valueName;
    private String valueSuffix;

    /**
     * Gson reads and writes the text color under the JSON key "color".
     */
    @SerializedName(value = "color")
    private Color textColor = new Color();

    private Color tileColor = new Color();

    private FontSize fontSize = FontSize.MEDIUM;

    public PageTileTemplate(int id) {
        super(id, TileMode.PAGE);
        setInteraction(Interaction.PAGE);
    }

    public PageTileTemplate() {
        super(TileMode.PAGE);
        setInteraction(Interaction.PAGE);
    }

    public PageTileTemplate(PageTileTemplate pageTileTemplate) {
        super(pageTileTemplate);
        this.valueName = pageTileTemplate.valueName;
        this.maximumFractionDigits = pageTileTemplate.maximumFractionDigits;
        this.valueSuffix = pageTileTemplate.valueSuffix;
        this.textColor.set(pageTileTemplate.textColor);
        this.tileColor.set(pageTileTemplate.tileColor);
        this.fontSize = pageTileTemplate.fontSize;
        this.showTileLabel = pageTileTemplate.showTileLabel;
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public int getMaximumFractionDigits() {
        return maximumFractionDigits;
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
        // Each condition is enough on its own. For example, a tile with no name or suffix, a
        // MEDIUM font and maximumFractionDigits 0 still returns true.
        if (!TextUtils.isEmpty(getValueName()) || !TextUtils.isEmpty(getValueSuffix())
                || getFontSize() != FontSize.MEDIUM
                || maximumFractionDigits != 2 /* default */) {
            return true;
        }
        return super.isChanged();
    }

    public boolean isShowTileLabel() {
        return showTileLabel;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public void setMaximumFractionDigits(int maximumFractionDigits) {
        this.maximumFractionDigits = maximumFractionDigits;
    }

    public void setShowTileLabel(boolean showTileLabel) {
        this.showTileLabel = showTileLabel;
    }

    public void setTextColor(int iconColor) {
        this.textColor.set(iconColor);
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
