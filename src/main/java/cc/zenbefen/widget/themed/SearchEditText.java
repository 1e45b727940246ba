/*
 * Shows a search glyph from an icon font at the start edge of a themed edit text. The icon is
 * built on the first theme change, at half the edit text height dimension. Every theme change then
 * recolors it with the hint text colors current at that point and attaches it again as the start
 * compound drawable.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.util.AttributeSet;

import cc.zenbefen.widget.DimenIds;
import cc.zenbefen.widget.StringRes;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.IconFontDrawable;

public class SearchEditText extends ThemedEditText {

    private IconFontDrawable searchIcon;

    public SearchEditText(Context context) {
        super(context);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onThemeChanged(AppTheme appTheme) {
        super.onThemeChanged(appTheme);

        // The icon is built only once and then reused, so later theme changes only recolor it and
        // never rebuild or resize it.
        if (searchIcon == null) {
            IconFontDrawable.Builder iconFontBuilder = IconFontDrawable.builder(getContext());
            iconFontBuilder.setIcon(getResources().getString(StringRes.icon_search));
            // Half the standard edit text height, so a 48 px height gives a 24 px icon.
            iconFontBuilder.setSize(getResources().getDimensionPixelSize(DimenIds.edittext_height) / 2);
            searchIcon = iconFontBuilder.build();
        }

        searchIcon.setColor(getHintTextColors());
        // Relative placement puts the icon at the start edge, which is the left in left-to-right
        // layouts and the right in right-to-left ones.
        setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, null, null);
    }
}
