/*
 * Sign-up step for a single generic SignUpField edited in one input box. onCreateView adds a
 * watcher that copies each edit into the field's value. bindMetaField sets up the box from the
 * field's id and kind, then fills in the stored value.
 */
package app.metafield;

import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.zenbefen.widget.block.InputLayout;

import org.apache.commons.lang3.ArrayUtils;

import app.resources.ids.LayoutIds;
import app.resources.ids.ViewIds;
import app.signup.meta.SignUpField;

public class SimpleMetaFieldFragment extends MetaFieldFragment<SignUpField> {

    private InputLayout inputLayout;

    /**
     * Stores the field under "metaField" for the base class to bind once the view exists.
     */
    public static SimpleMetaFieldFragment newInstance(SignUpField metaField) {
        SimpleMetaFieldFragment fragment = new SimpleMetaFieldFragment();
        Bundle args = new Bundle(1);
        args.putParcelable("metaField", metaField);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void bindMetaField(SignUpField metaField) {
        super.bindMetaField(metaField);
        inputLayout.setTitle(metaField.getName());
        inputLayout.setRequired(metaField.isRequired());
        // The id picks the box setup. Id 7 gives phone input with live number formatting and 200
        // characters. Id 1 gives a 5–7 line box anchored top-start with up to 500 characters. Any
        // other id gives a capitalised text box limited to 40 characters when the kind is 0, and
        // to 200 otherwise.
        if (7 == metaField.getId()) {
            inputLayout.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
            inputLayout.getEditText().addTextChangedListener(new PhoneNumberFormattingTextWatcher());
            inputLayout.getEditText().setFilters(ArrayUtils.add(inputLayout.getEditText().getFilters(), new InputFilter.LengthFilter(200)));
        } else if (1 == metaField.getId()) {
            inputLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            inputLayout.getEditText().setMinLines(5);
            inputLayout.getEditText().setMaxLines(7);
            inputLayout.getEditText().setGravity(Gravity.START | Gravity.TOP);
            inputLayout.getEditText().setFilters(ArrayUtils.add(inputLayout.getEditText().getFilters(), new InputFilter.LengthFilter(500)));
        } else {
            inputLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            if (metaField.getKind() == 0) {
                inputLayout.getEditText().setFilters(ArrayUtils.add(inputLayout.getEditText().getFilters(), new InputFilter.LengthFilter(40)));
            } else {
                inputLayout.getEditText().setFilters(ArrayUtils.add(inputLayout.getEditText().getFilters(), new InputFilter.LengthFilter(200)));
            }
        }
        // The value is set last, after the input type and filters are in place, and after the base
        // call has assigned metaField for the watcher to write into.
        inputLayout.setText(metaField.getValue());
    }

    @Override
    protected boolean isInputValid() {
        return inputLayout.validate() == null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(LayoutIds.fr_sign_up_simple_meta_field, container, false);
        inputLayout = view.findViewById(ViewIds.input);
        inputLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is copied into the bound field, so the object submitted on continue
                // carries the box's current text.
                metaField.setValue(s.toString());
            }
        });
        return view;
    }

}
