package standin.cloud.commands;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.cloud.CommandHandler;
import standin.cloud.Connection;
import standin.cloud.Request;
import standin.cloud.ServerState;

/**
 * Stand-in for the server's data-stream lookups of the automation editor. Products live in the
 * table "products": {"id", "dataStreams": [...]} (the app's DataStream JSON); a device names its
 * product with "productId". GET_DEVICES_FOR_AUTOMATION (95): JSON isForCondition, isForAction;
 * the user's devices whose product has a stream for automation that fits the asked use.
 * GET_PRODUCT_DATA_STREAMS (227): body product id; that product's streams as a JSON array.
 */
public final class AutomationDevicesCommands implements CommandHandler {

    public static final String PRODUCTS = "products";

    @Override
    public int[] commands() {
        return new int[]{95, 227};
    }

    @Override
    public void handle(Request request, Connection connection) throws Exception {
        ServerState state = connection.state();
        if (request.command == 227) {
            connection.reply(request, streams(state, Integer.parseInt(request.body().trim())).toString());
            return;
        }
        JsonObject body = JsonParser.parseString(request.body()).getAsJsonObject();
        boolean forCondition = body.get("isForCondition").getAsBoolean();
        boolean forAction = body.get("isForAction").getAsBoolean();
        JsonArray devices = new JsonArray();
        for (JsonObject device : state.devices(connection.user())) {
            int productId = device.has("productId") ? device.get("productId").getAsInt() : 0;
            for (JsonElement element : streams(state, productId)) {
                JsonObject stream = element.getAsJsonObject();
                if (flag(stream, "isForAutomation") && (!forCondition || flag(stream, "isForConditions"))
                        && (!forAction || flag(stream, "isForActions"))) {
                    devices.add(device);
                    break;
                }
            }
        }
        connection.reply(request, devices.toString());
    }

    static JsonArray streams(ServerState state, int productId) {
        JsonObject product = state.table(PRODUCTS).get(productId);
        return product == null ? new JsonArray() : product.getAsJsonArray("dataStreams");
    }

    private static boolean flag(JsonObject object, String name) {
        return object.has(name) && object.get(name).getAsBoolean();
    }
}
