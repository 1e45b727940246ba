/*
 * Stacks a title, a Space, the StyledButtonView and a second Space vertically. When unlocked, the
 * button takes weight 2 of the weight sum 2 and both spaces weigh 0, so it fills the height below
 * the title. setLockSize(true) wraps the button to its content, centres it and gives each space
 * weight 1 so they split the rest. Showing or hiding the title and switching the lock each request
 * one layout unless a layout pass is running.
 */
package cc.zenbefen.dashboard.views.styledbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.emoji.widget.EmojiAppCompatTextView;

import cc.zenbefen.dashboard.AutoSizeGridLayout;
import cc.zenbefen.dashboard.DashboardDimens;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.WidgetLinearLayout;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.util.OSUtil;
import com.zenbefen.android.themes.AppTheme;

public class StyledButtonWidgetLayout extends WidgetLinearLayout implements AutoSizeGridLayout.ContentHeightAware {

    private ThemedTextView titleView;
    private StyledButtonView buttonStateView;
    private Space leftSpace;
    private Space rightSpace;

    public StyledButtonWidgetLayout(Context context) {
        super(context);

        initViews(context);
    }

    public StyledButtonWidgetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public void applyTheme(AppTheme theme) {
        titleView.applyThemedStyle(theme, theme.getTextStyle(theme.widget.getNameLabelTextStyle()));

        buttonStateView.onThemeChanged(theme);
    }

    public void hideTitle() {
        if (titleView.getVisibility() != View.GONE) {
            titleView.setVisibility(View.GONE);
            // No layout is requested while a layout pass is running.
            if (!isInLayout()) {
                requestLayout();
            }
        }
    }

    protected void initViews(Context context) {
        setOrientation(VERTICAL);

        setWeightSum(2f);

        titleView = new ThemedTextView(context);
        titleView.setId(ViewIds.title);
        titleView.setTextScaleOptions(1);
        titleView.setTextIsSelectable(false);
        titleView.setPaddingRelative(0, 0, 0, 0);
        titleView.setMaxLines(1);
        titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLP.bottomMargin = context.getResources().getDimensionPixelSize(DashboardDimens.widget_title_bottom_margin);
        addView(titleView, titleLP);

        leftSpace = new Space(context);
        // Spaces start at zero height and weight 0, so they take no room until the size is locked.
        LinearLayout.LayoutParams leftLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        leftLP.weight = 0;
        addView(leftSpace, leftLP);

        buttonStateView = new StyledButtonView(context);
        buttonStateView.setGravity(Gravity.CENTER);
        int paddingPx = OSUtil.dpToPx(8f, this.buttonStateView.getContext());
        buttonStateView.setPaddingRelative(paddingPx, 0, paddingPx, 0);
        LinearLayout.LayoutParams fillLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        // Overrides the weight 1 passed to the constructor above.
        fillLP.weight = 2;
        addView(buttonStateView, fillLP);

        rightSpace = new Space(context);
        LinearLayout.LayoutParams rightLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        rightLP.weight = 0;
        addView(rightSpace, rightLP);
    }

    public void showTitle() {
        if (titleView.getVisibility() != View.VISIBLE) {
            titleView.setVisibility(View.VISIBLE);
            if (!isInLayout()) {
                requestLayout();
            }
        }
    }

    public StyledButtonView getButtonStateView() {
        return buttonStateView;
    }

    public EmojiAppCompatTextView getTitleView() {
        return titleView;
    }

    @Override
    public void setContentHeight(int contentHeight) {
        // The grid's content height becomes the button's minimum height.
        buttonStateView.setMinHeight(contentHeight);
    }

    public void setLockSize(boolean lockSize) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) buttonStateView.getLayoutParams();

        boolean layoutTransition = false;

        if (lockSize) {
            // The current width tells which mode is active, so a repeated call with the same value
            // changes nothing.
            if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                layoutTransition = true;
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Centred across the width; the two spaces, weighted 1 each, split the free height
                // above and below, so 140 px left over gives each space 70 px.
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                lp.weight = 0;
                // Locked buttons get 16 dp side padding; unlocking sets 4 dp, not the 8 dp that
                // initViews gives.
                int paddingPx = OSUtil.dpToPx(16f, this.buttonStateView.getContext());
                buttonStateView.setPaddingRelative(paddingPx, 0, paddingPx, 0);
                buttonStateView.setLayoutParams(lp);

                LinearLayout.LayoutParams lpLeftSpace = (LinearLayout.LayoutParams) leftSpace.getLayoutParams();
                // Only a space whose weight differs is changed and laid out again.
                if (Float.compare(1f, lpLeftSpace.weight) != 0) {
                    lpLeftSpace.weight = 1;
                    leftSpace.setVisibility(View.VISIBLE);
                    leftSpace.requestLayout();
                }

                LinearLayout.LayoutParams lpRightSpace = (LinearLayout.LayoutParams) rightSpace.getLayoutParams();
                if (Float.compare(1f, lpRightSpace.weight) != 0) {
                    lpRightSpace.weight = 1;
                    rightSpace.setVisibility(View.VISIBLE);
                    rightSpace.requestLayout();
                }
            }
        } else {
            if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                layoutTransition = true;

                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Height 0 with weight 2 returns the button to filling the free height.
                lp.height = 0;
                lp.weight = 2;
                int paddingPx = OSUtil.dpToPx(4f, this.buttonStateView.getContext());
                buttonStateView.setPaddingRelative(paddingPx, 0, paddingPx, 0);
                buttonStateView.setLayoutParams(lp);

                LinearLayout.LayoutParams lpLeftSpace = (LinearLayout.LayoutParams) leftSpace.getLayoutParams();
                if (Float.compare(0f, lpLeftSpace.weight) != 0) {
                    lpLeftSpace.weight = 0;
                    // GONE spaces take no room at all.
                    leftSpace.setVisibility(View.GONE);
                    leftSpace.requestLayout();
                }

                LinearLayout.LayoutParams lpRightSpace = (LinearLayout.LayoutParams) rightSpace.getLayoutParams();
                if (Float.compare(0f, lpRightSpace.weight) != 0) {
                    lpRightSpace.weight = 0;
                    rightSpace.setVisibility(View.GONE);
                    rightSpace.requestLayout();
                }
            }
        }

        // One layout request covers the whole switch, and it is skipped during a layout pass.
        if (layoutTransition && !isInLayout()) {
            requestLayout();
        }
    }

}
