/*
 * Bottom-bar menu button that shows a label under a top icon and colours both by selection state
 * from the theme. init centres the content, applies the current theme, and then reads the icon and
 * badge attributes. An icon is either a font glyph in an IconFontDrawable, coloured through the
 * text ColorStateList, or an image drawable, which is tinted by hand on each theme change and
 * selection change. The text colour overrides pass each new colour on to the glyph drawable, so
 * the glyph and the label stay in step.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.NonNull;

import cc.zenbefen.widget.StyleableRes;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.BadgedIconFontDrawable;
import com.zenbefen.android.themes.IconFontDrawable;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.icons.DeviceIcons;

public class MenuButton extends ThemedTextView implements ThemeChangeListener {

    private String themeName;

    /**
     * Red until the first theme pass; it becomes the badge colour when a badged glyph drawable is
     * built.
     */
    private int criticalColor = Color.RED;
    private int selectedColor;
    private int textColor;

    /**
     * Image icons, tinted with a colour filter because they do not follow the text colours.
     */
    private Drawable imageDrawable;
    /**
     * Font-glyph icon, coloured from the text colour state list.
     */
    private IconFontDrawable iconDrawable;
    /**
     * Read from the menuBadge attribute; it decides which drawable class the first setIcon(String)
     * call builds.
     */
    private boolean badgeEnabled;

    public MenuButton(Context context) {
        super(context);
    }

    public MenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onThemeChanged(AppTheme theme) {
        if (TextUtils.equals(themeName, theme.getName())) {
            return;
        }

        themeName = theme.getName();

        criticalColor = theme.getCriticalColor();

        TextStyle textStyle = theme.getTextStyle(theme.bottomBar.getTextStyle());
        applyThemedStyle(theme, textStyle);

        selectedColor = theme.parseColor(theme.bottomBar.getSelectedColor());
        textColor = theme.parseColor(textStyle);

        // The selected state comes first and the empty state set last as the fallback, because a
        // ColorStateList takes the first state set that matches.
        ColorStateList colorStateList;
        colorStateList = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{selectedColor, textColor});
        setTextColor(colorStateList);
        // Image icons keep their old filter unless they are tinted again here for the new theme.
        if (imageDrawable != null) {
            imageDrawable.setColorFilter(isSelected() ? selectedColor : textColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public String getThemeName() {
        return themeName;
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        setGravity(Gravity.CENTER_HORIZONTAL);
        setCompoundDrawablePadding(OSUtil.dpToPx(4f, context));

        // The theme runs before the attributes are read, so criticalColor and the text colours are
        // set by the time setIcon builds and colours the glyph.
        onThemeChanged(ThemesManager.getInstance().getCurrentTheme());

        if (attrs != null) {
            int icon;

            TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.MenuButton);
            try {
                // -1 marks a missing menuIcon attribute, and then no icon is set.
                icon = a.getResourceId(StyleableRes.MenuButton_menuIcon, -1);
                badgeEnabled = a.getBoolean(StyleableRes.MenuButton_menuBadge, false);
            } finally {
                a.recycle();
            }

            if (icon != -1) {
                // The icon resource is a string whose first character is the glyph.
                setIcon(getResources().getString(icon));
            }
        }
    }

    public void setBadgeVisibility(boolean visible) {
        if (iconDrawable instanceof BadgedIconFontDrawable) {
            ((BadgedIconFontDrawable) iconDrawable).setBadgeVisible(visible);
        }
    }

    public void setIcon(@NonNull DeviceIcons.IconRef iconRef) {
        // icon font glyph
        if (iconRef.iconType == 2) {
            // The image is cleared before the glyph path so that setSelected and theme changes
            // stop tinting a drawable that is no longer shown.
            imageDrawable = null;
            setIcon(iconRef.code);
        } else {
            imageDrawable = DeviceIcons.getDrawable(getContext(), iconRef);
            // When no drawable is found, nothing changes and the previous icon stays.
            if (imageDrawable != null) {
                iconDrawable = null;
                imageDrawable.setColorFilter(isSelected() ? selectedColor : textColor, PorterDuff.Mode.SRC_ATOP);
                // setCompoundDrawablesRelative uses the drawable's own bounds, so they are set
                // here to 24dp square.
                int sizePx = OSUtil.dpToPx(24f, getContext());
                imageDrawable.setBounds(0, 0, sizePx, sizePx);
                setCompoundDrawablesRelative(null, imageDrawable, null, null);
            }
        }
    }

    public void setIcon(String code) {
        // Built once and then reused. The badge choice is fixed at that point, so a later change
        // to badgeEnabled does not swap the drawable class.
        if (iconDrawable == null) {
            if (badgeEnabled) {
                BadgedIconFontDrawable.Builder builder = BadgedIconFontDrawable.newBuilder(getContext());
                builder.setSizeInDp(24f);
                builder.setBadgeRadius(8);
                builder.setBadgeColor(criticalColor);
                iconDrawable = builder.build();
            } else {
                IconFontDrawable.Builder builder = IconFontDrawable.builder(getContext());
                builder.setSizeInDp(24f);
                iconDrawable = builder.build();
            }
        }
        // Only the first character is used, so code must not be empty; charAt(0) throws on an
        // empty string.
        iconDrawable.setGlyph(code.charAt(0));
        // Takes the whole ColorStateList, so the glyph switches colour with the selected state
        // just as the text does.
        iconDrawable.setColor(getTextColors());

        setCompoundDrawablesRelativeWithIntrinsicBounds(null, iconDrawable, null, null);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // The text and glyph switch through their ColorStateList; only the image icon needs its
        // filter set here.
        if (imageDrawable != null) {
            imageDrawable.setColorFilter(selected ? selectedColor : textColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        if (iconDrawable != null) {
            // Keeps the glyph the same colour as the label when a single colour replaces the state
            // list.
            iconDrawable.setColor(color);
        }
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        if (iconDrawable != null) {
            iconDrawable.setColor(colors);
        }
    }

}
