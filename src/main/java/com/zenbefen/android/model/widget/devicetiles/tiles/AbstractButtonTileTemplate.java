/*
 * Holds the settings shared by button-style tiles: a push-mode flag, an on State, an off State and
 * a low/high value pair. Each constructor sets the interaction to BUTTON. The copy constructor
 * takes the scalar fields directly and fills this instance's own two State objects through
 * State.copy. isChanged checks whether any of these settings differs from its initial value and
 * only then defers to the base class check.
 */
package com.zenbefen.android.model.widget.devicetiles.tiles;

import android.text.TextUtils;

import com.zenbefen.android.model.widget.devicetiles.Interaction;
import com.zenbefen.android.model.widget.devicetiles.TileMode;
import com.zenbefen.android.model.widget.devicetiles.TileTemplate;

public abstract class AbstractButtonTileTemplate extends TileTemplate {

    private boolean pushMode;

    /**
     * Each instance creates its own pair of State objects. The copy constructor fills them through
     * State.copy instead of pointing at the source's objects, so later setter calls on one tile's
     * states do not reach the other's.
     */
    private State stateOn  = new State();
    private State stateOff = new State();

    /**
     * isChanged compares against these initial values, 0 and 1. If one initialiser changes without
     * that check changing too, every fresh tile would report a change.
     */
    private float buttonLow    = 0;
    private float buttonHigh   = 1;

    AbstractButtonTileTemplate(int id, TileMode tileMode) {
        super(id, tileMode);
        setInteraction(Interaction.BUTTON);
    }

    AbstractButtonTileTemplate(TileMode tileMode) {
        super(tileMode);
        setInteraction(Interaction.BUTTON);
    }

    AbstractButtonTileTemplate(AbstractButtonTileTemplate abstractButtonTileTemplate) {
        super(abstractButtonTileTemplate);
        this.pushMode = abstractButtonTileTemplate.pushMode;
        this.stateOn.copy(abstractButtonTileTemplate.stateOn);
        this.stateOff.copy(abstractButtonTileTemplate.stateOff);
        this.buttonHigh = abstractButtonTileTemplate.buttonHigh;
        this.buttonLow = abstractButtonTileTemplate.buttonLow;
    }

    public float getButtonHigh() {
        return buttonHigh;
    }

    public float getButtonLow() {
        return buttonLow;
    }

    public State getStateOff() {
        return stateOff;
    }

    public State getStateOn() {
        return stateOn;
    }

    @Override
    public boolean isChanged() {
        // pushMode defaults to false, so turning push mode on counts as a change. Otherwise the
        // states and range are compared with their defaults.
        if (pushMode) {
            return true;
        }
        // TextUtils.isEmpty treats null and zero-length strings alike, so an unset icon name or
        // text counts as default. The range uses exact float comparison; for example, buttonLow 0
        // with buttonHigh 255 returns true here.
        if (!TextUtils.isEmpty(stateOn.getIconName())
                || !TextUtils.isEmpty(stateOn.getText())
                || !TextUtils.isEmpty(stateOff.getIconName())
                || !TextUtils.isEmpty(stateOff.getText())
                || buttonLow != 0 || buttonHigh != 1) {
            return true;
        }
        // Reached only when push mode is off and every button-specific field still holds its
        // initial value.
        return super.isChanged();
    }

    public boolean isPushMode() {
        return pushMode;
    }

    public void setButtonHigh(float buttonHigh) {
        this.buttonHigh = buttonHigh;
    }

    public void setButtonLow(float buttonLow) {
        this.buttonLow = buttonLow;
    }

    public void setPushMode(boolean pushMode) {
        this.pushMode = pushMode;
    }
}
