/*
 * Applies a server reply listing pin values for one device-tiles group to that group's template
 * widgets and reports each change. The JSON body is parsed into RawEntryWithPin entries, while the
 * action supplies the project, widget and group ids. The lookup chain project, DeviceTiles widget,
 * group and group template must resolve fully, or the result stays empty. For each entry the value
 * is written to the profile's group pin storage and to every template widget bound to that group
 * pin, with one SyncValueResponse per widget collected into a CombinedResponse.
 */
package com.zenbefen.android.communication.handler;

import com.zenbefen.android.WidgetCache;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.AckOperator;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.protocol.CombinedResponse;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.devicetiles.GetGroupWidgetsValuesAction;
import com.zenbefen.android.model.protocol.response.widget.SyncValueResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.devicetiles.DeviceTiles;
import com.zenbefen.android.model.widget.devicetiles.Group;
import com.zenbefen.android.model.widget.devicetiles.GroupTemplate;
import com.zenbefen.android.util.GsonFactory;
import com.google.gson.reflect.TypeToken;

import app.logging.LogHelper;

import org.slf4j.Logger;

public class GetGroupWidgetsValuesOperator extends AckOperator {

    private final Logger logger = LogHelper.getProvider().getLogger("GetGroupWidgetsValuesResponseOperator");

    @Override
    public ServerResponse onResponseWithBody(ResponseWithBody response, ServerAction serverAction, CommunicationService context) {
        // parsing from body
        String bodyString = response.getBodyAsString();
        // Gson returns null for empty input, in which case every later step is skipped and the
        // empty combined response is returned.
        GetGroupWidgetsValuesAction.RawEntryWithPin[] entries = GsonFactory.getWidgetGson().fromJson(bodyString,
                new TypeToken<GetGroupWidgetsValuesAction.RawEntryWithPin[]>() {
                }.getType());

        // The result is created before any check, so every path returns a CombinedResponse with
        // code 164, empty when nothing resolves.
        CombinedResponse result = CombinedResponse.obtain((short) 164);
        if (entries != null && serverAction instanceof GetGroupWidgetsValuesAction) {
            GetGroupWidgetsValuesAction action = (GetGroupWidgetsValuesAction) serverAction;
            int projectId = action.getProjectId();
            UserProfile userProfile = UserProfile.INSTANCE;
            Project project = userProfile.getProjectById(projectId);
            if (project != null) {
                Widget widget = project.getWidget(action.getWidgetId());
                if (widget instanceof DeviceTiles) { //just to make sure it's devicetiles
                    DeviceTiles tiles = (DeviceTiles) widget;
                    // The group is found by the id carried in the action.
                    Group group = tiles.getGroupById(action.getGroupId());
                    if (group != null) {
                        // The template is looked up through the group's template id, not the group
                        // id, so several groups can share one template's widget list.
                        GroupTemplate template = tiles.getGroupTemplateById(group.getTemplateId());
                        if (template != null) {
                            int groupId = group.getId();
                            WidgetList widgets = template.getWidgets();
                            // The widget cache is applied once to the whole template widget list
                            // for this project and group, before any entry is written into those
                            // widgets.
                            WidgetCache.getInstance().applyPeriods(widgets, projectId, groupId);

                            for (GetGroupWidgetsValuesAction.RawEntryWithPin entry : entries) {
                                // Each value is turned into its String.valueOf form, so storage,
                                // widgets and sync responses all receive the same text.
                                String value = String.valueOf(entry.value);
                                short pin = entry.pin;
                                PinType pinType = entry.pinType;
                                // Storage is updated for every entry, even when no template widget
                                // is bound to that pin.
                                userProfile.updateGroupPinsStorage(groupId, pin, pinType, value);

                                logger.debug("handle: entry = {}", entry);
                                //template widgets bound to this pin of the group
                                Widget[] readWidgets = widgets.findWidgetsByPinAndTargetId(groupId, pinType, pin, true);
                                // Example: an entry for pin 3 with value 42 and two template
                                // widgets bound to that pin of group 7 updates storage once and
                                // adds two SyncValueResponses with value "42", each tagged with
                                // the pin type and index 3.
                                for (Widget readWidget : readWidgets) {
                                    logger.debug("handle: readWidget = {}", readWidget);
                                    // Template widgets are written with the group id as target,
                                    // because one widget list serves every group built from the
                                    // template.
                                    readWidget.setValue(groupId, pinType, pin, value, true);
                                    SyncValueResponse syncValueResponse = SyncValueResponse.obtain(response.getMessageId(), projectId, readWidget.getId(), value);
                                    syncValueResponse.setPinType(pinType);
                                    syncValueResponse.setPinIndex(pin);
                                    result.add(syncValueResponse);
                                }
                            }
                        }
                    }
                }
            }
        }
        // The combined response is empty if the entries are null, the action is of another type,
        // or any part of the lookup chain is missing.
        return result;
    }
}
