/*
 * Marker interface with no methods; a widget declares itself by implementing it.
 */
package com.zenbefen.android.model.widget;

public interface MultipleValueWidget {
}
