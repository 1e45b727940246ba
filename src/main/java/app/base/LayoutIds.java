/*
 * Holds twenty-four layout ids copied from R.layout into static fields of matching names. Each
 * field is read straight from R, so it always equals the R field it names. A layout that is
 * renamed or removed in resources makes this class fail to compile, so the problem shows up at
 * build time rather than at run time.
 */
package app.base;

import com.newpalahsu.ttt.R;

/**
 * Layout resource ids, each under its name in R.
 */
public final class LayoutIds {
    public static final int act_time_input_set_time = R.layout.act_time_input_set_time;
    public static final int act_video_fullscreen = R.layout.act_video_fullscreen;
    public static final int act_web_view = R.layout.act_web_view;
    public static final int address_search_item = R.layout.address_search_item;
    public static final int animation_list_item = R.layout.animation_list_item;
    public static final int dlg_bottomsheet_onewheel = R.layout.dlg_bottomsheet_onewheel;
    public static final int dlg_color = R.layout.dlg_color;
    public static final int dlg_options = R.layout.dlg_options;
    public static final int dlg_time_select_12h = R.layout.dlg_time_select_12h;
    public static final int dlg_time_select_24h = R.layout.dlg_time_select_24h;
    public static final int fr_acknowledgements = R.layout.fr_acknowledgements;
    public static final int fr_dashboard = R.layout.fr_dashboard;
    public static final int fr_dashboard_tiles = R.layout.fr_dashboard_tiles;
    public static final int fr_devicetiles_group_devices = R.layout.fr_devicetiles_group_devices;
    public static final int fr_devicetiles_group_name = R.layout.fr_devicetiles_group_name;
    public static final int fr_devicetiles_group_select = R.layout.fr_devicetiles_group_select;
    public static final int fr_icon_picker = R.layout.fr_icon_picker;
    public static final int fr_list_search_picker = R.layout.fr_list_search_picker;
    public static final int fr_search_address = R.layout.fr_search_address;
    public static final int license_item = R.layout.license_item;
    public static final int option_item = R.layout.option_item;
    public static final int themed_alert = R.layout.themed_alert;
    public static final int timezone_item = R.layout.timezone_item;
    public static final int toolbar_menu_item = R.layout.toolbar_menu_item;
}
