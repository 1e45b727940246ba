/*
 * Turns the server's JSON reply to a tile-template clone request into a typed response and, when a
 * template comes back, appends it to the local project's device tiles model. getBodyClass names
 * TileTemplate as the body type the base operator works with. Body, error and code responses all
 * carry the project id and widget id read from the originating action.
 */
package com.zenbefen.android.communication.handler;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.JsonBodyOperator;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.protocol.action.widget.devicetiles.CloneTileTemplateAction;
import com.zenbefen.android.model.protocol.response.widget.CloneTileTemplateResponse;
import com.zenbefen.android.model.widget.devicetiles.DeviceTiles;
import com.zenbefen.android.model.widget.devicetiles.TileTemplate;

public class CloneTileTemplateOperator extends JsonBodyOperator<TileTemplate> {

    @Override
    protected BodyServerResponse<TileTemplate> buildBodyResponse(int messageId, TileTemplate obj, ServerAction action) {
        return new CloneTileTemplateResponse(messageId, obj, ProjectServerAction.getProjectId(action), CloneTileTemplateAction.getWidgetId(action));
    }

    @Override
    protected void onBodyResponse(CommunicationService context, BodyServerResponse<TileTemplate> response, ServerAction action) {
        // The base body handling runs first, and the local model is changed only after it.
        super.onBodyResponse(context, response, action);

        TileTemplate clonedTemplate = response.getObjectBody();
        // A null body leaves the model unchanged, but the response built earlier is still used by
        // the base operator.
        if (clonedTemplate == null) {
            return;
        }

        UserProfile profile = UserProfile.INSTANCE;
        // If the project is not loaded or has no device tiles, the cloned template is not stored
        // locally and no error is raised.
        Project project = profile.getProjectById(ProjectServerAction.getProjectId(action));
        if (project != null) {
            DeviceTiles deviceTiles = project.getDeviceTiles();
            if (deviceTiles != null) {
                // The template is appended to the end of the device tiles' template collection, as
                // returned by the server.
                deviceTiles.getTemplates().add(clonedTemplate);
            }
        }
    }

    @Override
    protected BodyServerResponse<TileTemplate> buildErrorResponse(int messageId, String bodyString, short errorCode, ServerAction action) {
        // Error responses keep the raw body text and error code next to the same project and
        // widget ids as a body response.
        return new CloneTileTemplateResponse(messageId, errorCode, bodyString, ProjectServerAction.getProjectId(action), CloneTileTemplateAction.getWidgetId(action));
    }

    @Override
    protected BodyServerResponse<TileTemplate> buildCodeResponse(int messageId, short code, ServerAction action) {
        // A code-only reply is wrapped with the same project and widget ids, so every outcome of a
        // clone request can be matched to its widget.
        return new CloneTileTemplateResponse(messageId, code, ProjectServerAction.getProjectId(action), CloneTileTemplateAction.getWidgetId(action));
    }

    @Override
    protected Class<TileTemplate> getBodyClass() {
        return TileTemplate.class;
    }
}
