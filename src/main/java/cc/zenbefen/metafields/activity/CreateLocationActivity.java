/*
 * Runs the form for creating an organization location, in two stages. Until the location has a
 * name, only the name input shows. When editing of the name finishes, the name is checked on the
 * server. A successful check copies the inputs into the shared `location` model and reveals the
 * address fields. Address data comes from typing, from a search dialog through the listener
 * callbacks, or from the map activity's result. A country comes from the string picker. Create
 * sends the model to the server. On success the stored location is returned to the caller as the
 * "location" extra with RESULT_OK.
 */
package cc.zenbefen.metafields.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.device.metafield.AnimRes;
import app.res.ids.LayoutRes;
import app.res.ids.StringIdRes;
import app.res.ids.StringRes;
import app.res.ids.ViewIds;

import cc.zenbefen.ui.activity.AbstractActivity;
import cc.zenbefen.ui.fragment.MessageDialogFragment;
import cc.zenbefen.ui.fragment.dialog.AddressSearchFragment;
import cc.zenbefen.ui.fragment.dialog.StringPickerFragment;
import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.block.OnEditLayoutListener;
import cc.zenbefen.widget.block.PickerLayout;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextButton;
import cc.zenbefen.widget.themed.text.LabelTextView;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.additional.Address;
import com.zenbefen.android.model.organization.OrgLocation;
import com.zenbefen.android.model.organization.Organization;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.CheckOrgLocationNameAction;
import com.zenbefen.android.model.protocol.action.organization.CreateOrgLocationAction;
import com.zenbefen.android.model.protocol.response.organization.CheckOrgLocationNameResponse;
import com.zenbefen.android.model.protocol.response.organization.CreateOrgLocationResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.util.ErrorMessages;
import com.zenbefen.android.util.LocationUtil;
import com.zenbefen.android.util.OSUtil;

/**
 * Implements both dialog listener interfaces, so the search and country picker fragments deliver
 * their results straight into this activity's fields and model.
 */
