/*
 * Handler for terminal widgets that only empties the terminal when it loads; it ignores widget
 * changes and server responses.
 */
package com.zenbefen.android.communication.handler.widget;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler2.WidgetHandler;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Terminal;

public final class TerminalHandler implements WidgetHandler {

    @Override
    public void onWidgetLoad(CommunicationService service, Project project, Widget widget) {
        Terminal terminal = (Terminal) widget;
        terminal.clear();
    }

    @Override
    public void onWidgetChanged(CommunicationService service, Project project, Widget widget) {
    }

    @Override
    public void onServerResponse(CommunicationService service, ServerResponse response, ServerAction action) {
    }

    @Override
    public int[] getActionIds() {
        // Returns null rather than an empty array, so code that reads the action ids must handle a
        // null result.
        return null;
    }
}
