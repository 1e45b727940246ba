package app.ui.helper;

import android.content.Context;
import android.content.Intent;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;

/**
 * Maps a widget to the screen it opens. The shown implementation returns null when a type or
 * action has no screen, so callers must check for null.
 */
public interface WidgetIntentProvider {

    /**
     * @return widget types supported by this provider
     */
    WidgetType[] getSupportedTypes();

    /**
     * @param context       current activity context
     * @param projectId     current project id
     * @param widget        widget as intent source
     * @param action        action to handle (such as fullscreen etc.)
     * @return intent to be started
     */
    Intent getActionIntent(Context context, int projectId, Widget widget, int action);

    /**
     * @param context       current activity context
     * @param projectId     current project id
     * @param widget        widget as intent source
     * @return intent to be started
     */
    Intent getWidgetIntent(Context context, int projectId, Widget widget);

}