public class CreateLocationActivity extends AbstractActivity
        implements AddressSearchFragment.AddressSearchListener, StringPickerFragment.StringPickerListener {

    private InputLayout nameInput;
    //address
    private InputLayout streetInput;
    private InputLayout buildingInput;
    private InputLayout cityInput;
    private InputLayout stateInput;
    private InputLayout zipInput;
    private LabelTextView countryLabel;
    private PickerLayout countryPicker;

    private ThemedTextButton mapAddressButton;

    private ThemedButton.MarginController progressHandler;
    private ThemedButton createButton;

    /**
     * The one model this form builds. Input text is copied in when a name check succeeds, on
     * create and on save. Street, address and country are also set directly by the callbacks. A
     * non-empty name is what makes bindLocationToViews reveal the address part. onCreate may
     * replace it with the saved copy.
     */
    private OrgLocation location = new OrgLocation();

    /**
     * Copies only the six text inputs. Country and the address object are left alone, because they
     * are set only by the picker and search callbacks.
     */
    private void updateLocationFromInputs() {
        location.setName(nameInput.getText());
        location.setBuilding(buildingInput.getText());
        location.setStreet(streetInput.getText());
        location.setCity(cityInput.getText());
        location.setState(stateInput.getText());
        location.setZip(zipInput.getText());
    }

    /**
     * Adds the search dialog without a container view, seeded with the current street text. It
     * answers through onQueryConfirmed for free text or onAddressSelected for a chosen result.
     */
    private void showAddressSearch() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fr = AddressSearchFragment.newInstance(streetInput.getText());
        ft.add(fr, "search");
        ft.commit();
    }

    private void openMapPicker() {
        Intent intent = new Intent(this, CreateLocationOnMapActivity.class);
        // Request code 100 is the value onActivityResult checks before reading the "address"
        // extra.
        startActivityForResult(intent, 100);
        overridePendingTransition(AnimRes.slide_from_right, AnimRes.slide_to_left);
    }

    @Override
    public void onQueryConfirmed(String term) {
        // A confirmed free-text query becomes the street as typed. The keyboard then moves to the
        // building input, because the street field itself cannot take focus.
        streetInput.setText(term);
        location.setStreet(term);

        OSUtil.showKeyboard(buildingInput, getWindow());
    }

    @Override
    public void onAddressSelected(Address address) {
        streetInput.setText(address.getStreetAddress());
        // Building is cleared so a value typed for an earlier address is not left paired with the
        // new one.
        buildingInput.setText("");
        cityInput.setText(address.getCity());
        stateInput.setText(address.getState());
        zipInput.setText(address.getZip());

        location.setAddress(address);

        // Country is overwritten only when the address has one, so a null country keeps the user's
        // earlier pick.
        if (address.getCountry() != null) {
            countryPicker.setText(address.getCountry());
            location.setCountry(address.getCountry());
        }
    }

    /**
     * Has two states. With an empty name, every address input, the country label and picker, and
     * the create and map buttons are hidden, leaving only the name input. Otherwise the model is
     * written into all inputs and those views are shown. For example, a fresh form with a null
     * name shows just the name field, and after "Depot" passes the check everything appears
     * holding the model's values.
     */
    private void bindLocationToViews() {
        if (TextUtils.isEmpty(location.getName())) {
            streetInput.setVisibility(View.GONE);
            buildingInput.setVisibility(View.GONE);
            cityInput.setVisibility(View.GONE);
            stateInput.setVisibility(View.GONE);
            zipInput.setVisibility(View.GONE);
            countryLabel.setVisibility(View.GONE);
            countryPicker.setVisibility(View.GONE);
            createButton.setVisibility(View.GONE);
            mapAddressButton.setVisibility(View.GONE);
        } else {
            nameInput.setText(location.getName());
            buildingInput.setText(location.getBuilding());
            streetInput.setText(location.getStreet());
            cityInput.setText(location.getCity());
            stateInput.setText(location.getState());
            zipInput.setText(location.getZip());

            countryPicker.setText(location.getCountry());

            streetInput.setVisibility(View.VISIBLE);
            buildingInput.setVisibility(View.VISIBLE);
            cityInput.setVisibility(View.VISIBLE);
            stateInput.setVisibility(View.VISIBLE);
            zipInput.setVisibility(View.VISIBLE);
            countryLabel.setVisibility(View.VISIBLE);
            countryPicker.setVisibility(View.VISIBLE);
            createButton.setVisibility(View.VISIBLE);
            mapAddressButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onKeyboardVisibilityChanged(boolean opened) {
        super.onKeyboardVisibilityChanged(opened);
        // The create button's margin controller is enabled only while the soft keyboard is open.
        progressHandler.setMarginsEnabled(opened);
    }

    private void showCountryPicker() {
        // Does a case-insensitive linear search for the stored country among the picker's names.
        // For example, if it matches the fourth name, position 3 is preselected. With no stored
        // country, or no match, -1 is passed as the selection.
        String[] countryNames = LocationUtil.getCountryNames();

        String countryCode = location.getCountry();
        int selectedCodePosition = -1;
        if (!TextUtils.isEmpty(countryCode)) {
            int i = 0;
            for (String code : countryNames) {
                if (code.equalsIgnoreCase(countryCode)) {
                    selectedCodePosition = i;
                    break;
                }
                i++;
            }
        }

        StringPickerFragment pickerFragment = StringPickerFragment.newInstance(getString(StringIdRes.title_country_select),
                countryNames, selectedCodePosition);
        pickerFragment.show(getSupportFragmentManager(), "countries");
    }

    @Override
    public void onItemSelected(int pos, String name) {
        // The display name is stored as the country, which is the same string showCountryPicker
        // later matches against.
        countryPicker.setText(name);
        location.setCountry(name);
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);
        // A name check success copies all inputs, including the checked name, into the model and
        // then reveals the address fields. On failure the server's message is used, or a generic
        // message from ErrorMessages when that is empty.
        if (response instanceof CheckOrgLocationNameResponse) {
            if (response.isSuccess()) {
                updateLocationFromInputs();

                nameInput.showValidState();
                bindLocationToViews();
            } else {
                String error = ((CheckOrgLocationNameResponse) response).getErrorMessage();
                if (!TextUtils.isEmpty(error)) {
                    nameInput.setError(error);
                } else {
                    nameInput.setError(ErrorMessages.getActivityErrorMessage(this, response));
                }
            }
        } else if (response instanceof CreateOrgLocationResponse) {
            if (response.isSuccess()) {
                // The created location is looked up by its returned id in UserProfile instead of
                // returning the local model. If it is not found, only the button label is restored
                // and the activity stays open.
                OrgLocation loc = UserProfile.INSTANCE.getLocation(((CreateOrgLocationResponse) response).getOrgLocationId());
                if (loc != null) {
                    Intent intent = new Intent();
                    intent.putExtra("location", loc);
                    setResult(Activity.RESULT_OK, intent);

                    finish();
                    overridePendingTransition(AnimRes.stay, AnimRes.slide_down);
                } else {
                    createButton.setText(StringIdRes.action_create);
                }
            } else {
                String error = ((CreateOrgLocationResponse) response).getErrorMessage();
                // A failure with code 10 is shown inline on the name field, and any other failure
                // appears in a message dialog. Both paths restore the button label so the user can
                // retry.
                if (response.getCode() == 10) {
                    nameInput.setError(error);
                } else {
                    MessageDialogFragment dialogFragment = MessageDialogFragment.createWithMessage(error);
                    dialogFragment.showMessage(getSupportFragmentManager());
                }
                createButton.setText(StringIdRes.action_create);
            }
        }
    }

    @Override
    protected void onThemeApplied(AppTheme theme) {
        super.onThemeApplied(theme);
        ((IconView) findViewById(ViewIds.icon)).setTextColor(theme.parseColor(theme.provisioning.getIconColor()));
    }

    @Override
    public ScreenStyle getScreenStyle(AppTheme theme) {
        return theme.widgetSettings.body;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the map request that carries data is used, so cancelling leaves
        // the form unchanged. The address goes through onAddressSelected, so map and search
        // results fill the form the same way.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            Address address = data.getParcelableExtra("address");
            if (address != null) {
                onAddressSelected(address);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.act_create_location);
        setBackNavigation();

        Organization organization = UserProfile.INSTANCE.getOrganization();
        // The title uses the organization's own term for a location when one is set. Otherwise it
        // uses the singular form of the plural resource.
        String locationTerm = (organization != null && organization.getLocationTerm() != null)
                ? organization.getLocationTerm().term :
                getResources().getQuantityString(StringRes.locations, 1);

        toolbar.setTitle(getString(StringIdRes.format_action_add, locationTerm));

        // The saved model is restored before the views are found, and bindLocationToViews at the
        // end redisplays it. Because the saved name is the checked one, the address part reappears
        // only if a check had passed.
        if (savedInstanceState != null) {
            OrgLocation savedLocation = savedInstanceState.getParcelable("location");
            if (savedLocation != null) {
                location = savedLocation;
            }
        }

        this.nameInput = findViewById(ViewIds.edit_name);
        nameInput.setRequired(true);
        // With external validation on, name validity is settled by the server check started in
        // onEditFinished. Empty text never triggers a request.
        nameInput.setExternalValidation(true);
        nameInput.setOnEditLayoutListener(new OnEditLayoutListener() {
            @Override
            public void onFocusChanged(boolean hasFocus) {
            }

            @Override
            public void onEditFinished(String text) {
                if (!TextUtils.isEmpty(text)) {
                    sendServerAction(new CheckOrgLocationNameAction(nameInput.getText()));
                }
            }
        });
        EditText editText = nameInput.getEditText();
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        this.streetInput = findViewById(ViewIds.edit_street_address);
        editText = streetInput.getEditText();
        editText.setHint(StringIdRes.hint_start_typing);
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        // The street field can be clicked but not focused, so all street entry goes through the
        // search dialog opened on click.
        editText.setClickable(true);
        editText.setFocusable(false);
        editText.setInputType(InputType.TYPE_NULL);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddressSearch();
            }
        });

        this.mapAddressButton = findViewById(ViewIds.action_map_address);
        mapAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMapPicker();
            }
        });

        this.buildingInput = findViewById(ViewIds.edit_building);
        editText = buildingInput.getEditText();
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        this.cityInput = findViewById(ViewIds.edit_city);
        editText = cityInput.getEditText();
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        this.stateInput = findViewById(ViewIds.edit_state);
        editText = stateInput.getEditText();
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        this.zipInput = findViewById(ViewIds.edit_zip);
        editText = zipInput.getEditText();
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        this.countryLabel = findViewById(ViewIds.label_country);
        this.countryPicker = findViewById(ViewIds.action_country);
        countryPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountryPicker();
            }
        });
        countryPicker.setHint(StringIdRes.title_country_select);

        this.createButton = findViewById(ViewIds.action_create);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label serves as the progress indicator. onResponse restores it on
                // failure, or when the created location cannot be found.
                createButton.setText(StringIdRes.action_create_in_progress);
                // typed values are copied into the location before sending
                updateLocationFromInputs();
                sendServerAction(new CreateOrgLocationAction(location));
            }
        });
        // Created once the button exists. onKeyboardVisibilityChanged toggles it from then on.
        progressHandler = createButton.createMarginController();

        // Must run last, because it touches every view assigned above.
        bindLocationToViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies unsubmitted typing so it survives recreation; the stored name stays the checked one.
        String checkedName = location.getName();
        updateLocationFromInputs();
        location.setName(checkedName);
        outState.putParcelable("location", location);
    }
}
