/*
 * Re-exports string resource ids from the app's R class under the same names for widget code in
 * this package. The constants are ids, to be resolved to text with getString on a Context. The
 * text each one holds lives in the string resources, not here, and can differ by locale. Each
 * constant equals its R field, so a removed or renamed string breaks compilation here.
 */
package cc.zenbefen.widget;

import com.newpalahsu.ttt.R;

public final class StringRes {
    public static final int error_edit_validation_empty = R.string.error_edit_validation_empty;
    public static final int error_edit_validation_regexp = R.string.error_edit_validation_regexp;
    public static final int error_enter_input = R.string.error_enter_input;
    public static final int error_enter_select = R.string.error_enter_select;
    public static final int error_invalid_input = R.string.error_invalid_input;
    public static final int icon_cross = R.string.icon_cross;
    public static final int icon_password_eye = R.string.icon_password_eye;
    public static final int icon_password_lock = R.string.icon_password_lock;
    public static final int icon_search = R.string.icon_search;
    public static final int none = R.string.none;
    public static final int pin_default = R.string.pin_default;
    public static final int prompt_medium = R.string.prompt_medium;
    public static final int prompt_no_icon = R.string.prompt_no_icon;
    public static final int prompt_strong = R.string.prompt_strong;
    public static final int prompt_very_strong = R.string.prompt_very_strong;
    public static final int prompt_very_weak = R.string.prompt_very_weak;
    public static final int prompt_weak = R.string.prompt_weak;
    public static final int sunrise = R.string.sunrise;
    public static final int sunset = R.string.sunset;
}
