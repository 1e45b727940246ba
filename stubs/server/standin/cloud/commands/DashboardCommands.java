// Part of the stand-in for the app's cloud server, which this machine lacks (see CloudServer).
package standin.cloud.commands;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.DeflaterOutputStream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import standin.cloud.CloudServer;
import standin.cloud.CommandHandler;
import standin.cloud.Connection;
import standin.cloud.Request;
import standin.cloud.ServerState;

/**
 * Stand-in commands of the project dashboard: COMMON_GET_DEVICE_DASHBOARD (190, body project id
 * '\0' device id '\0' template id), answered with the tile template of the project's device tiles
 * whose widgets carry the device's stored pin values; GET_GRAPH_DATA (60, body project id[-device
 * id] '\0' widget id '\0' period tag ['\0' page]) and MOBILE_GET_GROUP_GRAPH_DATA (166, body
 * project id '\0' group id '\0' widget id '\0' period tag), answered with a zlib-packed binary
 * body: an int stream count, then per data stream of the graph an int point count and (double
 * value, long time) for each value written to the stream's pin inside the period (a group's
 * devices averaged at equal times); MOBILE_GET_GROUP_WIDGETS_DATA (164, body project id '\0' tiles
 * id '\0' group id), answered with the last value of each pin of the group's devices;
 * WRITE_GROUP_VALUE (28, body project id-tiles id-group id '\0' pin mark '\0' pin ['\0' value]),
 * stored for each device of the group and sent on to the user's other connections; and
 * SET_WIDGET_PROPERTY (19, body project id '\0' widget id '\0' property '\0' value), stored in
 * the widget's JSON field of that name (URL as "url", ON_LABEL as "onLabel").
 */
public final class DashboardCommands implements CommandHandler {

    private static final long HOUR = 60 * 60 * 1000L;
    private static final long DAY = 24 * HOUR;

    @Override
    public int[] commands() {
        return new int[]{190, 60, 166, 164, 28, 19};
    }

