/*
 * Applies hardware pin values pushed by the server to the widgets of every active synchronized
 * project and reports each change. onResponseWithBody parses the body into a HardwareMessage,
 * finds the matching widgets in each project and sets their value. It collects one
 * SyncValueResponse per updated widget into a CombinedResponse tagged with code 25. The message
 * mode decides which widgets qualify: 'm' updates only MultipleValueWidget instances, 'u' updates
 * nothing, and any other mode updates only the other widgets. shouldProcess registers the project
 * of a SyncAction with the service before processing.
 */
package com.zenbefen.android.communication.project;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.CombinedResponse;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.project.SyncAction;
import com.zenbefen.android.model.protocol.response.widget.SyncValueResponse;
import com.zenbefen.android.model.widget.MultipleValueWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Handler for synchronized hardware values and {@link SyncAction}
 */
public class SyncValueHandler extends OperatorRegistry.ServerOperator {

    @Override
    public ServerResponse onResponseWithBody(ResponseWithBody response, ServerAction action,
                                             CommunicationService service) {

        HardwareMessage hardwareMessage = new HardwareMessage(response.getBodyAsString());

        // One CombinedResponse gathers all updates across projects; if no active project has a
        // qualifying widget, it is returned with no entries.
        CombinedResponse combinedResponse = CombinedResponse.obtain((short) 25);

        for (Project project : UserProfile.INSTANCE.getSynchronizedProject()) {
            // Inactive synchronized projects are skipped entirely, so their widgets keep their old
            // values.
            if (project.isActive()) {
                switch (hardwareMessage.mode) {
                    // Example: a project with two widgets on the pin, one a MultipleValueWidget
                    // and one not, gets one entry here for the multiple-value widget. Any mode
                    // other than 'm' or 'u' would instead add one entry for the other widget.
                    case 'm':
                        Widget[] multiValueWidget = project.findWidgetsByPinAndTargetId(hardwareMessage.deviceId,
                                hardwareMessage.pinType, hardwareMessage.pinIndex, true);
                        for (Widget widget : multiValueWidget) {
                            if (widget instanceof MultipleValueWidget) {
                                widget.setValue(hardwareMessage.deviceId,
                                        hardwareMessage.pinType, hardwareMessage.pinIndex, hardwareMessage.pinValue, true);
                                SyncValueResponse syncValueResponse = SyncValueResponse.obtain(
                                        response.getMessageId(), project.getId(), widget.getId(),
                                        hardwareMessage.pinValue);
                                // Pin type and index are copied onto each entry, so a receiver can
                                // tell which pin the value belongs to.
                                syncValueResponse.setPinType(hardwareMessage.pinType);
                                syncValueResponse.setPinIndex(hardwareMessage.pinIndex);
                                combinedResponse.add(syncValueResponse);
                            }
                        }
                        break;
                    // Mode 'u' is matched explicitly but leaves every widget and the combined
                    // response unchanged.
                    case 'u':
                        break;
                    default:
                        Widget[] singleValueWidgets = project.findWidgetsByPinAndTargetId(hardwareMessage.deviceId,
                                hardwareMessage.pinType, hardwareMessage.pinIndex, true);
                        for (Widget widget : singleValueWidgets) {
                            if (!(widget instanceof MultipleValueWidget)) {
                                widget.setValue(hardwareMessage.deviceId,
                                        hardwareMessage.pinType, hardwareMessage.pinIndex, hardwareMessage.pinValue, true);
                                SyncValueResponse syncValueResponse = SyncValueResponse.obtain(
                                        response.getMessageId(), project.getId(), widget.getId(),
                                        hardwareMessage.pinValue);
                                syncValueResponse.setPinType(hardwareMessage.pinType);
                                syncValueResponse.setPinIndex(hardwareMessage.pinIndex);
                                combinedResponse.add(syncValueResponse);
                            }
                        }
                        break;
                }
            }
        }

        return combinedResponse;
    }

    @Override
    public boolean shouldProcess(ServerAction action, CommunicationService service) {
        // Actions of other types pass through untouched. A SyncAction whose id matches no stored
        // project is still processed, because true is returned in every case.
        if (action instanceof SyncAction) {
            int projectId = ((SyncAction) action).getProjectId();
            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            if (project != null) {
                service.onProjectAdded(project);
            }
        }

        return true;
    }

}
