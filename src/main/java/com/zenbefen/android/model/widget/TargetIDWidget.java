package com.zenbefen.android.model.widget;

/**
 * Lets a caller set the target id without knowing the concrete widget class.
 */
public interface TargetIDWidget {

    void setTargetId(int targetId);

}
