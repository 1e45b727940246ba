/*
 * Lists the kinds of automation condition and maps each one to its rule class, a new rule with
 * defaults, and its title, subtitle and icon resources. Each mapping method uses a switch whose
 * default branch handles DS, so any constant not named explicitly gets the data-stream rule and
 * resources.
 */
package com.zenbefen.android.model.automation;

import android.content.Context;
import android.location.Location;

import com.zenbefen.android.ResourceIds;
import com.zenbefen.android.model.automation.rule.DataStreamAutomationRule;
import com.zenbefen.android.model.automation.rule.SunsetAutomationRule;
import com.zenbefen.android.model.automation.rule.TimeAutomationRule;
import com.zenbefen.android.model.automation.trigger.SunTimeTrigger;
import com.zenbefen.android.util.LocationUtil;
import com.zenbefen.android.util.RepeatFormatter;

public enum RuleType {

    SUNSET,
    TIME,
    DS;

    /**
     * Matches on the constant's name, case-sensitively, and falls back to TIME for anything
     * unmatched, including null. For example "SUNSET" gives SUNSET, while "sunset" or "foo" gives
     * TIME.
     */
    public static RuleType find(String findType) {
        RuleType[] types = values();
        for (RuleType ruleType : types) {
            if (ruleType.toString().equals(findType)) {
                return ruleType;
            }
        }
        return TIME;
    }

    /**
     * Builds an empty rule of this type with defaults: time-based rules get every weekday, and
     * sun-time rules also get the device's last known position.
     */
    public BaseAutomationRule createRule(Context context) {
        BaseAutomationRule rule;
        switch (this) {
            case SUNSET: {
                rule = new SunsetAutomationRule();
                SunTimeTrigger trigger = ((SunsetAutomationRule) rule).getTrigger();
                trigger.setDays(RepeatFormatter.weekDays); //by default any day of week

                // When no location is known, latitude and longitude stay at whatever the trigger
                // already holds; coordinates are narrowed from double to float.
                Location location = LocationUtil.getLastKnownLocation(context);
                if (location != null) {
                    trigger.setLatitude((float) location.getLatitude());
                    trigger.setLongitude((float) location.getLongitude());
                }
                break;
            }
            case TIME: {
                rule = new TimeAutomationRule();
                ((TimeAutomationRule) rule).getTrigger().setDays(RepeatFormatter.weekDays); //by default any day of week
                break;
            }
            default: {
                // Reached only by DS, since SUNSET and TIME are handled above; the data-stream
                // rule gets no extra defaults here.
                rule = new DataStreamAutomationRule();
                break;
            }
        }
        return rule;
    }

    public int getDescription() {
        switch (this) {
            case SUNSET:
                return ResourceIds.condition_suntime_subtitle;

            case TIME:
                return ResourceIds.condition_timeofday_subtitle;

            default:
                return ResourceIds.condition_datastream_subtitle;
        }
    }


    public int getIcon() {
        switch (this) {
            case SUNSET:
                return ResourceIds.icon_sun;

            case TIME:
                return ResourceIds.icon_watch;

            default:
                return ResourceIds.icon_cord;
        }
    }

    /**
     * Gives the concrete class matching the instance that createRule would build for the same
     * constant.
     */
    public Class<? extends BaseAutomationRule> getRuleClass() {
        switch (this) {
            case SUNSET:
                return SunsetAutomationRule.class;

            case TIME:
                return TimeAutomationRule.class;

            default:
                return DataStreamAutomationRule.class;
        }
    }

    public int getTitle() {
        switch (this) {
            case SUNSET:
                return ResourceIds.condition_suntime_title;

            case TIME:
                return ResourceIds.condition_timeofday_title;

            default:
                return ResourceIds.condition_datastream_title;
        }
    }

}
