/*
 * Renders a data-stream automation rule as two text blocks: the device and datastream name, and a
 * sentence for the trigger's condition. bindRule runs the superclass binding first and then fills
 * both blocks from the rule's trigger. The inherited automation field supplies the lookup that
 * both text builders use for the datastream's label, number format and automation type. Both text
 * builders write into the views found in onCreateView, so those views must exist before a rule is
 * bound. Tapping either block reports the whole automation as discarded to the hosting activity,
 * while the condition block's dismiss control reports a rule change instead.
 */
package app.automation.ui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources.LayoutRes;
import app.resources.StringRes;
import app.resources.ViewIds;

import cc.zenbefen.automation.widget.AutomationBlockTextView;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.automation.DataStreamForAutomationDTO;
import com.zenbefen.android.model.automation.condition.BaseAutomationCondition;
import com.zenbefen.android.model.automation.condition.BaseLeftRightValueAutomationCondition;
import com.zenbefen.android.model.automation.condition.BaseOneValueAutomationCondition;
import com.zenbefen.android.model.automation.rule.DataStreamAutomationRule;
import com.zenbefen.android.model.automation.trigger.DataStreamTrigger;
import com.zenbefen.android.model.organization.AutomationType;

import java.io.Serializable;
import java.text.DecimalFormat;

public class DataStreamRuleFragment extends AutomationRuleFragment<DataStreamAutomationRule> {

    private AutomationBlockTextView datastreamView;
    private AutomationBlockTextView conditionView;

