/*
 * Int constants, each naming one layout by an identifier. Every value is distinct and rises in
 * declaration order. A few slots in the sequence are skipped, and the value assigned in the static
 * block fills one of them.
 */
package app.provisioning;

final public class LayoutResources {

    public final static int bluetooth_scan = 0x7f0e0000;
    public final static int bottomsheet_dialog = 0x7f0e0001;
    public final static int confirm = 0x7f0e0002;
    public final static int devicetiles_device = 0x7f0e0005;
    public final static int devicetiles_tile = 0x7f0e0006;
    public final static int dialog_ok = 0x7f0e0007;
    public final static int dialog_ok_reset = 0x7f0e0008;
    public final static int group = 0x7f0e000d;
    public final static int locations_picker = 0x7f0e000e;
    public final static int profile = 0x7f0e000f;
    /**
     * Blank final, assigned in the static block, so it cannot be used as a switch case label.
     */
    public final static int provisioning_help;
    public final static int qr = 0x7f0e0011;
    public final static int reportsource_devices = 0x7f0e0013;
    public final static int time_dialog = 0x7f0e0014;
    public final static int time_input_set_time = 0x7f0e0015;

    // Assigned at class initialization, so this is not a compile-time constant
    static {
        provisioning_help = 0x7f0e0010;
    }

}
