/*
 * How a graph series is drawn, either as a line or as bars.
 */
package com.zenbefen.android.model.widget.displays.supergraph;

public enum GraphType {
    LINE,
    BAR
}
