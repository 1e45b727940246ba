/*
 * Lets the user set an hour, minute and optional second on scroll wheels, either in 24-hour form
 * or in 12-hour form with a period wheel; when sunset is true, the first two hour entries are
 * special and hide the other wheels. createContentView turns the stored Time into wheel positions.
 * Confirm converts those positions back into that Time, while reset sends a fresh Time; both go to
 * the hosting activity and parent fragment with the caller's tag. use24Hour and showSeconds are
 * set through the chained setters before showing and survive recreation through saved state, as do
 * the time, tag and sunset flag.
 */
package cc.zenbefen.ui.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.fragment.app.Fragment;

import app.base.LayoutIds;
import app.base.StringIds;
import app.base.ViewIdResources;
import app.base.ViewIds;

import cc.zenbefen.ui.fragment.PickerDialogFragment;
import cc.zenbefen.widget.ThemeStyler;
import cc.zenbefen.widget.picker.AmPmWheelAdapter;
import cc.zenbefen.widget.picker.TimeWheelAdapter;
import cc.zenbefen.widget.themed.ThemedToolbar;
import cc.zenbefen.widget.wheel.WheelAdapter;
import cc.zenbefen.widget.wheel.WheelRecyclerView;

import com.zenbefen.android.model.additional.Time;
import com.zenbefen.android.themes.AppTheme;

/**
 * Dialog for setting time.
 */
public final class TimePickerDialog extends PickerDialogFragment {

    private Time time;
    private WheelRecyclerView hourWheel;
    private WheelRecyclerView minuteWheel;
    private WheelRecyclerView secondWheel;
    /**
     * Present only in the 12-hour layout and null otherwise, which every use checks.
     */
    private WheelRecyclerView periodWheel;

    private boolean use24Hour;
    private boolean showSeconds;

    private ThemedToolbar toolbar;

    private String tag;
    private boolean sunset;

