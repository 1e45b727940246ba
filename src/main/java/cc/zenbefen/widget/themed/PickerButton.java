/*
 * Button styled like a dropdown input field: one line, ellipsized at the end, with a down arrow at
 * the end and an optional icon-font glyph at the start. init builds the arrow before super.init.
 * onThemeChanged takes the input-field text style, makes a hint copy with the hint alpha, tints
 * the arrow, and gives the normal, pressed and focused drawables from ThemedButton the same
 * stroke, fill and radius. setText applies the regular style again on every text change, and
 * setAsHint applies the hint style after it.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import cc.zenbefen.widget.DimenIds;
import cc.zenbefen.widget.DrawableRes;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.IconFontDrawable;
import com.zenbefen.android.themes.ThemeColor;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.InputField;
import com.zenbefen.android.util.OSUtil;

public class PickerButton extends ThemedButton {

    private Drawable arrowIcon;
    private IconFontDrawable iconDrawable;

    private TextStyle textStyle;
    private TextStyle hintStyle;

    public PickerButton(Context context) {
        super(context);
    }

    public PickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        // Height is capped at the standard button height, which also sets the arrow size below.
        setMaxHeight(getResources().getDimensionPixelSize(DimenIds.button_height));
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);

        int padding = OSUtil.dpToPx(12f, context);
        setPaddingRelative(padding,
                getPaddingTop(),
                padding,
                getPaddingBottom());

        Drawable drawable = ContextCompat.getDrawable(getContext(), DrawableRes.ic_arrow_bottom);
        // Without the arrow drawable, init continues with arrowIcon null; onThemeChanged skips
        // tinting it in that case.
        if (drawable == null) {
            super.init(context, attrs);
            return;
        }
        // mutate and wrap give this button its own copy, so tinting it does not change other users
        // of the same resource.
        arrowIcon = DrawableCompat.wrap(drawable.mutate());
        // The arrow is a square that fills the inner height: a 144px button with 30px top and
        // bottom padding gives 84px.
        int sizePx = getResources().getDimensionPixelSize(DimenIds.button_height) - getPaddingTop() - getPaddingBottom();
        arrowIcon.setBounds(0, 0, sizePx, sizePx);
        // The start slot holds iconDrawable, which stays empty until setIconFont sets it; the end
        // slot holds the arrow.
        setCompoundDrawablesRelativeWithIntrinsicBounds(iconDrawable, null, arrowIcon, null);

        super.init(context, attrs);
    }

    @Override
    public void onThemeChanged(AppTheme theme) {
        if (TextUtils.equals(themeName, theme.getName())) {
            return;
        }

        themeName = theme.getName();

        InputField inputFieldStyle = theme.widgetSettings.inputField;

        TextStyle tmpTextStyle = theme.getTextStyle(inputFieldStyle.getTextStyle());
        // Copied so that changing the alpha of the hint does not touch the theme's shared style;
        // the hint gets its own copy below.
        textStyle = new TextStyle(tmpTextStyle);
        ThemedTextView.applyStyle(this, theme, textStyle);

        tmpTextStyle = theme.getTextStyle(inputFieldStyle.getTextStyle());
        hintStyle = new TextStyle(tmpTextStyle);
        hintStyle.setAlpha(inputFieldStyle.getHintAlpha());

        if (arrowIcon != null) {
            arrowIcon.setColorFilter(theme.parseColor(textStyle), PorterDuff.Mode.SRC_ATOP);
        }

        int strokeColor = theme.parseColor(inputFieldStyle.getStrokeColor(), inputFieldStyle.getStrokeUnselectedAlpha());
        int strokeWidth = inputFieldStyle.getStrokeWidth();
        // Only the dp corner radius is read here and converted to pixels.
        int cornerRadius = inputFieldStyle.getCornerRadius();

        int strokeWidthPx = OSUtil.dpToPx(strokeWidth, getContext());
        float cornerRadiusPx = OSUtil.dpToPxFloat(cornerRadius, getContext());

        int bgColor = Color.TRANSPARENT;
        if (inputFieldStyle.getBackgroundColor() != -1) {
            bgColor = theme.parseColor(inputFieldStyle.getBackgroundColor(), inputFieldStyle.getBackgroundAlpha());
        }

        // All three state drawables get the same styling, so the border does not change when the
        // button is pressed or focused.
        GradientDrawable normal = getNormalDrawable();
        GradientDrawable pressed = getPressedDrawable();
        GradientDrawable focused = getFocusedDrawable();

        normal.setStroke(strokeWidthPx, strokeColor);
        normal.setColor(bgColor);
        normal.setCornerRadius(cornerRadiusPx);

        pressed.setStroke(strokeWidthPx, strokeColor);
        pressed.setColor(bgColor);
        pressed.setCornerRadius(cornerRadiusPx);

        focused.setStroke(strokeWidthPx, strokeColor);
        focused.setColor(bgColor);
        focused.setCornerRadius(cornerRadiusPx);
    }

    public void setIconFont(String icon, ThemeColor iconColor) {
        // Looks up the theme by the stored name and falls back to the default theme.
        AppTheme theme = ThemesManager.getInstance().getThemeOrDefault(themeName);

        int color = iconColor.colorOf(theme);

        IconFontDrawable.Builder builder = IconFontDrawable.builder(getContext());
        builder.setIcon(icon);
        builder.setColor(color);
        builder.setSizeInDp(16f);

        iconDrawable = builder.build();
        Drawable[] drawables = getCompoundDrawablesRelative();
        // The start slot gets the new glyph, the top and bottom are kept, and the end slot is set
        // to the arrow again.
        setCompoundDrawablesRelativeWithIntrinsicBounds(iconDrawable, drawables[1], arrowIcon, drawables[3]);
    }

    public void setAsHint(String hint) {
        setText(hint);
        AppTheme theme = ThemesManager.getInstance().getThemeOrDefault(themeName);
        // The hint style must come after setText, because setText just applied textStyle; in the
        // other order the hint would look like normal text.
        ThemedTextView.applyStyle(this, theme, hintStyle);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        AppTheme theme = ThemesManager.getInstance().getThemeOrDefault(themeName);
        // Each text change, including the one in setAsHint, brings back the regular style.
        ThemedTextView.applyStyle(this, theme, textStyle);
    }
}
