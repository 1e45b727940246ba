/*
 * A coloured one-pin text input widget holding a hint, a limit and a font size. The hint starts
 * null, the limit at 15 and the size at MEDIUM, and the class itself offers only getters.
 */
package com.zenbefen.android.model.widget.interfaces;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;

public class TextInput extends ColorOnePinWidget {

    private String hint;
    private int limit = 15;
    private FontSize fontSize = FontSize.MEDIUM;

    public TextInput() {
        super(WidgetType.TEXT_INPUT);
    }

    public String getHint() {
        return hint;
    }

    public int getLimit() {
        return limit;
    }

    public FontSize getFontSize() {
        return fontSize;
    }

}
