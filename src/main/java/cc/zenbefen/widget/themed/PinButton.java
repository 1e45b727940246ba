/*
 * Outlined pin selector button whose text colour shows whether a pin or data stream is assigned.
 * init builds a StateListDrawable from a pressed and a normal rounded drawable and then applies
 * the current theme, which sets their strokes, the text size, font, caps and a selected/unselected
 * colour list. setPin and setDataStream set the label and the selected state, and the selected
 * state picks the colour. The click listener is kept so callers can read it back.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.View;

import cc.zenbefen.widget.BaseButton;
import cc.zenbefen.widget.StringRes;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.organization.DataStream;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.InputPinField;
import com.zenbefen.android.util.OSUtil;

public class PinButton extends BaseButton implements ThemeChangeListener {

    /**
     * Name of the last theme applied; a repeat of the same theme is skipped.
     */
    protected String themeName;

    private GradientDrawable normalDrawable;
    private GradientDrawable pressedDrawable;

    /**
     * Kept here so getOnClickListener can return it, since a View offers no public getter for its
     * listener.
     */
    private View.OnClickListener clickListener;

    public PinButton(Context context) {
        super(context);
    }

    public PinButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        StateListDrawable background = new StateListDrawable();

        normalDrawable = new GradientDrawable();
        normalDrawable.setShape(GradientDrawable.RECTANGLE);

        pressedDrawable = new GradientDrawable();
        pressedDrawable.setShape(GradientDrawable.RECTANGLE);

        // StateListDrawable uses the first matching entry, so the wildcard must come last; placed
        // first, it would hide the pressed look.
        background.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        background.addState(StateSet.WILD_CARD, normalDrawable);

        setBackground(background);

        // Runs after the drawables exist, because onThemeChanged writes into them.
        onThemeChanged(ThemesManager.getInstance().getCurrentTheme());
    }

    @Override
    public void onThemeChanged(AppTheme theme) {
        if (TextUtils.equals(themeName, theme.getName())) {
            return;
        }

        themeName = theme.getName();

        InputPinField inputPinStyle = theme.widgetSettings.inputPinField;

        // One stroke colour at two alphas, one for each state; both fills are transparent.
        int normalColor = theme.parseColor(inputPinStyle.getStrokeColor(), inputPinStyle.getStrokeAlpha());
        int pressedColor = theme.parseColor(inputPinStyle.getStrokeColor(), inputPinStyle.getStrokePressedAlpha());

        TextStyle textStyle = theme.getTextStyle(inputPinStyle.getTextStyle());
        TextStyle textSelectedStyle = theme.getTextStyle(inputPinStyle.getSelectedTextStyle());

        int textSize = textStyle.getSize();
        String textFont = textStyle.getFont(theme);
        int textColor = theme.parseColor(textStyle);
        int textSelectedColor = theme.parseColor(textSelectedStyle);

        // Selected buttons use the colour of the selected text style, and all others the normal
        // text colour.
        ColorStateList colorStateList = new ColorStateList(
                new int[][] {new int[] {android.R.attr.state_selected}, new int[] {}},
                new int[] {textSelectedColor, textColor});

        int strokeWidth = OSUtil.dpToPx(inputPinStyle.getStrokeWidth(), getContext());
        float cornerRadius = OSUtil.dpToPxFloat(inputPinStyle.getCornerRadius(), getContext());

        normalDrawable.setStroke(strokeWidth, normalColor);
        normalDrawable.setColor(Color.TRANSPARENT);
        normalDrawable.setCornerRadius(cornerRadius);

        pressedDrawable.setStroke(strokeWidth, pressedColor);
        pressedDrawable.setColor(Color.TRANSPARENT);
        pressedDrawable.setCornerRadius(cornerRadius);

        // The theme size is read as sp, so it scales with the user's font setting.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        setTextColor(colorStateList);

        Typeface textFontTypeface = ThemesManager.getInstance().getTypeface(getContext(), textFont);
        // With no typeface for the font name, the current one stays.
        if (textFontTypeface != null) {
            setTypeface(textFontTypeface);
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }

        setAllCaps(textStyle.isUppercase());
        // setAllCaps changes only how the text is drawn; the current text is also changed to upper
        // case so getText returns capitals. Text set later is only drawn in caps.
        if (textStyle.isUppercase()) {
            setText(getText().toString().toUpperCase());
        }
    }

    public View.OnClickListener getOnClickListener() {
        return clickListener;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setDataStream(DataStream dataStream) {
        // A null or empty stream shows the default label unselected; otherwise the pin label is
        // shown selected, which switches the text colour.
        if (dataStream == null || dataStream.isEmpty()) {
            setText(StringRes.pin_default);
            setSelected(false);
        } else {
            setText(dataStream.getPinLabel());
            setSelected(true);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        clickListener = l;
    }

    public void setPin(Pin pin) {
        // Pin.isNotEmptyPin decides between the pin's name shown as selected and the default label
        // shown unselected.
        if (Pin.isNotEmptyPin(pin)) {
            setText(pin.getName());
            setSelected(true);
        } else {
            setText(StringRes.pin_default);
            setSelected(false);
        }
    }

}
