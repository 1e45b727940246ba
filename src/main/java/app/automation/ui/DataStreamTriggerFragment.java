/*
 * Edits the data-stream trigger of an automation rule: which device and stream it watches, which
 * condition it tests and the value or range it compares against. Device and stream are picked in a
 * separate activity started with request code 113, and the returned automation comes back through
 * onActivityResult. updateTriggerView is the central refresh. It chooses the condition list from
 * the stream's lookup info, marks the current condition and shows the matching input layout, and
 * it fills missing values from the stream's limits. The listeners write every edit straight into
 * the condition of the trigger returned by getRule(), so the views must be created before a rule
 * is bound.
 */
package app.automation.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.automation.activity.AutomationDataStreamTriggerActivity;
import cc.zenbefen.dashboard.views.StepNumberInputEditText;
import cc.zenbefen.widget.ThemeStyler;
import cc.zenbefen.widget.block.CheckBoxTitleSubtitleRightIconBlock;
import cc.zenbefen.widget.block.TitleArrowBlock;
import cc.zenbefen.widget.pin.NumberEditText;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.newpalahsu.ttt.R;
import com.zenbefen.android.icons.DeviceIcons;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.automation.Automation;
import com.zenbefen.android.model.automation.DataStreamForAutomationDTO;
import com.zenbefen.android.model.automation.LookupInfoDTO;
import com.zenbefen.android.model.automation.condition.BaseAutomationCondition;
import com.zenbefen.android.model.automation.condition.BaseDoubleLeftRightAutomationCondition;
import com.zenbefen.android.model.automation.condition.BaseDoubleValueAutomationCondition;
import com.zenbefen.android.model.automation.condition.BaseLeftRightValueAutomationCondition;
import com.zenbefen.android.model.automation.condition.BaseOneValueAutomationCondition;
import com.zenbefen.android.model.automation.condition.Between;
import com.zenbefen.android.model.automation.condition.ConditionType;
import com.zenbefen.android.model.automation.condition.NotBetween;
import com.zenbefen.android.model.automation.condition.StringEqual;
import com.zenbefen.android.model.automation.condition.StringNotEqual;
import com.zenbefen.android.model.automation.rule.DataStreamAutomationRule;
import com.zenbefen.android.model.automation.trigger.DataStreamTrigger;
import com.zenbefen.android.model.device.metafields.MeasurementUnit;
import com.zenbefen.android.model.organization.AutomationType;
import com.zenbefen.android.model.organization.DataStream;
import com.zenbefen.android.model.organization.datatype.DecimalsFormat;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeColor;
import com.zenbefen.android.themes.ThemesManager;

import org.apache.commons.lang3.ArrayUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Arrays;

public class DataStreamTriggerFragment extends AutomationStepFragment<DataStreamAutomationRule> {

    private TitleArrowBlock deviceBlock;
    private CheckBoxTitleSubtitleRightIconBlock dataStreamBlock;

    private RecyclerView conditionsList;
    private ConditionAdapter conditionAdapter;

    private View numberLayout;
    private StepNumberInputEditText valueNumberEdit;

    private View leftRightLayout;
    private StepNumberInputEditText leftEdit;
    private StepNumberInputEditText rightEdit;

