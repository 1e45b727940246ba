/*
 * Stacks a one-line title above a link button face in a vertical layout. The title sits above a
 * themed bottom margin, and the face takes all the remaining height. setLockSize switches the face
 * between full width and its own width, centred. applyTheme restyles only the title.
 */
package cc.zenbefen.dashboard.views.linkbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cc.zenbefen.dashboard.DashboardDimens;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.WidgetLinearLayout;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.themes.AppTheme;

/**
 * Title above a link button face; a locked size keeps the face at its own width, centred.
 */
public class LinkButtonWidgetLayout extends WidgetLinearLayout {

    private ThemedTextView titleView;
    private LinkButtonStateView buttonStateView;

    public LinkButtonWidgetLayout(Context context) {
        super(context);
        initViews(context);
    }

    public LinkButtonWidgetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);

        titleView = new ThemedTextView(context);
        titleView.setId(ViewIds.title);
        titleView.setMaxLines(1);
        titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margin comes from a dashboard dimension resource, converted to whole pixels, and
        // separates the title from the face.
        titleLP.bottomMargin = context.getResources().getDimensionPixelSize(DashboardDimens.widget_title_bottom_margin);
        addView(titleView, titleLP);

        buttonStateView = new LinkButtonStateView(context);
        // A height of 0 with weight 1 makes the face fill whatever height the title leaves.
        addView(buttonStateView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public LinkButtonStateView getButtonStateView() {
        return buttonStateView;
    }

    /**
     * Wrap-content width with centre-horizontal gravity keeps a locked face at its text's width,
     * centred under the title. Unlocked, it stretches across the full width.
     */
    public void setLockSize(boolean lockSize) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) buttonStateView.getLayoutParams();
        int width = lockSize ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        // Layout params are applied only when the width actually changes. Repeating a call with
        // the same value therefore triggers no new layout pass.
        if (lp.width != width) {
            lp.width = width;
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            buttonStateView.setLayoutParams(lp);
        }
    }

    /**
     * The title style comes from the theme's widget name label style. The button face keeps the
     * colours that setLinkButton gave it.
     */
    public void applyTheme(AppTheme theme) {
        titleView.applyThemedStyle(theme, theme.getTextStyle(theme.widget.getNameLabelTextStyle()));
    }
}
