/*
 * Shows an icon view whose text and background follow the current theme's selectable-button
 * settings. readAttributes reads the optional zenbefenColor attribute as a ThemeColor and then
 * applies the current theme at once. Later calls to onThemeChanged restyle the view unless the
 * theme's name matches the one cached in themeName. The color from the attribute feeds both the
 * background drawable and the text color used outside the selected and checked states.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;

import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.StyleableRes;
import cc.zenbefen.widget.ThemeStyler;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemeColor;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.settings.ButtonStyle;

/**
 * Icon view styled from the current theme's selectable-button settings. The optional zenbefenColor
 * attribute picks the ThemeColor used for the background and the unselected text.
 */
public class SelectableCircleButton extends IconView implements ThemeChangeListener {

    private String themeName;
    private OnClickListener onClickListener;
    private ThemeColor color;

    public SelectableCircleButton(Context context) {
        super(context);
    }

    public SelectableCircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void readAttributes(Context context, AttributeSet attrs) {
        super.readAttributes(context, attrs);

        // -1 means the attribute was not given, so color stays null and the theme's positive color
        // is used later.
        int colorIndex = -1;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.SelectableCircleButton);
            colorIndex = a.getInt(StyleableRes.SelectableCircleButton_zenbefenColor, -1);
            a.recycle();
        }

        if (colorIndex != -1) {
            // The attribute value is used as an ordinal into ThemeColor, so it must lie within 0
            // to values().length - 1.
            this.color = ThemeColor.values()[colorIndex];
        }

        AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
        onThemeChanged(theme);
    }

    @Override
    public void onThemeChanged(AppTheme theme) {
        // Skips the whole restyle when this theme was already applied; on the first call themeName
        // is null, so styling goes ahead.
        if (TextUtils.equals(themeName, theme.getName())) {
            return;
        }
        themeName = theme.getName();

        ButtonStyle.SelectableButtonStyleDetails style = theme.widgetSettings.button.selectableButton;

        ThemedTextView.applyStyle(this, theme, theme.getTextStyle(style.getNormalTextStyle()));
        // Set after applyStyle so that the fixed 12sp size replaces whatever size the text style
        // carried.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);

        Drawable drawable = ThemeStyler.createSecondaryStateDrawable(getContext(), theme, color, true);
        setBackground(drawable);

        int selectedTextColor = theme.parseColor(style.getSelectedTextStyle());

        // With no color attribute, the unselected text falls back to the theme's positive color.
        int fallbackColor = color == null ? theme.getPositiveColor() : color.colorOf(theme);

        // States are matched in order, so selected or checked text gets selectedTextColor, and
        // WILD_CARD, being last, catches every other state.
        setTextColor(new ColorStateList(
                new int[][] {
                        new int[] {android.R.attr.state_selected},
                        new int[] {android.R.attr.state_checked},
                        StateSet.WILD_CARD
                },
                new int[] { selectedTextColor, selectedTextColor, fallbackColor }
        ));
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public String getThemeName() {
        return themeName;
    }

    /**
     * Keeps its own copy of the listener because View has no public getter for it;
     * getOnClickListener returns this copy.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        this.onClickListener = onClickListener;
    }
}
