/*
 * Renders one automation action as a single styled sentence in a list row, and forwards taps on
 * the row and on its dismiss control to a listener as edit and remove requests by adapter
 * position. bind chooses between two builders. SET_DS actions go through buildSetStreamText, which
 * looks up the target device and stream in the supplied LookupInfoArray and words the sentence by
 * the stream's automation type; every other type goes through buildActionText, which words mail
 * and notification text. When the item is flagged as last, each builder appends a trailing comma,
 * then underlines or bolds the device name, value or message inside the formatted string.
 */
package cc.zenbefen.automation.widget.items;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.BoolIds;
import app.resources.ColorRes;
import app.resources.StringRes;

import cc.zenbefen.automation.widget.AutomationBlockTextView;
import cc.zenbefen.widget.spans.CircleSpan;

import com.zenbefen.android.model.additional.ColorValue;
import com.zenbefen.android.model.automation.ActionType;
import com.zenbefen.android.model.automation.DataStreamForAutomationDTO;
import com.zenbefen.android.model.automation.LookupInfoArray;
import com.zenbefen.android.model.automation.LookupInfoDTO;

/**
 * Text list row item.
 */
class ActionTextHolder extends RecyclerView.ViewHolder {

    /**
     * Read at tap time rather than captured in the constructor, so setListener may be called
     * before or after creation; while it is null, taps are ignored.
     */
    @Nullable
    private AutomationActionAdapter.ItemActionListener listener;

    /**
     * The constructor casts the row's root view into this field, so the inflated item view must be
     * an AutomationBlockTextView or construction throws ClassCastException.
     */
    private final AutomationBlockTextView textView;

