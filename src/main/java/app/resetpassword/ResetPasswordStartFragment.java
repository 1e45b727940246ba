/*
 * First reset step: the user enters an email, prefilled from the "email" argument, and the send
 * button is enabled only while Commons Validator's EmailValidator accepts the text. Sending with
 * the network on records the email as the current user's login, starts CommunicationService with a
 * reset-start intent and shows progress. A type-0 reset response then opens the inbox screen on
 * success or shows an error; other responses and transport events are acted on only while sending
 * is true, and those paths stop the service. The hosting activity is reached only through
 * ResetPasswordListener, and each call is skipped when it is not implemented.
 */
package app.resetpassword;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.resources.ids.AppStringRes;
import app.resources.ids.LayoutIds;
import app.resources.ids.ViewIds;

import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.user.ResetPasswordResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeColor;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.util.ErrorMessages;
import com.zenbefen.android.util.OSUtil;

public class ResetPasswordStartFragment extends BaseResetFragment {

    private ThemedEditText emailEditText;
    private ImageView scanQrIcon;
    private TextView scanQrText;

    private ThemedButton resetButton;
    private TextView errorText;

    /**
     * Email captured at the moment of sending and later passed to openResetInbox.
     */
    private String email;

    /**
     * Set by a send click; cleared by any reset response, whatever its type, but not by other
     * responses or transport events.
     */
    private boolean sending = false;


    /**
     * Stores the email to prefill under the argument key "email".
     */
    public static ResetPasswordStartFragment createWithEmail(String email) {
        ResetPasswordStartFragment fragment = new ResetPasswordStartFragment();

        Bundle bundle = new Bundle();
        bundle.putString("email", email);
        fragment.setArguments(bundle);

        return fragment;
    }

    public ResetPasswordStartFragment() {
    }

    /**
     * Uses scanQrText and scanQrIcon from onCreateView, so it must run after the view exists.
     */
    @Override
    protected void applyThemeExtras(View view, AppTheme appTheme) {
        super.applyThemeExtras(view, appTheme);

        TextStyle textStyle = appTheme.getTextStyle(appTheme.login.resetMessageTextStyle);

        ThemedTextView.applyStyle((TextView) view.findViewById(ViewIds.prompt), appTheme, textStyle);
        ThemedTextView.applyStyle(scanQrText, appTheme, textStyle);

        // The content color overrides the styled text color and tints the icon with SRC_IN, so the
        // icon takes that color while keeping its shape.
        int color = appTheme.getContentColor();
        scanQrText.setTextColor(color);
        scanQrIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onTransportEvent(int state, int error, int info) {
        if (sending) {
            // While sending, an event with error code 0 shows the connect error and stops
            // CommunicationService; the button and progress are left as they are.
            if (error == 0) {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(AppStringRes.error_connect_to_server);

                getActivity().stopService(new Intent(getActivity(), CommunicationService.class));
            }
        }
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        if (response instanceof ResetPasswordResponse) {
            // Any reset response hides progress, but only type 0 changes the screen.
            if (getActivity() instanceof ResetPasswordListener) {
                ((ResetPasswordListener) getActivity()).hideProgress();
            }

            ResetPasswordResponse resetResponse = (ResetPasswordResponse) response;
            if (resetResponse.getType() == 0) {

                if (response.isSuccess()) {
                    if (getActivity() instanceof ResetPasswordListener) {
                        ((ResetPasswordListener) getActivity()).openResetInbox(email);
                    }
                } else {
                    resetButton.setText(AppStringRes.action_send);
                    resetButton.setEnabled(true);
                    resetButton.setAlpha(1f);

                    errorText.setVisibility(View.VISIBLE);
                    String message = resetResponse.getErrorMessage();
                    if (TextUtils.isEmpty(message)) {
                        // With no server message, code 6 shows the already-sent message and any
                        // other code shows the unknown error.
                        switch (response.getCode()) {
                            case 6:
                                errorText.setText(AppStringRes.error_reset_token_sent);
                                break;
                            default:
                                errorText.setText(AppStringRes.error_unknown);
                                break;
                        }
                    } else {
                        errorText.setText(message);
                    }
                }
            }
            sending = false;
        } else {
            // Any non-reset response restores the button, even when nothing is being sent.
            resetButton.setText(AppStringRes.action_send);
            resetButton.setEnabled(true);
            resetButton.setAlpha(1f);

            if (sending) {
                if (getActivity() instanceof ResetPasswordListener) {
                    ((ResetPasswordListener) getActivity()).hideProgress();
                }

                // The error text appears only for failed responses, but the service is stopped
                // either way.
                if (!response.isSuccess()) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(ErrorMessages.getFragmentErrorResId(this, response));
                }

                getActivity().stopService(new Intent(getActivity(), CommunicationService.class));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.fr_reset_password_start, container, false);

        InputLayout emailInputLayout = rootView.findViewById(ViewIds.reset_login);
        emailEditText = emailInputLayout.getEditText();
        emailEditText.setIconWithColor(getString(AppStringRes.icon_envelope), ThemeColor.PRIMARY);
        emailEditText.setHint(AppStringRes.hint_email);
        emailEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // Runs on every edit, including the prefill in onViewCreated, so the button follows the
        // current text; for example "user@" disables it and a full address enables it.
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();

                org.apache.commons.validator.routines.EmailValidator emailValidator = org.apache.commons.validator.routines.EmailValidator.getInstance();
                if (emailValidator.isValid(value)) {
                    resetButton.setEnabled(true);
                    resetButton.setAlpha(1f);
                } else {
                    resetButton.setEnabled(false);
                    resetButton.setAlpha(0.5f);
                }
            }
        });

        scanQrText = rootView.findViewById(ViewIds.text_scan_qr);
        scanQrIcon = rootView.findViewById(ViewIds.action_scan_qr);

        // One listener shared by the scan text and icon.
        View.OnClickListener scanQrListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity instanceof ResetPasswordListener) {
                    ((ResetPasswordListener) activity).openQrScanner();
                }
            }
        };
        scanQrText.setOnClickListener(scanQrListener);
        scanQrIcon.setOnClickListener(scanQrListener);

        errorText = rootView.findViewById(ViewIds.txt_error);

        resetButton = rootView.findViewById(ViewIds.reset_button);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network, only the error text is shown. Nothing is sent and sending stays
                // unchanged.
                if (!OSUtil.isNetworkConnected(v.getContext())) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(AppStringRes.error_network_is_off_try);
                } else {
                    errorText.setVisibility(View.GONE);
                    sending = true;

                    // Reads the email at click time, so later edits do not change what was sent.
                    email = emailEditText.getText().toString();

                    Activity activity = getActivity();
                    if (activity instanceof ResetPasswordListener) {
                        ((ResetPasswordListener) activity).showProgress();
                    }

                    BaseApplication application = (BaseApplication) activity.getApplication();
                    application.getCurrentUser().login = email;
                    activity.startService(CommunicationService.resetStartIntent(activity, email));

                    resetButton.setText(AppStringRes.action_sending);
                    resetButton.setEnabled(false);
                    resetButton.setAlpha(0.5f);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The keyboard is shown only when the fragment is visible.
        if (isVisible()) {
            OSUtil.showKeyboard(emailEditText, getActivity().getWindow());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // A null argument email leaves the field empty; the cursor is then moved to the end of
            // the text.
            emailEditText.setText(arguments.getString("email"));
            emailEditText.setSelection(emailEditText.getText().length());
        }
    }

}
