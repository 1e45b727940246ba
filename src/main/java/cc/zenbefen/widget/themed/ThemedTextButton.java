/*
 * Button that restyles itself on theme notifications. An optional colour role sets its text
 * colour, size and caps, an optional start icon is tinted from the text colours, and the theme's
 * primary typeface is applied. The attribute constructor clears the background and reads the role
 * and icon before the first theme pass, so that pass already uses them. setIcon later swaps or
 * clears the icon.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

import cc.zenbefen.widget.StyleableRes;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.IconFontDrawable;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemeColor;
import com.zenbefen.android.themes.ThemesManager;
import app.logging.LogHelper;

/**
 * Button with no background. When zenbefenColor is set, the text takes that role's colour at 16 sp
 * without caps. An optional start icon is tinted from the text colours.
 */
public class ThemedTextButton extends AppCompatButton implements ThemeChangeListener {

    /**
     * Name of the last theme applied; a repeat notification for it does nothing.
     */
    private String themeName;

    /**
     * Icon name from the startIcon string resource or from setIcon; null means no icon.
     */
    private String iconName;
    /**
     * Role from zenbefenColor; null leaves text colour, size and caps as the button style sets
     * them.
     */
    private ThemeColor colorRole;

    public ThemedTextButton(Context context) {
        super(context);

        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
        onThemeChanged(appTheme);
    }

    public ThemedTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);

        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
        onThemeChanged(appTheme);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Removes the background; this happens only on the attribute constructor path.
        setBackground(null);

        int colorTypeIndex = -1;
        int iconResId = -1;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, StyleableRes.ThemedTextButton);
            colorTypeIndex = ta.getInt(StyleableRes.ThemedTextButton_zenbefenColor, colorTypeIndex);
            // -1 means unset for both values. The resource id is resolved to the icon string right
            // away.
            iconResId = ta.getResourceId(StyleableRes.ThemedTextButton_startIcon, iconResId);
            ta.recycle();
        }

        if (colorTypeIndex >= 0) {
            this.colorRole = ThemeColor.values()[colorTypeIndex];
        }

        if (iconResId != -1) {
            this.iconName = context.getString(iconResId);
        }
    }

    /**
     * Receive theme change notification
     *
     * @param appTheme the current theme
     */
    @Override
    public void onThemeChanged(AppTheme appTheme) {
        if (appTheme.isSame(themeName)) {
            return;
        }
        themeName = appTheme.getName();

        // The text colour is set before the icon is built, so the icon's colour list already
        // reflects the new text colour.
        if (colorRole != null) {
            setAllCaps(false);
            setTextColor(colorRole.colorOf(appTheme));
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        if (iconName != null) {
            IconFontDrawable.Builder builder = IconFontDrawable.builder(getContext());
            builder.setIcon(iconName);
            builder.setSize(16.0f);
            // Uses the whole text colour list, so the icon changes colour with the same view
            // states as the text.
            builder.setColorStateList(getTextColors());
            IconFontDrawable iconDrawable = builder.build();

            // Sets all four compound drawables; only the start one is non-null.
            setCompoundDrawablesRelativeWithIntrinsicBounds(iconDrawable, null, null, null);
        }

        Context context = getContext();
        Typeface typeface = ThemesManager.getInstance().getPrimaryTypeface(appTheme, context);
        // A null typeface keeps the current font.
        if (typeface != null) {
            setTypeface(typeface);
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
    }

    public String getThemeName() {
        return themeName;
    }

    /**
     * Same Samsung guard as in the other themed widgets: at O_MR1 or below, a NullPointerException
     * from super is logged and the click counts as handled.
     */
    @Override
    public boolean performLongClick() {
        if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                return super.performLongClick();
            } else {
                try {
                    return super.performLongClick();
                } catch (NullPointerException e) {
                    LogHelper.logError("ThemedEditText", "id=" + getId(), e);
                    return true;
                }
            }
        }
        return super.performLongClick();
    }

    /**
     * The same name does nothing, and null clears all four compound drawables. A new icon takes
     * the current text colours, and later theme changes rebuild it from iconName.
     */
    public void setIcon(String iconName) {
        if (TextUtils.equals(this.iconName, iconName)) {
            return;
        }
        this.iconName = iconName;
        if (iconName == null) {
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            return;
        }

        IconFontDrawable.Builder builder = IconFontDrawable.builder(getContext());
        builder.setIcon(iconName);
        builder.setSize(16.0f);
        builder.setColorStateList(getTextColors());
        IconFontDrawable iconDrawable = builder.build();

        setCompoundDrawablesRelativeWithIntrinsicBounds(iconDrawable, null, null, null);
    }
}
