/*
 * Edits the device owner meta field as a validated text input. It reuses the email field's layout
 * with its own hint and attaches the same CommonsStringValidator that EmailFragment uses.
 */
package app.device.metafield.ui;

import android.os.Bundle;
import android.view.View;

import cc.zenbefen.widget.block.CommonsStringValidator;

import com.zenbefen.android.model.device.metafields.DeviceOwnerMetaField;

import app.res.ids.LayoutRes;
import app.res.ids.StringIdRes;

public class DeviceOwnerFragment extends TextMetaFieldView<DeviceOwnerMetaField> {

    public DeviceOwnerFragment() {
    }

    public static DeviceOwnerFragment newInstance(int projectId, int deviceId, DeviceOwnerMetaField metaField) {
        DeviceOwnerFragment fragment = new DeviceOwnerFragment();
        Bundle args = new Bundle(3);
        args.putInt("projectId", projectId);
        args.putInt("deviceId", deviceId);
        args.putParcelable("metaField", metaField);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.fr_device_metafield_email;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The hint is replaced here because the layout is shared with EmailFragment. Both calls
        // come after the base onViewCreated has run.
        getEditText().setHint(StringIdRes.hint_metafield_device_owner);
        getInputLayout().setValidator(new CommonsStringValidator());
    }

}
