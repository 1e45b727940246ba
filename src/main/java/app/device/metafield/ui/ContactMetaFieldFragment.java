/*
 * Edits a contact meta field as a form with name, email, phone and address inputs and a country
 * picker. bindMetaField fills each input from the meta field and uses GONE to hide the ones the
 * field does not enable. getInputValue then checks only the visible inputs, and getMetaField
 * copies the enabled inputs back. The street address comes from an address search dialog and the
 * country from a string picker; both open as child fragments, and their results come back through
 * the listener methods this class implements. The country button's text also holds state: the
 * select-country title stands for no country and is turned back into null.
 */
package app.device.metafield.ui;

import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentTransaction;

import cc.zenbefen.ui.fragment.dialog.AddressSearchFragment;
import cc.zenbefen.ui.fragment.dialog.StringPickerFragment;
import cc.zenbefen.widget.block.CommonsStringValidator;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.themed.PickerButton;
import cc.zenbefen.widget.themed.text.LabelTextView;

import com.zenbefen.android.model.additional.Address;
import com.zenbefen.android.model.device.metafields.ContactMetaField;
import com.zenbefen.android.util.LocationUtil;

import app.res.ids.LayoutRes;
import app.res.ids.StringIdRes;
import app.res.ids.ViewIds;

public class ContactMetaFieldFragment extends MetaFieldView<ContactMetaField> implements AddressSearchFragment.AddressSearchListener, StringPickerFragment.StringPickerListener {

    /**
     * Each layout is assigned once in bindViews. The methods below use these fields without null
     * checks, so bindViews must run before any of them.
     */
    private InputLayout firstNameLayout;
    private InputLayout lastNameLayout;
    private InputLayout emailLayout;
    private InputLayout phoneLayout;

    private InputLayout addressLayout;
    private InputLayout address2Layout;

    private InputLayout cityLayout;
    private InputLayout stateLayout;
    private InputLayout zipLayout;

    /**
     * Its text is either the chosen country or, when there is none, the select-country title
     * string.
     */
    private PickerButton countryPicker;
    /**
     * This label is used only to hide the country row together with the button.
     */
    private LabelTextView countryLabel;

    public ContactMetaFieldFragment() {
    }

    /**
     * Puts both ids and the meta field into the arguments Bundle, which Android keeps when it
     * recreates the fragment. On recreation the framework uses the empty public constructor above.
     */
    public static ContactMetaFieldFragment newInstance(int projectId, int deviceId, ContactMetaField metaField) {
        ContactMetaFieldFragment fragment = new ContactMetaFieldFragment();
        Bundle args = new Bundle();
        args.putInt("projectId", projectId);
        args.putInt("deviceId", deviceId);
        args.putParcelable("metaField", metaField);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.fr_device_metafield_contact;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);

        firstNameLayout = view.findViewById(ViewIds.edit_first_name);
        // The cap-words flag asks the keyboard to capitalize each word of the name.
        firstNameLayout.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS
                | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

        lastNameLayout = view.findViewById(ViewIds.edit_last_name);
        lastNameLayout.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS
                | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

        emailLayout = view.findViewById(ViewIds.edit_email);
        emailLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // Email is the only input in this form that gets a validator.
        emailLayout.setValidator(new CommonsStringValidator());

