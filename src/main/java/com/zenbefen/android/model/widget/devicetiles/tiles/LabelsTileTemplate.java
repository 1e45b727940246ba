/*
 * A tile with three labels and a switch, using four pins: indexes 0 to 2 carry the label elements
 * and index 3 carries the switch, whose values are the strings "1" and "0". Both plain
 * constructors set the interaction to PAGE and fill every label slot with a new Label, so a fresh
 * tile has no null entries. The copy constructor makes new Labels and copies the source's labels
 * into them, along with the three colors and the font size. isChanged is not overridden.
 */
package com.zenbefen.android.model.widget.devicetiles.tiles;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.widget.devicetiles.Interaction;
import com.zenbefen.android.model.widget.devicetiles.Label;
import com.zenbefen.android.model.widget.devicetiles.TileMode;
import com.zenbefen.android.model.widget.devicetiles.TileTemplate;

public class LabelsTileTemplate extends TileTemplate {

    public static final int PINS_COUNT = 4;

    public static final int LABELS_COUNT = 3;

    public static final int PIN_ELEMENT1 = 0;
    public static final int PIN_ELEMENT2 = 1;
    public static final int PIN_ELEMENT3 = 2;

    public static final int SWITCH_PIN = 3;

    public static final String SWITCH_ON  = "1";
    public static final String SWITCH_OFF = "0";

    /**
     * Sized to LABELS_COUNT here, but setLabels can store an array of any length, and getLabels
     * returns the array itself rather than a copy.
     */
    private Label[] labels = new Label[LABELS_COUNT];

    /**
     * Backs getTileColor and setTileColor; there is no separate tile color field.
     */
    private Color color       = new Color();
    private Color switchColor = new Color();
    private Color textColor   = new Color();

    private FontSize fontSize = FontSize.MEDIUM;

    public LabelsTileTemplate(int id) {
        super(id, TileMode.LABELS, PINS_COUNT);
        setInteraction(Interaction.PAGE);

        for (int i = 0; i < LABELS_COUNT; i++) {
            labels[i] = new Label();
        }
    }

    public LabelsTileTemplate() {
        super(TileMode.LABELS, PINS_COUNT);
        setInteraction(Interaction.PAGE);

        for (int i = 0; i < LABELS_COUNT; i++) {
            labels[i] = new Label();
        }
    }

    public LabelsTileTemplate(LabelsTileTemplate labelsTileTemplate) {
        super(labelsTileTemplate);

        // Copies only as many labels as both arrays hold. For example, a source given two labels
        // through setLabels leaves slot 2 of this copy null, and a source with five labels copies
        // only its first three.
        int max = Math.min(this.labels.length, labelsTileTemplate.labels.length);
        for (int i = 0; i < max; i++) {
            this.labels[i] = new Label();
            this.labels[i].copy(labelsTileTemplate.labels[i]);
        }

        this.color.set(labelsTileTemplate.color);
        this.switchColor.set(labelsTileTemplate.switchColor);
        this.textColor.set(labelsTileTemplate.textColor);
        this.fontSize = labelsTileTemplate.fontSize;
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public Label[] getLabels() {
        return labels;
    }

    public int getSwitchColor() {
        return switchColor.getInt();
    }

    public int getTextColor() {
        return textColor.getInt();
    }

    @Override
    public int getTileColor() {
        return color.getInt();
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public void setLabels(Label[] labels) {
        this.labels = labels;
    }

    public void setSwitchColor(int color) {
        this.switchColor.set(color);
    }

    public void setTextColor(int color) {
        this.textColor.set(color);
    }

    @Override
    public void setTileColor(int color) {
        this.color.set(color);
    }
}
