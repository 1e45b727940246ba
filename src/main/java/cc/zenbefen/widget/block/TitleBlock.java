/*
 * A themed row widget that shows an icon and a title, inflated from a layout resource that
 * subclasses can replace through getLayoutResId. The constructor inflates the layout and calls the
 * onViewsInitialized hook, then reads the XML attributes; once inflation finishes, onThemeChanged
 * applies the current theme. The block type picks a color from the theme, and applyColors pushes
 * it onto the title and icon unless a lock flag or a theme color style takes precedence.
 * Subclasses extend applyColors and applyPressedAlpha to cover their extra views.
 */
package cc.zenbefen.widget.block;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.widget.ZenbefenImageView;
import cc.zenbefen.widget.DimenIds;
import cc.zenbefen.widget.LayoutRes;
import cc.zenbefen.widget.StyleableRes;
import cc.zenbefen.widget.ViewIds;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.icons.DeviceIcons;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemeColor;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;

/**
 * Title block widget
 */
public class TitleBlock extends ConstraintLayout implements ThemeChangeListener {

    private ZenbefenImageView icon;
    private TextView title;
    /**
     * Name of the last theme applied. onThemeChanged uses it to skip repeats, and the setters use
     * it to look up the theme. It is null until the first theme is applied.
     */
    private String themeName;
    /**
     * Color resolved from the block type; it stays white until a theme is applied.
     */
    private int color = Color.WHITE;
    /**
     * Explicit icon tint, where 0 means none and the block color is used instead, so a fully
     * transparent tint cannot be chosen.
     */
    private int iconColor = 0;

    /**
     * While set, setIcon and the type-color step of applyColors leave the icon tint alone.
     */
    private boolean iconColorLocked = false;
    private boolean titleColorLocked = false;
    /**
     * When non-null, these theme color roles override the icon and title colors with the role's
     * color in the current theme.
     */
    private ThemeColor iconColorStyle;
    private ThemeColor titleColorStyle;

    /**
     * Press dimming applies only when the pressedStateEnabled attribute turns it on.
     */
    private boolean pressedStateEnabled = false;
    private BlockType type = BlockType.NORMAL;

    /**
     * The integer blockType XML attribute indexes these constants by ordinal, so their order must
     * match the attribute values.
     */
    public enum BlockType {
        NORMAL,
        PRIMARY,
        SECONDARY,
        CRITICAL,
        WARNING,
        POSITIVE;

        /**
         * NORMAL takes the color of the theme's device-name text style, and each other type takes
         * the matching theme color.
         */
        int resolveColor(AppTheme theme) {
            switch (this) {
                case PRIMARY:
                    return theme.getPrimaryColor();
                case SECONDARY:
                    return theme.getSecondaryColor();
                case CRITICAL:
                    return theme.getCriticalColor();
                case WARNING:
                    return theme.getWarningColor();
                case POSITIVE:
                    return theme.getPositiveColor();
                default:
                    TextStyle textStyle = theme.getTextStyle(theme.devices.getNameTextStyle());
                    return theme.parseColor(textStyle.getColor(), textStyle.getAlpha());
            }
        }
    }

    /**
     * onFinishInflate runs only for XML inflation, so a block created in code gets its colors only
     * once onThemeChanged, or setType with a different type, is called.
     */
    public TitleBlock(Context context) {
        super(context);
        initViews(context);
    }

    public TitleBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Views are inflated before attributes are read, so loadAttributes can write to the title
        // and icon.
        initViews(context);

        if (attrs != null) {
            final TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs,
                    StyleableRes.TitleBlock,
                    0, 0);

            pressedStateEnabled = a.getBoolean(StyleableRes.TitleBlock_pressedStateEnabled, false);
            // Defaults to ordinal 0, which is NORMAL; a value outside the enum range throws.
            type = BlockType.values()[a.getInteger(StyleableRes.TitleBlock_blockType, 0)];

            // -1 marks an absent attribute; any other value indexes ThemeColor by ordinal.
            int ci = a.getInteger(StyleableRes.TitleBlock_iconColor, -1);
            if (ci > -1) {
                iconColorStyle = ThemeColor.values()[ci];
            }
            a.recycle();

