/*
 * Holds fixed int identifiers for view ids. Each is a `static final` constant that the compiler
 * inlines into callers. All values differ, so two names never match the same view.
 */
package app.base;

public final class ViewIdResources {
    public final static int bluetooth_scan = 2131623936;
    public final static int bottomsheet_dialog = 2131623937;
    public final static int confirm = 2131623938;
    public final static int devicetiles_device = 2131623941;
    public final static int devicetiles_tile = 2131623942;
    public final static int dialog_ok = 2131623943;
    public final static int dialog_ok_reset = 2131623944;
    public final static int group = 2131623949;
    public final static int locations_picker = 2131623950;
    public final static int profile = 2131623951;
    public final static int qr = 2131623953;
    public final static int reportsource_devices = 2131623955;
    public final static int time_dialog = 2131623956;
    public final static int time_input_set_time = 2131623957;
}
