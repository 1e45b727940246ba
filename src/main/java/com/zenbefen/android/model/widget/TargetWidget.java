/*
 * Models a widget bound to one target, stored as an int id where -1 means no target. Subclasses
 * must supply initTargetModel, and copy passes the target on only when the source is also a
 * TargetWidget.
 */
package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.enums.WidgetType;
import com.google.gson.annotations.SerializedName;

public abstract class TargetWidget extends Widget implements TargetIDWidget {

    /**
     * Serialized under the key "deviceId". The value -1 is what isTargetNotEmpty treats as empty.
     */
    @SerializedName("deviceId")
    private int targetId = -1;

    public TargetWidget() {
    }

    public TargetWidget(WidgetType widgetType) {
        super(widgetType);
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof TargetWidget) {
            TargetWidget targetWidget = (TargetWidget) widget;
            this.targetId = targetWidget.targetId;
        }
    }

    public abstract void initTargetModel(HardwareModel hardwareModel);

    public int getTargetId() {
        return targetId;
    }

    public boolean isTargetNotEmpty() {
        return targetId != -1;
    }

    @Override
    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }
}
