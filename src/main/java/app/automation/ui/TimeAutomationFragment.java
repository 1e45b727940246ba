/*
 * Displays a time-based automation rule as two text blocks: one with underlined repeat days and
 * one with the trigger time as a clickable span. The blocks are looked up after super.onCreateView
 * inflates the layout given to the constructor, and bindRule then fills them from the rule's
 * trigger. Taps on the span, the repeat block and the time block's dismiss control are forwarded
 * to the host activity through AutomationRuleFragment.Listener, when the activity implements it.
 */
package app.automation.ui;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources.LayoutRes;
import app.resources.StringRes;
import app.resources.ViewIds;

import cc.zenbefen.automation.widget.AutomationBlockTextView;

import com.zenbefen.android.model.automation.rule.TimeAutomationRule;
import com.zenbefen.android.model.automation.trigger.TimeTrigger;
import com.zenbefen.android.util.RepeatFormatter;

public class TimeAutomationFragment extends AutomationRuleFragment<TimeAutomationRule> {

    private AutomationBlockTextView timeBlock;
    private AutomationBlockTextView repeatBlock;

    public TimeAutomationFragment() {
        super(LayoutRes.fr_automation_rule_time);
    }

    private void showDays(int[] days) {
        repeatBlock.setText(RepeatFormatter.getUnderlinedRepeatText(days, getContext()));
    }

    /**
     * The time is formatted in 12- or 24-hour style according to the device setting of the block's
     * context.
     */
    private void showTime(TimeTrigger trigger) {
        String time = trigger.getTime().format(DateFormat.is24HourFormat(timeBlock.getContext()));

        String formattedText = getString(StringRes.format_suntime_at, time);

        SpannableStringBuilder spannedText = new SpannableStringBuilder(formattedText);

        // The span runs from the first occurrence of the time string to the end of the text. Any
        // words after the time in the format therefore belong to the span as well.
        int timeStart = formattedText.indexOf(time);
        int timeEnd = formattedText.length();

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Tapping the time span reports the automation as discarded to the host activity.
                if (getActivity() instanceof AutomationRuleFragment.Listener) {
                    ((AutomationRuleFragment.Listener) getActivity()).onAutomationDiscarded(automation);
                }
            }
        };

        spannedText.setSpan(clickableSpan, timeStart, timeEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        timeBlock.setText(spannedText);

        // LinkMovementMethod is what passes taps on to the ClickableSpan; without it the span
        // would not respond.
        timeBlock.setLinksClickable(true);
        timeBlock.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void updateHeader(boolean isView) {
        // The dismiss control on the time block is enabled only in view mode.
        timeBlock.setDismissEnabled(isView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        repeatBlock = view.findViewById(ViewIds.automation_repeat);
        // The repeat block reacts to taps on its body, while the time block reacts only through
        // its dismiss control.
        repeatBlock.setOnClickListener(clickListener);

        timeBlock = view.findViewById(ViewIds.automation_time);
        timeBlock.setOnDismissClickListener(clickListener);

        return view;
    }

    @Override
    protected void bindRule(TimeAutomationRule ruleSource) {
        super.bindRule(ruleSource);

        TimeTrigger trigger = ruleSource.getTrigger();
        showDays(trigger.getDays());
        showTime(trigger);
    }

    /**
     * The time block reaches this listener only through its dismiss click and reports the rule as
     * changed. Any other view, in the code shown the repeat block, reports the automation as
     * discarded.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == timeBlock) {
                if (getActivity() instanceof AutomationRuleFragment.Listener) {
                    ((AutomationRuleFragment.Listener) getActivity()).onRuleChanged(getRule());
                }
            } else {
                if (getActivity() instanceof AutomationRuleFragment.Listener) {
                    ((AutomationRuleFragment.Listener) getActivity()).onAutomationDiscarded(automation);
                }
            }
        }
    };

}
