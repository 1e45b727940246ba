package cc.zenbefen.shell.widget.timeline;

import com.zenbefen.android.model.device.LogEvent;

/**
 * Called when a log event is clicked on timeline.
 */
public interface LogEventClickListener {

    /**
     * Called when click event occurs.
     *
     * @param event the event on the position.
     */
    void onEventClick(LogEvent event);

}
