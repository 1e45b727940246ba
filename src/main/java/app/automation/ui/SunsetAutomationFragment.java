/*
 * Shows a sunrise/sunset automation rule as text, with the trigger time in one view and the repeat
 * days in another. When a rule is bound, bindRule fills the repeat days and builds the time text.
 * For offset triggers the number is bold and a clickable span covers the sun-event part. Clicks on
 * the repeat view, the time view's dismiss control and that span are passed to the hosting
 * activity when it implements Listener.
 */
package app.automation.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.automation.widget.AutomationBlockTextView;

import com.newpalahsu.ttt.R;
import com.zenbefen.android.model.automation.rule.SunsetAutomationRule;
import com.zenbefen.android.model.automation.trigger.SunTimeTrigger;
import com.zenbefen.android.model.automation.trigger.SunsetTriggerType;
import com.zenbefen.android.util.RepeatFormatter;

public class SunsetAutomationFragment extends AutomationRuleFragment<SunsetAutomationRule> {

    /**
     * One listener serves both views. A click on the repeat view reports the automation through
     * onAutomationDiscarded, and a dismiss click on the time view reports the rule through
     * onRuleChanged.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == repeatView) {
                if (getActivity() instanceof Listener) {
                    ((Listener) getActivity()).onAutomationDiscarded(getAutomation());
                }
            } else if (v == timeView) {
                if (getActivity() instanceof Listener) {
                    ((Listener) getActivity()).onRuleChanged(getRule());
                }
            }
        }
    };

    private AutomationBlockTextView timeView;
    private AutomationBlockTextView repeatView;

    /**
     * A single span instance is reused for every rebinding of the time text, and its click also
     * reports the automation through onAutomationDiscarded.
     */
    private final ClickableSpan sunTimeSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (getActivity() instanceof Listener) {
                ((Listener) getActivity()).onAutomationDiscarded(getAutomation());
            }
        }
    };

    public SunsetAutomationFragment() {
        super(R.layout.fr_automation_rule_sunset);
    }

    private void showDays(int[] days) {
        repeatView.setText(RepeatFormatter.getUnderlinedRepeatText(days, getContext()));
    }

    private void bindTrigger(SunTimeTrigger trigger) {
        // Detaches the shared span from the previous text before new text with the same span is
        // built.
        if (timeView.getText() instanceof Spannable) {
            Spannable spannable = (Spannable) timeView.getText();
            spannable.removeSpan(sunTimeSpan);
        }

        SunsetTriggerType type = trigger.getType();
        if (type == null) {
            // Two spaces keep the view from collapsing when the trigger has no type yet.
            timeView.setText("  ");
        } else {
            String text = getString(type.isSunrise() ? R.string.sunrise : R.string.sunset);

            // Triggers at the exact sun event have no offset, so the whole daytime phrase becomes
            // the clickable span.
            if (type == SunsetTriggerType.AT_SUNSET || type == SunsetTriggerType.AT_SUNRISE) {
                text = getString(R.string.format_daytime, text.toLowerCase());

                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                builder.setSpan(sunTimeSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                timeView.setText(builder);
            } else {
                StringBuilder boldPart = new StringBuilder();

                int time = trigger.getTime();
                // A zero or negative time shows "_" as a blank to fill in; the plural lookup below
                // still receives that raw time.
                if (time > 0) {
                    boldPart.append(time);
                } else {
                    boldPart.append("_");
                }

                // Marks where the number or underscore ends before the unit is appended. For a
                // time of 30, boldEnd is 2.
                int boldEnd = boldPart.length();

                boldPart.append(' ');
                if (type.isMinutes()) {
                    boldPart.append(getResources().getQuantityString(R.plurals.minute, time));
                } else { //hours
                    boldPart.append(getResources().getQuantityString(R.plurals.hour, time));
                }

                String format = getString(type.isBefore() ?
                        R.string.format_suntime_before : R.string.format_suntime_after,
                        boldPart.toString(), text
                );

                SpannableStringBuilder builder = new SpannableStringBuilder(format);

                String prompt = getString(type.isBefore() ? R.string.prompt_before : R.string.prompt_after);
                // The clickable part starts after the prompt word and one following character. For
                // example, if the text were "30 minutes before sunset" with prompt "before",
                // indexOf gives 11, so actionEnd is 11+1+6=18 and the span covers "sunset" (18 to
                // 24).
                int actionEnd = format.indexOf(prompt) + 1 + prompt.length();

                // The bold range always starts at offset 0, so it lines up with the number only
                // when the format places the duration first.
                builder.setSpan(new StyleSpan(Typeface.BOLD), /*sunTimeStart*/0, boldEnd,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                );

                builder.setSpan(sunTimeSpan, actionEnd, format.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                timeView.setText(builder);
            }
        }
        // A LinkMovementMethod is needed for the ClickableSpan to receive taps.
        timeView.setMovementMethod(LinkMovementMethod.getInstance());
        timeView.setLinksClickable(true);
    }

    @Override
    protected void updateHeader(boolean hasDeleteRight) {
        // The dismiss control on the time view is enabled only when the user may delete the rule.
        timeView.setDismissEnabled(hasDeleteRight);
    }

    //-----------------------------------------------------
    // Fragment lifecycle
    //-----------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        repeatView = view.findViewById(R.id.automation_repeat);
        repeatView.setOnClickListener(clickListener);
        timeView = view.findViewById(R.id.automation_time);
        timeView.setOnDismissClickListener(clickListener);

        return view;
    }

    @Override
    protected void bindRule(SunsetAutomationRule rule) {
        // Lets the base class bind its part of the rule before the days and trigger text are
        // filled.
        super.bindRule(rule);
        SunTimeTrigger trigger = rule.getTrigger();
        showDays(trigger.getDays());
        bindTrigger(trigger);
    }

}
