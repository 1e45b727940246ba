/*
 * Finishes an invite sign-up by choosing a password and logging in with the invite token. The
 * arguments set in newInstanceWithMetaFields give the email, the token and optional meta fields. A
 * null field array selects a plain invite login; a non-null one makes submit sort the fields into
 * company name, organization type and two id-to-value maps for a partner login. submit installs a
 * new User on the application before sending. onResponse hands email and password to the host on
 * success, or restores the previous user, shows the error and stops the service on failure.
 */
package app.signup.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.zenbefen.widget.block.PasswordLayout;
import cc.zenbefen.widget.themed.ThemedButton;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.organization.OrganizationType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.user.LoginResponse;
import com.zenbefen.android.util.ErrorMessages;
import com.newpalahsu.ttt.R;

import app.signup.meta.ChoiceSignUpField;
import app.signup.meta.SignUpField;

import java.util.HashMap;

/**
 * Last sign-up step, opened from the invite link: the new password logs the user in with the
 * invite token. With meta fields (partner sign-up) the company and its fields go along.
 */
public class SignUpPasswordFragment extends SignUpBaseFragment {

    /**
     * Passes null fields, which later selects the plain loginViaInviteIntent path in submit.
     */
    public static SignUpPasswordFragment newInstance(String email, String token) {
        return newInstanceWithMetaFields(email, token, null);
    }

    public static SignUpPasswordFragment newInstanceWithMetaFields(String email, String token, SignUpField[] fields) {
        // The capacity of 3 matches the three keys. A null fields array is stored as null and read
        // back as null in onCreateView.
        Bundle bundle = new Bundle(3);
        bundle.putString("email", email);
        bundle.putString("token", token);
        bundle.putParcelableArray("metaFields", fields);

        SignUpPasswordFragment fragment = new SignUpPasswordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private String email;
    private String token;
    /**
     * Null means a plain invite login; otherwise it holds the partner meta fields that submit
     * sorts by kind.
     */
    private SignUpField[] metaFields;

    private PasswordLayout passwordLayout;
    private ThemedButton continueButton;
    /**
     * Kept after submit so that onLoginSuccess can pass the exact password that was sent.
     */
    private String password;
    /**
     * Set while a login request is pending; it blocks resubmits and gates onResponse.
     */
    private boolean sending = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fr_sign_up_password, container, false);

        Bundle args = getArguments();
        email = args.getString("email");
        token = args.getString("token");
        // The array comes back typed as Parcelable[], which cannot be cast to SignUpField[], so
        // the elements are copied into a new typed array.
        Parcelable[] fields = args.getParcelableArray("metaFields");
        if (fields != null) {
            metaFields = new SignUpField[fields.length];
            System.arraycopy(fields, 0, metaFields, 0, fields.length);
        }

        ((TextView) root.findViewById(R.id.prompt)).setText(getString(R.string.prompt_invite_password, email));

        passwordLayout = root.findViewById(R.id.input_password);
        passwordLayout.setRequired(true);
        passwordLayout.setEmptyError(getString(R.string.error_enter_new_psw));
        passwordLayout.getEditText().setHint(R.string.hint_password);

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
        // A pending request or a non-null checkInput() result ends here with no state changed.
        if (sending || passwordLayout.checkInput() != null) {
            return;
        }
        password = passwordLayout.getText();

        BaseApplication application = (BaseApplication) requireActivity().getApplication();
        // The new user becomes the application's current user before the request. A failed login
        // undoes this in onResponse through restoreUser.
        User user = User.createNewUser(email, password, application.storage.getServer());
        application.setUser(user);

        sending = true;
        setSendingState(true);

        if (metaFields == null) {
            requireActivity().startService(CommunicationService.loginViaInviteIntent(requireContext(), token, user));
            return;
        }

        String companyName = null;
        OrganizationType type = null;
        HashMap<Integer, String> orgMeta = new HashMap<>();
        HashMap<Integer, String> userMeta = new HashMap<>();
        // Kind 0 fields give the company name, or the type when the field is a ChoiceSignUpField.
        // Kind 1 fields go into orgMeta by id, and any other kind into userMeta. For example, text
        // kind 0 "v1", choice kind 0 "t", kind 1 id 7 "a" and kind 2 id 7 "b" give companyName
        // "v1", type find("t"), orgMeta {7=a} and userMeta {7=b}. A repeated id or a second kind 0
        // of the same sort overwrites the earlier value, and missing ones stay null.
        for (SignUpField field : metaFields) {
            if (field.getKind() == 0) {
                if (field instanceof ChoiceSignUpField) {
                    type = OrganizationType.find(field.getValue());
                } else {
                    companyName = field.getValue();
                }
            } else if (field.getKind() == 1) {
                orgMeta.put(field.getId(), field.getValue());
            } else {
                userMeta.put(field.getId(), field.getValue());
            }
        }
        requireActivity().startService(CommunicationService.partnerLoginViaInviteIntent(requireContext(), token, user,
                companyName, type, orgMeta, userMeta));
    }

    private void setSendingState(boolean isSending) {
        continueButton.setText(isSending ? R.string.action_sending : R.string.action_continue);
        continueButton.setEnabled(!isSending);
        // While sending, the button shows the sending label, is disabled and is drawn at half
        // opacity. false restores all three.
        continueButton.setAlpha(isSending ? 0.5f : 1f);
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);
        if (response instanceof LoginResponse && sending) {
            sending = false;
            // On success the button keeps its sending look and the service keeps running here; the
            // host takes over through onLoginSuccess.
            if (response.isSuccess()) {
                if (getActivity() instanceof SignUpCallbacks) {
                    ((SignUpCallbacks) getActivity()).onLoginSuccess(email, password);
                }
            } else {
                setSendingState(false);
                // The error is shown on the password field and the button becomes usable again, so
                // the user can try another password.
                passwordLayout.setError(ErrorMessages.getFragmentErrorMessage(this, response));

                ((BaseApplication) requireActivity().getApplication()).restoreUser();
                requireActivity().stopService(new Intent(getActivity(), CommunicationService.class));
            }
        }
    }
}
