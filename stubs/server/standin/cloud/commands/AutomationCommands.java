package standin.cloud.commands;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import standin.cloud.CommandHandler;
import standin.cloud.Connection;
import standin.cloud.Request;
import standin.cloud.ServerState;

/**
 * Stand-in for the server's automation commands: GET_AUTOMATION (37), GET_AUTOMATIONS (46),
 * CREATE_AUTOMATION (47), UPDATE_AUTOMATION (48), DELETE_AUTOMATION (49) and
 * CHANGE_AUTOMATION_STATE (53). An automation is kept as the JSON the app sends, with its id and
 * its owner's id ("ownerId"), in the table "automations". The list rows the app shows (viewText,
 * status) are computed from the stored automation.
 */
public final class AutomationCommands implements CommandHandler {

    public static final String AUTOMATIONS = "automations";

    @Override
    public int[] commands() {
        return new int[]{37, 46, 47, 48, 49, 53};
    }

    @Override
    public void handle(Request request, Connection connection) throws Exception {
        ServerState state = connection.state();
        Map<Integer, JsonObject> automations = state.table(AUTOMATIONS);
        ServerState.User user = connection.user();
        JsonObject body = JsonParser.parseString(request.body()).getAsJsonObject();

        if (request.command == 46) {
            JsonArray rows = new JsonArray();
            for (JsonObject automation : automations.values()) {
                if (automation.get("ownerId").getAsInt() == user.id) {
                    rows.add(row(state, automation));
                }
            }
            connection.reply(request, rows.toString());
            return;
        }
        if (request.command == 47) {
            body.remove("is24Hours");
            int id = state.nextId();
            body.addProperty("id", id);
            body.addProperty("ownerId", user.id);
            automations.put(id, body);
            connection.reply(request, row(state, body).toString());
            return;
        }

        int id = body.get("id").getAsInt();
        JsonObject automation = automations.get(id);
        if (automation == null || automation.get("ownerId").getAsInt() != user.id) {
            connection.replyError(request, 3, "Automation not found");
            return;
        }
        switch (request.command) {
            case 37:
                JsonObject reply = automation.deepCopy();
                reply.add("additionalInfoDTOMap", lookupInfo(state, automation));
                connection.reply(request, reply.toString());
                return;
            case 48:
                body.remove("is24Hours");
                body.addProperty("ownerId", user.id);
                if (automation.has("lastTriggeredAt")) {
                    body.add("lastTriggeredAt", automation.get("lastTriggeredAt"));
                }
                automations.put(id, body);
                connection.reply(request, row(state, body).toString());
                return;
            case 49:
                automations.remove(id);
                connection.replyStatus(request, 200);
                return;
            default:
                automation.addProperty("isActive", body.get("isActive").getAsBoolean());
                connection.replyStatus(request, 200);
        }
    }

    /**
     * The list row of an automation: what the app's AutomationListEntry reads.
     */
    static JsonObject row(ServerState state, JsonObject automation) {
        JsonObject row = new JsonObject();
        for (String name : new String[]{"id", "name", "icon", "isActive", "lastTriggeredAt"}) {
            if (automation.has(name)) {
                row.add(name, automation.get(name));
            }
        }
        JsonObject rule = automation.has("automationRule") && automation.get("automationRule").isJsonObject()
                ? automation.getAsJsonObject("automationRule") : null;
        row.addProperty("status", isComplete(rule) ? "COMPLETE" : "INCOMPLETE");
        row.addProperty("viewText", rule == null ? "" : triggerText(state, rule) + ": " + actionsText(state, rule));
        return row;
    }

    /**
     * Complete when the rule has a trigger that can fire and at least one action.
     */
    static boolean isComplete(JsonObject rule) {
        if (rule == null || !rule.has("actions") || rule.getAsJsonArray("actions").size() == 0) {
            return false;
        }
        JsonObject trigger = rule.has("trigger") && rule.get("trigger").isJsonObject() ? rule.getAsJsonObject("trigger") : null;
        if (trigger == null) {
            return false;
        }
        if ("DS".equals(string(rule, "type"))) {
            return number(trigger, "deviceId") > 0 && number(trigger, "dataStreamId") > 0
                    && trigger.has("condition") && trigger.get("condition").isJsonObject();
        }
        return trigger.has("days") && trigger.getAsJsonArray("days").size() > 0;
    }

