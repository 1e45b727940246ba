/*
 * Applies a widget property change pushed by the server to every matching widget in the user's
 * synchronized projects. The body holds four NUL-separated fields: a target reference, a pin
 * number, a property key and a value. Each project is searched for virtual-pin widgets with that
 * pin and target id. Every widget whose setProperty returns true adds a SetWidgetPropertyResponse
 * to one CombinedResponse, which is returned.
 */
package com.zenbefen.android.communication.handler;

import android.text.TextUtils;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.communication.handler.base.OperatorRegistry.ServerOperator;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.protocol.CombinedResponse;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.widget.SetWidgetPropertyResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.util.ParseUtils;

import java.util.List;
import java.util.Set;

public class SetWidgetPropertyHandler extends ServerOperator {

    @Override
    public ServerResponse onResponseWithBody(ResponseWithBody response, ServerAction action, CommunicationService communicationService) {
        final int messageId = response.getMessageId();

        String body = response.getBodyAsString();
        // A missing body gets code 11, the same answer as a body with too few fields.
        if (body == null) {
            return ServerResponse.obtain(response.getMessageId(), (short) 11);
        }

        // parsing incoming message
        String[] values = body.split(Character.toString((char) 0), 4);
        if (values.length < 4) {
            return ServerResponse.obtain(response.getMessageId(), (short) 11);
        }

        // Only the first element of the pair from getTargetPair is used as the target id.
        final int targetId = ParseUtils.parseIntOrNegative(HardwareMessage.getTargetPair(values[0])[0]);
        final int pin = ParseUtils.parseIntOrNegative(values[1]);
        final String key = values[2];
        final String value = values[3];

        final WidgetProperty property = WidgetProperty.getProperty(key);

        // An unknown property key, a pin of -1, or an empty value (for example, a body that ends
        // with a NUL right after the key) is acknowledged with 200 and changes nothing.
        if (property == null || pin == -1 || TextUtils.isEmpty(value)) {
            return ServerResponse.obtain(response.getMessageId(), (short) 200);
        }

        final Set<Project> projects = UserProfile.INSTANCE.getSynchronizedProject();

        // Every per-widget response goes into this one container, and it is returned even when
        // nothing was added to it.
        final CombinedResponse combinedResponse = CombinedResponse.obtain((short) 19);

        for (Project project : projects) {
            // Only widgets on VIRTUAL pins are searched.
            Widget[] widgets = project.findWidgetsByPinAndTargetId(pin, PinType.VIRTUAL, targetId);
            for (Widget widget  : widgets) {
                // When setProperty returns false, that widget gets no response entry; every entry
                // reuses the incoming messageId.
                if (widget.setProperty(property, value)) {
                    SetWidgetPropertyResponse setWidgetPropertyResponse = SetWidgetPropertyResponse.obtain(
                            messageId, project.getId(), widget.getId(), property, value);
                    combinedResponse.add(setWidgetPropertyResponse);
                }
            }
        }

        return combinedResponse;
    }

}
