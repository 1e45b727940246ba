/*
 * Edits a sun-time automation trigger: the repeat weekdays, the location, and an offset before, at
 * or after sunrise or sunset. The day buttons and the location and time blocks share one click
 * listener. It toggles days in the trigger's sorted day array, opens the location activity with
 * request code 113, or opens SunsetTimePickerFragment. showOffsetPicker builds the picker rows
 * from offsetMinutes, and onTimeSelected decodes a row back into a time and type using the same
 * layout, so both must change together. On resume the trigger's coordinates are reverse geocoded
 * through Mapbox to title the location block, and a pending call is cancelled on pause.
 */
package app.automation.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.logging.LogHelper;
import app.resources.AnimRes;
import app.resources.ItemIds;
import app.resources.LayoutRes;
import app.resources.StringRes;
import app.resources.ViewIds;

import cc.zenbefen.automation.activity.AutomationSunSetLocationActivity;
import cc.zenbefen.widget.block.TitleArrowBlock;
import cc.zenbefen.widget.block.TitleSubtitleArrowBlock;
import cc.zenbefen.widget.themed.SelectableCircleButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.additional.Address;
import com.zenbefen.android.model.automation.rule.SunsetAutomationRule;
import com.zenbefen.android.model.automation.trigger.BaseTimeTrigger;
import com.zenbefen.android.model.automation.trigger.SunTimeTrigger;
import com.zenbefen.android.model.automation.trigger.SunsetTriggerType;
import com.zenbefen.android.model.protocol.action.organization.GetOrganizationLocationsAction;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeColor;
import com.zenbefen.android.util.RepeatFormatter;
import com.mapbox.api.geocoding.v5.MapboxGeocoding;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.api.geocoding.v5.models.GeocodingResponse;
import com.mapbox.core.exceptions.ServicesException;
import com.mapbox.geojson.Point;

import org.apache.commons.lang3.ArrayUtils;