    private View textLayout;
    private ThemedEditText valueTextEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fr_automation_trigger_datastream, container, false);
        Context context = inflater.getContext();

        deviceBlock = v.findViewById(R.id.action_device);
        deviceBlock.setOnClickListener(onBlockClickListener);

        dataStreamBlock = v.findViewById(R.id.action_datastream);
        dataStreamBlock.clearSubtitle();
        dataStreamBlock.setOnClickListener(onBlockClickListener);
        // The stream block always shows as checked; updateTriggerView sets it again each time it
        // makes the block visible.
        dataStreamBlock.setChecked(true);

        textLayout = v.findViewById(R.id.layout_value_text);
        valueTextEdit = v.findViewById(R.id.edit_value_text);
        valueTextEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trigger is looked up on every change because selecting another condition
                // replaces the condition object.
                DataStreamTrigger trigger = getRule().getTrigger();
                BaseAutomationCondition condition = trigger.getCondition();

                // Only the two string conditions take text; for any other condition the typed text
                // is ignored.
                if (condition instanceof StringEqual) {
                    ((StringEqual) condition).setValue(s.toString());
                } else if (condition instanceof StringNotEqual) {
                    ((StringNotEqual) condition).setValue(s.toString());
                }
            }
        });

        numberLayout = v.findViewById(R.id.layout_value_number);
        valueNumberEdit = v.findViewById(R.id.edit_value_number);
        // All three number editors share one listener, which tells them apart by identity.
        valueNumberEdit.setOnValueChangedListener(onValueChangedListener);

        leftRightLayout = v.findViewById(R.id.layout_leftright);
        leftEdit = v.findViewById(R.id.edit_left);
        leftEdit.setOnValueChangedListener(onValueChangedListener);
        rightEdit = v.findViewById(R.id.edit_right);
        rightEdit.setOnValueChangedListener(onValueChangedListener);

        conditionsList = v.findViewById(R.id.conditions);
        conditionsList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        conditionAdapter = new ConditionAdapter();
        conditionsList.setAdapter(conditionAdapter);
        conditionAdapter.setOnConditionSelectedListener(new OnConditionSelectedListener() {
            @Override
            public void onSelected(int position) {
                ConditionType conditionType = conditionAdapter.getConditionType(position);
                // A fresh condition replaces the old one, so values entered for the previous
                // condition are dropped.
                BaseAutomationCondition condition = conditionType.create();

                Double value = conditionAdapter.getConditionValue(position);

                DataStreamTrigger trigger = getRule().getTrigger();
                trigger.setCondition(condition);

                // Only switch lists carry row values. For example, with a switch stream whose min
                // is 0 and max is 1, picking "on" gives a new condition holding 1.0, if it takes a
                // double value.
                if (value != null && condition instanceof BaseDoubleValueAutomationCondition) {
                    ((BaseDoubleValueAutomationCondition) condition).setValue(value);
                }

                // The redraw can switch the visible input layout and seed defaults for the new
                // condition.
                updateTriggerView(trigger);
            }
        });

        return v;
    }

    @Override
    protected void applyThemeExtras(View v, AppTheme theme) {
        super.applyThemeExtras(v, theme);

        // The two blocks and the condition list share one background, taken from the theme's light
        // or dark color.
        int backgroundColor = theme.isLight() ? theme.getLightColor() : theme.getDarkColor();
        dataStreamBlock.setBackgroundColor(backgroundColor);
        deviceBlock.setBackgroundColor(backgroundColor);

        conditionsList.setBackgroundColor(backgroundColor);
    }

    @Override
    public void onAutomationBound(DataStreamAutomationRule rule) {
        super.onAutomationBound(rule);
        // Refreshes the screen once a rule is bound; this needs the views created in onCreateView.
        updateTriggerView(rule.getTrigger());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 113 is the request code used by both block clicks. Only a RESULT_OK result with an
        // automation extra is applied; a cancelled pick leaves everything as it was.
        if (requestCode == 113) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Automation automation = data.getParcelableExtra("automation");
                if (automation != null) {
                    setAutomation(automation);
                }
            }
        }
    }

    /**
     * Rebuilds the whole trigger screen from the trigger's device id, stream id and condition.
     * Lookup info for the device decides whether stream details, number limits and switch rows are
     * available.
     */
    private void updateTriggerView(DataStreamTrigger trigger) {
        UserProfile profile = UserProfile.INSTANCE;

        DataStreamForAutomationDTO dataStreamForWhenDTO = null;
        boolean setTypesAsValues = false;

        Device device = profile.getDevice(trigger.getDeviceId());
        // Without a known device the block prompts for a selection and the stream block is hidden.
        if (device == null) {
            deviceBlock.setIcon(DeviceIcons.getDefault());
            deviceBlock.setTitle(R.string.title_device_selection);

            dataStreamBlock.setVisibility(View.GONE);
        } else {
            deviceBlock.setTitle(device.getNameOrDefaultOne());
            deviceBlock.setIcon(device.getIconName());

            Automation automation = getAutomation();
            // Lookup info is keyed by device id; without it, dataStreamForWhenDTO stays null and
            // the full condition list is offered below.
            LookupInfoDTO lookupInfoDTO = automation.getAdditionalInfoDTOMap().get(trigger.getDeviceId());

            if (lookupInfoDTO != null) {
                //we have additional info to display dataStreams
                dataStreamForWhenDTO = lookupInfoDTO.getDataStreamsInfo().get(trigger.getDataStreamId());

                // A stream id missing from the lookup info still shows the block, under the
                // default title.
                String dataStreamName = dataStreamForWhenDTO == null
                        ? getString(R.string.datastream_default_title)
                        : dataStreamForWhenDTO.getLabel();
                dataStreamBlock.setTitle(dataStreamName);

                dataStreamBlock.setChecked(true);
                dataStreamBlock.setVisibility(View.VISIBLE);
            } else {
                dataStreamBlock.setVisibility(View.GONE);
            }
        }

        DataStream dataStream = profile.getDataStream(trigger.getDeviceId(), trigger.getDataStreamId());
        String suffix = null;
        // No suffix is shown when the stream is unknown, has no units, or has
        // MeasurementUnit.None.
        if (dataStream != null && dataStream.getUnits() != null && dataStream.getUnits() != MeasurementUnit.None) {
            suffix = dataStream.getUnits().getSuffix();
        }

        // Chooses the rows. With no stream info, every ConditionType is offered. With neither min
        // nor max, only TEXT_SUPPORTED is offered. With either limit, SWITCH and POWER_SWITCH
        // streams get the on/off rows and all other streams get NUMBER_SUPPORTED.
        if (dataStreamForWhenDTO == null) {
            conditionAdapter.setConditionTypes(requireContext(), ConditionType.values());
        } else {
            Double min = dataStreamForWhenDTO.getMin();
            Double max = dataStreamForWhenDTO.getMax();

            if (min == null && max == null) {
                conditionAdapter.setConditionTypes(requireContext(), ConditionType.TEXT_SUPPORTED);
            } else {
                setTypesAsValues = true;
                if (dataStreamForWhenDTO.getAutomationType() == AutomationType.SWITCH
                        || dataStreamForWhenDTO.getAutomationType() == AutomationType.POWER_SWITCH) {
                    conditionAdapter.setSwitchConditions(requireContext(), min, max);
                } else {
                    // Numeric streams that are not switches fall back to type-based rows.
                    setTypesAsValues = false;
                    conditionAdapter.setConditionTypes(requireContext(), ConditionType.NUMBER_SUPPORTED);
                }
            }
        }

        BaseAutomationCondition condition = trigger.getCondition();
        if (condition != null) {
            // The two switch rows share the EQ type, so a one-value condition is matched by its
            // value. Float and Integer values are widened to double so they can equal the Double
            // row values. For example, an Integer 1 becomes 1.0 and matches "on" when max is 1.0.
            // Any other value type leaves the selection as it was.
            if (setTypesAsValues) {
                if (condition instanceof BaseOneValueAutomationCondition) {
                    Serializable value = ((BaseOneValueAutomationCondition) condition).getValue();
                    if (value instanceof Double) {
                        conditionAdapter.selectCondition(condition.getType(), (Double) value);
                    } else if (value instanceof Float) {
                        conditionAdapter.selectCondition(condition.getType(), (double) (float) (Float) value);
                    } else if (value instanceof Integer) {
                        conditionAdapter.selectCondition(condition.getType(), (double) ((Integer) value).floatValue());
                    }
                } else {
                    // Conditions without a single value, such as the CHANGED and ANY rows, are
                    // matched by type.
                    conditionAdapter.selectConditionType(condition.getType());
                }
            } else {
                conditionAdapter.selectConditionType(condition.getType());
            }
        }

        // Shows the input that fits the condition. One-value conditions use the number or text
        // editor, left/right conditions use the pair of editors, and anything else shows no input.
        if (condition instanceof BaseOneValueAutomationCondition) {
            BaseOneValueAutomationCondition numberCondition = (BaseOneValueAutomationCondition) condition;

            if (setTypesAsValues) {
                // In switch mode the chosen row already carries the value, so every input stays
                // hidden.
                numberLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.GONE);

                leftRightLayout.setVisibility(View.GONE);
            } else {
                if (condition instanceof StringNotEqual || condition instanceof StringEqual) {
                    numberLayout.setVisibility(View.GONE);
                    textLayout.setVisibility(View.VISIBLE);

                    // setText fires the text watcher, which writes the shown text back into the
                    // same condition.
                    valueTextEdit.setText((String) numberCondition.getValue());
                } else {
                    numberLayout.setVisibility(View.VISIBLE);
                    textLayout.setVisibility(View.GONE);

                    if (dataStreamForWhenDTO != null) {
                        //synchronize with step
                        setupNumberInput(valueNumberEdit, dataStreamForWhenDTO);
                    }

                    if (condition instanceof BaseDoubleValueAutomationCondition) {
                        BaseDoubleValueAutomationCondition conditionNum = (BaseDoubleValueAutomationCondition) condition;
                        Double value = (Double) conditionNum.getValue();
                        // A missing value defaults to the stream's min, when it has one, and is
                        // stored in the condition. That way, a rule saved without edits holds the
                        // number that was shown.
                        if (value == null) {
                            //if value was not initialised set min
                            if (dataStreamForWhenDTO != null && dataStreamForWhenDTO.getMin() != null) {
                                Double min = dataStreamForWhenDTO.getMin();
                                conditionNum.setValue(min);

                                // The editor takes a float, so the double is narrowed through
                                // BigDecimal before display.
                                valueNumberEdit.setValueAndSuffix(new BigDecimal(min).floatValue(), suffix);
                            }
                        } else {
                            valueNumberEdit.setValueAndSuffix(new BigDecimal(value).floatValue(), suffix);
                        }
                    }
                }

                leftRightLayout.setVisibility(View.GONE);
            }
        } else if (condition instanceof BaseLeftRightValueAutomationCondition) {
            numberLayout.setVisibility(View.GONE);
            textLayout.setVisibility(View.GONE);

            leftRightLayout.setVisibility(View.VISIBLE);

            // Both ends of a range use the same stream limits and step.
            if (dataStreamForWhenDTO != null) {
                //synchronize with step
                setupNumberInput(leftEdit, dataStreamForWhenDTO);
                setupNumberInput(rightEdit, dataStreamForWhenDTO);
            }

            BaseLeftRightValueAutomationCondition leftRightValueCondition = (BaseLeftRightValueAutomationCondition) condition;

            // A missing left end is shown and stored as the stream's min, and a missing right end
            // as its max. For example, with min 0 and max 100, a new Between shows 0 to 100 and
            // holds those numbers.
            Double left = (Double) leftRightValueCondition.getLeft();
            if (left != null) {
                leftEdit.setValueAndSuffix(left.floatValue(), suffix);
            } else if (dataStreamForWhenDTO != null) {
                Double min = dataStreamForWhenDTO.getMin();
                if (min != null) {
                    leftEdit.setValueAndSuffix(new BigDecimal(min).floatValue(), suffix);
                    if (condition instanceof Between) {
                        ((Between) condition).setLeft(min);
                    } else if (condition instanceof NotBetween) {
                        ((NotBetween) condition).setLeft(min);
                    }
                }
            }

            Double right = (Double) leftRightValueCondition.getRight();
            if (right != null) {
                rightEdit.setValueAndSuffix(right.floatValue(), suffix);
            } else if (dataStreamForWhenDTO != null) {
                Double max = dataStreamForWhenDTO.getMax();
                if (max != null) {
                    rightEdit.setValueAndSuffix(new BigDecimal(max).floatValue(), suffix);
                    if (condition instanceof Between) {
                        ((Between) condition).setRight(max);
                    } else if (condition instanceof NotBetween) {
                        ((NotBetween) condition).setRight(max);
                    }
                }
            }
        } else {
            // Reached for a null condition as well, because instanceof is false for null.
            numberLayout.setVisibility(View.GONE);
            textLayout.setVisibility(View.GONE);

            leftRightLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets step, precision and bounds on a number editor from the stream info. Without a format,
     * the step is 1 and precision is 0, so decimals are hidden. A format with digitsAfterZero of 2
     * shows decimals at two places. Each bound is set only when the stream defines it, and forced
     * min/max is always switched on.
     */
    private void setupNumberInput(StepNumberInputEditText numberInput, DataStreamForAutomationDTO dataStreamForAutomationDTO) {
        int precision = 0;
        DecimalsFormat decimalsFormat = dataStreamForAutomationDTO.getFormat();
        if (decimalsFormat != null) {
            numberInput.setStep(decimalsFormat.getStep());
            precision = decimalsFormat.getDigitsAfterZero();
        } else {
            numberInput.setStep(1);
        }
        if (precision > 0) {
            numberInput.showDecimals();
        } else {
            numberInput.hideDecimals();
        }
        numberInput.setForcedMinMax(true);
        numberInput.setDigitsAfterZero(precision);
        Double min = dataStreamForAutomationDTO.getMin();
        if (min != null) {
            numberInput.setMinValue(min.floatValue());
        }
        Double max = dataStreamForAutomationDTO.getMax();
        if (max != null) {
            numberInput.setMaxValue(max.floatValue());
        }
    }

    /**
     * The device block opens the picker for a new device and stream. The stream block opens the
     * same activity in edit mode with the current device and stream ids. Both use request code
     * 113, which onActivityResult handles. The stream branch relies on the automation's rule being
     * a DataStreamAutomationRule.
     */
    private final View.OnClickListener onBlockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == deviceBlock) {
                Intent intent = AutomationDataStreamTriggerActivity.createIntent(v.getContext(), getAutomation());
                startActivityForResult(intent, 113);
            } else if (v == dataStreamBlock) {
                Automation automation = getAutomation();
                DataStreamAutomationRule dataStreamAutomationRule = (DataStreamAutomationRule) automation.getAutomationRule();
                DataStreamTrigger trigger = dataStreamAutomationRule.getTrigger();

                Intent intent = AutomationDataStreamTriggerActivity.createEditIntent(v.getContext(), automation, trigger.getDeviceId(), trigger.getDataStreamId());
                startActivityForResult(intent, 113);
            }
        }
    };

    /**
     * Routes a number change to the field of the current condition that the editor stands for. The
     * write happens only when the condition has the matching shape, and the value is widened from
     * float to double.
     */
    private final NumberEditText.ValueChangeListener onValueChangedListener = new NumberEditText.ValueChangeListener() {
        @Override
        public void onValueChanged(NumberEditText numberEditText, float value) {
            DataStreamTrigger trigger = getRule().getTrigger();

            if (numberEditText == valueNumberEdit) {
                if (trigger.getCondition() instanceof BaseDoubleValueAutomationCondition) {
                    ((BaseDoubleValueAutomationCondition) trigger.getCondition()).setValue((double) value);
                }
            } else if (numberEditText == leftEdit) {
                if (trigger.getCondition() instanceof BaseDoubleLeftRightAutomationCondition) {
                    ((BaseDoubleLeftRightAutomationCondition) trigger.getCondition()).setLeft((double) value);
                }
            } else if (numberEditText == rightEdit) {
                if (trigger.getCondition() instanceof BaseDoubleLeftRightAutomationCondition) {
                    ((BaseDoubleLeftRightAutomationCondition) trigger.getCondition()).setRight((double) value);
                }
            }
        }
    };

    private interface OnConditionSelectedListener {
        void onSelected(int position);
    }

    /**
     * The item view itself is the ThemedTextView, and the cast relies on R.layout.repeat_item
     * having one at its root. Style and the leading selected-state drawable come from the theme
     * current when the holder is created.
     */
    private static final class ConditionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ThemedTextView textView;
        private OnConditionSelectedListener clickListener;

        ConditionViewHolder(View itemView) {
            super(itemView);
            this.textView = (ThemedTextView) itemView;
            textView.setOnClickListener(this);

            AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
            textView.applyThemedStyle(theme, theme.widgetSettings.picker.getPinTypeTextStyle());

            Context context = itemView.getContext();
            Drawable drawable = ThemeStyler.createSizedSelectedDrawable(context, theme, ThemeColor.SECONDARY,
                    context.getResources().getDimensionPixelSize(R.dimen.automation_checkbox_size));

            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        }

        void setClickListener(OnConditionSelectedListener clickListener) {
            this.clickListener = clickListener;
        }

        void bind(String title, boolean isSelected) {
            textView.setText(title);
            textView.setSelected(isSelected);
        }

        @Override
        public void onClick(View v) {
            // Toggling selection here gives instant feedback. The adapter then redraws both
            // affected rows from selectedIndex, which settles the final state.
            v.setSelected(!v.isSelected());
            if (clickListener != null) {
                clickListener.onSelected(getAdapterPosition());
            }
        }
    }

    /**
     * Holds three parallel arrays of equal length: the condition type, the label and an optional
     * value for each row. selectedIndex marks the highlighted row.
     */
    private static final class ConditionAdapter extends RecyclerView.Adapter<ConditionViewHolder> {

        private OnConditionSelectedListener listener;

        private ConditionType[] conditionTypes = new ConditionType[0];
        private String[] labels = new String[0];
        private Double[] values = new Double[0];

        /**
         * Starts on the first row until a select call or a click changes it.
         */
        private int selectedIndex = 0;

        private OnConditionSelectedListener itemClickListener = new OnConditionSelectedListener() {
            @Override
            public void onSelected(int position) {
                // Redraws both the new and the old row so only one appears selected, then forwards
                // the position to the fragment's listener.
                int prevSelected = selectedIndex;
                selectedIndex = position;

                notifyItemChanged(position);
                notifyItemChanged(prevSelected);

                if (listener != null) {
                    listener.onSelected(position);
                }
            }
        };

        @NonNull
        @Override
        public ConditionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ConditionViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.repeat_item, parent, false));
        }

        @Override
        public void onViewRecycled(@NonNull ConditionViewHolder holder) {
            super.onViewRecycled(holder);
            // Cleared on recycle and set again on every bind, so a detached holder does not report
            // clicks.
            holder.setClickListener(null);
        }

        @Override
        public void onBindViewHolder(@NonNull ConditionViewHolder holder, int position) {
            holder.bind(labels[position], selectedIndex == position);
            holder.setClickListener(itemClickListener);
        }

        @Override
        public int getItemCount() {
            // The row count comes from labels, which is always rebuilt together with the other two
            // arrays.
            return labels.length;
        }

        /**
         * A list equal to the current one is treated as unchanged. Its labels, values and
         * selection are kept and the call returns early.
         */
        public void setConditionTypes(Context context, ConditionType[] conditionTypes) {
            int size = conditionTypes.length;
            if (Arrays.equals(this.conditionTypes, conditionTypes)) {
                return;
            }

            // A copy is stored, so the equality check on the next call compares against this list
            // and not against an array the caller may change. Every row value stays null here, so
            // value-based selection finds no match.
            this.conditionTypes = ArrayUtils.clone(conditionTypes);
            this.labels = new String[size];
            this.values = new Double[size];

            int index = 0;
            for (ConditionType conditionType : conditionTypes) {
                int resId = conditionType.getTextResId();
                // The number of "..." placeholders follows each type's string: none for ANY and
                // CHANGED, two for BETWEEN and NOT_BETWEEN, and one for the rest.
                switch (conditionType) {
                    case ANY:
                    case CHANGED:
                        labels[index] = context.getString(resId);
                        break;
                    case BETWEEN:
                    case NOT_BETWEEN:
                        labels[index] = context.getString(resId, "...", "...");
                        break;
                    default:
                        labels[index] = context.getString(resId, "...");
                }
                index++;
            }

            notifyDataSetChanged();
        }

        // "on" compares against max, "off" against min
        void setSwitchConditions(Context context, Double min, Double max) {
            // Always rebuilds, even when the limits are unchanged. The two EQ rows differ only in
            // their values, which is why selection in this mode goes by value.
            this.conditionTypes = new ConditionType[]{
                    ConditionType.EQ, ConditionType.EQ, ConditionType.CHANGED, ConditionType.ANY
            };

            this.labels = new String[]{
                    context.getString(R.string.eventor_condition_is_on),
                    context.getString(R.string.eventor_condition_is_off),
                    context.getString(R.string.eventor_condition_changed),
                    context.getString(R.string.eventor_condition_any),
            };

            this.values = new Double[]{
                    max, min, null, null,
            };

            notifyDataSetChanged();
        }

        ConditionType getConditionType(int position) {
            return conditionTypes[position];
        }

        Double getConditionValue(int position) {
            // Returns null for rows that carry no value, including every row built by
            // setConditionTypes.
            return values[position];
        }

        public void setOnConditionSelectedListener(OnConditionSelectedListener l) {
            this.listener = l;
        }

        /**
         * Redraws every row, since the previously selected row is not tracked here.
         */
        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }

        void selectConditionType(ConditionType conditionType) {
            int index = ArrayUtils.indexOf(conditionTypes, conditionType);
            if (index >= 0) {
                setSelectedIndex(index);
            }
        }

        /**
         * A null value falls back to matching by type. Otherwise the first row whose value equals
         * the given one is chosen, and the selection is unchanged when no row matches. With min
         * 0.0 and max 1.0, the value 0.0 selects row 1, "off". If min equals max, "on" wins
         * because it comes first.
         */
        void selectCondition(ConditionType conditionType, Double condition) {
            if (condition == null) {
                int index = ArrayUtils.indexOf(conditionTypes, conditionType);
                if (index >= 0) {
                    setSelectedIndex(index);
                }
            } else {
                int index = ArrayUtils.indexOf(values, condition);
                if (index >= 0) {
                    setSelectedIndex(index);
                }
            }
        }
    }

}
