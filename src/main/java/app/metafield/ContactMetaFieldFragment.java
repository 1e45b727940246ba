/*
 * Sign-up step that collects a first and last name into a NameSignUpFields object. onCreateView
 * builds both boxes, each with a watcher that copies every edit into the bound field object. The
 * base class later calls bindMetaField to fill the boxes and mark which ones are required. When
 * continue is pressed, both layouts are checked with validate, where a null result means no error.
 */
package app.metafield;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.widget.block.InputLayout;

import org.apache.commons.lang3.ArrayUtils;

import app.resources.ids.LayoutIds;
import app.resources.ids.ViewIds;
import app.signup.meta.NameSignUpFields;

public class ContactMetaFieldFragment extends MetaFieldFragment<NameSignUpFields> {

    private InputLayout firstNameLayout;
    private InputLayout lastNameLayout;

    /**
     * Stores the field object under the "metaField" key, which the base class reads back in
     * onViewCreated to bind it, so the fragment only gets its data when built through this
     * factory.
     */
    public static ContactMetaFieldFragment newInstance(NameSignUpFields metaField) {
        ContactMetaFieldFragment fragment = new ContactMetaFieldFragment();
        Bundle args = new Bundle(1);
        args.putParcelable("metaField", metaField);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean isInputValid() {
        // Short-circuits: when the first name reports an error, the last-name layout is not
        // validated at all.
        return firstNameLayout.validate() == null && lastNameLayout.validate() == null;
    }

    @Override
    public void bindMetaField(NameSignUpFields metaField) {
        // The base call must come first because it assigns metaField. The text watchers write into
        // it, so any text-change callback fired by the setText calls below finds it already set.
        super.bindMetaField(metaField);
        firstNameLayout.setText(metaField.getFirstName());
        firstNameLayout.setRequired(metaField.hasFirstName());
        lastNameLayout.setText(metaField.getLastName());
        lastNameLayout.setRequired(metaField.hasLastName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(LayoutIds.fr_sign_up_contact_meta_field, container, false);

        firstNameLayout = view.findViewById(ViewIds.edit_first_name);
        firstNameLayout.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        // ArrayUtils.add returns a new array with the length limit appended, keeping any filters
        // the box already had; a pasted 250-character name is cut to 200.
        firstNameLayout.getEditText().setFilters(ArrayUtils.add(firstNameLayout.getEditText().getFilters(), new InputFilter.LengthFilter(200)));
        firstNameLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the model in step with the box on every change, so the object handed on at
                // submit holds the latest text without a separate read.
                metaField.setFirstName(s.toString());
            }
        });

        lastNameLayout = view.findViewById(ViewIds.edit_last_name);
        lastNameLayout.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        lastNameLayout.getEditText().setFilters(ArrayUtils.add(lastNameLayout.getEditText().getFilters(), new InputFilter.LengthFilter(200)));
        lastNameLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                metaField.setLastName(s.toString());
            }
        });

        return view;
    }
}