import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SunsetTriggerFragment extends AutomationStepFragment<SunsetAutomationRule>
        implements SunsetTimePickerFragment.SunsetTimeListener {

    /**
     * Seven day-button view ids, bound in onCreateView to the day values in the order given by
     * getWeekDaysOrder.
     */
    private static final int[] dayButtonIds = {
            ViewIds.day_1, ViewIds.day_2, ViewIds.day_3, ViewIds.day_4, ViewIds.day_5,
            ViewIds.day_6, ViewIds.day_7
    };

    /**
     * Ascending offsets in minutes, 15 entries, giving 15 * 2 + 1 = 31 picker rows. Whole hours
     * (60, 120, 180, 240) are stored as an hour count with an HOURS type, and the rest as minutes
     * with a MINUTES type.
     */
    private static final int[] offsetMinutes = {1, 2, 5, 10, 15, 30, 45, 60, /* 1hr 15m */ 75, /* 1hr 30m */ 90, /* 1hr 45m */ 105, /* 2hrs */ 120, /* 2hr 30m */ 150, /* 3hrs */ 180, /* 4hrs */ 240};

    private ThemedTextView daysText;
    private TitleSubtitleArrowBlock locationBlock;
    private TitleArrowBlock timeBlock;
    private SparseArray<SelectableCircleButton> dayButtons = new SparseArray<>();
    private MapboxGeocoding geocodeCall;
    /**
     * One listener serves the location block, the time block and every day button; a day button is
     * recognized by its Integer tag, which holds its day value.
     */
    private final View.OnClickListener dayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == locationBlock) {
                startActivityForResult(AutomationSunSetLocationActivity.createIntent(getContext(), getRule().getTrigger()), 113);
                getActivity().overridePendingTransition(AnimRes.slide_from_right, AnimRes.slide_to_left);
            } else if (v == timeBlock) {
                showOffsetPicker();
            } else {
                // The button's selected state is flipped first, and the trigger's days are then
                // changed to match it.
                v.setSelected(!v.isSelected());
                Object tag = v.getTag();
                if (tag instanceof Integer) {
                    int updatedDay = (Integer) tag;

                    BaseTimeTrigger trigger = getRule().getTrigger();
                    int[] trimmedDays = trigger.getDays();

                    int[] updated;
                    // The day is removed if it is present; otherwise it is added and the array is
                    // sorted. For example, {1,3} with day 2 tapped becomes {1,2,3}, and tapping 3
                    // then gives {1,2}.
                    if (ArrayUtils.contains(trimmedDays, updatedDay)) {
                        updated = ArrayUtils.removeElement(trimmedDays, updatedDay);
                    } else {
                        updated = ArrayUtils.add(trimmedDays, updatedDay);
                        Arrays.sort(updated);
                    }
                    trigger.setDays(updated);
                    daysText.setText(RepeatFormatter.buildRepeatText(updated, getContext(), false));
                }
            }
        }
    };

    /**
     * Cancels the last enqueued reverse-geocode request, if one was made.
     */
    private void cancelGeocode() {
        if (geocodeCall != null) {
            geocodeCall.cancelCall();
        }
    }

    // Leaves "%s" in place of the sun event name, filled in later by the picker
    public static String formatOffsetText(Resources resources, int time, SunsetTriggerType type) {
        String result;

        // With HOURS types, time is an hour count. With MINUTES types, values of 60 or more are
        // split, for example 75 gives hours 1 and mins 15, formatted as "1 hour 15 minutes". Any
        // other type produces the "at" text, which holds only the placeholder.
        if (type.isHours()) {
            String formatted = time + " " + resources.getQuantityString(ItemIds.hour, time);
            if (type.isBefore()) {
                result = resources.getString(StringRes.format_suntime_before, formatted, "%s");
            } else {
                result = resources.getString(StringRes.format_suntime_after, formatted, "%s");
            }
        } else if (type.isMinutes()) {
            if (time < 60) {
                String formatted = time + " " + resources.getQuantityString(ItemIds.minute, time);
                if (type.isBefore()) {
                    result = resources.getString(StringRes.format_suntime_before, formatted, "%s");
                } else {
                    result = resources.getString(StringRes.format_suntime_after, formatted, "%s");
                }
            } else {
                int hours = time / 60;
                int mins = time % 60;

                String hh = hours + " " + resources.getQuantityString(ItemIds.hour, hours);
                String mm = mins + " " + resources.getQuantityString(ItemIds.minute, mins);

                String formatted = hh + " " + mm;
                if (type.isBefore()) {
                    result = resources.getString(StringRes.format_suntime_before, formatted, "%s");
                } else {
                    result = resources.getString(StringRes.format_suntime_after, formatted, "%s");
                }
            }
        } else {
            result = resources.getString(StringRes.format_suntime_at, "%s");
        }

        return result;
    }

    /**
     * Uses the same branching as formatOffsetText but fills in the real sunrise or sunset name,
     * taken from the type and lowercased with the default locale. This text titles the time block.
     */
    public static String formatTriggerSummary(Resources resources, int time, SunsetTriggerType type) {
        String timeText;
        String sunName = resources.getString(type.isSunrise() ? StringRes.sunrise : StringRes.sunset).toLowerCase();

        if (type.isHours()) {
            String formatted = time + " " + resources.getQuantityString(ItemIds.hour, time);
            if (type.isBefore()) {
                timeText = resources.getString(StringRes.format_suntime_before, formatted, sunName);
            } else {
                timeText = resources.getString(StringRes.format_suntime_after, formatted, sunName);
            }
        } else if (type.isMinutes()) {
            if (time < 60) {
                String formatted = time + " " + resources.getQuantityString(ItemIds.minute, time);
                if (type.isBefore()) {
                    timeText = resources.getString(StringRes.format_suntime_before, formatted, sunName);
                } else {
                    timeText = resources.getString(StringRes.format_suntime_after, formatted, sunName);
                }
            } else {
                int hours = time / 60;
                int mins = time % 60;

                String hh = hours + " " + resources.getQuantityString(ItemIds.hour, hours);
                String mm = mins + " " + resources.getQuantityString(ItemIds.minute, mins);

                String formatted = hh + " " + mm;
                if (type.isBefore()) {
                    timeText = resources.getString(StringRes.format_suntime_before, formatted, sunName);
                } else {
                    timeText = resources.getString(StringRes.format_suntime_after, formatted, sunName);
                }
            }
        } else {
            timeText = resources.getString(StringRes.format_suntime_at, sunName);
        }

        return timeText;
    }

    /**
     * Runs only when both latitude and longitude are set; otherwise the block shows the default
     * title. Any earlier request is cancelled first, so only the latest response updates the
     * block.
     */
    private void reverseGeocode() {
        SunTimeTrigger trigger = getRule().getTrigger();

        if (trigger.getLatitude() != null && trigger.getLongitude() != null) {
            cancelGeocode();

            try {
                MapboxGeocoding.Builder builder = MapboxGeocoding.builder();
                builder.accessToken(getString(StringRes.mapbox_api_key));
                builder.baseUrl(getString(com.newpalahsu.ttt.R.string.geocoding_base_url));
                // Point.fromLngLat takes longitude first, then latitude.
                builder.query(Point.fromLngLat(trigger.getLongitude().floatValue(), trigger.getLatitude().floatValue()));
                geocodeCall = builder.build();
                geocodeCall.enableDebug(true);

                geocodeCall.enqueueCall(new Callback<GeocodingResponse>() {
                    @Override
                    public void onFailure(Call<GeocodingResponse> call, Throwable t) {
                        showUnknownLocation();
                    }

                    @Override
                    public void onResponse(Call<GeocodingResponse> call,
                                                           Response<GeocodingResponse> response) {
                        // A null body or an empty feature list shows the unknown-location title.
                        // Otherwise each feature is wrapped in an Address, and the list is handed
                        // on in response order.
                        GeocodingResponse body = response.body();
                        if (body != null) {
                            List<CarmenFeature> features
                                    = body.features();
                            int featureSize = features.size();
                            if (featureSize > 0) {
                                Address[] answer = new Address[featureSize];

                                int index = 0;
                                for (CarmenFeature feature : features) {
                                    answer[index] = new Address(feature);
                                    index++;
                                }

                                showLocationName(answer);
                            } else {
                                showUnknownLocation();
                            }

                        } else {
                            showUnknownLocation();
                        }
                    }
                });
            } catch (ServicesException servicesException) {
                LogHelper.logError("AddressSearch", "makeGeocodeSearch", servicesException);
                showUnknownLocation();
            }
        } else {
            showDefaultLocationTitle();
        }
    }

    private void showDefaultLocationTitle() {
        locationBlock.setTitle(StringRes.action_set_location);
    }

    /**
     * Uses the first non-empty city across all addresses, and otherwise the first non-empty text.
     * If neither is found the title is left as it was.
     */
    private void showLocationName(Address[] answer) {
        for (Address address : answer) {
            if (!TextUtils.isEmpty(address.getCity())) {
                locationBlock.setTitle(getString(StringRes.format_location, address.getCity()));
                return;
            }
        }

        for (Address address : answer) {
            if (!TextUtils.isEmpty(address.getText())) {
                locationBlock.setTitle(getString(StringRes.format_location, address.getText()));
                return;
            }
        }
    }

    private void showUnknownLocation() {
        locationBlock.setTitle(StringRes.prompt_unknown_location);
    }

    /**
     * A missing type is set to AT_SUNSET on the trigger itself, so later code such as
     * showOffsetPicker always reads a type. Each day button is selected when its day key is in the
     * trigger's days.
     */
    private void bindTrigger(SunTimeTrigger trigger) {
        if (trigger.getType() == null) {
            trigger.setType(SunsetTriggerType.AT_SUNSET);
        }
        timeBlock.setTitle(formatTriggerSummary(getResources(), trigger.getTime(), trigger.getType()));

        int[] trimmedTriggerDays = trigger.getDays();
        for (int i = 0; i < dayButtons.size(); i++) {
            dayButtons.valueAt(i).setSelected(ArrayUtils.contains(trimmedTriggerDays, dayButtons.keyAt(i)));
        }
        daysText.setText(RepeatFormatter.buildRepeatText(trimmedTriggerDays, getContext(), false));
    }

    /**
     * The picker is opened in the trigger's current sun event. The user can switch events inside
     * it, and the chosen event comes back through onTimeSelected.
     */
    private void showOffsetPicker() {
        SunTimeTrigger trigger = getRule().getTrigger();
        SunsetTriggerType type = trigger.getType();
        boolean sunrise = type.isSunrise();

        Resources resources = getResources();
        // Items: offsets before the event (largest first), the event itself, then offsets after it
        String[] items = new String[offsetMinutes.length * 2 + 1];
        int len = offsetMinutes.length - 1;
        for (int i = len; i >= 0; i--) {
            int max = offsetMinutes[i];
            if (max % 60 == 0) {
                items[len - i] = formatOffsetText(resources, max / 60, sunrise ? SunsetTriggerType.HOURS_BEFORE_SUNRISE : SunsetTriggerType.HOURS_BEFORE_SUNSET);
            } else {
                items[len - i] = formatOffsetText(resources, max, sunrise ? SunsetTriggerType.MINUTES_BEFORE_SUNRISE : SunsetTriggerType.MINUTES_BEFORE_SUNSET);
            }

        }

        items[offsetMinutes.length] = formatOffsetText(resources, 0, sunrise ? SunsetTriggerType.AT_SUNRISE : SunsetTriggerType.AT_SUNSET);

        for (int i = 0; i < offsetMinutes.length; i++) {
            int max = offsetMinutes[i];
            if (max % 60 == 0) {
                items[offsetMinutes.length + 1 + i] = formatOffsetText(resources, max / 60, sunrise ? SunsetTriggerType.HOURS_AFTER_SUNRISE : SunsetTriggerType.HOURS_AFTER_SUNSET);
            } else {
                items[offsetMinutes.length + 1 + i] = formatOffsetText(resources, max, sunrise ? SunsetTriggerType.MINUTES_AFTER_SUNRISE : SunsetTriggerType.MINUTES_AFTER_SUNSET);
            }
        }

        // The default selection is the event row, 15. Hour types are converted to minutes before
        // the lookup. HOURS_BEFORE with time 2 gives 120 at index 11, so the selection is 15 - 1 -
        // 11 = 3. MINUTES_AFTER with time 30 gives index 5, so the selection is 15 + 1 + 5 = 21. A
        // time that is not in offsetMinutes keeps row 15.
        int selection = offsetMinutes.length;
        if (type.isBefore()) {
            int mins = trigger.getTime();
            if (type.isHours()) {
                mins *= 60;
            }
            int offsetPosition = ArrayUtils.indexOf(offsetMinutes, mins);
            if (offsetPosition != -1) {
                selection = offsetMinutes.length - 1 - offsetPosition;
            }
        } else if (type.isAfter()) {
            int mins = trigger.getTime();
            if (type.isHours()) {
                mins *= 60;
            }
            int offsetPosition = ArrayUtils.indexOf(offsetMinutes, mins);
            if (offsetPosition != -1) {
                selection = offsetMinutes.length + 1 + offsetPosition;
            }
        }

        // The picker is shown through the child fragment manager, so its getParentFragment is this
        // fragment and its onItemSelected reaches onTimeSelected.
        SunsetTimePickerFragment.newInstance(requireContext(), items, sunrise, selection).show(getChildFragmentManager(), "time");
    }

    /**
     * This reverses the row layout of showOffsetPicker, taking the event from the picker's switch
     * rather than from the trigger's old type. Row 3 gives offsetMinutes[11] = 120, stored as 2
     * HOURS_BEFORE. Row 21 gives index 5 = 30, stored as MINUTES_AFTER. Rows past 30 leave the
     * trigger unchanged, but the title is still redrawn.
     */
    @Override
    public void onTimeSelected(boolean sunrise, int position, String item) {
        SunTimeTrigger trigger = getRule().getTrigger();
        if (position == offsetMinutes.length) {
            trigger.setTime(0);
            trigger.setType(sunrise ? SunsetTriggerType.AT_SUNRISE : SunsetTriggerType.AT_SUNSET);
        } else if (position < offsetMinutes.length) {
            int offset = offsetMinutes[offsetMinutes.length - 1 - position];
            if (offset % 60 == 0) {
                trigger.setTime(offset / 60);
                trigger.setType(sunrise ? SunsetTriggerType.HOURS_BEFORE_SUNRISE : SunsetTriggerType.HOURS_BEFORE_SUNSET);
            } else {
                trigger.setTime(offset);
                trigger.setType(sunrise ? SunsetTriggerType.MINUTES_BEFORE_SUNRISE : SunsetTriggerType.MINUTES_BEFORE_SUNSET);
            }
        } else {
            position = position - offsetMinutes.length - 1;
            if (position < offsetMinutes.length) {
                int offset = offsetMinutes[position];
                if (offset % 60 == 0) {
                    trigger.setTime(offset / 60);
                    trigger.setType(sunrise ? SunsetTriggerType.HOURS_AFTER_SUNRISE : SunsetTriggerType.HOURS_AFTER_SUNSET);
                } else {
                    trigger.setTime(offset);
                    trigger.setType(sunrise ? SunsetTriggerType.MINUTES_AFTER_SUNRISE : SunsetTriggerType.MINUTES_AFTER_SUNSET);
                }
            }
        }

        timeBlock.setTitle(formatTriggerSummary(getResources(), trigger.getTime(), trigger.getType()));
    }

    /**
     * The location block, the time block and the days row get the theme's light or dark color,
     * depending on whether the theme is light.
     */
    @Override
    protected void applyThemeExtras(View contentView, AppTheme theme) {
        super.applyThemeExtras(contentView, theme);

        daysText.applyThemedStyle(theme, theme.devices.getNameTextStyle());

        int bgColor;
        if (theme.isLight()) {
            bgColor = theme.getLightColor();
        } else {
            bgColor = theme.getDarkColor();
        }

        locationBlock.setIconColorStyle(ThemeColor.SECONDARY);
        locationBlock.setBackgroundColor(bgColor);
        timeBlock.setIconColorStyle(ThemeColor.SECONDARY);
        timeBlock.setBackgroundColor(bgColor);
        contentView.findViewById(ViewIds.layout_days).setBackgroundColor(bgColor);
    }

    /**
     * Request 113 is the location activity. The returned trigger's values are copied into the
     * rule's own trigger object, and the views are rebound from the returned trigger. Android
     * delivers this callback before onResume, so the reverseGeocode in onResume then uses the new
     * coordinates.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 113 && data != null) {
            SunTimeTrigger sourceTrigger = data.getParcelableExtra("trigger");
            if (sourceTrigger != null) {
                getRule().getTrigger().set(sourceTrigger);
                bindTrigger(sourceTrigger);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // dayButtons is keyed by day value rather than by position, so bindTrigger can match the
        // keys directly against the trigger's days.
        View contentView = inflater.inflate(LayoutRes.fr_automation_trigger_sunset, container, false);

        daysText = contentView.findViewById(ViewIds.prompt_days);

        Context context = inflater.getContext();
        int[] days = RepeatFormatter.getWeekDaysOrder();
        int index = 0;
        for (int viewId : dayButtonIds) {
            SelectableCircleButton dayButton = contentView.findViewById(viewId);
            // Assumes getWeekDaysOrder returns at least as many entries as dayButtonIds, which has
            // seven.
            dayButton.setText(RepeatFormatter.getDayName(days[index], context));
            dayButton.setTag(days[index]);
            dayButton.setOnClickListener(dayClickListener);
            dayButtons.put(days[index], dayButton);
            index++;
        }

        locationBlock = contentView.findViewById(ViewIds.action_location);
        locationBlock.setOnClickListener(dayClickListener);

        timeBlock = contentView.findViewById(ViewIds.action_time);
        timeBlock.setOnClickListener(dayClickListener);

        return contentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any pending geocode, so a late response does not change the location block while
        // the fragment is paused.
        cancelGeocode();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Requests the organization locations when the user profile has not been loaded yet.
        if (!UserProfile.INSTANCE.isLoaded()) {
            sendAction(new GetOrganizationLocationsAction());
        }

        reverseGeocode();
    }

    /**
     * The trigger is bound after the base class has bound the automation, so getRule returns this
     * rule afterwards.
     */
    @Override
    public void onAutomationBound(SunsetAutomationRule automation) {
        super.onAutomationBound(automation);
        bindTrigger(automation.getTrigger());
    }
}
