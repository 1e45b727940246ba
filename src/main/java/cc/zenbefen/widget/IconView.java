/*
 * Text view that draws glyphs from the icon typeface and recolors them when the theme changes. The
 * attribute constructor reads an optional theme color first, then init turns off font padding,
 * centers the text, sets the icon typeface and applies the current theme. setIcon decodes an icon
 * code into the text that is shown.
 */
package cc.zenbefen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.FontsManager;
import com.zenbefen.android.themes.ThemeChangeListener;
import com.zenbefen.android.themes.ThemeColor;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.icons.IconCodes;

/**
 * Themed text view.
 */
public class IconView extends AppCompatTextView implements ThemeChangeListener {

    /**
     * Null when no color attribute is given, in which case theme changes leave the text color
     * alone.
     */
    private ThemeColor color;
    /**
     * Name of the last theme applied, used to skip repeat calls.
     */
    private String themeName;

    public IconView(Context context) {
        super(context);
        init(context);
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before init so the color is already known when init applies the
        // current theme.
        readAttributes(context, attrs);
        init(context);
    }

    protected void readAttributes(Context context, AttributeSet attrs) {
        int index = -1;
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableRes.IconView);
            // The attribute value is used as a ThemeColor ordinal. For example, a value of 2
            // selects ThemeColor.values()[2], and the -1 default means no color.
            index = array.getInt(StyleableRes.IconView_zenbefenColor, -1);
            array.recycle();
        }
        if (index >= 0) {
            color = ThemeColor.values()[index];
        }
    }

    protected void init(Context context) {
        setIncludeFontPadding(false);
        setGravity(Gravity.CENTER);

        FontsManager fontsManager = FontsManager.getInstance();
        setTypeface(fontsManager.getIconTypeface(context));

        //calling on theme changed
        ThemesManager themesManager = ThemesManager.getInstance();
        AppTheme appTheme = themesManager.getCurrentTheme();
        onThemeChanged(appTheme);
    }

    public String getThemeName() {
        return themeName;
    }

    @Override
    public void onThemeChanged(AppTheme appTheme) {
        //ignoring same theme
        if (appTheme.isSame(themeName)) {
            return;
        }

        themeName = appTheme.getName();
        if (color != null) {
            int colorInt = color.colorOf(appTheme);
            setTextColor(colorInt);
        }
    }

    /**
     * Sets icon using icon code.
     */
    public void setIcon(String code) {
        setText(IconCodes.decode(code));
    }

}
