/*
 * Runs account sign-up by swapping one step fragment at a time into layout_fr. A VIEW link
 * switches to invite mode and fills signUpDto from its query, while other launches start at the
 * default sign-up screen. The invite meta-field form needs AppSettings, which come from AppBase in
 * onCreate or onResumeFragments or from the ACTION_APP_SETTINGS_UPDATE broadcast. Until settings
 * exist a progress fragment is shown, and showCurrentStep redraws once they arrive. signUpDto and
 * appSettings survive recreation through the saved instance state, and a successful login opens
 * the intent the application supplies and finishes this activity.
 */
package app.signin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.AppSettings;
import com.zenbefen.android.model.organization.OrganizationType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.user.LoadProfileResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.util.ErrorMessages;

import cc.zenbefen.ui.activity.AbstractActivity;
import cc.zenbefen.ui.fragment.MessageDialogFragment;

import app.base.AppBase;
import app.logging.LogHelper;
import app.resources.ids.AnimRes;
import app.resources.ids.AppStringRes;
import app.resources.ids.IntentSource;
import app.resources.ids.LayoutIds;
import app.resources.ids.ViewIds;
import app.signup.fragment.SignUpCallbacks;
import app.signup.fragment.SignUpErrorFragment;
import app.signup.fragment.SignUpInboxFragment;
import app.signup.fragment.SignUpInvitedFragment;
import app.signup.fragment.SignUpMetaFieldsFragment;
import app.signup.fragment.SignUpPartnerFragment;
import app.signup.fragment.SignUpPasswordFragment;
import app.signup.fragment.SignUpProgressFragment;
import app.signup.fragment.SignUpStartFragment;
import app.signup.meta.CompanyInfo;
import app.signup.meta.SignUpField;
import app.signup.meta.SignUpFormBuilder;

public abstract class SignUpActivity extends AbstractActivity implements SignUpCallbacks {

    /**
     * Shared across steps. The invite link puts its "email" value in firstName and its "token"
     * value in lastName, and showMessage also writes an email into firstName.
     */
    private CompanyInfo signUpDto = new CompanyInfo();

    /**
     * Set only by an invite link in onCreate; it decides which screen showCurrentStep redraws.
     */
    private boolean inviteMode = false;
    /**
     * Null until loaded; while it is null, steps that need settings show the progress fragment.
     */
    private AppSettings appSettings;

    private void showCurrentStep() {
        if (inviteMode) {
            showInviteStep(signUpDto);
        } else {
            showDefaultSignUp();
        }
    }

    private void showInviteStep(CompanyInfo dto) {
        // accepted comes from the link's "partner" parameter. An accepted invite needs settings to
        // build the meta-field form, while one that is not accepted goes straight to the password
        // step.
        if (dto.accepted) {
            if (appSettings == null) {
                showSignUpForm();
            } else {
                setTitle(AppStringRes.title_company_info);
                // The form is shown without a toolbar shadow; onMetaFieldsLoaded turns it back on.
                toolbar.setShadowEnabled(false);

                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();

                SignUpMetaFieldsFragment signUpFr = SignUpMetaFieldsFragment.newInstance(SignUpFormBuilder.buildFields(appSettings, dto, getBaseContext()));

                // Tagged with the class's simple name so that onBackPressed can find it and pop
                // its child back stack.
                transaction.replace(ViewIds.layout_fr, signUpFr, SignUpMetaFieldsFragment.class.getSimpleName());
                transaction.commit();
            }
        } else {
            setTitle(AppStringRes.title_invite_password);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();

            SignUpPasswordFragment fr = SignUpPasswordFragment.newInstance(dto.firstName, dto.lastName);

            transaction.replace(ViewIds.layout_fr, fr);
            transaction.commit();
        }
    }

    private void showSignUpForm() {
        setTitle(AppStringRes.title_sign_up);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // This placeholder is what onResumeFragments checks for when it decides whether to redraw
        // without settings.
        SignUpProgressFragment fr = new SignUpProgressFragment();

        transaction.replace(ViewIds.layout_fr, fr);
        transaction.commit();
    }

    private void showDefaultSignUp() {
        setTitle(AppStringRes.title_sign_up);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        SignUpStartFragment fr = new SignUpStartFragment();

        transaction.replace(ViewIds.layout_fr, fr);
        transaction.commit();
    }

    @Override
    protected boolean isServiceRequired() {
        return false;
    }

    @Override
    protected void onOtherIntent(Intent intent) {
        if ("cc.zenbefen.ACTION_APP_SETTINGS_UPDATE".equals(intent.getAction())) {
            // A broadcast without settings is ignored; one with settings replaces the current step
            // with the one showCurrentStep picks.
            appSettings = intent.getParcelableExtra("app_settings");
            if (appSettings != null) {
                showCurrentStep();
            }
        } else {
            super.onOtherIntent(intent);
        }
    }

