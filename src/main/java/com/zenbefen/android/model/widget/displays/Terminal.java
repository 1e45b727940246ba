/*
 * Keeps a bounded in-memory list of text lines for a terminal widget, along with four display
 * flags. Incoming pin values are split on NUL characters, and each piece goes through
 * setValue(String). There the literal "clr" empties the buffer, and any other text is appended by
 * addLine. copy and isChanged deal only with the flags, and isChanged reports a change whenever a
 * flag other than textLightOn differs from its default. initTheme sets textLightOn by comparing
 * the widget color with the theme's light or dark color.
 */
package com.zenbefen.android.model.widget.displays;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.MultipleValueWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;

import java.util.LinkedList;
import java.util.List;

public final class Terminal extends ColorOnePinWidget implements MultipleValueWidget {

    public static final String NEW_LINE = "\n";
    private final static int LINES_LIMIT = 500;
    /**
     * A trim drops a tenth of the limit (50 lines) in one go, so a full buffer is not trimmed on
     * every single append.
     */
    private final static int LINES_REMOVE = LINES_LIMIT / 10;

    private boolean autoScrollOn = true;
    private boolean textLightOn;
    private boolean terminalInputOn = true;
    private boolean attachNewLine = false;

    /**
     * Declared transient, so received lines are not stored with the widget's serialized settings.
     */
    private transient LinkedList<String> lines = new LinkedList<>();

    public Terminal() {
        super(WidgetType.TERMINAL);
    }

    public void addLine(String line) {
        lines.add(line);

        // Trimming starts only once the size exceeds the limit: the 501st line makes 501 entries,
        // the 50 oldest are removed, and 451 remain.
        if (lines.size() > LINES_LIMIT) {
            for (int i = 0; i < LINES_REMOVE; i++) {
                lines.removeFirst();
            }
        }
    }

    @Override
    public void clear() {
        // Resets the base widget state and also drops every buffered line.
        super.clear();
        lines.clear();
    }

    @Override
    public void copy(Widget w) {
        super.copy(w);
        // Only the flags are copied, and only from another Terminal; the target keeps its own
        // lines.
        if (w instanceof Terminal) {
            Terminal terminal = (Terminal) w;
            this.autoScrollOn = terminal.autoScrollOn;
            this.terminalInputOn = terminal.terminalInputOn;
            this.textLightOn = terminal.textLightOn;
            this.attachNewLine = terminal.attachNewLine;
        }
    }

    public List<String> getLines() {
        // Returns a snapshot, so the caller's list is unaffected by later appends or trims and
        // cannot change the buffer.
        return new LinkedList<>(lines);
    }

    @Override
    public void initTheme(AppTheme appTheme) {
        super.initTheme(appTheme);

        // In a light theme the text is light unless the color equals the theme's light color. In a
        // dark theme it is light only when the color equals the theme's dark color.
        if (appTheme.isLight()) {
            if (getColor() == appTheme.getLightColor()) {
                setTextLightOn(false);
            } else {
                setTextLightOn(true);
            }
        } else {
            if (getColor() == appTheme.getDarkColor()) {
                setTextLightOn(true);
            } else {
                setTextLightOn(false);
            }
        }
    }

    public boolean isAttachNewLine() {
        return attachNewLine;
    }

    public boolean isAutoScrollOn() {
        return autoScrollOn;
    }

    @Override
    public boolean isChanged(Project project) {
        // The defaults are autoScrollOn true, terminalInputOn true and attachNewLine false, and
        // any deviation counts as changed. textLightOn is not checked because initTheme derives
        // it.
        if (!autoScrollOn || !terminalInputOn || attachNewLine) {
            return true;
        }
        return super.isChanged(project);
    }

    public boolean isTerminalInputOn() {
        return terminalInputOn;
    }

    public boolean isTextLightOn() {
        return textLightOn;
    }

    public void setAttachNewLine(boolean attachNewLine) {
        this.attachNewLine = attachNewLine;
    }

    public void setAutoScrollOn(boolean autoScrollOn) {
        this.autoScrollOn = autoScrollOn;
    }

    public void setTerminalInputOn(boolean terminalInputOn) {
        this.terminalInputOn = terminalInputOn;
    }

    public void setTextLightOn(boolean textLightOn) {
        this.textLightOn = textLightOn;
    }

    @Override
    public void setValue(int pin, PinType pinType, int value, String strValue, boolean forced) {
        if (strValue != null) {
            // The local array shadows the field. Pin, type, value and forced are ignored. A null
            // string adds nothing, and "a\0clr\0b" adds a, clears everything, then adds b.
            String[] lines = strValue.split("\0");
            for (String line : lines) {
                setValue(line);
            }
        }
    }

    @Override
    public void setValue(String value) {
        if (value != null) {
            if ("clr".equals(value)) {
                clear();
            } else {
                addLine(value);
            }
        }
    }

    public void setValues(String... values) {
        // Clearing first makes the result hold only these values, and a "clr" among them also
        // discards the values before it.
        clear();
        for (String value : values) {
            if ("clr".equals(value)) {
                clear();
            } else {
                addLine(value);
            }
        }
    }
}
