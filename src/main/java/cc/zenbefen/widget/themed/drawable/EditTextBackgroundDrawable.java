/*
 * Builds a rounded-rectangle EditText background from three GradientDrawables registered as states
 * of one StateListDrawable. The pressed and focused looks share the selected stroke, and a
 * fallback look uses the normal stroke. applyTheme must run after construction to set the radius,
 * strokes and fill. It also stores the stroke widths and colors that setAsError and setAsNotError
 * later swap between.
 */
package cc.zenbefen.widget.themed.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.settings.InputField;

/**
 * Simple drawable to use as rountrect current theme aware background for EditText
 *
 */
public class EditTextBackgroundDrawable extends StateListDrawable {

    /**
     * Percentage of the height used as corner radius; -1 means the theme gives a fixed dp radius
     * instead.
     */
    private int cornerRadiusInPercent = -1;

    private int selectedStroke = 0;
    private int normalStroke = 0;

    private int errorColor = -1;
    private int selectedColor = -1;
    private int normalColor = Color.TRANSPARENT;

    private final GradientDrawable pressedDrawable;
    private final GradientDrawable focusedDrawable;
    private final GradientDrawable normalDrawable;

    public EditTextBackgroundDrawable(Context context) {
        super();

        //pressed
        pressedDrawable = new GradientDrawable();
        pressedDrawable.setShape(GradientDrawable.RECTANGLE);

        //focused
        focusedDrawable = new GradientDrawable();
        focusedDrawable.setShape(GradientDrawable.RECTANGLE);

        //normal
        normalDrawable = new GradientDrawable();
        normalDrawable.setShape(GradientDrawable.RECTANGLE);

        // StateListDrawable uses the first entry whose states match, so the wildcard entry added
        // last acts as the fallback. With the hardware keyboard hidden, pressed or focused alone
        // selects the selected look; otherwise the field must be both focused and activated.
        if (OSUtil.isHardwareKeyboardHidden(context)) {
            addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);

            addState(new int[]{android.R.attr.state_focused}, focusedDrawable);
        } else {
            addState(new int[]{android.R.attr.state_focused, android.R.attr.state_activated}, focusedDrawable);
        }

        addState(StateSet.WILD_CARD, normalDrawable);
    }

    public void applyTheme(Context context, AppTheme appTheme, InputField inputField) {
        float radius;
        cornerRadiusInPercent = inputField.getCornerRadiusInPercent();
        if (cornerRadiusInPercent != -1) {
            // The arithmetic is integer before the float conversion: height 45 px at 30 percent
            // gives 1350 / 100 = 13. Before the drawable has bounds the height is 0, so the radius
            // stays 0 until onBoundsChange recomputes it.
            radius = getBounds().height() * cornerRadiusInPercent / 100;
        } else {
            radius = OSUtil.dpToPxFloat(inputField.getCornerRadius(), context);
        }
        normalStroke = OSUtil.dpToPx(inputField.getStrokeWidth(), context);

        final int selectedColor = appTheme.parseColor(inputField.getStrokeColor(), inputField.getStrokeAlpha());
        this.normalColor = appTheme.parseColor(inputField.getStrokeColor(), inputField.getStrokeUnselectedAlpha());
        // A background color of -1 in the settings means no fill.
        final int background = inputField.getBackgroundColor() == -1 ? Color.TRANSPARENT
                : appTheme.parseColor(inputField.getBackgroundColor(), inputField.getBackgroundAlpha());
        selectedStroke = OSUtil.dpToPx(inputField.getSelectedStrokeWidth(), context);
        this.selectedColor = selectedColor;
        this.errorColor = appTheme.getCriticalColor();

        pressedDrawable.setStroke(selectedStroke, selectedColor);
        pressedDrawable.setColor(background);
        pressedDrawable.setCornerRadius(radius);

        focusedDrawable.setStroke(selectedStroke, selectedColor);
        focusedDrawable.setColor(background);
        focusedDrawable.setCornerRadius(radius);

        normalDrawable.setStroke(normalStroke, normalColor);
        normalDrawable.setColor(background);
        normalDrawable.setCornerRadius(radius);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Only a positive percentage is recomputed here, so a percentage of 0 keeps the radius set
        // in applyTheme.
        if (cornerRadiusInPercent > 0) {
            float radius = bounds.height() * cornerRadiusInPercent / 100;
            pressedDrawable.setCornerRadius(radius);
            focusedDrawable.setCornerRadius(radius);
            normalDrawable.setCornerRadius(radius);
        }
    }

    /**
     * Sets appropriate states for error case.
     */
    public void setAsError() {
        // The normal state also takes the selected stroke width, so an unfocused field shows the
        // error outline as thick as a focused one.
        pressedDrawable.setStroke(selectedStroke, errorColor);
        focusedDrawable.setStroke(selectedStroke, errorColor);
        normalDrawable.setStroke(selectedStroke, errorColor);
    }

    /**
     * Sets appropriate states for not error case.
     */
    public void setAsNotError() {
        // Restores the widths and colors stored by applyTheme; before applyTheme these are
        // zero-width strokes.
        pressedDrawable.setStroke(selectedStroke, selectedColor);
        focusedDrawable.setStroke(selectedStroke, selectedColor);
        normalDrawable.setStroke(normalStroke, normalColor);
    }

    /**
     * Sets custom color.
     */
    public void setColor(int color) {
        // Replaces the fill of all three states until the next applyTheme call resets it to the
        // theme background.
        pressedDrawable.setColor(color);
        focusedDrawable.setColor(color);
        normalDrawable.setColor(color);
    }

}
