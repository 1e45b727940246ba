/*
 * Text input that takes its colours, font, size and background from the app theme and restyles
 * itself when told of a theme change. The constructors set a dark-grey default for the hint and
 * icon colours. init then builds the background drawable, reads an optional icon colour role,
 * installs a key listener that hides the soft keyboard, and applies the current theme.
 * applyTextTheme styles the view once per theme name and hands the background part to the
 * EditTextBackgroundDrawable, which setError also drives. The start icon built by setStartIcon or
 * setIconWithColor is kept so later theme changes can retint it.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import app.logging.LogHelper;
import cc.zenbefen.widget.BaseEditText;
import cc.zenbefen.widget.StyleableRes;
import cc.zenbefen.widget.themed.drawable.EditTextBackgroundDrawable;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.IconFontDrawable;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemeColor;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.InputField;
import com.zenbefen.android.util.OSUtil;

public class ThemedEditText extends BaseEditText implements ThemeChangeListener {

    /**
     * Colour for the start icon: the hint colour unless colorRole is set, or the role colour given
     * to setIconWithColor.
     */
    private int iconColor;
    /**
     * Name of the theme last applied. applyTextTheme returns early when it matches, and
     * setIconWithColor looks the theme up by it.
     */
    private String themeName;
    private int hintTextColor;
    /**
     * Role read from the iconColor attribute; null means the icon follows the hint colour.
     */
    private ThemeColor colorRole;
    /**
     * Created in init before the first theme pass, because applyTextTheme and both setError
     * overloads call into it.
     */
    private EditTextBackgroundDrawable backgroundDrawable;
    /**
     * Last icon put in the start slot; null until an icon is set, so theme changes have nothing to
     * tint before then.
     */
    private IconFontDrawable iconDrawable;


    public ThemedEditText(Context context) {
        super(context);
        // Defaults that hold until init applies the first theme.
        iconColor = hintTextColor = Color.DKGRAY;
        init(context, null);
    }

    public ThemedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconColor = hintTextColor = Color.DKGRAY;
        init(context, attrs);
    }

	/**
	 * Hook for subclasses that passes the input field settings to the background drawable.
	 */
	protected void applyBackgroundTheme(AppTheme theme, InputField field) {
		backgroundDrawable.applyTheme(getContext(), theme, field);
	}

	public void applyTextTheme(AppTheme theme, InputField field) {
        // When this theme was already applied, everything is skipped, the background included. The
        // name is stored before styling, so the rest runs once per theme name.
        if (TextUtils.equals(theme.getName(), themeName)) {
            return;
        }
        themeName = theme.getName();

        TextStyle textStyle = theme.getTextStyle(field.getTextStyle());
        int textColor = theme.parseColor(textStyle);

        // The hint uses the same colour as the text style but with the field's hint alpha.
        hintTextColor = theme.parseColor(textStyle.getColor(), field.getHintAlpha());
        int size = textStyle.getSize();

        applyBackgroundTheme(theme, field);

        Typeface typeface = ThemesManager.getInstance().getTypeface(getContext(), textStyle.getFont(theme));

        // A null typeface keeps the current font, and the subpixel flag is then not added.
        if (typeface != null) {
            setTypeface(typeface);
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }

        setTextColor(textColor);
        setHintTextColor(hintTextColor);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);

        // With no role, the icon follows the hint colour just computed.
        if (colorRole == null) {
            iconColor = hintTextColor;
        } else {
            iconColor = colorRole.colorOf(theme);
        }

        // Retints an icon built earlier. SRC_ATOP keeps the glyph's shape and alpha and paints it
        // in iconColor.
        if (iconDrawable != null) {
            iconDrawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Receive theme change notification
     *
     * @param appTheme the current theme
     */
    @Override
    public void onThemeChanged(AppTheme appTheme) {
        applyTextTheme(appTheme, appTheme.widgetSettings.inputField);
    }

    public int getHintTextColor() {
        return hintTextColor;
    }

    public int getIconColor() {
        return iconColor;
    }

    public String getThemeName() {
        return themeName;
    }

    /**
     * Called from both constructors after super. The background drawable must exist before
     * onThemeChanged at the end, which styles it.
     */
    protected void init(Context context, AttributeSet attrs) {
        backgroundDrawable = new EditTextBackgroundDrawable(context);
        setBackground(backgroundDrawable);

        // -1 means no role. A non-negative value is used as an index into ThemeColor.values(), so
        // a value past the last constant would throw.
        int iconColorName = -1;
        if (attrs != null) {
            TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, StyleableRes.ThemedEditText, 0, 0);
            try {
                iconColorName = styledAttributes.getInteger(StyleableRes.ThemedEditText_iconColor, -1);
            } finally {
                // Recycled in finally so the TypedArray is returned even if reading it fails.
                styledAttributes.recycle();
            }
        }

        if (iconColorName >= 0) {
            colorRole = ThemeColor.values()[iconColorName];
        }

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The key code is compared with these EditorInfo constants as plain numbers. A
                // match hides the soft keyboard and consumes the event, for key down and key up
                // alike; any other key goes on to normal handling.
                if ((keyCode == EditorInfo.IME_ACTION_DONE) || (keyCode == EditorInfo.IME_ACTION_NONE) || (keyCode == EditorInfo.IME_NULL)) {
                    InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getSystemService may return null; the event is still consumed in that case.
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    }
                    return true;
                }
                return false;
            }
        });

        // A maxLines of 1 from the layout is turned into single-line mode.
        if (getMaxLines() == 1) {
            setSingleLine();
        }

        // 8 dp gap between the text and compound drawables such as the start icon.
        setCompoundDrawablePadding(OSUtil.dpToPx(8.0f, context));

        // Runs last so every field above is ready; themeName is still null here, so the theme is
        // applied in full.
        onThemeChanged(ThemesManager.getInstance().getCurrentTheme());
    }

    /**
     * True for every direction other than RTL in the current resources configuration.
     */
    protected boolean isLayoutLtr() {
        return getResources().getConfiguration().getLayoutDirection() != View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * The colour comes from the role in the theme named by themeName, or from the default theme
     * when none matches. The parameter shadows the colorRole field, which stays unchanged, so a
     * later change to another theme recolours the icon from the field's role or from the hint
     * colour.
     */
    public void setIconWithColor(String iconCode, ThemeColor colorRole) {
        this.iconColor = colorRole.colorOf(ThemesManager.getInstance().getThemeOrDefault(themeName));

        IconFontDrawable.Builder builder = IconFontDrawable.builder(getContext());
        builder.setIcon(iconCode);
        builder.setColor(iconColor);
        builder.setSize(16.0f);
        iconDrawable = builder.build();

        // The array holds start, top, end and bottom; only the start slot is replaced, so the
        // other drawables stay.
        Drawable[] drawables = getCompoundDrawablesRelative();
        Drawable topDrawable = drawables[1];
        Drawable endDrawable = drawables[2];
        Drawable bottomDrawable = drawables[3];
        setCompoundDrawablesRelativeWithIntrinsicBounds(iconDrawable, topDrawable, endDrawable, bottomDrawable);
    }

    /**
     * On Samsung devices at API level O_MR1 or below, a NullPointerException from the superclass
     * long-click handling is logged and the click is reported as handled. Every other device and
     * version calls super directly.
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
     * Does not call super, so no error text or popup is shown. A non-null message only switches
     * the background to its error state, and null switches it back.
     */
    @Override
    public void setError(CharSequence error) {
        if (error == null) {
            backgroundDrawable.setAsNotError();
        } else {
            backgroundDrawable.setAsError();
        }
    }

    /**
     * Behaves like the one-argument form; the icon is ignored.
     */
    @Override
    public void setError(CharSequence error, Drawable icon) {
        if (error == null) {
            backgroundDrawable.setAsNotError();
        } else {
            backgroundDrawable.setAsError();
        }
    }

    /**
     * Builds a size-16 icon in the current iconColor and puts it in the start slot, keeping the
     * other compound drawables. The stored reference lets theme changes retint it.
     */
    public void setStartIcon(String iconCode) {
        IconFontDrawable.Builder builder = IconFontDrawable.builder(getContext());
        builder.setIcon(iconCode);
        builder.setColor(iconColor);
        builder.setSize(16.0f);
        iconDrawable = builder.build();

        Drawable[] drawables = getCompoundDrawablesRelative();
        Drawable topDrawable = drawables[1];
        Drawable endDrawable = drawables[2];
        Drawable bottomDrawable = drawables[3];
        setCompoundDrawablesRelativeWithIntrinsicBounds(iconDrawable, topDrawable, endDrawable, bottomDrawable);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);

        // The cursor is placed after any non-null text; null text leaves the selection alone.
        if (text != null) {
            // The cursor goes to the start only when the input type has no bits set outside 0x30,
            // so that the OR equals 48. Any other input type puts it after the last character.
            if ((getInputType() | 0x30) == 48) {
                setSelection(0);
            } else {
                setSelection(getText().length());
            }
        }
    }

}
