/*
 * Contract for a handler of one widget type: load and change callbacks for single widgets, a
 * server-response callback, and the action IDs whose responses should be routed to it.
 */
package com.zenbefen.android.communication.handler2;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.widget.Widget;

public interface WidgetHandler {

    void onWidgetLoad(CommunicationService service, Project project, Widget widget);

    void onWidgetChanged(CommunicationService service, Project project, Widget widget);

    public void onServerResponse(CommunicationService service, ServerResponse response, ServerAction action);

    /**
     * May return null, in which case WidgetHandlerManager registers the handler by type only.
     */
    public int[] getActionIds();

}
