// Part of the stand-in for the app's cloud server, which this machine lacks (see CloudServer).
package standin.cloud.commands;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashSet;
import java.util.Set;

import standin.cloud.CloudServer;
import standin.cloud.CommandHandler;
import standin.cloud.Connection;
import standin.cloud.Request;
import standin.cloud.ServerState;

/**
 * The provisioning commands: UPDATE_DEVICE (43), GET_DEVICE (50) and GET_PROVISION_TOKEN (74). A
 * provision token creates an offline device of the user's organization, with a new token, of the
 * product the body names ("productId") or else of the product made for its "boardType" (table
 * "products": {"id", "boardType", "metaFields"}), with that product's meta fields; it is
 * listed (profile, device list) only from its first login. A device that logs in with its token
 * (deviceLogin, called by CloudServer for a device's connection) is marked online and the app
 * connections of its organization's users get DEVICE_CONNECTED (4); at its first login it gets a
 * tile, of the first template, in each device tiles widget with a template of its maker's projects.
 */
public final class ProvisioningCommands implements CommandHandler {

    @Override
    public int[] commands() {
        return new int[]{43, 50, 74};
    }

    @Override
    public void handle(Request request, Connection connection) throws Exception {
        switch (request.command) {
            case 74: {
                JsonObject device = JsonParser.parseString(request.body()).getAsJsonObject();
                device.remove("id");
                device.remove("token");
                int productId = device.get("productId").getAsInt();
                for (JsonObject product : connection.state().table(AutomationDevicesCommands.PRODUCTS).values()) {
                    if (productId == 0 ? device.get("boardType").equals(product.get("boardType"))
                            : productId == product.get("id").getAsInt()) {
                        device.add("productId", product.get("id"));
                        device.add("metaFields", product.get("metaFields").deepCopy());
                        break;
                    }
                }
                device.addProperty("name", "New Device");
                device.addProperty("status", "OFFLINE");
                device.addProperty("connectTime", 0);
                connection.reply(request, connection.state().addUnlistedDevice(connection.user(), device).toString());
                break;
            }
            case 50: {
                JsonObject device = ownDevice(connection, Integer.parseInt(request.parts()[0]));
                if (device == null) {
                    connection.replyError(request, 3, "Device not found");
                } else {
                    connection.reply(request, device.toString());
                }
                break;
            }
            case 43: {
                JsonObject update = JsonParser.parseString(request.body()).getAsJsonObject();
                JsonObject device = ownDevice(connection, update.get("id").getAsInt());
                if (device == null) {
                    connection.replyError(request, 3, "Device not found");
                    return;
                }
                for (String key : new String[]{"name", "iconName", "boardType"}) {
                    if (update.has(key)) {
                        device.add(key, update.get(key));
                    }
                }
                connection.reply(request, device.toString());
                break;
            }
        }
    }

    private static JsonObject ownDevice(Connection connection, int deviceId) {
        JsonObject device = connection.state().device(deviceId);
        if (device == null || connection.user() == null || device.get("orgId").getAsInt() != connection.user().orgId) {
            return null;
        }
        return device;
    }

    /**
     * The device with this token comes online; returns false for an unknown token.
     */
    public static boolean deviceLogin(CloudServer server, String token) {
        JsonObject device = server.state().deviceByToken(token);
        if (device == null) {
            return false;
        }
        device.addProperty("status", "ONLINE");
        device.addProperty("connectTime", System.currentTimeMillis());
        ServerState.User maker = server.state().list(device.get("id").getAsInt());
        if (maker != null) {
            addTile(server.state(), maker, device);
        }
        Set<ServerState.User> owners = new HashSet<>();
        for (Connection connection : server.connections()) {
            if (connection.user() != null && connection.user().orgId == device.get("orgId").getAsInt()) {
                owners.add(connection.user());
            }
        }
        for (ServerState.User owner : owners) {
            server.push(owner, 4, device.get("id").getAsString(), null);
        }
        return true;
    }

    private static void addTile(ServerState state, ServerState.User user, JsonObject device) {
        for (JsonObject project : state.projects(user)) {
            for (JsonElement element : project.getAsJsonArray("widgets")) {
                JsonObject widget = element.getAsJsonObject();
                if ("DEVICE_TILES".equals(widget.get("type").getAsString()) && widget.getAsJsonArray("templates").size() > 0) {
                    JsonObject template = widget.getAsJsonArray("templates").get(0).getAsJsonObject();
                    JsonObject tile = new JsonObject();
                    tile.add("deviceId", device.get("id"));
                    tile.add("templateId", template.get("id"));
                    tile.add("dataStreams", new JsonArray());
                    widget.getAsJsonArray("tiles").add(tile);
                    template.getAsJsonArray("deviceIds").add(device.get("id"));
                }
            }
        }
    }
}
