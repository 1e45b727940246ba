/*
 * Tells the user a sign-up email was sent and lets them request it again after a cooldown. A
 * resend tap starts the communication service with a partner or plain sign-up intent, then waits
 * for a RegisterResponse or a transport event; either outcome clears the pending flag and stops
 * the service. A successful reply restarts the countdown, which re-posts itself on a Handler each
 * second until the configured duration has passed since the stored timestamp. onViewCreated sets
 * the handler and duration, which onResume's first countdown tick relies on.
 */
package app.signup.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.zenbefen.widget.ThemeStyler;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.organization.OrganizationType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.user.RegisterResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.util.ErrorMessages;
import com.google.android.material.snackbar.Snackbar;

import app.resources.ids.AppStringRes;
import app.resources.ids.BoolRes;
import app.resources.ids.IntegerRes;
import app.resources.ids.LayoutIds;
import app.resources.ids.ViewIds;

public class SignUpInboxFragment extends SignUpBaseFragment {

    /**
     * The timestamp marks when the last email was sent; the cooldown is measured from it, and it
     * is saved across recreation.
     */
    public static SignUpInboxFragment newInstance(String email, long time) {
        Bundle bundle = new Bundle(2);
        bundle.putLong("ts", time);
        bundle.putString("email", email);

        SignUpInboxFragment fragment = new SignUpInboxFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Resend uses the partner sign-up intent only when both company name and type are non-null;
     * otherwise it sends the plain one.
     */
    public static SignUpInboxFragment newInstanceWithCompany(String email, String companyName, OrganizationType type, long time) {
        Bundle bundle = new Bundle(4);
        bundle.putLong("ts", time);
        bundle.putString("email", email);
        bundle.putString("companyName", companyName);
        bundle.putSerializable("companyType", type);

        SignUpInboxFragment fragment = new SignUpInboxFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * One shared instance, so removeCallbacks cancels exactly the tick that was posted.
     */
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            updateResendCountdown();
        }
    };

    private Handler handler;

    private ImageView icon;
    private ThemedTextView invitePrompt;
    private ThemedTextView resendPrompt;
    private ThemedTextView spamPrompt;
    private ThemedButton resendButton;
    private String email;
    private String companyName;
    private OrganizationType companyType;
    private long timestamp;
    /**
     * Cooldown in milliseconds, read from a seconds resource in onViewCreated; it is zero before
     * that.
     */
    private int resendDurationMs;

    //--------------- resend logic --------------------------------------------------

    private boolean resendPending = false;

    @Override
    public void onResponse(ServerResponse response) {
        super.onResponse(response);

        // Only register replies drive the resend state; every response still passes through the
        // base class first.
        if (response instanceof RegisterResponse) {
            if (response.isSuccess()) {
                startResendCountdown();
            } else {
                String msg = ((RegisterResponse) response).getErrorMessage();
                // Prefers the server's own message and falls back to a generic one derived from
                // the response.
                if (msg == null) {
                    msg = ErrorMessages.getFragmentErrorMessage(this, response);
                }
                showSnackbar(msg);

                resendButton.setEnabled(true);
                resendButton.setAlpha(1f);

                resendPrompt.setVisibility(View.GONE);
            }

            resendPending = false;
            // Each resend tap starts the service, and it is stopped here once the reply has been
            // handled.
            getActivity().stopService(new Intent(getActivity(), CommunicationService.class));
        }
    }

    @Override
    public void onTransportEvent(int type, int id, int statusOrCode) {
        // Events are ignored unless a resend is outstanding; an id of 0 is shown as a connection
        // error and ends the attempt like a failed reply.
        if (resendPending) {
            if (id == 0) {
                showSnackbar(getString(AppStringRes.error_connect_to_server));

                resendPending = false;
                getActivity().stopService(new Intent(getActivity(), CommunicationService.class));
            }
        }
    }

    /**
     * Example: with a 60000 ms duration and 15000 ms elapsed, the prompt shows 45 and another tick
     * is posted; once elapsed exceeds 60000 the button unlocks and the ticks stop.
     */
    private void updateResendCountdown() {
        long duration = System.currentTimeMillis() - timestamp;

        // Strictly greater, so at exactly the duration one more tick runs before the button
        // unlocks.
        if (duration > resendDurationMs) {
            resendButton.setEnabled(true);
            resendButton.setAlpha(1f);

            resendPrompt.setVisibility(View.GONE);
        } else {
            resendButton.setEnabled(false);
            resendButton.setAlpha(0.5f);

            resendPrompt.setVisibility(View.VISIBLE);
            // Integer division truncates, so 44500 ms left shows as 44.
            resendPrompt.setText(getString(AppStringRes.prompt_invite_resend, (resendDurationMs - duration) / 1000));

            handler.postDelayed(updateRunnable, 1000);
        }
    }

