package standin.cloud.commands;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.cloud.CommandHandler;
import standin.cloud.Connection;
import standin.cloud.Request;
import standin.cloud.ServerState;

/**
 * Profile updates of the logged-in user. UPDATE_ACCOUNT (175): JSON body with "name" and "tz".
 * CHANGE_PASSWORD (179): body current hash '\0' new hash; the current hash must match.
 */
public final class AccountCommands implements CommandHandler {

    @Override
    public int[] commands() {
        return new int[]{175, 179};
    }

    @Override
    public void handle(Request request, Connection connection) throws Exception {
        ServerState.User user = connection.user();
        if (request.command == 175) {
            JsonObject body = JsonParser.parseString(request.body()).getAsJsonObject();
            String name = body.has("name") && !body.get("name").isJsonNull() ? body.get("name").getAsString().trim() : "";
            if (name.isEmpty()) {
                connection.replyError(request, 2, "The name is empty");
                return;
            }
            user.name = name;
            if (body.has("tz") && !body.get("tz").isJsonNull()) {
                user.tz = body.get("tz").getAsString();
            }
            connection.replyStatus(request, 200);
        } else {
            String[] parts = request.parts();
            if (parts.length < 2 || !parts[0].equals(user.passHash)) {
                connection.replyError(request, 5, "The current password is wrong");
                return;
            }
            user.passHash = parts[1];
            connection.replyStatus(request, 200);
        }
    }
}
