/*
 * Base for widgets that serve several targets at once. Subclasses supply the target ids, the pins
 * for each target, and per-target model setup and reset. One target id is kept as the current
 * selection. It is transient, so it is never serialized and starts at -1.
 */
package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.enums.WidgetType;

/**
 * A multi target widget
 */
public abstract class MultiTargetWidget extends Widget implements TargetIDWidget {

    private transient int targetId = -1;

    public MultiTargetWidget(WidgetType type) {
        super(type);
    }

    public abstract Pin[] getPins(int targetId);

    public int getTargetId() {
        return targetId;
    }

    public abstract int[] getTargets();

    /**
     * A linear scan over getTargets() that returns true on the first equal id; the scan costs one
     * pass each time it is called.
     */
    public boolean hasTarget(int targetId) {
        for (int targetId2 : getTargets()) {
            if (targetId2 == targetId) {
                return true;
            }
        }
        return false;
    }

    public abstract void initTargetModel(int targetId, HardwareModel hardModel);

    public abstract void reset(int targetId, HardwareModel hardModel);

    @Override
    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }
}
