/*
 * Gives R.layout ids for automation screens under their R names, in alphabetical order. Its simple
 * name matches app.res.ids.LayoutRes, so a file using both must qualify one.
 */
package app.resources;

import com.newpalahsu.ttt.R;

/**
 * Layout resource ids, each under its name in R.
 */
public final class LayoutRes {
    /**
     * The act_automation_* ids come first in the order.
     */
    public static final int act_automation_condition = R.layout.act_automation_condition;
    public static final int act_automation_sunset_location = R.layout.act_automation_sunset_location;
    /**
     * The automation_* ids: automation_card_complete and automation_card_issued are separate
     * layouts, and so are the four automation_datastream_* ones.
     */
    public static final int automation_action = R.layout.automation_action;
    public static final int automation_card_complete = R.layout.automation_card_complete;
    public static final int automation_card_issued = R.layout.automation_card_issued;
    public static final int automation_datastream_color = R.layout.automation_datastream_color;
    public static final int automation_datastream_pick = R.layout.automation_datastream_pick;
    public static final int automation_datastream_range = R.layout.automation_datastream_range;
    public static final int automation_datastream_switch = R.layout.automation_datastream_switch;
    public static final int automation_device = R.layout.automation_device;
    /**
     * cover_image_card has no automation stem and sits here only because of the alphabetical
     * order.
     */
    public static final int cover_image_card = R.layout.cover_image_card;
    /**
     * The fr_* ids: the automation_rule ones are split into datastream and time, with
     * fr_sunset_time_picker listed last.
     */
    public static final int fr_automation_location = R.layout.fr_automation_location;
    public static final int fr_automation_rule_datastream = R.layout.fr_automation_rule_datastream;
    public static final int fr_automation_rule_time = R.layout.fr_automation_rule_time;
    public static final int fr_automation_trigger_sunset = R.layout.fr_automation_trigger_sunset;
    public static final int fr_sunset_time_picker = R.layout.fr_sunset_time_picker;
    /**
     * timezone_item is the last id.
     */
    public static final int timezone_item = R.layout.timezone_item;
}
