/*
 * Drives the first sign-up screen. An email field and a terms checkbox decide whether the continue
 * button is enabled, and pressing it starts CommunicationService with a sign-up intent for the
 * typed address. Results come back through onResponse, and onTransportEvent can end a pending
 * request; both clear the shared submitting flag and stop the service. onViewCreated uses the
 * loaded AppSettings to choose whether the email form, an invite-only prompt or a partner section
 * is shown, and applyThemeExtras styles these views. applyThemeExtras, onViewCreated and onResume
 * use view fields that onCreateView assigns, so they depend on it having run first.
 */
package app.signup.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AlignmentSpan;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.graphics.ColorUtils;

import app.base.AppBase;
import app.resources.ids.AppStringRes;
import app.resources.ids.LayoutIds;
import app.resources.ids.ResDimen;
import app.resources.ids.ViewIds;

import cc.zenbefen.ui.activity.WebViewActivity;
import cc.zenbefen.widget.TextLinkMovement;
import cc.zenbefen.widget.block.CommonsStringValidator;
import cc.zenbefen.widget.block.HitAreaExpander;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedCheckBox;
import cc.zenbefen.widget.themed.ThemedEditText;
import cc.zenbefen.widget.themed.ThemedTextButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.AppSettings;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.user.RegisterResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.IconFontDrawable;
import com.zenbefen.android.themes.ThemeColor;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.util.ErrorMessages;
import com.zenbefen.android.util.OSUtil;

import org.apache.commons.validator.routines.EmailValidator;

/**
 * Start sign up screen.
 */
public class SignUpStartFragment extends SignUpBaseFragment {

    /**
     * Views looked up in onCreateView and kept for the theming, visibility and button-state logic
     * in the other methods.
     */
    private InputLayout emailInput;
    private ThemedCheckBox termsCheckBox;
    private ThemedTextView termsText;

    /**
     * Shown instead of the email form when AppSettings is missing or client sign-up is off; its
     * contact phrase may be turned into a link.
     */
    private ThemedTextView invitePrompt;

    private View partnerLayout;
    private ThemedTextView partnerTitle;
    private ThemedTextView partnerPrompt;
    private ThemedTextButton partnerButton;

    /**
     * Lets onViewCreated show or hide the whole user email form as one unit.
     */
    private Group userGroup;

    private ThemedButton continueButton;

    /**
     * True from a continue tap until a RegisterResponse arrives or onTransportEvent reports status
     * 0; while it is set, further taps are ignored.
     */
    private boolean submitting = false;

    /**
     * Address captured at submit time, so the success message uses what was sent even if the field
     * is edited afterwards.
     */
    private String email;