    @Override
    public void onBack() {
        setTitle(AppStringRes.title_sign_up);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        SignUpPartnerFragment fr = new SignUpPartnerFragment();
        // Later steps look this fragment up by the "partner_sign_up" tag and pass it to
        // transaction.remove.
        transaction.replace(ViewIds.layout_fr, fr, "partner_sign_up");
        // Kept on the back stack, so back returns to the screen shown before the partner step.
        transaction.addToBackStack("partner_sign_up");
        transaction.commit();
    }

    @Override
    public void onPartnerRegistered(String firstName, String lastName, OrganizationType type) {
        setTitle(AppStringRes.title_email_sent);

        this.signUpDto.firstName = firstName;
        // The second name argument is stored as companyName, and accepted is set so the dto
        // records a completed partner sign-up.
        this.signUpDto.companyName = lastName;
        this.signUpDto.partnerType = type;
        this.signUpDto.accepted = true;

        FragmentManager fm = getSupportFragmentManager();
        Fragment currentFr = fm.findFragmentByTag("partner_sign_up");
        FragmentTransaction transaction = fm.beginTransaction();

        SignUpInboxFragment fr = SignUpInboxFragment.newInstanceWithCompany(firstName, lastName, type, System.currentTimeMillis());

        transaction.replace(ViewIds.layout_fr, fr);
        // The tagged partner fragment is absent when that step was never shown, and then the
        // removal is skipped.
        if (currentFr != null) {
            transaction.remove(currentFr);
        }
        transaction.commit();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Settings are loaded here only while no fetch is running. During a fetch, the update
        // broadcast delivers them instead. This check repeats on every resume until appSettings is
        // non-null; without settings only the progress screen is replaced, not the user's step.
        if (appSettings == null) {
            Application app = getApplication();
            if (app instanceof AppBase) {
                AppBase appBase = (AppBase) app;
                if (!appBase.isSettingsFetching()) {
                    // loadAppSettings may return null. In that case showCurrentStep runs only if
                    // the progress placeholder is showing: default mode swaps it for the start
                    // screen, while an accepted invite shows the placeholder again.
                    appSettings = appBase.loadAppSettings();
                    if (appSettings != null || getSupportFragmentManager()
                            .findFragmentById(ViewIds.layout_fr) instanceof SignUpProgressFragment) {
                        showCurrentStep();
                    }
                }
            }
        }
    }

    @Override
    public void showError(String message) {
        setTitle(AppStringRes.title_sign_up);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        SignUpInvitedFragment fr = SignUpInvitedFragment.newInstance(message);

        // Unlike the inbox and error steps, this one is pushed on the back stack, so back returns
        // to the previous screen.
        transaction.replace(ViewIds.layout_fr, fr, SignUpInvitedFragment.class.getSimpleName());
        transaction.addToBackStack(SignUpInvitedFragment.class.getSimpleName());

        transaction.commit();
    }

    @Override
    public void onLoginSuccess(String email, String pass) {
        BaseApplication application = getZenbefenApplication();
        // Disconnects first. If the application is not an IntentSource, nothing opens and this
        // activity stays.
        application.disconnect();
        if (application instanceof IntentSource) {
            IntentSource src = (IntentSource) application;
            Intent dashboardIntent = src.createIntent();

            startActivity(dashboardIntent);
            finish();
            // Applied right after finish, so the slide plays for the switch to the new activity.
            overridePendingTransition(AnimRes.slide_from_right, AnimRes.slide_to_left);
        }
    }

    @Override
    public void showMessage(String email) {
        setTitle(AppStringRes.title_email_sent);
        this.signUpDto.firstName = email;
        this.signUpDto.accepted = false;

        FragmentManager fm = getSupportFragmentManager();
        Fragment currentFr = fm.findFragmentByTag("partner_sign_up");
        FragmentTransaction transaction = fm.beginTransaction();

        SignUpInboxFragment fr = SignUpInboxFragment.newInstance(email, System.currentTimeMillis());

        transaction.replace(ViewIds.layout_fr, fr);
        if (currentFr != null) {
            transaction.remove(currentFr);
        }
        transaction.commit();
    }

