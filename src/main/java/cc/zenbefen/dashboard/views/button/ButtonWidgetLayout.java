/*
 * Vertical layout that places a one-line title above a ButtonStateView filling the remaining
 * height. The title is inset by the widget padding on both sides and the button by half of it.
 * applyTheme styles the title with the theme's name label style and hands the theme to the button,
 * which ignores a theme it has already applied.
 */
package cc.zenbefen.dashboard.views.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.emoji.widget.EmojiAppCompatTextView;

import cc.zenbefen.dashboard.DashboardDimens;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.WidgetLinearLayout;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.themes.AppTheme;

/**
 * Layout to use with Button widget.
 */

public class ButtonWidgetLayout extends WidgetLinearLayout {

    private ButtonStateView buttonStateView;
    private ThemedTextView titleLabel;

    public ButtonWidgetLayout(Context context) {
        super(context);

        // Both constructors build the children here, so the getters return non-null views once
        // construction finishes.
        initLayout(context);
    }

    public ButtonWidgetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initLayout(context);
    }

    public void applyTheme(AppTheme appTheme) {
        titleLabel.applyThemedStyle(appTheme, appTheme.getTextStyle(appTheme.widget.getNameLabelTextStyle()));

        buttonStateView.onThemeChanged(appTheme);
    }

    protected void initLayout(Context context) {
        setOrientation(VERTICAL);

        titleLabel = new ThemedTextView(context);
        titleLabel.setId(ViewIds.title);
        titleLabel.setTextIsSelectable(false);
        titleLabel.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        titleLabel.setTextScaleOptions(1);
        // The same padding sets the title's side insets and, halved, the button's.
        int paddingH = context.getResources().getDimensionPixelSize(DashboardDimens.widget_padding);
        titleLabel.setPaddingRelative(paddingH, 0, paddingH, 0);
        titleLabel.setMaxLines(1);

        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleLp.bottomMargin = context.getResources().getDimensionPixelSize(DashboardDimens.widget_title_bottom_margin);

        addView(titleLabel, titleLp);

        buttonStateView = new ButtonStateView(context);
        buttonStateView.setGravity(Gravity.CENTER);
        buttonStateView.setPaddingRelative(paddingH / 2, 0, paddingH / 2, 0);

        // Match parent after the title gives the button the height below it; ButtonStateView
        // derives its shape from that measured area.
        LinearLayout.LayoutParams widgetLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        addView(buttonStateView, widgetLp);
    }

    public ButtonStateView getButtonStateView() {
        return buttonStateView;
    }

    public EmojiAppCompatTextView getTitleView() {
        return titleLabel;
    }

}
