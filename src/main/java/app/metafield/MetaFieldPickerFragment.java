/*
 * Shows one choice-type sign-up field as a tappable picker row. Tapping the row opens a string
 * picker dialog with the field's options, and the chosen line is written into the bound field and
 * shown in the row. pickerLayout is only set in onCreateView, so the view must exist before
 * bindMetaField, isInputValid or a dialog selection use it. metaField is the bound field held by
 * the superclass; here it may be null, so dialog opening and selection check it first.
 */
package app.metafield;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources.ids.LayoutIds;
import app.resources.ids.ViewIds;
import app.signup.meta.ChoiceSignUpField;

import cc.zenbefen.ui.fragment.dialog.StringPickerFragment;
import cc.zenbefen.widget.block.PickerLayout;

public class MetaFieldPickerFragment extends MetaFieldFragment<ChoiceSignUpField> implements StringPickerFragment.StringPickerListener {

    private PickerLayout pickerLayout;

    public MetaFieldPickerFragment() {
    }

    /**
     * Packs the field as a Parcelable under the argument key "metaField".
     */
    public static MetaFieldPickerFragment createWithMetaField(ChoiceSignUpField metaField) {
        MetaFieldPickerFragment f = new MetaFieldPickerFragment();

        Bundle bundle = new Bundle(1);
        bundle.putParcelable("metaField", metaField);
        f.setArguments(bundle);

        return f;
    }

    @Override
    protected boolean isInputValid() {
        // The field counts as valid whenever the picker's own check returns no error.
        return pickerLayout.checkInput() == null;
    }

    private void openOptionsDialog() {
        if (metaField == null) {
            return;
        }
        String[] options = metaField.getOptions();
        // With missing or empty options no dialog opens, which also keeps options[index] below in
        // range.
        if (options == null || options.length == 0) {
            return;
        }

        String opt = metaField.getValue();

        // A value not in the list, including a null value, gives -1 and falls back to the first
        // option; for options {"A","B"} and value "C", index becomes 0 and "A" is preselected.
        int index = org.apache.commons.lang3.ArrayUtils.indexOf(options, opt);
        if (index < 0) {
            index = 0;
        }

        // A null field name becomes an empty dialog title.
        StringPickerFragment.newInstanceWithNoneOption(metaField.getName() == null ? "" : metaField.getName(),
                options, options[index], false)
                .show(getChildFragmentManager(), "options");
    }

    @Override
    public void bindMetaField(ChoiceSignUpField metaField) {
        super.bindMetaField(metaField);

        pickerLayout.setTitle(metaField.getName());
        pickerLayout.setRequired(metaField.isRequired());
        pickerLayout.setText(metaField.getValue());
    }

    @Override
    public void onItemSelected(int index, String line) {
        // Without a bound field the choice is only displayed, not stored.
        if (metaField != null) {
            metaField.setValue(line);
        }

        pickerLayout.setText(line);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.fr_sign_up_picker_meta_field, container, false);

        pickerLayout = rootView.findViewById(ViewIds.picker);
        pickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOptionsDialog();
            }
        });

        return rootView;
    }

}
