/*
 * Holds eleven layout ids copied from R.layout and named as in R: three device timeline rows,
 * three profile edit screens and five shell screens. Each field reads its R field directly, so a
 * layout removed from resources makes this class fail to compile.
 */
package app.ids;

import com.newpalahsu.ttt.R;

/**
 * Layout resource ids, each under its name in R.
 */
public final class LayoutIds {
    public static final int device_timeline_dotted_footer = R.layout.device_timeline_dotted_footer;
    public static final int device_timeline_header = R.layout.device_timeline_header;
    public static final int device_timeline_item = R.layout.device_timeline_item;
    public static final int fr_profile_edit_email = R.layout.fr_profile_edit_email;
    public static final int fr_profile_edit_name = R.layout.fr_profile_edit_name;
    public static final int fr_profile_edit_password = R.layout.fr_profile_edit_password;
    public static final int fr_shell_all_devices_timeline = R.layout.fr_shell_all_devices_timeline;
    public static final int fr_shell_automation = R.layout.fr_shell_automation;
    public static final int fr_shell_automation_empty = R.layout.fr_shell_automation_empty;
    public static final int fr_shell_no_devices = R.layout.fr_shell_no_devices;
    public static final int fr_shell_no_groups = R.layout.fr_shell_no_groups;
}
