package com.zenbefen.android.model.widget;

/**
 * Lets a caller read and set the target id without knowing the concrete widget class.
 */
public interface TargetIDWidget {

    int getTargetId();

    void setTargetId(int targetId);

}
