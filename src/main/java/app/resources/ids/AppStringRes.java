/*
 * Exposes string resource ids from R as int constants, each equal to the R.string entry of the
 * same name. The class adds no logic, so a constant changes only when the matching R entry does.
 * Several ids here are also read straight from R by the sign-up fragments, so either route yields
 * the same int.
 */
package app.resources.ids;

import com.newpalahsu.ttt.R;

/**
 * String resource ids, each under its name in R.
 */
public final class AppStringRes {
    /**
     * action_continue and action_sending are the two ids SignUpPasswordFragment switches its
     * button text between while a login request is pending.
     */
    public static final int action_contact_us = R.string.action_contact_us;
    public static final int action_continue = R.string.action_continue;
    public static final int action_login = R.string.action_login;
    public static final int action_proceed = R.string.action_proceed;
    public static final int action_send = R.string.action_send;
    public static final int action_sending = R.string.action_sending;
    public static final int app_email_dispatcher = R.string.app_email_dispatcher;
    public static final int check_sign_up = R.string.check_sign_up;
    public static final int error_account_taken = R.string.error_account_taken;
    public static final int error_connect_to_server = R.string.error_connect_to_server;
    public static final int error_email_empty = R.string.error_email_empty;
    /**
     * Holds the same R entry as StringResources.error_email_validation_failed, so both constants
     * always carry one id.
     */
    public static final int error_email_validation_failed = R.string.error_email_validation_failed;
    public static final int error_empty_login_email = R.string.error_empty_login_email;
    /**
     * SignUpPasswordFragment reads this entry from R as the error its password field shows when
     * left empty.
     */
    public static final int error_enter_new_psw = R.string.error_enter_new_psw;
    public static final int error_network_is_off = R.string.error_network_is_off;
    public static final int error_network_is_off_try = R.string.error_network_is_off_try;
    public static final int error_password_empty = R.string.error_password_empty;
    public static final int error_reset_token_expired = R.string.error_reset_token_expired;
    public static final int error_reset_token_sent = R.string.error_reset_token_sent;
    public static final int error_server_error = R.string.error_server_error;
    public static final int error_unknown = R.string.error_unknown;
    public static final int error_user_not_logined = R.string.error_user_not_logined;
    public static final int error_user_not_registered = R.string.error_user_not_registered;
    /**
     * format_privacy and format_terms keep their R names as they stand; what fills their format
     * arguments is set by callers.
     */
    public static final int format_privacy = R.string.format_privacy;
    public static final int format_terms = R.string.format_terms;
    /**
     * hint_email is the title SignUpPartnerFragment puts on its email field, and hint_password the
     * hint SignUpPasswordFragment puts on its password box.
     */
    public static final int hint_email = R.string.hint_email;
    public static final int hint_email_address = R.string.hint_email_address;
    public static final int hint_password = R.string.hint_password;
    public static final int hint_psw = R.string.hint_psw;
    public static final int hint_start_typing = R.string.hint_start_typing;
    public static final int icon_arrow_left = R.string.icon_arrow_left;
    public static final int icon_arrow_right = R.string.icon_arrow_right;
    public static final int icon_envelope = R.string.icon_envelope;
    public static final int prompt_check_spam_dispatcher = R.string.prompt_check_spam_dispatcher;
    public static final int prompt_company_info = R.string.prompt_company_info;
    /**
     * prompt_connecting and the other prompt_ constants are plain ids; the text they carry and any
     * format arguments come from the resource files.
     */
    public static final int prompt_connecting = R.string.prompt_connecting;
    public static final int prompt_invite_resend = R.string.prompt_invite_resend;
    public static final int prompt_setup_device_steps = R.string.prompt_setup_device_steps;
    public static final int title_change_password = R.string.title_change_password;
    public static final int title_check_inbox = R.string.title_check_inbox;
    public static final int title_company_info = R.string.title_company_info;
    /**
     * SignUpPartnerFragment reads this same entry from R as the company-name field title.
     */
    public static final int title_company_name = R.string.title_company_name;
    public static final int title_country_select = R.string.title_country_select;
    public static final int title_email_sent = R.string.title_email_sent;
    public static final int title_forgot_password = R.string.title_forgot_password;
    /**
     * title_invite_alredy is spelled as in R, so renaming the constant alone would not follow the
     * resource.
     */
    public static final int title_invite_alredy = R.string.title_invite_alredy;
    public static final int title_invite_password = R.string.title_invite_password;
    public static final int title_partner_type = R.string.title_partner_type;
    public static final int title_reset_token_expired = R.string.title_reset_token_expired;
    public static final int title_sign_up = R.string.title_sign_up;
}
