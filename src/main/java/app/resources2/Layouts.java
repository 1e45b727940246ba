/*
 * Exposes thirteen layout ids from R as int constants, each equal to the R.layout entry of the
 * same name. It covers the act_device layouts, the device_ metafield and timeline rows and
 * fr_log_event_resolve.
 */
package app.resources2;

import com.newpalahsu.ttt.R;

/**
 * Layout resource ids, each under its name in R.
 */
public final class Layouts {
    /**
     * This class sits in app.resources2, apart from the layout holders in app.resources.ids and
     * app.ui.organization, so an import must name this package.
     */
    public static final int act_device = R.layout.act_device;
    public static final int act_device_datastream_alias_edit = R.layout.act_device_datastream_alias_edit;
    public static final int device_alias_text = R.layout.device_alias_text;
    public static final int device_metafield_firmware = R.layout.device_metafield_firmware;
    public static final int device_metafield_image = R.layout.device_metafield_image;
    public static final int device_metafield_manufacturer = R.layout.device_metafield_manufacturer;
    public static final int device_metafield_name = R.layout.device_metafield_name;
    public static final int device_metafield_status = R.layout.device_metafield_status;
    public static final int device_timeline_dotted_footer = R.layout.device_timeline_dotted_footer;
    public static final int device_timeline_dotted_item = R.layout.device_timeline_dotted_item;
    public static final int device_timeline_dotted_offline = R.layout.device_timeline_dotted_offline;
    public static final int device_timeline_dotted_resolved_item = R.layout.device_timeline_dotted_resolved_item;
    public static final int fr_log_event_resolve = R.layout.fr_log_event_resolve;
}