    /**
     * Styles the prompts, terms text and partner section from the theme. When AppSettings carries
     * a valid contact email, it also turns the contact phrase inside the invite prompt into a link
     * that opens an email chooser.
     */
    @Override
    protected void applyThemeExtras(View rootView, AppTheme appTheme) {
        super.applyThemeExtras(rootView, appTheme);

        TextStyle titleStyle = appTheme.getTextStyle(appTheme.login.resetTitleTextStyle);
        TextView prompt = rootView.findViewById(ViewIds.prompt);
        ThemedTextView.applyStyle(prompt, appTheme, titleStyle);

        ThemedTextView.applyStyle(termsText, appTheme,
                appTheme.getTextStyle(appTheme.provisioning.getCheckBoxTextStyle()));
        // Set after applyStyle so the terms text ends at a fixed 16sp, whatever size the style
        // applied.
        termsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        ThemedTextView.applyStyle(invitePrompt, appTheme, titleStyle);
        AppSettings appSettings = ((AppBase) requireActivity().getApplication()).loadAppSettings();
        // The link is built only when settings load and the contact address passes EmailValidator;
        // otherwise the prompt keeps its plain text.
        if (appSettings != null && EmailValidator.getInstance().isValid(appSettings.getContactEmail())) {
            String inviteText = invitePrompt.getText().toString();
            String actionContact = getString(AppStringRes.action_contact_us);
            // indexOf gives -1 when the localized phrase does not occur in the prompt, and then no
            // span is added.
            int i = inviteText.indexOf(actionContact);
            if (i >= 0) {
                SpannableStringBuilder paragraph = new SpannableStringBuilder(inviteText);
                final String contactEmail = appSettings.getContactEmail();
                ClickableSpan reset = new ClickableSpan() {

                    @Override
                    public void onClick(@NonNull View view) {
                        Context context = view.getContext();

                        // Send intent prefilled with the contact address as recipient and the
                        // contact action text as subject, shown through a chooser so the user
                        // picks the mail app.
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("text/plain");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{contactEmail});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(AppStringRes.action_contact_us));
                        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        context.startActivity(Intent.createChooser(emailIntent, "Select email app..."));
                    }
                };
                // The link covers exactly the phrase: if it starts at index 40 and is 10
                // characters long, characters 40 to 49 are clickable (the end index 50 is
                // exclusive).
                paragraph.setSpan(reset, i, i + actionContact.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Centering runs from the start of the phrase to the end of the prompt, not from
                // the start of the prompt.
                paragraph.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), i, inviteText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                invitePrompt.setText(paragraph);
                // Without a movement method, the ClickableSpan would not receive taps.
                invitePrompt.setMovementMethod(TextLinkMovement.getInstance());
            }
        }

        TextStyle partnerTitleStyle = appTheme.getTextStyle(appTheme.header.getTextStyle());
        ThemedTextView.applyStyle(partnerTitle, appTheme, partnerTitleStyle);
        // Keeps the header style's font but overrides its color with the title style's color.
        partnerTitle.setTextColor(appTheme.parseColor(titleStyle));

        ThemedTextView.applyStyle(partnerPrompt, appTheme,
                appTheme.getTextStyle(appTheme.login.resetMessageTextStyle));

        // An alpha of 50 out of 255 tints the partner section with the secondary color at roughly
        // 20 percent opacity.
        partnerLayout.setBackgroundColor(ColorUtils.setAlphaComponent(appTheme.getSecondaryColor(), 50));
    }

    /**
     * While a request is pending, a connection status of 0 ends it: the button returns to its
     * validated idle state, the flag clears and the service is stopped. When nothing is pending,
     * the event only reaches the base class.
     */
    @Override
    public void onTransportEvent(int transportType, int connectionStatus, int batteryLevel) {
        super.onTransportEvent(transportType, connectionStatus, batteryLevel);

        if (submitting) {
            if (connectionStatus == 0) {
                updateContinueState(false);

                submitting = false;
                requireActivity().stopService(new Intent(getActivity(), CommunicationService.class));
            }
        }
    }

    @Override
    public void onOnlineStatusChanged(boolean isOnline) {
        //do nothing
    }

    /**
     * Acts only on RegisterResponse. Success passes the submitted email to the activity's
     * showMessage. Failure uses the response's own message or, if that is null, one derived by
     * ErrorMessages, and routes it by response code.
     */
    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);
        if (response instanceof RegisterResponse) {
            if (response.isSuccess()) {
                if (getActivity() instanceof SignUpCallbacks) {
                    ((SignUpCallbacks) getActivity()).showMessage(email);
                }
            } else {
                String errorMessage = ((RegisterResponse) response).getErrorMessage();
                if (errorMessage == null) {
                    errorMessage = ErrorMessages.getFragmentErrorMessage(this, response);
                }
                // Code 4 goes to showFieldError. Any other failing code goes to showError, or,
                // when the activity does not implement SignUpCallbacks, onto the email field with
                // the button reset.
                if (response.getCode() == 4) {
                    if (getActivity() instanceof SignUpCallbacks) {
                        ((SignUpCallbacks) getActivity()).showFieldError(errorMessage);
                    }
                } else {
                    if (getActivity() instanceof SignUpCallbacks) {
                        ((SignUpCallbacks) getActivity()).showError(errorMessage);
                    } else {
                        emailInput.setError(errorMessage);
                        updateContinueState(false);
                    }
                }
            }
            // Runs for success and failure alike, so any RegisterResponse ends the pending state
            // and stops the service.
            submitting = false;
            requireActivity().stopService(new Intent(getActivity(), CommunicationService.class));
        }
    }

    /**
     * Inflates the layout, stores the views the other methods use, and wires the listeners that
     * keep the continue button in step with the email field and the checkbox.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.fr_sign_up_start, container, false);

        userGroup = rootView.findViewById(ViewIds.group_sign_up_as_user);
        partnerLayout = rootView.findViewById(ViewIds.layout_partner);

        invitePrompt = rootView.findViewById(ViewIds.prompt_invite_only);
        partnerTitle = rootView.findViewById(ViewIds.title_partner);
        partnerPrompt = rootView.findViewById(ViewIds.prompt_partner);
        partnerButton = rootView.findViewById(ViewIds.action_sign_up_as_partner);
        // The partner action calls onBack on a hosting SignUpCallbacks activity; with any other
        // host the tap does nothing.
        partnerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (requireActivity() instanceof SignUpCallbacks) {
                    ((SignUpCallbacks) requireActivity()).onBack();
                }
            }
        });

        emailInput = rootView.findViewById(ViewIds.input_email);
        // These are the field's own validator and error text; whether continue is enabled is
        // decided separately by EmailValidator in updateContinueState.
        emailInput.setValidator(new CommonsStringValidator());
        emailInput.setInvalidError(getString(AppStringRes.error_empty_login_email));
        emailInput.setTitle(AppStringRes.hint_email);
        ThemedEditText editText = emailInput.getEditText();
        editText.setHint(AppStringRes.hint_email_address);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        editText.setIconWithColor(getString(AppStringRes.icon_envelope), ThemeColor.PRIMARY);
        // Every edit re-runs the idle check, so the button enables as soon as the address becomes
        // valid while the box is checked.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateContinueState(false);
            }
        });

        termsCheckBox = rootView.findViewById(ViewIds.check_terms_privacy);
        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                updateContinueState(false);
            }
        });
        termsText = rootView.findViewById(ViewIds.check_terms_privacy_text);
        // The terms label is one string, and the terms and privacy captions found inside it become
        // links. For example, if the terms caption starts at index 12 and has length 5, characters
        // 12 to 16 open the terms page.
        final String textChecker = getString(AppStringRes.check_sign_up);
        SpannableStringBuilder termsPrivacyBuilder = new SpannableStringBuilder(textChecker);

        String texCaption = getString(AppStringRes.format_terms);
        int i = textChecker.indexOf(texCaption);
        if (i >= 0) {
            final BaseApplication application = (BaseApplication) requireActivity().getApplication();
            final String termsUrl = application.getTermsUrl();
            // With no terms URL configured, the caption stays plain text.
            if (!TextUtils.isEmpty(termsUrl)) {
                ClickableSpan resetTerms = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        Context context = view.getContext();
                        // The current theme is read at click time, so the page follows whichever
                        // theme is active then.
                        WebViewActivity.openWithThemeAndTitle(context, termsUrl, context.getString(AppStringRes.format_terms),
                                ThemesManager.getInstance().getCurrentTheme());
                    }
                };
                termsPrivacyBuilder.setSpan(resetTerms, i, i + texCaption.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        String privacyCaption = getString(AppStringRes.format_privacy);
        // i is reused for the privacy caption; a caption missing from the label gives -1 and no
        // span.
        i = textChecker.indexOf(privacyCaption);
        if (i >= 0) {
            final BaseApplication application = (BaseApplication) requireActivity().getApplication();
            final String privacyPolicyUrl = application.getPrivacyPolicyUrl();
            if (!TextUtils.isEmpty(privacyPolicyUrl)) {
                ClickableSpan privacyResetTerms = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        Context context = view.getContext();
                        WebViewActivity.openWithThemeAndTitle(context, privacyPolicyUrl, context.getString(AppStringRes.format_privacy),
                                ThemesManager.getInstance().getCurrentTheme());
                    }
                };
                termsPrivacyBuilder.setSpan(privacyResetTerms, i, i + privacyCaption.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        termsText.setText(termsPrivacyBuilder);
        termsText.setLinksClickable(true);
        // The links respond to taps only once a movement method is set.
        termsText.setMovementMethod(TextLinkMovement.getInstance());

        // Posted to the root's message queue so HitAreaExpander runs after the views are laid out;
        // it receives the checkbox, the root and 10dp converted to pixels.
        rootView.post(new HitAreaExpander(termsCheckBox, rootView, OSUtil.dpToPx(10.0f, requireContext())));

        continueButton = rootView.findViewById(ViewIds.action_continue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops a second tap from starting another request before the first one is
                // answered.
                if (submitting) {
                    return;
                }

                // Stored before the service starts so onResponse reports this exact address.
                email = emailInput.getText();
                submitting = true;
                // Switches the button to its disabled sending look before the request goes out.
                updateContinueState(true);

                // The reply arrives later through onResponse; this handler returns at once.
                requireActivity().startService(CommunicationService.signUpIntent(view.getContext(), email));
            }
        });

        return rootView;
    }

    /**
     * With sending true, the button shows the sending label and is disabled at half alpha.
     * Otherwise it shows continue and is enabled at full alpha only when EmailValidator accepts
     * the typed text and the terms box is checked. For example, a valid address with the box
     * unchecked stays disabled at 0.5.
     */
    private void updateContinueState(boolean sending) {
        if (sending) {
            continueButton.setText(AppStringRes.action_sending);
            continueButton.setEnabled(false);
            continueButton.setAlpha(0.5f);
        } else {
            continueButton.setText(AppStringRes.action_continue);
            if (!EmailValidator.getInstance().isValid(emailInput.getText()) || !termsCheckBox.isChecked()) {
                continueButton.setEnabled(false);
                continueButton.setAlpha(0.5f);
            } else {
                continueButton.setEnabled(true);
                continueButton.setAlpha(1f);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The keyboard is skipped whenever the invite prompt or the partner section is visible,
        // even if the email form is also shown.
        if (invitePrompt.getVisibility() == View.VISIBLE || partnerLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        OSUtil.showKeyboard(emailInput.getEditText(), requireActivity().getWindow());
    }

    /**
     * Chooses the sections from AppSettings. Without settings, only the invite prompt shows. The
     * client sign-up flag toggles between the email form and the invite prompt. The partner flag
     * adds the partner section with its text, button label and arrow.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppSettings appSettings = ((AppBase) requireActivity().getApplication()).loadAppSettings();
        if (appSettings == null) {
            userGroup.setVisibility(View.GONE);
            partnerLayout.setVisibility(View.GONE);
            invitePrompt.setVisibility(View.VISIBLE);
        } else {
            if (appSettings.isClientSignUp()) {
                userGroup.setVisibility(View.VISIBLE);
                invitePrompt.setVisibility(View.GONE);
            } else {
                userGroup.setVisibility(View.GONE);
                invitePrompt.setVisibility(View.VISIBLE);
            }

            if (appSettings.isPartnerSignUp()) {
                partnerLayout.setVisibility(View.VISIBLE);
                partnerPrompt.setText(appSettings.getPartnerSignUpText());
                // An empty or missing link text falls back to the standard proceed label.
                if (TextUtils.isEmpty(appSettings.getPartnerSignUpActionLinkText())) {
                    partnerButton.setText(AppStringRes.action_proceed);
                } else {
                    partnerButton.setText(appSettings.getPartnerSignUpActionLinkText());
                }

                // In right-to-left layouts the end side is on the left, so the arrow is mirrored
                // to point left.
                boolean ltr = getResources().getConfiguration()
                        .getLayoutDirection() == View.LAYOUT_DIRECTION_LTR;
                String iconName = ltr ? getString(AppStringRes.icon_arrow_right) : getString(AppStringRes.icon_arrow_left);
                IconFontDrawable.Builder builder = IconFontDrawable.builder(requireContext());
                builder.setIcon(iconName);
                // The icon reuses the button's text color state list, so it follows the same state
                // colors as the label.
                builder.setColor(partnerButton.getTextColors());
                builder.setTextSize(12f);
                IconFontDrawable icon = builder.build();
                // Relative placement puts the arrow on the end side in either layout direction.
                partnerButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null);
            } else {
                partnerLayout.setVisibility(View.GONE);
                // With no partner section, the client form drops space2 and gives the continue
                // button the standard auth bottom margin.
                if (appSettings.isClientSignUp()) {
                    view.findViewById(ViewIds.space2).setVisibility(View.GONE);

                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) continueButton.getLayoutParams();
                    params.bottomMargin = getResources().getDimensionPixelOffset(
                            ResDimen.auth_screen_margin_bottom);
                }
            }
        }

        // Sets the starting button state once visibility is decided: disabled unless the field
        // already holds a valid address and the box is checked.
        updateContinueState(false);
    }

}
