/*
 * Int constants, each naming one array by an identifier, for code that needs an array id. Within
 * this class every value is distinct and the values rise in declaration order.
 */
package app.provisioning;

final public class ArrayResources {

    public final static int accelerometer_descriptions = 0x7f030000;
    public final static int com_google_android_gms_fonts_certs = 0x7f030002;
    public final static int com_google_android_gms_fonts_certs_dev = 0x7f030003;
    public final static int com_google_android_gms_fonts_certs_prod = 0x7f030004;
    public final static int gps_descriptions = 0x7f030005;
    public final static int gravity_descriptions = 0x7f030006;
    public final static int rgb_animation_colors = 0x7f030007;
    public final static int share_tutorial = 0x7f030008;
    /**
     * Blank final, filled in by the static block below. Because it is not a constant expression,
     * it cannot serve as a switch case label.
     */
    public final static int wifi_points_filter_names;
    public final static int wifi_points_tmpl_ids;

    // Assigned at class initialization, so these are not compile-time constants
    static {
        wifi_points_filter_names = 0x7f030009;
        wifi_points_tmpl_ids = 0x7f03000a;
    }

}
