/*
 * Exposes eighteen layout ids from R as int constants, each equal to the R.layout entry of the
 * same name. It covers the act_ and fr_ layouts named here and holds no logic.
 */
package app.resources.ids;

import com.newpalahsu.ttt.R;

/**
 * Layout resource ids, each under its name in R.
 */
public final class LayoutIds {
    /**
     * app.ui.organization also has a class named LayoutIds, so a file that needs both must fully
     * qualify one of them.
     */
    public static final int act_reset_password = R.layout.act_reset_password;
    public static final int act_sign_in = R.layout.act_sign_in;
    public static final int act_sign_up = R.layout.act_sign_up;
    public static final int fr_reset_password_confirm = R.layout.fr_reset_password_confirm;
    public static final int fr_reset_password_expired = R.layout.fr_reset_password_expired;
    public static final int fr_reset_password_inbox = R.layout.fr_reset_password_inbox;
    public static final int fr_reset_password_no_internet = R.layout.fr_reset_password_no_internet;
    public static final int fr_reset_password_start = R.layout.fr_reset_password_start;
    public static final int fr_reset_password_success = R.layout.fr_reset_password_success;
    /**
     * fr_sign_up_partner and fr_sign_up_password are not in this list; SignUpPartnerFragment and
     * SignUpPasswordFragment inflate them straight from R.
     */
    public static final int fr_sign_up_contact_meta_field = R.layout.fr_sign_up_contact_meta_field;
    public static final int fr_sign_up_inbox = R.layout.fr_sign_up_inbox;
    public static final int fr_sign_up_invited = R.layout.fr_sign_up_invited;
    public static final int fr_sign_up_location_meta_field = R.layout.fr_sign_up_location_meta_field;
    public static final int fr_sign_up_partner_metafields = R.layout.fr_sign_up_partner_metafields;
    public static final int fr_sign_up_picker_meta_field = R.layout.fr_sign_up_picker_meta_field;
    public static final int fr_sign_up_progress = R.layout.fr_sign_up_progress;
    public static final int fr_sign_up_simple_meta_field = R.layout.fr_sign_up_simple_meta_field;
    public static final int fr_sign_up_start = R.layout.fr_sign_up_start;
}
