package standin.cloud.commands;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.zip.DeflaterOutputStream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.cloud.CommandHandler;
import standin.cloud.Connection;
import standin.cloud.Request;
import standin.cloud.ServerState;

/**
 * Stand-in commands of the project dashboard: COMMON_GET_DEVICE_DASHBOARD (190, body project id
 * '\0' device id '\0' template id), answered with the tile template of the project's device tiles
 * whose widgets carry the device's stored pin values; GET_GRAPH_DATA (60, body project id[-device
 * id] '\0' widget id '\0' period tag ['\0' page]), answered with a zlib-packed binary body: an
 * int stream count, then per data stream of the graph an int point count and (double value, long
 * time) for the device's stored value of the stream's pin.
 */
public final class DashboardCommands implements CommandHandler {

    @Override
    public int[] commands() {
        return new int[]{190, 60};
    }

    @Override
    public void handle(Request request, Connection connection) throws Exception {
        String[] parts = request.parts();
        if (request.command == 60) {
            graphData(request, connection, parts);
            return;
        }
        JsonObject project = connection.state().project(connection.user(), Integer.parseInt(parts[0]));
        int deviceId = Integer.parseInt(parts[1]);
        JsonObject template = project == null ? null : template(project, Integer.parseInt(parts[2]));
        if (template == null || connection.state().device(deviceId) == null) {
            connection.replyError(request, 3, "Dashboard not found");
            return;
        }
        JsonObject dashboard = template.deepCopy();
        for (JsonElement widget : dashboard.getAsJsonArray("widgets")) {
            fillValues(connection.state(), deviceId, widget.getAsJsonObject());
        }
        connection.reply(request, dashboard.toString());
    }

    private static void graphData(Request request, Connection connection, String[] parts) throws Exception {
        String[] target = parts[0].split("-");
        JsonObject project = connection.state().project(connection.user(), Integer.parseInt(target[0]));
        JsonObject graph = project == null ? null : find(project.getAsJsonArray("widgets"), Integer.parseInt(parts[1]));
        if (graph == null) {
            connection.replyError(request, 3, "Widget not found");
            return;
        }
        JsonArray streams = graph.getAsJsonArray("dataStreams");
        ByteBuffer data = ByteBuffer.allocate(4 + streams.size() * 20);
        data.putInt(streams.size());
        for (JsonElement element : streams) {
            JsonObject stream = element.getAsJsonObject();
            int deviceId = target.length > 1 ? Integer.parseInt(target[1]) : stream.get("targetId").getAsInt();
            JsonObject pin = stream.getAsJsonObject("pin");
            String value = connection.state().value(deviceId,
                    pin.get("pinType").getAsString().substring(0, 1).toLowerCase() + pin.get("pin").getAsInt());
            if (value == null) {
                data.putInt(0);
            } else {
                data.putInt(1).putDouble(Double.parseDouble(value)).putLong(System.currentTimeMillis());
            }
        }
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(packed)) {
            out.write(data.array(), 0, data.position());
        }
        connection.send(60, request.messageId, packed.toByteArray());
    }

    /** The widget of this id among these widgets, the widgets of device tile templates included. */
    private static JsonObject find(JsonArray widgets, int widgetId) {
        for (JsonElement element : widgets) {
            JsonObject widget = element.getAsJsonObject();
            if (widget.get("id").getAsInt() == widgetId) {
                return widget;
            }
            if (widget.has("templates")) {
                for (JsonElement template : widget.getAsJsonArray("templates")) {
                    JsonObject found = find(template.getAsJsonObject().getAsJsonArray("widgets"), widgetId);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    private static JsonObject template(JsonObject project, int templateId) {
        for (JsonElement widget : project.getAsJsonArray("widgets")) {
            JsonObject tiles = widget.getAsJsonObject();
            if ("DEVICE_TILES".equals(tiles.get("type").getAsString())) {
                for (JsonElement template : tiles.getAsJsonArray("templates")) {
                    if (template.getAsJsonObject().get("id").getAsInt() == templateId) {
                        return template.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Sets "value" of the widget's pin, and of each of its "pins", to the device's stored value.
     */
    private static void fillValues(ServerState state, int deviceId, JsonObject widget) {
        fillValue(state, deviceId, widget);
        if (widget.has("pins")) {
            for (JsonElement pin : widget.getAsJsonArray("pins")) {
                fillValue(state, deviceId, pin.getAsJsonObject());
            }
        }
    }

    private static void fillValue(ServerState state, int deviceId, JsonObject pin) {
        if (pin.has("pinType") && pin.has("pin")) {
            String value = state.value(deviceId, pin.get("pinType").getAsString().substring(0, 1).toLowerCase()
                    + pin.get("pin").getAsInt());
            if (value != null) {
                pin.addProperty("value", value);
            }
        }
    }
}
