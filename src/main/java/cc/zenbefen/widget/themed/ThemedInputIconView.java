/*
 * Square, themed icon view shaped like an input field. Each time the theme name changes, it
 * rebuilds a rounded, stroked GradientDrawable and the text color from the theme's input-field
 * settings. The constructor applies the current theme, so the background drawable exists from then
 * on. onMeasure forces the height to equal the width, and setBackgroundColor recolors the themed
 * drawable instead of replacing it.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import androidx.core.widget.TextViewCompat;

import cc.zenbefen.widget.DimenIds;
import cc.zenbefen.widget.IconView;

import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.settings.InputField;

public class ThemedInputIconView extends IconView implements ThemeChangeListener {

    private String themeName = null;
    private GradientDrawable background;

    public ThemedInputIconView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Sets a fixed padding of 12 dp on all sides, converted to pixels for the device.
        int mPadding = OSUtil.dpToPx(12.0F, getContext());
        setPaddingRelative(mPadding, mPadding, mPadding, mPadding);

        AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
        // Applies the current theme right away. This is what creates the background drawable that
        // setBackgroundColor later changes.
        onThemeChanged(theme);

        TextViewCompat.setAutoSizeTextTypeWithDefaults(this,
                TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }

    @Override
    public void onThemeChanged(AppTheme theme) {
        // Theme changes are tracked by name, so applying the same theme again rebuilds nothing.
        if (TextUtils.equals(theme.getName(), themeName)) {
            return;
        }
        themeName = theme.getName();

        InputField inputField = theme.widgetSettings.inputField;
        int strokeWidth = OSUtil.dpToPx(inputField.getStrokeWidth(), getContext());
        int strokeColor = theme.parseColor(inputField.getStrokeColor(), inputField.getStrokeAlpha());
        int backgroundColor;
        // A background color of -1 is read as no fill, which gives a transparent background.
        if (inputField.getBackgroundColor() == -1) {
            backgroundColor = Color.TRANSPARENT;
        } else {
            backgroundColor = theme.parseColor(inputField.getBackgroundColor(),
                    inputField.getBackgroundAlpha());
        }
        float cornerRadius = 0f;
        // A percentage radius is measured against the standard edit-text height. For example, a
        // height of 48 px at 50 percent gives 48 * 50 / 100 = 24 px. Without a percentage, the dp
        // radius is used instead.
        if (inputField.getCornerRadiusInPercent() != -1) {
            int height = getContext().getResources().getDimensionPixelSize(DimenIds.edittext_height);
            cornerRadius = height * inputField.getCornerRadiusInPercent() / 100;
        } else {
            cornerRadius = OSUtil.dpToPxFloat(inputField.getCornerRadius(), getContext());
        }

        // Builds a new drawable on every theme change. Any color set earlier through
        // setBackgroundColor is replaced by the theme's color.
        background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setStroke(strokeWidth, strokeColor);
        background.setCornerRadius(cornerRadius);
        background.setColor(backgroundColor);
        setBackground(background);

        setTextColor(theme.parseColor(theme.getTextStyle(inputField.getTextStyle())));
    }

    @Override
    public String getThemeName() {
        return themeName;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the measured width and replaces the height with it, so the view is always square.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Changes only the fill of the themed drawable, so the stroke and corner radius stay the
        // same.
        background.setColor(backgroundColor);
        background.invalidateSelf();
    }

}
