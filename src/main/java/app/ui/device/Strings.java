/*
 * Exposes nine string ids from R as int constants, each equal to the R.string entry of the same
 * name.
 */
package app.ui.device;

import com.newpalahsu.ttt.R;

public final class Strings {
    public static final int action_resolve = R.string.action_resolve;
    public static final int format_alias_name = R.string.format_alias_name;
    public static final int format_date_since = R.string.format_date_since;
    public static final int icon_tile_offline = R.string.icon_tile_offline;
    public static final int icon_tile_online = R.string.icon_tile_online;
    public static final int prompt_manufacturer = R.string.prompt_manufacturer;
    public static final int prompt_offline = R.string.prompt_offline;
    /**
     * prompt_offline and prompt_offline_never are separate ids; callers choose between them, and
     * this class holds no logic.
     */
    public static final int prompt_offline_never = R.string.prompt_offline_never;
    public static final int prompt_online = R.string.prompt_online;
}
