/*
 * Sign-up step that fills an AddressSignUpFields object from three sources: a search dialog opened
 * by tapping the street box, a map screen launched for a result, and direct typing in the city,
 * state and zip boxes plus a country picker dialog. Search and map results both pass through
 * onAddressSelected, which writes to the views and the model together. Typed edits reach the model
 * through text watchers instead. The base class binds the model after the views exist and calls
 * isInputValid when continue is pressed.
 */
package app.metafield;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentTransaction;

import cc.zenbefen.metafields.activity.CreateLocationOnMapActivity;
import cc.zenbefen.ui.fragment.dialog.AddressSearchFragment;
import cc.zenbefen.ui.fragment.dialog.StringPickerFragment;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.block.PickerLayout;
import cc.zenbefen.widget.themed.ThemedTextButton;

import com.zenbefen.android.model.additional.Address;
import com.zenbefen.android.util.LocationUtil;

import org.apache.commons.lang3.ArrayUtils;

import app.resources.ids.LayoutIds;
import app.resources.ids.ViewIds;
import app.signup.meta.AddressSignUpFields;

public class LocationMetaFieldFragment extends MetaFieldFragment<AddressSignUpFields>
        implements AddressSearchFragment.AddressSearchListener, StringPickerFragment.StringPickerListener {

    private InputLayout addressLayout;
    private InputLayout cityLayout;
    private InputLayout zipLayout;
    private InputLayout stateLayout;
    private PickerLayout countryPicker;

    /**
     * Puts the field object under "metaField" so the base class can bind it once the view is
     * created.
     */
    public static LocationMetaFieldFragment newInstance(AddressSignUpFields metaField) {
        LocationMetaFieldFragment fragment = new LocationMetaFieldFragment();
        Bundle args = new Bundle(1);
        args.putParcelable("metaField", metaField);
        fragment.setArguments(args);
        return fragment;
    }

    private void openAddressSearch() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // The dialog is added to the child fragment manager and seeded with the current street
        // text, so reopening it starts from what is already shown. This fragment implements the
        // dialog's listener interface to take its results.
        ft.add(AddressSearchFragment.newInstance(addressLayout.getText()), "search");
        ft.commit();
    }

    private void openMapPicker() {
        Intent createLocationIntent = new Intent(getContext(), CreateLocationOnMapActivity.class);
        // Request code 100 is the one onActivityResult checks, so the two values must change
        // together.
        this.startActivityForResult(createLocationIntent, 100);
        requireActivity().overridePendingTransition(app.resources.ids.AnimRes.slide_from_right, app.resources.ids.AnimRes.slide_to_left);
    }

    private void showCountryDialog() {
        String[] countryNames = LocationUtil.getCountryNames();

        // Passed to the picker as -1 when no country is stored or none in the list matches.
        int selectedId = -1;
        String selectedCountry = metaField.getCountry();
        if (!TextUtils.isEmpty(selectedCountry)) {
            int len = countryNames.length;
            for (int i = 0; i < len; i++) {
                // Matching ignores case, so a stored "germany" selects a list entry "Germany"; the
                // first match wins.
                if (countryNames[i].equalsIgnoreCase(selectedCountry)) {
                    selectedId = i;
                    break;
                }
            }
        }

        StringPickerFragment.newInstance(
                getString(app.resources.ids.AppStringRes.title_country_select),
                countryNames,
                selectedId)
                .show(getChildFragmentManager(), "countries");
    }

    @Override
    protected boolean isInputValid() {
        // The checks run in order and stop at the first non-null result, so fields after a failing
        // one are not validated. The country picker uses checkInput rather than validate.
        return addressLayout.validate() == null
                && cityLayout.validate() == null
                && stateLayout.validate() == null
                && zipLayout.validate() == null
                && countryPicker.checkInput() == null;
    }

    @Override
    public void onQueryConfirmed(String query) {
        // A free-text query only updates the street line; city, state, zip and country keep their
        // current values.
        addressLayout.setText(query);
        metaField.setFullAddress(query);
    }

    @Override
    public void onAddressSelected(Address address) {
        // The same formatted string goes to the box here and to the model below. The street box
        // has no watcher, so the explicit model writes are what keep the two in step.
        addressLayout.setText(address.toFormattedString(true));
        cityLayout.setText(address.getCity());
        stateLayout.setText(address.getState());
        zipLayout.setText(address.getZip());
        // A null country leaves both the picker and the stored country unchanged, so a result
        // without a country keeps the earlier choice.
        if (address.getCountry() != null) {
            countryPicker.setText(address.getCountry());
            metaField.setCountry(address.getCountry());
        }

        metaField.setFullAddress(address.toFormattedString(true));
        metaField.setCity(address.getCity());
        metaField.setState(address.getState());
        metaField.setZip(address.getZip());
        metaField.setCountry(address.getCountry() != null ? address.getCountry() : metaField.getCountry());
    }

    @Override
    public void bindMetaField(AddressSignUpFields metaField) {
        // The base call assigns metaField before these setText calls, so the city, state and zip
        // watchers have an object to write into.
        super.bindMetaField(metaField);
        addressLayout.setText(metaField.getFullAddress());
        cityLayout.setText(metaField.getCity());
        cityLayout.setRequired(metaField.hasCity());
        zipLayout.setText(metaField.getZip());
        zipLayout.setRequired(metaField.hasZip());
        stateLayout.setText(metaField.getState());
        stateLayout.setRequired(metaField.hasState());
        countryPicker.setText(metaField.getCountry());
        countryPicker.setRequired(metaField.hasCountry());
    }

    @Override
    public void onItemSelected(int position, String valueSelected) {
        // Receives the chosen name from the country dialog. The picker has no watcher, so the
        // model is set here as well.
        countryPicker.setText(valueSelected);
        metaField.setCountry(valueSelected);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 100 is used. A cancelled map screen, or one that
        // returns no address, leaves every field as it was.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // if we've got address - just set it
            if (data != null) {
                Address address = data.getParcelableExtra("address");
                if (address != null) {
                    // Reuses the search-dialog path, so map results fill the views and the model
                    // the same way.
                    onAddressSelected(address);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(LayoutIds.fr_sign_up_location_meta_field, container, false);
        EditText editText;

        addressLayout = view.findViewById(ViewIds.edit_street_address);
        editText = addressLayout.getEditText();
        editText.setHint(app.resources.ids.AppStringRes.hint_start_typing);
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        // The street box takes taps but not focus. TYPE_NULL, set after the postal variation, is
        // the input type that stays in effect, so no keyboard opens and the tap goes to the search
        // dialog instead.
        editText.setClickable(true);
        editText.setFocusable(false);
        editText.setInputType(InputType.TYPE_NULL);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddressSearch();
            }
        });

        ThemedTextButton mapButton = view.findViewById(ViewIds.action_map_address);
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMapPicker();
            }
        });

        cityLayout = view.findViewById(ViewIds.edit_city);
        cityLayout.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        cityLayout.getEditText().setFilters(ArrayUtils.add(cityLayout.getEditText().getFilters(), new InputFilter.LengthFilter(200)));
        cityLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit is mirrored into the model, so the submitted object matches what is on
                // screen.
                metaField.setCity(s.toString());
            }
        });

        stateLayout = view.findViewById(ViewIds.edit_state);
        stateLayout.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        stateLayout.getEditText().setFilters(ArrayUtils.add(cityLayout.getEditText().getFilters(), new InputFilter.LengthFilter(200)));
        stateLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                metaField.setState(s.toString());
            }
        });

        zipLayout = view.findViewById(ViewIds.edit_zip);
        zipLayout.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        // Zip codes get a tighter 12-character limit: a 15-character paste keeps only its first 12
        // characters.
        zipLayout.getEditText().setFilters(ArrayUtils.add(cityLayout.getEditText().getFilters(), new InputFilter.LengthFilter(12)));
        zipLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                metaField.setZip(s.toString());
            }
        });

        countryPicker = view.findViewById(ViewIds.action_country);
        // The country is never typed. Tapping opens the dialog, and the chosen name arrives in
        // onItemSelected.
        countryPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountryDialog();
            }
        });
        countryPicker.setHint(app.resources.ids.AppStringRes.title_country_select);

        return view;
    }

}
