/*
 * Renders a step widget as a value label with minus and plus buttons that move the widget's value
 * by its step size and send it to the server. initViews finds the views and gives each button its
 * own StepButtonListener with direction -1 or +1; both listeners share the label view and this
 * control's display format. updateEnabledAndAlignment then binds the current project, Step model
 * and position into both listeners, picks and tints the icons, and shows or hides the formatted
 * value. setCallback hands the action dispatcher to the listeners, and clearViews empties and
 * detaches them. On click a listener maps the stored value into the widget range, steps it, clamps
 * or wraps it, refreshes the label, unmaps it and stores it before dispatching a write.
 */
package cc.zenbefen.dashboard.controls2;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.zenbefen.dashboard.DrawableIds;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.step.StepButton;
import cc.zenbefen.dashboard.widget.LabelWidgetView;
import cc.zenbefen.dashboard.widget.WidgetActionListener;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.widget.WriteGroupValueAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.Step;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.settings.Body;
import com.zenbefen.android.util.ParseUtils;
import com.zenbefen.android.util.RangeMapper;
import com.zenbefen.android.util.ValueFormatter;

import java.text.DecimalFormat;

public class StepControl extends LabelWidgetView {

    /**
     * Display format built from the pattern "0.##"; the same instance is passed to both button
     * listeners so the text they set on click matches the text set here.
     */
    private final DecimalFormat valueFormat = ValueFormatter.createPatternFormat("0.##");
    private View divider;
    private StepButton minusButton;
    private StepButton plusButton;

    public StepControl() {
        this(WidgetType.STEP);
    }

    /*package*/ StepControl(WidgetType type) {
        // Only WidgetType.STEP gets the horizontal step layout; any other type passed in gets the
        // vertical layout, and the title resource always comes from the type.
        super(type == WidgetType.STEP ? LayoutIds.control_step : LayoutIds.control_vertical_step, type.getTitleResId());
    }

    @Override
    public void setCallback(View view, WidgetActionListener dispatcher) {
        // The dispatcher is stored in each button's listener rather than used here, because the
        // listeners send the write actions on click; both listeners are created in initViews.
        super.setCallback(view, dispatcher);

        if (minusButton.getOnClickListener() != null) {
            ((StepButtonListener) minusButton.getOnClickListener()).setDispatcher(dispatcher);
        }
        if (plusButton.getOnClickListener() != null) {
            ((StepButtonListener) plusButton.getOnClickListener()).setDispatcher(dispatcher);
        }
    }

    @Override
    public void updateEnabledAndAlignment(View bindView, Project project, Widget bindWidget) {
        super.updateEnabledAndAlignment(bindView, project, bindWidget);
        // Both listeners are rebound on every update so a click always acts on the current Step
        // model and position; the position is passed as the group, and -1 there makes the listener
        // send a plain write instead of a group write.
        updateTitle(bindView, bindWidget);

        // Assumes the bound widget is a Step; another widget type would throw ClassCastException
        // here.
        Step bindStep = (Step) bindWidget;

        int color = bindStep.getColor();

        // When isArrowsOn is true getArrowIcon supplies the icons; otherwise the minus and plus
        // drawables are used.
        if (!bindStep.isArrowsOn()) {
            minusButton.setImageResource(DrawableIds.minus_step);
        } else {
            minusButton.setImageResource(getArrowIcon(true));
        }
        // SRC_IN paints the widget color over the opaque pixels of whichever icon was chosen
        // above, so arrow and minus/plus icons are tinted the same way.
        minusButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ((StepButtonListener) minusButton.getOnClickListener()).bind(
                project, bindStep, getPosition());
        if (!bindStep.isArrowsOn()) {
            plusButton.setImageResource(DrawableIds.plus_step);
        } else {
            plusButton.setImageResource(getArrowIcon(false));
        }
        plusButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ((StepButtonListener) plusButton.getOnClickListener()).bind(
                project, bindStep, getPosition());

        // A null value shows min, for example min 10 gives "10"; a value that cannot be parsed
        // also falls back to min, which is passed as the default.
        if (bindStep.isShowValueOn()) {
            String value = bindStep.getValue();
            float min = bindStep.getMin();
            String text;
            if (value != null) {
                float floatValue = ParseUtils.parseFloatOrDefault(value, min);

                // Range mapping converts the stored value into the displayed range using the
                // hardware model found for this project and widget; the click listener applies the
                // inverse before storing, so the model keeps the unmapped value.
                if (bindStep.isRangeMappingOn()) {
                    floatValue = RangeMapper.mapFloatForWidget(
                            HardwareModelsManager.getInstance().getModelByWidget(project, bindStep),
                            bindStep, floatValue);
                }

                text = valueFormat.format(floatValue);
            } else {
                text = valueFormat.format(min);
            }

            setLabelText(text);
            showLabel();
        } else {
            hideLabel();
        }
    }