    /**
     * Only scroll-driven changes toggle visibility here; createContentView sets the initial
     * visibility itself.
     */
    private final WheelRecyclerView.OnSelectionChangedListener wheelListener =
            new WheelRecyclerView.OnSelectionChangedListener() {
                @Override
                public void onSelectionChanged(int selection, boolean dueToScroll) {
                    /* Hide minute, sec, period wheels while a sunset/sunrise entry is selected */
                    if (sunset && dueToScroll) {
                        // Positions 0 and 1 of the hour wheel are the special entries; the second
                        // wheel is touched only when shown, so a GONE wheel stays GONE.
                        if (selection < 2) {
                            minuteWheel.setVisibility(View.INVISIBLE);
                            if (showSeconds) {
                                secondWheel.setVisibility(View.INVISIBLE);
                            }
                            if (periodWheel != null) {
                                periodWheel.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            minuteWheel.setVisibility(View.VISIBLE);
                            if (showSeconds) {
                                secondWheel.setVisibility(View.VISIBLE);
                            }
                            if (periodWheel != null) {
                                periodWheel.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            };

    /**
     * use24Hour and showSeconds are not in the arguments; set them with the chained setters before
     * the dialog is created.
     */
    public static TimePickerDialog newInstance(Time time, boolean sunset, String tag) {
        TimePickerDialog timePickerDialog = new TimePickerDialog();

        Bundle args = new Bundle(3);
        args.putString("tag", tag);
        args.putParcelable("timerdate", time);
        args.putBoolean("sunset", sunset);
        timePickerDialog.setArguments(args);

        return timePickerDialog;
    }

    private void applySelection() {
        int position = hourWheel.getSelection();
        TimeWheelAdapter adapter = (TimeWheelAdapter) hourWheel.getAdapter();
        int hour = adapter.getValueAt(position);
        time.setHour(hour);

        // A negative value from the hour adapter zeroes minute and second instead of reading the
        // other wheels, and the 12-hour adjustment is skipped.
        if (hour < 0) {
            time.setMin(0);
            time.setSec(0);
        } else {
            adapter = (TimeWheelAdapter) minuteWheel.getAdapter();
            int min = adapter.getValueAt(minuteWheel.getSelection());
            time.setMin(min);

            adapter = (TimeWheelAdapter) secondWheel.getAdapter();
            int sec = adapter.getValueAt(secondWheel.getSelection());
            time.setSec(sec);

            // Converts back to 24-hour form: period position 1 adds 12 except at 12, and position
            // 0 maps 12 to 0. Example: wheels 3 and 1 give 15, wheels 12 and 0 give 0, and 12 and
            // 1 stay 12.
            if (periodWheel != null) {
                if (periodWheel.getSelection() == 1) {
                    if (hour != 12) {
                        time.setHour(hour + 12);
                    }
                } else {
                    if (hour == 12) {
                        time.setHour(0);
                    }
                }
            }
        }

        // The mutated time field goes to every listener that implements the interface, activity
        // first, then parent fragment.
        Activity activity = getActivity();
        if (activity instanceof OnTimeSetListener) {
            ((OnTimeSetListener) activity).onTimeSet(time, tag);
        }

        Fragment fragment = getParentFragment();
        if (fragment instanceof OnTimeSetListener) {
            ((OnTimeSetListener) fragment).onTimeSet(time, tag);
        }
    }

    /**
     * Sends a newly constructed Time rather than the edited one, leaving the time field unchanged.
     */
    private void applyReset() {
        Activity activity = getActivity();
        if (activity instanceof OnTimeSetListener) {
            ((OnTimeSetListener) activity).onTimeSet(new Time(), tag);
        }

        Fragment fragment = getParentFragment();
        if (fragment instanceof OnTimeSetListener) {
            ((OnTimeSetListener) fragment).onTimeSet(new Time(), tag);
        }
    }

    @Override
    protected void applyThemeExtras(View rootView, AppTheme theme) {
        super.applyThemeExtras(rootView, theme);

        toolbar.onThemeChanged(theme);
        ActionMenuItemView actionItem = rootView.findViewById(ViewIds.action_close);
        ThemeStyler.applyHeaderStyle(actionItem, theme);

        actionItem = rootView.findViewById(ViewIds.action_reset);
        ThemeStyler.applyHeaderStyle(actionItem, theme);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        Context context = inflater.getContext();
        int layoutId = use24Hour ? LayoutIds.dlg_time_select_24h :
                LayoutIds.dlg_time_select_12h;
        View view = inflater.inflate(layoutId, null);

        hourWheel = view.findViewById(ViewIds.wheel_hour);
        hourWheel.setOnSelectionChanged(wheelListener);

        minuteWheel = view.findViewById(ViewIds.wheel_minute);
        secondWheel = view.findViewById(ViewIds.wheel_sec);
        periodWheel = view.findViewById(ViewIds.wheel_period);

        int hour;
        // A missing time starts at 00:00:00 and is kept, so applySelection always has an instance
        // to fill; a never time starts at hour 0.
        if (time == null) {
            time = new Time();
            time.setHour(0);
            time.setMin(0);
            time.setSec(0);

            hour = 0;
        } else {
            if (time.isNever()) {
                time.setHour(0);
                hour = 0;
            } else {
                hour = time.getHour();
            }
        }

        // The hour adapter's length argument differs for each combination of 24-hour mode and
        // sunset; the minute and second wheels use 1 and 0.
        int len = use24Hour ? (sunset ? 4 : 2) : (sunset ? 5 : 3);
        WheelAdapter<Integer> adapter = new TimeWheelAdapter(context, len);
        hourWheel.setAdapter(adapter);

        // period 1 stands for the first half of the day and is later inverted into a wheel
        // position. Example: 0 shows as 12 with period 1, 9 stays 9 with period 1, 12 stays 12
        // with period 0, and 15 becomes 3 with period 0. Negative hours and 24-hour mode skip
        // this.
        int period = 1;
        if (hour >= 0 && !use24Hour) {
            if (hour == 0) {
                hour = 12;
                period = 1;
            } else if (hour < 12) {
                period = 1;
            } else if (hour == 12) {
                period = 0;
            } else {
                hour -= 12;
                period = 0;
            }
        }

        int scrollerId = adapter.getPosition(hour);
        hourWheel.setSelection(scrollerId);

        adapter = new TimeWheelAdapter(context, 1);
        minuteWheel.setAdapter(adapter);
        scrollerId = adapter.getPosition(time.getMin());
        minuteWheel.setSelection(scrollerId);

        adapter = new TimeWheelAdapter(context, 0);
        secondWheel.setAdapter(adapter);
        scrollerId = adapter.getPosition(time.getSec());
        secondWheel.setSelection(scrollerId);

        if (periodWheel != null) {
            WheelAdapter periodAdapter = new AmPmWheelAdapter();
            periodWheel.setAdapter(periodAdapter);
            // period ^ 1 turns 1 into position 0 and 0 into position 1, which are the positions
            // applySelection reads back.
            periodWheel.setSelection(period ^ 1);
        }

        // The hidden second wheel is still read in applySelection; it holds the stored seconds, so
        // they pass through unchanged.
        if (!showSeconds) {
            secondWheel.setVisibility(View.GONE);
            View separator2 = view.findViewById(ViewIds.separator_sec);
            separator2.setVisibility(View.GONE);
        }

        // The initial counterpart of wheelListener: a stored sunset or sunrise time opens with the
        // other wheels hidden.
        if (sunset && (time.isSunset() || time.isSunrise())) {
            minuteWheel.setVisibility(View.INVISIBLE);
            if (showSeconds) {
                secondWheel.setVisibility(View.INVISIBLE);
            }
            if (periodWheel != null) {
                periodWheel.setVisibility(View.INVISIBLE);
            }
        }

        toolbar = view.findViewById(ViewIds.toolbar);
        toolbar.setTitle(StringIds.title_time_picker);
        toolbar.inflateMenu(ViewIdResources.time_dialog);

        ActionMenuItemView actionItem = view.findViewById(ViewIds.action_close);
        // Confirm writes the wheels into time and notifies the listeners before dismissing.
        actionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applySelection();
                dismissAllowingStateLoss();
            }
        });
        actionItem = view.findViewById(ViewIds.action_reset);
        actionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyReset();
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

    public TimePickerDialog setUse24Hour(boolean use24Hour) {
        this.use24Hour = use24Hour;
        return this;
    }

    public TimePickerDialog setShowSeconds(boolean showSeconds) {
        this.showSeconds = showSeconds;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // On first creation only the arguments are read, and use24Hour and showSeconds keep the
        // values from the setters; on recreation they come from saved state and default to true if
        // absent.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getArguments();
        } else {
            use24Hour = bundle.getBoolean("24Hour", true);
            showSeconds = bundle.getBoolean("secOn", true);
        }
        // The fields are filled before delegating, so they are set when the superclass builds the
        // dialog.
        if (bundle != null) {
            tag = bundle.getString("tag");
            time = bundle.getParcelable("timerdate");
            sunset = bundle.getBoolean("sunset", false);
        }

        return super.onCreateDialog(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putParcelable("timerdate", time);
        bundle.putString("tag", tag);
        bundle.putBoolean("sunset", sunset);
        bundle.putBoolean("24Hour", use24Hour);
        bundle.putBoolean("secOn", showSeconds);
    }

    public interface OnTimeSetListener {
        void onTimeSet(Time time, String tag);
    }

}
