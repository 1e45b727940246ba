/*
 * Lays out a vertical level display whose title and value label switch between a stacked, centered
 * arrangement and a side-by-side one. applyLayout rewrites the ConstraintLayout params of both
 * views. It runs once in initViews, then again only when the widget's width changes or when
 * updateTitle shows or hides an optional title. lastWidth records the width of the last applied
 * layout, so repeated refreshes skip the work.
 */
package cc.zenbefen.dashboard.controls3;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.dashboard.DashboardDimens;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.views.level.LevelView;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;

public class VerticalLevelWidget extends LevelWidget {

    /**
     * Width used by the last applyLayout call; 0 until initViews runs.
     */
    private int lastWidth = 0;

    public VerticalLevelWidget() {
        super(LayoutIds.control_vertical_level, WidgetType.VERTICAL_LEVEL_DISPLAY.getEmptyTitleResId());
    }

    private void applyLayout(int currentWidth) {
        TextView titleView = getTitleView();
        TextView labelView = getLabelView();

        int id = titleView.getId();

        boolean hasTitle = titleView.getVisibility() == View.VISIBLE;
        int gravity;

        // A width of 1 or a hidden title stacks the label under the title; any other width with a
        // visible title places them on one row.
        if (currentWidth == 1 || !hasTitle) {
            // title above the label, both centered
            gravity = Gravity.CENTER;

            ConstraintLayout.LayoutParams title = (ConstraintLayout.LayoutParams) titleView.getLayoutParams();
            // Each constraint is paired with UNSET on its counterpart, because the params keep
            // whatever the other arrangement set before.
            title.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            title.endToStart = ConstraintLayout.LayoutParams.UNSET;
            titleView.setLayoutParams(title);

            ConstraintLayout.LayoutParams label = (ConstraintLayout.LayoutParams) labelView.getLayoutParams();
            label.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            label.startToEnd = ConstraintLayout.LayoutParams.UNSET;

            label.topToBottom = id;
            label.topToTop = ConstraintLayout.LayoutParams.UNSET;
            label.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;

            // Width 0 is ConstraintLayout's match-constraints size, so the label spans between its
            // horizontal constraints.
            label.width = 0;
            label.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            // The gap below the title applies only when the title is visible; otherwise the label
            // sits at the top with no margin.
            label.topMargin = hasTitle ?
                    labelView.getResources().getDimensionPixelSize(DashboardDimens.widget_title_bottom_margin) : 0;
            labelView.setLayoutParams(label);
        } else {
            // title at the start, label next to it
            gravity = Gravity.START | Gravity.CENTER_VERTICAL;

            ConstraintLayout.LayoutParams title = (ConstraintLayout.LayoutParams) titleView.getLayoutParams();
            title.endToEnd = ConstraintLayout.LayoutParams.UNSET;
            title.endToStart = labelView.getId();
            titleView.setLayoutParams(title);

            ConstraintLayout.LayoutParams label = (ConstraintLayout.LayoutParams) labelView.getLayoutParams();
            label.startToStart = ConstraintLayout.LayoutParams.UNSET;
            label.startToEnd = id;

            label.topToBottom = ConstraintLayout.LayoutParams.UNSET;
            label.topToTop = id;
            label.bottomToBottom = id;

            // Height 0 with top and bottom tied to the title makes the label exactly as tall as
            // the title row.
            label.height = 0;
            label.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;

            label.topMargin = 0;

            labelView.setLayoutParams(label);
        }

        titleView.setGravity(gravity);
        labelView.setGravity(gravity);
    }

    @Override
    public void updateTitle(View widgetView, Widget widget) {
        // Returns early when there is no title view.
        TextView titleView = getTitleView();
        if (titleView == null) {
            return;
        }

        String title = widget.getLabel();
        if (TextUtils.isEmpty(title)) {
            WidgetType widgetType = widget.getType();
            // Only types with an optional title hide it; for other types an empty label leaves the
            // title view untouched.
            if (widgetType.isTitleOptional()) {
                if (titleView.getVisibility() != View.GONE) {
                    titleView.setVisibility(View.GONE);
                    // Changing the title's visibility changes which arrangement applies, so the
                    // layout is redone and lastWidth updated, avoiding a second pass in
                    // updateEnabledAndAlignment.
                    applyLayout(widget.getWidth());
                    lastWidth = widget.getWidth();
                }
            }
        } else {
            WidgetType widgetType = widget.getType();
            titleView.setText(title);
            if (widgetType.isTitleOptional()) {
                if (titleView.getVisibility() != View.VISIBLE) {
                    titleView.setVisibility(View.VISIBLE);
                    applyLayout(widget.getWidth());
                    lastWidth = widget.getWidth();
                }
            }
        }
    }

    @Override
    public void updateEnabledAndAlignment(View view, Project project, Widget widget) {
        super.updateEnabledAndAlignment(view, project, widget);

        int width = widget.getWidth();
        // Relays out only when the width has changed since the last applied layout.
        if (lastWidth != width) {
            lastWidth = width;
            applyLayout(width);
        }
    }

    @Override
    protected void applyOrientation(LevelView levelView) {
        levelView.setOrientation(2);
    }

    @Override
    public void initViews(Context context, View view, Project project, Widget widget) {
        super.initViews(context, view, project, widget);
        // Runs after super so the title and label views are available.
        applyLayout(widget.getWidth());
        lastWidth = widget.getWidth();
    }
}
