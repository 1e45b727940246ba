/*
 * Clears stale images from Picasso's cache once a server response confirms a change to an image
 * widget's URL or URLS property. It finds the widget through the profile, invalidates each URL the
 * widget has marked as changed, and then empties that list.
 */
package com.zenbefen.android.communication.handler.widget;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler2.WidgetHandler;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.widget.SetWidgetPropertyResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Image;
import com.squareup.picasso.Picasso;

public class ImageHandler implements WidgetHandler {

    public ImageHandler() {
    }

    @Override
    public void onWidgetLoad(CommunicationService service, Project project, Widget widget) {
    }

    @Override
    public void onServerResponse(CommunicationService service, ServerResponse response, ServerAction action) {
        // Responses for any other property return at once.
        if (response instanceof SetWidgetPropertyResponse) {
            SetWidgetPropertyResponse propertyResponse = (SetWidgetPropertyResponse) response;
            WidgetProperty widgetProperty = propertyResponse.getProperty();
            if (widgetProperty != WidgetProperty.URL && widgetProperty != WidgetProperty.URLS) {
                return;
            }

            Project project = UserProfile.INSTANCE.getProjectById(propertyResponse.getProjectId());
            if (project == null) {
                return;
            }

            Widget widget = project.getWidget(propertyResponse.getWidgetId());
            if (widget instanceof Image) {
                Image image = (Image) widget;
                // A null list skips invalidation and leaves the widget untouched.
                String[] changedUrls = image.getChangedUrls();
                if (changedUrls != null) {
                    final Picasso picasso = Picasso.get();
                    for (String url : changedUrls) {
                        picasso.invalidate(url);
                    }

                    // Clearing after invalidating keeps the same URLs from being invalidated again
                    // on a later URL response.
                    image.clearChangedUrls();
                }
            }
        }
    }

    /**
     * The single action ID under which WidgetHandlerManager routes responses to this handler.
     */
    @Override
    public int[] getActionIds() {
        return new int[]{
                19
        };
    }

    @Override
    public void onWidgetChanged(CommunicationService service, Project project, Widget widget) {
    }

}
