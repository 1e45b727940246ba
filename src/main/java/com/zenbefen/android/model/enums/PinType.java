/*
 * Three pin kinds, each of which can be looked up by its character.
 */
package com.zenbefen.android.model.enums;

/**
 * Kind of hardware pin; code is the character that stands for it in hardware message bodies.
 */
public enum PinType {

    DIGITAL('d'),
    ANALOG('a'),
    VIRTUAL('v');

    public final char code;

    PinType(char code) {
        this.code = code;
    }

    /**
     * Scans all constants and compares the exact char, so 'v' gives VIRTUAL while 'V' or any
     * unknown char gives null.
     */
    public static PinType getPinTypeBasedOnChar(char code) {
        for (PinType pinType : values()) {
            if (pinType.code == code) {
                return pinType;
            }
        }
        return null;
    }
}
