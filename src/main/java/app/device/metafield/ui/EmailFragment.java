/*
 * Edits an email meta field as a single text input that uses the shared email layout and checks
 * its text with CommonsStringValidator.
 */
package app.device.metafield.ui;

import android.os.Bundle;
import android.view.View;

import cc.zenbefen.widget.block.CommonsStringValidator;

import com.zenbefen.android.model.device.metafields.EmailMetaField;

import app.res.ids.LayoutRes;

public class EmailFragment extends TextMetaFieldView<EmailMetaField> {

    public EmailFragment() {
    }

    public static EmailFragment newInstance(int projectId, int deviceId, EmailMetaField metaField) {
        EmailFragment fragment = new EmailFragment();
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

        // The validator is set after the base onViewCreated has run, the same order
        // DeviceOwnerFragment uses for its input layout.
        getInputLayout().setValidator(new CommonsStringValidator());
    }

}
