package com.zenbefen.android.model.widget.displays.supergraph;

import com.zenbefen.android.ResourceIds2;

public enum YAxisScale {
    AUTO,
    MINMAX,
    HEIGHT,
    DELTA,
    UNSET;

    /**
     * UNSET and AUTO both map to the auto-scale prompt.
     */
    public int getScaleDescription() {
        switch (this) {
            case MINMAX:
                return ResourceIds2.prompt_scale_minmax;
            case HEIGHT:
                return ResourceIds2.prompt_scale_height;
            case DELTA:
                return ResourceIds2.prompt_scale_delta;
            case AUTO:
            default:
                return ResourceIds2.prompt_scale_auto;
        }
    }
}
