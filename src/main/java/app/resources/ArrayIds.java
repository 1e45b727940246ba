/*
 * Integer IDs of array resources, resolved through calls such as getStringArray. The cover
 * fragment reads automation_images to pick a default icon.
 */
package app.resources;

public final class ArrayIds {
    public static final int accelerometer_descriptions = 2130903040;
    public static final int automation_images = 2130903041;
    public static final int com_google_android_gms_fonts_certs = 2130903042;
    public static final int com_google_android_gms_fonts_certs_dev = 2130903043;
    public static final int com_google_android_gms_fonts_certs_prod = 2130903044;
    public static final int gps_descriptions = 2130903045;
    public static final int gravity_descriptions = 2130903046;
    public static final int rgb_animation_colors = 2130903047;
    public static final int share_tutorial = 2130903048;
}
