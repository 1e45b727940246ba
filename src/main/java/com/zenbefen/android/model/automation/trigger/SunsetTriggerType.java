/*
 * Each sun-relative trigger kind encodes three facts: which sun event, a sign for before or after,
 * and a unit of 1 or 60 minutes. The predicates read these facts back.
 */
package com.zenbefen.android.model.automation.trigger;

public enum SunsetTriggerType {

    /**
     * The AT_ kinds have direction 0 and unit 0, so isBefore, isAfter, isMinutes and isHours all
     * return false for them.
     */
    AT_SUNRISE(true, 0, 0),
    AT_SUNSET(false, 0, 0),
    MINUTES_BEFORE_SUNRISE(true, -1, 1),
    MINUTES_AFTER_SUNRISE(true, 1, 1),
    HOURS_BEFORE_SUNRISE(true, -1, 60),
    HOURS_AFTER_SUNRISE(true, 1, 60),
    MINUTES_BEFORE_SUNSET(false, -1, 1),
    MINUTES_AFTER_SUNSET(false, 1, 1),
    HOURS_BEFORE_SUNSET(false, -1, 60),
    HOURS_AFTER_SUNSET(false, 1, 60);

    private final boolean sunrise;
    private final int direction;
    private final int unitMinutes;

    SunsetTriggerType(boolean sunrise, int direction, int unitMinutes) {
        this.sunrise = sunrise;
        this.direction = direction;
        this.unitMinutes = unitMinutes;
    }

    public boolean isSunrise() {
        return sunrise;
    }

    public boolean isBefore() {
        return direction < 0;
    }

    public boolean isAfter() {
        return direction > 0;
    }

    public boolean isMinutes() {
        return unitMinutes == 1;
    }

    public boolean isHours() {
        return unitMinutes == 60;
    }
}
