/*
 * Vertical layout with an optional single-line title above a value text view that fills the
 * remaining height. initLayout builds both children from the constructor and reads the
 * labelSupport attribute, true unless set otherwise, to decide whether the title exists. Without
 * it, titleLabel stays null and the title methods do nothing. Themes come in through applyTheme,
 * which resolves the value style from the theme, or through applyValueTextStyle with a
 * caller-supplied value style. Both paths style the title with the theme's name label style.
 */
package cc.zenbefen.dashboard.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.emoji.widget.EmojiAppCompatTextView;

import cc.zenbefen.dashboard.DashboardDimens;
import cc.zenbefen.dashboard.DashboardStyleables;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.TextStyle;

/**
 * General purpose layout to use inside widget that has to
 * display value in the view. Supports the title view on the top.
 */
public class WidgetValueLayout extends WidgetLinearLayout {

    private ThemedTextView titleLabel;
    private FontSizeDependentTextView valueView;

    public WidgetValueLayout(Context context) {
        super(context);

        initLayout(context, null);
    }

    public WidgetValueLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initLayout(context, attrs);
    }

    public void applyTheme(AppTheme appTheme) {
        applyValueTextStyle(appTheme, appTheme.getTextStyle(appTheme.widget.valueDisplay.getValueTextStyle()));
    }

    public void applyValueTextStyle(AppTheme appTheme, TextStyle valueTextStyle) {
        if (titleLabel != null) {
            titleLabel.applyThemedStyle(appTheme, appTheme.getTextStyle(appTheme.widget.getNameLabelTextStyle()));
        }

        valueView.applyThemedStyle(appTheme, valueTextStyle);
    }

    public void hideTitle() {
        // Acts only when visibility actually changes, so repeated calls cost no layout; no new
        // layout is requested while a layout pass is already running.
        if (titleLabel != null && titleLabel.getVisibility() != GONE) {
            titleLabel.setVisibility(GONE);
            if (!isInLayout()) {
                requestLayout();
            }
        }
    }

    /**
     * Called from both constructors, so an override in a subclass runs before that subclass's own
     * field initializers.
     */
    protected void initLayout(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);

        // With null attrs, as from the one-argument constructor, no attribute is found and
        // labelSupport keeps its default of true.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, DashboardStyleables.WidgetValueLayout, 0, 0);

        boolean labelSupport = true;
        try {
            labelSupport = ta.getBoolean(DashboardStyleables.WidgetValueLayout_labelSupport, true);
        } finally {
            // The typed array is recycled even if reading the attribute throws.
            ta.recycle();
        }

        if (labelSupport) {
            titleLabel = new ThemedTextView(context);
            titleLabel.setId(ViewIds.title);
            titleLabel.setTextIsSelectable(false);
            titleLabel.setTextScaleOptions(1);
            titleLabel.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            titleLabel.setPaddingRelative(0, 0, 0, 0);
            titleLabel.setMaxLines(1);
            titleLabel.setSingleLine();

            LayoutParams titleLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            titleLp.bottomMargin = context.getResources().getDimensionPixelSize(DashboardDimens.widget_title_bottom_margin);

            addView(titleLabel, titleLp);
        }

        valueView = new FontSizeDependentTextView(context);
        valueView.setId(ViewIds.value);
        valueView.setTextScaleOptions(1);

        // Added after the title in this vertical layout, the value view takes the height left
        // below it.
        LayoutParams valueLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(valueView, valueLp);
    }

    public void showTitle() {
        if (titleLabel != null && titleLabel.getVisibility() != VISIBLE) {
            titleLabel.setVisibility(VISIBLE);
            if (!isInLayout()) {
                requestLayout();
            }
        }
    }

    /**
     * Returns null when the layout was built without label support.
     */
    public EmojiAppCompatTextView getTitleView() {
        return titleLabel;
    }

    public FontSizeDependentTextView getValueView() {
        return valueView;
    }

}
