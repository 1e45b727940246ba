/*
 * Maps a stored icon name to the code used for a font glyph.
 */
package com.zenbefen.android.icons;

import android.text.TextUtils;

public final class IconCodes {

    public static String decode(String iconName) {
        String iconCode;
        if (TextUtils.isEmpty(iconName)) {
            iconCode = "";
        } else if (iconName.startsWith("e")) {
            iconCode = String.valueOf((char) Long.parseLong(iconName, 16));
        } else {
            iconCode = iconName;
        }
        return iconCode;
    }

}