    @Override
    public void showFieldError(String message) {
        setTitle(AppStringRes.title_invite_alredy);

        FragmentManager fm = getSupportFragmentManager();
        Fragment currentFr = fm.findFragmentByTag("partner_sign_up");
        FragmentTransaction transaction = fm.beginTransaction();

        SignUpErrorFragment fr = SignUpErrorFragment.newInstance(message);

        transaction.replace(ViewIds.layout_fr, fr);
        if (currentFr != null) {
            transaction.remove(currentFr);
        }
        transaction.commit();
    }

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);
        if (response instanceof LoadProfileResponse) {
            // Only failed profile loads are handled: the error is shown in a dialog, restoreUser
            // is called and the communication service is stopped.
            if (!response.isSuccess()) {
                MessageDialogFragment messageDialogFragment = MessageDialogFragment.createWithMessage(ErrorMessages.getActivityErrorMessage(this, response));
                messageDialogFragment.showMessage(this.getSupportFragmentManager());
                BaseApplication baseApp = getZenbefenApplication();
                baseApp.restoreUser();
                stopService(new Intent(this, CommunicationService.class));
            }
        }
    }

    @Override
    public ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.login;
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();

        Fragment signUpFr = fm.findFragmentByTag(SignUpMetaFieldsFragment.class.getSimpleName());
        // The meta-field fragment's own steps go back first. More than one entry is required, so
        // its first page is never popped here.
        if (signUpFr != null && signUpFr.getChildFragmentManager().getBackStackEntryCount() > 1) {
            signUpFr.getChildFragmentManager().popBackStack();
            return;
        }

        // Pops only when more than one entry exists; otherwise the default back handling runs.
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClose() {
        // Reports cancellation to the caller before closing.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.act_sign_up);
        setBackNavigation();

        Application application = getApplication();
        if (application instanceof AppBase) {
            // Settings are read before the link is parsed because showInviteStep and the launch
            // branches below choose their screens based on them.
            appSettings = ((AppBase) application).loadAppSettings();
        }

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri linkUri = intent.getData();
                if (linkUri != null) {
                    LogHelper.getProvider().getLogger("SignUp").debug("on invite link: {}", linkUri);
                    this.signUpDto.lastName = linkUri.getQueryParameter("token");
                    this.signUpDto.firstName = linkUri.getQueryParameter("email");
                    String accepted = linkUri.getQueryParameter("partner");

                    // query decoding turns '+' into a space
                    if (this.signUpDto.firstName != null) {
                        // For example, a decoded "a b" becomes "a+b".
                        String replace = this.signUpDto.firstName.replace(' ', '+');
                        this.signUpDto.firstName = replace;
                    }

                    this.signUpDto.companyName = linkUri.getQueryParameter("name");
                    String type = linkUri.getQueryParameter("type");
                    // OrganizationType.find gets the raw "type" value, which is null when the link
                    // lacks that parameter.
                    this.signUpDto.partnerType = OrganizationType.find(type);
                    // Only the exact text "true" accepts; a missing or different "partner" value
                    // leaves accepted false.
                    this.signUpDto.accepted = "true".equals(accepted);

                    inviteMode = true;
                    showInviteStep(signUpDto);
                } else {
                    // Without settings the progress placeholder is shown, and showCurrentStep
                    // replaces it later.
                    if (appSettings == null) {
                        showSignUpForm();
                    } else {
                        showDefaultSignUp();
                    }
                }
            } else {
                if (appSettings == null) {
                    showSignUpForm();
                } else {
                    showDefaultSignUp();
                }
            }
        } else {
            // On recreation no step is shown here; the fragment manager restores the fragments,
            // and only the dto and settings come back from the bundle.
            this.signUpDto = savedInstanceState.getParcelable("dto");
            this.appSettings = savedInstanceState.getParcelable("appSettings");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Application application = getApplication();
        // Cancels any running settings fetch; onResumeFragments checks isSettingsFetching before
        // it loads settings again.
        if (application instanceof AppBase) {
            ((AppBase) application).cancelSettingsFetch();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys "dto" and "appSettings" must match the reads in onCreate.
        outState.putParcelable("dto", signUpDto);
        outState.putParcelable("appSettings", appSettings);
    }

    @Override
    protected void onConfigureFilter(IntentFilter intentFilter) {
        super.onConfigureFilter(intentFilter);
        // Adds the settings-update action that onOtherIntent handles.
        intentFilter.addAction("cc.zenbefen.ACTION_APP_SETTINGS_UPDATE");
    }

    @Override
    public void onMetaFieldsLoaded(SignUpField[] fields) {
        setTitle(AppStringRes.title_invite_password);
        // Restores the shadow that the meta-field step turned off, then moves to the password step
        // with the loaded fields.
        toolbar.setShadowEnabled(true);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        SignUpPasswordFragment fr = SignUpPasswordFragment.newInstanceWithMetaFields(signUpDto.firstName, signUpDto.lastName, fields);

        transaction.replace(ViewIds.layout_fr, fr);
        transaction.commit();
    }
}
