/*
 * Integer IDs of layout resources, used where a layout is inflated or set. The values are resource
 * identifiers, not indexes, so the gaps between them mean nothing to this code.
 */
package app.resources;

public final class LayoutIds {
    public static final int bluetooth_scan = 2131623936;
    public static final int bottomsheet_dialog = 2131623937;
    public static final int confirm = 2131623938;
    public static final int devicetiles_device = 2131623941;
    public static final int devicetiles_tile = 2131623942;
    public static final int dialog_ok = 2131623943;
    public static final int dialog_ok_reset = 2131623944;
    public static final int export_automation = 2131623945;
    public static final int group = 2131623949;
    public static final int locations_picker = 2131623950;
    public static final int profile = 2131623951;
    public static final int qr = 2131623953;
    public static final int reportsource_devices = 2131623955;
    public static final int time_dialog = 2131623956;
    public static final int time_input_set_time = 2131623957;
}
