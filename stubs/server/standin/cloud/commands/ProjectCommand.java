// Part of the stand-in for the app's cloud server, which this machine lacks (see CloudServer).
package standin.cloud.commands;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.cloud.CommandHandler;
import standin.cloud.Connection;
import standin.cloud.Request;
import standin.cloud.ServerState;

/**
 * Projects: ACTIVATE_PROJECT (7) and DEACTIVATE_PROJECT (8) with the project id as body,
 * CREATE_PROJECT (21) with the project JSON (optionally after "no_token" '\0'), DELETE_PROJECT
 * (23) with the project id.
 */
public final class ProjectCommand implements CommandHandler {

    @Override
    public int[] commands() {
        return new int[]{7, 8, 21, 23};
    }

    @Override
    public void handle(Request request, Connection connection) throws Exception {
        ServerState state = connection.state();
        ServerState.User user = connection.user();
        if (request.command == 21) {
            String[] parts = request.parts();
            JsonObject project = JsonParser.parseString(parts[parts.length - 1]).getAsJsonObject();
            if (project.has("id") && state.project(user, project.get("id").getAsInt()) != null) {
                connection.replyError(request, 6, "A project with this id exists");
                return;
            }
            state.addProject(user, project);
            connection.replyStatus(request, 200);
            return;
        }
        int projectId = Integer.parseInt(request.body().trim());
        JsonObject project = state.project(user, projectId);
        if (project == null) {
            connection.replyError(request, 17, "No such project");
        } else if (request.command == 23) {
            state.removeProject(user, projectId);
            connection.replyStatus(request, 200);
        } else {
            project.addProperty("isActive", request.command == 7);
            connection.replyStatus(request, 200);
        }
    }
}
