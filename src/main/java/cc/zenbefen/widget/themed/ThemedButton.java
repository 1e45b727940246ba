/*
 * Draws a themed button whose background, stroke, text colors and corner radius come from one
 * ButtonStyleDetails entry of the current theme, chosen by the details attribute. readAttributes
 * reads that attribute and forceOneTextColor, builds GradientDrawables for the pressed, focused
 * and normal states inside one StateListDrawable, and then applies the current theme.
 * onThemeChanged recolors those drawables in place, so they must exist before it runs, and it
 * returns early when the theme was already applied. The corner radius is either a fixed dp value
 * or a percent of the measured height, which onLayout fills in once a height is known.
 * MarginController lets callers strip and restore the button's margins together with its rounded
 * corners.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.ViewGroup;

import cc.zenbefen.widget.BaseButton;
import cc.zenbefen.widget.StyleableRes;

import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.IconFontDrawable;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.ButtonStyle;

/**
 * Class for buttons.
 */
public class ThemedButton extends BaseButton implements ThemeChangeListener {

    /**
     * The three state backgrounds; setBackgroundColors, setStrokeColors and setCornersRadiusInner
     * each update all three together.
     */
    private GradientDrawable normalDrawable;
    private GradientDrawable focusedDrawable;
    private GradientDrawable pressedDrawable;

    /**
     * Name from the details attribute that selects which theme entry styles this button; null
     * means the primary button.
     */
    private String detailsName;
    private OnClickListener onClickListener;
    protected String themeName;

    /**
     * cornerPercent of 0 or -1 means no percentage radius. It has no initializer, because the
     * super constructor already sets it through onThemeChanged. A value above 0 makes the radius that
     * percent of the measured height. cornersRadiusSet stops onLayout from overriding a radius
     * that has already been applied.
     */
    private int cornerPercent;
    private boolean cornersRadiusSet = false;
    /**
     * Radius in pixels applied by onThemeChanged; in percent mode it was computed from the height
     * measured at that moment.
     */
    private float cornerRadius;

    /**
     * When true, the text keeps one color in every state instead of switching to the
     * selected-alpha color on press or focus.
     */
    private boolean forceOneTextColor;

    public ThemedButton(Context context) {
        super(context);
    }

    public ThemedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Maps detailsName to a style entry of the theme; null and any name not listed, as well as
     * PrimaryButton, give the primary button style. A null result makes onThemeChanged leave the
     * button unstyled.
     */
    private ButtonStyle.ButtonStyleDetails getButtonDetails(AppTheme theme) {
        if (detailsName == null) {
            return theme.widgetSettings.button.primaryButton;
        }

        switch (detailsName) {
            case "SecondaryButton1":
                return theme.widgetSettings.button.secondaryButton1;
            case "SecondaryButton2":
                return theme.widgetSettings.button.secondaryButton2;
            case "SecondaryButton3":
                return theme.widgetSettings.button.secondaryButton3;
            case "CriticalButton":
                return theme.widgetSettings.button.criticalButton;
            case "NormalButton":
                return theme.widgetSettings.button.normalButton;
            case "NormalButton2":
                return theme.widgetSettings.button.normalButton2;
            case "SelectableButton":
                return theme.widgetSettings.button.selectableButton;
            case "Login.ActionButton":
                return theme.login.actionButton;
            case "Login.ResetOkButton":
                return theme.login.resetOkButton;
            case "Purchases.BuyButton":
                return theme.purchases.buyButton;
            case "EnergyTutorial.OkButton":
                return theme.energyTutorial.okButton;
            case "Twitter.Button":
                return theme.widgetSettings.twitter.getButtonStyle();
            case "Eventor.Element":
                return theme.widgetSettings.eventor.elementButton;
            case "PrimaryButton":
            default:
                return theme.widgetSettings.button.primaryButton;
        }
    }

    private void setTextColors(int selectedTextColor, int normalTextColor) {
        if (forceOneTextColor) {
            setTextColor(normalTextColor);
        } else {
            // Pressed, then focused, then the empty set, which matches any state; the first
            // matching set wins, so the empty set must come last.
            setTextColor(new ColorStateList(
                    new int[][] {
                            new int[] { android.R.attr.state_pressed },
                            new int[] { android.R.attr.state_focused },
                            new int[] { },
                    },
                    new int[] { selectedTextColor, selectedTextColor, normalTextColor }));
        }
    }

    /**
     * Clears the flag and then sets the radius again, so the flag ends up true and onLayout will
     * not recompute it. Percent mode uses integer math on the current height: 45 px at 50 percent
     * gives 45*50/100 = 22, not 22.5.
     */
    private void updateCornersRadius() {
        cornersRadiusSet = false;
        if (cornerPercent > 0) {
            final int h = getMeasuredHeight();
            setCornersRadius((h * cornerPercent / 100));
        } else {
            setCornersRadius(cornerRadius);
        }
    }

