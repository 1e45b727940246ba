/*
 * Vertical step slider widget: it uses the vertical step slider layout and centers the title text
 * after the base setup, skipping that step when there is no title view. The label keeps whatever
 * gravity the base class gave it.
 */
package cc.zenbefen.dashboard.controls2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cc.zenbefen.dashboard.LayoutIds;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;

public class VerticalStepSliderWidget extends StepSliderControl {

    public VerticalStepSliderWidget() {
        super(LayoutIds.control_vertical_step_slider);
    }

    @Override
    protected void initViews(Context context, View rootView, Project project, Widget rawData) {
        super.initViews(context, rootView, project, rawData);

        TextView titleView = getTitleView();
        if (titleView != null) {
            titleView.setGravity(Gravity.CENTER);
        }
    }
}
