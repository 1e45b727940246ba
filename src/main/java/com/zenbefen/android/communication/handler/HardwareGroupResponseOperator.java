/*
 * Keeps device-tiles group pin values in sync in two directions. onResponseWithBody handles a
 * group message from the server: it updates group pin storage and matching control data streams,
 * writes the value to the group's template widgets, and collects SyncValueResponses. shouldProcess
 * applies a local WriteGroupValueAction to the same model and broadcasts the ids of widgets to
 * refresh, then returns true. In both paths, a matching control data stream or a controller widget
 * among the bound template widgets also pushes the value to project widgets bound to that pin on
 * each device of the group, through updateWidgetsForGroup.
 */
package com.zenbefen.android.communication.handler;

import android.content.Intent;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.ServerOperator;
import com.zenbefen.android.model.PinDataStream;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetGroup;
import com.zenbefen.android.model.protocol.CombinedResponse;
import com.zenbefen.android.model.protocol.GroupMessage;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.WriteGroupValueAction;
import com.zenbefen.android.model.protocol.response.widget.SyncValueResponse;
import com.zenbefen.android.model.widget.UpdateValueResultWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.devicetiles.DeviceTiles;
import com.zenbefen.android.model.widget.devicetiles.Group;
import com.zenbefen.android.model.widget.devicetiles.GroupTemplate;

import org.apache.commons.lang3.ArrayUtils;

import app.logging.LogHelper;

public class HardwareGroupResponseOperator extends ServerOperator {

    // Applies the value to the project widgets bound to the pin of every device in the group,
    // returns the ids of the updated widgets.
    private int[] updateWidgetsForGroup(final Project project, Group group, final PinType pinType, final int pin, final String lastValue) {
        // The result array grows by one with each updated widget; an empty array means nothing was
        // changed.
        int[] ids = new int[0];
        int[] deviceIds = group.getDeviceIds();
        for (int deviceId : deviceIds) {
            final int deviceIdConst = deviceId;
            // Widgets are searched per device id, so only widgets targeting a member device of the
            // group are touched, not widgets targeting the group.
            Widget[] widgets = project.findWidgetsByPinAndTargetId(deviceIdConst, pinType, pin, true);
            if (widgets.length > 0) {
                for (Widget widget : widgets) {
                    final int widgetId = widget.getId();
                    LogHelper.getProvider().getDefaultLogger().debug("HardwareGroupResponseOperator REFRESH WIDGET {}", widget);
                    // An UpdateValueResultWidget decides through updateValue whether it accepts
                    // the value; only when it returns true is setValue also called and its id
                    // reported. Other widgets are always set and reported.
                    if (widget instanceof UpdateValueResultWidget) {
                        boolean isHandled = ((UpdateValueResultWidget) widget).updateValue(project, deviceId, pinType, pin, lastValue);
                        if (isHandled) {
                            // Device-level widgets are written with the device id as target,
                            // whereas template widgets use the group id.
                            widget.setValue(deviceId, pinType, pin, lastValue, true);
                            ids = ArrayUtils.add(ids, widgetId);
                        }
                    } else {
                        widget.setValue(deviceId, pinType, pin, lastValue, true);
                        ids = ArrayUtils.add(ids, widgetId);
                    }
                }
            }
        }
        return ids;
    }