        phoneLayout = view.findViewById(ViewIds.edit_phone);
        phoneLayout.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
        // The watcher reformats the number as the user types, using the formatting rules of the
        // device's current locale.
        phoneLayout.getEditText().addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        // The street address is not typed in; a click opens the address search dialog
        addressLayout = view.findViewById(ViewIds.edit_address1);
        EditText editText = addressLayout.getEditText();
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        // Clickable but not focusable, so a tap goes to the click listener instead of placing a
        // cursor. TYPE_NULL keeps the soft keyboard from opening.
        editText.setClickable(true);
        editText.setFocusable(false);
        editText.setInputType(InputType.TYPE_NULL);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                // The current street text becomes the dialog's starting query. The dialog is added
                // under the tag "search", and this class implements the listener methods
                // onAddressSelected and onQueryConfirmed.
                ft.add(AddressSearchFragment.newInstance(addressLayout.getText()), "search");
                ft.commit();
            }
        });

        address2Layout = view.findViewById(ViewIds.edit_address2);
        address2Layout.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS
                | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);

        cityLayout = view.findViewById(ViewIds.edit_city);
        cityLayout.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS
                | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);

        stateLayout = view.findViewById(ViewIds.edit_state);
        stateLayout.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS
                | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);

        zipLayout = view.findViewById(ViewIds.edit_zip);
        zipLayout.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS
                | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);

        countryLabel = view.findViewById(ViewIds.label_country);
        // The button is not a text input; its displayed text is read back in getMetaField.
        countryPicker = view.findViewById(ViewIds.action_country);
        countryPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountryPicker();
            }
        });

    }

    @Override
    public void onAddressSelected(Address address) {
        // Fills street, city, state, zip and the country button from the chosen address. The
        // second address line and metaField are left unchanged, so these values reach the meta
        // field only when getMetaField reads the inputs back.
        addressLayout.setText(address.getStreetAddress());
        cityLayout.setText(address.getCity());
        stateLayout.setText(address.getState());
        zipLayout.setText(address.getZip());
        // A null country falls back to the select-country title, which getMetaField later turns
        // into null.
        countryPicker.setText(address.getCountry() == null ? getString(StringIdRes.title_country_select) : address.getCountry());
    }

    @Override
    public void onQueryConfirmed(String query) {
        // When the user confirms free text instead of choosing a result, only the street line
        // changes.
        addressLayout.setText(query);
    }

    /**
     * The preselection comes from the meta field's stored country. onItemSelected updates that
     * value, but onAddressSelected changes only the button text.
     */
    private void showCountryPicker() {
        String[] countries = LocationUtil.getCountryNames();

        // The value stays -1 and is passed to the picker as is when metaField is null, when the
        // stored country is empty, or when no name matches.
        int selected = -1;
        if (metaField != null) {
            String country = metaField.getCountry();
            if (!TextUtils.isEmpty(country)) {
                int index = 0;
                for (String item : countries) {
                    // The match ignores case, so a stored "france" would select a list entry
                    // "France". The break makes the first match win.
                    if (item.equalsIgnoreCase(country)) {
                        selected = index;
                        break;
                    }
                    index++;
                }
            }
        }

        StringPickerFragment fragment = StringPickerFragment.newInstance(getString(StringIdRes.title_country_select), countries, selected);
        fragment.show(getChildFragmentManager(), "countries");
    }

    @Override
    public void onItemSelected(int index, String value) {
        // A null value puts the placeholder title back on the button and clears the stored
        // country.
        countryPicker.setText(value == null ? getString(StringIdRes.title_country_select) : value);
        if (metaField != null) {
            metaField.setCountry(value);
        }
    }

    /**
     * Checks run in this order: email, first name, last name, phone, street, second line, city,
     * state, zip; the country picker is not checked. Once a call returns null, the later calls
     * still run, but their results are dropped and the method returns null.
     */
    @Override
    public String getInputValue() {
        // Every visible field is checked; the result is only updated while it is not null
        String result = null;
        // The email check sets the first result. It is the only block that assigns without testing
        // result first.
        if (emailLayout.getVisibility() == View.VISIBLE) {
            result = emailLayout.checkInput();
        }
        if (firstNameLayout.getVisibility() == View.VISIBLE) {
            if (result != null) {
                result = firstNameLayout.checkInput();
            } else {
                firstNameLayout.checkInput();
            }
        }
        if (lastNameLayout.getVisibility() == View.VISIBLE) {
            if (result != null) {
                result = lastNameLayout.checkInput();
            } else {
                lastNameLayout.checkInput();
            }
        }
        if (phoneLayout.getVisibility() == View.VISIBLE) {
            if (result != null) {
                result = phoneLayout.checkInput();
            } else {
                phoneLayout.checkInput();
            }
        }
        if (addressLayout.getVisibility() == View.VISIBLE) {
            if (result != null) {
                result = addressLayout.checkInput();
            } else {
                addressLayout.checkInput();
            }
        }
        if (address2Layout.getVisibility() == View.VISIBLE) {
            if (result != null) {
                result = address2Layout.checkInput();
            } else {
                address2Layout.checkInput();
            }
        }
        if (cityLayout.getVisibility() == View.VISIBLE) {
            if (result != null) {
                result = cityLayout.checkInput();
            } else {
                cityLayout.checkInput();
            }
        }
        if (stateLayout.getVisibility() == View.VISIBLE) {
            if (result != null) {
                result = stateLayout.checkInput();
            } else {
                stateLayout.checkInput();
            }
        }
        if (zipLayout.getVisibility() == View.VISIBLE) {
            if (result != null) {
                result = zipLayout.checkInput();
            } else {
                zipLayout.checkInput();
            }
        }
        return result;
    }

    @Override
    public ContactMetaField getMetaField() {
        // Only enabled fields are written back, so disabled ones keep what the meta field already
        // held. When metaField is null, the method returns null without reading any input.
        if (metaField != null) {
            if (metaField.isEmailEnabled()) {
                metaField.setEmail(emailLayout.getText());
            }
            if (metaField.isFirstNameEnabled()) {
                metaField.setFirstName(firstNameLayout.getText());
            }
            if (metaField.isLastNameEnabled()) {
                metaField.setLastName(lastNameLayout.getText());
            }
            if (metaField.isPhoneEnabled()) {
                metaField.setPhone(phoneLayout.getText());
            }

            if (metaField.isStreetAddressEnabled()) {
                metaField.setStreetAddress(addressLayout.getText());
            }
            if (metaField.isStreetAddress2Enabled()) {
                metaField.setStreetAddress2(address2Layout.getText());
            }

            if (metaField.isCityEnabled()) {
                metaField.setCity(cityLayout.getText());
            }
            if (metaField.isStateEnabled()) {
                metaField.setState(stateLayout.getText());
            }
            if (metaField.isZipEnabled()) {
                metaField.setZip(zipLayout.getText());
            }
            if (metaField.isCountryEnabled()) {
                String country = countryPicker.getText().toString();
                // Example: if the button still shows the select-country title, the country is
                // stored as null; a name chosen in the picker is stored unchanged.
                metaField.setCountry(country.equals(getString(StringIdRes.title_country_select)) ? null : country);
            }
        }
        return metaField;
    }

    /**
     * Runs the base binding first. Then, for each field, it either fills the input from the meta
     * field or hides it with GONE, and getInputValue later tests that visibility. Country is the
     * only field with two views, the label and the button, and they are hidden together.
     */
    @Override
    protected void bindMetaField(ContactMetaField mf) {
        super.bindMetaField(mf);

        if (mf.isFirstNameEnabled()) {
            firstNameLayout.setText(mf.getFirstName());
        } else {
            firstNameLayout.setVisibility(View.GONE);
        }
        if (mf.isLastNameEnabled()) {
            lastNameLayout.setText(mf.getLastName());
        } else {
            lastNameLayout.setVisibility(View.GONE);
        }
        if (mf.isEmailEnabled()) {
            emailLayout.setText(mf.getEmail());
        } else {
            emailLayout.setVisibility(View.GONE);
        }
        if (mf.isPhoneEnabled()) {
            phoneLayout.setText(mf.getPhone());
        } else {
            phoneLayout.setVisibility(View.GONE);
        }

        if (mf.isStreetAddressEnabled()) {
            addressLayout.setText(mf.getStreetAddress());
        } else {
            addressLayout.setVisibility(View.GONE);
        }
        if (mf.isStreetAddress2Enabled()) {
            address2Layout.setText(mf.getStreetAddress2());
        } else {
            address2Layout.setVisibility(View.GONE);
        }

        if (mf.isCityEnabled()) {
            cityLayout.setText(mf.getCity());
        } else {
            cityLayout.setVisibility(View.GONE);
        }
        if (mf.isStateEnabled()) {
            stateLayout.setText(mf.getState());
        } else {
            stateLayout.setVisibility(View.GONE);
        }
        if (mf.isZipEnabled()) {
            zipLayout.setText(mf.getZip());
        } else {
            zipLayout.setVisibility(View.GONE);
        }
        if (mf.isCountryEnabled()) {
            // A null country shows the select-country title as a placeholder.
            countryPicker.setText(mf.getCountry() == null ? getString(StringIdRes.title_country_select) : mf.getCountry());
        } else {
            countryLabel.setVisibility(View.GONE);
            countryPicker.setVisibility(View.GONE);
        }
    }
}
