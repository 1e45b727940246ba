package standin.cloud.commands;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.cloud.CommandHandler;
import standin.cloud.Connection;
import standin.cloud.Request;
import standin.cloud.ServerState;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in commands of the main shell and its device tiles: GET_WIDGET (70, body project id '\0'
 * widget id, answered with the widget's JSON), CREATE_GROUP (157) and UPDATE_GROUP (158, body
 * project id '\0' widget id '\0' group JSON), DELETE_GROUP (159, body project id '\0' widget id
 * '\0' group id), kept in the tiles widget's "groups" of the stored project, and
 * GET_ALL_DEVICES_TIMELINE (180, body {"offset", "limit", "to", "from"}), answered with the log
 * events of the user's devices (table DeviceCommands.LOG_EVENTS) in that time range, newest first.
 */
public final class DeviceTilesCommands implements CommandHandler {

    @Override
    public int[] commands() {
        return new int[]{70, 157, 158, 159, 180};
    }

    @Override
    public void handle(Request request, Connection connection) throws Exception {
        if (request.command == 180) {
            timeline(request, connection);
            return;
        }
        String[] parts = request.parts();
        JsonObject widget = widget(connection, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        if (widget == null) {
            connection.replyError(request, 3, "Widget not found");
            return;
        }
        if (request.command == 70) {
            connection.reply(request, widget.toString());
            return;
        }

        JsonArray groups = widget.has("groups") ? widget.getAsJsonArray("groups") : new JsonArray();
        widget.add("groups", groups);
        int index = -1;
        int groupId;
        JsonObject group = null;
        if (request.command == 159) {
            groupId = Integer.parseInt(parts[2]);
        } else {
            group = JsonParser.parseString(parts[2]).getAsJsonObject();
            groupId = group.get("id").getAsInt();
        }
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getAsJsonObject().get("id").getAsInt() == groupId) {
                index = i;
            }
        }

        if (request.command == 157 && index == -1) {
            groups.add(group);
        } else if (request.command == 158 && index != -1) {
            groups.set(index, group);
        } else if (request.command == 159 && index != -1) {
            groups.remove(index);
        } else {
            connection.replyError(request, 3, request.command == 157 ? "Group exists" : "Group not found");
            return;
        }
        connection.replyStatus(request, 200);
    }

    private static JsonObject widget(Connection connection, int projectId, int widgetId) {
        JsonObject project = connection.state().project(connection.user(), projectId);
        if (project == null) {
            return null;
        }
        for (JsonElement widget : project.getAsJsonArray("widgets")) {
            if (widget.getAsJsonObject().get("id").getAsInt() == widgetId) {
                return widget.getAsJsonObject();
            }
        }
        return null;
    }

    private static void timeline(Request request, Connection connection) throws Exception {
        JsonObject body = JsonParser.parseString(request.body()).getAsJsonObject();
        long from = Math.min(body.get("from").getAsLong(), body.get("to").getAsLong());
        long to = Math.max(body.get("from").getAsLong(), body.get("to").getAsLong());
        int offset = body.get("offset").getAsInt();
        int limit = body.get("limit").getAsInt();

        ServerState state = connection.state();
        List<Integer> deviceIds = new ArrayList<>();
        for (JsonObject device : state.devices(connection.user())) {
            deviceIds.add(device.get("id").getAsInt());
        }
        List<JsonObject> events = new ArrayList<>();
        for (JsonObject event : state.table(DeviceCommands.LOG_EVENTS).values()) {
            long ts = event.get("ts").getAsLong();
            if (deviceIds.contains(event.get("deviceId").getAsInt()) && ts >= from && ts <= to) {
                events.add(event);
            }
        }
        events.sort(Comparator.comparingLong((JsonObject event) -> event.get("ts").getAsLong()).reversed());

        JsonArray page = new JsonArray();
        for (int i = offset; i < events.size() && i < offset + limit; i++) {
            page.add(events.get(i));
        }
        connection.reply(request, page.toString());
    }
}
