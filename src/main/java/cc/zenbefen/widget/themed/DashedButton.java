/*
 * A button with a dashed rounded outline whose outline, text and compound-drawable colors all
 * derive from one theme color chosen by attribute. readAttributes picks that color, installs four
 * dashed backgrounds in a state list and applies the current theme. onThemeChanged then recolors
 * those backgrounds in place and sets a matching ColorStateList on the text and icons, with alpha
 * steps for the focused, pressed and disabled states. The stored theme name lets repeated calls
 * with an unchanged theme return early.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;

import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.StyleableRes;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.IconFontDrawable;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemeColor;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.util.OSUtil;

@SuppressWarnings("FieldCanBeLocal")
public class DashedButton extends IconView implements ThemeChangeListener {

    /**
     * The theme color that drives every state; assigned from the attribute in readAttributes and
     * resolved against a theme in onThemeChanged.
     */
    private ThemeColor colorType = ThemeColor.PRIMARY;

    private GradientDrawable normalDrawable;
    private GradientDrawable focusedDrawable;
    private GradientDrawable pressedDrawable;
    private GradientDrawable disabledDrawable;

    private String themeName;
    /**
     * Mirror of the listener passed to setOnClickListener, so getOnClickListener can hand it back.
     */
    private OnClickListener clickListener;

    public DashedButton(Context context) {
        super(context);
    }

    public DashedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private GradientDrawable createBackground(@NonNull Context context) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(OSUtil.dpToPxFloat(4, context));
        background.setColor(Color.TRANSPARENT);
        // White 1 dp strokes with 2 dp dashes and 1 dp gaps are only a starting stroke;
        // onThemeChanged replaces the color with the theme's.
        background.setStroke(OSUtil.dpToPx(1, context), Color.WHITE, OSUtil.dpToPx(2, context), OSUtil.dpToPx(1, context));
        return background;
    }

    @Override
    protected void readAttributes(Context context, @Nullable AttributeSet attrs) {
        super.readAttributes(context, attrs);

        // Without attrs the type is 1, but with attrs that omit zenbefenColor it is 0. The value
        // indexes ThemeColor.values(), so the attribute's integers must follow the enum order.
        int type = 1;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.DashedButton);
            type = a.getInt(StyleableRes.DashedButton_zenbefenColor, 0);
            a.recycle();
        }

        colorType = ThemeColor.values()[type];

        StateListDrawable stateListDrawable = new StateListDrawable();

        disabledDrawable = createBackground(context);
        // Order matters because the first matching entry wins. A disabled button shows the
        // disabled outline even while pressed or focused. The empty state set, added last, matches
        // every state.
        stateListDrawable.addState(new int[] {-android.R.attr.state_enabled}, disabledDrawable);
        pressedDrawable = createBackground(context);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        focusedDrawable = createBackground(context);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, focusedDrawable);
        normalDrawable = createBackground(context);
        stateListDrawable.addState(new int[]{}, normalDrawable);

        setBackground(stateListDrawable);

        Drawable[] compoundDrawables = getCompoundDrawablesRelative();
        Drawable[] drawables = new Drawable[] {
                null, null, null, null
        };

        int i = 0;
        for (Drawable drawable : compoundDrawables) {
            if (drawable != null) {
                drawables[i] = DrawableCompat.wrap(drawable);
                drawables[i].setBounds(0,0, drawables[i].getIntrinsicHeight() / 2, drawables[i].getIntrinsicWidth() / 2);
            }
            i++;
        }

        // onThemeChanged writes into the four drawables created above, so they must exist before
        // this call.
        onThemeChanged(ThemesManager.getInstance().getCurrentTheme());
    }

    /**
     * Puts an icon-font glyph at the start edge, colored with the button's current text color list
     * so it follows the same state colors.
     */
    public void setIcon(@NonNull String iconName, int size) {
        IconFontDrawable.Builder builder = IconFontDrawable.builder(getContext());
        builder.setIcon(iconName);
        builder.setColor(getTextColors());
        builder.setSize(size);
        setCompoundDrawablesRelativeWithIntrinsicBounds(builder.build(), null, null, null);
    }

    @Override
    public void onThemeChanged(@NonNull AppTheme appTheme) {
        // isSame checks the stored name; a matching theme leaves every color as it is.
        if (appTheme.isSame(themeName)) return;

        this.themeName = appTheme.getName();

        int accentColor = colorType.colorOf(appTheme);

        // Alpha steps derived from the theme color: 200 for focused, 150 for pressed, 100 for
        // disabled. The normal state keeps the color's own alpha.
        int hightlightedAccentColor = ColorUtils.setAlphaComponent(accentColor, 200);
        int pressedAccentColor = ColorUtils.setAlphaComponent(accentColor, 150);
        int disabledAccentColor = ColorUtils.setAlphaComponent(accentColor, 100);

        int[][] states = new int[4][];
        states[0] = new int[]{-android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_pressed};
        states[2] = new int[]{android.R.attr.state_focused};
        states[3] = new int[]{};

        // Colors follow the state order above, the same precedence as the background state list,
        // so text and outline change together.
        int[] colors = new int[]{disabledAccentColor, pressedAccentColor, hightlightedAccentColor, accentColor};
        ColorStateList colorStateList = new ColorStateList(states, colors);

        TextStyle textStyle = appTheme.getTextStyle(appTheme.widgetSettings.button.primaryButton.getLabelTextStyle());
        // The label style comes from the primary button settings. The color list and fixed 16 sp
        // size set afterwards replace whatever color and size that style applied.
        ThemedTextView.applyStyleWithCurrentTheme(this, textStyle);

        setTextColor(colorStateList);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        Context context = getContext();

        // Dash geometry matches createBackground; only the color differs per state.
        int strokeSize = OSUtil.dpToPx(1, context);
        int dashWidth = OSUtil.dpToPx(2, context);
        int dashGap = OSUtil.dpToPx(1, context);

        normalDrawable.setStroke(strokeSize, accentColor, dashWidth, dashGap);
        focusedDrawable.setStroke(strokeSize, hightlightedAccentColor, dashWidth, dashGap);
        pressedDrawable.setStroke(strokeSize, pressedAccentColor, dashWidth, dashGap);
        disabledDrawable.setStroke(strokeSize, disabledAccentColor, dashWidth, dashGap);

        // Tints whatever compound drawables are present now, such as an icon from setIcon, with
        // the same state colors as the text.
        Drawable[] drawables = getCompoundDrawablesRelative();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                DrawableCompat.setTintList(drawable, colorStateList);
            }
        }
    }

    public OnClickListener getOnClickListener() {
        return clickListener;
    }

    public String getThemeName() {
        return themeName;
    }

    /**
     * The View implementation runs first, which also makes the view clickable; the reference is
     * kept afterwards.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener clickListener) {
        super.setOnClickListener(clickListener);
        this.clickListener = clickListener;
    }
}
