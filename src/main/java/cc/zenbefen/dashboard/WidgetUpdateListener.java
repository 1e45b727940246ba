/*
 * Callback that receives a widget after it has been updated.
 */
package cc.zenbefen.dashboard;

import com.zenbefen.android.model.widget.Widget;

public interface WidgetUpdateListener {

    void onWidgetUpdated(Widget widget);
}
