/*
 * Widgets that expose a write frequency as an int.
 */
package com.zenbefen.android.model.widget;

public interface WriteFrequencyWidget {

    int getFrequency();
}
