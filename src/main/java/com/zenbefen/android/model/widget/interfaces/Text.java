/*
 * Holds the settings of a text widget (font size, alignment and the text itself) on top of the
 * colour handling of its base class. copy first runs the base copy and then takes these three
 * fields from another Text, and initTheme chooses the colour from the theme. isChanged compares
 * each setting with its default before falling back to the base class, so callers can tell whether
 * the widget has been edited.
 */
package com.zenbefen.android.model.widget.interfaces;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorNoPinWidget;
import com.zenbefen.android.model.widget.ColorWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;

/**
 * Model object for Text widget.
 */
public class Text extends ColorNoPinWidget implements ColorWidget {

    private static final String DEFAULT_TEXT = "Zenbefen";

    private FontSize fontSize = FontSize.AUTO;
    private TextAlignment alignment = TextAlignment.LEFT;

    private String text = DEFAULT_TEXT;

    public Text() {
        super(WidgetType.TEXT);
    }

    @Override
    public void copy(Widget newWidget) {
        super.copy(newWidget);
        if (newWidget instanceof Text) {
            Text widget = (Text) newWidget;
            this.fontSize = widget.fontSize;
            this.alignment = widget.alignment;
            this.text = widget.text;
        }
    }

    public TextAlignment getAlignment() {
        return alignment;
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public String getText() {
        return text;
    }

    @Override
    public void initTheme(AppTheme theme) {
        // A light theme gets the dark colour and a dark theme the light one, so the text always
        // takes the tone opposite the theme.
        setColor(theme.isLight() ? theme.getDarkColor() : theme.getLightColor());
    }

    @Override
    public boolean isChanged(Project project) {
        // Any setting away from its default counts as a change before the base class is asked. A
        // null text also counts, since DEFAULT_TEXT.equals(null) is false.
        if (fontSize != FontSize.AUTO || alignment != TextAlignment.LEFT) {
            return true;
        }
        if (!DEFAULT_TEXT.equals(text)) {
            return true;
        }
        return super.isChanged(project);
    }

    public void setAlignment(TextAlignment alignment) {
        this.alignment = alignment;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public void setText(String text) {
        this.text = text;
    }

}