    @Override
    public void handle(Request request, Connection connection) throws Exception {
        String[] parts = request.parts();
        if (request.command == 60 || request.command == 166) {
            graphData(request, connection, parts);
            return;
        }
        if (request.command == 164 || request.command == 28) {
            groupCommand(request, connection, parts);
            return;
        }
        JsonObject project = connection.state().project(connection.user(), Integer.parseInt(parts[0]));
        if (request.command == 19) {
            JsonObject widget = project == null ? null : find(project.getAsJsonArray("widgets"), Integer.parseInt(parts[1]));
            if (widget == null) {
                connection.replyError(request, 3, "Widget not found");
                return;
            }
            widget.addProperty(fieldName(parts[2]), parts[3]);
            connection.replyStatus(request, 200);
            return;
        }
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
        boolean ofGroup = request.command == 166;
        String[] target = parts[0].split("-");
        JsonObject project = connection.state().project(connection.user(), Integer.parseInt(target[0]));
        JsonObject graph = project == null ? null
                : find(project.getAsJsonArray("widgets"), Integer.parseInt(parts[ofGroup ? 2 : 1]));
        JsonObject group = ofGroup && project != null ? group(project, Integer.parseInt(parts[1])) : null;
        if (graph == null || ofGroup && group == null) {
            connection.replyError(request, 3, "Widget not found");
            return;
        }
        String period = parts[ofGroup ? 3 : 2];
        int page = !ofGroup && parts.length > 3 && !parts[3].isEmpty() ? Integer.parseInt(parts[3]) : 0;
        long to = System.currentTimeMillis() - page * span(period);
        long from = to - span(period);

        JsonArray streams = graph.getAsJsonArray("dataStreams");
        List<Map<Long, double[]>> points = new ArrayList<>();
        int size = 4;
        for (JsonElement element : streams) {
            JsonObject stream = element.getAsJsonObject();
            String pin = pinName(stream.getAsJsonObject("pin"));
            JsonArray devices = new JsonArray();
            if (ofGroup) {
                devices = group.getAsJsonArray("deviceIds");
            } else {
                devices.add(target.length > 1 ? Integer.parseInt(target[1]) : stream.get("targetId").getAsInt());
            }
            // time -> (sum, count) of the numbers written inside the period
            Map<Long, double[]> sums = new TreeMap<>();
            for (JsonElement device : devices) {
                for (ServerState.Sample sample : connection.state().history(device.getAsInt(), pin)) {
                    Double number = number(sample.value);
                    if (number != null && sample.time > from && sample.time <= to) {
                        double[] sum = sums.computeIfAbsent(sample.time, time -> new double[2]);
                        sum[0] += number;
                        sum[1]++;
                    }
                }
            }
            points.add(sums);
            size += 4 + sums.size() * 16;
        }
        ByteBuffer data = ByteBuffer.allocate(size);
        data.putInt(streams.size());
        for (Map<Long, double[]> sums : points) {
            data.putInt(sums.size());
            for (Map.Entry<Long, double[]> point : sums.entrySet()) {
                data.putDouble(point.getValue()[0] / point.getValue()[1]).putLong(point.getKey());
            }
        }
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(packed)) {
            out.write(data.array(), 0, data.position());
        }
        connection.send(request.command, request.messageId, packed.toByteArray());
    }

    /** The time span in ms of a graph period tag, as the app reads the periods. */
    private static long span(String period) {
        switch (period) {
            case "live":
                return 60 * 1000L;
            case "1h":
                return HOUR;
            case "6h":
                return 6 * HOUR;
            case "1d":
                return DAY;
            case "1w":
            case "1w_hourly":
                return 7 * DAY;
            case "1m":
                return 30 * DAY;
            default:
                return 90 * DAY;
        }
    }

    /** Group values (164) and group writes (28), both on the device tiles' group. */
    private static void groupCommand(Request request, Connection connection, String[] parts) throws Exception {
        ServerState state = connection.state();
        String[] target = request.command == 28 ? parts[0].split("-") : parts;
        JsonObject project = state.project(connection.user(), Integer.parseInt(target[0]));
        JsonObject group = project == null ? null : group(project, Integer.parseInt(target[2]));
        if (group == null) {
            connection.replyError(request, 3, "Group not found");
            return;
        }
        if (request.command == 28) {
            if (parts[1].charAt(1) == 'w' && parts.length > 3) {
                for (JsonElement device : group.getAsJsonArray("deviceIds")) {
                    state.setValue(device.getAsInt(), parts[1].charAt(0) + parts[2], parts[3]);
                }
                connection.server().push(connection.user(), 28, request.body(), connection);
            }
            return;
        }
        // pin -> the last sample written to it on any of the group's devices
        Map<String, ServerState.Sample> last = new TreeMap<>();
        for (JsonElement device : group.getAsJsonArray("deviceIds")) {
            for (String pin : state.values(device.getAsInt()).keySet()) {
                List<ServerState.Sample> samples = state.history(device.getAsInt(), pin);
                ServerState.Sample sample = samples.get(samples.size() - 1);
                if (!last.containsKey(pin) || last.get(pin).time <= sample.time) {
                    last.put(pin, sample);
                }
            }
        }
        JsonArray entries = new JsonArray();
        for (Map.Entry<String, ServerState.Sample> pin : last.entrySet()) {
            Double number = number(pin.getValue().value);
            if (number != null) {
                JsonObject entry = new JsonObject();
                entry.addProperty("ts", pin.getValue().time);
                entry.addProperty("value", number);
                entry.addProperty("pin", Integer.parseInt(pin.getKey().substring(1)));
                entry.addProperty("pinType", pinType(pin.getKey().charAt(0)));
                entries.add(entry);
            }
        }
        connection.reply(request, entries.toString());
    }

    /**
     * Sends a device pin's new value, as a group write (28), to each of the user's connections for
     * every device tiles group that holds the device.
     */
    public static void pushToGroups(CloudServer server, ServerState.User user, int deviceId, String pin, String value) {
        for (JsonObject project : server.state().projects(user)) {
            for (JsonElement element : project.getAsJsonArray("widgets")) {
                JsonObject tiles = element.getAsJsonObject();
                if (tiles.has("groups")) {
                    for (JsonElement group : tiles.getAsJsonArray("groups")) {
                        if (group.getAsJsonObject().getAsJsonArray("deviceIds").contains(new JsonPrimitive(deviceId))) {
                            server.push(user, 28, project.get("id").getAsInt() + "-" + tiles.get("id").getAsInt() + "-"
                                    + group.getAsJsonObject().get("id").getAsInt() + "\0" + pin.charAt(0) + "w\0"
                                    + pin.substring(1) + "\0" + value, null);
                        }
                    }
                }
            }
        }
    }

    private static JsonObject group(JsonObject project, int groupId) {
        for (JsonElement widget : project.getAsJsonArray("widgets")) {
            JsonObject tiles = widget.getAsJsonObject();
            if (tiles.has("groups")) {
                for (JsonElement group : tiles.getAsJsonArray("groups")) {
                    if (group.getAsJsonObject().get("id").getAsInt() == groupId) {
                        return group.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private static Double number(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    /** "v1" for {"pinType": "VIRTUAL", "pin": 1}. */
    private static String pinName(JsonObject pin) {
        return pin.get("pinType").getAsString().substring(0, 1).toLowerCase(Locale.ENGLISH) + pin.get("pin").getAsInt();
    }

    private static String pinType(char mark) {
        return mark == 'v' ? "VIRTUAL" : mark == 'a' ? "ANALOG" : "DIGITAL";
    }

    /** The JSON field of a widget property: "url" for URL, "onLabel" for ON_LABEL. */
    private static String fieldName(String property) {
        StringBuilder name = new StringBuilder();
        for (String word : property.toLowerCase(Locale.ENGLISH).split("_")) {
            name.append(name.length() == 0 ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1));
        }
        return name.toString();
    }

    /**
     * The widget of this id among these widgets, the widgets of device tile and group templates
     * included.
     */
    private static JsonObject find(JsonArray widgets, int widgetId) {
        for (JsonElement element : widgets) {
            JsonObject widget = element.getAsJsonObject();
            if (widget.get("id").getAsInt() == widgetId) {
                return widget;
            }
            for (String templates : new String[]{"templates", "groupTemplates"}) {
                if (widget.has(templates)) {
                    for (JsonElement template : widget.getAsJsonArray(templates)) {
                        JsonObject found = find(template.getAsJsonObject().getAsJsonArray("widgets"), widgetId);
                        if (found != null) {
                            return found;
                        }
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

    static void fillValue(ServerState state, int deviceId, JsonObject pin) {
        if (pin.has("pinType") && pin.has("pin")) {
            String value = state.value(deviceId, pinName(pin));
            if (value != null) {
                pin.addProperty("value", value);
            }
        }
    }
}
