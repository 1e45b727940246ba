/*
 * Names the ways a tile can be operated and maps each one to a title string resource. The two
 * arrays list the choices offered for button-like and dimmer-like tiles, with PAGE first in both.
 */
package com.zenbefen.android.model.widget.devicetiles;

import com.zenbefen.android.ResourceIds;

public enum Interaction {
    BUTTON,
    PAGE,
    STEP;

    static final Interaction[] BUTTON_INTERACTION = new Interaction[] {PAGE, BUTTON};
    static final Interaction[] DIMMER_INTERACTION = new Interaction[] {PAGE, BUTTON, STEP};

    /**
     * PAGE, the only value not matched above, gets the page title.
     */
    public int getModeTitleResId() {
        switch (this) {
            case BUTTON:
                return ResourceIds.mode_button;
            case STEP:
                return ResourceIds.mode_step;
            default:
                return ResourceIds.mode_page;
        }
    }
}
