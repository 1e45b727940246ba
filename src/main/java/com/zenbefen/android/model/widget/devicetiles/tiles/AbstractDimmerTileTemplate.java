/*
 * Holds the numeric settings shared by dimmer-style tiles: a fraction-digit count, a step, a
 * minimum and a maximum, which start at 2, 1, 0 and 100. Every constructor sets the interaction to
 * BUTTON; the constructors differ only in whether an id and a pin count are passed to the base
 * class. isChanged compares each field with those initial values and otherwise defers to the base
 * class.
 */
package com.zenbefen.android.model.widget.devicetiles.tiles;

import com.zenbefen.android.model.widget.devicetiles.Interaction;
import com.zenbefen.android.model.widget.devicetiles.TileMode;
import com.zenbefen.android.model.widget.devicetiles.TileTemplate;

public abstract class AbstractDimmerTileTemplate extends TileTemplate {

    private int   maximumFractionDigits = 2;
    private float step                  = 1f;
    /**
     * Has no initialiser, so it starts at 0, which is the value isChanged checks against.
     */
    private float dimmerMin;
    private float dimmerMax             = 100;

    AbstractDimmerTileTemplate(int id, TileMode tileMode, int pinsCount) {
        super(id, tileMode, pinsCount);
        setInteraction(Interaction.BUTTON);
    }

    AbstractDimmerTileTemplate(int id, TileMode tileMode) {
        super(id, tileMode);
        setInteraction(Interaction.BUTTON);
    }

    AbstractDimmerTileTemplate(TileMode tileMode, int pinsCount) {
        super(tileMode, pinsCount);
        setInteraction(Interaction.BUTTON);
    }

    AbstractDimmerTileTemplate(TileMode tileMode) {
        super(tileMode);
        setInteraction(Interaction.BUTTON);
    }

    AbstractDimmerTileTemplate(AbstractDimmerTileTemplate abstractDimmerTileTemplate) {
        super(abstractDimmerTileTemplate);
        this.maximumFractionDigits = abstractDimmerTileTemplate.maximumFractionDigits;
        this.step = abstractDimmerTileTemplate.step;
        this.dimmerMin = abstractDimmerTileTemplate.dimmerMin;
        this.dimmerMax = abstractDimmerTileTemplate.dimmerMax;
    }

    public float getDimmerMax() {
        return dimmerMax;
    }

    public float getDimmerMin() {
        return dimmerMin;
    }

    public int getMaximumFractionDigits() {
        return maximumFractionDigits;
    }

    public float getStep() {
        return step;
    }

    @Override
    public boolean isChanged() {
        if (maximumFractionDigits != 2) {
            return true;
        }
        // Float.compare, unlike ==, tells 0.0f and -0.0f apart. For example, setDimmerMin(-0.0f)
        // makes Float.compare(-0.0f, 0) return -1, so the tile counts as changed.
        if (Float.compare(step, 1f) != 0
                || Float.compare(dimmerMin, 0) != 0
                || Float.compare(dimmerMax, 100) != 0) {
            return true;
        }
        return super.isChanged();
    }

    public void setDimmerMax(float max) {
        this.dimmerMax = max;
    }

    /**
     * Stored as given; nothing here orders the minimum against dimmerMax or checks that step is
     * positive.
     */
    public void setDimmerMin(float min) {
        this.dimmerMin = min;
    }

    public void setMaximumFractionDigits(int fractionDigits) {
        this.maximumFractionDigits = fractionDigits;
    }

    public void setStep(float step) {
        this.step = step;
    }
}
