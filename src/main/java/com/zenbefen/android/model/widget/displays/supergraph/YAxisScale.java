/*
 * The ways a stream's Y axis range can be chosen, each mapped to a prompt resource for display.
 */
package com.zenbefen.android.model.widget.displays.supergraph;

import com.zenbefen.android.ResourceIds;

public enum YAxisScale {
    AUTO,
    MINMAX,
    HEIGHT,
    DELTA,
    UNSET;

    /**
     * UNSET falls to the default branch and shares AUTO's prompt.
     */
    public int getScaleDescription() {
        switch (this) {
            case MINMAX:
                return ResourceIds.prompt_scale_minmax;
            case HEIGHT:
                return ResourceIds.prompt_scale_height;
            case DELTA:
                return ResourceIds.prompt_scale_delta;
            case AUTO:
            default:
                return ResourceIds.prompt_scale_auto;
        }
    }
}
