/*
 * Holds int identifiers as static fields of a final class with no instances or behavior.
 */
package app.ids;

public final class ItemIds {

    /**
     * A blank final set in the static block, like the next field, confirm and device, so none of
     * these four is a constant variable or usable as a switch case label.
     */
    public static final int export_main;
    public static final int export_main_one_tile_dashboard_enabled;
    public static final int export_organizations_multiwindow
            = 2131623948;
    public static final int provisioning_help
            = 2131623952;

    public static final int qr = 2131623953;
    public static final int time_dialog = 2131623956;
    public static final int profile = 2131623951;
    public static final int reportsource_devices = 2131623955;
    public static final int dialog_ok_reset = 2131623944;
    public static final int confirm;
    public static final int dialog_ok = 2131623943;
    public static final int device;
    public static final int time_input_set_time = 2131623957;
    public static final int locations_picker = 2131623950;
    public static final int export_automation = 2131623945;
    public static final int devicetiles_device = 2131623941;
    public static final int devicetiles_tile = 2131623942;
    public static final int group = 2131623949;
    public static final int bluetooth_scan = 2131623936;
    public static final int bottomsheet_dialog = 2131623937;

    static {
        // Assigns the four blank finals; each needs exactly one assignment here, or the class does
        // not compile.
        confirm = 2131623938;
        device = 2131623940;
        export_main = 2131623946;
        export_main_one_tile_dashboard_enabled = 2131623947;
    }
}
