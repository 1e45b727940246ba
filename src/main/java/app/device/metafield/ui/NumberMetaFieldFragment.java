/*
 * A plain number meta field. It supplies NumberMetaFieldView with the number layout and writes the
 * meta field's value into the number input with no suffix or units.
 */
package app.device.metafield.ui;

import android.os.Bundle;

import app.res.ids.LayoutRes;

import cc.zenbefen.dashboard.views.numberinput.NumberInputEditText;

import com.zenbefen.android.model.device.metafields.NumberMetaField;

public class NumberMetaFieldFragment extends NumberMetaFieldView<NumberMetaField> {

    public static NumberMetaFieldFragment newInstance(int profileId, int dashId, NumberMetaField metaField) {
        NumberMetaFieldFragment fragment = new NumberMetaFieldFragment();
        // Provide arguments to the fragment
        Bundle args = new Bundle(3);
        args.putInt("projectId", profileId);
        args.putInt("deviceId", dashId);
        args.putParcelable("metaField", metaField);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.fr_device_metafield_number;
    }

    @Override
    protected void bindEditText(NumberInputEditText editText, NumberMetaField newMetaField) {
        // Unlike the measurement variant, this never attaches a suffix, even if the value came
        // from a field with units.
        editText.setValue(newMetaField.getValue());
    }

}
