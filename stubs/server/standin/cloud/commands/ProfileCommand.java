// Part of the stand-in for the app's cloud server, which this machine lacks (see CloudServer).
package standin.cloud.commands;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.cloud.CommandHandler;
import standin.cloud.Connection;
import standin.cloud.Request;
import standin.cloud.ServerState;

/**
 * MOBILE_LOAD_PROFILE (3): an empty body gets the whole profile (the user's projects under
 * "dashBoards", and the devices); a project id gets that project alone. MOBILE_GET_ACCOUNT (174)
 * and MOBILE_GET_ORG (172) answer with the account and the organization.
 */
public final class ProfileCommand implements CommandHandler {

    @Override
    public int[] commands() {
        return new int[]{3, 174, 172};
    }

    @Override
    public void handle(Request request, Connection connection) throws Exception {
        ServerState state = connection.state();
        ServerState.User user = connection.user();
        if (request.command == 174) {
            connection.reply(request, user.toAccountJson().toString());
        } else if (request.command == 172) {
            connection.reply(request, OrganizationCommands.current(state, user).toString());
        } else if (request.body().isEmpty() || request.body().equals("-1")) {
            JsonObject profile = new JsonObject();
            JsonArray projects = new JsonArray();
            for (JsonObject project : state.projects(user)) {
                projects.add(withValues(state, project));
            }
            profile.add("dashBoards", projects);
            JsonArray devices = new JsonArray();
            for (JsonObject device : state.devices(user)) {
                devices.add(device);
            }
            profile.add("devices", devices);
            connection.reply(request, profile.toString());
        } else {
            JsonObject project = state.project(user, Integer.parseInt(request.body().trim()));
            if (project == null) {
                connection.replyError(request, 17, "No such project");
            } else {
                connection.reply(request, withValues(state, project).toString());
            }
        }
    }

    /**
     * The project with each widget's "value" set to the last value stored for its device pin.
     */
    static JsonObject withValues(ServerState state, JsonObject project) {
        JsonObject copy = project.deepCopy();
        if (copy.has("widgets")) {
            for (com.google.gson.JsonElement element : copy.getAsJsonArray("widgets")) {
                JsonObject widget = element.getAsJsonObject();
                if (widget.has("deviceId")) {
                    DashboardCommands.fillValue(state, widget.get("deviceId").getAsInt(), widget);
                }
            }
        }
        return copy;
    }
}
