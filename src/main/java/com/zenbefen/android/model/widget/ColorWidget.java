/*
 * Widgets with a settable colour and a flag marking it as the default.
 */
package com.zenbefen.android.model.widget;

public interface ColorWidget {

    int getColor();

    void setColor(int color);

    boolean isDefaultColor();

    void setDefaultColor(boolean defaultColor);
}
