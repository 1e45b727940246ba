/*
 * Describes a group with one switch stream and three labels, each label having its own data
 * stream. createGroup builds a Group whose single control stream copies the switch pin. Its three
 * view streams copy the label pins, take the label names and use average aggregation. Switch color
 * is kept in a Color object and exposed as an int.
 */
package com.zenbefen.android.model.widget.devicetiles.groups;

import com.zenbefen.android.model.PinDataStream;
import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.widget.devicetiles.Group;
import com.zenbefen.android.model.widget.devicetiles.GroupMode;
import com.zenbefen.android.model.widget.devicetiles.GroupTemplate;
import com.zenbefen.android.model.widget.displays.supergraph.AggregationFunction;
import com.google.gson.annotations.SerializedName;

/**
 * Group template with a switch and three labels showing aggregated values.
 */
public class SwitchWith3LabelsGroupTemplate extends GroupTemplate {

    //Control pins
    public static final int PIN_SWITCH = 0;
    //View pins
    public static final int PIN_ELEMENT1 = 0;
    /**
     * PIN_ELEMENT1 to PIN_ELEMENT3 index the view streams and PIN_SWITCH indexes the control
     * streams, matching the literal 0 and 0 to 2 used in createGroup.
     */
    public static final int PIN_ELEMENT2 = 1;
    public static final int PIN_ELEMENT3 = 2;
    public static final String SWITCH_ON = "1";
    public static final String SWITCH_OFF = "0";

    //Control
    @SerializedName("switchDataStream")
    private PinDataStream switchPin;
    private Color switchColor = new Color();

    /**
     * Fixed at three entries by both constructors; createGroup reads indices 0 to 2, and
     * getGroupLabels hands out this same array.
     */
    private GroupLabel[] groupLabels;

    public SwitchWith3LabelsGroupTemplate() {
        super(GroupMode.SWITCH_3LABELS);
        this.switchPin = new PinDataStream();
        this.groupLabels = new GroupLabel[3];

        this.groupLabels[0] = new GroupLabel();
        this.groupLabels[1] = new GroupLabel();
        this.groupLabels[2] = new GroupLabel();
    }

    public SwitchWith3LabelsGroupTemplate(int id) {
        super(id, GroupMode.SWITCH_3LABELS);
        this.switchPin = new PinDataStream();
        this.groupLabels = new GroupLabel[3];

        this.groupLabels[0] = new GroupLabel();
        this.groupLabels[1] = new GroupLabel();
        this.groupLabels[2] = new GroupLabel();
    }

    @Override
    public Group createGroup(int groupId) {
        Group group = new Group(3, 1);
        group.setId(groupId);
        group.setTemplateId(getId());

        PinDataStream[] controlStreams = group.getControlDataStreams();
        controlStreams[0].copy(switchPin);

        PinDataStream[] viewStreams = group.getViewDataStreams();
        // Whatever aggregation a GroupLabel carries is replaced with AVG, so its getAggregation
        // value has no effect on the created group.
        for (int i = 0; i < 3; i++) {
            viewStreams[i].copy(groupLabels[i].getPin());
            //overriding aggregation function
            viewStreams[i].setAggregationFunction(AggregationFunction.AVG);
            viewStreams[i].setLabel(groupLabels[i].getName());
        }

        return group;
    }

    public GroupLabel[] getGroupLabels() {
        return groupLabels;
    }

    public int getSwitchColor() {
        return switchColor.getInt();
    }

    public PinDataStream getSwitchPin() {
        return switchPin;
    }

    /**
     * Updates the existing Color instance rather than replacing it.
     */
    public void setSwitchColor(int switchColor) {
        this.switchColor.set(switchColor);
    }

}
