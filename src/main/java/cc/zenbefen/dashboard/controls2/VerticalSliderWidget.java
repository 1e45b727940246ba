/*
 * Vertical slider widget: it uses the vertical slider layout and, after the base class has set up
 * its views, centers both the title and the label text. Each view is checked for null before its
 * gravity is changed, so a missing one is skipped.
 */
package cc.zenbefen.dashboard.controls2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cc.zenbefen.dashboard.LayoutIds;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;

/**
 * Vertical Slider Widget class.
 *
 */
public class VerticalSliderWidget extends SliderWidgetController {

    public VerticalSliderWidget() {
        super(LayoutIds.control_vertical_slider);
    }

    @Override
    protected void initViews(Context context, View rootView, Project project, Widget rawData) {
        super.initViews(context, rootView, project, rawData);

        TextView titleView = getTitleView();
        if (titleView != null) {
            titleView.setGravity(Gravity.CENTER);
        }
        TextView labelView = getLabelView();
        if (labelView != null) {
            labelView.setGravity(Gravity.CENTER);
        }
    }
}
