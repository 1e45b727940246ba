/*
 * Models one automation: identity, name, icon, trigger timing, owner, active flag, one rule and a
 * lookup map of extra data-stream info. It can be copied, created with defaults through createNew,
 * or passed through an Android Parcel, where writeToParcel and the Parcel constructor must keep
 * the same field order. Equality checks id, active flag, ignore period, name, icon and rule, while
 * hashCode uses only id; the two stay consistent because equal objects share an id.
 */
package com.zenbefen.android.model.automation;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.automation.rule.DataStreamAutomationRule;
import com.zenbefen.android.model.automation.rule.SunsetAutomationRule;
import com.zenbefen.android.model.automation.rule.TimeAutomationRule;
import com.google.gson.annotations.Expose;

import java.time.ZonedDateTime;

public class Automation implements Parcelable {

    public static final int DEFAULT_IGNORE_PERIOD = 60 * 1000;

    public static final String DEFAULT_NAME = "New Automation";

    /**
     * Shared zero-length array for callers that need an empty result.
     */
    public static Automation[] EMPTY = new Automation[0];

    private int id;
    private String name;
    private String icon;
    private ZonedDateTime lastTriggeredAt;
    private long ownerId;
    /**
     * New instances start with DEFAULT_IGNORE_PERIOD unless a parcel or a copy overwrites it.
     */
    private int ignorePeriod = DEFAULT_IGNORE_PERIOD;
    private boolean isActive;

    private BaseAutomationRule automationRule;

    /**
     * Starts as an empty map rather than null.
     */
    @Expose
    private LookupInfoArray additionalInfoDTOMap = new LookupInfoArray();

    public Automation() {
    }

    public Automation(Automation other) {
        id = other.id;
        name = other.name;
        icon = other.icon;
        lastTriggeredAt = other.lastTriggeredAt;
        ownerId = other.ownerId;
        isActive = other.isActive;
        // The three known rule types get a fresh object through their copy constructors, while any
        // other rule type is shared with the source.
        if (other.automationRule instanceof DataStreamAutomationRule) {
            automationRule = new DataStreamAutomationRule((DataStreamAutomationRule) other.automationRule);
        } else if (other.automationRule instanceof SunsetAutomationRule) {
            automationRule = new SunsetAutomationRule((SunsetAutomationRule) other.automationRule);
        } else if (other.automationRule instanceof TimeAutomationRule) {
            automationRule = new TimeAutomationRule((TimeAutomationRule) other.automationRule);
        } else {
            automationRule = other.automationRule;
        }

        // The lookup map is the same instance as in the source, so changes made to it show up in
        // both automations.
        additionalInfoDTOMap = other.additionalInfoDTOMap;
        ignorePeriod = other.ignorePeriod;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other misreads every field that follows.
     */
    protected Automation(Parcel in) {
        id = in.readInt();
        name = in.readString();
        icon = in.readString();
        // The timestamp travels as a Serializable, so a null value comes back as null.
        lastTriggeredAt = (ZonedDateTime) in.readSerializable();
        ownerId = in.readLong();
        ignorePeriod = in.readInt();
        // A byte of 1 means active, and any other non-zero byte would also read as true.
        isActive = in.readByte() != 0;
        automationRule = (BaseAutomationRule) in.readParcelable(BaseAutomationRule.class.getClassLoader());
        additionalInfoDTOMap = (LookupInfoArray) in.readParcelable(LookupInfoArray.class.getClassLoader());
    }

    /**
     * Produces an active automation with the default name and the given icon; the id stays 0 and
     * the rule stays null until set.
     */
    public static Automation createNew(String icon) {
        Automation automation = new Automation();
        automation.setName(DEFAULT_NAME);
        automation.setIcon(icon);
        automation.setActive(true);
        return automation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Automation that = (Automation) o;

        if (id != that.id) return false;
        if (isActive != that.isActive) return false;
        if (ignorePeriod != that.ignorePeriod) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (icon != null ? !icon.equals(that.icon) : that.icon != null) return false;
        // Owner, last trigger time and the lookup map do not affect equality.
        return automationRule != null ? automationRule.equals(that.automationRule) : that.automationRule == null;
    }

    public LookupInfoArray getAdditionalInfoDTOMap() {
        return additionalInfoDTOMap;
    }

    public String getAsText() {
        return "";
    }

    public BaseAutomationRule getAutomationRule() {
        return automationRule;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public int getIgnorePeriod() {
        return ignorePeriod;
    }

    public ZonedDateTime getLastTriggeredAt() {
        return lastTriggeredAt;
    }

    public String getName() {
        return name;
    }

    public long getOwnerId() {
        return ownerId;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setAutomationRule(BaseAutomationRule automationRule) {
        this.automationRule = automationRule;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIgnorePeriod(int ignorePeriod) {
        this.ignorePeriod = ignorePeriod;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Field order here must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeSerializable(lastTriggeredAt);
        dest.writeLong(ownerId);
        dest.writeInt(ignorePeriod);
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeParcelable(automationRule, flags);
        dest.writeParcelable(additionalInfoDTOMap, flags);
    }

    /**
     * Rebuilds automations through the Parcel constructor.
     */
    public static final Creator<Automation> CREATOR = new Creator<Automation>() {
        @Override
        public Automation createFromParcel(Parcel in) {
            return new Automation(in);
        }

        @Override
        public Automation[] newArray(int size) {
            return new Automation[size];
        }
    };

}
