/*
 * Segmented text switch used as an auto-size text cell: each button gets an equal share of the
 * width and the full height, and its text size comes from setTextSizeMax scaled by the small font
 * factor. A stored textSize of zero or less means no size has been set, so buttons keep their own
 * size. layoutButton sizes each button as it is laid out, while updateTextSize re-sizes the
 * buttons already present after a size or theme change.
 */
package cc.zenbefen.dashboard.views.segmented;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import cc.zenbefen.dashboard.AutoSizeGridLayout;
import cc.zenbefen.widget.themed.SegmentedTextSwitch;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.themes.AppTheme;

public class SegmentedControlView extends SegmentedTextSwitch implements AutoSizeGridLayout.AutoSizeText {

    /**
     * Font read from the theme's selectable-button normal text style; null until onThemeChanged
     * first runs.
     */
    private String themeFont;

    private float textSize = 0;

    public SegmentedControlView(Context context) {
        super(context);
    }

    public SegmentedControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every child is cast to AppCompatButton, so the switch must hold only such buttons. With
     * textSize 20 the buttons get 20 × the small factor, in sp.
     */
    private void updateTextSize() {
        if (Float.compare(textSize, 0) <= 0) return;

        float fontScaleFactor = FontSize.SMALL.getFactor();
        float size = textSize * fontScaleFactor;

        for (int i = 0; i < getChildCount(); i++) {
            ((AppCompatButton) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    @Override
    protected void layoutButton(AppCompatButton button, int i, LinearLayout.LayoutParams params) {
        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        params.width = 0;
        params.weight = 1;
        button.setSingleLine();

        // Layout settings above always apply; the text size waits until setTextSizeMax has given a
        // positive value.
        if (Float.compare(textSize, 0) <= 0) return;

        float fontScaleFactor = FontSize.SMALL.getFactor();
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize * fontScaleFactor);
    }

    @Override
    public void onThemeChanged(AppTheme theme) {
        super.onThemeChanged(theme);
        themeFont = theme.getTextStyle(theme.widgetSettings.button.selectableButton.getNormalTextStyle()).getFont(theme);

        updateTextSize();
    }

    @Override
    public String getThemeFont() {
        return themeFont;
    }

    @Override
    public void setTextSizeMax(float textSize) {
        // An unchanged size returns early, so not every call re-sizes all the buttons.
        if (Float.compare(textSize, this.textSize) == 0) return;

        this.textSize = textSize;
        updateTextSize();
    }

}