    /**
     * Falls back to the literal "New Device" when the user profile has no device for the trigger's
     * id, and appends the datastream label after a space only when the label is found.
     */
    private void setDatastreamText(DataStreamTrigger trigger) {
        Device device = UserProfile.INSTANCE.getDevice(trigger.getDeviceId());
        String deviceName = device == null ? "New Device" : device.getNameOrDefaultOne();

        DataStreamForAutomationDTO datastream = automation.getAdditionalInfoDTOMap().getDataStreamForAutomation(trigger.getDeviceId(), trigger.getDataStreamId());
        String dsName = datastream == null ? null : datastream.getLabel();

        String message = dsName == null ? deviceName : String.format("%s %s", deviceName, dsName);
        SpannableStringBuilder ssb = new SpannableStringBuilder(message);
        // The message always starts with deviceName, so the underline covers just the device part;
        // for example "Lamp Temperature" is underlined from 0 to 4.
        ssb.setSpan(new UnderlineSpan(), 0, deviceName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        datastreamView.setText(ssb);
    }

    /**
     * Chooses the sentence by the kind of condition: two values, one value, no condition, or any
     * other type, which gets the bare template.
     */
    private void setConditionText(DataStreamTrigger trigger) {
        BaseAutomationCondition condition = trigger.getCondition();

        SpannableStringBuilder ssb = null;
        if (condition instanceof BaseLeftRightValueAutomationCondition) {
            BaseLeftRightValueAutomationCondition condition1 = (BaseLeftRightValueAutomationCondition) condition;

            // A missing bound shows as the placeholder "X".
            String lText = "X";
            String rText = "X";

            DataStreamForAutomationDTO datastream = automation.getAdditionalInfoDTOMap().getDataStreamForAutomation(trigger.getDeviceId(), trigger.getDataStreamId());
            // The datastream's DecimalFormat is used only when both the datastream and its format
            // exist; otherwise the raw values go through String.valueOf.
            if (datastream != null && datastream.getFormat() != null) {
                DecimalFormat pinFormat = datastream.getFormat().getDecimalFormat();
                if (condition1.getLeft() != null) {
                    lText = pinFormat.format(condition1.getLeft());
                }
                if (condition1.getRight() != null) {
                    rText = pinFormat.format(condition1.getRight());
                }
            } else {
                if (condition1.getLeft() != null) {
                    lText = String.valueOf(condition1.getLeft());
                }
                if (condition1.getRight() != null) {
                    rText = String.valueOf(condition1.getRight());
                }
            }

            String message = getString(condition.getType().getTextResId(), lText, rText);
            ssb = new SpannableStringBuilder(message);

            // The right value is searched from the end and the left value from the start, so that
            // equal texts (for example both "X") get two separate underlines instead of the same
            // range being marked twice.
            int from = message.lastIndexOf(rText);
            int to = from + rText.length();
            ssb.setSpan(new UnderlineSpan(), from, to, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            int from1 = message.indexOf(lText);
            int to1 = from1 + lText.length();
            ssb.setSpan(new UnderlineSpan(), from1, to1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (condition instanceof BaseOneValueAutomationCondition) {
            DataStreamForAutomationDTO datastream = automation.getAdditionalInfoDTOMap().getDataStreamForAutomation(trigger.getDeviceId(), trigger.getDataStreamId());
            BaseOneValueAutomationCondition condition1 = (BaseOneValueAutomationCondition) condition;
            Serializable rightValue = condition1.getValue();

            // switches show on/off text when the value is the datastream's min or max
            if (datastream != null && (datastream.getAutomationType() == AutomationType.SWITCH || datastream.getAutomationType() == AutomationType.POWER_SWITCH)) {
                // A switch with no value shows the template without arguments and without an
                // underline.
                if (rightValue == null) {
                    String message = getString(condition.getType().getTextResId());
                    ssb = new SpannableStringBuilder(message);
                } else if (rightValue.equals(datastream.getMin())) {
                    String message = getString(StringRes.eventor_condition_is_off);
                    ssb = new SpannableStringBuilder(message);
                } else if (rightValue.equals(datastream.getMax())) {
                    String message = getString(StringRes.eventor_condition_is_on);
                    ssb = new SpannableStringBuilder(message);
                }
            }

            // Reached for non-switch datastreams and for switch values that match neither min nor
            // max; a null value here prints as "null".
            if (ssb == null) {
                String rText;
                if (datastream != null && datastream.getFormat() != null && rightValue instanceof Number) {
                    DecimalFormat pinFormat = datastream.getFormat().getDecimalFormat();
                    rText = pinFormat.format(rightValue);
                } else {
                    rText = String.valueOf(rightValue);
                }

                String message = getString(condition.getType().getTextResId(), rText);
                ssb = new SpannableStringBuilder(message);

                int from = message.lastIndexOf(rText);
                int to = from + rText.length();
                ssb.setSpan(new UnderlineSpan(), from, to, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        } else if (condition == null) {
            // A missing condition shows two spaces with no underline.
            ssb = new SpannableStringBuilder("  ");
        } else {
            String message = getString(condition.getType().getTextResId());
            ssb = new SpannableStringBuilder(message);
            ssb.setSpan(new UnderlineSpan(), 0, message.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        conditionView.setText(ssb);
        // The movement method and clickable links are set on every call, whatever branch built the
        // text.
        conditionView.setMovementMethod(LinkMovementMethod.getInstance());
        conditionView.setLinksClickable(true);
    }

    /**
     * Shared by both blocks; when the activity does not implement Listener, a tap does nothing.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() instanceof Listener) {
                ((Listener) getActivity()).onAutomationDiscarded(automation);
            }
        }
    };

    /**
     * The flag is passed straight through to the condition block's dismiss control.
     */
    @Override
    protected void updateHeader(boolean doNotChange) {
        conditionView.setDismissEnabled(doNotChange);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        datastreamView = view.findViewById(ViewIds.automation_datastream);
        datastreamView.setOnClickListener(clickListener);

        conditionView = view.findViewById(ViewIds.automation_condition);
        conditionView.setOnClickListener(clickListener);
        // Dismissing the condition reports the current rule through onRuleChanged rather than
        // discarding the automation.
        conditionView.setOnDismissClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof Listener) {
                    ((Listener) getActivity()).onRuleChanged(getRule());
                }
            }
        });

        return view;
    }

    @Override
    protected void bindRule(DataStreamAutomationRule rule) {
        // The superclass binding runs before the two text builders read the trigger.
        super.bindRule(rule);

        DataStreamTrigger trigger = rule.getTrigger();

        setDatastreamText(trigger);
        setConditionText(trigger);
    }

    /**
     * Passes the datastream rule layout resource to the superclass.
     */
    public DataStreamRuleFragment() {
        super(LayoutRes.fr_automation_rule_datastream);
    }
}
