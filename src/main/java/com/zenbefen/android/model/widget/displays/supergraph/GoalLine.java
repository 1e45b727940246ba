/*
 * Kinds of goal line on a graph, with GOAL as the only one.
 */
package com.zenbefen.android.model.widget.displays.supergraph;

public enum GoalLine {
    GOAL
}
