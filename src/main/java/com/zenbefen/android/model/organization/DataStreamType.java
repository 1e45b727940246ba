/*
 * Kinds of data stream; only VIRTUAL_DS, DIGITAL_DS and ANALOG_DS count as hardware types, which
 * get a pin suffix in DataStream.toString.
 */
package com.zenbefen.android.model.organization;

public enum DataStreamType {
    VIRTUAL_DS,
    DIGITAL_DS,
    ANALOG_DS,
    MQTT_DS,
    EMPTY_DS,
    RULE_DS;

    boolean isHardwareType() {
        switch (this) {
            case VIRTUAL_DS:
            case DIGITAL_DS:
            case ANALOG_DS:
                return true;
        }

        return false;
    }
}
