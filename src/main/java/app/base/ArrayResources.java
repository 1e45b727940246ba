/*
 * Holds fixed int identifiers for array resources. Each one is a `static final` constant, so the
 * compiler copies its value into every class that reads it.
 */
package app.base;

/**
 * All values differ, so one identifier never points at two arrays.
 */
public final class ArrayResources {
    public final static int accelerometer_descriptions = 2130903040;
    public final static int com_google_android_gms_fonts_certs = 2130903042;
    public final static int com_google_android_gms_fonts_certs_dev = 2130903043;
    public final static int com_google_android_gms_fonts_certs_prod = 2130903044;
    public final static int gps_descriptions = 2130903045;
    public final static int gravity_descriptions = 2130903046;
    public final static int rgb_animation_colors = 2130903047;
    public final static int share_tutorial = 2130903048;
}