    ActionTextHolder(View itemView) {
        super(itemView);
        textView = (AutomationBlockTextView) itemView;

        textView.setOnDismissClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is resolved when the tap happens, so it follows later moves of
                    // the item; it is passed on unchanged, even when it is
                    // RecyclerView.NO_POSITION.
                    listener.onRemove(getAdapterPosition());
                }
            }
        });

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEdit(getAdapterPosition());
                }
            }
        });
    }

    void setListener(@Nullable AutomationActionAdapter.ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the row text and turns the dismiss control back on at every bind; isLast only
     * decides whether the sentence ends with a comma.
     */
    void bind(AutomationActionAdapter.ActionItem actionItem, LookupInfoArray lookupInfo, boolean isLast) {
        TextView textView = this.textView;
        CharSequence text;
        if (actionItem.type == ActionType.SET_DS) {
            text = buildSetStreamText(textView.getContext(), actionItem, lookupInfo, isLast);
        } else {
            text = buildActionText(actionItem, isLast);
        }
        textView.setText(text);
        this.textView.setDismissEnabled(true);
    }

    /**
     * Falls back to "Unknown Device" when the lookup has no entry for the item's device id; a
     * found name is returned untrimmed, and the caller trims it.
     */
    private String deviceName(AutomationActionAdapter.ActionItem actionItem, LookupInfoArray lookupInfo) {
        LookupInfoDTO lookupInfoDTO = lookupInfo.get(actionItem.deviceId);
        String deviceName = "Unknown Device";
        if (lookupInfoDTO != null) {
            deviceName = lookupInfoDTO.getDeviceName();
        }
        return deviceName;
    }

    /**
     * Returns a plain string for a missing stream or an automation type outside the switch, and a
     * SpannableStringBuilder otherwise. The device name is trimmed before formatting so that the
     * lastIndexOf search finds exactly the text that was inserted.
     */
    private CharSequence buildSetStreamText(Context context, AutomationActionAdapter.ActionItem actionItem,
                                            LookupInfoArray lookupInfo, boolean isLast) {
        DataStreamForAutomationDTO streamForAutomationDTO = lookupInfo.getDataStreamForAutomation(actionItem.deviceId, actionItem.dataStreamId);
        if (streamForAutomationDTO == null) {
            // The stream is looked up by both device id and stream id, so losing either one yields
            // this placeholder instead of a sentence.
            return "{Device removed}" + (isLast ? "," : "");
        }

        String deviceName = deviceName(actionItem, lookupInfo).trim();

        String streamName = streamForAutomationDTO.getLabel();
        if (TextUtils.isEmpty(streamName)) {
            streamName = "Unknown Stream";
        } else {
            streamName = streamName.trim();
        }

        // Computed once before the switch, although only the RANGE, BRIGHTNESS and COLOR branches
        // use it.
        String value = AutomationActionAdapter.ActionItem.formatValue(streamForAutomationDTO, actionItem);
        switch (streamForAutomationDTO.getAutomationType()) {
            case POWER_SWITCH: {
                String formatted;
                // isAtMax decides between the turn-on and turn-off wording; any value other than
                // the maximum reads as off.
                if (AutomationActionAdapter.ActionItem.isAtMax(streamForAutomationDTO, actionItem)) {
                    formatted = textView.getContext().getString(StringRes.format_action_turn_on, deviceName);
                } else {
                    formatted = textView.getContext().getString(StringRes.format_action_turn_off, deviceName);
                }
                formatted = isLast ? (formatted + ",") : formatted;
                SpannableStringBuilder str = new SpannableStringBuilder(formatted);
                // formatted already carries the trailing comma here, so offsets found in it match
                // str exactly. Searching from the end takes the last occurrence of the name in the
                // sentence.
                int deviceStartIndex = formatted.lastIndexOf(deviceName);
                str.setSpan(new UnderlineSpan(), deviceStartIndex, (deviceStartIndex + deviceName.length()), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(new StyleSpan(Typeface.BOLD), deviceStartIndex, (deviceStartIndex + deviceName.length()), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                return str;
            }
            case RANGE:
            case BRIGHTNESS: { // show value
                String formatted = textView.getContext().getString(StringRes.format_action_set_stream,
                        deviceName, streamName, value);
                formatted = isLast ? (formatted + ",") : formatted;
                SpannableStringBuilder str = new SpannableStringBuilder(formatted);
                int deviceStartIndex = formatted.lastIndexOf(deviceName);
                str.setSpan(new UnderlineSpan(), deviceStartIndex, (deviceStartIndex + deviceName.length()), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(new StyleSpan(Typeface.BOLD), deviceStartIndex, (deviceStartIndex + deviceName.length()), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                // The value is located separately, so device and value each get an underline and
                // bold. For a sentence such as "Lamp Level 40," the spans would cover "Lamp" and
                // "40".
                int valueStartIndex = formatted.lastIndexOf(value);
                str.setSpan(new UnderlineSpan(), valueStartIndex, (valueStartIndex + value.length()), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(new StyleSpan(Typeface.BOLD), valueStartIndex, (valueStartIndex + value.length()), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                return str;
            }
            // Unlike POWER_SWITCH, the on and off wordings here also name the stream.
            case SWITCH: // show ONNNN OFFFF instead of value
            {
                String formatted;
                if (AutomationActionAdapter.ActionItem.isAtMax(streamForAutomationDTO, actionItem)) {
                    formatted = textView.getContext().getString(StringRes.format_action_turn_on_stream, deviceName, streamName);
                } else {
                    formatted = textView.getContext().getString(StringRes.format_action_turn_off_stream, deviceName, streamName);
                }
                formatted = isLast ? (formatted + ",") : formatted;
                SpannableStringBuilder str = new SpannableStringBuilder(formatted);
                int deviceStartIndex = formatted.lastIndexOf(deviceName);
                str.setSpan(new UnderlineSpan(), deviceStartIndex, (deviceStartIndex + deviceName.length()), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(new StyleSpan(Typeface.BOLD), deviceStartIndex, (deviceStartIndex + deviceName.length()), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                return str;
            }
            case COLOR: {
                ColorValue colorValue;
                // Only a String value is parsed as a color; any other value type is drawn with
                // ColorValue.DEFAULT_VALUE. parse receives the formatted value, not the raw one.
                if (actionItem.value instanceof String) {
                    colorValue = ColorValue.parse(value);
                } else {
                    colorValue = ColorValue.DEFAULT_VALUE;
                }
                // Two spaces stand in for the value so that a CircleSpan can draw a color dot over
                // exactly those two characters.
                String formatted = textView.getContext().getString(StringRes.format_action_set_stream,
                        deviceName, streamName, "  ");
                formatted = isLast ? (formatted + ",") : formatted;
                SpannableStringBuilder str = new SpannableStringBuilder(formatted);

                int validStart = formatted.lastIndexOf("  ");
                int color = colorValue.getColor();
                // A non-RGB color is swapped for a fixed resource color when the white-only
                // boolean resource is set.
                if (!colorValue.isRgb() && context.getResources().getBoolean(BoolIds.rgb_white_only_mode)) {
                    color = ContextCompat.getColor(context, ColorRes.rgb_white_only_color);
                }
                str.setSpan(new CircleSpan(color), validStart, validStart + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                // Searching backwards from the dot's start means only a device name that occurs
                // before the dot is styled.
                validStart = formatted.lastIndexOf(deviceName, validStart);
                str.setSpan(new UnderlineSpan(), validStart, (validStart + deviceName.length()), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                str.setSpan(new StyleSpan(Typeface.BOLD), validStart, (validStart + deviceName.length()), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                return str;
            }
        }
        return "<NoText_AutomationType>" + (isLast ? "," : "");
    }

    /**
     * Line breaks in the message become spaces and the result is trimmed; a null message or a null
     * title is treated as an empty string.
     */
    private CharSequence buildActionText(AutomationActionAdapter.ActionItem actionItem, boolean isLast) {
        String messageCheck = actionItem.message == null ? "" : actionItem.message;
        messageCheck = messageCheck.replaceAll("\n", " ").trim();
        if (actionItem.type == ActionType.MAIL) {
            String subjectCheck = actionItem.title == null ? "" : actionItem.title;
            String formatted = textView.getContext().getString(StringRes.format_action_mail, messageCheck, subjectCheck);
            SpannableStringBuilder str = new SpannableStringBuilder(isLast ? (formatted + ",") : formatted);
            // Offsets are taken from formatted, which lacks the comma; because the comma is only
            // ever appended at the end, the same offsets are valid in str.
            int validStart = formatted.lastIndexOf(messageCheck);
            str.setSpan(new UnderlineSpan(), validStart, (validStart + messageCheck.length()), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // The subject is located independently of the message, so each one gets its own
            // underline.
            validStart = formatted.lastIndexOf(subjectCheck);
            str.setSpan(new UnderlineSpan(), validStart, (validStart + subjectCheck.length()), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            return str;
        }

        // Any action that is neither SET_DS nor MAIL is worded with the notification format, and
        // only its message is underlined.
        String formatted = textView.getContext().getString(StringRes.format_action_notify, messageCheck);
        SpannableStringBuilder str = new SpannableStringBuilder(isLast ? (formatted + ",") : formatted);
        int validStart = formatted.lastIndexOf(messageCheck);
        str.setSpan(new UnderlineSpan(), validStart, (validStart + messageCheck.length()), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return str;
    }
}
