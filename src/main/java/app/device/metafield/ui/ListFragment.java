/*
 * Lets the user pick one option of a list meta field from a string picker dialog. bindMetaField
 * shows the stored option and sets the hint, the empty-input error and the required flag. A tap
 * opens the picker on the meta field's options. onItemSelected writes the choice into both the
 * meta field and the picker text.
 */
package app.device.metafield.ui;

import android.os.Bundle;
import android.view.View;

import cc.zenbefen.ui.fragment.dialog.StringPickerFragment;
import cc.zenbefen.widget.block.PickerLayout;

import com.zenbefen.android.model.device.metafields.ListMetaField;

import app.res.ids.LayoutRes;
import app.res.ids.StringIdRes;
import app.res.ids.ViewIds;

public class ListFragment extends MetaFieldView<ListMetaField> implements StringPickerFragment.StringPickerListener {

    private PickerLayout listPicker;
    /**
     * Holds the same value as the meta field's selected option and is the text the picker layout
     * shows.
     */
    private String selectedOption = null;

    public ListFragment() {
    }

    public static ListFragment newInstance(int projectId, int deviceId, ListMetaField metaField) {
        ListFragment fragment = new ListFragment();
        Bundle args = new Bundle(3);
        args.putInt("projectId", projectId);
        args.putInt("deviceId", deviceId);
        args.putParcelable("metaField", metaField);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.fr_device_metafield_list;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);

        listPicker = view.findViewById(ViewIds.action_list);
        listPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionPicker();
            }
        });
    }

    private void showOptionPicker() {
        if (metaField == null) {
            return;
        }
        String[] options = metaField.getOptions();
        // With no options, no picker is shown.
        if (options == null || options.length == 0) {
            return;
        }
        int index = org.apache.commons.lang3.ArrayUtils.indexOf(options, metaField.getSelectedOption());
        // A stored option that is not in the array preselects the first option. For example,
        // options A and B with a stored C give index -1, which becomes 0, so A is marked.
        if (index < 0) {
            index = 0;
        }
        String title = metaField.getName() == null ? "" : metaField.getName();
        StringPickerFragment fragment = StringPickerFragment.newInstanceWithSelection(title, options, options[index]);
        fragment.show(getChildFragmentManager(), "options");
    }

    @Override
    public String getInputValue() {
        return listPicker.checkInput();
    }

    @Override
    public void onItemSelected(int index, String value) {
        selectedOption = value;
        if (metaField != null) {
            metaField.setSelectedOption(value);
        }

        listPicker.setText(selectedOption);
    }

    @Override
    protected void bindMetaField(ListMetaField mf) {
        super.bindMetaField(mf);

        selectedOption = mf.getSelectedOption();

        String name = mf.getName();
        // The hint and the empty-input error use the same text, built from the meta field's name.
        listPicker.setEmptyError(getString(StringIdRes.hint_metafield_list, name));
        listPicker.setHint(getString(StringIdRes.hint_metafield_list, name));

        listPicker.setText(selectedOption);
        // The required flag follows isMandatory.
        listPicker.setRequired(mf.isMandatory());
    }
}
