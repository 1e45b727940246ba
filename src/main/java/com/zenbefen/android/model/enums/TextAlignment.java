/*
 * Maps each text alignment to an Android horizontal Gravity and a Flexbox JustifyContent value, so
 * plain views and flex rows align the same way.
 */
package com.zenbefen.android.model.enums;

import android.view.Gravity;

import com.google.android.flexbox.JustifyContent;

public enum TextAlignment {
    LEFT(Gravity.START, JustifyContent.FLEX_START),
    MIDDLE(Gravity.CENTER_HORIZONTAL, JustifyContent.CENTER),
    RIGHT(Gravity.END, JustifyContent.FLEX_END);

    private final int gravity;
    private final int flexJustifyContent;

    TextAlignment(int gravity, int flexJustifyContent) {
        this.gravity = gravity;
        this.flexJustifyContent = flexJustifyContent;
    }

    public int getFlexJustifyContent() {
        return flexJustifyContent;
    }

    public int getGravity() {
        return getGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * ORs the horizontal and vertical bits together; MIDDLE with the default CENTER_VERTICAL gives
     * Gravity.CENTER.
     */
    public int getGravity(int verticalGravity) {
        return gravity | verticalGravity;
    }
}
