/*
 * Lets the user choose a time zone for a time-zone meta field. The picker opens a
 * TimeZonePickerDialog that starts at the stored value. onTimeZoneSelected() writes the chosen
 * zone into the meta field and into the timeZone field, and showTimeZone() renders it through
 * ValueFormatter.
 */
package app.device.metafield.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.res.ids.LayoutRes;
import app.res.ids.StringIdRes;
import app.res.ids.ViewIds;

import cc.zenbefen.ui.fragment.dialog.TimeZonePickerDialog;
import cc.zenbefen.widget.block.PickerLayout;

import com.zenbefen.android.model.device.metafields.TimeZoneMetaField;
import com.zenbefen.android.util.ValueFormatter;

public class TimeZoneMetaFieldFragment extends MetaFieldView<TimeZoneMetaField> implements TimeZonePickerDialog.OnTimeZoneSelectedListener {

    private PickerLayout timeZonePicker;
    /**
     * Holds the zone last shown, taken from the meta field on bind or from the dialog on
     * selection.
     */
    private String timeZone;

    public static TimeZoneMetaFieldFragment newInstance(int profileId, int dashId, TimeZoneMetaField tableMetaField) {
        TimeZoneMetaFieldFragment fragment = new TimeZoneMetaFieldFragment();
        // Provide arguments to the fragment
        Bundle args = new Bundle(3);
        args.putInt("projectId", profileId);
        args.putInt("deviceId", dashId);
        args.putParcelable("metaField", tableMetaField);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Null or empty clears the picker so its hint shows; any other id is displayed as
     * ValueFormatter's formatted time-zone info rather than the raw id.
     */
    private void showTimeZone(String timeZone) {
        if (TextUtils.isEmpty(timeZone)) {
            timeZonePicker.setText(null);
        } else {
            timeZonePicker.setText(ValueFormatter.getTimeZoneInfo(timeZone));
        }
    }

    private void showTimeZoneDialog() {
        if (this.metaField == null) {
            return;
        }

        // The dialog starts at the meta field's stored value. It is tagged "tz_dialog" in the
        // child fragment manager and reports back through onTimeZoneSelected().
        TimeZonePickerDialog.newInstanceWithOptions(this.metaField.getValue(), true)
                .show(getChildFragmentManager(), "tz_dialog");
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.fr_device_metafield_timezone;
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);
        timeZonePicker = rootView.findViewById(ViewIds.action_list);
        // The hint is set once when the views are bound; bindMetaField() only adds the
        // empty-selection error.
        timeZonePicker.setHint(StringIdRes.prompt_select);
        timeZonePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeZoneDialog();
            }
        });
    }

    @Override
    public String getInputValue() {
        return null;
    }

    @Override
    protected void bindMetaField(TimeZoneMetaField newTimeZoneMetaField) {
        super.bindMetaField(newTimeZoneMetaField);

        timeZone = newTimeZoneMetaField.getValue();
        // The error text shown when the picker is empty is built from the meta field's name.
        timeZonePicker.setEmptyError(getString(StringIdRes.hint_metafield_list, newTimeZoneMetaField.getName()));
        showTimeZone(timeZone);
    }

    @Override
    public void onTimeZoneSelected(String newTimeZone) {
        this.timeZone = newTimeZone;
        if (metaField != null) {
            this.metaField.setValue(newTimeZone);
        }
        showTimeZone(newTimeZone);
    }
}
