/*
 * A number meta field whose value may carry a unit suffix. It supplies NumberMetaFieldView with
 * the measurement layout and with the code that fills the number input from the meta field.
 */
package app.device.metafield.ui;

import android.os.Bundle;

import app.res.ids.LayoutRes;

import cc.zenbefen.dashboard.views.numberinput.NumberInputEditText;

import com.zenbefen.android.model.device.metafields.MeasurementUnit;
import com.zenbefen.android.model.device.metafields.MeasurementUnitMetaField;

public class MeasurementUnitMetaFieldFragment extends NumberMetaFieldView<MeasurementUnitMetaField> {

    public static MeasurementUnitMetaFieldFragment newInstance(int profileId, int dashId, MeasurementUnitMetaField metaField) {
        MeasurementUnitMetaFieldFragment fragment = new MeasurementUnitMetaFieldFragment();
        // Provide arguments to the fragment
        Bundle args = new Bundle();
        args.putInt("projectId", profileId);
        args.putInt("deviceId", dashId);
        args.putParcelable("metaField", metaField);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.fr_device_metafield_measurement_input;
    }

    @Override
    protected void bindEditText(NumberInputEditText editText, MeasurementUnitMetaField newMetaField) {
        // With no units, the plain value is shown; otherwise the unit's suffix is attached to the
        // value through setValueAndSuffix().
        MeasurementUnit units = newMetaField.getUnits();
        if (units == null) {
            editText.setValue(newMetaField.getValue());
        } else {
            editText.setValueAndSuffix(newMetaField.getValue(), units.getSuffix());
        }
    }

}
