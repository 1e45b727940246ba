/*
 * Gives R.layout ids for location creation and device metafield screens under their R names,
 * sorted alphabetically. app.resources.LayoutRes has the same simple name, so a file using both
 * must write one with its package.
 */
package app.res.ids;

import com.newpalahsu.ttt.R;

/**
 * Layout resource ids, each under its name in R.
 */
public final class LayoutRes {
    /**
     * act_create_location_map is a separate layout from act_create_location.
     */
    public static final int act_create_location = R.layout.act_create_location;
    public static final int act_create_location_map = R.layout.act_create_location_map;
    public static final int act_device_metafield_edit = R.layout.act_device_metafield_edit;
    /**
     * device_metafield_icon and device_metafield_text have no fr_ prefix and are listed apart from
     * the fr_device_metafield_* group.
     */
    public static final int device_metafield_icon = R.layout.device_metafield_icon;
    public static final int device_metafield_text = R.layout.device_metafield_text;
    /**
     * The fr_device_metafield_* ids, one per suffix, from contact through timezone.
     */
    public static final int fr_device_metafield_contact = R.layout.fr_device_metafield_contact;
    public static final int fr_device_metafield_device_reference = R.layout.fr_device_metafield_device_reference;
    public static final int fr_device_metafield_email = R.layout.fr_device_metafield_email;
    public static final int fr_device_metafield_list = R.layout.fr_device_metafield_list;
    public static final int fr_device_metafield_location = R.layout.fr_device_metafield_location;
    public static final int fr_device_metafield_measurement_input = R.layout.fr_device_metafield_measurement_input;
    public static final int fr_device_metafield_name = R.layout.fr_device_metafield_name;
    public static final int fr_device_metafield_number = R.layout.fr_device_metafield_number;
    public static final int fr_device_metafield_table = R.layout.fr_device_metafield_table;
    public static final int fr_device_metafield_text = R.layout.fr_device_metafield_text;
    public static final int fr_device_metafield_timezone = R.layout.fr_device_metafield_timezone;
    /**
     * fr_location_metafield_create_map is the only location_metafield id here.
     */
    public static final int fr_location_metafield_create_map = R.layout.fr_location_metafield_create_map;
}
