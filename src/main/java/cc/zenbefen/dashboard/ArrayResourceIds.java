/*
 * Integer identifiers for array resources, one static field each. All but rgb_animation_colors are
 * compile-time constants; that one is assigned in the static initializer below, so it is read at
 * run time rather than inlined into callers.
 */
package cc.zenbefen.dashboard;

public final class ArrayResourceIds {

    public static final int accelerometer_descriptions = 2130903040;
    public static final int com_google_android_gms_fonts_certs = 2130903042;
    public static final int com_google_android_gms_fonts_certs_dev = 2130903043;
    public static final int com_google_android_gms_fonts_certs_prod = 2130903044;
    public static final int gps_descriptions = 2130903045;
    public static final int gravity_descriptions = 2130903046;
    public static final int rgb_animation_colors;
    public static final int share_tutorial = 2130903048;

    static {
        rgb_animation_colors = 2130903047;
    }

}
