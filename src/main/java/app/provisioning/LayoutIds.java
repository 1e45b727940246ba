/*
 * Gives the app's R.layout ids under the same names, so provisioning code can name LayoutIds
 * instead of R. Each field is an int resource id, not a view, and needs a LayoutInflater to become
 * one. Renaming or deleting a layout in resources stops this class from compiling, which shows
 * every place that needs the change.
 */
package app.provisioning;

import com.newpalahsu.ttt.R;

/**
 * Layout ids of the provisioning and device setup screens.
 */
public final class LayoutIds {

    /**
     * The act_provisioning_* ids come first, then the fr_* ids; every group is kept in
     * alphabetical order.
     */
    public static final int act_provisioning_wifi = R.layout.act_provisioning_wifi;
    public static final int act_provisioning_device_setup = R.layout.act_provisioning_device_setup;
    /**
     * The four fr_device_setup_* ids are separate layouts, one per name, with nothing here tying
     * them into an order.
     */
    public static final int fr_device_setup_end = R.layout.fr_device_setup_end;
    public static final int fr_device_setup_exit = R.layout.fr_device_setup_exit;
    public static final int fr_device_setup_review = R.layout.fr_device_setup_review;
    public static final int fr_device_setup_start = R.layout.fr_device_setup_start;
    /**
     * The fr_dialog_provisioning_* ids: four share the wifi_scan stem, and the enhanced network
     * layout sits beside the plain one.
     */
    public static final int fr_dialog_provisioning_static_ip_address = R.layout.fr_dialog_provisioning_static_ip_address;
    public static final int fr_dialog_provisioning_wifi_scan = R.layout.fr_dialog_provisioning_wifi_scan;
    public static final int fr_dialog_provisioning_wifi_scan_hardware = R.layout.fr_dialog_provisioning_wifi_scan_hardware;
    public static final int fr_dialog_provisioning_wifi_scan_network = R.layout.fr_dialog_provisioning_wifi_scan_network;
    public static final int fr_dialog_provisioning_wifi_scan_network_enhanced = R.layout.fr_dialog_provisioning_wifi_scan_network_enhanced;
    /**
     * Three error layouts. ProvisioningErrorStaticFragment inflates fr_provisioning_error_static,
     * so that layout must contain every view id the fragment looks up, or its findViewById calls
     * return null and the calls on them throw.
     */
    public static final int fr_provisioning_error_default = R.layout.fr_provisioning_error_default;
    public static final int fr_provisioning_error_enhanced = R.layout.fr_provisioning_error_enhanced;
    public static final int fr_provisioning_error_static = R.layout.fr_provisioning_error_static;
    /**
     * The fr_provisioning_hardware_* ids all share one stem; fr_provisioning_manual_connection is
     * a separate layout with no hardware in its name.
     */
    public static final int fr_provisioning_hardware = R.layout.fr_provisioning_hardware;
    public static final int fr_provisioning_hardware_configuration = R.layout.fr_provisioning_hardware_configuration;
    public static final int fr_provisioning_hardware_connection = R.layout.fr_provisioning_hardware_connection;
    public static final int fr_provisioning_hardware_manual = R.layout.fr_provisioning_hardware_manual;
    public static final int fr_provisioning_hardware_reconnect = R.layout.fr_provisioning_hardware_reconnect;
    public static final int fr_provisioning_hardware_reconnect_manual = R.layout.fr_provisioning_hardware_reconnect_manual;
    public static final int fr_provisioning_manual_connection = R.layout.fr_provisioning_manual_connection;
    public static final int fr_provisioning_network = R.layout.fr_provisioning_network;
    public static final int fr_provisioning_permissions = R.layout.fr_provisioning_permissions;
    public static final int fr_provisioning_success = R.layout.fr_provisioning_success;
    /**
     * The review_* and wifi_scan_* ids carry no fr_ or act_ prefix and are listed apart from the
     * others.
     */
    public static final int review_device = R.layout.review_device;
    public static final int review_header = R.layout.review_header;
    public static final int review_metafield = R.layout.review_metafield;
    public static final int wifi_scan_header = R.layout.wifi_scan_header;
    public static final int wifi_scan_item = R.layout.wifi_scan_item;

}
