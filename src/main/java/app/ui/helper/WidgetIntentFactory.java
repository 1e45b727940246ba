/*
 * Maps a widget to the Intent of the screen that shows it. getWidgetIntent covers time input, RGB
 * light control and the two link button types, and getActionIntent covers the fullscreen action
 * for video and enhanced graph widgets. Any other type or action gives null, which callers must
 * handle.
 */
package app.ui.helper;

import android.content.Context;
import android.content.Intent;

import app.base.ViewIds;

import cc.zenbefen.ui.activity.RgbLightControlActivity;
import cc.zenbefen.ui.activity.SuperGraphFullscreenActivity;
import cc.zenbefen.ui.activity.TimeInputActivity;
import cc.zenbefen.ui.activity.VideoFullscreenActivity;
import cc.zenbefen.ui.activity.WebViewActivity;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.other.LinkButton;
import com.zenbefen.android.model.widget.other.LinkImageButton;
import com.zenbefen.android.themes.ThemesManager;

/**
 * Widget intent provider for widgets that open their own screens.
 */
public class WidgetIntentFactory implements WidgetIntentProvider {
    /**
     * Lists exactly the four types that getWidgetIntent builds intents for.
     */
    @Override
    public WidgetType[] getSupportedTypes() {
        return new WidgetType[]{
                WidgetType.TIME_INPUT,
                WidgetType.LINK_BUTTON, WidgetType.RGB_LIGHT_CONTROL,
                WidgetType.LINK_IMAGE_BUTTON
        };
    }

    @Override
    public Intent getActionIntent(Context context, int projectId, Widget widget, int action) {
        // Only the fullscreen action is handled; any other action on these types breaks out of the
        // switch and returns null.
        switch (widget.getType()) {
            case VIDEO: {
                if (action == ViewIds.action_fullscreen) {
                    return VideoFullscreenActivity.createIntent(context, projectId, widget);
                }
                break;
            }
            case ENHANCED_GRAPH: {
                if (action == ViewIds.action_fullscreen) {
                    return SuperGraphFullscreenActivity.createIntent(context, projectId, widget);
                }
                break;
            }
        }
        return null;
    }

    @Override
    public Intent getWidgetIntent(Context context, int projectId, Widget widget) {
        switch (widget.getType()) {
            case TIME_INPUT: {
                // Both activities receive the project id under "projId" and the widget id under
                // "id", so the receiving screens must read the same keys.
                Intent intent = new Intent(context, TimeInputActivity.class);
                intent.putExtra("projId", projectId);
                intent.putExtra("id", widget.getId());
                return intent;
            }
            case RGB_LIGHT_CONTROL: {
                Intent intent = new Intent(context, RgbLightControlActivity.class);
                intent.putExtra("projId", projectId);
                intent.putExtra("id", widget.getId());
                return intent;
            }
            case LINK_BUTTON:
                // The cast relies on the type enum matching the widget class, so a LINK_BUTTON
                // widget of another class would throw ClassCastException; both link intents are
                // built with the theme current at call time.
                return WebViewActivity.buildLinkButtonIntent(context,
                        (LinkButton) widget,
                        ThemesManager.getInstance().getCurrentTheme());
            case LINK_IMAGE_BUTTON:
                return WebViewActivity.buildLinkImageButtonIntent(context,
                        (LinkImageButton) widget,
                        ThemesManager.getInstance().getCurrentTheme());
        }

        return null;
    }

}
