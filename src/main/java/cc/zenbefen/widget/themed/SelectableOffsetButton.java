/*
 * Draws a selectable button as an icon view with two backgrounds, both colored from the theme's
 * selectable-button settings: a filled rounded rectangle while selected and a stroked one
 * otherwise. readAttributes builds the two GradientDrawables once, installs them in a
 * StateListDrawable and then applies the current theme. onThemeChanged recolors those same
 * drawable fields in place, so it relies on readAttributes having created them first. It does
 * nothing when the theme name equals the cached themeName.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.StateSet;

import cc.zenbefen.widget.IconView;

import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.ButtonStyle;

public class SelectableOffsetButton extends IconView implements ThemeChangeListener {

    /**
     * Name of the last theme applied; onThemeChanged compares against it to skip repeat work.
     */
    protected String themeName;
    private GradientDrawable selectedDrawable;
    private GradientDrawable strokeDrawable;
    private OnClickListener onClickListener;

    public SelectableOffsetButton(Context context) {
        super(context);
    }

    public SelectableOffsetButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void readAttributes(Context context, AttributeSet attrs) {
        super.readAttributes(context, attrs);

        StateListDrawable drawable = new StateListDrawable();

        selectedDrawable = new GradientDrawable();
        selectedDrawable.setShape(GradientDrawable.RECTANGLE);

        strokeDrawable = new GradientDrawable();
        strokeDrawable.setShape(GradientDrawable.RECTANGLE);

        // The selected entry must be added before WILD_CARD, because StateListDrawable uses the
        // first matching entry and WILD_CARD matches every state.
        drawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        drawable.addState(StateSet.WILD_CARD, strokeDrawable);

        setBackground(drawable);

        AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
        onThemeChanged(theme);
    }

    @Override
    public void onThemeChanged(AppTheme theme) {
        if (TextUtils.equals(themeName, theme.getName())) {
            return;
        }
        themeName = theme.getName();

        ButtonStyle.SelectableButtonStyleDetails details = theme.widgetSettings.button.selectableButton;

        TextStyle normalTextStyle = theme.getTextStyle(details.getNormalTextStyle());
        TextStyle selectedTextStyle = theme.getTextStyle(details.getSelectedTextStyle());

        int background = theme.parseColor(details.getBackgroundColor());
        // A value of -1 from the settings means no unselected fill, so 0 (fully transparent) is
        // used instead of parsing a color.
        int unselectedBackground = details.getUnselectedBackgroundColor() == -1 ? 0 : theme.parseColor(details.getUnselectedBackgroundColor(), details.getUnselectedBackgroundAlpha());
        int strokeColor = theme.parseColor(details.getStrokeColor(), details.getStrokeAlpha());
        // Width and radius come from the settings in dp and are converted to pixels for the
        // drawables.
        int strokeWidth = OSUtil.dpToPx(details.getStrokeWidth(), getContext());
        float cornerRadius = OSUtil.dpToPxFloat(details.getCornerRadius(), getContext());

        selectedDrawable.setColor(background);
        selectedDrawable.setCornerRadius(cornerRadius);

        // Only the unselected drawable gets a stroke; the selected one is a plain fill with the
        // same corner radius.
        strokeDrawable.setStroke(strokeWidth, strokeColor);
        strokeDrawable.setColor(unselectedBackground);
        strokeDrawable.setCornerRadius(cornerRadius);

        // applyStyle applies the normal text style first; the color state list below then sets the
        // text color for each selection state.
        ThemedTextView.applyStyle(this, theme, normalTextStyle);

        int selectedTextColor = theme.parseColor(selectedTextStyle);
        int normalTextColor = theme.parseColor(normalTextStyle);

        // The selected state maps to the selected style's color, and any other state maps to the
        // normal style's color.
        setTextColor(new ColorStateList(
                new int[][] {
                        new int[] {android.R.attr.state_selected},
                        StateSet.WILD_CARD
                },
                new int[] { selectedTextColor, normalTextColor }
        ));
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public String getThemeName() {
        return themeName;
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        this.onClickListener = onClickListener;
    }

}