    /**
     * Marks the radius as fixed for onLayout; onThemeChanged calls setCornersRadiusInner instead,
     * so a later layout can still replace a radius computed from a zero height.
     */
    private void setCornersRadius(float radius) {
        cornersRadiusSet = true;
        setCornersRadiusInner(radius);
    }

    private void setCornersRadiusInner(float radius) {
        normalDrawable.setCornerRadius(radius);
        focusedDrawable.setCornerRadius(radius);
        pressedDrawable.setCornerRadius(radius);

        postInvalidate();
    }

    @Override
    protected void readAttributes(Context context, AttributeSet attrs) {
        super.readAttributes(context, attrs);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.ThemedButton);
            detailsName = a.getString(StyleableRes.ThemedButton_details);
            forceOneTextColor = a.getBoolean(StyleableRes.ThemedButton_forceOneTextColor, false);
            a.recycle();
        }

        // Each state drawable is kept in a field so that theme changes and the setters can recolor
        // it without rebuilding the background.
        StateListDrawable drawable = new StateListDrawable();

        pressedDrawable = new GradientDrawable();
        pressedDrawable.setShape(GradientDrawable.RECTANGLE);

        focusedDrawable = new GradientDrawable();
        focusedDrawable.setShape(GradientDrawable.RECTANGLE);

        normalDrawable = new GradientDrawable();
        normalDrawable.setShape(GradientDrawable.RECTANGLE);

        // StateListDrawable takes the first match, so pressed wins over focused, and WILD_CARD
        // must be added last.
        drawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
        drawable.addState(new int[] { android.R.attr.state_focused }, focusedDrawable);
        drawable.addState(StateSet.WILD_CARD, normalDrawable);

        setBackground(drawable);

        AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
        onThemeChanged(theme);
    }

    @Override
    public void onThemeChanged(AppTheme theme) {
        // The name is stored before any other check, so a theme with no matching details is not
        // retried on the next call with the same theme.
        if (theme.isSame(themeName)) {
            return;
        }
        themeName = theme.getName();

        ButtonStyle.ButtonStyleDetails details = getButtonDetails(theme);

        // No style entry: the button keeps whatever styling it had, and the theme name is already
        // recorded.
        if (details == null) {
            return;
        }

        ButtonStyle button = theme.widgetSettings.button;

        // -1 means no stroke; the else branch sets a zero-width transparent stroke on all three
        // drawables.
        int stroke = details.getStrokeColor();
        if (stroke != -1) {
            // Focused and pressed strokes use the same color with the shared selected alpha; the
            // normal stroke uses the color as given.
            int stroke2 = theme.parseColor(stroke, button.getSelectedAlpha());
            int stroke1 = theme.parseColor(stroke);
            int strokeWidth = details.getStrokeWidth();
            // A per-button width of -1 falls back to the button-wide width, which is then
            // converted from dp to pixels.
            strokeWidth = strokeWidth == -1 ? button.getStrokeWidth() : strokeWidth;
            setStrokeColors(OSUtil.dpToPx(strokeWidth, getContext()), stroke1, stroke2);
        } else {
            setStrokeColors(0, 0, 0);
        }

        TextStyle textStyle = theme.getTextStyle(details.getLabelTextStyle());

        ThemedTextView.applyStyle(this, theme, textStyle);

        // Both colors come from the label style's color; the selected one adds the shared selected
        // alpha and is used for pressed and focused text.
        int selectedTextColor = theme.parseColor(textStyle.getColor(), button.getSelectedAlpha());
        int normalTextColor = theme.parseColor(textStyle.getColor());

        setTextColors(selectedTextColor, normalTextColor);

        Context context = getContext();
        int cornerPercent = details.getCornerRadiusInPercent();
        int cornerRadius = details.getCornerRadius();
        // Per-button values win unless both are -1, in which case the button-wide settings decide.
        // In either branch a percent other than -1 takes priority over the dp radius. Example: 50
        // percent with a measured height of 48 px gives 24.0 px; before the first measure the
        // height is 0, so the radius is 0 until onLayout recomputes it.
        if (cornerPercent == -1 && cornerRadius == -1) {
            this.cornerPercent = button.getCornerRadiusInPercent();
            if (this.cornerPercent != -1) {
                this.cornerRadius = getMeasuredHeight() * this.cornerPercent / 100F;
            } else {
                this.cornerRadius = OSUtil.dpToPxFloat(button.getCornerRadius(), context);
            }
        } else {
            this.cornerPercent = cornerPercent;
            if (cornerPercent != -1) {
                this.cornerRadius = getMeasuredHeight() * cornerPercent / 100F;
            } else {
                this.cornerRadius = OSUtil.dpToPxFloat(cornerRadius, context);
            }
        }
        // Uses the inner setter so cornersRadiusSet keeps its value and onLayout can still redo a
        // percent radius from the real height.
        setCornersRadiusInner(this.cornerRadius);

        // A negative background color means no fill, giving transparent backgrounds in all states.
        // Focused and pressed backgrounds multiply the background alpha by the selected alpha.
        if (details.getBackgroundColor() >= 0) {
            setBackgroundColors(
                    theme.parseColor(details.getBackgroundColor(), details.getBackgroundAlpha()),
                    theme.parseColor(details.getBackgroundColor(), details.getBackgroundAlpha() * button.getSelectedAlpha())
            );
        } else {
            setBackgroundColors(0, 0);
        }
    }

    protected GradientDrawable getFocusedDrawable() {
        return focusedDrawable;
    }

    protected GradientDrawable getNormalDrawable() {
        return normalDrawable;
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    protected GradientDrawable getPressedDrawable() {
        return pressedDrawable;
    }

    public String getThemeName() {
        return themeName;
    }

    /**
     * The normal state gets the first color; the focused and pressed states share the second.
     */
    public void setBackgroundColors(int normalBackground, int focusedAndPressedBackground) {
        normalDrawable.setColor(normalBackground);
        focusedDrawable.setColor(focusedAndPressedBackground);
        pressedDrawable.setColor(focusedAndPressedBackground);

        postInvalidate();
    }

    /**
     * Builds an icon font drawable from the button's current text colors plus the given color, and
     * places it at the start side, sized to its intrinsic bounds.
     */
    public void setIconFont(String textIcon, int color) {
        IconFontDrawable.Builder builder = IconFontDrawable.builder(getContext());
        builder.setIcon(textIcon);
        builder.setColors(getTextColors());
        builder.setColor(color);
        Drawable drawable = builder.build();

        setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setStrokeColors(int width, int normalStroke, int focusedAndPressedStroke) {
        normalDrawable.setStroke(width, normalStroke);
        focusedDrawable.setStroke(width, focusedAndPressedStroke);
        pressedDrawable.setStroke(width, focusedAndPressedStroke);

        postInvalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only when the bounds changed, a percent radius is set and no radius has been fixed
        // by setCornersRadius. It then takes an integer percent of the new height, for example 40
        // px at 25 percent gives 10.
        if (changed && !cornersRadiusSet && cornerPercent > 0) {
            final int h = getMeasuredHeight();
            setCornersRadius((h * cornerPercent /100));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabled buttons are drawn at 60 percent opacity; enabled ones are fully opaque.
        setAlpha(enabled ? 1.0F : 0.6F);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        this.onClickListener = onClickListener;
    }

    /**
     * Create the controller after the layout params are set, because it records the margins
     * present at creation.
     */
    public MarginController createMarginController() {
        return new MarginController(this);
    }

    /**
     * Switches the button between its original margins with rounded corners and an edge-to-edge
     * form with no start, end or bottom margin and square corners.
     */
    public static class MarginController {

        private final ThemedButton button;
        private int marginStart;
        private int marginEnd;
        private int bottomMargin;

        /**
         * Copies the start, end and bottom margins once; without MarginLayoutParams all three are
         * taken as 0.
         */
        private MarginController(ThemedButton button) {
            this.button = button;
            ViewGroup.LayoutParams initialLayoutParams = button.getLayoutParams();
            if (initialLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) initialLayoutParams;
                this.marginStart = marginLayoutParams.getMarginStart();
                this.marginEnd = marginLayoutParams.getMarginEnd();
                this.bottomMargin = marginLayoutParams.bottomMargin;
            } else {
                this.marginStart = 0;
                this.marginEnd = 0;
                this.bottomMargin = 0;
            }
        }

        /**
         * Passing true removes the start, end and bottom margins and squares the corners; false
         * puts back the margins recorded at creation and recomputes the radius. Does nothing
         * unless the current params are MarginLayoutParams. setLayoutParams is called again so the
         * parent lays the button out with the changed margins.
         */
        public void setMarginsEnabled(boolean enabled) {
            ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                if (enabled) {
                    marginLayoutParams.setMarginStart(0);
                    marginLayoutParams.setMarginEnd(0);
                    marginLayoutParams.bottomMargin = 0;
                    // setCornersRadius marks the radius as set, so a later layout will not bring
                    // back the percent radius.
                    button.setCornersRadius(0.0F);
                    button.setLayoutParams(marginLayoutParams);
                } else {
                    marginLayoutParams.setMarginStart(marginStart);
                    marginLayoutParams.setMarginEnd(marginEnd);
                    marginLayoutParams.bottomMargin = bottomMargin;
                    button.updateCornersRadius();
                    button.setLayoutParams(marginLayoutParams);
                }
            }
        }
    }
}
