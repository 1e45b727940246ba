/*
 * Holds four dimension ids from R.dimen whose names start with timeline_event_, each as a static
 * int under the same name.
 */
package app.device.ui;

import com.newpalahsu.ttt.R;

public final class ResourceDimens {
    public static final int timeline_event_circle_radius = R.dimen.timeline_event_circle_radius;
    public static final int timeline_event_circle_stroke = R.dimen.timeline_event_circle_stroke;
    public static final int timeline_event_line_stroke = R.dimen.timeline_event_line_stroke;
    public static final int timeline_event_margin = R.dimen.timeline_event_margin;
}