            // Subclass overrides run here and read their own attributes after the title and icon
            // ones.
            loadAttributes(context, attrs);
        } else {
            type = BlockType.NORMAL;
        }
    }

    /**
     * Stores the type color so getColor and the setIcon overloads can reuse it, then hands it to
     * the overridable applyColors.
     */
    private void applyTypeColor(AppTheme theme) {
        color = type.resolveColor(theme);
        applyColors(theme, color);
    }

    private void initViews(Context context) {
        // The chosen layout must contain views with the icon and title ids, because both are
        // looked up right after.
        inflate(context, getLayoutResId(), this);
        Resources resources = getResources();
        int padding = resources.getDimensionPixelSize(DimenIds.block_padding);
        setPaddingRelative(padding, 0, padding, 0);
        setMinimumHeight(resources.getDimensionPixelOffset(DimenIds.block_height));

        icon = findViewById(ViewIds.icon);
        title = findViewById(ViewIds.title);

        // Runs inside this constructor, before subclass field initializers, so subclasses must not
        // give initializers to fields they assign here.
        onViewsInitialized();
    }

    protected void onViewsInitialized() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // themeName is still null at this point, so a named theme is always applied on this first
        // call.
        onThemeChanged(ThemesManager.getInstance().getCurrentTheme());
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Only this view's own state is saved and restored, not its children's, so child views
        // sharing ids across several blocks on one screen do not overwrite each other's state.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    protected void applyPressedAlpha(boolean isPressed) {
        title.setAlpha(isPressed ? 0.5f : 1f);
        icon.setAlpha(isPressed ? 0.5f : 1f);
    }

    /**
     * Order matters. The text style goes on first, then the default color unless the title is
     * locked, and a titleColorStyle overrides both. For the icon, iconColorStyle updates iconColor
     * and tints even when locked, then the unlocked case re-tints with SRC_ATOP using iconColor or
     * the default color.
     */
    protected void applyColors(AppTheme theme, int defaultColor) {
        TextStyle textStyle = theme.getTextStyle(theme.devices.getNameTextStyle());
        ThemedTextView.applyStyle(title, theme, textStyle);

        if (!titleColorLocked) {
            title.setTextColor(defaultColor);
        }

        if (titleColorStyle != null) {
            // The theme is looked up by themeName instead of using the argument; onThemeChanged
            // sets themeName first, so both refer to the same theme.
            AppTheme theme1 = ThemesManager.getInstance().getThemeOrDefault(themeName);
            title.setTextColor(titleColorStyle.colorOf(theme1));
        }

        if (iconColorStyle != null) {
            AppTheme theme1 = ThemesManager.getInstance().getThemeOrDefault(themeName);
            iconColor = iconColorStyle.colorOf(theme1);
            icon.setColorFilter(iconColor);
        }

        if (!iconColorLocked) {
            // A zero iconColor means no explicit tint: with iconColor 0 and a red type color, the
            // icon is tinted red.
            if (iconColor == 0) {
                icon.setColorFilter(defaultColor, PorterDuff.Mode.SRC_ATOP);
            } else {
                icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    @Override
    public final void onThemeChanged(AppTheme theme) {
        // Notifications for a theme with the same name are ignored, so colors are recomputed only
        // when the theme actually changes.
        if (TextUtils.equals(themeName, theme.getName())) {
            return;
        }
        themeName =  theme.getName();
        applyTypeColor(theme);
    }

    /**
     * Gets the color resolved from the block type.
     *
     * @return block type color
     */
    public int getColor() {
        return color;
    }

    protected ImageView getIcon() {
        return icon;
    }

    protected int getLayoutResId() {
        return LayoutRes.block_title;
    }

    /**
     * Returns theme name
     *
     * @return theme name
     */
    public String getThemeName() {
        return themeName;
    }

    /**
     * Gets block type
     *
     * @return block type
     */
    public BlockType getType() {
        return type;
    }

    /**
     * Sets icon res id
     *
     * @param resId icon res id
     */
    public void setIcon(int resId) {
        // This overload also shows an icon that was hidden with setIconVisibility(false); the
        // Drawable overload does not.
        icon.setImageResource(resId);
        if (icon.getVisibility() == View.GONE) {
            icon.setVisibility(VISIBLE);
        }
        if (!iconColorLocked) {
            if (iconColor == 0) {
                icon.setColorFilter(color);
            } else {
                icon.setColorFilter(iconColor);
            }
        }
    }

    /**
     * Sets icon
     *
     * @param drawable icon drawable
     */
    public void setIcon(Drawable drawable) {
        icon.setImageDrawable(drawable);
        if (!iconColorLocked) {
            if (iconColor == 0) {
                icon.setColorFilter(color);
            } else {
                icon.setColorFilter(iconColor);
            }
        }
    }

    /**
     * Sets icon ref. Unless the icon color is locked, the icon is tinted
     * with the icon color, or with the block color if no icon color is set.
     *
     * @param iconRef icon ref
     */
    public void setIcon(DeviceIcons.IconRef iconRef) {
        // The old filter is cleared because the tint is passed to setZenbefenImageSized instead.
        // When locked, the icon keeps its own colors.
        icon.clearColorFilter();
        if (iconColorLocked) {
            icon.setZenbefenImage(iconRef);
        } else {
            icon.setZenbefenImageSized(iconRef, iconColor == 0 ? color : iconColor);
        }
    }

    /**
     * Sets icon by name. Unless the icon color is locked, the icon is tinted
     * with the icon color, or with the block color if no icon color is set.
     *
     * @param iconName an icon name
     */
    public void setIcon(String iconName) {
        // Same tinting rule as the IconRef overload, with the name parsed into an IconRef first.
        icon.clearColorFilter();
        if (iconColorLocked) {
            icon.setZenbefenImage(DeviceIcons.IconRef.parse(iconName));
        } else {
            icon.setZenbefenImageSized(DeviceIcons.IconRef.parse(iconName), iconColor == 0 ? color : iconColor);
        }
    }

    /**
     * SetS icon view alpha.
     *
     * @param alpha icon alpha
     */
    protected void setIconAlpha(float alpha) {
        icon.setAlpha(alpha);
    }

    /**
     * Sets icon icon color
     *
     * @param iconColor icon icon color
     */
    public void setIconColor(int iconColor) {
        // Setting 0 here tints with 0 now, but the next applyColors falls back to the block color.
        this.iconColor = iconColor;
        icon.setColorFilter(iconColor);

        // Calling this lifts any icon color lock, so later theme changes keep this tint.
        iconColorLocked = false;
    }

    /**
     * Sets icon color style.
     *
     * @param iconColorStyle color style of icon
     */
    public void setIconColorStyle(ThemeColor iconColorStyle) {
        // Resolved now against the theme named by themeName, or the default theme, and again on
        // each applyColors. Passing null keeps the last resolved iconColor.
        this.iconColorStyle = iconColorStyle;
        if (iconColorStyle != null) {
            AppTheme theme = ThemesManager.getInstance().getThemeOrDefault(themeName);
            this.iconColor = iconColorStyle.colorOf(theme);
            icon.setColorFilter(iconColor);
        }
    }

    /**
     * Sets icon padding.
     *
     * @param padding icon padding
     */
    public void setIconPadding(int padding) {
        icon.setPaddingRelative(padding, padding, padding, padding);
    }

    /**
     * Sets icon visibility
     *
     * @param visible new visibility of icon
     */
    public void setIconVisibility(boolean visible) {
        icon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPressed(boolean pressed) {
        // Comparing with the prior state limits alpha changes to real transitions, so repeated
        // calls with the same value do nothing extra.
        boolean prevState = isPressed();
        super.setPressed(pressed);
        if (pressedStateEnabled && pressed != prevState) {
            applyPressedAlpha(pressed);
        }
    }

    public void setTitle(int textRes) {
        title.setText(textRes);
    }

    /**
     * Sets title text
     *
     * @param text new title text
     */
    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    /**
     * Sets title text
     *
     * @param textRes new title text
     */
    public void setTitle(String textRes) {
        title.setText(textRes);
    }

    /**
     * SetS title view alpha.
     *
     * @param alpha title alpha
     */
    public void setTitleAlpha(float alpha) {
        title.setAlpha(alpha);
    }

    /**
     * Sets title color style.
     *
     * @param colorStyle color style of title
     */
    public void setTitleColorStyle(ThemeColor colorStyle) {
        // A null style stops later overrides, but the current text color stays until the next
        // applyColors.
        this.titleColorStyle = colorStyle;
        if (colorStyle != null) {
            AppTheme theme = ThemesManager.getInstance().getThemeOrDefault(themeName);
            title.setTextColor(titleColorStyle.colorOf(theme));
        }
    }

    /**
     * Sets block type
     *
     * @param type block type
     */
    public void setType(BlockType type) {
        // The same type returns early; a new type is re-resolved against the current or default
        // theme.
        if (this.type == type) {
            return;
        }
        this.type = type;
        AppTheme theme = ThemesManager.getInstance().getThemeOrDefault(themeName);
        applyTypeColor(theme);
    }

    /**
     * Locks icon color.
     */
    public void lockIconColor() {
        // The tint is cleared now, and setIcon and the type-color step of applyColors skip tinting
        // until setIconColor lifts the lock. An iconColorStyle still tints in applyColors.
        iconColorLocked = true;
        icon.clearColorFilter();
    }

    /**
     * Locks title color, so the block type color is not applied to it
     */
    public void lockTitleColor() {
        // Takes effect at the next applyColors; the current text color is left as it is.
        titleColorLocked = true;
    }

    /**
     * Unlocks title color, so it is colored using the block type color
     */
    public void unlockTitleColor() {
        // The block type color reaches the title again only at the next applyColors.
        titleColorLocked = false;
    }

    protected void loadAttributes(Context context, AttributeSet attrs) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                StyleableRes.TitleBlock,
                0, 0);

        int iconId = 0;
        // -1 marks a missing padding and 0 a missing icon, so an explicit zero padding is still
        // applied.
        int iconPadding = -1;
        try {
            title.setText(a.getString(StyleableRes.TitleBlock_blockTitle));

            iconId = a.getResourceId(StyleableRes.TitleBlock_blockIcon, 0);
            iconPadding = a.getDimensionPixelSize(StyleableRes.TitleBlock_iconPadding, -1);
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            a.recycle();
        }

        if (iconPadding != -1) {
            icon.setPaddingRelative(iconPadding, iconPadding, iconPadding, iconPadding);
        }

        if (iconId != 0) {
            // The image is set without the tint that setIcon applies; the theme tint comes later,
            // when onFinishInflate calls onThemeChanged.
            icon.setImageResource(iconId);
        }
    }

}
