/*
 * Describes an icon-button group: one control data stream plus on and off states, a push-mode
 * flag, and low and high values (0 and 1 by default). createGroup turns the template into a Group
 * that carries only a copy of the button stream. The states and values stay on the template.
 */
package com.zenbefen.android.model.widget.devicetiles.groups;

import com.zenbefen.android.model.PinDataStream;
import com.zenbefen.android.model.widget.devicetiles.Group;
import com.zenbefen.android.model.widget.devicetiles.GroupMode;
import com.zenbefen.android.model.widget.devicetiles.GroupTemplate;
import com.zenbefen.android.model.widget.devicetiles.tiles.State;

/**
 * Group IconButton template.
 */
public class IconButtonGroupTemplate extends GroupTemplate {

    //-----------------------------
    // Controls
    //-----------------------------
    private PinDataStream buttonDataStream;

    private State stateOn;
    private State stateOff;

    /**
     * Defaults to false; neither constructor sets it.
     */
    private boolean pushMode;
    private float buttonLow;
    private float buttonHigh;

    /**
     * Both constructors set the same defaults; this one passes no id to GroupTemplate.
     */
    public IconButtonGroupTemplate() {
        super(GroupMode.ICON_BUTTON);
        this.buttonDataStream = new PinDataStream();
        this.stateOn = new State();
        this.stateOff = new State();

        this.buttonLow = 0;
        this.buttonHigh = 1;
    }

    public IconButtonGroupTemplate(int id) {
        super(id, GroupMode.ICON_BUTTON);
        this.buttonDataStream = new PinDataStream();
        this.stateOn = new State();
        this.stateOff = new State();

        this.buttonLow = 0;
        this.buttonHigh = 1;
    }

    @Override
    public Group createGroup(int groupId) {
        // Index 0 of the control streams is filled below, so this Group must hold at least one
        // control stream.
        Group group = new Group(0, 1);
        group.setId(groupId);
        group.setTemplateId(getId());

        PinDataStream[] controlStreams = group.getControlDataStreams();
        // The group's own stream object receives the values; buttonDataStream itself is not placed
        // in the group.
        controlStreams[0].copy(buttonDataStream);

        return group;
    }

    public PinDataStream getButtonDataStream() {
        return buttonDataStream;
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
