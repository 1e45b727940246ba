/*
 * Makes a title/subtitle block checkable by keeping the checked state in the icon view's selected
 * flag, so isChecked, setChecked and toggle all read or flip that one flag. Each time colors are
 * applied the icon is replaced with the theme's default check drawable, and lockIconColor is
 * called once the views are set up.
 */
package cc.zenbefen.widget.block;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import cc.zenbefen.widget.ThemeStyler;

import com.zenbefen.android.themes.AppTheme;

public class CheckBoxTitleSubtitleBlock extends TitleSubtitleBlock implements Checkable {

    public CheckBoxTitleSubtitleBlock(Context context) {
        super(context);
    }

    public CheckBoxTitleSubtitleBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onViewsInitialized() {
        super.onViewsInitialized();
        lockIconColor();
    }

    @Override
    protected void applyColors(AppTheme theme, int widgetColor) {
        super.applyColors(theme, widgetColor);
        setIcon(ThemeStyler.createDefaultCheckIconDrawable(getContext(), theme, true));
    }

    @Override
    public boolean isChecked() {
        // There is no separate checked field, so anything else that changes the icon's selected
        // state also changes this result.
        return getIcon().isSelected();
    }

    @Override
    public void setChecked(boolean checked) {
        getIcon().setSelected(checked);
    }

    @Override
    public void toggle() {
        getIcon().setSelected(!getIcon().isSelected());
    }
}
