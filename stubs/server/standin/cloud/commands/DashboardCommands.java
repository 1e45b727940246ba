package standin.cloud.commands;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.cloud.CommandHandler;
import standin.cloud.Connection;
import standin.cloud.Request;
import standin.cloud.ServerState;

/**
 * Stand-in commands of the project dashboard: COMMON_GET_DEVICE_DASHBOARD (190, body project id
 * '\0' device id '\0' template id), answered with the tile template of the project's device tiles
 * whose widgets carry the device's stored pin values.
 */
public final class DashboardCommands implements CommandHandler {

    @Override
    public int[] commands() {
        return new int[]{190};
    }

    @Override
    public void handle(Request request, Connection connection) throws Exception {
        String[] parts = request.parts();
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
