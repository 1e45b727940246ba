package com.zenbefen.android.model.widget;

/**
 * Marker interface with no methods. Implementers supply their own theme setup.
 */
public interface ThemableWidget {
}
