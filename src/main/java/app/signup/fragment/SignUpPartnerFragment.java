/*
 * Collects an email, a company name and an organization type, then starts a partner sign-up
 * request through CommunicationService. The submitting flag links the click path to onResponse:
 * submit sets it and disables the button, and only a RegisterResponse arriving while it is set is
 * handled. That reply re-enables the button, reports success or a field or general error to the
 * host, and stops the service. The spinner's position indexes the types array because labels are
 * built from it in the same order.
 */
package app.signup.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import app.base.AppBase;

import cc.zenbefen.widget.block.CommonsStringValidator;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.themed.ThemedButton;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.AppSettings;
import com.zenbefen.android.model.organization.OrganizationType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.user.RegisterResponse;
import com.zenbefen.android.util.ErrorMessages;
import com.newpalahsu.ttt.R;

/**
 * Partner sign-up: email, company name and organization type are sent; the host then shows the
 * inbox step.
 */
public class SignUpPartnerFragment extends SignUpBaseFragment {

    private InputLayout emailInput;
    private InputLayout companyInput;
    private Spinner typePicker;
    private ThemedButton continueButton;

    private OrganizationType[] types;
    /**
     * True from a sent request until its RegisterResponse is handled. It blocks a second submit
     * and makes onResponse ignore register replies nobody here asked for.
     */
    private boolean submitting = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fr_sign_up_partner, container, false);

        emailInput = root.findViewById(R.id.input_email);
        emailInput.setTitle(R.string.hint_email);
        emailInput.setRequired(true);
        emailInput.setValidator(new CommonsStringValidator());
        companyInput = root.findViewById(R.id.input_company_name);
        companyInput.setTitle(R.string.title_company_name);
        companyInput.setRequired(true);

        AppSettings appSettings = ((AppBase) requireActivity().getApplication()).loadAppSettings();
        // With no saved settings every OrganizationType value is offered, otherwise only the
        // allowed partner types. types keeps this order so that a spinner position picks the same
        // entry in both arrays.
        types = appSettings == null ? OrganizationType.values() : appSettings.getAllowedPartnerTypes();
        // labels runs parallel to types; with three types, position 2 in the spinner maps to
        // types[2] in submit and onResponse.
        String[] labels = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            labels[i] = types[i].label;
        }
        typePicker = root.findViewById(R.id.input_partner_type);
        typePicker.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_spinner_item, labels));

        continueButton = root.findViewById(R.id.action_continue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        return root;
    }

    private void submit() {
        if (submitting) {
            return;
        }
        // A non-null result from either validate() call stops here before submitting is set, so
        // the button stays enabled and the user can correct and retry.
        if (emailInput.validate() != null || companyInput.validate() != null) {
            return;
        }
        submitting = true;
        continueButton.setEnabled(false);
        // The values typed now and the type at the spinner position go out in a service intent.
        // The outcome comes back as a RegisterResponse in onResponse.
        requireActivity().startService(CommunicationService.partnerSignUpIntent(requireContext(),
                emailInput.getText(), companyInput.getText(),
                types[typePicker.getSelectedItemPosition()]));
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);
        // Any other response type, or a register reply seen while nothing is pending, passes
        // through after super without touching this step.
        if (response instanceof RegisterResponse && submitting) {
            submitting = false;
            continueButton.setEnabled(true);
            if (getActivity() instanceof SignUpCallbacks) {
                SignUpCallbacks callbacks = (SignUpCallbacks) getActivity();
                if (response.isSuccess()) {
                    // The host receives the email, company and type read again from the inputs and
                    // spinner at reply time.
                    callbacks.onPartnerRegistered(emailInput.getText(), companyInput.getText(),
                            types[typePicker.getSelectedItemPosition()]);
                } else {
                    String errorMessage = ((RegisterResponse) response).getErrorMessage();
                    // When the register reply carries no message of its own, the generic fragment
                    // message for this response is used instead.
                    if (errorMessage == null) {
                        errorMessage = ErrorMessages.getFragmentErrorMessage(this, response);
                    }
                    // Code 4 goes to showFieldError and every other failure code goes to
                    // showError; the error text is the same either way.
                    if (response.getCode() == 4) {
                        callbacks.showFieldError(errorMessage);
                    } else {
                        callbacks.showError(errorMessage);
                    }
                }
            }
            // The service is stopped after every handled register reply, success or failure, and
            // even when the host does not implement SignUpCallbacks.
            requireActivity().stopService(new Intent(getActivity(), CommunicationService.class));
        }
    }
}