    /**
     * back is true for the minus button and false for the plus button; protected so a subclass can
     * supply other arrow drawables.
     */
    protected int getArrowIcon(boolean back) {
        return back ? DrawableIds.ic_arrow_left : DrawableIds.arrow_step;
    }

    @Override
    protected void applyWidgetTheme(Context context,
                                    View bindView,
                                    ThemesManager themesManager,
                                    AppTheme appTheme, Widget widget) {
        super.applyWidgetTheme(context, bindView, themesManager, appTheme, widget);

        Body settings = appTheme.widgetSettings.body;

        // parseColor combines the theme's separator color with its separator alpha into the single
        // color painted behind the divider.
        int color = appTheme.parseColor(settings.getSeparatorColor(),
                settings.getSeparatorAlpha());
        divider.setBackgroundColor(color);
    }

    @Override
    protected void initViews(Context context, View bindView, Project project, Widget bindWidget) {
        super.initViews(context, bindView, project, bindWidget);

        // Handing the label view to the listeners lets a click update the text at once, without
        // waiting for the next updateEnabledAndAlignment.
        TextView valueTextView = getLabelView();

        divider = bindView.findViewById(ViewIds.divider);

        minusButton = bindView.findViewById(ViewIds.button_minus);
        // The direction is multiplied by the step size in onClick, so -1 makes this button
        // subtract and +1 below makes the plus button add.
        minusButton.setOnClickListener(new StepButtonListener(valueTextView, valueFormat, -1));
        plusButton = bindView.findViewById(ViewIds.button_plus);
        plusButton.setOnClickListener(new StepButtonListener(valueTextView, valueFormat, 1));
    }

    @Override
    protected void clearViews(View bindView) {
        super.clearViews(bindView);

        // clear drops the listener's project, Step, label and format before it is detached, so the
        // listener no longer holds the model or views.
        if (minusButton.getOnClickListener() != null) {
            ((StepButtonListener) minusButton.getOnClickListener()).clear();
            minusButton.setOnClickListener(null);
        }

        if (plusButton.getOnClickListener() != null) {
            ((StepButtonListener) plusButton.getOnClickListener()).clear();
            plusButton.setOnClickListener(null);
        }
        minusButton = null;
        plusButton = null;
        divider = null;
    }

    /**
     * One instance per button: direction is fixed at construction, project, Step and group are set
     * by bind, the dispatcher by setDispatcher, and clear drops the references.
     */
    private static final class StepButtonListener implements View.OnClickListener {
        private final int direction;
        private TextView labelView;
        private DecimalFormat displayFormat;

        private Project project;
        private Step step;
        private int group;
        private WidgetActionListener dispatcher;
        /**
         * Storage format built from "0.#####", kept per listener and separate from the two-digit
         * display format, so the value written to the model keeps more fraction digits than the
         * label shows.
         */
        private final DecimalFormat valueFormat = ValueFormatter.createPatternFormat("0.#####");