    private static String triggerText(ServerState state, JsonObject rule) {
        JsonObject trigger = rule.has("trigger") && rule.get("trigger").isJsonObject() ? rule.getAsJsonObject("trigger") : new JsonObject();
        String type = string(rule, "type");
        if ("TIME".equals(type)) {
            JsonArray time = trigger.has("time") && trigger.get("time").isJsonArray() ? trigger.getAsJsonArray("time") : null;
            return time == null || time.size() < 2 ? "At a time"
                    : String.format("At %02d:%02d", time.get(0).getAsInt(), time.get(1).getAsInt());
        }
        if ("SUNSET".equals(type)) {
            String sunType = string(trigger, "type");
            if (sunType == null) {
                return "At sunset";
            }
            String event = sunType.endsWith("SUNRISE") ? "sunrise" : "sunset";
            if (sunType.startsWith("AT_")) {
                return "At " + event;
            }
            return number(trigger, "time") + (sunType.startsWith("HOURS") ? " h " : " min ")
                    + (sunType.contains("BEFORE") ? "before " : "after ") + event;
        }
        JsonObject condition = trigger.has("condition") && trigger.get("condition").isJsonObject()
                ? trigger.getAsJsonObject("condition") : new JsonObject();
        return "When " + deviceName(state, number(trigger, "deviceId"))
                + (condition.has("type") ? " " + condition.get("type").getAsString() : "");
    }

    private static String actionsText(ServerState state, JsonObject rule) {
        StringBuilder text = new StringBuilder();
        JsonArray actions = rule.has("actions") ? rule.getAsJsonArray("actions") : new JsonArray();
        for (JsonElement element : actions) {
            JsonObject action = element.getAsJsonObject();
            if (text.length() > 0) {
                text.append(", ");
            }
            String type = string(action, "type");
            if ("MAIL".equals(type)) {
                text.append("send e-mail");
            } else if ("PUSH".equals(type)) {
                text.append("send notification");
            } else {
                text.append("set ").append(deviceName(state, number(action, "deviceId")));
                if (action.has("dataStreamValues")) {
                    for (JsonElement value : action.getAsJsonArray("dataStreamValues")) {
                        text.append(" to ").append(string(value.getAsJsonObject(), "value"));
                    }
                }
            }
        }
        return text.toString();
    }

    /**
     * The app's additionalInfoDTOMap: each device the rule names, by id, with its name and its
     * product's streams (label, automation type, and the min and max its value type gives).
     */
    private static JsonObject lookupInfo(ServerState state, JsonObject automation) {
        JsonObject map = new JsonObject();
        JsonObject rule = automation.has("automationRule") && automation.get("automationRule").isJsonObject()
                ? automation.getAsJsonObject("automationRule") : new JsonObject();
        JsonArray deviceIds = new JsonArray();
        if (rule.has("trigger") && rule.get("trigger").isJsonObject()) {
            deviceIds.add(number(rule.getAsJsonObject("trigger"), "deviceId"));
        }
        if (rule.has("actions")) {
            for (JsonElement action : rule.getAsJsonArray("actions")) {
                deviceIds.add(number(action.getAsJsonObject(), "deviceId"));
            }
        }
        for (JsonElement deviceId : deviceIds) {
            JsonObject device = state.device(deviceId.getAsInt());
            if (device != null) {
                JsonObject info = new JsonObject();
                info.add("deviceName", device.get("name"));
                info.add("dataStreamsInfo", streamsInfo(state, device));
                map.add(deviceId.getAsString(), info);
            }
        }
        return map;
    }

    private static JsonObject streamsInfo(ServerState state, JsonObject device) {
        JsonObject streams = new JsonObject();
        for (JsonElement element : AutomationDevicesCommands.streams(state, number(device, "productId"))) {
            JsonObject stream = element.getAsJsonObject();
            JsonObject info = new JsonObject();
            info.add("label", stream.get("label"));
            info.add("automationType", stream.get("automationType"));
            JsonObject valueType = stream.has("valueType") ? stream.getAsJsonObject("valueType") : new JsonObject();
            for (String bound : new String[]{"min", "max"}) {
                if (valueType.has(bound)) {
                    info.add(bound, valueType.get(bound));
                }
            }
            streams.add(stream.get("id").getAsString(), info);
        }
        return streams;
    }

    private static String deviceName(ServerState state, int deviceId) {
        JsonObject device = state.device(deviceId);
        return device == null || !device.has("name") ? "device " + deviceId : device.get("name").getAsString();
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && object.get(name).isJsonPrimitive() ? object.get(name).getAsString() : null;
    }

    private static int number(JsonObject object, String name) {
        return object.has(name) && object.get(name).isJsonPrimitive() ? object.get(name).getAsInt() : 0;
    }
}
