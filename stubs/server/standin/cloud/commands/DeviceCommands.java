// Part of the stand-in for the app's cloud server, which this machine lacks (see CloudServer).
package standin.cloud.commands;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.cloud.CommandHandler;
import standin.cloud.Connection;
import standin.cloud.Request;
import standin.cloud.ServerState;

/**
 * The device screen's commands: UPDATE_DEVICE_META_FIELD (11), GET_DEVICE_DATA_STREAM_ALIASES (82),
 * SET_DEVICE_DATA_STREAM_ALIAS (83), GET_DEVICE_REFERENCE_META_FIELD (130), GET_DEVICE_TIMELINE
 * (148) and RESOLVE_LOG_EVENT (149). Meta fields and aliases live in the device's JSON
 * ("metaFields", "aliases": {"pin": {"label", "alias"}}), log events in the table "logEvents".
 */
public final class DeviceCommands implements CommandHandler {

    public static final String LOG_EVENTS = "logEvents";

    @Override
    public int[] commands() {
        return new int[]{11, 82, 83, 130, 148, 149};
    }

    /**
     * Stores a log event of a device, as the device would report it; returns its id.
     */
    public static int addLogEvent(ServerState state, int deviceId, String eventType, long ts, String name) {
        JsonObject event = new JsonObject();
        int id = state.nextId();
        event.addProperty("id", id);
        event.addProperty("deviceId", deviceId);
        event.addProperty("eventType", eventType);
        event.addProperty("ts", ts);
        event.addProperty("name", name);
        event.addProperty("isResolved", false);
        state.table(LOG_EVENTS).put(id, event);
        return id;
    }

    @Override
    public void handle(Request request, Connection connection) throws Exception {
        ServerState state = connection.state();
        switch (request.command) {
            case 11: {
                String[] parts = request.parts();
                JsonObject device = ownDevice(connection, Integer.parseInt(parts[0]));
                if (device == null) {
                    connection.replyError(request, 3, "Device not found");
                    return;
                }
                JsonElement fields = JsonParser.parseString(parts[1]);
                JsonArray updates = fields.isJsonArray() ? fields.getAsJsonArray() : new JsonArray();
                if (fields.isJsonObject()) {
                    updates.add(fields);
                }
                JsonArray stored = device.has("metaFields") ? device.getAsJsonArray("metaFields") : new JsonArray();
                for (JsonElement update : updates) {
                    int id = update.getAsJsonObject().get("id").getAsInt();
                    for (int i = 0; i < stored.size(); i++) {
                        if (stored.get(i).getAsJsonObject().get("id").getAsInt() == id) {
                            stored.set(i, update);
                        }
                    }
                }
                device.add("metaFields", stored);
                connection.replyStatus(request, 200);
                return;
            }
            case 82: {
                JsonObject body = JsonParser.parseString(request.body()).getAsJsonObject();
                JsonObject device = ownDevice(connection, body.get("deviceId").getAsInt());
                if (device == null) {
                    connection.replyError(request, 3, "Device not found");
                    return;
                }
                connection.reply(request, (device.has("aliases") ? device.getAsJsonObject("aliases") : new JsonObject()).toString());
                return;
            }
            case 83: {
                JsonObject body = JsonParser.parseString(request.body()).getAsJsonObject();
                JsonObject device = ownDevice(connection, body.get("deviceId").getAsInt());
                String pin = body.get("dataStreamId").getAsString();
                if (device == null || !device.has("aliases") || !device.getAsJsonObject("aliases").has(pin)) {
                    connection.replyError(request, 3, "Data stream not found");
                    return;
                }
                device.getAsJsonObject("aliases").getAsJsonObject(pin).add("alias", body.get("alias"));
                connection.replyStatus(request, 200);
                return;
            }
            case 130: {
                String[] parts = request.parts();
                JsonObject device = ownDevice(connection, Integer.parseInt(parts[0]));
                JsonObject field = device == null ? null : metaField(device, Integer.parseInt(parts[1]));
                if (field == null) {
                    connection.replyError(request, 3, "Meta field not found");
                    return;
                }
                JsonArray productIds = field.has("selectedProductIds") ? field.getAsJsonArray("selectedProductIds") : new JsonArray();
                JsonArray devices = new JsonArray();
                for (JsonObject candidate : state.devices(connection.user())) {
                    if (candidate != device && (productIds.size() == 0 || (candidate.has("productId")
                            && productIds.contains(candidate.get("productId"))))) {
                        devices.add(candidate);
                    }
                }
                connection.reply(request, devices.toString());
                return;
            }
            case 148: {
                JsonObject body = JsonParser.parseString(request.body()).getAsJsonObject();
                int deviceId = body.get("deviceId").getAsInt();
                if (ownDevice(connection, deviceId) == null) {
                    connection.replyError(request, 3, "Device not found");
                    return;
                }
                long from = body.get("from").getAsLong();
                long to = body.get("to").getAsLong();
                List<JsonObject> events = new ArrayList<>();
                for (JsonObject event : state.table(LOG_EVENTS).values()) {
                    long ts = event.get("ts").getAsLong();
                    if (event.get("deviceId").getAsInt() == deviceId && ts >= from && ts <= to) {
                        events.add(event);
                    }
                }
                events.sort((a, b) -> Long.compare(b.get("ts").getAsLong(), a.get("ts").getAsLong()));
                int offset = body.get("offset").getAsInt();
                int end = Math.min(events.size(), offset + body.get("limit").getAsInt());
                JsonArray page = new JsonArray();
                for (int i = offset; i < end; i++) {
                    page.add(events.get(i));
                }
                JsonObject timeline = new JsonObject();
                timeline.add("eventList", page);
                connection.reply(request, timeline.toString());
                return;
            }
            case 149: {
                JsonObject body = JsonParser.parseString(request.body()).getAsJsonObject();
                Map<Integer, JsonObject> table = state.table(LOG_EVENTS);
                JsonObject event = table.get(body.get("logEventId").getAsInt());
                if (event == null || ownDevice(connection, event.get("deviceId").getAsInt()) == null) {
                    connection.replyError(request, 3, "Event not found");
                    return;
                }
                event.addProperty("isResolved", true);
                event.addProperty("resolvedBy", connection.user().email);
                event.addProperty("resolvedAt", System.currentTimeMillis());
                if (body.has("resolveComment")) {
                    event.add("resolvedComment", body.get("resolveComment"));
                }
                connection.replyStatus(request, 200);
                return;
            }
        }
    }

    private static JsonObject ownDevice(Connection connection, int deviceId) {
        JsonObject device = connection.state().device(deviceId);
        if (device == null || device.get("orgId").getAsInt() != connection.user().orgId) {
            return null;
        }
        return device;
    }

    private static JsonObject metaField(JsonObject device, int fieldId) {
        if (device.has("metaFields")) {
            for (JsonElement field : device.getAsJsonArray("metaFields")) {
                if (field.getAsJsonObject().get("id").getAsInt() == fieldId) {
                    return field.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