        /* package */ StepButtonListener(TextView labelView,
                                         DecimalFormat displayFormat,
                                         int direction) {
            this.labelView = labelView;
            this.direction = direction;
            this.displayFormat = displayFormat;
        }

        void clear() {
            project = null;
            step = null;
            labelView = null;
            displayFormat = null;
        }

        void setDispatcher(WidgetActionListener dispatcher) {
            this.dispatcher = dispatcher;
        }

        void bind(Project project, Step step, int group) {
            this.project = project;
            this.step = step;
            this.group = group;
        }

        @Override
        public void onClick(View v) {
            // Clicks before bind or after clear are ignored because step or project is null.
            if (step != null && project != null) {
                float max = step.getMax();
                float min = step.getMin();

                String valueString = step.getValue();

                float value;

                // An empty or null value starts from min; otherwise the value is parsed with min
                // as the fallback and mapped into the displayed range, so the step is added in
                // displayed units.
                if (TextUtils.isEmpty(valueString)) {
                    value = step.getMin();
                } else {
                    value = ParseUtils.parseFloatOrDefault(valueString, step.getMin());
                    if (step.isRangeMappingOn()) {
                        value = RangeMapper.mapFloatForWidget(
                                HardwareModelsManager.getInstance().getModelByWidget(project, step),
                                step, value);
                    }
                }

                // stepValue keeps its sign; for step 0.5 on the minus button it is -0.5, and this
                // signed amount is what gets sent when send-step is on.
                float stepValue = step.getStep() * direction;
                value += stepValue;

                // Swapping makes min the lower bound for the checks below when the widget is
                // configured with min above max; min 10 and max 0 become the range 0 to 10.
                if (Float.compare(min, max) > 0) {
                    float tmp = max;
                    max = min;
                    min = tmp;
                }

                // With range 0 to 10 and step 3, a value of 9 plus 3 gives 12, which loop mode
                // wraps to 0 and normal mode clamps to 10; 1 minus 3 gives -2, which wraps to 10
                // or clamps to 0.
                if (step.isLoopOn()) {
                    if (Float.compare(value, max) > 0) {
                        value = min;
                    }
                    if (Float.compare(value, min) < 0) {
                        value = max;
                    }
                } else {
                    if (Float.compare(value, max) > 0) {
                        value = max;
                    }
                    if (Float.compare(value, min) < 0) {
                        value = min;
                    }
                }

                if (labelView != null) {
                    // The label gets the mapped, clamped value before it is unmapped below, so it
                    // shows displayed units.
                    labelView.setText(displayFormat.format(value));
                }

                if (step.isRangeMappingOn()) {
                    // The inverse mapping turns the displayed value back into the stored range
                    // before it is written into the model.
                    value = RangeMapper.unmapFloatForWidget(
                            HardwareModelsManager.getInstance().getModelByWidget(project, step),
                            step, value);
                }

                step.setValue(valueFormat.format(value));

                // Nothing is sent without a dispatcher or a pin; group -1 sends a
                // WriteValueAction, any other group a WriteGroupValueAction, and with send-step on
                // the action also carries the signed step as a string, for example "-0.5" or "1.0"
                // from Java float concatenation.
                if (dispatcher != null && step.isPinNotEmpty()) {
                    if (group == -1) {
                        if (step.isSendStep()) {
                            dispatcher.onServerAction(WriteValueAction.obtain(step, "" + stepValue, project.getId()));
                        } else {
                            dispatcher.onServerAction(WriteValueAction.obtain(step, project.getId()));
                        }
                    } else {
                        if (step.isSendStep()) {
                            dispatcher.onServerAction(WriteGroupValueAction.obtain(project.getId(), group, step, "" + stepValue));
                        } else {
                            dispatcher.onServerAction(WriteGroupValueAction.obtain(project.getId(), group, step));
                        }
                    }
                }
            }
        }
    }
}
