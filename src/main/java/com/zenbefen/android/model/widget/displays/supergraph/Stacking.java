/*
 * Lists three stacking modes for a graph. Each mode carries the resource id of the title it is
 * shown with, read back through getTitleResId.
 */
package com.zenbefen.android.model.widget.displays.supergraph;

import com.zenbefen.android.ResourceIds;

public enum Stacking {

    NO_STACKING(ResourceIds.prompt_stacking_disabled),
    STACK(ResourceIds.prompt_stacking_enabled),
    STACK_100(ResourceIds.prompt_stacking_enabled_100);

    private final int titleResId;

    Stacking(int titleResId) {
        this.titleResId = titleResId;
    }

    public int getTitleResId() {
        return this.titleResId;
    }

}
