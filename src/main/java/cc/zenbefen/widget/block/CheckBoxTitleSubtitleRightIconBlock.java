/*
 * Gives a title/subtitle block with a right icon the same checkable behaviour: the checked state
 * is the left icon view's selected flag, read and flipped by isChecked, setChecked and toggle.
 * Applying colors swaps in the theme's default check drawable, and lockIconColor runs after the
 * views are set up.
 */
package cc.zenbefen.widget.block;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import cc.zenbefen.widget.ThemeStyler;

import com.zenbefen.android.themes.AppTheme;

public class CheckBoxTitleSubtitleRightIconBlock extends TitleSubtitleRightIconBlock implements Checkable {

    public CheckBoxTitleSubtitleRightIconBlock(Context context) {
        super(context);
    }

    public CheckBoxTitleSubtitleRightIconBlock(Context context, AttributeSet attrs) {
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
        return getIcon().isSelected();
    }

    @Override
    public void setChecked(boolean checked) {
        // The new drawable from applyColors shows the checked state only through the selected flag
        // set here.
        getIcon().setSelected(checked);
    }

    @Override
    public void toggle() {
        getIcon().setSelected(!getIcon().isSelected());
    }

}
