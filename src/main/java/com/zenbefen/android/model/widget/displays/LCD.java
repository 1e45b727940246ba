/*
 * Models a 16x2 character LCD widget that works in two modes. In simple mode the widget is split
 * and keeps two line format strings; in advanced mode values on tab 0 are commands that draw into
 * a 32-character buffer, read back through getText. onValueReceived routes those values to
 * updateOnAdvancedModeValue, which either clears the buffer or hands a position and text to
 * putText. initTheme picks light or dark text to contrast with the widget colour.
 */
package com.zenbefen.android.model.widget.displays;

import android.text.TextUtils;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.ColorMultiPinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.util.ParseUtils;

/**
 * LCD Widget class.
 *
 */
public class LCD extends ColorMultiPinWidget {

    public static final int WIDTH = 16;
    public static final int HEIGHT = 2;
    public static final int SIZE = WIDTH * HEIGHT;

    public static final String CLEAR = "clr";
    public static final String PRINT = "p";

    private boolean textLight;
    private String textFormatLine1;
    private String textFormatLine2;

    private boolean advancedMode = false;
    /**
     * Row-major buffer where row y starts at y * WIDTH; it holds NUL characters until the first
     * clear fills it with spaces.
     */
    private char[] symbols = new char[SIZE];

    public LCD() {
        super(WidgetType.LCD, 2);
    }

    private void clearSymbols() {
        for (int i = 0; i < SIZE; i++) {
            symbols[i] = ' ';
        }
    }

    private void putText(int x, int y, String text) {
        // Example: x 3, y 1 gives start 19, so "Hello" fills cells 19 to 23; at x 14, y 1 the
        // start is 30, only two cells remain and just "He" is written. A start beyond the buffer
        // is ignored.
        int start = (y * WIDTH + x);
        if (start < -text.length() || start > SIZE) {
            return;
        }

        String visibleText = text;
        // A negative start drops the leading characters that would fall before cell 0.
        if (start < 0) {
            visibleText = text.substring(Math.abs(start));
            start = 0;
        }

        int pos = SIZE - start;
        visibleText.getChars(0, Math.min(text.length(), pos), symbols, start);
    }

    @Override
    public void copy(Widget w) {
        super.copy(w);

        // The symbol buffer is not copied; the target keeps its own contents.
        if (w instanceof LCD) {
            LCD lcd = (LCD) w;
            this.advancedMode = lcd.advancedMode;
            this.textFormatLine1 = lcd.textFormatLine1;
            this.textFormatLine2 = lcd.textFormatLine2;
            this.textLight = lcd.textLight;
        }
    }

    public String getText() {
        return new String(symbols);
    }

    public String getTextFormatLine1() {
        return textFormatLine1;
    }

    public String getTextFormatLine2() {
        return textFormatLine2;
    }

    @Override
    public void initTheme(AppTheme appTheme) {
        super.initTheme(appTheme);

        // Text is dark when the widget colour equals a light theme's light colour and light when
        // it equals a dark theme's dark colour; any other colour gets the opposite, so a custom
        // colour on a light theme gets light text.
        if (appTheme.isLight()) {
            if (getColor() == appTheme.getLightColor()) {
                setTextLight(false);
            } else {
                setTextLight(true);
            }
        } else {
            if (getColor() == appTheme.getDarkColor()) {
                setTextLight(true);
            } else {
                setTextLight(false);
            }
        }
    }

    public boolean isAdvancedMode() {
        return advancedMode;
    }

    @Override
    public boolean isChanged(Project project) {
        // Advanced mode on its own always counts as a change.
        if (isAdvancedMode()) {
            return true;
        }
        return !TextUtils.isEmpty(getTextFormatLine1()) ||
                !TextUtils.isEmpty(getTextFormatLine2()) ||
                super.isChanged(project);
    }

    @Override
    public boolean isSplit() {
        return !advancedMode;
    }

    public boolean isTextLight() {
        return textLight;
    }

    @Override
    protected void onValueReceived(int tabId, String value) {
        super.onValueReceived(tabId, value);
        if (advancedMode && tabId == 0) {
            updateOnAdvancedModeValue(value);
        }
    }

    // Expects either "clr" or "p <x> <y> <text>"
    private void updateOnAdvancedModeValue(String value) {
        // A null value clears the buffer the same way "clr" does.
        if (value == null || CLEAR.equals(value)) {
            clearSymbols();
            return;
        }

        String[] tokens = HardwareMessage.split(value);
        // Fewer than four parts cannot hold the op, x, y and text, so the value is ignored.
        if (tokens.length < 4) {
            return;
        }

        int i = 0;
        String op = tokens[i++];
        // Both coordinates must be digits only, which rules out negative positions; only the
        // fourth part becomes the text and any later parts are ignored.
        if (PRINT.equals(op) && TextUtils.isDigitsOnly(tokens[i]) &&
                TextUtils.isDigitsOnly(tokens[i + 1])) {
            int x = ParseUtils.parseIntOrDefault(tokens[i++], 0);
            int y = ParseUtils.parseIntOrDefault(tokens[i++], 0);
            String text = tokens[i++];
            putText(x, y, text);
        }
    }

    public void setAdvancedMode(boolean advancedMode) {
        this.advancedMode = advancedMode;
    }

    public void setTextFormatLine1(String textFormatLine1) {
        this.textFormatLine1 = textFormatLine1;
    }

    public void setTextFormatLine2(String textFormatLine2) {
        this.textFormatLine2 = textFormatLine2;
    }

    public void setTextLight(boolean textLight) {
        this.textLight = textLight;
    }

}
