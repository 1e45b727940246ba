/*
 * Each constant carries a fixed display suffix, for example Celsius gives °C and KilowattHour
 * gives kWh; the constants have mixed-case names, which any lookup by name must match exactly.
 */
package com.zenbefen.android.model.device.metafields;

/**
 * Unit of a measured value; the server names it by the constant's name.
 */
public enum MeasurementUnit {

    None(""),
    Celsius("°C"),
    Fahrenheit("°F"),
    Percentage("%"),
    Meter("m"),
    Kilogram("kg"),
    Liter("L"),
    Volt("V"),
    Ampere("A"),
    Watt("W"),
    KilowattHour("kWh"),
    Second("s"),
    Minute("min"),
    Hour("h");

    private final String suffix;

    MeasurementUnit(String suffix) {
        this.suffix = suffix;
    }

    public String getSuffix() {
        return suffix;
    }
}