    @Override
    public ServerResponse onResponseWithBody(ResponseWithBody response, ServerAction serverAction, CommunicationService context) {
        // The text body is parsed into a GroupMessage carrying project id, group id, pin type, pin
        // index, value and widget id.
        GroupMessage groupMessage = new GroupMessage(response.getBodyAsString());

        UserProfile profile = UserProfile.INSTANCE;
        Project project = profile.getProjectById(groupMessage.projectId);

        int messageId = response.getMessageId();
        // The response is created with code 28 before any lookup, so a message for an unknown
        // project or group yields an empty combined response.
        CombinedResponse combinedResponse = CombinedResponse.obtain((short) 28);

        if (project != null) {
            DeviceTiles deviceTiles = project.getDeviceTiles();
            if (deviceTiles != null) {
                int groupId = groupMessage.groupId;
                Group group = deviceTiles.getGroupById(groupId);

                if (group != null) {
                    PinType pinType = groupMessage.pinType;
                    int pin = groupMessage.pinIndex;
                    String value = groupMessage.pinValue;
                    // Group pin storage is updated first, whether or not any stream or widget is
                    // bound to the pin.
                    profile.updateGroupPinsStorage(groupId, pin, pinType, value);
                    boolean shouldUpdateWidgets = false;

                    PinDataStream[] pinDataStreams = group.getControlDataStreams();
                    // Every control data stream with the same pin type and index takes the new
                    // value, and one match is enough to require device-level widget updates.
                    for (PinDataStream pinDataStream : pinDataStreams) {
                        if (pinDataStream.getPinType() == pinType && pinDataStream.getPinIndex() == pin) {
                            pinDataStream.setValue(value); //update model
                            shouldUpdateWidgets = true;
                        }
                    }

                    //just updating template widgets
                    GroupTemplate template = deviceTiles.getGroupTemplateById(group.getTemplateId());
                    if (template != null) {
                        WidgetList widgets = template.getWidgets();
                        Widget[] readWidgets = widgets.findWidgetsByPinAndTargetId(groupId, pinType, pin, true);
                        if (readWidgets.length > 0) {
                            for (Widget readWidget : readWidgets) {
                                // A controller among the bound template widgets also requires the
                                // device-level update, even when no control data stream matched.
                                shouldUpdateWidgets |= readWidget.getType().getWidgetGroup() == WidgetGroup.CONTROLLERS;

                                // Template widgets are set with the group id as target.
                                readWidget.setValue(groupId, groupMessage.pinType, groupMessage.pinIndex, groupMessage.pinValue, true);
                                SyncValueResponse syncValueResponse = SyncValueResponse.obtain(messageId, groupMessage.projectId, readWidget.getId(), value);
                                syncValueResponse.setPinType(groupMessage.pinType);
                                syncValueResponse.setPinIndex(groupMessage.pinIndex);
                                combinedResponse.add(syncValueResponse);
                            }

                            // When any template widget matched, one extra sync response is added
                            // for the widget id named in the message, without pin type or index
                            // set.
                            SyncValueResponse syncValueResponse = SyncValueResponse.obtain(messageId, groupMessage.projectId, groupMessage.widgetId, groupMessage.pinValue);
                            combinedResponse.add(syncValueResponse);
                        }
                    }

                    // Example: group with devices 5 and 9 and a message for pin 2 with value 1
                    // that matches a control stream. Project widgets bound to pin 2 of device 5
                    // and of device 9 are updated, and each gets its own sync response.
                    if (shouldUpdateWidgets) {
                        int[] widgetsIds = updateWidgetsForGroup(project, group, pinType, pin, value);
                        for (int id : widgetsIds) {
                            // These device-level responses carry the message value but no pin type
                            // or index.
                            SyncValueResponse syncValueResponse = SyncValueResponse.obtain(messageId, groupMessage.projectId, id, groupMessage.pinValue);
                            combinedResponse.add(syncValueResponse);
                        }
                    }
                }
            }
        }

        return combinedResponse;
    }

    @Override
    public boolean shouldProcess(ServerAction serverAction, CommunicationService context) {
        // Actions of any other type are not handled here, and the method still returns true.
        if (serverAction instanceof WriteGroupValueAction) {
            WriteGroupValueAction action = (WriteGroupValueAction) serverAction;

            UserProfile profile = UserProfile.INSTANCE;
            int projectId = action.getProjectId();
            Project project = profile.getProjectById(projectId);

            if (project != null) {
                DeviceTiles deviceTiles = project.getDeviceTiles();
                if (deviceTiles != null) {
                    int groupId = action.getDeviceId(); //the action's device id is the group id
                    Group group = deviceTiles.getGroupById(groupId);
                    if (group != null) {
                        PinType pinType = action.getPinType();
                        int pin = action.getPinIndex();
                        String value = action.getValue();
                        // The outgoing value is written to group pin storage locally, in the same
                        // way as a value received from the server.
                        profile.updateGroupPinsStorage(groupId, pin, pinType, value);
                        int[] ids = new int[0];

                        boolean shouldUpdateWidgets = false;
                        PinDataStream[] pinDataStreams = group.getControlDataStreams();
                        for (PinDataStream pinDataStream : pinDataStreams) {
                            if (pinDataStream.getPinType() == pinType && pinDataStream.getPinIndex() == pin) {
                                pinDataStream.setValue(value); //update model
                                shouldUpdateWidgets = true;
                            }
                        }

                        //just updating template widgets
                        GroupTemplate template = deviceTiles.getGroupTemplateById(group.getTemplateId());
                        if (template != null) {
                            WidgetList widgets = template.getWidgets();
                            Widget[] readWidgets = widgets.findWidgetsByPinAndTargetId(groupId, pinType, pin, true);
                            if (readWidgets.length > 0) {
                                // The widget that sent the value is skipped, so its own state is
                                // not overwritten by the value it produced.
                                final int widgetId = action.getWidgetId();
                                for (Widget readWidget : readWidgets) {
                                    // As in the response path, a controller widget bound to the
                                    // group pin requires device-level updates.
                                    shouldUpdateWidgets |= readWidget.getType().getWidgetGroup() == WidgetGroup.CONTROLLERS;
                                    int readWidgetId = readWidget.getId();
                                    //do not update value for the widget that sent it
                                    if (readWidgetId != widgetId) {
                                        readWidget.setValue(groupId, pinType, pin, value, true);
                                        ids = ArrayUtils.add(ids, readWidgetId);
                                    }
                                }
                            }
                        }

                        if (shouldUpdateWidgets) {
                            ids = updateWidgetsForGroup(project, group, pinType, pin, value);
                        }

                        // The broadcast is sent only when at least one widget changed; it carries
                        // the project id and the int array of widget ids.
                        if (ids.length > 0) {
                            Intent intent = new Intent("com.zenbefen.android.UPDATE_WIDGETS_BY_IDS");
                            intent.putExtra("projectId", projectId);
                            intent.putExtra("widgetsIds", ids);
                            context.sendBroadcast(intent);
                        }
                    }
                }
            }
        }
        // The method returns true whether or not any model change was made.
        return true;
    }
}
