/*
 * Holds fourteen string ids copied from R.string and named as in R, from automation titles to
 * password and email errors.
 */
package app.ids;

import com.newpalahsu.ttt.R;

/**
 * String resource ids, each under its name in R.
 */
public final class StringIds {
    public static final int automation_title_empty = R.string.automation_title_empty;
    public static final int device_event_offline = R.string.device_event_offline;
    public static final int device_event_online = R.string.device_event_online;
    public static final int error_acc_name_empty = R.string.error_acc_name_empty;
    /**
     * Names such as error_automation_activatation are spelled exactly as R spells them; renaming a
     * field here would not rename the resource.
     */
    public static final int error_automation_activatation = R.string.error_automation_activatation;
    public static final int error_automation_deactivatation = R.string.error_automation_deactivatation;
    public static final int error_email_empty = R.string.error_email_empty;
    public static final int error_email_validation_failed = R.string.error_email_validation_failed;
    public static final int error_enter_new_psw = R.string.error_enter_new_psw;
    public static final int error_psw_change_empty_cur_psw = R.string.error_psw_change_empty_cur_psw;
    public static final int error_psw_change_same_psw = R.string.error_psw_change_same_psw;
    public static final int hint_password = R.string.hint_password;
    public static final int icon_automation = R.string.icon_automation;
    public static final int icon_grid = R.string.icon_grid;
}
