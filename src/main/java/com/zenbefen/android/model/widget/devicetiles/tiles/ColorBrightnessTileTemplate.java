/*
 * A three-pin color-and-brightness tile whose constants give the pin index for the color, the
 * button and the brightness, and bound brightness to 0 to 100, with 100 as the default. It stores
 * an icon, icon, tile and text colors, an icon background shape and a low/high button pair, and
 * every constructor sets the interaction to BUTTON. The copy constructor writes each color into
 * this instance's own Color object. isChanged checks only the button pair before deferring to the
 * base class.
 */
package com.zenbefen.android.model.widget.devicetiles.tiles;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.widget.devicetiles.Interaction;
import com.zenbefen.android.model.widget.devicetiles.TileMode;
import com.zenbefen.android.model.widget.devicetiles.TileTemplate;
import com.google.gson.annotations.SerializedName;

public class ColorBrightnessTileTemplate extends TileTemplate {

    public static final int BRIGHTNESS_MIN     = 0;
    public static final int BRIGHTNESS_MAX     = 100;
    public static final int DEFAULT_BRIGHTNESS = BRIGHTNESS_MAX;
    /**
     * Passed to the base constructor as the pin count; the three index constants below are
     * positions 0, 1 and 2 within those pins.
     */
    public static final int PINS_COUNT          = 3;
    public static final int COLOR_PIN_INDEX = 0;
    public static final int BUTTON_PIN_INDEX = 1;
    public static final int BRIGHTNESS_PIN_INDEX = 2;

    private String   icon;

    /**
     * Gson reads and writes this field under the JSON key "color", not under its field name, so
     * renaming the field leaves the stored format as it is.
     */
    @SerializedName(value = "color")
    private Color    iconColor = new Color();

    private float buttonLow    = 0;
    private float buttonHigh   = 1;

    private Color    tileColor = new Color();
    private Color    textColor = new Color();
    private Shape    iconBgShape   = Shape.CIRCLE;

    public ColorBrightnessTileTemplate(int id) {
        super(id, TileMode.COLOR_BRIGHTNESS, PINS_COUNT);
        setInteraction(Interaction.BUTTON);
    }

    public ColorBrightnessTileTemplate() {
        super(TileMode.COLOR_BRIGHTNESS, PINS_COUNT);
        setInteraction(Interaction.BUTTON);
    }

    public ColorBrightnessTileTemplate(ColorBrightnessTileTemplate colorBrightnessTileTemplate) {
        super(colorBrightnessTileTemplate);
        this.buttonHigh = colorBrightnessTileTemplate.buttonHigh;
        this.buttonLow = colorBrightnessTileTemplate.buttonLow;
        this.tileColor.set(colorBrightnessTileTemplate.tileColor);
        this.textColor.set(colorBrightnessTileTemplate.textColor);
        this.iconColor.set(colorBrightnessTileTemplate.iconColor);
        this.iconBgShape = colorBrightnessTileTemplate.iconBgShape;
        this.icon = colorBrightnessTileTemplate.icon;
    }

    public float getButtonHigh() {
        return buttonHigh;
    }

    public float getButtonLow() {
        return buttonLow;
    }

    public String getIcon() {
        return icon;
    }

    public Shape getIconBgShape() {
        return iconBgShape;
    }

    /**
     * Color values pass in and out as ints, and setIconColor writes through set on this same
     * object, so the field always points to the Color created here.
     */
    public int getIconColor() {
        return iconColor.getInt();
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
        // Icon, colors and shape are not compared here. For example, buttonLow 0 with buttonHigh
        // 255 returns true, while a new icon alone leaves the decision to the base class.
        if (buttonLow != 0 || buttonHigh != 1) {
            return true;
        }
        return super.isChanged();
    }

    public void setButtonHigh(float buttonHigh) {
        this.buttonHigh = buttonHigh;
    }

    public void setButtonLow(float buttonLow) {
        this.buttonLow = buttonLow;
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

    public void setTextColor(int textColor) {
        this.textColor.set(textColor);
    }

    @Override
    public void setTileColor(int color) {
        this.tileColor.set(color);
    }
}