    /**
     * Resets the timestamp to now, so the cooldown counts from this successful send.
     */
    private void startResendCountdown() {
        this.timestamp = System.currentTimeMillis();

        resendPrompt.setVisibility(View.VISIBLE);
        resendPrompt.setText(getString(AppStringRes.prompt_invite_resend, resendDurationMs / 1000));

        resendButton.setEnabled(false);
        resendButton.setAlpha(0.5f);

        handler.postDelayed(updateRunnable, 1000);
    }

    private void showSnackbar(String msg) {
        Snackbar snackbar = Snackbar.make(getView(), msg, Snackbar.LENGTH_LONG);
        ThemeStyler.styleSnackbar(snackbar);
        snackbar.show();
    }

    /**
     * Called as soon as a resend is sent, so the button is enabled again while the request is in
     * flight; the pending flag is what blocks repeat taps.
     */
    private void stopResendCountdown() {
        handler.removeCallbacks(updateRunnable);

        resendPrompt.setVisibility(View.GONE);

        resendButton.setEnabled(true);
        resendButton.setAlpha(1f);
    }

    @Override
    protected void applyThemeExtras(View root, AppTheme appTheme) {
        super.applyThemeExtras(root, appTheme);

        icon.setColorFilter(appTheme.getPositiveColor(), PorterDuff.Mode.SRC_ATOP);
        ThemedTextView.applyStyle(invitePrompt, appTheme, appTheme.getTextStyle(appTheme.login.resetTitleTextStyle));
        ThemedTextView.applyStyle(spamPrompt, appTheme, appTheme.getTextStyle(appTheme.login.resetMessageTextStyle));
        ThemedTextView.applyStyle(resendPrompt, appTheme, appTheme.getTextStyle(appTheme.login.resetMessageTextStyle));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.fr_sign_up_inbox, container, false);

        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        // On a fresh instance these come from newInstance, and after recreation from
        // onSaveInstanceState, which writes the same four keys.
        if (savedInstanceState != null) {
            email = savedInstanceState.getString("email");
            companyName = savedInstanceState.getString("companyName");
            companyType = (OrganizationType) savedInstanceState.getSerializable("companyType");
            // A missing timestamp reads as 0, so the cooldown counts as already elapsed and the
            // button starts enabled.
            timestamp = savedInstanceState.getLong("ts");
        }

        icon = root.findViewById(ViewIds.icon);
        invitePrompt = root.findViewById(ViewIds.prompt_invite);

        resendPrompt = root.findViewById(ViewIds.prompt_resend);
        resendPrompt.setVisibility(View.GONE);

        spamPrompt = root.findViewById(ViewIds.prompt_spam);

        resendButton = root.findViewById(ViewIds.action_resend);
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View resendButton) {
                // The pending flag blocks a second request until a reply or a transport failure
                // clears it.
                if (!resendPending) {
                    resendPending = true;

                    if (companyName != null && companyType != null) {
                        getActivity().startService(
                                CommunicationService.partnerSignUpIntent(resendButton.getContext(), email,
                                        companyName, companyType));
                    } else {
                        getActivity().startService(
                                CommunicationService.signUpIntent(resendButton.getContext(), email));
                    }

                    stopResendCountdown();
                }
            }
        });

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels outstanding ticks so none run against the discarded views.
        stopResendCountdown();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getResources().getBoolean(BoolRes.app_sign_up_dispatcher_email_notice)) {
            spamPrompt.setText(getString(AppStringRes.prompt_check_spam_dispatcher, getString(AppStringRes.app_email_dispatcher)));
        }

        // Converts the seconds resource to milliseconds; for example, 30 becomes 30000.
        this.resendDurationMs = getResources().getInteger(IntegerRes.app_invite_resend_duration_sec) * 1000;
        // onResume and the countdown methods use this handler, so it must be set before they run.
        handler = new Handler();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops ticking while paused; onResume recomputes the remaining time from the timestamp,
        // so no seconds are skipped.
        handler.removeCallbacks(updateRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the ticks if the cooldown from the stored timestamp is still running, and
        // otherwise just unlocks the button.
        updateResendCountdown();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("email", email);
        outState.putString("companyName", companyName);
        outState.putSerializable("companyType", companyType);
        outState.putLong("ts", timestamp);
    }

    @Override
    public void onOnlineStatusChanged(boolean online) {

    }
}
