/*
 * Exposes eleven view ids from R as int constants, each equal to the R.id entry of the same name.
 */
package app.ui.device;

import com.newpalahsu.ttt.R;

public final class Ids {
    /**
     * This is an R.id value and differs from Strings.action_resolve, which holds the R.string
     * entry of the same name.
     */
    public static final int action_resolve = R.id.action_resolve;
    public static final int edit_comment = R.id.edit_comment;
    public static final int event_description = R.id.event_description;
    public static final int event_mark = R.id.event_mark;
    public static final int event_title = R.id.event_title;
    public static final int event_ts = R.id.event_ts;
    public static final int guideline = R.id.guideline;
    public static final int resolved_event_mark = R.id.resolved_event_mark;
    public static final int resolved_title = R.id.resolved_title;
    public static final int resolved_ts = R.id.resolved_ts;
    public static final int toolbar = R.id.toolbar;
}
